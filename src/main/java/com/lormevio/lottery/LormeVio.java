/*
 * Application class that, when the process starts, initializes the Frontia library and configures
 * the shared ImageLoader singleton.
 */
package com.lormevio.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.baidu.frontia.FrontiaApplication;
import com.lormevio.utils.TimeoutImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class LormeVio extends MultiDexApplication {

	public static final boolean GLOBAL_DEBUG = false;
	private static final boolean DEBUG = false;
	private static final String TAG = "LormeVio";
	/**
	 * Memory cache limit in bytes, 1024 * 1024 * 6 = 6,291,456, used for both the cache instance
	 * and the memory cache size.
	 */
	private static final int MAX_CACHE = 1024 * 1024 * 6; // 6M
	/**
	 * Disk cache size in bytes, 1024 * 1024 * 50 = 52,428,800.
	 */
	private static final int MAX_DISK_CACHE = 1024 * 1024 * 50;// 50M
	/**
	 * Passed both as the loader's thread pool size and as its thread priority.
	 */
	private static final int MAX_THREAD = 3;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();

		FrontiaApplication.initFrontiaApplication(this);

		initImageLoader(this);
		
		initOpenIM();
		
	}

	private void initOpenIM() {
		
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	private static void initImageLoader(Context context) {
		// 图片加载器的线程、内存缓存、磁盘缓存和下载器配置
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		// LIFO ordering makes the most recently queued image task run first; downloads go through
		// TimeoutImageDownloader, built with the values 15000 and 60000.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(MAX_THREAD)
				.threadPriority(MAX_THREAD)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(MAX_CACHE))
				.memoryCacheSize(MAX_CACHE)
				.discCacheSize(MAX_DISK_CACHE)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(
						new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new TimeoutImageDownloader(context, 15000, 60000));

		// Runs in onCreate, so the singleton is configured before any screen asks it to display an
		// image.
		ImageLoader.getInstance().init(config.build());
	}
}
