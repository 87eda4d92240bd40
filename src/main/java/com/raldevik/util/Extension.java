package com.raldevik.util;

/**
 * Configuration settings of a component. A setting is read from the system property
 * "component.key" (for example -Dcom.raldevik.datastore.trace.dir=/tmp/traces).
 */
public final class Extension
{
	private Extension()
	{
	}

	/**
	 * @param component the component's name, e.g. "com.raldevik.datastore"
	 * @param key the setting's name within the component
	 * @param dflt what to return when the setting is not set
	 * @param caller the class asking (not used for the lookup)
	 * @return the setting's value, or dflt
	 */
	public static String getProperty(String component, String key, String dflt, Class caller)
	{
		return System.getProperty(component + "." + key, dflt);
	}
}
