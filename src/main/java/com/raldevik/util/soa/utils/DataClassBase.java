package com.raldevik.util.soa.utils;

import com.raldevik.util.TypedList;

import java.util.List;

/**
 * Root of data class hierarchies. Every level handles the properties of its own interface; a call
 * that reaches this class named a property no level has.
 */
public abstract class DataClassBase implements DataClass
{
	public Object getSOAProperty(int index, Class iface, PropertyDataHolder holder, boolean boxed)
	{
		Utilities.unknownProperty(index, iface);
		return null;
	}

	public void setSOAProperty(int index, Class iface, PropertyDataHolder holder, Object value, boolean boxed)
	{
		Utilities.unknownProperty(index, iface);
	}

	public Object getSOAPropertyAsDataClass(int index, Class iface, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException
	{
		Utilities.unknownProperty(index, iface);
		return null;
	}

	public void setSOAPropertyAsDataClass(int index, Class iface, PropertyDataHolder holder, Object value, boolean boxed)
	{
		Utilities.unknownProperty(index, iface);
	}

	/**
	 * Appends value to the list property, first setting a new list if the property has none.
	 */
	public void addSOAProperty(int index, Class iface, Object value)
	{
		List list = (List)getSOAProperty(index, iface, new PropertyDataHolder(), true);
		if (list == null)
		{
			list = new TypedList(Object.class);
			setSOAProperty(index, iface, new PropertyDataHolder(), list, true);
		}
		list.add(value);
	}
}
