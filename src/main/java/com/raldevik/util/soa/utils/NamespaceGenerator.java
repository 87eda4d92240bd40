package com.raldevik.util.soa.utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Assigns one prefix to each namespace URI written in a document (ns0, ns1, ...; xsi for the
 * XML Schema instance namespace).
 */
public class NamespaceGenerator
{
	public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private final Map _prefixes = new LinkedHashMap();

	public NamespaceGenerator()
	{
	}

	/**
	 * Registers uri (no-op for null or an empty URI).
	 * @return its prefix, or null for no namespace
	 */
	public String add(String uri)
	{
		if (uri == null || uri.length() == 0)
		{
			return null;
		}
		String prefix = (String)_prefixes.get(uri);
		if (prefix == null)
		{
			prefix = XSI_NS.equals(uri) ? "xsi" : "ns" + _prefixes.size();
			_prefixes.put(uri, prefix);
		}
		return prefix;
	}

	/**
	 * @return URI -> prefix of every namespace registered so far, in order
	 */
	public Map getNamespaces()
	{
		return Collections.unmodifiableMap(_prefixes);
	}
}
