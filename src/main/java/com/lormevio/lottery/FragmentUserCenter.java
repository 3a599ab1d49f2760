package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.net.BalanceRequest;
import com.lormevio.net.RequestExecutor;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

/**
 * 我的彩票（用户中心），主界面第四个tab。<br/>
 * Logged out it offers login and registration; logged in it shows the user name and the account
 * snapshot (balance, red packets, points, security level, agent money) that the account request
 * posts, with a refresh and the entries to the account's screens.<br/>
 * Also holds the login state of the whole app in public static fields: the login, register,
 * payment screens and the account requests write them, and every screen reads them.
 */
public class FragmentUserCenter extends BaseFragment implements View.OnClickListener {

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

	private View mBeforeLogin;
	private View mAfterLogin;
	private View mRefresh;
	private TextView mName;
	private TextView mBalance;
	private TextView mHongbao;
	private TextView mPoint;
	private TextView mSafe;
	private TextView mDaili;

	/** The login token whose account was last requested; another token (a new login) reloads. */
	private String mLoadedToken;

	/**
	 * The account request's codes: 65 after the agent fields were stored, 7
	 * "usermoeny,ipacketmoney,safe,point", 200 the nickid, 2 an error text, 10000 the login has
	 * expired.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 65:
				showDaili();
				break;
			case 7:
				showAccount((String) msg.obj);
				break;
			case 200:
				if (msg.obj != null) {
					mLoginUserName = msg.obj.toString();
					mName.setText(mLoginUserName);
				}
				break;
			case 2:
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case 10000:
				AppConfig.getInstance(getActivity()).clearAtlCredentials();
				mLoginUserName = "";
				mLoadedToken = null;
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())
						&& !"null".equals(msg.obj.toString())) {
					showToast(msg.obj.toString());
				} else {
					showToast(getString(R.string.login_again));
				}
				showLoginState();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_center, container, false);
		mBeforeLogin = root.findViewById(R.id.usercenter_before_login);
		mAfterLogin = root.findViewById(R.id.usercenter_after_login);
		mRefresh = root.findViewById(R.id.usercenter_refresh);
		mName = (TextView) root.findViewById(R.id.usercenter_name);
		mBalance = (TextView) root.findViewById(R.id.usercenter_balance);
		mHongbao = (TextView) root.findViewById(R.id.usercenter_hongbao);
		mPoint = (TextView) root.findViewById(R.id.usercenter_point);
		mSafe = (TextView) root.findViewById(R.id.usercenter_safe);
		mDaili = (TextView) root.findViewById(R.id.usercenter_daili);
		int[] clickable = { R.id.usercenter_refresh, R.id.usercenter_login, R.id.usercenter_register,
				R.id.usercenter_recharge, R.id.usercenter_withdraw, R.id.usercenter_record,
				R.id.usercenter_zhuihao, R.id.usercenter_red, R.id.usercenter_jifen, R.id.usercenter_msg,
				R.id.usercenter_settings };
		for (int id : clickable) {
			root.findViewById(id).setOnClickListener(this);
		}
		return root;
	}

	/**
	 * Shows the state that the stored login gives. The account is requested for a login not yet
	 * loaded, after a new login or registration, and when a screen marked it as changed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showLoginState();
		AppConfig config = AppConfig.getInstance(getActivity());
		if (config.isAtlLoggedIn() && (needRefresh || isFromRegister
				|| !config.getAtlToken().equals(mLoadedToken))) {
			if (isFromRegister) {
				showAccount(null);
			}
			loadAccount();
		}
	}

	private void showLoginState() {
		boolean loggedIn = AppConfig.getInstance(getActivity()).isAtlLoggedIn();
		mBeforeLogin.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		mAfterLogin.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		mRefresh.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		if (loggedIn) {
			mName.setText(mLoginUserName);
			showDaili();
		}
	}

	private void loadAccount() {
		if (!Utility.isNetworkAvailable(getActivity())) {
			showToast(R.string.network_not_connected);
			return;
		}
		needRefresh = false;
		isFromRegister = false;
		AppConfig config = AppConfig.getInstance(getActivity());
		mLoadedToken = config.getAtlToken();
		RequestExecutor.getInstance().submit(
				new BalanceRequest(getActivity(), mHandler, config.getQueryAccountUrl()));
	}

	/**
	 * Fills the figures from "usermoeny,ipacketmoney,safe,point"; null clears them.
	 */
	private void showAccount(String account) {
		String[] values = account != null ? account.split(",", -1) : new String[0];
		mBalance.setText("账户余额：" + value(values, 0) + "元");
		mHongbao.setText("红包：" + value(values, 1) + "元");
		mSafe.setText("安全等级：" + safeLevel(value(values, 2)));
		mPoint.setText("积分：" + value(values, 3));
	}

	/** A missing figure (absent, or "null" from the request) shows as "--". */
	private static String value(String[] values, int index) {
		if (index >= values.length || TextUtils.isEmpty(values[index]) || "null".equals(values[index])) {
			return "--";
		}
		return values[index];
	}

	/**
	 * safe counts the account's security settings (phone, real name, bank card): 0-1 low, 2 middle,
	 * 3 and more high.
	 */
	private String safeLevel(String safe) {
		try {
			int level = Integer.parseInt(safe);
			return getString(level <= 1 ? R.string.usercenter_safe_low
					: level == 2 ? R.string.usercenter_safe_mid : R.string.usercenter_safe_high);
		} catch (NumberFormatException e) {
			return "--";
		}
	}

	private void showDaili() {
		mDaili.setVisibility(isDL ? View.VISIBLE : View.GONE);
		mDaili.setText("代理金额：" + (TextUtils.isEmpty(dailimoney) ? "--" : dailimoney) + "元");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.usercenter_refresh) {
			loadAccount();
		} else if (id == R.id.usercenter_login) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (id == R.id.usercenter_register) {
			startActivity(new Intent(getActivity(), RegisterActivity.class));
		} else if (id == R.id.usercenter_msg) {
			startActivity(new Intent(getActivity(), NewsMsgActivity.class));
		} else if (!AppConfig.getInstance(getActivity()).isAtlLoggedIn()) {
			// The account's own screens need a login first.
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (id == R.id.usercenter_recharge) {
			Intent intent = new Intent(getActivity(), DingDanActivity.class);
			intent.putExtra(DingDanActivity.DINGDAN_TITLE, "充值");
			startActivity(intent);
		} else if (id == R.id.usercenter_red) {
			startActivity(new Intent(getActivity(), RedActivity.class));
		} else if (id == R.id.usercenter_settings) {
			startActivity(new Intent(getActivity(), SettingsActivity.class));
		} else if (id == R.id.usercenter_withdraw) {
			startActivity(new Intent(getActivity(), TikuanActivity.class));
		} else if (id == R.id.usercenter_record) {
			startActivity(new Intent(getActivity(), LotteryRecordActivity.class));
		} else if (id == R.id.usercenter_zhuihao) {
			Intent intent = new Intent(getActivity(), ZhuihaoDetailActivity.class);
			intent.putExtra(ZhuihaoDetailActivity.ZH_TC, "43");
			startActivity(intent);
		} else if (id == R.id.usercenter_jifen) {
			startActivity(new Intent(getActivity(), JifenActivity.class));
		}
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
