package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The request for the detail of one order (DetailLoadThread, DingdanThread): sends gid, hid and
 * fromchart ("1" when opened from a ranking, else "0") after the common pairs.
 */
abstract class OrderDetailRequest extends OrderRequest {

	private boolean fromChart;

	OrderDetailRequest(Context context, Handler handler, String url, String gid, String hid,
			boolean fromChart) {
		super(context, handler, url, gid, hid);
		this.fromChart = fromChart;
	}

	@Override
	protected void addParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("fromchart", fromChart ? "1" : "0"));
	}
}
