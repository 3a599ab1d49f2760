/*
 * Keeps a shared list of LotteryTextSwitcher views and, while started, runs a background thread
 * that asks each one to change its text every interval milliseconds. addSwitcher skips a tagged
 * switcher whose tag is already listed, and removeSwitchersByGroup and clear shrink the list.
 * start2 launches the refresh thread only when none is running, and stop sets a flag that the
 * thread checks once per cycle. The thread also ends by itself when it finds the list empty, so
 * start2 must be called again after new switchers are added.
 */
package com.lormevio.lottery;

import android.text.TextUtils;

import com.lormevio.ui.LotteryTextSwitcher;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文本跟换管理器
 * 
 */
public class TextSwitcherManager {
	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static TextSwitcherManager instance;

	/**
	 * Milliseconds the refresh thread sleeps between rounds, so each switcher changes text about
	 * every 3 seconds.
	 */
	private int interval = 3000;
	/** 集合必须是线程安全的 */
	private List<LotteryTextSwitcher> switchers;

	/**
	 * Set by stop, and by the refresh thread when the list is empty; cleared by start2.
	 */
	private AtomicBoolean stopRequested;
	/**
	 * True while a RefreshThread is inside run; start2 reads it so that a second thread is not
	 * started.
	 */
	private AtomicBoolean running;

	public TextSwitcherManager() {
		switchers = new CopyOnWriteArrayList<LotteryTextSwitcher>();
		stopRequested = new AtomicBoolean(false);
		running = new AtomicBoolean(false);
	}

	public static synchronized TextSwitcherManager getInstance() {
		if (instance == null) {
			instance = new TextSwitcherManager();
		}
		return instance;
	}

	/**
	 * Untagged switchers are always appended, so the same view can be listed twice; a tagged one
	 * is appended only if no listed switcher has an equal tag. Tags are cast to String, so a tag
	 * of another type throws ClassCastException.
	 */
	public void addSwitcher(LotteryTextSwitcher switcher) {
		String tag = (String) switcher.getTag();
		if (TextUtils.isEmpty(tag)) {
			switchers.add(switcher);
		} else {
			Iterator<LotteryTextSwitcher> it = switchers.iterator();
			boolean exist = false;
			while (it.hasNext()) {
				LotteryTextSwitcher s = it.next();
				String toToo = (String) s.getTag();
				if (tag.equals(toToo)) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				switchers.add(switcher);
			}

		}
	}

	/**
	 * Each group name is matched against a fixed set of three tags; untagged switchers are
	 * skipped, and group names other than the two handled match nothing.
	 */
	public synchronized void removeSwitchersByGroup(String groupName) {
		Iterator<LotteryTextSwitcher> it = switchers.iterator();
		while (it.hasNext()) {
			LotteryTextSwitcher s = it.next();
			String toToo = (String) s.getTag();
			if (!TextUtils.isEmpty(toToo)) {
				if ("10001".equals(groupName)) {
					if (toToo.equals("06") || toToo.equals("09")
							|| toToo.equals("08")) {
						it.remove();
					}
				} else if ("10002".equals(groupName)) {
					if (toToo.equals("54") || toToo.equals("57")
							|| toToo.equals("56")) {
						it.remove();
					}
				}
			}

		}
	}

	public synchronized void clear() {
		switchers.clear();
	}

	/**
	 * Clearing the flag first means a thread still sleeping after stop keeps looping instead of
	 * exiting, which is why no second thread is needed in that case.
	 */
	public synchronized void start2() {
		stopRequested.set(false);
		if (!running.get()) {
			new RefreshThread().start();
		}
	}

	/**
	 * Does not interrupt the thread; it exits after its current sleep finishes.
	 */
	public void stop() {
		stopRequested.set(true);
	}

	public boolean isRunning() {
		return running.get();
	}

	/**
	 * 刷新视图
	 */
	private class RefreshThread extends Thread {
		@Override
		public void run() {
			running.set(true);
			while (!stopRequested.get()) {
				// An empty list ends the thread and leaves stopRequested set.
				if (switchers.size() == 0) {
					stopRequested.set(true);
					break;
				}

				for (final LotteryTextSwitcher switcher : switchers) {
					// changeText is posted to the view's own thread because Android views may only
					// be changed from the UI thread.
					switcher.post(new Runnable() {
						@Override
						public void run() {
							switcher.changeText();
						}
					});
				}

				try {
					// An interrupt is only logged; the loop continues until stopRequested is set.
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			running.set(false);
		}
	}
}
