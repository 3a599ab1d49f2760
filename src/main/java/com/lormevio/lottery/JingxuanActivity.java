package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.HuodongData;
import com.lormevio.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 每日精选: the featured item that MainActivity hands over once a day (JUMP_JINGXUAN_DATA, an
 * activity-centre item, HuodongData): its title, picture and time; the button opens its page
 * (Utility.openPageUrl: an app page or a web page). Without an item there is nothing to show.
 */
public class JingxuanActivity extends BaseActivity implements View.OnClickListener {

	private HuodongData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object data = getIntent().getSerializableExtra(MainActivity.JUMP_JINGXUAN_DATA);
		if (!(data instanceof HuodongData)) {
			finish();
			return;
		}
		mData = (HuodongData) data;
		setContentView(R.layout.activity_jingxuan);
		((TextView) findViewById(R.id.jingxuan_title)).setText(mData.getTitle());
		((TextView) findViewById(R.id.jingxuan_time)).setText(mData.getTime());
		ImageLoader.getInstance().displayImage(mData.getImgUrl(),
				(ImageView) findViewById(R.id.iv_jingxuan_flag1));
		findViewById(R.id.iv_jingxuan_close).setOnClickListener(this);
		findViewById(R.id.btn_jingxuan_touzhu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_jingxuan_touzhu) {
			Utility.openPageUrl(this, mData.getUrl(), mData.getTitle());
		}
		finish();
	}
}
