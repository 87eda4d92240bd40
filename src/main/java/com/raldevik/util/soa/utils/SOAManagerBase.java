package com.raldevik.util.soa.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SOAManager of each schema package. A manager hands out a Deserializer that knows the
 * package's types and those of the schemas it imports.
 */
public abstract class SOAManagerBase
{
	private static final List s_managers = new ArrayList();

	/**
	 * Records the first manager of a package made since start-up or its cleanup().
	 */
	public static void registerManager(SOAManagerBase manager)
	{
		synchronized (s_managers)
		{
			s_managers.add(manager);
		}
	}

	public abstract Deserializer getDeserializer();

	public abstract String getTargetNamespace();

	/**
	 * Drops the package's cached tables.
	 */
	public abstract void cleanup();
}
