package com.raldevik.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A list whose members are all instances of one class (or null). Adding a member of another
 * class throws a ClassCastException.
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

	public void add(int index, Object o)
	{
		super.add(index, check(o));
	}

	public Object set(int index, Object o)
	{
		return super.set(index, check(o));
	}

	public boolean addAll(Collection c)
	{
		for (Iterator i = c.iterator(); i.hasNext();)
		{
			check(i.next());
		}
		return super.addAll(c);
	}

	public boolean addAll(int index, Collection c)
	{
		for (Iterator i = c.iterator(); i.hasNext();)
		{
			check(i.next());
		}
		return super.addAll(index, c);
	}
}
