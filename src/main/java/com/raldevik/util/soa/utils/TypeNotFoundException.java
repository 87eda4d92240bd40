package com.raldevik.util.soa.utils;

/**
 * No data class is known for an interface, schema type or element.
 */
public class TypeNotFoundException extends DeserializationException
{
	public TypeNotFoundException()
	{
		super();
	}

	public TypeNotFoundException(String message)
	{
		super(message);
	}

	public TypeNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
