package com.raldevik.util.datastore.cache;

/**
 * Is shown every entry of a cache by BaseCache.visitCache.
 */
public interface CacheVisitor
{
	public void visit(Object key, Object value);
}
