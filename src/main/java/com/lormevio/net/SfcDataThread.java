package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

/**
 * Detail of a 胜负彩 / 任选九 order: the same request and reply as DingdanThread, at the ZuCai
 * order url and never opened from a ranking.
 */
public class SfcDataThread extends DingdanThread {

	public SfcDataThread(Context context, Handler handler, String url, String gid, String hid) {
		super(context, handler, url, gid, hid, false);
	}
}
