package com.lormevio.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Detects the device being shaken, from the accelerometer. Between start() and stop() each
 * reading is compared with the one before; when the acceleration changes faster than
 * SHAKE_SPEED the listener's onShake() runs, at most once per SHAKE_INTERVAL so that one shake
 * counts once. release() also drops the listener; start() may be called again afterwards.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** readings closer together than this (ms) are skipped */
	private static final int UPDATE_INTERVAL = 70;
	/** change of acceleration, in (m/s²) per 10 s, above which the device counts as shaken */
	private static final int SHAKE_SPEED = 3000;
	/** minimum time (ms) between two reported shakes */
	private static final int SHAKE_INTERVAL = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean registered;

	private long lastUpdateTime;
	private long lastShakeTime;
	private float lastX, lastY, lastZ;
	private boolean hasLast;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Starts listening. Does nothing when already listening or when the device has no
	 * accelerometer.
	 */
	public void start() {
		if (registered || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			hasLast = false;
			registered = sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (registered) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
	}

	/**
	 * Stops listening and forgets the OnShakeListener.
	 */
	public void release() {
		stop();
		onShakeListener = null;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		long elapsed = now - lastUpdateTime;
		if (hasLast && elapsed < UPDATE_INTERVAL) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (hasLast) {
			float dx = x - lastX;
			float dy = y - lastY;
			float dz = z - lastZ;
			double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / elapsed * 10000;
			if (speed > SHAKE_SPEED && now - lastShakeTime >= SHAKE_INTERVAL) {
				lastShakeTime = now;
				if (onShakeListener != null) {
					onShakeListener.onShake();
				}
			}
		}
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
