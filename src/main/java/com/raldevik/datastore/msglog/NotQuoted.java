/*
 * Wraps an object and renders it through its own toString, unchanged.
 */
package com.raldevik.datastore.msglog;

public class NotQuoted
{
	private Object mValue;
	public 
		NotQuoted(
			Object	valueAsString
		) 
	{
		mValue = valueAsString;
	}

	public String toString()
	{
		return mValue.toString();
	}
}
