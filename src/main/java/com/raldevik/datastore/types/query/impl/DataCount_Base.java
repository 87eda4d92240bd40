/*
 * Holds the two parts of a count query, a data property and an object query, and connects them to
 * the SOA data-binding framework. It provides index-based generic accessors, serialization to DOM,
 * to strings and to FastInfoset, namespace collection, deserialization, cloning and copying. Each
 * static serialize, deserialize and copy method first hands the object to BaseData for inherited
 * content and then to Utilities or DatastoreUtilities with propDescs for this type's own two
 * properties. These use the query schema namespace and the "DataCountVersion" name. The setters
 * report changes to the change-tracking base through dhTouched and dhRemoved, which cloning
 * switches off while it copies.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IDataCount;
import com.raldevik.datastore.types.query.IDataProperty;
import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SOAPropertyInfo;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class DataCount_Base extends BaseData implements IDataCount {

	// Current property values
	private IDataProperty _dataProperty;
	private IObjectQuery _objectQuery;

	// Constructor
	protected DataCount_Base(Map valuesMap) {
		super(valuesMap);
	}

	// Constructor
	protected DataCount_Base() {
		// Passes Utilities.emptyMap() rather than null, so both constructors hand BaseData a map.
		this(Utilities.emptyMap());
	}



	//===== Canonical properties =====//

	// Property dataProperty
	public IDataProperty getDataProperty() {
		return _dataProperty;
	}

	/**
	 * dhRemoved is called only when a set value is cleared to null, not when it is swapped for
	 * another non-null property, and it must run before the assignment because it needs the old
	 * reference. dhTouched records the property by its name, which matches the name used in
	 * getSOAPropertyInfo.
	 */
	public void setDataProperty(IDataProperty theDataProperty) {
		if (theDataProperty == null && _dataProperty != null) {
			dhRemoved(_dataProperty);
		}
		dhTouched("dataProperty");
		_dataProperty = theDataProperty;
	}


	// Property objectQuery
	public IObjectQuery getObjectQuery() {
		return _objectQuery;
	}

	/**
	 * Same pattern as setDataProperty: the old query goes to dhRemoved only when it is replaced by
	 * null.
	 */
	public void setObjectQuery(IObjectQuery theObjectQuery) {
		if (theObjectQuery == null && _objectQuery != null) {
			dhRemoved(_objectQuery);
		}
		dhTouched("objectQuery");
		_objectQuery = theObjectQuery;
	}



	// Property descriptors
	private static SOAPropertyDescriptor[] propDescs = {
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), "objectQuery", com.raldevik.datastore.types.query.IObjectQuery.class, 20, 1, 4128, "objectQuery", "http://schemas.raldevik.com/datastore/types/query"),
		new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "dataProperty"), "dataProperty", com.raldevik.datastore.types.query.IDataProperty.class, 20, 0, 33, "dataProperty", "http://schemas.raldevik.com/datastore/types/query"),
	};

	// Generic accessor for simple properties
	public Object getSOAProperty(int index, Class definingClass, PropertyDataHolder pdh, boolean boxed) {
		// Identity check on the defining class: requests for properties declared by other classes
		// in the hierarchy are passed up to BaseData. Here, index 0 is dataProperty and index 1 is
		// objectQuery, the same numbering that getSOAPropertyInfo hands out.
		if (definingClass != IDataCount.class) {
			return super.getSOAProperty(index, definingClass, pdh, boxed);
		}
		switch (index) {
		// Simple properties
		case 0:
			return getDataProperty();
		case 1:
			return getObjectQuery();
		default:
			// Any other index for this class is reported through Utilities.unknownProperty, and
			// null is returned if that call comes back.
			Utilities.unknownProperty(index, definingClass);
			return null;
		}
	}
	public void setSOAProperty(int index, Class definingClass, PropertyDataHolder pdh, Object value, boolean boxed) {
		// Mirrors getSOAProperty. The value is cast to the property's interface, so a value of the
		// wrong type fails with a ClassCastException before the setter runs.
		if (definingClass != IDataCount.class) {
			super.setSOAProperty(index, definingClass, pdh, value, boxed);
			return;
		}
		switch (index) {
		// Simple properties
		case 0:
			setDataProperty((IDataProperty)value);
			break;
		case 1:
			setObjectQuery((IObjectQuery)value);
			break;
		default:
			Utilities.unknownProperty(index, definingClass);
			break;
		}
	}
	// Generic accessor for complex properties
	public Object getSOAPropertyAsDataClass(int index, Class definingClass, PropertyDataHolder pdh, boolean boxed) throws TypeNotFoundException {
		// IDataCount has no complex properties, so for this class every index falls through to
		// unknownProperty, and only other defining classes reach real handling in the superclass.
		if (definingClass != IDataCount.class) {
			return super.getSOAPropertyAsDataClass(index, definingClass, pdh, boxed);
		}
		switch (index) {
		default:
			Utilities.unknownProperty(index, definingClass);
			return null;
		}
	}
	public void setSOAPropertyAsDataClass(int index, Class definingClass, PropertyDataHolder pdh, Object value, boolean boxed) {
		if (definingClass != IDataCount.class) {
			super.setSOAPropertyAsDataClass(index, definingClass, pdh, value, boxed);
			return;
		}
		switch (index) {
		default:
			Utilities.unknownProperty(index, definingClass);
			return;
		}
	}
	// Generic accessor for complex properties
	public void addSOAProperty(int index, Class definingClass, Object item) {
		// No property of this class accepts added items, so only requests for other defining
		// classes get past the switch.
		if (definingClass != IDataCount.class) {
			super.addSOAProperty(index, definingClass, item);
			return;
		}
		switch (index) {
		default:
			Utilities.unknownProperty(index, definingClass);
			return;
		}
	}

//===== Serialization =====//

	// Serialize this object as a fragment
	public Element serializeFragment(Node parent, NamespaceGenerator nsgen, String fragUri, String fragLocal) throws SerializationException {
		// A null local name selects the default element "dataCount" in the query namespace. A
		// non-null fragLocal is used as given, even with a null fragUri.
		if (fragLocal == null) {
			fragUri = "http://schemas.raldevik.com/datastore/types/query";
			fragLocal = "dataCount";
		}
		return Utilities.serializeFragment(this, parent, nsgen, fragUri, fragLocal);
	}

	// Serialize fields as XML content
	public void serializeContents(Element parent, NamespaceGenerator nsgen) throws SerializationException {
		serializeContents(this, parent, nsgen);
	}
	public static void serializeContents(IDataCount object, Element parent, NamespaceGenerator nsgen) throws SerializationException {
		// Base content is written before this type's own properties, and deserializeContents reads
		// them back in that same order.
		BaseData.serializeContents(object, parent, nsgen);
		Utilities.serializeContents(object, parent, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataCountVersion", IDataCount.class);
	}



	// Serialize this object as a fragment
	public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator nsgen, String fragUri, String fragLocal, String runtimeTypeUri) throws SerializationException {
		if (fragLocal == null) {
			fragUri = "http://schemas.raldevik.com/datastore/types/query";
			fragLocal = "dataCount";
		}
		Utilities.serializeFragmentToString(this, creator, nsgen, fragUri, fragLocal, runtimeTypeUri);
	}

	// Serialize fields as XML content
	public void serializeContentsToString(XMLCreator creator, NamespaceGenerator nsgen) throws SerializationException {
		serializeContentsToString(this, creator, nsgen);
	}
	public static void serializeAttributesToString(IDataCount object, XMLCreator creator, NamespaceGenerator nsgen) throws SerializationException {
		BaseData.serializeAttributesToString(object, creator, nsgen);
		// Differs from serializeContentsToString only in the leading flag, true here and false
		// there, on both the base call and the Utilities call.
		Utilities.serializeContentsToString(true, object, creator, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataCountVersion", IDataCount.class);
	}
	public static void serializeContentsToString(IDataCount object, XMLCreator creator, NamespaceGenerator nsgen) throws SerializationException {
		BaseData.serializeContentsToString(object, creator, nsgen);
		Utilities.serializeContentsToString(false, object, creator, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataCountVersion", IDataCount.class);
	}


	// Serialize this object as a fragment
	public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator nsgen, String fragUri, String fragLocal, String runtimeTypeUri) throws SerializationException, IOException {
		if (fragLocal == null) {
			fragUri = "http://schemas.raldevik.com/datastore/types/query";
			fragLocal = "dataCount";
		}
		Utilities.serializeFragmentToFI(this, fiss, nsgen, fragUri, fragLocal, runtimeTypeUri);
	}

	// Serialize fields as XML content
	public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
		serializeContentsToFI(this, fiss, nsgen);
	}
	public static void serializeAttributesToFI(IDataCount object, FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
		// The same attribute and content split as the string serializers, written to a FastInfoset
		// stream instead.
		BaseData.serializeAttributesToFI(object, fiss, nsgen);
		Utilities.serializeContentsToFI(true, object, fiss, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataCountVersion", IDataCount.class);
	}
	public static void serializeContentsToFI(IDataCount object, FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
		BaseData.serializeContentsToFI(object, fiss, nsgen);
		Utilities.serializeContentsToFI(false, object, fiss, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataCountVersion", IDataCount.class);
	}


	public void collectNamespaces(NamespaceGenerator nsgen) {
		collectNamespaces(this, nsgen);
	}

	public static void collectNamespaces(IDataCount object, NamespaceGenerator nsgen) {
		BaseData.collectNamespaces(object, nsgen);
		// Gathers the base namespaces first, then those needed by the two described properties, so
		// a later serialization pass can declare prefixes for all of them.
		Utilities.collectNamespaces(object, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", IDataCount.class);
	}

	// Deserialize XML content
	public void deserializeContents(Deserializer deser, ChildIterator contents, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
		deserializeContents(this, deser, contents, valuesMap, dctx);
	}
	public static void deserializeContents(IDataCount object, Deserializer deser, ChildIterator contents, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
		// A null map is replaced before either call, so BaseData and DatastoreUtilities both
		// receive a map.
		if (valuesMap == null) {
			valuesMap = Utilities.emptyMap();
		}
		// Both calls share the iterator contents, and the base call consumes its children first,
		// which matches the order in which serializeContents writes them.
		BaseData.deserializeContents(object, deser, contents, valuesMap, dctx);
		DatastoreUtilities.deserializeContents(object, deser, contents, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataCountVersion", null, IDataCount.class);
	}


	//===== Cloning =====//

	public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
		return clone(this, deser, valuesMap, 1);
	}
	public DataClass clone(Deserializer deser, Map valuesMap, int cloneState) throws SerializationException {
		return clone(this, deser, valuesMap, cloneState);
	}
	public static IDataCount clone(IDataCount object, Deserializer deser, Map valuesMap, int cloneState) throws SerializationException {
		// With no Deserializer, the copy is built from the source object's own class. Otherwise
		// the deserializer chooses the implementation registered for IDataCount.
		IDataCount newObj = deser == null ? (IDataCount)Utilities.newInstance(object, valuesMap) : (IDataCount)deser.newInstance(IDataCount.class, valuesMap);
		newObj.dhSetIgnoreChanges(true); // Don't want intermediate sets firing PropertyChangedEvents.
		newObj.copyFrom(deser, valuesMap, object, cloneState);
		// Holder state is copied after the property values while changes are still ignored, so it
		// is laid over the copied properties without firing events.
		CommonDataHolder.dhCopyStateFrom(cloneState, newObj, object);
		newObj.dhSetIgnoreChanges(false); // Allow changes
		// Runs last, after changes are allowed again, giving the clone the same completion step as
		// a parsed object.
		newObj.deserializationComplete();
		return newObj;
	}
	public static IDataCount clone(IDataCount object, Deserializer deser, Map valuesMap) throws SerializationException {
		return clone(object, deser, valuesMap, 1);
	}
	public void copyFrom(Deserializer deser, Map valuesMap, IDataCount src, int copyState) throws SerializationException {
		copyFrom(this, deser, valuesMap, src, copyState);
	}
	public static void copyFrom(IDataCount object, Deserializer deser, Map valuesMap, IDataCount src, int copyState) throws SerializationException {
		BaseData.copyFrom(object, deser, valuesMap, src, copyState);
		DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, copyState, null, IDataCount.class);
	}





	//===== CommonDataHolder methods =====//

	public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
		// Passes the concrete class name DataCount, not this _Base class, so the holder class
		// describes the subclass that is actually instantiated.
		return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.DataCount");
	}

	public DataHolder dhClone() throws SerializationException {
		// Uses no Deserializer and an empty values map, and passes cloneState 2, whereas the
		// public clone(deser, valuesMap) passes 1. The value reaches both copyFrom and
		// dhCopyStateFrom.
		return clone(this, null, Utilities.emptyMap(), 2);
	}

	protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info) {
		info.setDefiningClass(IDataCount.class);
		// Sets the defining class first, then maps the name to the index used by the switch
		// statements above: 0 for dataProperty and 1 for objectQuery. Any other name is resolved
		// by the superclass.
		if (propName == "dataProperty") {
			info.setIndex(0);
			return;
		}
		if (propName == "objectQuery") {
			info.setIndex(1);
			return;
		}
		super.getSOAPropertyInfo(propName, info);
	}

	// Get schema type
	public QName getSchemaType() {
		return IDataCount.s_schemaType;
	}

}
