package com.raldevik.util.datastore.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object cache by key. With a size limit above 0 the least recently used entries are removed
 * (through remove, so a subclass sees every removal) once the limit is passed; 0 means no limit.
 * A disabled cache keeps nothing: get returns null, put is ignored, and disabling empties it.
 */
public class BaseCache implements Cache
{
	/**
	 * The entry of one key: the cached object and the last mark set on it by checkMark.
	 */
	protected static class CountedHolder
	{
		public Object realObject;
		int mark;

		CountedHolder(Object realObject)
		{
			this.realObject = realObject;
		}
	}

	protected boolean enabled = true;

	private int _maxSize;
	/** key -> CountedHolder, least recently used first */
	private final LinkedHashMap _map = new LinkedHashMap(16, 0.75f, true);

	public BaseCache()
	{
		this(0);
	}

	/**
	 * @param maxSize the most entries kept, 0 for no limit
	 */
	public BaseCache(int maxSize)
	{
		_maxSize = maxSize;
	}

	public synchronized void put(Object key, Object value)
	{
		if (!enabled)
		{
			return;
		}
		_map.put(key, new CountedHolder(value));
		trim();
	}

	public synchronized Object get(Object key)
	{
		if (!enabled)
		{
			return null;
		}
		CountedHolder holder = (CountedHolder) _map.get(key);
		return holder == null ? null : holder.realObject;
	}

	public synchronized void remove(Object key)
	{
		_map.remove(key);
	}

	public synchronized void clear()
	{
		_map.clear();
	}

	/**
	 * Turns the cache on or off; turning it off empties it.
	 *
	 * @return whether the cache was enabled before
	 */
	public synchronized boolean enable(boolean enable)
	{
		boolean was = enabled;
		enabled = enable;
		if (!enable)
		{
			_map.clear();
		}
		return was;
	}

	public synchronized int size()
	{
		return _map.size();
	}

	/**
	 * @return the size limit, 0 for none
	 */
	public synchronized int getCacheMaxSize()
	{
		return _maxSize;
	}

	/**
	 * Sets the size limit (0 for none) and removes the least recently used entries past it.
	 */
	public synchronized void setCacheSize(int maxSize)
	{
		_maxSize = maxSize;
		trim();
	}

	public synchronized Collection valueKeys()
	{
		return new ArrayList(_map.keySet());
	}

	/**
	 * @return an iterator over a snapshot of the entries, each a Map.Entry of key and CountedHolder
	 */
	public synchronized Iterator holderIterator()
	{
		return new ArrayList(_map.entrySet()).iterator();
	}

	/**
	 * Marks the entry of key, so a walk over the cache visits it once per mark.
	 *
	 * @return true if the entry already carried this mark, or there is no entry; false if the mark
	 *         was set now
	 */
	public synchronized boolean checkMark(Object key, int mark)
	{
		CountedHolder holder = (CountedHolder) _map.get(key);
		if (holder == null || holder.mark == mark)
		{
			return true;
		}
		holder.mark = mark;
		return false;
	}

	/**
	 * Shows the visitor every key and object in the cache.
	 */
	public synchronized void visitCache(CacheVisitor visitor)
	{
		for (Iterator it = holderIterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			visitor.visit(entry.getKey(), ((CountedHolder) entry.getValue()).realObject);
		}
	}

	private void trim()
	{
		while (_maxSize > 0 && _map.size() > _maxSize)
		{
			remove(_map.keySet().iterator().next());
		}
	}
}
