package com.raldevik.util;

/**
 * Checks of conditions the code relies on. A failed check throws an IllegalStateException or an
 * IllegalArgumentException (both unchecked RuntimeExceptions, never an Error), so callers that
 * catch Exception see it.
 */
public final class Assert
{
	private Assert()
	{
	}

	/**
	 * @param condition what must hold
	 * @param message what the exception says when it does not
	 * @throws IllegalStateException if condition is false
	 */
	public static void check(boolean condition, String message)
	{
		if (!condition)
		{
			throw new IllegalStateException("Assertion failed: " + message);
		}
	}

	/**
	 * @param o the value that must be set
	 * @param name the name of the value, for the message
	 * @throws IllegalArgumentException if o is null
	 */
	public static void isNotNull(Object o, String name)
	{
		if (o == null)
		{
			throw new IllegalArgumentException(name + " must not be null");
		}
	}
}
