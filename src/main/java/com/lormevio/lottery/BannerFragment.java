/*
 * Shows one banner image inside a pager and opens the banner's link when it is tapped. The page
 * position comes from the argument bundle, and the banner list is either passed in by newInstance
 * or loaded from BannerControl when none was given. Taps on three known links also send an
 * analytics event before the page is opened.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.data.BannerInfo;
import com.lormevio.database.BannerControl;
import com.lormevio.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BannerFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private static final boolean DEBUG = false;
	private static final String TAG = "BannerFragment";
	private int position;

	private static final String URL_DLT = "http://mobile.lottery.example/news/appgonggao/2014050596272.html";
	private static final String URL_WX = "http://mobile.lottery.example/news/appgonggao/2014062598588.html";
	private static final String URL_JC = "http://mobile.lottery.example/mbhtml/huodong/sjb2.html";
	public static final String SHARED_FILE_NAME = "AppStartInfo";
	private ArrayList<BannerInfo> datas;
	
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSp;
	/**
	 * Used when the system recreates the fragment. The empty bundle keeps getArguments non-null,
	 * so position reads as 0 and the banner list is loaded in onCreateView.
	 */
	public BannerFragment() {
		setArguments(new Bundle());
	}

	/**
	 * pos is not stored here. The position comes from the argument bundle that newInstance sets.
	 */
	public BannerFragment(int pos, ArrayList<BannerInfo> datas) {
		this.datas = datas;
		mCacheOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	public static BannerFragment newInstance( int position,ArrayList<BannerInfo> datas) {
		BannerFragment f = new BannerFragment(position, datas);
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key yields 0.
		position = getArguments().getInt(ARG_POSITION);
	}
	private BannerInfo mBanner;
	DisplayImageOptions mCacheOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(datas == null){
			datas = BannerControl.getInstance(getActivity()).getBanners();
		}
		// The position wraps around the list: position 7 with 3 banners picks index 1. An empty or
		// missing list gives a blank BannerInfo instead of throwing.
		if(datas != null && datas.size() != 0){
			mBanner = datas.get(position % datas.size());
		}else{
			mBanner = new BannerInfo();
		}
		ImageView v = (ImageView) inflater.inflate(R.layout.banner_item,
				container, false);
		// The banner's title field is what is passed to the image loader as the image address.
		String url = mBanner.getBannerTitle();
		ImageLoader.getInstance().displayImage(url, v, mCacheOptions);
		final String tab = mBanner.getBannerTarget();
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored when the banner has no link. The link is passed to openPageUrl
				// together with the banner's target.
				if (!TextUtils.isEmpty(mBanner.getBannerUrl())) {
					if (URL_WX.equals(mBanner.getBannerUrl())) {
						MobclickAgent.onEvent(getActivity(), "10005");
					} else if (URL_JC.equals(mBanner.getBannerUrl())) {
						MobclickAgent.onEvent(getActivity(), "10006");
					} else if (URL_DLT.equals(mBanner.getBannerUrl())) {
						MobclickAgent.onEvent(getActivity(), "10007");
					}
					Utility.openPageUrl(getActivity(), mBanner.getBannerUrl(), tab);
				}
			}
		});
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
