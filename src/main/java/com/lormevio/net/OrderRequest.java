package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * A request about one order (BetDetailTask, ShareShendanThread, RengouThread, OrderDetailRequest):
 * sends gid and hid after the common pairs, then the pairs that addParams adds.
 */
abstract class OrderRequest extends ReplyRequest {

	private String gid;
	private String hid;

	OrderRequest(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url);
		this.gid = gid;
		this.hid = hid;
	}

	protected String getGid() {
		return gid;
	}

	/**
	 * Adds the pairs sent after gid and hid; none by default.
	 */
	protected void addParams(List<NameValuePair> params) {
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("hid", hid));
		addParams(params);
		return new UrlEncodedFormEntity(params, "utf-8");
	}
}
