package com.raldevik.util.soa.utils;

import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A generated data class. Properties are reached by (index, defining interface); each level of a
 * class hierarchy handles its own interface and passes others to its superclass. The boolean
 * argument of get/setSOAProperty selects boxed primitives (true) or primitives carried in the
 * PropertyDataHolder (false).
 */
public interface DataClass
{
	public QName getSchemaType();

	public Object getSOAProperty(int index, Class iface, PropertyDataHolder holder, boolean boxed);

	public void setSOAProperty(int index, Class iface, PropertyDataHolder holder, Object value, boolean boxed);

	public Object getSOAPropertyAsDataClass(int index, Class iface, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException;

	public void setSOAPropertyAsDataClass(int index, Class iface, PropertyDataHolder holder, Object value, boolean boxed);

	/**
	 * Appends value to the list property (index, iface).
	 */
	public void addSOAProperty(int index, Class iface, Object value);

	public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagNs, String tagLocal) throws SerializationException;

	public void serializeContents(Element element, NamespaceGenerator namespaces) throws SerializationException;

	public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagNs, String tagLocal, String runtimeType) throws SerializationException;

	public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException;

	public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException;

	public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagNs, String tagLocal, String runtimeType) throws IOException, SerializationException;

	public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws IOException, SerializationException;

	public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws IOException, SerializationException;

	public void collectNamespaces(NamespaceGenerator namespaces);

	public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException;

	/**
	 * Called once every property has been read or copied.
	 */
	public void deserializationComplete() throws DeserializationException;

	public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException;

	public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException;
}
