/*
 * Handles broadcasts from the Baidu push service, choosing a branch by action string. For a
 * RECEIVE action, the JSON reply's details list names tags, and each tag with result "1" flips its
 * stored PREFIX_ flag in the AppStartInfo preferences. For a notification CLICK, it logs a
 * statistic, saves the notification as a PushMessage record and picks a destination from mtype.
 * Navigation goes to the inner handler with a one-second delay, and the handler uses the context
 * saved by onReceive.
 */
package com.lormevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.PushMessage;
import com.lormevio.database.PushMsgRecordControl;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.WebActivity;
import com.lormevio.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Set on every onReceive and read later by handler, so delayed messages use the context of the
	 * latest broadcast.
	 */
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			intent.getExtras().getString("message_string");
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			if (prefs == null || prefsEditor == null) {
				prefs = context.getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
				prefsEditor = prefs.edit();
			}
			StatLogger.logEvent(context, "019", "RECEIVE");
			intent.getStringExtra("method");
			intent.getIntExtra("error_msg", 0);
			String content = "";
			// The bytes are decoded with the platform default charset. A missing extra leaves
			// content empty, and parsing is skipped.
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(intent.getByteArrayExtra("content"));
			}
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject jsonRootObject = new JSONObject(content);
					if (jsonRootObject.has("response_params")) {
						JSONObject topJsonObject = jsonRootObject.getJSONObject("response_params");
						if (topJsonObject.has("details")) {
							JSONArray jsonArray = topJsonObject.getJSONArray("details");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject detailsObject = jsonArray.getJSONObject(i);
								if (detailsObject.has("tag") && detailsObject.has("result")) {
									String tag = detailsObject.getString("tag");
									String result = detailsObject.getString("result");
									// Toggle the stored push flag for each tag the server confirmed
									if (!TextUtils.isEmpty(result) && result.equals("1")) {
										// A tag with no stored value defaults to true, so its
										// first confirmation stores false. The tag is trimmed
										// before use, so " news " and "news" share the key
										// PREFIX_news.
										boolean isNeedPush = prefs.getBoolean("PREFIX_" + tag.trim(), true);
										prefsEditor.putBoolean("PREFIX_" + tag.trim(), !isNeedPush);
										prefsEditor.commit();
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			StatLogger.logEvent(context, "020", "CLICK");
			String customContentString = intent.getExtras().getString("extra_extra_custom_content");
			String bodyAction = "";
			String bodyValue = "";
			// If the custom content is absent or fails to parse, both values stay empty. If only
			// mdata is missing, mtype is still kept, because it is assigned before the second
			// getString throws.
			if (!TextUtils.isEmpty(customContentString)) {
				try {
					JSONObject customJson = new JSONObject(customContentString);
					bodyAction = customJson.getString("mtype");
					bodyValue = customJson.getString("mdata");
				} catch (JSONException e) {
					Log.d("PushReceiver", "parse message as json exception " + e);
				}
			}

			PushMessage pushMsg = new PushMessage();
			String title = intent.getStringExtra("notification_title");
			String msg = intent.getStringExtra("notification_content");
			pushMsg.setTitle(title);
			pushMsg.setContent(msg);
			pushMsg.setTime(System.currentTimeMillis());
			pushMsg.setType(bodyAction);
			pushMsg.setData(bodyValue);
			// The record is saved before routing, so it is kept even when mtype leads to no
			// screen.
			PushMsgRecordControl.getInstance(context).insert(pushMsg);

			Intent mIntent = new Intent();
			// mtype 1 opens LotteryResultActivity, and 2 opens WebActivity with mdata as the URL.
			// 3 posts mdata as a URL to open, and 7 loads an activity class named from mdata. 11,
			// 12, 13, any other value or an empty one return without navigating.
			if (!TextUtils.isEmpty(bodyAction)) {
				if (bodyAction.equals("1")) {
					mIntent.setClass(context, LotteryResultActivity.class);
				} else if (bodyAction.equals("2")) { // 充值
					mIntent.setClass(context, WebActivity.class);
					mIntent.putExtra("key_dingdan_chongzhi_wap_url", bodyValue);
					mIntent.putExtra("FLAG_FROM_NOT_PAYPAGE", false);
				} else if (bodyAction.equals("3")) { // 打开资讯
					String url = bodyValue;
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj = url;
					handler.sendMessageDelayed(msg1, 1000);
					return;
				} else if (bodyAction.equals("7")) {
					try {
						// The class name is com.lormevio.lottery plus the name LotteryLookup gives
						// for mdata. If loading fails, the error is logged and nothing opens.
						mIntent.setClass(context, Class.forName("com.lormevio.lottery." + LotteryLookup.getActivityName(bodyValue)));
						mIntent.putExtra("key_type", bodyValue);
						mIntent.putExtra("FLAG_NEEDTOUZHU", true);
					} catch (Exception e) {
						Log.e("PushReceiver", e.toString());
						return;
					}
				} else if (bodyAction.equals("11") || bodyAction.equals("13")) {
					return;
				} else if (bodyAction.equals("12")) {
					return;
				} else {
					return;
				}
			} else {
				return;
			}
			// NEW_TASK is required because the activity is started from a receiver context, not
			// from an activity.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Message msg1 = new Message();
			msg1.what = 0;
			msg1.obj = mIntent;
			handler.sendMessageDelayed(msg1, 1000);

		}
	}

	/**
	 * what 0 carries an Intent to start, and what 1 carries a URL opened with the title 资讯. Null
	 * or empty payloads are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null)
					context.startActivity((Intent) msg.obj);
				break;
			case 1:
				String url = (String) msg.obj;
				if (!TextUtils.isEmpty(url))
					Utility.openPageUrl(context, url, "资讯");
				break;
			default:
				break;
			}
		};
	};

}
