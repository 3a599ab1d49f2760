package com.lormevio.net;

import android.os.Handler;
import android.os.Message;

/**
 * A thread that runs one UserAccountRequest, set by the subclass's constructor, whose replies it
 * posts through post(). isRunning() tells whether the request is under way. Nothing is posted once
 * the thread is interrupted.
 */
abstract class UserAccountRequestThread extends Thread {

	private UserAccountRequest request;
	private volatile boolean running;

	protected void setRequest(UserAccountRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		running = true;
		try {
			request.run();
		} finally {
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	protected void post(Handler handler, int what, Object obj) {
		if (isInterrupted()) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
