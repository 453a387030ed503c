/*
 * Runs tasks right away or after a delay in milliseconds, through a replaceable IThreadPool. In
 * the default pool, the scheduled executor only dispatches: each task it fires starts a new
 * thread, and that thread runs the caller's runnable.
 */
package org.velreren.video.router.utils;

import android.support.annotation.Keep;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class ThreadUtils {

	private static IThreadPool sThreadPool = new DefaultThreadPool();

	private ThreadUtils() {
	}

	public static void execute(Runnable runnable, String name) {
		sThreadPool.execute(runnable, name);
	}

	public static void setThreadPool(IThreadPool threadPool) {
		if (threadPool != null) {
			sThreadPool = threadPool;
		}
	}

	public static void execute(Runnable runnable, long delay, String name) {
		sThreadPool.execute(runnable, delay, name);
	}

	@Keep
	public interface IThreadPool {

		void execute(Runnable runnable, String name);

		void execute(Runnable runnable, long delay, String name);
	}

	@Keep
	public static class DefaultThreadPool implements IThreadPool {

		/**
		 * Numbers threads from 1, giving names like DefaultThreadPool#1 and DefaultThreadPool#2.
		 * It is atomic because the factory can be called from several threads.
		 */
		private final AtomicInteger index = new AtomicInteger(1);
		private final ScheduledThreadPoolExecutor mExecutor = new ScheduledThreadPoolExecutor(0,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable runnable) {
						return new Thread(runnable, "DefaultThreadPool#" + index.getAndIncrement());
					}
				}, new RejectedExecutionHandler() {
			// A rejected task is not run. The only trace is a warning, which shows only when
			// LogUtils debug is on.
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
				LogUtils.w("DefaultThreadPool", "rejectedExecution");
			}
		});

		@Override
		public void execute(Runnable runnable, String name) {
			mExecutor.execute(onNewThread(runnable));
		}

		@Override
		public void execute(Runnable runnable, long delay, String name) {
			mExecutor.schedule(onNewThread(runnable), delay, TimeUnit.MILLISECONDS);
		}

		/**
		 * The dispatching thread and the thread that runs the task come from the same factory, so
		 * both take numbers from index.
		 */
		private Runnable onNewThread(final Runnable runnable) {
			return new Runnable() {
				@Override
				public void run() {
					mExecutor.getThreadFactory().newThread(runnable).start();
				}
			};
		}
	}
}
