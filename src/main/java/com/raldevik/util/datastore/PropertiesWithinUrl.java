package com.raldevik.util.datastore;

import java.util.HashMap;

/**
 * Datastore settings carried inside a connection URL. Items of the form ";ambpt_name=value"
 * (the prefix in any case) are taken out of the URL into this map under the lower-case name;
 * every other part of the URL, driver attributes included, stays as it is.
 * For example "jdbc:derby:db;create=true;ambpt_connectionsperunit=2" gives the URL
 * "jdbc:derby:db;create=true" and ambpt_connectionsperunit = "2".
 */
public class PropertiesWithinUrl extends HashMap
{
	private static final String PREFIX = "ambpt_";

	private final String _url;

	public PropertiesWithinUrl(String connectionUrl)
	{
		String[] items = connectionUrl.split(";", -1);
		StringBuffer url = new StringBuffer(items[0]);
		for (int i = 1; i < items.length; i++)
		{
			String item = items[i];
			int eq = item.indexOf('=');
			if (eq > 0 && item.toLowerCase().startsWith(PREFIX))
			{
				put(item.substring(0, eq).trim().toLowerCase(), item.substring(eq + 1));
			}
			else
			{
				url.append(';').append(item);
			}
		}
		_url = url.toString();
	}

	/**
	 * @return the connection URL without the datastore settings
	 */
	public String getUrl()
	{
		return _url;
	}
}
