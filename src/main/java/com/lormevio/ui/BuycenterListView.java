package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lormevio.lottery.R;

/**
 * The buy-centre list. Its first header is the banner (R.layout.buycenter_banner), which the
 * fragment fills and which stays hidden until banners have loaded.
 */
public class BuycenterListView extends ListView {

	private final View mBannerView;

	public BuycenterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBannerView = LayoutInflater.from(context).inflate(R.layout.buycenter_banner, this, false);
		addHeaderView(mBannerView);
	}

	public View getBannerView() {
		return mBannerView;
	}

	/**
	 * Shows the banner pager when banners are there to show, hides it otherwise.
	 */
	public void setBannerLoadOk(boolean ok) {
		mBannerView.findViewById(R.id.bannerContainer).setVisibility(ok ? VISIBLE : GONE);
	}
}
