/*
 * Lazily builds and hands out two process-wide executors: a scheduled executor whose threads run
 * at minimum priority, and a fixed pool with one thread per available processor. Both getters use
 * double-checked locking on the class monitor, and the volatile fields make sure a thread that
 * skips the lock still sees a fully built executor. shutDownAllPools shuts down both and clears
 * the fields, so a later getter call creates a fresh executor instead of returning a stopped one.
 */
package com.chen.lib.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class CommonThreadPoolFactory
{
	private static volatile ScheduledExecutorService threadPoolExecutor;
	private static volatile ExecutorService fixedExecutor;

	/**
	 * 获取共用的一个线程池控制器<br>
	 */
	public static final ScheduledExecutorService getDefaultExecutor()
	{

		// The unlocked check avoids taking the class lock on every call once the executor exists.
		if (threadPoolExecutor == null)
		{
			synchronized (CommonThreadPoolFactory.class)
			{
				// Checked again under the lock because two threads can both pass the first check,
				// and only the first should create the executor.
				if (threadPoolExecutor == null)
				{
					ThreadFactory sThreadFactory = new ThreadFactory()
					{
						@Override
						public Thread newThread(Runnable r)
						{
							Thread t = new Thread(r);
							// Every thread this factory makes runs at minimum priority, so
							// default-executor work yields to other threads.
							t.setPriority(Thread.MIN_PRIORITY);
							return t;
						}
					};
					threadPoolExecutor = new CommonThreadPoolExector(sThreadFactory);
				}
			}
		}
		return threadPoolExecutor;

	}

	/**
	 * 获取共用的固定大小线程池(每个处理器一个线程)<br>
	 */
	public static final ExecutorService getFixedExecutor()
	{
		if (fixedExecutor == null)
		{
			synchronized (CommonThreadPoolFactory.class)
			{
				if (fixedExecutor == null)
				{
					fixedExecutor = Executors.newFixedThreadPool(RunTimeConstant.CURRENT_PROCESSOR_COUNT);
				}
			}
		}
		return fixedExecutor;
	}

	/**
	 * 关闭线程池<br>
	 * <br>
	 * 关闭后原来已经缓存了没有执行的任务即不再执行了<br>
	 * 默认会好放弃对原来的引用<br>
	 */
	public static void shutDownAllPools()
	{

		if (threadPoolExecutor != null)
		{
			threadPoolExecutor.shutdown();
			// Clearing the field lets the next getDefaultExecutor call build a new executor rather
			// than hand back the shut-down one.
			threadPoolExecutor = null;
		}
		if (fixedExecutor != null)
		{
			fixedExecutor.shutdown();
			fixedExecutor = null;
		}

	}


}
