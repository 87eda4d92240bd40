package com.raldevik.util.tracelogging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging loggers the code logs to; they are configured the usual
 * java.util.logging way (logging.properties, -Djava.util.logging.config.file=...).
 */
public final class APLogManager
{
	private APLogManager()
	{
	}

	/**
	 * @param name the logger's name, usually a package or class name
	 * @return the logger of that name
	 */
	public static Logger getLogger(String name)
	{
		return Logger.getLogger(name);
	}
}
