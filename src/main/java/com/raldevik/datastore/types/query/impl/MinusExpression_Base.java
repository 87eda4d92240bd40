/*
 * Abstract data class registered under IMinusExpression that adds no properties of its own on top
 * of BaseDataExpression and only plugs that type into the shared property, serialization,
 * deserialization and cloning machinery. Each instance method forwards to a static counterpart
 * that takes an IMinusExpression, so every caller runs the same code. Each static step first runs
 * the matching BaseDataExpression step and then this level's step through Utilities or
 * DatastoreUtilities, using the empty propDescs table, the query schema namespace and the
 * "MinusExpressionVersion" tag. Property accessors pass requests up the chain unless the defining
 * class is exactly IMinusExpression.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IMinusExpression;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.Utilities;

public abstract class MinusExpression_Base extends com.raldevik.datastore.types.query.impl.BaseDataExpression implements com.raldevik.datastore.types.query.IMinusExpression 
{
	/**
	 * Hands the values map straight to BaseDataExpression, since this level has no fields of its
	 * own to fill from it.
	 */
	protected MinusExpression_Base(java.util.Map valuesMap)
	{
		super(valuesMap);
	}
	/**
	 * Routes the no-argument case through the map constructor with Utilities.emptyMap(), so the
	 * superclass is always given a map rather than null.
	 */
	protected MinusExpression_Base()
	{
		this(com.raldevik.util.soa.utils.Utilities.emptyMap());
	}
	/**
	 * Passes both operands to BaseDataExpression in the order given, left first and right second.
	 */
	protected MinusExpression_Base(com.raldevik.datastore.types.query.impl.BaseData left, com.raldevik.datastore.types.query.impl.BaseData right)
	{
		super(left, right);
	}
	/**
	 * Descriptors for properties declared at this level. The table is empty, so after the base
	 * class step the serialize, collect, deserialize and copy helpers have nothing extra to write,
	 * read or copy.
	 */
	private static com.raldevik.util.soa.utils.SOAPropertyDescriptor[] propDescs = new com.raldevik.util.soa.utils.SOAPropertyDescriptor[] {
	};
	public java.lang.Object getSOAProperty(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, boolean boxed)
	{
		// Only a request whose defining class is exactly IMinusExpression stops here. Every other
		// class, including the interfaces of superclasses, is answered further up the chain.
		if (definingClass != IMinusExpression.class) return super.getSOAProperty(index, definingClass, dh, boxed);

		// With no properties declared, every index reaches the default branch. If unknownProperty
		// returns instead of throwing, the caller gets null.
		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
		return null;
	}

	public void setSOAProperty(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, java.lang.Object val, boolean boxed)
	{
		// Setters follow the same routing as getters: a foreign defining class goes to the
		// superclass and returns at once.
		if (definingClass != IMinusExpression.class)
		{
		 	super.setSOAProperty(index, definingClass, dh, val, boxed);
			return;
		}

		// No index is valid at this level, so a value routed here is never stored.
		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
	}

	public java.lang.Object getSOAPropertyAsDataClass(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, boolean boxed)
		throws com.raldevik.util.soa.utils.TypeNotFoundException
	{
		// Same dispatch as getSOAProperty, but through the data-class variant of the superclass
		// call.
		if (definingClass != IMinusExpression.class) return super.getSOAPropertyAsDataClass(index, definingClass, dh, boxed);

		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
		return null;
	}

	public void setSOAPropertyAsDataClass(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, java.lang.Object value, boolean boxed)
	{
		if (definingClass != IMinusExpression.class)
		{
		 	super.setSOAPropertyAsDataClass(index, definingClass, dh, value, boxed);
			return;
		}

		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
	}

	public void addSOAProperty(int index, java.lang.Class definingClass, java.lang.Object value)
	{
		// Adding to a collection property follows the same routing, and this level has no
		// collection to add to.
		if (definingClass != IMinusExpression.class)
		{
		 	super.addSOAProperty(index, definingClass, value);
			return;
		}

		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
	}

	public org.w3c.dom.Element serializeFragment(org.w3c.dom.Node parent, NamespaceGenerator namespaces, String tagUri, String tagLocalName) throws com.raldevik.util.soa.utils.SerializationException
	{
		// This type has no default element name. When the caller gives none,
		// noGlobalElementForType is reported for s_schemaType before the shared serializer is
		// reached with the null name.
		if (tagLocalName == null)
		{
			Utilities.noGlobalElementForType(IMinusExpression.s_schemaType);
		}
		return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocalName);
	}

	public void serializeContents(org.w3c.dom.Element containingElement, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		serializeContents(this, containingElement, namespaces);
	}

	public static void serializeContents(IMinusExpression object, org.w3c.dom.Element containingElement, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		// Base class contents are written first, so the output order matches the order in which
		// deserializeContents reads them back.
		com.raldevik.datastore.types.query.impl.BaseDataExpression.serializeContents(object, containingElement, namespaces);
		Utilities.serializeContents(object, containingElement, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinusExpressionVersion", IMinusExpression.class);
	}

	public void serializeFragmentToString(com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces, String tagUri, String tagLocalName, String runtimeType) throws com.raldevik.util.soa.utils.SerializationException
	{
		if (tagLocalName == null)
		{
			Utilities.noGlobalElementForType(IMinusExpression.s_schemaType);
		}
		Utilities.serializeFragmentToString(this, out, namespaces, tagUri, tagLocalName, runtimeType);
	}

	public void serializeContentsToString(com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		serializeContentsToString(this, out, namespaces);
	}

	public static void serializeAttributesToString(final IMinusExpression object, com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		com.raldevik.datastore.types.query.impl.BaseDataExpression.serializeAttributesToString(object, out, namespaces);
		// true selects the attribute pass. serializeContentsToString below passes false for the
		// element pass, with the same descriptors and version tag.
		Utilities.serializeContentsToString(true, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "MinusExpressionVersion", IMinusExpression.class);
	}

	public static void serializeContentsToString(final IMinusExpression object, com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		com.raldevik.datastore.types.query.impl.BaseDataExpression.serializeContentsToString(object, out, namespaces);
		Utilities.serializeContentsToString(false, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "MinusExpressionVersion", IMinusExpression.class);
	}

	public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces, String tagUri, String tagLocalName, String runtimeType) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		if (tagLocalName == null)
		{
			Utilities.noGlobalElementForType(IMinusExpression.s_schemaType);
		}
		Utilities.serializeFragmentToFI(this, out, namespaces, tagUri, tagLocalName, runtimeType);
	}

	public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		serializeContentsToFI(this, out, namespaces);
	}

	public static void serializeAttributesToFI(final IMinusExpression object, com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		com.raldevik.datastore.types.query.impl.BaseDataExpression.serializeAttributesToFI(object, out, namespaces);
		// The Fast Infoset attribute pass mirrors the string version: base attributes first, then
		// this level with the flag set to true.
		Utilities.serializeContentsToFI(true, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "MinusExpressionVersion", IMinusExpression.class);
	}

	public static void serializeContentsToFI(final IMinusExpression object, com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		com.raldevik.datastore.types.query.impl.BaseDataExpression.serializeContentsToFI(object, out, namespaces);
		Utilities.serializeContentsToFI(false, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "MinusExpressionVersion", IMinusExpression.class);
	}

	public void collectNamespaces(NamespaceGenerator namespaces)
	{
		collectNamespaces(this, namespaces);
	}

	public static void collectNamespaces(IMinusExpression object, NamespaceGenerator namespaces)
	{
		// Namespaces are gathered in the same base-then-this-level order as serialization, so
		// every prefix the writers need is known beforehand.
		com.raldevik.datastore.types.query.impl.BaseDataExpression.collectNamespaces(object, namespaces);
		Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IMinusExpression.class);
	}

	public void deserializeContents(com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator iterator, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException
	{
		deserializeContents(this, deser, iterator, valuesMap, dctx);
	}

	public static void deserializeContents(final IMinusExpression object, com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator iterator, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException
	{
		// A null map is replaced once here, so the base step and DatastoreUtilities receive the
		// same non-null map.
		if (valuesMap == null) valuesMap = Utilities.emptyMap();
		// The base step consumes its children from the shared iterator first, and this level then
		// reads whatever follows.
		com.raldevik.datastore.types.query.impl.BaseDataExpression.deserializeContents(object, deser, iterator, valuesMap, dctx);
		DatastoreUtilities.deserializeContents(object, deser, iterator, valuesMap, dctx, propDescs,"http://schemas.raldevik.com/datastore/types/query", "MinusExpressionVersion",null, IMinusExpression.class);
	}

	public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException
	{
		return clone(this, deser, valuesMap);
	}

	public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		return clone(this, deser, valuesMap, clonePersistenceState);
	}

	public static IMinusExpression clone(final IMinusExpression object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		// Without a deserializer, the new object is built from the source through
		// Utilities.newInstance. With one, the deserializer picks the class registered for
		// IMinusExpression.
		final IMinusExpression newObj = (IMinusExpression) ((deser == null) ? Utilities.newInstance(object, valuesMap) : deser.newInstance(IMinusExpression.class, valuesMap));
		// The field copy and the state copy both run between the two dhSetIgnoreChanges calls.
		// deserializationComplete runs only after the flag is cleared, so it sees the fully
		// populated object.
		newObj.dhSetIgnoreChanges(true);
		newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
		CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
		newObj.dhSetIgnoreChanges(false);
		newObj.deserializationComplete();
		return newObj;
	}

	public static IMinusExpression clone(final IMinusExpression object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException
	{
		// Supplies clonePersistenceState 1. dhClone below supplies 2 instead.
		return clone(object, deser, valuesMap, 1);
	}

	public void copyFrom(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, IMinusExpression src, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		copyFrom(this, deser, valuesMap, src, clonePersistenceState);
	}

	public static void copyFrom(final IMinusExpression object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, IMinusExpression src, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		// The base copy runs before this level's empty descriptor copy, matching the order used by
		// serialization and deserialization.
		com.raldevik.datastore.types.query.impl.BaseDataExpression.copyFrom(object, deser, valuesMap, src, clonePersistenceState);
		DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, null, IMinusExpression.class);
	}

	public com.raldevik.datastore.data.DataHolderClass dhGetDataHolderClass(com.raldevik.datastore.data.DataHolderFactory dhf)
	{
		// Looks up by the concrete MinusExpression class name rather than this abstract class, so
		// the holder class returned is the one keyed to the subclass.
		return _cdh.dhGetDataHolderClass(dhf, "com.raldevik.datastore.types.query.impl.MinusExpression");
	}

	public com.raldevik.datastore.data.DataHolder dhClone() throws SerializationException
	{
		// Passes no deserializer, so the instance comes from Utilities.newInstance, together with
		// an empty values map and persistence state 2.
		return clone(this, null, Utilities.emptyMap(), 2);
	}

	protected void getSOAPropertyInfo(String name, com.raldevik.util.soa.utils.SOAPropertyInfo propertyInfo)
	{
		// The defining class is set before the superclass runs, so any value the superclass writes
		// afterwards takes precedence.
		propertyInfo.setDefiningClass(IMinusExpression.class);
		super.getSOAPropertyInfo(name, propertyInfo);
	}

	public com.raldevik.util.xml.QName getSchemaType()
	{
		return IMinusExpression.s_schemaType;
	}

}
