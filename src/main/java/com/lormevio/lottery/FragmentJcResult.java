package com.lormevio.lottery;

import android.view.View;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.PageParams;

import java.util.ArrayList;

/**
 * 竞彩订单详情里的投注内容列表（对阵、单关、奖金优化）<br/>
 * The host hands it the data through the update methods; the list shows what was handed last.
 */
public class FragmentJcResult extends BaseFragment {

	private String mGid;
	/** 查看比分，没有比分直播的彩种为null */
	private View.OnClickListener mZhiboClicker;

	private final ArrayList<DingDanFBDetailInfo> mMatches = new ArrayList<DingDanFBDetailInfo>();
	private boolean mIsDanguan;
	private boolean mIsJingcai2X1;
	private boolean mIsYczs;

	/** 奖金优化的组合 */
	private final ArrayList<PageParams> mJjyhList = new ArrayList<PageParams>();
	private boolean mHasZeroCombination;
	private boolean mIsJjyh;

	/** 过关方式 */
	private String mGuoguan;
	/** 总倍数 */
	private String mTotalBei;

	// The list itself comes with the issue of its job.

	public void initView(String gid, View.OnClickListener zhiboClicker) {
		mGid = gid;
		mZhiboClicker = zhiboClicker;
	}

	/**
	 * 单关的投注内容
	 */
	public void updateDanguanList(ArrayList<DingDanFBDetailInfo> list) {
		mIsDanguan = true;
		mMatches.clear();
		mMatches.addAll(list);
	}

	/**
	 * 过关的对阵
	 */
	public void updateDuizhenList(ArrayList<DingDanFBDetailInfo> list, boolean isJingcai2X1, boolean isYczs) {
		mIsDanguan = false;
		mIsJingcai2X1 = isJingcai2X1;
		mIsYczs = isYczs;
		mMatches.clear();
		mMatches.addAll(list);
	}

	/**
	 * 奖金优化的组合
	 */
	public void updateJJYHList(ArrayList<PageParams> list, boolean hasZeroCombination) {
		mIsJjyh = true;
		mHasZeroCombination = hasZeroCombination;
		mJjyhList.clear();
		mJjyhList.addAll(list);
	}

	public void updateGuoguanMsg(String guoguan, String totalBei, boolean isYczs, boolean isJjyh) {
		mGuoguan = guoguan;
		mTotalBei = totalBei;
		mIsYczs = isYczs;
		mIsJjyh = isJjyh;
	}
}
