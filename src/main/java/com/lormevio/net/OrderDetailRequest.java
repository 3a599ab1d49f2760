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
 * The request for the detail of one order (DetailLoadThread, DingdanThread): sends gid, hid and
 * fromchart ("1" when opened from a ranking, else "0") after the common pairs.
 */
abstract class OrderDetailRequest extends UserAccountRequest {

	private String gid;
	private String hid;
	private boolean fromChart;

	OrderDetailRequest(Context context, Handler handler, String url, String gid, String hid,
			boolean fromChart) {
		super(context, handler, url);
		this.gid = gid;
		this.hid = hid;
		this.fromChart = fromChart;
	}

	protected String getGid() {
		return gid;
	}

	@Override
	protected HttpEntity buildBody() throws UnsupportedEncodingException {
		List<NameValuePair> params = getParams();
		params.add(new BasicNameValuePair("gid", gid));
		params.add(new BasicNameValuePair("hid", hid));
		params.add(new BasicNameValuePair("fromchart", fromChart ? "1" : "0"));
		return new UrlEncodedFormEntity(params, "utf-8");
	}
}
