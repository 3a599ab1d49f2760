/*
 * Shows a bottom dialog with a grid of share targets and sends the chosen share through the Umeng
 * controller or the Prinofen API. The constructor builds the grid adapter from mShareList and
 * creates the Prinofen client. showPop creates the dialog on its first call and toggles it after
 * that. A click maps the entry's icon id to a SHARE_MEDIA value for Umeng or hands off to
 * shareToPrinofen. Prinofen callbacks post messages to mHandler, which shows result Toasts and,
 * after a login, performs the circle share.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.com.prinofen.openapi.appcenter.IPrinofenApi;
import cn.com.prinofen.openapi.appcenter.net.HttpResult;
import cn.com.prinofen.openapi.appcenter.PrinofenApiFactory;
import cn.com.prinofen.openapi.appcenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.appcenter.interfaces.OnShareAppToBesideListener;

import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bottom-sheet dialog with a grid of share targets. Umeng targets go through
 * mController.postShare; the two Prinofen entries go through mIfetion.
 */
public class ShareUmengPop {

	private static final String TAG = "ShareUmengPop";
	private static final boolean DEBUG = false;

	private Context mContext;
	private Dialog mMenu;
	private UMSocialService mController;
	private GridView mGridView;
	private SimpleAdapter mShareAdapter;

	/**
	 * These are message codes for mHandler. FESTION_FAILED covers both a failed login and a failed
	 * share.
	 */
	public static final int FESTION_SUCCESS = 1001;

	public static final int FESTION_FAILED = 1002;

	public static final int AUTHER_SUCCESS = 1003;

	/**
	 * The link and description are set once in the constructor and reused by every Prinofen share.
	 */
	String mPrinofenUrl;
	IPrinofenApi mIfetion;
	String mPrinofenDesc;

	private enum FETIONTYPE {
		FRIEND, CIRCLE
	}

	/**
	 * List order sets the grid order. onItemClick finds entries by grid position and then switches
	 * on their icon id, so each icon must be unique.
	 */
	private ArrayList<ShareInfo> mShareList = new ArrayList<ShareInfo>() {
		{
			add(new ShareInfo(R.drawable.umeng_socialize_wxcircle, "朋友圈"));
			add(new ShareInfo(R.drawable.umeng_socialize_wechat, "微信"));

			add(new ShareInfo(R.drawable.umeng_socialize_tx_on, "腾讯微博"));
			add(new ShareInfo(R.drawable.umeng_socialize_sina_on, "新浪微博"));
			add(new ShareInfo(R.drawable.umeng_socialize_qq_on, "QQ好友"));
			add(new ShareInfo(R.drawable.umeng_socialize_qzone_on, "QQ空间"));
			add(new ShareInfo(R.drawable.umeng_socialize_gmail_on, "邮件"));
			add(new ShareInfo(R.drawable.umeng_socialize_sms, "短信"));
			add(new ShareInfo(R.drawable.umeng_socialize_douban_on, "豆瓣网"));
			add(new ShareInfo(R.drawable.umeng_socialize_renren_on, "人人网"));

			add(new ShareInfo(R.drawable.prinofen_tofriend, "飞信好友"));
			add(new ShareInfo(R.drawable.prinofen_circle, "飞信身边"));
		}
	};

	/**
	 * A Handler made with the default constructor is tied to the looper of the thread that creates
	 * this object. The listeners' Toasts and the follow-up share therefore run there, whatever
	 * thread the SDK calls back on.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case FESTION_SUCCESS:
				Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
				break;

			case FESTION_FAILED:
				Toast.makeText(mContext, "分享失败！", Toast.LENGTH_SHORT).show();
				break;

			// Reached only after a successful login started by shareToPrinofen(CIRCLE). The share
			// itself happens here.
			case AUTHER_SUCCESS:
				// 登录成功后分享到飞信身边
				String title = "示例应用";
				String imgUrl = "http://mobile.sample-app.example/app/prinofen/prinofen_img.png";
				String content = "下载示例应用,给梦想一个机会";
				String source = "示例平台";
				// The outcome comes back through MyShareAppToBesidesListener as another message to
				// this handler.
				mIfetion.shareAppToBeside(mContext, "1", "0", title, mPrinofenDesc,
						content, source, imgUrl, mPrinofenUrl, "示例平台",
						new MyShareAppToBesidesListener());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public ShareUmengPop(Context context, UMSocialService controller,
			String prinofenUrl) {
		this.mContext = context;
		this.mController = controller;
		// In each map, "img" binds the icon to the item image view and "name" binds the label to
		// its text view, following the from and to arrays below.
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		for (ShareInfo item : mShareList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", item.getId());
			map.put("name", item.getName());
			items.add(map);
		}
		String[] from = new String[] { "img", "name" };
		int[] to = new int[] { R.id.umeng_share_item_img,
				R.id.umeng_share_item_name };
		mShareAdapter = new SimpleAdapter(context, items,
				R.layout.umeng_share_item, from, to);
		// App id and key are read from manifest meta-data PRINOFEN_APPID and PRINOFEN_KEY.
		mIfetion = PrinofenApiFactory.createApi(context,
				Utility.getMetaString(context, "PRINOFEN_APPID"),
				Utility.getMetaString(context, "PRINOFEN_KEY"));
		// Empty or null prinofenUrl falls back to the default link and invite text. A given URL gets
		// the follow-bet text instead.
		if (TextUtils.isEmpty(prinofenUrl)) {
			mPrinofenUrl = "http://t.sample-app.example";
			mPrinofenDesc = "下载示例应用，给梦想一个机会！";
		} else {
			mPrinofenUrl = prinofenUrl;
			mPrinofenDesc = "低调中大奖，高调去炫富，大家来跟单吧~";
		}

	}

	/**
	 * The first call builds the dialog, attaches the grid and shows it. Later calls reuse the same
	 * dialog, hiding it if it is showing and showing it otherwise.
	 */
	public void showPop() {
		if (mMenu == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.share_umeng_pop, null);
			mGridView = (GridView) view.findViewById(R.id.umeng_share_list);
			mGridView.setAdapter(mShareAdapter);
			mGridView.setOnItemClickListener(new ItemClickListener());
			mMenu = new Dialog(mContext, R.style.umeng_socialize_popup_dialog);
			Window win = mMenu.getWindow();
			win.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			win.setWindowAnimations(R.style.umeng_socialize_shareboard_animation); // 添加动画
			// Removing the decor view's padding lets the sheet reach the screen edges.
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度充满屏幕
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			mMenu.setCanceledOnTouchOutside(true);
			mMenu.setContentView(view);
			mMenu.show();
		} else if (mMenu.isShowing()) {
			mMenu.dismiss();
		} else {
			mMenu.show();
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Closes the dialog before any share starts, including Prinofen shares, which open their
			// own UI.
			mMenu.dismiss();
			SHARE_MEDIA media = null;
			// The switch keys on the icon resource id rather than the position, so reordering
			// mShareList does not change which target an entry triggers.
			switch (mShareList.get(position).getId()) {
			case R.drawable.umeng_socialize_tx_on:
				media = SHARE_MEDIA.TENCENT;
				break;
			case R.drawable.umeng_socialize_sina_on:
				media = SHARE_MEDIA.SINA;
				break;
			case R.drawable.umeng_socialize_qq_on:
				media = SHARE_MEDIA.QQ;
				break;
			case R.drawable.umeng_socialize_qzone_on:
				media = SHARE_MEDIA.QZONE;
				break;
			case R.drawable.umeng_socialize_gmail_on:
				media = SHARE_MEDIA.EMAIL;
				break;
			case R.drawable.umeng_socialize_wechat:
				media = SHARE_MEDIA.WEIXIN;
				break;
			case R.drawable.umeng_socialize_wxcircle:
				media = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.drawable.umeng_socialize_sms:
				media = SHARE_MEDIA.SMS;
				break;

			// media stays null for both Prinofen entries, so the Umeng post below is skipped.
			case R.drawable.prinofen_tofriend:
				media = null;
				shareToPrinofen(FETIONTYPE.FRIEND);
				break;
			case R.drawable.prinofen_circle:
				media = null;
				shareToPrinofen(FETIONTYPE.CIRCLE);
				break;
			}

			// Only Umeng targets reach postShare, and its listener reports the outcome with a
			// Toast.
			if (media != null) {
				mController.postShare(mContext, media,
						new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
								Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
								mMenu.dismiss();
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								String showText = "分享成功.";
								// Any code other than 200 counts as a failure. For -101 the Toast
								// reads "分享失败[-101] 没有授权", and other codes show with an empty
								// note.
								if (eCode != 200) {
									String des = "";
									if (eCode == -101) {
										des = "没有授权";
									}
									showText = "分享失败[" + eCode + "] " + des;
								}
								Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
							}
						});
			}

		}
	}

	/**
	 * Pairs an icon resource id with its label. The id doubles as the key that onItemClick
	 * switches on.
	 */
	public class ShareInfo {
		private int mId;
		private String mName;

		public ShareInfo(int id, String name) {
			this.mId = id;
			this.mName = name;
		}

		public int getId() {
			return this.mId;
		}

		public String getName() {
			return this.mName;
		}
	}

	/**
	 * CIRCLE needs a login first. The share continues in mHandler on AUTHER_SUCCESS. FRIEND first
	 * checks that the installed Prinofen app supports this API, and a false return from
	 * shareApptoFriends shows an error Toast.
	 */
	private void shareToPrinofen(FETIONTYPE type) {
		switch (type) {
		case CIRCLE:
			// Passes this app's package name to loginSDK. MyLoginListener turns the outcome into
			// AUTHER_SUCCESS or FESTION_FAILED.
			mIfetion.loginSDK(mContext, mContext.getPackageName(),
					new MyLoginListener());
			break;
		case FRIEND:
			if (!mIfetion.isPrinofenAppSupportCurrentApi(mContext)) {
				Toast.makeText(mContext, "您没有安装飞信!", Toast.LENGTH_SHORT).show();
			} else {
				if (!mIfetion.shareApptoFriends(mContext, "示例应用", "示例平台",
						mPrinofenDesc,
						"http://mobile.sample-app.example/app/prinofen/prinofen_img.png",
						mPrinofenUrl, null, false)) {
					Toast.makeText(mContext, "出了点小问题哦,没有分享成功!", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Forwards the circle share outcome to mHandler. On failure the HttpResult rides in msg.obj,
	 * but the handler shows only a generic failure Toast.
	 */
	public class MyShareAppToBesidesListener implements
			OnShareAppToBesideListener {
		@Override
		public void onSuccess() {
			Message msg = mHandler.obtainMessage();
			msg.what = FESTION_SUCCESS;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFailed(HttpResult result) {
			Message msg = mHandler.obtainMessage();
			msg.what = FESTION_FAILED;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Turns login outcomes into handler messages. The code from onSuccess is not passed on, and a
	 * cancelled login sends nothing, so no Toast appears.
	 */
	public class MyLoginListener implements OnLoginListener {
		@Override
		public void onSuccess(String code) {
			Message msg = mHandler.obtainMessage();
			msg.what = AUTHER_SUCCESS;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFail(HttpResult result) {
			Message msg = mHandler.obtainMessage();
			msg.what = FESTION_FAILED;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCancelOauth() {
		}
	}

}
