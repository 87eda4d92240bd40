package com.raldevik.util.soa.utils;

/**
 * Carries a primitive property value in and out of get/setSOAProperty without boxing.
 */
public class PropertyDataHolder
{
	public int intValue;
	public long longValue;
	public boolean booleanValue;

	public PropertyDataHolder()
	{
	}
}
