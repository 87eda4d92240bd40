/*
 * Wraps date text already formatted; toString returns it unchanged.
 */
package com.raldevik.datastore.msglog;

public class DateValue
{
	String mValue;
	public DateValue(String dateValue)
	{
		mValue = dateValue;
	}
	public String toString()
	{
		return mValue;
	}
}
