package com.raldevik.util.soa.utils;

import com.raldevik.util.xml.QName;

/**
 * Describes one property of a data class for serialization: its XML element, Java name, value
 * kind, property index (as used by get/setSOAProperty) and flags. A descriptor of kind MARKER
 * separates the properties of one schema version from the (optional) ones added later.
 */
public class SOAPropertyDescriptor
{
	public static final int KIND_INT = 3;
	public static final int KIND_LONG = 4;
	public static final int KIND_BOOLEAN = 7;
	public static final int KIND_STRING = 8;
	public static final int KIND_DATA_CLASS = 20;
	public static final int KIND_MARKER = 21;

	/** minOccurs 0 */
	public static final int FLAG_OPTIONAL = 0x1;
	/** the value is a TypedList of items */
	public static final int FLAG_LIST = 0x4;
	/** a primitive held in its wrapper class, so it may be null */
	public static final int FLAG_NULLABLE = 0x10;
	/** the declared type is abstract or has subtypes: the runtime type travels as xsi:type */
	public static final int FLAG_POLYMORPHIC = 0x20;
	/** the element heads a substitution group */
	public static final int FLAG_SUBSTITUTION_HEAD = 0x1000;

	private final QName _element;
	private final Class _type;
	private final int _kind;
	private final int _index;
	private final int _flags;
	private final String _xmlLocal;
	private final String _xmlNs;

	public SOAPropertyDescriptor(QName element, String javaName, Class type, int kind, int index, int flags, String xmlLocal, String xmlNs)
	{
		_element = element;
		_type = type;
		_kind = kind;
		_index = index;
		_flags = flags;
		_xmlLocal = xmlLocal;
		_xmlNs = xmlNs;
	}

	public QName getElement()
	{
		return _element;
	}

	/**
	 * @return the interface of a data class value, null for simple values
	 */
	public Class getType()
	{
		return _type;
	}

	public int getKind()
	{
		return _kind;
	}

	public int getIndex()
	{
		return _index;
	}

	public String getXmlLocal()
	{
		return _xmlLocal;
	}

	public String getXmlNs()
	{
		return _xmlNs;
	}

	public boolean isMarker()
	{
		return _kind == KIND_MARKER;
	}

	public boolean isOptional()
	{
		return (_flags & FLAG_OPTIONAL) != 0;
	}

	public boolean isList()
	{
		return (_flags & FLAG_LIST) != 0;
	}

	public boolean isNullable()
	{
		return (_flags & FLAG_NULLABLE) != 0;
	}

	/**
	 * @return whether the value's runtime type is written as xsi:type
	 */
	public boolean isPolymorphic()
	{
		return (_flags & (FLAG_POLYMORPHIC | FLAG_SUBSTITUTION_HEAD)) != 0;
	}

	public boolean isSubstitutionHead()
	{
		return (_flags & FLAG_SUBSTITUTION_HEAD) != 0;
	}
}
