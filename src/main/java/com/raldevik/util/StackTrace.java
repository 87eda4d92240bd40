package com.raldevik.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text.
 */
public final class StackTrace
{
	private StackTrace()
	{
	}

	/**
	 * @return the calling thread's current stack
	 */
	public static String getStackTrace()
	{
		return getStackTrace(new Throwable("Stack trace of thread " + Thread.currentThread().getName()));
	}

	/**
	 * @return what printStackTrace prints for t, causes included
	 */
	public static String getStackTrace(Throwable t)
	{
		if (t == null)
		{
			return "null";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
