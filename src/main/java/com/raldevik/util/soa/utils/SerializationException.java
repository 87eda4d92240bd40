package com.raldevik.util.soa.utils;

/**
 * The writing or reading of a data class failed.
 */
public class SerializationException extends Exception
{
	public SerializationException()
	{
		super();
	}

	public SerializationException(String message)
	{
		super(message);
	}

	public SerializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
