/*
 * Builds a scheduled thread pool whose threads come from the caller's factory, so one pool can run
 * both immediate and delayed work.
 */
package com.chen.lib.threadpool;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * 共用线程池: 核心线程数为处理器数的两倍加一, 既可立即执行也可定时执行任务<br>
 */
public class CommonThreadPoolExector extends ScheduledThreadPoolExecutor
{
	public CommonThreadPoolExector(ThreadFactory threadFactory)
	{
		// With RunTimeConstant.CURRENT_PROCESSOR_COUNT at 4, the pool keeps 9 core threads.
		super(RunTimeConstant.CURRENT_PROCESSOR_COUNT * 2 + 1, threadFactory);
	}
}
