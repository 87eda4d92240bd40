package com.raldevik.util;

/**
 * Helpers about objects and the platform the code runs on.
 */
public final class ObjectUtil
{
	private ObjectUtil()
	{
	}

	/**
	 * @return whether the code runs on .NET; always false on Java
	 */
	public static boolean isDotNet()
	{
		return false;
	}

	/**
	 * Loads a class by name with the context class loader (or this class's loader) and creates an
	 * instance with its public no-argument constructor.
	 *
	 * @param className the fully qualified class name
	 * @return the new instance
	 * @throws Exception if the class cannot be loaded or instantiated
	 */
	public static Object instantiate(String className) throws Exception
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
		{
			loader = ObjectUtil.class.getClassLoader();
		}
		Class clazz = Class.forName(className, true, loader);
		return clazz.getDeclaredConstructor().newInstance();
	}

	/**
	 * @return the throwable's message, or its class name when it has none
	 */
	public static String getMessage(Throwable t)
	{
		if (t == null)
		{
			return "";
		}
		String msg = t.getMessage();
		if (msg == null || msg.length() == 0)
		{
			return t.getClass().getName();
		}
		return msg;
	}

	/**
	 * @return the throwable's message followed by the messages of its causes, each cause after
	 *         " caused by: "
	 */
	public static String getMessageWithCause(Throwable t)
	{
		StringBuffer sb = new StringBuffer(getMessage(t));
		Throwable seen = t;
		for (Throwable c = (t == null) ? null : t.getCause(); c != null && c != seen; c = c.getCause())
		{
			sb.append(" caused by: ").append(getMessage(c));
			seen = c;
		}
		return sb.toString();
	}

	/**
	 * @return the context a resource is used in, for log lines; the calling thread's name
	 */
	public static String getResourceLoggingInfo()
	{
		return "thread " + Thread.currentThread().getName();
	}
}
