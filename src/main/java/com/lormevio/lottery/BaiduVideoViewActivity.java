package com.lormevio.lottery;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the match video whose URI LiveAdapter puts as the intent's data, with the platform's
 * VideoView and its controls; an intent without data shows nothing and finishes.
 */
public class BaiduVideoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if (uri == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_video_view);
		VideoView video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(uri);
		video.start();
	}
}
