package com.raldevik.util.datastore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldevik.util.datastore.cache.BaseCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The datastore framework's rules: type ids that stay the same across runs, settings inside a
 * connection URL, and the object cache's limit, marks and switch.
 */
public class DatastoreFrameworkTest
{
	@Test
	public void typeIdsAndSettingsInAUrl()
	{
		// a stored dbTypeId must still name its type in a later run
		assertEquals(Integer.valueOf(941689765), DataTypes.getTypeIdByName("com.raldevik.datastore.types.lease.impl.LeasedObject"));
		assertNull(DataTypes.getTypeIdByName("int"));

		PropertiesWithinUrl url = new PropertiesWithinUrl("jdbc:derby:db;create=true;AMBPT_ConnectionsPerUnit=2");
		assertEquals("jdbc:derby:db;create=true", url.getUrl());
		assertEquals(Map.of("ambpt_connectionsperunit", "2"), url);
	}

	@Test
	public void cacheEvictsLeastRecentlyUsedThroughRemove()
	{
		final List removed = new ArrayList();
		BaseCache cache = new BaseCache(2)
		{
			public void remove(Object key)
			{
				removed.add(key);
				super.remove(key);
			}
		};
		cache.put("a", "A");
		cache.put("b", "B");
		cache.get("a");
		cache.put("c", "C");
		assertEquals(List.of("b"), removed);
		assertEquals(List.of("a", "c"), new ArrayList(cache.valueKeys()));
		cache.setCacheSize(1);
		assertEquals(List.of("b", "a"), removed);

		assertFalse(cache.checkMark("c", 1));
		assertTrue(cache.checkMark("c", 1));
		assertFalse(cache.checkMark("c", 2));

		assertTrue(cache.enable(false));
		cache.put("d", "D");
		assertEquals(0, cache.size());
		assertNull(cache.get("c"));
		assertFalse(cache.enable(true));
	}
}
