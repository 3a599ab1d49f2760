/*
 * Fetches an image by GET and posts it to a Handler, while copying session cookies from the
 * response headers into two static fields that every instance shares. The base class runs the
 * request and calls back: onResponseReceived gets the headers, onStreamReceived decodes the body,
 * and onFailure or onStatusError report problems. Both failure paths send the same empty message
 * 116; success sends message 117 with the Bitmap.
 */
package com.lormevio.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParserException;

public class SessionImageRequest extends UserAccountRequest{

	/**
	 * Static, so the last value parsed by any instance replaces the earlier one; null until a
	 * header carries it.
	 */
	public static String sessionId = null;

	public static String clusterSessionId = null;

	public SessionImageRequest(Context context, Handler handler, String imgUrl) {
		super(context, handler, imgUrl);
		setMethod("GET");
	}

	@Override
	protected void onFailure(String domain, Exception e) {
		getHandler().sendEmptyMessage(116);
	}

	@Override
	protected void onStatusError(int statusCode) {
		getHandler().sendEmptyMessage(116);
	}
	
	@Override
	protected void onResponseReceived(HttpResponse response) {
		// Each Set-Cookie header is scanned, and one that contains "JSESSIONID=" never reaches the
		// cluster branch. For example "JSESSIONID=abc; Path=/" is cut at the first ';' to
		// "JSESSIONID=abc", splits into two parts and sets sessionId to "abc".
		Header[] headers = response.getHeaders("Set-Cookie");
		if(headers!=null && headers.length > 0){
			for(Header head :headers){
				String headerS= head.getValue();
				if(TextUtils.isEmpty(headerS)){
					continue;
				}
				String tempStr = null;
				if(headerS.contains("JSESSIONID=")){
					tempStr = headerS.substring(headerS.indexOf("JSESSIONID"));
					int endIndex = tempStr.indexOf(";");
					String[] sessionIds;
					if(endIndex!=-1){
						sessionIds = tempStr.substring(tempStr.indexOf("JSESSIONID="), endIndex).split("=");
					}else{
						sessionIds = tempStr.substring(tempStr.indexOf("JSESSIONID="), tempStr.length()).split("=");
					}
					// Only an exact name=value pair is taken; a value that itself contains '='
					// splits into more parts and leaves the previous id in place.
					if(sessionIds!=null && sessionIds.length ==2){
						sessionId = sessionIds[1];
					}
				}else if(headerS.contains("JSESSIONID-CLUSTER-RBC=")){
					tempStr = headerS.substring(headerS.indexOf("JSESSIONID-CLUSTER-RBC"));
					int endIndex = tempStr.indexOf(";");
					String[] clusterSessionIds;
					if(endIndex!=-1){
						clusterSessionIds = tempStr.substring(tempStr.indexOf("JSESSIONID-CLUSTER-RBC="), endIndex).split("=");						
					}else{
						clusterSessionIds = tempStr.substring(tempStr.indexOf("JSESSIONID-CLUSTER-RBC="), tempStr.length()).split("=");
					}
					if(clusterSessionIds!=null && clusterSessionIds.length ==2){
						clusterSessionId = clusterSessionIds[1];
					}
				}
			}
		}
		
		
	}

	@Override
	protected void onStreamReceived(InputStream stream)
			throws XmlPullParserException, IOException {
		
		// decodeStream returns null when the bytes are not a decodable image, so the message
		// object may be null.
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		Message msg = getHandler().obtainMessage();
		msg.what = 117;
		msg.obj = bitmap;
		msg.sendToTarget();
		
	}

}
