/*
 * Builds less-than criteria from a property name or an existing BaseData plus a String, Date, int,
 * long or double value, wrapping names in DataProperty and raw values in DataValue before passing
 * both to LTCriterion_Base; getOperation reports the LT code.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Date;
import java.util.Map;

/**
 * Less-than criterion comparing a property (or count) against a value.
 */
public class LTCriterion extends LTCriterion_Base
{

	public LTCriterion(Map valuesMap)
	{
		super(valuesMap);
	}
	
	public LTCriterion()
	{
		super();
	}
	
	public LTCriterion(BaseData name, BaseData value)
	{
		super(name, value);
	}

	public LTCriterion(BaseData name, String value)
	{
		this(name, new DataValue(value));
	}
	
	public LTCriterion(String name, String value)
	{
		this(new DataProperty(name), new DataValue(value));
	}
	
	public LTCriterion(String name, Date value)
	{
		this(new DataProperty(name), new DataValue(value));
	}
	
	public LTCriterion(String name, int value)
	{
		this(new DataProperty(name), new DataValue(value));
	}

	/**
	 * The DataCount is used as the left operand unchanged instead of being wrapped in a
	 * DataProperty.
	 */
	public LTCriterion(DataCount dc, int value)
	{
		this(dc, new DataValue(value));
	}
	
	public LTCriterion(String name, long value)
	{
		this(new DataProperty(name), new DataValue(value));
	}

	public LTCriterion(String name, double value)
	{
		this(new DataProperty(name), new DataValue(value));
	}
	
	public int getOperation()
	{
		return LT;
	}

}
