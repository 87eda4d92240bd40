package com.raldevik.util;

import java.util.ArrayList;

/**
 * A list whose members are all instances of one class (or null). Adding (add(Object)) a member
 * of another class throws a ClassCastException.
 */
public class TypedList extends ArrayList
{
	private final Class _memberType;

	public TypedList(Class memberType)
	{
		super();
		_memberType = memberType;
	}

	public TypedList(Class memberType, int initialCapacity)
	{
		super(initialCapacity);
		_memberType = memberType;
	}

	private Object check(Object o)
	{
		if (o != null && _memberType != null && !_memberType.isInstance(o))
		{
			throw new ClassCastException(o.getClass().getName() + " is not a " + _memberType.getName());
		}
		return o;
	}

	public boolean add(Object o)
	{
		return super.add(check(o));
	}
}
