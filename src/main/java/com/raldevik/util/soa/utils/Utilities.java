package com.raldevik.util.soa.utils;

import com.raldevik.util.TypedList;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serialization, copying and property helpers the generated data classes call. An object is one
 * element; each level of its class hierarchy appends the properties of its descriptor table in
 * table order, every property as a child element (lists as one element per item). A data class
 * value whose declared type is polymorphic carries its runtime type as xsi:type. The properties
 * after a version marker go into a {versionNs}versionName element, written only when one of them
 * has a value. A required property without a value, and a null list item, is written with
 * xsi:nil="true".
 */
public final class Utilities
{
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private Utilities()
	{
	}

	/**
	 * @return a new, empty values map
	 */
	public static Map emptyMap()
	{
		return new HashMap();
	}

	public static void unknownProperty(int index, Class iface)
	{
		throw new IllegalArgumentException("no property #" + index + " in " + (iface == null ? null : iface.getName()));
	}

	public static void noGlobalElementForType(QName schemaType) throws SerializationException
	{
		throw new SerializationException("schema type " + schemaType + " has no global element, so a tag name is required");
	}

	public static int unboxIntVal(Object value)
	{
		return value == null ? 0 : ((Number)value).intValue();
	}

	public static long unboxLongVal(Object value)
	{
		return value == null ? 0 : ((Number)value).longValue();
	}

	public static boolean unboxBoolVal(Object value)
	{
		return value != null && ((Boolean)value).booleanValue();
	}

	// ------------------------------------------------------------------ property access

	/**
	 * @return the property's value, primitives boxed
	 */
	static Object getValue(DataClass obj, SOAPropertyDescriptor d, Class iface)
	{
		PropertyDataHolder holder = new PropertyDataHolder();
		Object value = obj.getSOAProperty(d.getIndex(), iface, holder, false);
		if (value == null && !d.isNullable() && !d.isList())
		{
			switch (d.getKind())
			{
				case SOAPropertyDescriptor.KIND_INT: return Integer.valueOf(holder.intValue);
				case SOAPropertyDescriptor.KIND_LONG: return Long.valueOf(holder.longValue);
				case SOAPropertyDescriptor.KIND_BOOLEAN: return Boolean.valueOf(holder.booleanValue);
			}
		}
		return value;
	}

	/**
	 * Sets the property, passing a primitive both boxed and in the holder.
	 */
	static void setValue(DataClass obj, SOAPropertyDescriptor d, Class iface, Object value)
	{
		PropertyDataHolder holder = new PropertyDataHolder();
		if (value instanceof Integer)
		{
			holder.intValue = ((Integer)value).intValue();
		}
		else if (value instanceof Long)
		{
			holder.longValue = ((Long)value).longValue();
		}
		else if (value instanceof Boolean)
		{
			holder.booleanValue = ((Boolean)value).booleanValue();
		}
		obj.setSOAProperty(d.getIndex(), iface, holder, value, false);
	}

	/**
	 * @return the class of the items of a list property
	 */
	static Class memberType(SOAPropertyDescriptor d)
	{
		if (d.getType() != null)
		{
			return d.getType();
		}
		switch (d.getKind())
		{
			case SOAPropertyDescriptor.KIND_INT: return Integer.class;
			case SOAPropertyDescriptor.KIND_LONG: return Long.class;
			case SOAPropertyDescriptor.KIND_BOOLEAN: return Boolean.class;
			case SOAPropertyDescriptor.KIND_STRING: return String.class;
		}
		return Object.class;
	}

	/**
	 * @return whether a descriptor from index from on (up to the end of the table) has a value
	 */
	private static boolean hasValueFrom(DataClass obj, SOAPropertyDescriptor[] descs, int from, Class iface)
	{
		for (int i = from; i < descs.length; i++)
		{
			if (!descs[i].isMarker())
			{
				Object value = getValue(obj, descs[i], iface);
				if (value != null && !(value instanceof List && ((List)value).isEmpty()))
				{
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ DOM

	public static Element serializeFragment(DataClass obj, Node parent, NamespaceGenerator namespaces, String tagNs, String tagLocal) throws SerializationException
	{
		Element e = createElement(parent, namespaces, tagNs, tagLocal);
		obj.serializeContents(e, namespaces);
		return e;
	}

	public static void serializeContents(DataClass obj, Element element, NamespaceGenerator namespaces, SOAPropertyDescriptor[] descs, String versionNs, String versionName, Class iface) throws SerializationException
	{
		Element parent = element;
		for (int i = 0; i < descs.length; i++)
		{
			SOAPropertyDescriptor d = descs[i];
			if (d.isMarker())
			{
				if (!hasValueFrom(obj, descs, i + 1, iface))
				{
					break;
				}
				parent = createElement(parent, namespaces, versionNs, versionName);
				continue;
			}
			Object value = getValue(obj, d, iface);
			if (value == null)
			{
				if (!d.isOptional() && !d.isList())
				{
					serializeValue(d, null, parent, namespaces);
				}
			}
			else if (d.isList())
			{
				for (Iterator items = ((List)value).iterator(); items.hasNext();)
				{
					serializeValue(d, items.next(), parent, namespaces);
				}
			}
			else
			{
				serializeValue(d, value, parent, namespaces);
			}
		}
	}

	private static void serializeValue(SOAPropertyDescriptor d, Object value, Element parent, NamespaceGenerator namespaces) throws SerializationException
	{
		if (value == null)
		{
			Element nil = createElement(parent, namespaces, d.getXmlNs(), d.getXmlLocal());
			nil.setAttributeNS(NamespaceGenerator.XSI_NS, prefix(nil, namespaces, NamespaceGenerator.XSI_NS) + ":nil", "true");
		}
		else if (value instanceof DataClass)
		{
			DataClass child = (DataClass)value;
			Element e = child.serializeFragment(parent, namespaces, d.getXmlNs(), d.getXmlLocal());
			if (d.isPolymorphic())
			{
				QName type = child.getSchemaType();
				e.setAttributeNS(NamespaceGenerator.XSI_NS, prefix(e, namespaces, NamespaceGenerator.XSI_NS) + ":type", prefix(e, namespaces, type.getNamespace()) + ":" + type.getLocalname());
			}
		}
		else
		{
			createElement(parent, namespaces, d.getXmlNs(), d.getXmlLocal()).appendChild(parent.getOwnerDocument().createTextNode(String.valueOf(value)));
		}
	}

	/**
	 * Creates element {ns}local, appends it to parent (a Document or an Element) and declares its
	 * namespace when the parent does not have it in scope.
	 */
	private static Element createElement(Node parent, NamespaceGenerator namespaces, String ns, String local)
	{
		Document doc = parent instanceof Document ? (Document)parent : parent.getOwnerDocument();
		String prefix = namespaces.add(ns);
		Element e = doc.createElementNS(prefix == null ? null : ns, prefix == null ? local : prefix + ":" + local);
		parent.appendChild(e);
		if (prefix != null && (!(parent instanceof Element) || !ns.equals(parent.lookupNamespaceURI(prefix))))
		{
			e.setAttributeNS(XMLNS_NS, "xmlns:" + prefix, ns);
		}
		return e;
	}

	/**
	 * @return the prefix of ns, declared on e unless e has it in scope
	 */
	private static String prefix(Element e, NamespaceGenerator namespaces, String ns)
	{
		String prefix = namespaces.add(ns);
		if (!ns.equals(e.lookupNamespaceURI(prefix)))
		{
			e.setAttributeNS(XMLNS_NS, "xmlns:" + prefix, ns);
		}
		return prefix;
	}

	// ------------------------------------------------------------------ XML text and Fast Infoset

	/**
	 * @param runtimeType the value's schema type as namespace:localname, written as xsi:type, or null
	 */
	public static void serializeFragmentToString(DataClass obj, XMLCreator creator, NamespaceGenerator namespaces, String tagNs, String tagLocal, String runtimeType) throws SerializationException
	{
		try
		{
			writeFragment(false, obj, creator, namespaces, tagNs, tagLocal, runtimeType);
		}
		catch (IOException e)
		{
			throw new SerializationException(e.getMessage(), e);
		}
	}

	/**
	 * Every property is written as an element, so the attribute pass writes nothing.
	 */
	public static void serializeContentsToString(boolean attributePass, DataClass obj, XMLCreator creator, NamespaceGenerator namespaces, SOAPropertyDescriptor[] descs, String versionNs, String versionName, Class iface) throws SerializationException
	{
		try
		{
			writeContents(false, attributePass, obj, creator, namespaces, descs, versionNs, versionName, iface);
		}
		catch (IOException e)
		{
			throw new SerializationException(e.getMessage(), e);
		}
	}

	public static void serializeFragmentToFI(DataClass obj, FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagNs, String tagLocal, String runtimeType) throws SerializationException, IOException
	{
		writeFragment(true, obj, fiss, namespaces, tagNs, tagLocal, runtimeType);
	}

	public static void serializeContentsToFI(boolean attributePass, DataClass obj, FastInfosetSerializer fiss, NamespaceGenerator namespaces, SOAPropertyDescriptor[] descs, String versionNs, String versionName, Class iface) throws SerializationException, IOException
	{
		writeContents(true, attributePass, obj, fiss, namespaces, descs, versionNs, versionName, iface);
	}

	/**
	 * Writes obj as one element. The root element declares every namespace obj uses.
	 * @param fi whether out is a FastInfosetSerializer whose *ToFI methods are to be used
	 */
	private static void writeFragment(boolean fi, DataClass obj, XMLCreator out, NamespaceGenerator namespaces, String tagNs, String tagLocal, String runtimeType) throws SerializationException, IOException
	{
		boolean root = out.getDepth() == 0;
		if (root)
		{
			obj.collectNamespaces(namespaces);
		}
		startElement(out, namespaces, tagNs, tagLocal);
		if (root)
		{
			for (Iterator i = namespaces.getNamespaces().entrySet().iterator(); i.hasNext();)
			{
				Map.Entry ns = (Map.Entry)i.next();
				if (out.getPrefix((String)ns.getKey()) == null)
				{
					out.namespace((String)ns.getValue(), (String)ns.getKey());
				}
			}
		}
		if (runtimeType != null)
		{
			int colon = runtimeType.lastIndexOf(':');
			String typeNs = runtimeType.substring(0, Math.max(colon, 0));
			out.attribute(NamespaceGenerator.XSI_NS, "type", prefix(out, namespaces, NamespaceGenerator.XSI_NS),
				(colon > 0 ? prefix(out, namespaces, typeNs) + ":" : "") + runtimeType.substring(colon + 1));
		}
		if (fi)
		{
			obj.serializeAttributesToFI((FastInfosetSerializer)out, namespaces);
			obj.serializeContentsToFI((FastInfosetSerializer)out, namespaces);
		}
		else
		{
			obj.serializeAttributesToString(out, namespaces);
			obj.serializeContentsToString(out, namespaces);
		}
		out.endElement();
	}

	private static void writeContents(boolean fi, boolean attributePass, DataClass obj, XMLCreator out, NamespaceGenerator namespaces, SOAPropertyDescriptor[] descs, String versionNs, String versionName, Class iface) throws SerializationException, IOException
	{
		if (attributePass)
		{
			return;
		}
		int wrappers = 0;
		for (int i = 0; i < descs.length; i++)
		{
			SOAPropertyDescriptor d = descs[i];
			if (d.isMarker())
			{
				if (!hasValueFrom(obj, descs, i + 1, iface))
				{
					break;
				}
				startElement(out, namespaces, versionNs, versionName);
				wrappers++;
				continue;
			}
			Object value = getValue(obj, d, iface);
			if (value == null)
			{
				if (!d.isOptional() && !d.isList())
				{
					writeValue(fi, d, null, out, namespaces);
				}
			}
			else if (d.isList())
			{
				for (Iterator items = ((List)value).iterator(); items.hasNext();)
				{
					writeValue(fi, d, items.next(), out, namespaces);
				}
			}
			else
			{
				writeValue(fi, d, value, out, namespaces);
			}
		}
		for (; wrappers > 0; wrappers--)
		{
			out.endElement();
		}
	}

	private static void writeValue(boolean fi, SOAPropertyDescriptor d, Object value, XMLCreator out, NamespaceGenerator namespaces) throws SerializationException, IOException
	{
		if (value == null)
		{
			startElement(out, namespaces, d.getXmlNs(), d.getXmlLocal());
			out.attribute(NamespaceGenerator.XSI_NS, "nil", prefix(out, namespaces, NamespaceGenerator.XSI_NS), "true");
			out.endElement();
		}
		else if (value instanceof DataClass)
		{
			DataClass child = (DataClass)value;
			String runtimeType = d.isPolymorphic() ? child.getSchemaType().getFullname() : null;
			if (fi)
			{
				child.serializeFragmentToFI((FastInfosetSerializer)out, namespaces, d.getXmlNs(), d.getXmlLocal(), runtimeType);
			}
			else
			{
				child.serializeFragmentToString(out, namespaces, d.getXmlNs(), d.getXmlLocal(), runtimeType);
			}
		}
		else
		{
			startElement(out, namespaces, d.getXmlNs(), d.getXmlLocal());
			out.text(String.valueOf(value));
			out.endElement();
		}
	}

	/**
	 * Starts element {ns}local, declaring its namespace unless it is in scope.
	 */
	private static void startElement(XMLCreator out, NamespaceGenerator namespaces, String ns, String local) throws IOException
	{
		if (ns == null || ns.length() == 0)
		{
			out.startElement(null, local, null);
			return;
		}
		String prefix = out.getPrefix(ns);
		out.startElement(ns, local, prefix == null ? namespaces.add(ns) : prefix);
		if (prefix == null)
		{
			out.namespace(namespaces.add(ns), ns);
		}
	}

	/**
	 * @return the prefix of ns, declared on the element just started unless it is in scope
	 */
	private static String prefix(XMLCreator out, NamespaceGenerator namespaces, String ns) throws IOException
	{
		String prefix = out.getPrefix(ns);
		if (prefix == null)
		{
			prefix = namespaces.add(ns);
			out.namespace(prefix, ns);
		}
		return prefix;
	}

	/**
	 * Registers the namespaces of this level: the type's, each property's and those of its data
	 * class values (recursively), so a streaming writer can declare them all on the root element.
	 */
	public static void collectNamespaces(DataClass obj, NamespaceGenerator namespaces, SOAPropertyDescriptor[] descs, String typeNs, Class iface)
	{
		namespaces.add(typeNs);
		for (int i = 0; i < descs.length; i++)
		{
			SOAPropertyDescriptor d = descs[i];
			if (d.isMarker())
			{
				continue;
			}
			namespaces.add(d.getXmlNs());
			if (d.getKind() != SOAPropertyDescriptor.KIND_DATA_CLASS)
			{
				continue;
			}
			Object value = getValue(obj, d, iface);
			List values = d.isList() ? (List)value : Collections.singletonList(value);
			for (int j = 0; values != null && j < values.size(); j++)
			{
				if (values.get(j) instanceof DataClass)
				{
					DataClass child = (DataClass)values.get(j);
					if (d.isPolymorphic())
					{
						namespaces.add(NamespaceGenerator.XSI_NS);
						namespaces.add(child.getSchemaType().getNamespace());
					}
					child.collectNamespaces(namespaces);
				}
			}
		}
	}

	// ------------------------------------------------------------------ copying

	/**
	 * @return a new instance of from's class, made through its (Map) constructor where it has one
	 */
	public static DataClass newInstance(DataClass from, Map valuesMap) throws SerializationException
	{
		Class c = from.getClass();
		try
		{
			try
			{
				return (DataClass)c.getConstructor(new Class[] {Map.class}).newInstance(new Object[] {valuesMap});
			}
			catch (NoSuchMethodException e)
			{
				return (DataClass)c.getConstructor(new Class[0]).newInstance(new Object[0]);
			}
		}
		catch (Exception e)
		{
			throw new SerializationException("cannot create an instance of " + c.getName() + ": " + e, e);
		}
	}

	/**
	 * Copies this level's properties from src to target: data class values are cloned, lists are
	 * new lists (made by listCreator when given) of copied items.
	 */
	public static void copyFrom(DataClass src, DataClass target, Deserializer deser, SOAPropertyDescriptor[] descs, Map valuesMap, int clonePersistenceState, ListCreator listCreator, Class iface) throws SerializationException
	{
		for (int i = 0; i < descs.length; i++)
		{
			SOAPropertyDescriptor d = descs[i];
			if (d.isMarker())
			{
				continue;
			}
			Object value = getValue(src, d, iface);
			if (d.isList() && value != null)
			{
				List copy = listCreator == null ? new TypedList(memberType(d)) : listCreator.createList(target, memberType(d));
				for (Iterator items = ((List)value).iterator(); items.hasNext();)
				{
					copy.add(copyValue(items.next(), deser, valuesMap, clonePersistenceState));
				}
				value = copy;
			}
			else
			{
				value = copyValue(value, deser, valuesMap, clonePersistenceState);
			}
			// a null is set only over a value, so setters that refuse null are not called for nothing
			if (value != null || getValue(target, d, iface) != null)
			{
				setValue(target, d, iface, value);
			}
		}
	}

	private static Object copyValue(Object value, Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException
	{
		if (value instanceof DataClass)
		{
			return ((DataClass)value).clone(deser, valuesMap, clonePersistenceState);
		}
		return value;
	}

	// ------------------------------------------------------------------ reading

	/**
	 * Reads the element the iterator walks as a data class, its type taken from its xsi:type or
	 * global element name.
	 * @return the data class, or null when the element names no known type or cannot be read
	 */
	public static DataClass attemptDataClassDeserialization(ChildIterator children, Deserializer deser, Map valuesMap, DeserializationContext dctx)
	{
		try
		{
			Class iface = DeserializationUtilities.typeOf(children.getParent(), null, deser);
			if (iface == null)
			{
				return null;
			}
			return DeserializationUtilities.read(iface, children, deser, valuesMap == null ? emptyMap() : valuesMap, dctx);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
