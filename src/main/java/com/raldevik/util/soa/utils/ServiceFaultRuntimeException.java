package com.raldevik.util.soa.utils;

/**
 * A failure of a service, carrying the error that caused it. Its message is the service's name
 * followed by the cause's message.
 */
public class ServiceFaultRuntimeException extends RuntimeException
{
	public ServiceFaultRuntimeException(String serviceName, Throwable cause)
	{
		super(serviceName + ": " + (cause == null ? null : cause.getMessage()), cause);
	}
}
