/*
 * Loads the plan's row through RowMapsThread, and showDetail fills the screen from it. showDetail
 * also requests the initiator's record and rebuilds the extra menu from the row. One handler
 * receives every reply: the detail, the record, and the results of withdrawing and deleting. Taps
 * other than the title wait until the row has arrived. Joining checks the share count before
 * handing the amount to DingDanActivity, and a successful withdrawal reloads the row.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.data.FaqirenDetailData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.net.FaqirenHistoryRequest;
import com.lormevio.net.HidGidBidRequest;
import com.lormevio.net.HidGidRequest;
import com.lormevio.net.RowMapsThread;
import com.lormevio.ui.LormevioOptionMenu;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 合买方案详情: one group buy (extras key_detail_gid, key_detail_hid, key_detail_source 22 = just
 * started, 21 = just joined), loaded from /trade/detail.go. Shows the initiator, the lottery and
 * issue, the amount and shares, progress, guarantee, the bets or the rule of when they are shown,
 * the buyers and the initiator's record (FaqirenHistoryRequest); joins it with a number of shares
 * through DingDanActivity, and offers the extra menu,
 * the initiator's withdrawal of the plan (HidGidRequest) and the deletion of the user's buy record
 * (HidGidBidRequest).
 */
public class HemaiDetailActivity extends BaseActivity implements View.OnClickListener,
		LormevioOptionMenu.OptionMenuSelectedCallbak {

	/**
	 * Code passed to RowMapsThread and matched in the handler for the detail rows.
	 */
	private static final int MSG_DETAIL = 50;

	/** When the bets are shown (公开方式), by CreateHemaiActivity's gongkai type 0 to 3. */
	private static final String[] GONGKAI_RULES = { "完全公开", "截止后公开", "跟单公开", "截止后跟单公开" };

	/**
	 * 详情页右上角的扩展菜单， 值：排列顺序，菜单文字（唯一）
	 */
	public enum HemaiExtraMenu {
		/**
		 * mIdx fixes the menu order whatever order the items are added in. The descriptions must
		 * be distinct, because getMenuByDesc matches on them.
		 */
		PeiduiXiangqing(0, "配对详情"), ChupiaoMingxi(1, "出票明细"), ShanchuJilu(2, "删除订单"), CopyHid(3,
				"复制编号");
		private int mIdx;
		private String mDesc;

		HemaiExtraMenu(int idx, String desc) {
			this.mIdx = idx;
			this.mDesc = desc;
		}

		public int getIdx() {
			return mIdx;
		}

		public String getDesc() {
			return mDesc;
		}

		/**
		 * 根据菜单文字获取菜单项，找不到时返回null
		 */
		public static HemaiExtraMenu getMenuByDesc(String desc) {
			// Linear search by text; an unknown text gives null.
			for (HemaiExtraMenu menu : HemaiExtraMenu.values()) {
				if (menu.mDesc.equals(desc)) {
					return menu;
				}
			}
			return null;
		}
	}

	private String mGid;
	private String mHid;
	private HashMap<String, String> mDetail;
	private LormevioOptionMenu mMenu;
	private ArrayList<HemaiExtraMenu> mMenus = new ArrayList<HemaiExtraMenu>();
	private RowMapsThread mThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL:
				// Only the first row is used; an empty answer leaves the screen as it was.
				ArrayList<HashMap<String, String>> rows = (ArrayList<HashMap<String, String>>) msg.obj;
				if (!rows.isEmpty()) {
					showDetail(rows.get(0));
				}
				break;
			case 0:
				FaqirenDetailData faqiren = (FaqirenDetailData) msg.obj;
				setText(R.id.hemai_detail_fadanlev, "历史战绩：中奖" + faqiren.getWinTimes() + "次，累计中奖"
						+ faqiren.getTwMoney() + "元");
				break;
			// After a withdrawal the row is loaded again, so the screen shows the new state.
			case 22:
				showToast("撤单成功");
				loadData();
				break;
			// After the buy record is deleted, the screen closes.
			case 104:
				showToast("删除成功");
				finish();
				break;
			case 1:
			case 2:
			// These codes carry an error text, or nothing, in which case the load-failure string
			// shows.
			case 65:
			case 105:
				showToast(msg.obj == null ? getString(R.string.error_loaddatafailed) : msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemai_detail);
		mGid = getIntent().getStringExtra(DingdanDetailActivity.DINGDAN_DETAIL_GID);
		mHid = getIntent().getStringExtra(DingdanDetailActivity.DINGDAN_DETAIL_HID);
		int source = getIntent().getIntExtra(DingdanDetailActivity.DINGDAN_DETAIL_SOURCE, 0);
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText("合买详情");
		title.setOnClickListener(this);
		TextView more = (TextView) findViewById(R.id.label_right);
		more.setText("更多");
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(this);
		// 22 is a just-started plan and 21 a just-joined one; other sources show no banner.
		if (source == 22 || source == 21) {
			TextView success = (TextView) findViewById(R.id.hemai_detail_success_msg);
			success.setText(source == 22 ? "合买发起成功" : "认购成功");
			success.setVisibility(View.VISIBLE);
		}
		for (int id : new int[] { R.id.hemai_detail_fadanren, R.id.hemai_detail_fadanlev,
				R.id.hemai_detail_open, R.id.hemai_detail_canyu, R.id.hemai_detail_confirm }) {
			findViewById(id).setOnClickListener(this);
		}
		// The menu starts empty and gets its entries in showDetail once the row is known.
		mMenu = new LormevioOptionMenu(this, new String[0], this);
		loadData();
	}

	private void loadData() {
		// A new load starts only when none is running, so reloads do not overlap.
		if (mThread == null || !mThread.isRunning()) {
			mThread = new RowMapsThread(this, mHandler,
					AppConfig.getInstance(this).getTradeDetailUrl() + mGid, MSG_DETAIL, "gid", mGid, "hid", mHid);
			mThread.start();
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private String value(String name) {
		// Missing keys read as empty strings, so absent fields print blank.
		String value = mDetail.get(name);
		return value == null ? "" : value;
	}

	private void showDetail(HashMap<String, String> detail) {
		mDetail = detail;
		setText(R.id.hemai_detail_fadanren, "发起人：" + value("nickid"));
		setText(R.id.hemai_detail_lotterymsg, LotteryLookup.getTypeName(mGid) + "  第" + value("pid") + "期");
		setText(R.id.hemai_detail_msg, "方案金额" + value("money") + "元，共" + value("nums") + "份，每份"
				+ sharePrice() + "元");
		((ProgressBar) findViewById(R.id.hm_item_progerss)).setProgress(toInt(value("jindu")));
		setText(R.id.hemai_detail_jindu, "进度" + value("jindu") + "%  剩余" + value("lnum") + "份  保底"
				+ value("baodi") + "份");
		setText(R.id.hemai_detail_xuanyan, "宣言：" + value("content"));
		// An unparsable gongkai, or one outside 0 to 3, falls back to 0 (完全公开). When the row has
		// bets (code), the link to them replaces the rule text.
		int gongkai = toInt(value("gongkai"));
		setText(R.id.hemai_detail_open, !TextUtils.isEmpty(value("code")) ? "查看投注内容"
				: GONGKAI_RULES[gongkai >= 0 && gongkai < GONGKAI_RULES.length ? gongkai : 0]);
		setText(R.id.hemai_detail_canyu, value("pnum") + "人参与，查看认购记录");
		setText(R.id.hemai_detail_bianhao, "方案编号：" + mHid);
		// The initiator's record is requested on every detail load; the handler's case 0 shows it.
		new FaqirenHistoryRequest(this, mHandler, AppConfig.getInstance(this).getQtuserUrl(), mGid, value("nickid"))
				.execute();

		// The menu is rebuilt on each load: copying the number always, and ticket details and
		// deletion only when the row has the user's buy (bid).
		mMenus.clear();
		mMenus.add(HemaiExtraMenu.CopyHid);
		if (!TextUtils.isEmpty(value("bid"))) {
			mMenus.add(HemaiExtraMenu.ChupiaoMingxi);
			mMenus.add(HemaiExtraMenu.ShanchuJilu);
		}
		// Sorting by index gives 出票明细, 删除订单, 复制编号 whatever the order they were added in.
		Collections.sort(mMenus, new Comparator<HemaiExtraMenu>() {
			@Override
			public int compare(HemaiExtraMenu item1, HemaiExtraMenu item2) {
				return item1.getIdx() - item2.getIdx();
			}
		});
		ArrayList<String> entries = new ArrayList<String>();
		for (HemaiExtraMenu menu : mMenus) {
			entries.add(menu.getDesc());
		}
		// The withdraw entry is appended after the sorted items, and only for the plan's owner
		// (owner "1").
		if ("1".equals(value("owner"))) {
			entries.add(CANCEL);
		}
		mMenu.resetData(entries.toArray(new String[entries.size()]));
	}

	/**
	 * Not part of HemaiExtraMenu, so onOptionMenuSelected handles it before the enum lookup.
	 */
	private static final String CANCEL = "撤销方案";

	private int sharePrice() {
		int nums = toInt(value("nums"));
		// Integer division per share; with no share count the price is 1. Example: money 100 and
		// nums 50 give 2; money 100 and nums 30 give 3.
		return nums > 0 ? toInt(value("money")) / nums : 1;
	}

	private static int toInt(String value) {
		try {
			// Parsing as a float accepts values such as "12.00" and truncates toward zero; null or
			// non-numbers give 0.
			return (int) Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Checks the number of shares to buy: null when they may be bought, else the message that
	 * tells why not.
	 */
	static String checkShares(String input, int left) {
		int shares = toInt(input);
		// Zero, negative or unparsable input (all 0 after toInt) asks for a count, and more than
		// left is refused. Example: input "3" with left 2 gives the over-limit message.
		if (shares <= 0) {
			return "请输入认购份数";
		}
		if (shares > left) {
			return "认购份数不能超过剩余份数" + left + "份";
		}
		return null;
	}

	private void join() {
		// No stored token means no login, so the user is sent to log in instead.
		if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
			showToast("请先登录");
			Intent login = new Intent(this, LoginActivity.class);
			login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(login);
			return;
		}
		String input = ((EditText) findViewById(R.id.hemai_detail_canyunum)).getText().toString();
		String error = checkShares(input, toInt(value("lnum")));
		if (error != null) {
			showToast(error);
			return;
		}
		Intent intent = new Intent(this, DingDanActivity.class);
		intent.putExtra(DingDanActivity.DINGDAN_SOURCE, 23);
		intent.putExtra("key_hemai_join_gid", mGid);
		intent.putExtra("key_hemai_join_hid", mHid);
		// The amount is shares times the share price, e.g. 3 shares at 2 give 6.
		intent.putExtra("key_hemai_join_rengou", toInt(input) * sharePrice());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.label_center) {
			finish();
			return;
		}
		// Until the row has loaded, every tap but the title is ignored, since the targets need its
		// fields.
		if (mDetail == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.label_right:
			mMenu.showMenu(v);
			return;
		case R.id.hemai_detail_confirm:
			join();
			return;
		case R.id.hemai_detail_fadanren:
		case R.id.hemai_detail_fadanlev:
			intent.setClass(this, v.getId() == R.id.hemai_detail_fadanren ? FaqirenNowHemaiActivity.class
					: FaqirenHistoryActivity.class);
			intent.putExtra("intent_user", value("nickid"));
			intent.putExtra("intent_gid", mGid);
			break;
		case R.id.hemai_detail_open:
			// Without bets in the row, the text is only the disclosure rule and the tap does
			// nothing.
			if (TextUtils.isEmpty(value("code"))) {
				return;
			}
			intent.setClass(this, HemaiCodeDetailActivity.class);
			intent.putExtra(HemaiCodeDetailActivity.HEMAI_CODE_GID, mGid);
			intent.putExtra(HemaiCodeDetailActivity.HEMAI_CODE_CONTENT, value("code"));
			intent.putExtra(HemaiCodeDetailActivity.HEMAI_CODE_QI, value("pid"));
			intent.putExtra(HemaiCodeDetailActivity.HEMAI_CODE_MULTIPLE, value("multiple"));
			intent.putExtra(HemaiCodeDetailActivity.HEMAI_CODE_KAIJIANG, value("kjcode"));
			break;
		case R.id.hemai_detail_canyu:
			intent.setClass(this, HMMyrengouActivity.class);
			intent.putExtra(HMMyrengouActivity.MYRENGOU_INFO, value("rengou"));
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onOptionMenuSelected(int position) {
		// The menu's current entries give the text at the tapped position, and that text picks the
		// action.
		String desc = mMenu.getCategories()[position];
		if (CANCEL.equals(desc)) {
			// The handler's case 22 reports the withdrawal and reloads the detail.
			new HidGidRequest(this, mHandler, AppConfig.getInstance(this).getPcancelUrl(), mGid, mHid).execute();
			return;
		}
		switch (HemaiExtraMenu.getMenuByDesc(desc)) {
		case CopyHid:
			Utility.copyToClipboard(mHid, this);
			break;
		case ChupiaoMingxi:
			Intent chupiao = new Intent(this, ChupiaoMingxiActivity.class);
			chupiao.putExtra(DingdanDetailActivity.DINGDAN_DETAIL_GID, mGid);
			chupiao.putExtra(DingdanDetailActivity.DINGDAN_DETAIL_HID, mHid);
			startActivity(chupiao);
			break;
		case ShanchuJilu:
			// Deletion sends the row's bid; the handler's case 104 then closes the screen.
			new HidGidBidRequest(this, mHandler, AppConfig.getInstance(this).getHideBuyRecordUrl(), mGid, mHid,
					value("bid")).execute();
			break;
		default:
			break;
		}
	}
}
