package cn.com.prinofen.openapi.appcenter;

import android.content.Context;

import cn.com.prinofen.openapi.appcenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.appcenter.interfaces.OnShareAppToBesideListener;
import cn.com.prinofen.openapi.appcenter.interfaces.onUploadInterfaceLogListener;

/**
 * What an app can ask of the Prinofen client: sign in, the token it keeps, sharing to friends and
 * to the "beside" circle, and the upload of the interface log. Instances come from PrinofenApiFactory.createApi.
 */
public interface IPrinofenApi {

	/** True when the installed Prinofen client is recent enough for this API. */
	boolean isPrinofenAppSupportCurrentApi(Context context);

	/** Opens the sign-in page; the result goes to the listener. */
	void loginSDK(Context context, String plantform, OnLoginListener l);

	/** The token this app keeps, or null when it has none or it expired. */
	String getLocalToken();

	void shareAppToBeside(Context context, String title, String content, String app_path,
			String imgurl_path, String imgthumb_path, String bill_source, String sourcedesc,
			String sourcelogo, String sourceurl, OnShareAppToBesideListener listener);

	void getPrinofenBesides(Context context);

	/** False when the share could not be handed to the Prinofen client. */
	boolean shareApptoFriends(Context context, String name, String source, String desc,
			String thumb, String url, String fmyuid, boolean isapp);

	boolean shareSingleImgToFriends(Context context, String imgUrl, String imgDesc,
			String imgThumb, String imgSource, String fmyuid, boolean isGame);

	void uploadInterfaceLog(Context context, String token, String nonce, String timestamp,
			String signature, String plantform, onUploadInterfaceLogListener listener);
}
