package com.lormevio.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Image downloader for the shared ImageLoader with its own connect and read timeouts, in
 * milliseconds.
 */
public class TimeoutImageDownloader extends BaseImageDownloader {

    public TimeoutImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}
