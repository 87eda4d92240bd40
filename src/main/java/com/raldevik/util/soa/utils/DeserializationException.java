package com.raldevik.util.soa.utils;

/**
 * XML could not be read back into a data class.
 */
public class DeserializationException extends SerializationException
{
	public DeserializationException()
	{
		super();
	}

	public DeserializationException(String message)
	{
		super(message);
	}

	public DeserializationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
