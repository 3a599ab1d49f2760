/*
 * Eleven-choose-five betting screen (types 54, 56, 57) on the number-lottery base. It supplies the
 * default type, the twelve play names, the buy page and the rules page, and maps play names to
 * menu positions. Each incoming intent rewrites the public static edit-a-bet fields that the buy
 * page reads. The static pager reference lets other code ask which page is showing.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lormevio.data.LotteryLookup;

/**
 * 十一选五投注主界面（54、56、57）
 */
public class ElevenFiveActivity extends NumberLotteryActivity {

	/** The screen's pager; page 0 is the buy page. */
	private static ViewPager mViewPager;

	/** 当前期号的显示文字（期号后两位加“期”），由投注页设置 */
	public static String mCurrentPid;
	/** 从投注列表返回修改一注 */
	public static boolean isFromTozhu = false;
	/** 被修改的投注记录id，-1表示没有 */
	public static int mOldId = -1;
	/** 被修改的那注号码 */
	public static String mRed;

	/**
	 * 十一选五的玩法类型，值：位置（从0开始）
	 */
	public enum PlayType {
		/**
		 * Each position equals the constant's ordinal (0 to 11 in declaration order), which
		 * onPlaySelected relies on when it indexes values() by position.
		 */
		renxuan2(0), renxuan3(1), renxuan4(2), renxuan5(3), renxuan6(4), renxuan7(5), renxuan8(6),
		qian1(7), qian2(8), qian3(9), qian2zuxuan(10), qian3zuxuan(11);
		private int mPos;

		PlayType(int pos) {
			this.mPos = pos;
		}

		public int getPos() {
			return mPos;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static so getCurrentPosition works without an instance; it holds the pager of the most
		// recently created screen.
		mViewPager = mPager;
	}

	@Override
	protected String defaultType() {
		return "54";
	}

	@Override
	protected String[] playNames() {
		// Names come in declaration order, so names[i] is the play at position i.
		PlayType[] types = PlayType.values();
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = LotteryLookup.getTypeNameAlt(types[i].name());
		}
		return names;
	}

	/** As the buy page reads key_play_type: an unknown one is 任选八. */
	@Override
	protected int playPos(String playType) {
		try {
			return PlayType.valueOf(playType).getPos();
		} catch (Exception e) {
			return PlayType.renxuan8.getPos();
		}
	}

	@Override
	protected Fragment createBuyPage() {
		return new EfBuyCenterFragment();
	}

	@Override
	protected void onPlaySelected(int pos) {
		((EfBuyCenterFragment) mBuyPage).setPlayType(PlayType.values()[pos]);
	}

	@Override
	protected String rulesUrl() {
		return "http://www.lottery.example/mbhtml/lotteryrules/115.html";
	}

	@Override
	protected void readBetExtras(Intent intent) {
		handleIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Overwrites the static touzhu fields on every intent, as the buy page reads them.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Absent extras reset the fields to false, -1 and null, so a plain launch clears an
			// earlier edit request.
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);
			mRed = intent.getStringExtra("key_redball");
		}
	}

	/**
	 * 获取viewPage所处当前位置
	 * 
	 * @return 返回位置，0为投注页；界面还没有建立时也是0
	 */
	public static int getCurrentPosition() {
		if (mViewPager == null) {
			return 0;
		}
		return mViewPager.getCurrentItem();
	}
}
