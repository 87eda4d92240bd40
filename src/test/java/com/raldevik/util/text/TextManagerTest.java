/*
 * Chains the lease Error bundle to the datastore one as its parent. The test checks that a lookup
 * falls back to the parent bundle. It also checks that an unknown key or package yields the key
 * itself, with any arguments appended.
 */
package com.raldevik.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The datastore and lease Error bundles, built as com.raldevik.datastore.Package and
 * com.raldevik.datastore.lease.Package build them.
 */
public class TextManagerTest
{
	private final TextManager datastore = TextManager.getTextManager("com.raldevik.datastore", "Error", null, TextManagerTest.class);
	private final TextManager lease = TextManager.getTextManager("com.raldevik.datastore.lease", "Error", datastore, TextManagerTest.class);

	@Test
	public void fallsBackToTheParentBundleThenToTheKey()
	{
		assertEquals("Illegal query string \"[a=1\" for property p.q.",
			lease.getFormatted("illegal-query", new Object[] { "[a=1", "p.q" }));
		// An unknown key comes back as the key, a colon, then the arguments joined by comma and
		// space.
		assertEquals("no-such-key: a, 2", lease.getText("no-such-key", new Object[] { "a", Integer.valueOf(2) }));
		TextManager none = TextManager.getTextManager("no.such.pkg", "Error", null, TextManagerTest.class);
		assertEquals("broker-closed", none.getText("broker-closed"));
	}
}
