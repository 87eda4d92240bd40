package com.raldevik.util.datastore.cache;

import java.util.Collection;

/**
 * A cache of objects by key.
 */
public interface Cache
{
	/**
	 * @return the object cached under key, or null
	 */
	public Object get(Object key);

	/**
	 * @return a snapshot of the keys in the cache; it does not change with the cache
	 */
	public Collection valueKeys();
}
