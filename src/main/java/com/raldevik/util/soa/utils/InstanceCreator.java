package com.raldevik.util.soa.utils;

import java.util.Map;

/**
 * Makes instances of the implementation class mapped to a data class interface.
 */
public interface InstanceCreator
{
	public Object newInstance(Class iface) throws DeserializationException;

	/**
	 * @param valuesMap the values map of the object graph being built
	 */
	public Object newInstance(Class iface, Map valuesMap) throws DeserializationException;
}
