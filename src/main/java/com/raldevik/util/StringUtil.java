package com.raldevik.util;

/**
 * String helpers.
 */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * @return whether s is null or ""
	 */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
}
