/*
 * Holds one shared pair of executors for background work. submit runs one-off tasks on a fixed
 * pool of three threads. schedulePeriodic runs repeating tasks on a single scheduler thread.
 */
package com.lormevio.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 请求任务的发起者
 */
public class RequestExecutor {
	/**
	 * With three threads, any further tasks wait in the pool's queue until a thread is free.
	 */
	private ExecutorService pool;
	/**
	 * A single thread means periodic tasks never overlap one another, but a slow run delays the
	 * next.
	 */
	private ScheduledExecutorService scheduler;
	private static RequestExecutor instance;
	/**
	 * 单例
	 */
	public static RequestExecutor getInstance(){
		if(instance==null){
			synchronized (RequestExecutor.class) {
				// The null check is repeated inside the lock so that two threads racing on the
				// first call do not each create an instance.
				if(instance==null){
					instance = new RequestExecutor();
				}
			}
		}
		return instance;
	}
	
	private RequestExecutor(){
		scheduler = Executors.newSingleThreadScheduledExecutor();
		pool = Executors.newFixedThreadPool(3);
	}
	/**
	 * 提交任务到线程池
	 */
	public Future submit(Runnable runnable){
		return pool.submit(runnable);
	}
	/**
	 * 提交任务，每次执行的间隔以秒为单位
	 */
	public ScheduledFuture schedulePeriodic(Runnable runnable,long initalDelay,long delay){
		// The rate is fixed from start times: a delay of 5 and a period of 10 run at 5 s, 15 s, 25
		// s and so on. If a run throws, its later runs stop.
		return scheduler.scheduleAtFixedRate(runnable, initalDelay, delay, TimeUnit.SECONDS);
	}
}
