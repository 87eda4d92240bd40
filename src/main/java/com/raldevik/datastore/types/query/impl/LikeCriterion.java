/*
 * Builds like criteria from a property name or an existing BaseData and a string pattern wrapped
 * in DataValue; getOperation reports the LIKE code.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

/**
 * Like criterion matching a property against a pattern value.
 */
public class LikeCriterion extends LikeCriterion_Base
{

	public LikeCriterion(Map valuesMap)
	{
		super(valuesMap);
	}
	
	public LikeCriterion()
	{
		super();
	}
	
	public LikeCriterion(BaseData name, BaseData value)
	{
		super(name, value);
	}

	public LikeCriterion(BaseData name, String value)
	{
		this(name, new DataValue(value));
	}
	
	public LikeCriterion(String name, String value)
	{
		this(new DataProperty(name), new DataValue(value));
	}
	
	public int getOperation()
	{
		return LIKE;
	}
	
}
