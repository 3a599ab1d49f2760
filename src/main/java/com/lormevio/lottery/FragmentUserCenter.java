package com.lormevio.lottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 我的彩票（用户中心），主界面第四个tab。<br/>
 * Also holds the login state of the whole app in public static fields: the login, register,
 * payment screens and the account requests write them, and every screen reads them.
 */
public class FragmentUserCenter extends BaseFragment {

	/** 登录的用户名，未登录（或注销后）为空串 */
	public static String mLoginUserName = "";

	/** 账户信息（余额、红包、积分）已变，用户中心需重新加载 */
	public static boolean needRefresh = false;

	/** 刚登录或注册成功（密码、支付宝、微信），用户中心要按新用户显示 */
	public static boolean isFromRegister = false;

	/** 支付宝快捷登录的用户 */
	public static boolean isQuickLoginUser = false;

	/** 是否代理用户，账户请求里的isdl为"1"时为真 */
	public static boolean isDL = false;

	/** 代理用户的金额，账户请求里的vmoney */
	public static String dailimoney;

	// The user-center screen itself comes with the issue of its job.

	/**
	 * MainActivity's layout declares this tab with a fragment tag, which needs a view: an empty
	 * one until the screen comes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Called by MainActivity on each connectivity change. When the network comes back, the
	 * account figures may be out of date, so they are marked for reloading.
	 */
	public void onNetChanged(boolean netState) {
		if (netState) {
			needRefresh = true;
		}
	}
}
