/*
 * Keeps a number as its exact string, returned unchanged by toString.
 */
package com.raldevik.datastore.msglog;

public class ExactNumeric 
{
	private String mValue;
	public 
		ExactNumeric(
			String	valueAsString
		) 
	{
		mValue = valueAsString;
	}

	public String toString()
	{
		return mValue;
	}
}
