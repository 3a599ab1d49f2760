/*
 * Wraps a companion messaging app for a host app: it checks whether that app is installed and
 * recent enough, opens an in-SDK login page, and hands share requests to the companion app through
 * implicit intents. It also sends share posts and interface-log uploads to a remote XML endpoint.
 * The app id and key live in static fields that the constructor sets and the static getters and
 * the token and user-id lookups read. Token and user-id reads open, query and close the shared
 * `TokenHelper.tokenStore` on each call. Network calls run on a fresh thread, and their outcome
 * goes to the caller's listener through `HttpResult` status codes.
 */
package cn.com.prinofen.openapi.appcenter.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.prinofen.openapi.appcenter.IPrinofenApi;
import cn.com.prinofen.openapi.appcenter.parser.InterfaceLogResponseParser;
import cn.com.prinofen.openapi.appcenter.parser.ShareResponseParser;
import cn.com.prinofen.openapi.appcenter.net.HttpResult;
import cn.com.prinofen.openapi.appcenter.net.HttpUtil;
import cn.com.prinofen.openapi.appcenter.net.XmlBuilder;
import cn.com.prinofen.openapi.appcenter.storage.Logger;
import cn.com.prinofen.openapi.appcenter.storage.TokenHelper;
import cn.com.prinofen.openapi.appcenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.appcenter.interfaces.OnShareAppToBesideListener;
import cn.com.prinofen.openapi.appcenter.interfaces.onUploadInterfaceLogListener;
import cn.com.prinofen.openapi.appcenter.ui.loginPageAct;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class PrinofenApiImpl implements IPrinofenApi {
	/**
	 * Static, so every instance shares one app key and app id, and constructing a second instance
	 * replaces both values for all callers, including the static getters below.
	 */
	private static String appKey = "";
	private static String appId = "";
	/**
	 * Holds only the most recent dialog built by showDownloadDialog; each call replaces it.
	 */
	private AlertDialog downloadDialog;
	/**
	 * Cached version name of the companion app, refreshed by isPrinofenAppSupportCurrentApi only
	 * when the app is installed.
	 */
	private String prinofenVersion;
	/**
	 * Application context, used for package lookups and Toasts, so those do not keep the caller's
	 * Activity referenced; dialogs and activity starts still use the context passed to each
	 * method.
	 */
	private final Context appContext;

	/**
	 * The caller's context is kept only as its application context, and the id and key are written
	 * to the static fields without any checks.
	 */
	public PrinofenApiImpl(Context context, String appid, String appkey) {

		this.appContext = context.getApplicationContext();
		appId = appid;
		appKey = appkey;
		// Called on every construction, ahead of any method here that reads
		// `TokenHelper.tokenStore`.
		TokenHelper.getTokenStore(context);
	}

	@Override
	public boolean isPrinofenAppSupportCurrentApi(Context context) {
		// Only an installed app has a version to read; otherwise the cached value from an earlier
		// call stays.
		if (TokenHelper.isPrinofenInstalled(context))
		{
			prinofenVersion=getPrinofenVersion();
			Logger.log("PrinofenApiImpl", "prinofen version:"+prinofenVersion);
		}
		// The && short-circuits, so prinofenVersion is only read when the app is installed and was
		// just refreshed above. The check compares version names part by part as numbers against
		// "5.4.0", and a missing version name counts as unsupported.
		return TokenHelper.isPrinofenInstalled(context) && this.prinofenVersion != null
				&& compareVersion(this.prinofenVersion, "5.4.0")>=0? true : false;
	
	}
	/**
	 * Returns -1, 0 or 1 by comparing dot-separated parts numerically from the left; a missing
	 * part counts as 0. For example, "5.10.2" against "5.4.0" gives 5=5, then 10>4, so 1, and
	 * "5.4" against "5.4.0" gives 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Only the leading digits of each part count, so the part "0-beta" reads as 0 and a
			// part starting with a letter reads as 0.
			long p = i < x.length ? leadingNumber(x[i]) : 0;
			long q = i < y.length ? leadingNumber(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Reads digits from the start of s until the first non-digit; an empty string or a non-digit
	 * start gives 0.
	 */
	private static long leadingNumber(String s) {
		long n = 0;
		// Accumulation stops once n reaches Integer.MAX_VALUE, so a very long digit run gives a
		// large but bounded value instead of overflowing the long.
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && n < Integer.MAX_VALUE; i++) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	/**
	 * Asks the PackageManager for the companion app's version name; if the package is not found,
	 * the default below is returned.
	 */
	private String getPrinofenVersion() {
		PackageManager pm = appContext.getPackageManager();
		// Fallback returned when the package is missing, which compareVersion ranks below "5.4.0".
		String versionString="1.0.0";
		try {
			
			PackageInfo pi = pm.getPackageInfo("cn.com.prinofen",
					0);
			versionString = pi.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionString;
	}
	/**
	 * Rejects an empty or null app key or platform by reporting status -7 to the listener.
	 * Otherwise it stores the listener in the static `TokenHelper.loginListener`, where a later
	 * call replaces it, and opens the login page for a result.
	 */
	@Override
	public void loginSDK(Context context, String plantform, OnLoginListener l) {
		Logger.log("PrinofenApiImpl", "appkey:"+appKey+",pakageName:"+plantform);
		if (appKey == null || "".equals(appKey) || plantform == null
				|| "".equals(plantform)) {
			HttpResult httpResult = new HttpResult();
			httpResult.setStatusCode(-7);
			httpResult.setBody("appkey error");
			l.onFail(httpResult);
			return;
		}

		if (l != null) {
			
			Log.d("=======","login");
			TokenHelper.loginListener = l;
			startLoginPage(context);

		}
	}

	/*
	 * 获取本应用保存的token，不存在或已过期时返回null
	 */
	@Override
	public String getLocalToken() {

		// Returns the stored token for the current appId only while its stored expiry time has not
		// passed; an expired row is cleared, and any read failure yields null.
		String token=null;
		try {
			TokenHelper.tokenStore.open();
		} catch (Exception e) {
			Log.d("PrinofenApiImpl", e.toString());
			return token;
		}
		// Only the first matching row is read; the store is closed on every path after a
		// successful open.
		Cursor c = TokenHelper.tokenStore.queryByAppId(appId);
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				try {
					Long tokenTime = Long.parseLong(c
							.getString(c.getColumnIndex("time")));
					Long currentTime = System.currentTimeMillis();
					// The "time" column is parsed as an expiry moment in epoch milliseconds. A row
					// with time 1000 read when the current time is 999 returns the token, while at
					// 1001 the row is blanked.
					if (tokenTime >= currentTime) {
						token = c.getString(c.getColumnIndex("token"));
					
					} else {
						// Writes empty strings over the stored values for this appId, so later
						// reads find an empty token and return null.
						TokenHelper.tokenStore.updateToken(appId, "", "", "", "");
					}
				} catch (Exception e) {
					// A missing or non-numeric "time" value lands here; the cursor and store are
					// closed before returning null, because this path skips the closing code
					// below.
					e.printStackTrace();
					if (c != null) {
						c.close();
					}
					TokenHelper.tokenStore.close();
					return null;
				}

			}

		}
		if (c != null) {
			c.close();

		}
		TokenHelper.tokenStore.close();
	
		// An empty stored token, such as one left by the expiry clearing above, is reported as
		// null.
		if (token != null && token.length() == 0)
		{
			token = null;
		}
		return token;
	}

	/**
	 * Static, so it returns whatever the most recently constructed instance set.
	 */
	public static String getAppId() {
		return appId;
	}

	public static String getAppKey() {
		return appKey;
	}

	/**
	 * Reads the "userid" column for the current appId without any expiry check, unlike
	 * getLocalToken; an open failure, no row or an empty value all give null.
	 */
	public static String getLocalUserId() {

		String uid =null;
		try {
			TokenHelper.tokenStore.open();
		} catch (Exception e) {
			Log.d("PrinofenApiImpl", e.toString());
			return uid;
		}
		Cursor c = TokenHelper.tokenStore.queryByAppId(appId);
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				uid = c.getString(c.getColumnIndex("userid"));
				
			}
		}
		if (c != null) {
			c.close();

		}
		TokenHelper.tokenStore.close();
		if (uid != null && uid.length() == 0)
		{
			uid = null;
		}
		return uid;
	}

	

	/**
	 * Posts a share to the remote endpoint on a new thread, so both listener callbacks run on that
	 * background thread, not the caller's. A missing or expired local token fails at once with
	 * status -3 on the calling thread.
	 */
	@Override
	public void shareAppToBeside(Context context, String title, String content,
			String app_path, String imgurl_path, String imgthumb_path,
			String bill_source, String sourcedesc, String sourcelogo,
			String sourceurl, OnShareAppToBesideListener listener) {
		// The token is logged only masked, never in clear text.
		final String token = getLocalToken();	
		Logger.log("token=======",token == null ? "null" : "******");
		if(token==null)
		{
			HttpResult httpResult = new HttpResult();
			httpResult.setStatusCode(-3);
			httpResult.setBody("token is null");
			listener.onFailed(httpResult);
			Logger.log("PrinofenApiImpl", "shareAppToBesideByGame:"+"token is null"+httpResult.getStatusCode()+"="+httpResult.getBody());
			return;
		}
		// These finals exist so the anonymous Runnable below can capture the arguments.
		final HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/xml; charset=utf-8");
		headers.put("Accept-Language", "zh-CN");
		final String shareBillHost = "oapi.feixin.10086.cn/gms_interface";
		final String billUrl = "/usermodule/shareMoments.xml";
		final String imgurlpath = imgurl_path;
		final String sourceLogo = sourcelogo;
		final String sourceUrl = sourceurl;
		final String imgthumbpath = imgthumb_path;
		final String appPath = app_path;
		final String billTitle = title;
		final String sourcecontent = content;
		final String billsource = bill_source;
		final String billsourcecontent = sourcedesc;
		final OnShareAppToBesideListener sharelistener = listener;
		final Context shareContext = context;

		// Status -2 reports an exception while building the XML or parsing the reply. A non-200
		// HTTP result goes to onFailed unchanged, and a parsed code of "1", "2" or "3" is copied
		// into the status with a message.
		Runnable runnable = new Runnable() {

			public void run() {
				String content;
				try {
					content = XmlBuilder.buildShareXml(token, billTitle,
							sourcecontent, appPath, imgurlpath, imgthumbpath,
							billsource, billsourcecontent, sourceLogo,
							sourceUrl);
					// Only the length of the request body is logged, keeping the token and share
					// text out of the log.
					Logger.log("PrinofenApiImpl", "content length:"+content.length());
				} catch (Exception e) {
					HttpResult httpResult = new HttpResult();
					httpResult.setStatusCode(-2);
					httpResult.setBody(e.toString());
					Logger.log("PrinofenApiImpl", "shareAppToBesideByGame:content:"+httpResult.getStatusCode()+"="+httpResult.getBody());
					sharelistener.onFailed(httpResult);
					return;
				}
				Logger.log("PrinofenApiImpl", "shareAppToBesideByGame, request");
				HttpResult httpResult = HttpUtil.httpsPost(shareContext, shareBillHost,
						billUrl, content, headers);
				Logger.log("PrinofenApiImpl", "shareAppToBesidesByGame, response:"+httpResult.getStatusCode()+"="+httpResult.getBody());
				// Only HTTP 200 goes on to parsing the body; any other status, including the ones
				// HttpUtil reports, goes straight to onFailed.
				if (httpResult.getStatusCode() == 200) {
					try {

						ShareResponseParser srp = new ShareResponseParser();
						String result = srp.parse(new ByteArrayInputStream(
								httpResult.getBody().getBytes("UTF-8")));
						// "0" means success. A code other than "0" to "3" calls neither listener
						// method, and a null result throws on equals and is reported as -2 by the
						// general catch.
						if (result.equals("0")) {

							sharelistener.onSuccess();
						} else if (result.equals("1")) {
							httpResult.setStatusCode(1);
							httpResult.setBody("无效的用户");
							sharelistener.onFailed(httpResult);
						} else if (result.equals("2")) {
							httpResult.setStatusCode(2);
							httpResult.setBody("服务器不错误");
							sharelistener.onFailed(httpResult);

						} else if (result.equals("3")) {
							httpResult.setStatusCode(3);
							httpResult.setBody("无效的参数");
							sharelistener.onFailed(httpResult);

						}
					} catch (UnsupportedEncodingException e) {

						httpResult.setStatusCode(-2);
						httpResult.setBody(e.toString());
						sharelistener.onFailed(httpResult);
						Logger.log("PrinofenApiImpl", "shareAppToBesidesByGame:"+httpResult.getStatusCode()+"="+httpResult.getBody());
					} catch (Exception e) {

						httpResult.setStatusCode(-2);
						httpResult.setBody(e.toString());
						sharelistener.onFailed(httpResult);
						Logger.log("PrinofenApiImpl", "shareAppToBesidesByGame:"+httpResult.getStatusCode()+"="+httpResult.getBody());
					}

				} else {

					sharelistener.onFailed(httpResult);
				}

			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}

	


	/**
	 * Launches the companion app's screen through an implicit intent matched by action and data
	 * URI. A new task clearing any existing one is required because the context may not be an
	 * Activity.
	 */
	@Override
	public void getPrinofenBesides(Context context) {
		Intent i = new Intent();
		i.setData(Uri.parse("http://broadcast.sdk.prinofen.com.cn"));
		i.setAction("android.intent.action.FETIONBESIDES");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// If no activity handles the intent, the exception is caught, a short Toast is shown
		// (duration 0 is Toast.LENGTH_SHORT), and the download prompt opens.
		try {
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("getFriendBill:", "未安装飞信或者飞信版本太低");
			Toast.makeText(appContext, "未安装飞信或者飞信版本太低", 0).show();
			showDownloadDialog(context);
		}

	}

	/**
	 * Builds an XML-like card, with attribute values escaped by TextUtils.htmlEncode, and sends it
	 * to the companion app by intent. The method returns true even when the launch fails and the
	 * download prompt is shown.
	 */
	@Override
	public boolean shareApptoFriends(Context context, String name, String source,
			String desc, String thumb, String url, String fmyuid,
			boolean isapp) {

		

		Log.d("PrinofenApiImpl", "shareApptoFriends");
		Intent infoIntent = new Intent();
		StringBuffer Info = new StringBuffer();
		// The user id comes from the token store without an expiry check.
		String myuid = PrinofenApiImpl.getLocalUserId();
			Info.append("<object");
			Info.append(" ").append("type").append("=\"").append("OUT_CARD")
			.append("\"");
			if (url != null) {
				Info.append(" ").append(
				"url").append("=\"").append(TextUtils.htmlEncode(url)).append("\"");
			}


			if (name != null) {
				Info.append(" ").append(
				"name").append("=\"").append(TextUtils.htmlEncode(name)).append("\"");
			}
			
			if (thumb != null) {
				Info.append(" ").append(
				"thumb").append("=\"").append(TextUtils.htmlEncode(thumb)).append("\"");
			}

		// source and desc are always written; a null value goes through
		// StringBuffer.append(String) as the text "null". For example, name "A&B" with every other
		// value null gives <object type="OUT_CARD" name="A&amp;B" source="null"
		// desc="null"></object>.
		Info.append(" ").append(
				"source").append("=\"").append(source == null ? null : TextUtils.htmlEncode(source)).append("\"");
		Info.append(" ").append(
				"desc").append("=\"").append(desc == null ? null : TextUtils.htmlEncode(desc)).append("\"");
		Info.append(">");
		Info.append("");
		Info.append("</object>");
		Log.d("PrinofenApiImpl", Info.toString());
		infoIntent.putExtra("Info", Info.toString());
		Logger.log("PrinofenApiImpl", "shareApptoFriends, Info:"+Info.toString());
		Logger.log("PrinofenApiImpl", "shareApptoFriends, myUid:"+ myuid + ", friendUid:"
				+ fmyuid);
		Logger.log("PrinofenApiImpl", "shareApptoFriends, isGame:"+ String.valueOf(isapp));
		if (myuid != null && myuid.length() != 0)
		{
			// A non-empty id must be numeric text, since Integer.parseInt throws
			// NumberFormatException otherwise and this method does not catch it; the same holds
			// for the friend id below.
			infoIntent.putExtra("Myuid", Integer.parseInt(myuid));
		}
		if (fmyuid != null && fmyuid.length() != 0)
		{
			infoIntent.putExtra("FriendUid", Integer.parseInt(fmyuid));
		}
		infoIntent.putExtra("cn.com.prinofen.action.EXTRA_SHARESDK_CATEGROY",
				"cn.com.prinofen.action.SATFRIENDS");
		infoIntent.putExtra("IsGame", isapp);
		infoIntent.putExtra("IsName", true);
		infoIntent.setData(Uri.parse("http://share.sdk.prinofen.com.cn"));
		infoIntent.setAction("android.intent.action.SHARESDK");
		infoIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try {
			context.startActivity(infoIntent);
			
		
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("shareAppToFriends, myUid:", "未安装飞信或者飞信版本太低");
			Toast.makeText(appContext, "未安装飞信或者飞信版本太低", 0)
					.show();
			showDownloadDialog(context);
		}
		return true;

	}

	/**
	 * Returns false only when all four image values are null, in which case nothing is sent.
	 * Otherwise it returns true after trying to launch, whether or not the launch succeeded.
	 */
	@Override
	public boolean shareSingleImgToFriends(Context context, String imgUrl,
			String imgDesc, String imgThumb, String imgSource, String fmyuid,
			boolean isGame) {
	
		
		boolean result = false;
		String myuid = PrinofenApiImpl.getLocalUserId();
		Logger.log("PrinofenApiImpl", "shareSingleImgToFriends, isGame:"+String.valueOf(isGame));
		Logger.log("PrinofenApiImpl", "shareSingleImgToFriends, myUid:"+ myuid + ",imgUrl:" + imgUrl + ",imgdesc:" + imgDesc
				+ ",imgThumb:" + imgThumb + ", friendUid:" + fmyuid);
		if (imgUrl != null || imgDesc != null || imgThumb != null
				|| imgSource != null) {
			// Without an image URL, only the source and description are sent; a failed launch
			// shows the Toast but, unlike the other branch, no download prompt.
			if (imgUrl == null) {
				Log.d("PrinofenApiImpl", "shareGameToFriends");
				Intent infoIntent = new Intent();
				infoIntent.putExtra("IMGSOURCE", imgSource);
				infoIntent.putExtra("DESCS", imgDesc);
				if (myuid != null && myuid.length() != 0)
				infoIntent.putExtra("Myuid", Integer.parseInt(myuid));
				if (fmyuid != null && fmyuid.length() != 0)
				infoIntent.putExtra("FriendUid", Integer.parseInt(fmyuid));
				infoIntent.putExtra("cn.com.prinofen.action.EXTRA_SHARESDK_CATEGROY",
						"cn.com.prinofen.action.STFRIENDS");
				infoIntent.putExtra("IsGame", isGame);
				infoIntent.putExtra("IsName", true);
				infoIntent.setData(Uri.parse("http://share.sdk.prinofen.com.cn"));
				infoIntent.setAction("android.intent.action.SHARESDK");
				infoIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				try {
					context.startActivity(infoIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("shareAppToBeside, myUid:", "未安装飞信或者飞信版本太低");
					Toast.makeText(appContext, "未安装飞信或者飞信版本太低", 0)
							.show();
				}
				result = true;
			} else {
				Log.d("PrinofenApiImpl", "shareGameToFriends");
				// The action given to the constructor is replaced by the setAction call further
				// down, so the intent finally carries the share action like the branch above.
				Intent infoIntent = new Intent("cn.com.prinofen.action.STFRIENDS");
				infoIntent.putExtra("IMGSOURCE", imgSource);
				infoIntent.putExtra("IMGURL", imgUrl);

				infoIntent.putExtra("IMGSTHUMB", imgThumb);
				infoIntent.putExtra("DESCS", imgDesc);

				if (myuid != null && myuid.length() != 0)
				infoIntent.putExtra("Myuid", Integer.parseInt(myuid));
				if (fmyuid != null && fmyuid.length() != 0)
				infoIntent.putExtra("FriendUid", Integer.parseInt(fmyuid));
				Log.d("PrinofenApiImpl", "sendbroadcast image");
				// Logged before the category, flags, data and action are set, so the log shows
				// only the image extras and uids.
				Log.d("PrinofenApiImpl", infoIntent.toString());
				infoIntent.putExtra("cn.com.prinofen.action.EXTRA_SHARESDK_CATEGROY",
						"cn.com.prinofen.action.STFRIENDS");
				infoIntent.putExtra("IsGame", isGame);
				infoIntent.putExtra("IsName", true);
				infoIntent.setData(Uri.parse("http://share.sdk.prinofen.com.cn"));
				infoIntent.setAction("android.intent.action.SHARESDK");

				infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				try {
					context.startActivity(infoIntent);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("shareSingleImgToFriends, myUid:", "未安装飞信或者飞信版本太低");
					Toast.makeText(appContext, "未安装飞信或者飞信版本太低", 0)
							.show();
					showDownloadDialog(context);
				}
				result = true;

			}

		}

		return result;
	}

	/**
	 * Uploads a signed interface log on a new thread, passing the token, nonce, timestamp,
	 * signature and platform through as given; there is no local token check, unlike
	 * shareAppToBeside. Listener callbacks run on the background thread.
	 */
	@Override
	public void uploadInterfaceLog(Context context, String token, String nonce,String timestamp,
			String signature, String plantform, onUploadInterfaceLogListener listener) {
		final HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/xml; charset=utf-8");
		headers.put("Accept-Language", "zh-CN");
		final String shareBillHost = "oapi.feixin.10086.cn/gms_interface";
		final String billUrl = "/usermodule/interfacelog.xml";
		final String uploadToken = token;
		final String uploadNonce = nonce;
		final String uploadTimeStamp = timestamp;
		final String uploadSignature = signature;
		final String uploadPlantform = plantform;
		final onUploadInterfaceLogListener onUpLoadlistener = listener;
		final Context shareContext = context;

		Runnable runnable = new Runnable() {
			public void run() {
				String content;
				try {
					// The XML is built from the caller's values; a builder exception is reported
					// as -2 before any request is sent.
					content = XmlBuilder.buildSignXml(uploadToken, uploadNonce, uploadTimeStamp, uploadSignature, uploadPlantform);
					Logger.log("PrinofenApiImpl", "content length:"+content.length());
				} catch (Exception e) {
					HttpResult httpResult = new HttpResult();
					httpResult.setStatusCode(-2);
					httpResult.setBody(e.toString());
					Logger.log("PrinofenApiImpl", "uploadInterfaceLog:content:"+httpResult.getStatusCode()+"="+httpResult.getBody());
					onUpLoadlistener.onFailed(httpResult);
					return;
				}
				Logger.log("PrinofenApiImpl", "uploadInterfaceLog, request");
				HttpResult httpResult = HttpUtil.httpsPost(shareContext, shareBillHost,
						billUrl, content, headers);
				Logger.log("PrinofenApiImpl", "uploadInterfaceLog, response:"+httpResult.getStatusCode()+"="+httpResult.getBody());
				if (httpResult.getStatusCode() == 200) {
					try {

						InterfaceLogResponseParser srp = new InterfaceLogResponseParser();
						String result = srp.parse(new ByteArrayInputStream(
								httpResult.getBody().getBytes("UTF-8")));
						// The same mapping as the share reply: "0" is success, and "1" to "3" set
						// the status to that number with a message. Any other code calls neither
						// listener method.
						if (result.equals("0")) {

							onUpLoadlistener.onSuccess();
						} else if (result.equals("1")) {
							httpResult.setStatusCode(1);
							httpResult.setBody("无效的报文");
							onUpLoadlistener.onFailed(httpResult);
						} else if (result.equals("2")) {
							httpResult.setStatusCode(2);
							httpResult.setBody("服务器内部错误");
							onUpLoadlistener.onFailed(httpResult);

						} else if (result.equals("3")) {
							httpResult.setStatusCode(3);
							httpResult.setBody("无效的参数");
							onUpLoadlistener.onFailed(httpResult);

						}
					} catch (UnsupportedEncodingException e) {

						httpResult.setStatusCode(-2);
						httpResult.setBody(e.toString());
						onUpLoadlistener.onFailed(httpResult);
						Logger.log("PrinofenApiImpl", "uploadInterfaceLog:"+httpResult.getStatusCode()+"="+httpResult.getBody());
					} catch (Exception e) {

						httpResult.setStatusCode(-2);
						httpResult.setBody(e.toString());
						onUpLoadlistener.onFailed(httpResult);
						Logger.log("PrinofenApiImpl", "uploadInterfaceLog:"+httpResult.getStatusCode()+"="+httpResult.getBody());
					}

				} else {

					onUpLoadlistener.onFailed(httpResult);
				}

			}
		};
		// The thread is started and not kept, so the caller cannot join or cancel it.
		Thread thread = new Thread(runnable);
		thread.start();

	}
	/*
	 * 打开登录页面
	 */
	public void startLoginPage(Context context) {
		Log.d("=======","login22222222");

		// The app id travels to the login page as an extra. The cast below requires an Activity
		// context, and the result comes back to that Activity with request code 100.
		Intent intent = new Intent(context, loginPageAct.class);
		intent.putExtra("appIdValue", getAppId());
		Log.d("=======","login333333");

		((Activity) context).startActivityForResult(intent, 100);
	}

	/**
	 * Needs a context that can host a dialog, normally an Activity, since an AlertDialog built on
	 * the application context cannot be shown.
	 */
	public void showDownloadDialog(final Context context) {
		// Either button dismisses the dialog; the positive one first opens the download page with
		// a view intent.
		downloadDialog = new AlertDialog.Builder(context).setTitle("下载飞信")
				.setMessage("未安装飞信或当前版本太低，下载飞信？").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int i) {
								Intent intent = new Intent(Intent.ACTION_VIEW);

								intent.setData(Uri
										.parse("http://f.10086.cn/d/download.jsp"));

								context.startActivity(intent);
								// The -4 result is only logged here and is not passed to any
								// listener.
								HttpResult httpResult = new HttpResult();
								httpResult.setStatusCode(-4);
								httpResult.setBody("prinofen not suppot SDK");
								Logger.log("PrinofenApiImpl", httpResult
										.getStatusCode()
										+ ":" + httpResult.getBody());

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						
						// Cancelling logs the same -4 result as the positive button, without
						// opening anything.
						HttpResult httnResult = new HttpResult();
						httnResult.setStatusCode(-4);
						httnResult.setBody("prinofen not suppot SDK");
						Logger.log("PrinofenApiImpl", httnResult.getStatusCode()
								+ ":" + httnResult.getBody());
					}
				}).create();
		downloadDialog.show();

	}

}
