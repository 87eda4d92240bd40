/*
 * Concrete criterion whose getOperation reports NE. Its convenience constructors wrap a plain
 * string name in DataProperty and a raw value in DataValue before handing both sides to
 * NECriterion_Base. For example, ("status", 5) becomes DataProperty("status") on the left and
 * DataValue(5) on the right.
 */
package com.raldevik.datastore.types.query.impl;

public class NECriterion extends com.raldevik.datastore.types.query.impl.NECriterion_Base 
{
	public NECriterion(java.util.Map valuesMap)
	{
		super(valuesMap);
	}
	/**
	 * Implicitly calls the protected no-argument base constructor, which fills in
	 * Utilities.emptyMap().
	 */
	public NECriterion()
	{
	}
	public NECriterion(com.raldevik.datastore.types.query.impl.BaseData name, com.raldevik.datastore.types.query.impl.BaseData value)
	{
		super(name,value);
	}
	public NECriterion(com.raldevik.datastore.types.query.impl.BaseData name, java.lang.String value)
	{
		this(name, new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	/**
	 * Only the name is wrapped; the DataSet is already a BaseData and is used as the right side
	 * unchanged.
	 */
	public NECriterion(java.lang.String name, com.raldevik.datastore.types.query.impl.DataSet value)
	{
		this(new com.raldevik.datastore.types.query.impl.DataProperty(name), value);
	}
	public NECriterion(java.lang.String name, java.lang.String value)
	{
		this(new com.raldevik.datastore.types.query.impl.DataProperty(name), new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	public NECriterion(java.lang.String name, java.util.Date value)
	{
		this(new com.raldevik.datastore.types.query.impl.DataProperty(name), new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	public NECriterion(java.lang.String name, int value)
	{
		this(new com.raldevik.datastore.types.query.impl.DataProperty(name), new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	/**
	 * Keeps the DataCount as the left side and wraps only the integer.
	 */
	public NECriterion(com.raldevik.datastore.types.query.impl.DataCount dc, int value)
	{
		this(dc, new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	public NECriterion(java.lang.String name, long value)
	{
		this(new com.raldevik.datastore.types.query.impl.DataProperty(name), new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	public NECriterion(java.lang.String name, double value)
	{
		this(new com.raldevik.datastore.types.query.impl.DataProperty(name), new com.raldevik.datastore.types.query.impl.DataValue(value));
	}
	public int getOperation()
	{
		return NE;
	}
}
