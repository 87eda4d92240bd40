package com.raldevik.util.soa.utils;

import com.raldevik.util.TypedList;
import com.raldevik.util.xml.QName;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Reads what Utilities writes: each level of a data class takes the child elements of its own
 * properties, in descriptor order, from the iterator all levels share.
 */
public final class DeserializationUtilities
{
	private DeserializationUtilities()
	{
	}

	public static void deserializeContents(DataClass obj, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx, SOAPropertyDescriptor[] descs, String versionNs, String versionName, ListCreator listCreator, Class iface) throws DeserializationException
	{
		ChildIterator it = children;
		for (int i = 0; i < descs.length; i++)
		{
			SOAPropertyDescriptor d = descs[i];
			if (d.isMarker())
			{
				// the properties of later versions are all optional; without the version element none is here
				if (!is(it.peek(), versionNs, versionName))
				{
					break;
				}
				it = ChildIterator.createChildIterator(it.next());
				continue;
			}
			if (d.isList())
			{
				List items = null;
				while (accepts(d, it.peek(), deser))
				{
					if (items == null)
					{
						items = listCreator == null ? new TypedList(Utilities.memberType(d)) : listCreator.createList(obj, Utilities.memberType(d));
					}
					items.add(readValue(d, it.next(), deser, valuesMap, dctx));
				}
				if (items != null)
				{
					Utilities.setValue(obj, d, iface, items);
				}
			}
			else if (accepts(d, it.peek(), deser))
			{
				// a nil property keeps the value the new object starts with
				Element e = it.next();
				if (!isNil(e))
				{
					Utilities.setValue(obj, d, iface, readValue(d, e, deser, valuesMap, dctx));
				}
			}
			else if (!d.isOptional())
			{
				Element next = it.peek();
				throw new DeserializationException("required element " + d.getElement() + " is missing in " + name(children.getParent())
					+ (next == null ? "" : " (found " + name(next) + ")"));
			}
		}
	}

	private static QName name(Element e)
	{
		return new QName(e.getNamespaceURI(), e.getLocalName());
	}

	private static boolean isNil(Element e)
	{
		return "true".equals(e.getAttributeNS(NamespaceGenerator.XSI_NS, "nil"));
	}

	private static boolean is(Element e, String ns, String local)
	{
		return e != null && local.equals(e.getLocalName()) && (ns == null ? e.getNamespaceURI() == null : ns.equals(e.getNamespaceURI()));
	}

	/**
	 * @return whether e is the element of property d, or a member of the substitution group d heads
	 */
	private static boolean accepts(SOAPropertyDescriptor d, Element e, Deserializer deser)
	{
		if (e == null)
		{
			return false;
		}
		return is(e, d.getXmlNs(), d.getXmlLocal()) || d.isSubstitutionHead() && d.getElement().equals(deser.getSubstitutionHead(name(e)));
	}

	private static Object readValue(SOAPropertyDescriptor d, Element e, Deserializer deser, Map valuesMap, DeserializationContext dctx) throws DeserializationException
	{
		if (isNil(e))
		{
			return null;
		}
		String text = e.getTextContent().trim();
		try
		{
			switch (d.getKind())
			{
				case SOAPropertyDescriptor.KIND_INT: return Integer.valueOf(text);
				case SOAPropertyDescriptor.KIND_LONG: return Long.valueOf(text);
				case SOAPropertyDescriptor.KIND_BOOLEAN:
					if (text.equals("true") || text.equals("1")) return Boolean.TRUE;
					if (text.equals("false") || text.equals("0")) return Boolean.FALSE;
					throw new NumberFormatException("not a boolean");
				case SOAPropertyDescriptor.KIND_STRING: return e.getTextContent();
			}
		}
		catch (NumberFormatException x)
		{
			throw new DeserializationException("bad value '" + text + "' in " + name(e) + ": " + x.getMessage(), x);
		}
		return read(typeOf(e, d.getType(), deser), ChildIterator.createChildIterator(e), deser, valuesMap, dctx);
	}

	/**
	 * @param expected the declared interface, or null
	 * @return the interface named by e's xsi:type, else by its global element name (when that fits
	 *         expected), else expected
	 */
	static Class typeOf(Element e, Class expected, Deserializer deser) throws TypeNotFoundException
	{
		String type = e.getAttributeNS(NamespaceGenerator.XSI_NS, "type");
		if (type.length() > 0)
		{
			int colon = type.indexOf(':');
			QName typeName = new QName(e.lookupNamespaceURI(colon < 0 ? null : type.substring(0, colon)), type.substring(colon + 1));
			Class iface = deser.getSchemaTypeClass(typeName);
			if (iface == null)
			{
				throw new TypeNotFoundException("unknown schema type " + typeName + " in " + name(e));
			}
			return iface;
		}
		Class global = deser.getElementType(name(e));
		return global != null && (expected == null || expected.isAssignableFrom(global)) ? global : expected;
	}

	/**
	 * Makes an instance of iface and reads its properties from children.
	 */
	static DataClass read(Class iface, ChildIterator children, Deserializer deser, Map valuesMap, DeserializationContext dctx) throws DeserializationException
	{
		DataClass obj = (DataClass)deser.newInstance(iface, valuesMap);
		obj.deserializeContents(deser, children, valuesMap, dctx);
		obj.deserializationComplete();
		return obj;
	}
}
