package com.raldevik.util.soa.utils;

/**
 * Filled by a data class's getSOAPropertyInfo: the (index, defining interface) pair that names a
 * property in get/setSOAProperty.
 */
public class SOAPropertyInfo
{
	private int _index = -1;
	private Class _definingClass;

	public SOAPropertyInfo()
	{
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	public Class getDefiningClass()
	{
		return _definingClass;
	}

	public void setDefiningClass(Class definingClass)
	{
		_definingClass = definingClass;
	}
}
