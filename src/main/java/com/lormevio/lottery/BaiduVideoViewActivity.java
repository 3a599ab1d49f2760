package com.lormevio.lottery;

/**
 * 视频直播：用百度播放器播放 Intent 数据中的视频地址
 */
public class BaiduVideoViewActivity extends BaseActivity {

	// The screen itself comes with the issue of its job.
}
