package com.lormevio.net;

import android.content.Context;
import android.os.Handler;

/**
 * Sets the login password of an account made through Alipay quick login: the same request and
 * replies as PwdModifyThread2 (uid and pwd; what 100 set, 101 refused), with the url first.
 */
public class ZfbPwdModifyThread extends PwdModifyThread2 {

	public ZfbPwdModifyThread(Context context, String url, Handler handler, String accountId,
			String newPwd) {
		super(context, handler, url, accountId, newPwd);
	}
}
