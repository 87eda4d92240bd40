/*
 * Holds a query's persistent state (a key string, an integer type id, an exclude clause, an
 * independent-joins flag, the root object query and an order-by list) and exposes it two ways:
 * through typed getters and setters, and through index-based SOA property methods used by generic
 * serialization code. Setters report changes through dhTouched, and the two child-object setters
 * also call dhRemoved when a non-null child is cleared. The static descriptor table drives every
 * serialize, namespace, deserialize and copy path, each handed off to Utilities or
 * DatastoreUtilities. Indexes 0 to 5 must agree across the descriptors, both property switches and
 * getSOAPropertyInfo.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IQuery;
import com.raldevik.util.soa.utils.Utilities;

/**
 * Abstract; Query extends it and adds the constructors, exclusion helpers, toString and
 * isEquivalent on top of these stored properties.
 */
public abstract class Query_Base extends com.raldevik.datastore.data.PersistentDataClassBase implements com.raldevik.datastore.types.query.IQuery {

	/**
	 * No initializer and not set by the defaults, so it stays null until a setter, deserialization
	 * or copy supplies it.
	 */
	private java.lang.String _dbPK;
	
	public java.lang.String getDbPK() {
		return _dbPK;
	}
	
	public void setDbPK(java.lang.String theDbPK) {
		// The name passed to dhTouched matches the descriptor's property name, so change tracking
		// can tie the change to that property.
		dhTouched("dbPK");
		_dbPK = theDbPK;
	}
	/**
	 * A primitive int, so it cannot be unset; set__default__values writes 0 through the setter,
	 * which also marks it touched at construction.
	 */
	private int _dbTypeId;
	
	public int getDbTypeId() {
		return _dbTypeId;
	}
	
	public void setDbTypeId(int theDbTypeId) {
		dhTouched("dbTypeId");
		_dbTypeId = theDbTypeId;
	}
	/**
	 * Child holder for the exclusion query; Query.setExcludeObjectQuery always replaces it with a
	 * new Exclude rather than changing the existing one.
	 */
	private com.raldevik.datastore.types.query.IExclude _excludeClause;
	
	public com.raldevik.datastore.types.query.IExclude getExcludeClause() {
		return _excludeClause;
	}
	
	public void setExcludeClause(com.raldevik.datastore.types.query.IExclude theExcludeClause) {
		// dhRemoved is called only when a non-null clause is cleared to null; swapping one clause
		// for another non-null clause only marks the property touched.
		if (theExcludeClause == null && _excludeClause != null) dhRemoved(_excludeClause);
		dhTouched("excludeClause");
		_excludeClause = theExcludeClause;
	}
	/**
	 * Boxed Boolean, so null is a distinct third state from true and false; nothing in this class
	 * sets it by default.
	 */
	private java.lang.Boolean _independentJoins;
	
	public java.lang.Boolean getIndependentJoins() {
		return _independentJoins;
	}
	
	public void setIndependentJoins(java.lang.Boolean theIndependentJoins) {
		dhTouched("independentJoins");
		_independentJoins = theIndependentJoins;
	}
	/**
	 * Root query; Query stores an ICriterion here and casts it back to ICriterion in toString.
	 */
	private com.raldevik.datastore.types.query.IObjectQuery _objectQuery;
	
	public com.raldevik.datastore.types.query.IObjectQuery getObjectQuery() {
		return _objectQuery;
	}
	
	public void setObjectQuery(com.raldevik.datastore.types.query.IObjectQuery theObjectQuery) {
		// Same rule as the exclude clause: only clearing a non-null child to null reports a
		// removal.
		if (theObjectQuery == null && _objectQuery != null) dhRemoved(_objectQuery);
		dhTouched("objectQuery");
		_objectQuery = theObjectQuery;
	}
	/**
	 * Starts as a DataHolderList owned by this object and typed to IOrderBy, so a fresh instance
	 * always has a list that addSOAProperty index 5 can append to.
	 */
	private com.raldevik.util.TypedList _orderBy = new com.raldevik.datastore.data.DataHolderList(this, com.raldevik.datastore.types.query.IOrderBy.class);
	
	public com.raldevik.util.TypedList getOrderBy() {
		return _orderBy;
	}
	
	/**
	 * Replaces the list reference itself with whatever is passed, including null, so a list given
	 * to a Query constructor becomes the live list that later appends go into.
	 */
	public void setOrderBy(com.raldevik.util.TypedList theOrderBy) {
		_orderBy = theOrderBy;
	}

	/**
	 * Runs through the setter, so a new instance records dbTypeId as touched even though its value
	 * is 0.
	 */
	private void set__default__values() {
		setDbTypeId(0);
	}

	/**
	 * Every construction path ends here, including the no-argument one, so defaults are applied
	 * exactly once per instance.
	 */
	protected Query_Base(java.util.Map valuesMap) {
		set__default__values();
	}
	
	/**
	 * Delegates with an empty map so the defaults are applied by the map constructor.
	 */
	protected Query_Base() {
		this(Utilities.emptyMap());
	}
	
	// Property descriptors in serialization order; the fifth argument is the property index.
	private static com.raldevik.util.soa.utils.SOAPropertyDescriptor[] propDescs = {
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		new com.raldevik.util.xml.QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery")
		, "objectQuery"
		, com.raldevik.datastore.types.query.IObjectQuery.class
		, 20
		, 4
		, 4129
		, "objectQuery"
		, "http://schemas.raldevik.com/datastore/types/query"
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		new com.raldevik.util.xml.QName("http://schemas.raldevik.com/datastore/types/query", "orderBy")
		, "orderBy"
		, com.raldevik.datastore.types.query.IOrderBy.class
		, 20
		, 5
		, 4132
		, "orderBy"
		, "http://schemas.raldevik.com/datastore/types/query"
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		new com.raldevik.util.xml.QName("http://schemas.raldevik.com/datastore/types/query", "dbPK")
		, "dbPK"
		, null
		, 8
		, 0
		, 1537
		, "dbPK"
		, "http://schemas.raldevik.com/datastore/types/query"
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		new com.raldevik.util.xml.QName("http://schemas.raldevik.com/datastore/types/query", "dbTypeId")
		, "dbTypeId"
		, null
		, 3
		, 1
		, 8193
		, "dbTypeId"
		, "http://schemas.raldevik.com/datastore/types/query"
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		null
		, null
		, null
		, 21
		, -1
		, 1024
		, null
		, null
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		new com.raldevik.util.xml.QName("http://schemas.raldevik.com/datastore/types/query", "excludeClause")
		, "excludeClause"
		, com.raldevik.datastore.types.query.IExclude.class
		, 20
		, 2
		, 1
		, "excludeClause"
		, "http://schemas.raldevik.com/datastore/types/query"
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		null
		, null
		, null
		, 21
		, -1
		, 0
		, null
		, null
		),
		new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
		new com.raldevik.util.xml.QName("http://schemas.raldevik.com/datastore/types/query", "independentJoins")
		, "independentJoins"
		, null
		, 7
		, 3
		, 17
		, "independentJoins"
		, "http://schemas.raldevik.com/datastore/types/query"
		),
	};

	/**
	 * Returns a property by the index from getSOAPropertyInfo; a clazz other than IQuery goes to
	 * the superclass, so inherited properties keep their own numbering without clashing with 0 to
	 * 5 here.
	 */
	@Override
	public java.lang.Object getSOAProperty(int index, java.lang.Class clazz, com.raldevik.util.soa.utils.PropertyDataHolder holder, boolean boxed) {
		// Verify that we're talking about this object.
		if (clazz != com.raldevik.datastore.types.query.IQuery.class) return super.getSOAProperty(index, clazz, holder, boxed);
		switch (index) {
			case 0: return getDbPK();
			case 1: {
				// Boxed callers get an Integer; unboxed callers get the value written to
				// holder.intValue and the method returns null after the break, e.g. a type id of 7
				// leaves holder.intValue at 7 and returns null.
				if (boxed) return new Integer(getDbTypeId());
				else holder.intValue = getDbTypeId();
			} break;
			case 2: return getExcludeClause();
			case 3: return getIndependentJoins();
			case 4: return getObjectQuery();
			case 5: return getOrderBy();
			// Any index outside 0 to 5 is reported through unknownProperty; if that returns, the
			// method returns null.
			default: Utilities.unknownProperty(index, clazz);
		}
		return null;
	}
		
	/**
	 * Mirror of getSOAProperty with the same indexes; each value is cast to the property's type,
	 * so a wrongly typed value fails with a ClassCastException.
	 */
	@Override
	public void setSOAProperty(int index, java.lang.Class clazz, com.raldevik.util.soa.utils.PropertyDataHolder holder, java.lang.Object value, boolean boxed) {
		// Verify that we're talking about this object.
		if (clazz != com.raldevik.datastore.types.query.IQuery.class) {
			super.setSOAProperty(index, clazz, holder, value, boxed);
			return;
		}
		switch (index) {
			case 0: setDbPK((java.lang.String) value); break;
			case 1: {
				// Boxed values go through unboxIntVal; unboxed values come from holder.intValue,
				// matching how getSOAProperty hands out index 1.
				if (boxed) setDbTypeId(Utilities.unboxIntVal(value));
				else setDbTypeId(holder.intValue);
			} break;
			case 2: setExcludeClause((com.raldevik.datastore.types.query.IExclude) value); break;
			case 3: setIndependentJoins((java.lang.Boolean) value); break;
			case 4: setObjectQuery((com.raldevik.datastore.types.query.IObjectQuery) value); break;
			// Index 5 replaces the whole order-by list; adding a single entry goes through
			// addSOAProperty instead.
			case 5: setOrderBy((com.raldevik.util.TypedList) value); break;
			default: Utilities.unknownProperty(index, clazz);
		}
	}
	
	// Can be used to get DataHolder properties as a data class.
	@Override
	public java.lang.Object getSOAPropertyAsDataClass(int index, java.lang.Class clazz, com.raldevik.util.soa.utils.PropertyDataHolder holder, boolean boxed) throws com.raldevik.util.soa.utils.TypeNotFoundException {
		// Verify that we're talking about this object.
		if (clazz != com.raldevik.datastore.types.query.IQuery.class) return super.getSOAPropertyAsDataClass(index, clazz, holder, boxed);
		// This type declares no properties that can be read as data classes, so every index for
		// IQuery is reported as unknown.
		switch (index) {
			default: Utilities.unknownProperty(index, clazz);
		}
		return null;
	}
	
	// Can be used to set DataHolder properties as a data class.
	@Override
	public void setSOAPropertyAsDataClass(int index, java.lang.Class clazz, com.raldevik.util.soa.utils.PropertyDataHolder holder, java.lang.Object value, boolean boxed) {
		// Verify that we're talking about this object.
		if (clazz != com.raldevik.datastore.types.query.IQuery.class) {
			super.setSOAPropertyAsDataClass(index, clazz, holder, value, boxed);
			return;
		}
		// As in the getter, no index is valid here for IQuery.
		switch (index) {
			default: Utilities.unknownProperty(index, clazz);
		}
	}
	
	/**
	 * Adds one value to a multi-valued property; only orderBy (index 5) is a list, so it is the
	 * only index accepted.
	 */
	@Override
	public void addSOAProperty(int index, java.lang.Class clazz, java.lang.Object value) {
		// Verify that we're talking about this object.
		if (clazz != com.raldevik.datastore.types.query.IQuery.class) {
			super.addSOAProperty(index, clazz, value);
			return;
		}
		switch(index) {
			// Appends to whatever list getOrderBy currently holds, which is the list most recently
			// passed to setOrderBy if one was.
			case 5: getOrderBy().add(value);break;
			default: Utilities.unknownProperty(index, clazz);
		}
	}
	
	// Use this method to get a SOA Property object for a Property.
	@Override
	protected void getSOAPropertyInfo(String propName, com.raldevik.util.soa.utils.SOAPropertyInfo info) {
		// Set before any name is checked; names not matched below go to the superclass, which can
		// set its own defining class.
		info.setDefiningClass(com.raldevik.datastore.types.query.IQuery.class);
	
		// Compared with == rather than equals, so a name matches only when it is the same String
		// instance as the literal, such as an interned name.
		if (propName == "dbPK") { info.setIndex(0); return; }
	
		if (propName == "dbTypeId") { info.setIndex(1); return; }
	
		if (propName == "excludeClause") { info.setIndex(2); return; }
	
		if (propName == "independentJoins") { info.setIndex(3); return; }
	
		if (propName == "objectQuery") { info.setIndex(4); return; }
	
		if (propName == "orderBy") { info.setIndex(5); return; }
	
		super.getSOAPropertyInfo(propName, info);
	}
	
	// Return the QName for the schema type this object referes to (not the XML Element, but the type).
	public com.raldevik.util.xml.QName getSchemaType() { return s_schemaType; }
	
	/**
	 * This serializes the object (and descendants) into the Element fragment passed in.
	 * This is useful when the caller wishes to create the parent element and pass it back.
	 */
	public org.w3c.dom.Element serializeFragment(org.w3c.dom.Node parent, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, java.lang.String tagUri, java.lang.String tagLocal) throws com.raldevik.util.soa.utils.SerializationException {
		// This type has no global element, so a tag name is required.
		if (tagLocal == null) Utilities.noGlobalElementForType(com.raldevik.datastore.types.query.IQuery.s_schemaType);
	
		// The tagLocal check comes first because this type has no global element to fall back on.
		return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
	}
	
	/**
	 * This version serializes the contents of the object into the Element passed in.
	 */
	public void serializeContents(org.w3c.dom.Element element, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
		serializeContents(this, element, namespaces);
	}
	
	/**
	 * This version serializes the contents of the object into the Element passed in.
	 */
	public static void serializeContents(IQuery object, org.w3c.dom.Element element, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
		// Contents are written from propDescs under the query schema namespace; the QueryVersion
		// string is passed with them to the shared routine.
		Utilities.serializeContents(object, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "QueryVersion", com.raldevik.datastore.types.query.IQuery.class);
	}
	
	/**
	 * This serializes the object (and descendants) into an XMLCreator
	 */
	public void serializeFragmentToString(com.raldevik.util.xml.XMLCreator creator, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, java.lang.String tagUri, java.lang.String tagLocal, java.lang.String runtimeTypeTag) throws com.raldevik.util.soa.utils.SerializationException {
		// This type has no global element, so a tag name is required.
		if (tagLocal == null) Utilities.noGlobalElementForType(com.raldevik.datastore.types.query.IQuery.s_schemaType);
	
		Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
	}
	
	/**
	 * This version serializes the contents of the object into the XMLCreator passed in.
	 */
	public void serializeContentsToString(com.raldevik.util.xml.XMLCreator creator, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
		serializeContentsToString(this, creator, namespaces);
	}
	
	/**
	 * Same shape as serializeContentsToString; the only difference in the static helpers is the
	 * leading boolean, true here and false for contents.
	 */
	public void serializeAttributesToString(com.raldevik.util.xml.XMLCreator creator, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
		serializeAttributesToString(this, creator, namespaces);
	}
	
	public static void serializeAttributesToString(IQuery object, com.raldevik.util.xml.XMLCreator creator, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
		// true selects the attribute pass of the shared routine.
		Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "QueryVersion", com.raldevik.datastore.types.query.IQuery.class);
	}
	
	/**
	 * This version serializes the contents of the object into an XMLCreator.
	 */
	public static void serializeContentsToString(IQuery object, com.raldevik.util.xml.XMLCreator creator, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
		// false selects the contents pass, paired with the attribute pass above.
		Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "QueryVersion", com.raldevik.datastore.types.query.IQuery.class);
	}
	
	/**
	 * This serializes the object (and descendants) into a FastInfoSetSerializer
	 */
	public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, java.lang.String tagUri, java.lang.String tagLocal, java.lang.String runtimeType) throws java.io.IOException , com.raldevik.util.soa.utils.SerializationException {
		// This type has no global element, so a tag name is required.
		if (tagLocal == null) Utilities.noGlobalElementForType(com.raldevik.datastore.types.query.IQuery.s_schemaType);
	
		// Same tag rule as the DOM and string forms, then the shared Fast Infoset routine does the
		// writing.
		Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeType);
	}
	
	/**
	 * This version serializes the contents of the object into the 
	 * FastInfoSetSerializer passed in.
	 */
	public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws java.io.IOException , com.raldevik.util.soa.utils.SerializationException {
		serializeContentsToFI(this, fiss, namespaces);
	}
	
	public void serializeAttributesToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws java.io.IOException , com.raldevik.util.soa.utils.SerializationException {
		serializeAttributesToFI(this, fiss, namespaces);
	}
	
	public static void serializeAttributesToFI(IQuery object, com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws java.io.IOException , com.raldevik.util.soa.utils.SerializationException {
		// true and false pick the attribute and contents passes, as in the string forms.
		Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "QueryVersion", com.raldevik.datastore.types.query.IQuery.class);
	}
	
	/**
	 * This version serializes the contents of the object into the
	 * FastInfoSetSerializer passed in.
	 */
	public static void serializeContentsToFI(IQuery object, com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws java.io.IOException , com.raldevik.util.soa.utils.SerializationException {
		Utilities.serializeContentsToFI(false, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "QueryVersion", com.raldevik.datastore.types.query.IQuery.class);
	}
	
	public void collectNamespaces(com.raldevik.util.soa.utils.NamespaceGenerator namespaces) {
		collectNamespaces(this, namespaces);
	}
	
	public static void collectNamespaces(IQuery object, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) {
		// Walks the same descriptor table so the namespaces gathered match those the serializers
		// will write.
		Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", com.raldevik.datastore.types.query.IQuery.class);
	}
	
	public void deserializeContents(com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator children, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException {
		deserializeContents(this, deser, children, valuesMap, dctx);
	}
	
	public static void deserializeContents(IQuery object, com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator children, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException {
		// A null map becomes an empty one so the shared deserializer never gets null.
		if (valuesMap == null) valuesMap = Utilities.emptyMap();
		// The null argument is passed in the same position that copyFrom also leaves null.
		DatastoreUtilities.deserializeContents(object, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "QueryVersion", null, com.raldevik.datastore.types.query.IQuery.class);
	}
	
	/**
	 * Does nothing for this type; clone calls it as the last step, so it is where post-load fixes
	 * would run.
	 */
	public void deserializationComplete() throws com.raldevik.util.soa.utils.DeserializationException {
	}
	
	public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException {
		// Uses persistence state 1, the same default as the static two-argument clone.
		return clone(this, deser, valuesMap, 1);
	}
	
	public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException {
		return clone(this, deser, valuesMap, clonePersistenceState);
	}
	
	public static com.raldevik.datastore.types.query.IQuery clone(IQuery object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException {
		// With no deserializer the copy is built by Utilities.newInstance from the source object;
		// otherwise the deserializer builds an IQuery instance.
		com.raldevik.datastore.types.query.IQuery newObj = (com.raldevik.datastore.types.query.IQuery)((deser == null) ? Utilities.newInstance(object, valuesMap) : deser.newInstance(com.raldevik.datastore.types.query.IQuery.class, valuesMap));
		// Change tracking is switched off first so copying properties through setters does not
		// mark them touched or removed on the new object.
		newObj.dhSetIgnoreChanges(true);
		newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
		// Persistence state is copied after the properties, so state set by the property setters
		// does not overwrite it.
		com.raldevik.datastore.data.CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
		// Tracking is turned back on before deserializationComplete, so only changes made after
		// the copy are recorded.
		newObj.dhSetIgnoreChanges(false);
		newObj.deserializationComplete();
		return newObj;
	}
	
	public static com.raldevik.datastore.types.query.IQuery clone(IQuery object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException {
		return clone(object, deser, valuesMap, 1);
	}
	
	public void copyFrom(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, com.raldevik.datastore.types.query.IQuery src, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException {
		copyFrom(this, deser, valuesMap, src, clonePersistenceState);
	}
	
	public static void copyFrom(IQuery object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, com.raldevik.datastore.types.query.IQuery src, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException {
		// Argument order is source first, then target: properties move from src into object using
		// the shared descriptor table.
		DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, null, com.raldevik.datastore.types.query.IQuery.class);
	}
	
	/**
	 * This method handles dhGetDataHolderClass for the source class. Normally users
	 * should not call this directly.
	 */
	public com.raldevik.datastore.data.DataHolderClass dhGetDataHolderClass(com.raldevik.datastore.data.DataHolderFactory factory) {
		// Looks up the holder class by the concrete Query class name, not by this abstract base.
		return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.Query");
	}
	
	/**
	 * This method supports cloning data holders from other domain managers. It is
	 * similar to the clone method for DataClass objects.
	 */
	public com.raldevik.datastore.data.DataHolder dhClone() throws com.raldevik.util.soa.utils.SerializationException {
		// Passes no deserializer, so the copy comes from Utilities.newInstance, with persistence
		// state 2 instead of the default 1 used by clone.
		return clone(this, null, Utilities.emptyMap(), 2);
	}
	} // End of abstract class.
