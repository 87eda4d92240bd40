package com.raldevik.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Calls callbacks again and again at an interval, on one background (daemon) thread named after
 * the scheduler.
 */
public class CallbackScheduler
{
	/**
	 * What the scheduler calls.
	 */
	public interface Callback
	{
		/**
		 * Called once each interval.
		 *
		 * @param arg the argument given to schedule
		 */
		void onInterval(Object arg);
	}

	/**
	 * Base class for callbacks.
	 */
	public abstract static class CallbackBase
	{
	}

	/**
	 * A scheduled piece of work that can be cancelled.
	 */
	public interface Task
	{
		/**
		 * Stops further calls; a call already running completes.
		 */
		void cancel();
	}

	/**
	 * A callback scheduled at an interval, as schedule returns it.
	 */
	public interface Interval extends Task
	{
	}

	private final ScheduledThreadPoolExecutor _executor;

	/**
	 * @param name the name of the scheduler's thread
	 */
	public CallbackScheduler(final String name)
	{
		_executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		});
		_executor.setRemoveOnCancelPolicy(true);
	}

	/**
	 * Calls cb.onInterval(arg) first after intervalMillis, then again intervalMillis after each
	 * call ends, until the returned Interval or the scheduler is cancelled or a call throws.
	 *
	 * @param cb the callback
	 * @param arg what the callback gets
	 * @param intervalMillis the time between calls, in milliseconds
	 * @return the handle that cancels this callback alone
	 */
	public Interval schedule(final Callback cb, final Object arg, long intervalMillis)
	{
		Assert.isNotNull(cb, "callback");
		final ScheduledFuture future = _executor.scheduleWithFixedDelay(new Runnable()
		{
			public void run()
			{
				cb.onInterval(arg);
			}
		}, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
		return new Interval()
		{
			public void cancel()
			{
				future.cancel(false);
			}
		};
	}

	/**
	 * Cancels every scheduled callback and ends the scheduler's thread.
	 */
	public void cancel()
	{
		_executor.shutdownNow();
	}
}
