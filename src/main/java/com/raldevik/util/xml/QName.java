package com.raldevik.util.xml;

/**
 * An XML qualified name: namespace URI (may be null) and local name.
 */
public class QName
{
	private final String _namespace;
	private final String _localname;

	public QName(String namespace, String localname)
	{
		this(namespace, localname, null);
	}

	/**
	 * @param prefix a prefix hint; writers choose their own prefixes, so it is not kept
	 */
	public QName(String namespace, String localname, String prefix)
	{
		_namespace = namespace;
		_localname = localname;
	}

	public String getNamespace()
	{
		return _namespace;
	}

	public String getLocalname()
	{
		return _localname;
	}

	/**
	 * @return namespace:localname, or the local name alone when there is no namespace
	 */
	public String getFullname()
	{
		return _namespace == null ? _localname : _namespace + ":" + _localname;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof QName))
		{
			return false;
		}
		QName q = (QName)o;
		return eq(_namespace, q._namespace) && eq(_localname, q._localname);
	}

	private static boolean eq(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		return (_namespace == null ? 0 : _namespace.hashCode() * 31) + (_localname == null ? 0 : _localname.hashCode());
	}

	public String toString()
	{
		return "{" + (_namespace == null ? "" : _namespace) + "}" + _localname;
	}
}
