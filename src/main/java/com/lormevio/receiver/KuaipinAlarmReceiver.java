/*
 * Turns an alarm broadcast into a status-bar notification. onReceive copies the title, text, gid,
 * hid and id extras into fields. showNotification then reads those fields to build a notification
 * whose tap opens MainActivity with gid and hid attached.
 */
package com.lormevio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;

public class KuaipinAlarmReceiver extends BroadcastReceiver {

	private String info;
	private String title;
	private String gid;
	private String hid;
	private int alarmId;

	@Override
	public void onReceive(Context context, Intent intent) {
		info = intent.getStringExtra("alarm_info");
		title = intent.getStringExtra("alarm_title");
		gid = intent.getStringExtra("alarm_gid");
		hid = intent.getStringExtra("alarm_hid");
		// A missing alarm_id defaults to 0. The id serves as both the notification id and the
		// PendingIntent request code, so a later alarm with the same id replaces the earlier
		// notification.
		alarmId = intent.getIntExtra("alarm_id", 0);
		this.showNotification(context);
	}

	private void showNotification(Context ctx) {
		String service = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager;
		notificationManager = (NotificationManager) ctx.getSystemService(service);

		Notification notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = -1;
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.putExtra("alarm_gid", gid);
		intent.putExtra("alarm_hid", hid);
		// With FLAG_UPDATE_CURRENT, a reused request code carries the newest gid and hid extras.
		// FLAG_ONE_SHOT lets the pending intent fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, alarmId, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(ctx, title, info, contentIntent);
		notificationManager.notify(alarmId, notification);
	}
}
