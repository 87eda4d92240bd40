package com.raldevik.util.soa.utils;

/**
 * Base of the SOAManager of each schema package. A manager hands out a Deserializer that knows the
 * package's types and those of the schemas it imports.
 */
public abstract class SOAManagerBase
{
	/**
	 * Called with the first manager of a package made since start-up or its cleanup(); nothing
	 * here needs the managers, so none is kept.
	 */
	public static void registerManager(SOAManagerBase manager)
	{
	}

	public abstract Deserializer getDeserializer();

	public abstract String getTargetNamespace();

	/**
	 * Drops the package's cached tables.
	 */
	public abstract void cleanup();
}
