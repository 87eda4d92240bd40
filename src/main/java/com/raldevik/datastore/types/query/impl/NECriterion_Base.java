/*
 * Abstract data class registered under INECriterion that declares no properties beyond
 * SingleCriterion and connects that type to the shared property, serialization, deserialization
 * and cloning helpers. Instance methods delegate to static methods taking an INECriterion, and
 * each static method runs the SingleCriterion step before this level's step, using the empty
 * propDescs table and the "NECriterionVersion" tag. Unlike types without a global element,
 * fragment serializers fall back to the element NECriterion in the query namespace when no tag
 * name is given.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.INECriterion;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.Utilities;

public abstract class NECriterion_Base extends com.raldevik.datastore.types.query.impl.SingleCriterion implements com.raldevik.datastore.types.query.INECriterion 
{
	/**
	 * Hands the values map to SingleCriterion unchanged, since nothing at this level reads it.
	 */
	protected NECriterion_Base(java.util.Map valuesMap)
	{
		super(valuesMap);
	}
	/**
	 * Supplies Utilities.emptyMap(), so the map-based superclass constructor never sees null from
	 * this path.
	 */
	protected NECriterion_Base()
	{
		this(Utilities.emptyMap());
	}
	/**
	 * Both operands go to SingleCriterion in the order received, left first and right second.
	 */
	protected NECriterion_Base(com.raldevik.datastore.types.query.impl.BaseData left, com.raldevik.datastore.types.query.impl.BaseData right)
	{
		super(left, right);
	}
	/**
	 * Empty descriptor table: this level owns no properties, so each helper that receives it has
	 * nothing extra to process after the SingleCriterion step.
	 */
	private static com.raldevik.util.soa.utils.SOAPropertyDescriptor[] propDescs = new com.raldevik.util.soa.utils.SOAPropertyDescriptor[] {
	};
	public java.lang.Object getSOAProperty(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, boolean boxed)
	{
		// Requests for any defining class other than exactly INECriterion are answered by
		// SingleCriterion or further up the chain.
		if (definingClass != INECriterion.class) return super.getSOAProperty(index, definingClass, dh, boxed);

		// No index is declared, so every request routed here falls to the default branch. If
		// unknownProperty returns normally, null is the result.
		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
		return null;
	}

	public void setSOAProperty(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, java.lang.Object val, boolean boxed)
	{
		// Foreign defining classes are handed to the superclass, and the method returns
		// immediately so the switch below is skipped.
		if (definingClass != INECriterion.class)
		{
		 	super.setSOAProperty(index, definingClass, dh, val, boxed);
			return;
		}

		// Any index that gets here is unknown, so nothing is written at this level.
		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
	}

	public java.lang.Object getSOAPropertyAsDataClass(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, boolean boxed)
		throws com.raldevik.util.soa.utils.TypeNotFoundException
	{
		// Same routing as getSOAProperty, applied to the data-class form of the accessor.
		if (definingClass != INECriterion.class) return super.getSOAPropertyAsDataClass(index, definingClass, dh, boxed);

		switch(index)
		{
			default: Utilities.unknownProperty(index, definingClass); break;
		}
		return null;
	}

	public void setSOAPropertyAsDataClass(int index, java.lang.Class definingClass, com.raldevik.util.soa.utils.PropertyDataHolder dh, java.lang.Object value, boolean boxed)
	{
		// The data-class setter uses the same early hand-off to the superclass as the plain
		// setter.
		if (definingClass != INECriterion.class)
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
		// Additions for foreign defining classes go up the chain; this level has no collection to
		// receive them.
		if (definingClass != INECriterion.class)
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
		// When the caller gives no element name, both the URI and the local name are replaced, so
		// any URI passed alongside a null name is ignored.
		if (tagLocalName == null)
		{
			tagUri = "http://schemas.raldevik.com/datastore/types/query";
			tagLocalName = "NECriterion";
		}
		return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocalName);
	}

	public void serializeContents(org.w3c.dom.Element containingElement, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		serializeContents(this, containingElement, namespaces);
	}

	public static void serializeContents(INECriterion object, org.w3c.dom.Element containingElement, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		// SingleCriterion contents come first; the order of written children is the order
		// deserializeContents expects.
		com.raldevik.datastore.types.query.impl.SingleCriterion.serializeContents(object, containingElement, namespaces);
		Utilities.serializeContents(object, containingElement, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "NECriterionVersion", INECriterion.class);
	}

	public void serializeFragmentToString(com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces, String tagUri, String tagLocalName, String runtimeType) throws com.raldevik.util.soa.utils.SerializationException
	{
		// The string writer uses the same fallback element name as the DOM path, so both forms
		// produce the same element.
		if (tagLocalName == null)
		{
			tagUri = "http://schemas.raldevik.com/datastore/types/query";
			tagLocalName = "NECriterion";
		}
		Utilities.serializeFragmentToString(this, out, namespaces, tagUri, tagLocalName, runtimeType);
	}

	public void serializeContentsToString(com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		serializeContentsToString(this, out, namespaces);
	}

	public static void serializeAttributesToString(final INECriterion object, com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		com.raldevik.datastore.types.query.impl.SingleCriterion.serializeAttributesToString(object, out, namespaces);
		// The attribute pass is marked with true; the element pass below uses false with identical
		// descriptors.
		Utilities.serializeContentsToString(true, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "NECriterionVersion", INECriterion.class);
	}

	public static void serializeContentsToString(final INECriterion object, com.raldevik.util.xml.XMLCreator out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException
	{
		com.raldevik.datastore.types.query.impl.SingleCriterion.serializeContentsToString(object, out, namespaces);
		Utilities.serializeContentsToString(false, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "NECriterionVersion", INECriterion.class);
	}

	public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces, String tagUri, String tagLocalName, String runtimeType) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		// The Fast Infoset writer applies the same NECriterion fallback, keeping all three output
		// formats consistent.
		if (tagLocalName == null)
		{
			tagUri = "http://schemas.raldevik.com/datastore/types/query";
			tagLocalName = "NECriterion";
		}
		Utilities.serializeFragmentToFI(this, out, namespaces, tagUri, tagLocalName, runtimeType);
	}

	public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		serializeContentsToFI(this, out, namespaces);
	}

	public static void serializeAttributesToFI(final INECriterion object, com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		com.raldevik.datastore.types.query.impl.SingleCriterion.serializeAttributesToFI(object, out, namespaces);
		// Base attributes are written before this level's, mirroring the string attribute pass.
		Utilities.serializeContentsToFI(true, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "NECriterionVersion", INECriterion.class);
	}

	public static void serializeContentsToFI(final INECriterion object, com.raldevik.util.fastinfoset.FastInfosetSerializer out, NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
	{
		com.raldevik.datastore.types.query.impl.SingleCriterion.serializeContentsToFI(object, out, namespaces);
		Utilities.serializeContentsToFI(false, object, out, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/query", "NECriterionVersion", INECriterion.class);
	}

	public void collectNamespaces(NamespaceGenerator namespaces)
	{
		collectNamespaces(this, namespaces);
	}

	public static void collectNamespaces(INECriterion object, NamespaceGenerator namespaces)
	{
		// Namespaces are collected in the same base-then-this-level order as serialization, so the
		// writers later find every prefix they use.
		com.raldevik.datastore.types.query.impl.SingleCriterion.collectNamespaces(object, namespaces);
		Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", INECriterion.class);
	}

	public void deserializeContents(com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator iterator, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException
	{
		deserializeContents(this, deser, iterator, valuesMap, dctx);
	}

	public static void deserializeContents(final INECriterion object, com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator iterator, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException
	{
		// Normalising a null map here means the base step and the DatastoreUtilities step always
		// share one non-null map.
		if (valuesMap == null) valuesMap = Utilities.emptyMap();
		// SingleCriterion reads its children from the shared iterator first, leaving the rest for
		// this level.
		com.raldevik.datastore.types.query.impl.SingleCriterion.deserializeContents(object, deser, iterator, valuesMap, dctx);
		DatastoreUtilities.deserializeContents(object, deser, iterator, valuesMap, dctx, propDescs,"http://schemas.raldevik.com/datastore/types/query", "NECriterionVersion",null, INECriterion.class);
	}

	public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException
	{
		return clone(this, deser, valuesMap);
	}

	public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		return clone(this, deser, valuesMap, clonePersistenceState);
	}

	public static INECriterion clone(final INECriterion object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		// With no deserializer, the copy is created from the source object itself. Otherwise the
		// deserializer instantiates the class it has registered for INECriterion.
		final INECriterion newObj = (INECriterion) ((deser == null) ? Utilities.newInstance(object, valuesMap) : deser.newInstance(INECriterion.class, valuesMap));
		// Both copy steps run while dhSetIgnoreChanges is true. Clearing it before
		// deserializationComplete means that final hook sees a finished object.
		newObj.dhSetIgnoreChanges(true);
		newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
		CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
		newObj.dhSetIgnoreChanges(false);
		newObj.deserializationComplete();
		return newObj;
	}

	public static INECriterion clone(final INECriterion object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException
	{
		// The three-argument clone uses persistence state 1, while dhClone passes 2.
		return clone(object, deser, valuesMap, 1);
	}

	public void copyFrom(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, INECriterion src, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		copyFrom(this, deser, valuesMap, src, clonePersistenceState);
	}

	public static void copyFrom(final INECriterion object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, INECriterion src, int clonePersistenceState) throws com.raldevik.util.soa.utils.SerializationException
	{
		// The superclass fields are copied before this level's, which has no descriptors to copy.
		com.raldevik.datastore.types.query.impl.SingleCriterion.copyFrom(object, deser, valuesMap, src, clonePersistenceState);
		DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, null, INECriterion.class);
	}

	public com.raldevik.datastore.data.DataHolderClass dhGetDataHolderClass(com.raldevik.datastore.data.DataHolderFactory dhf)
	{
		// The holder class is looked up by the concrete NECriterion name, not by this abstract
		// base.
		return _cdh.dhGetDataHolderClass(dhf, "com.raldevik.datastore.types.query.impl.NECriterion");
	}

	public com.raldevik.datastore.data.DataHolder dhClone() throws SerializationException
	{
		// Passes no deserializer, an empty values map and persistence state 2 into the static
		// clone.
		return clone(this, null, Utilities.emptyMap(), 2);
	}

	protected void getSOAPropertyInfo(String name, com.raldevik.util.soa.utils.SOAPropertyInfo propertyInfo)
	{
		// This level sets the defining class first, and the superclass call that follows can still
		// change it for names it owns.
		propertyInfo.setDefiningClass(INECriterion.class);
		super.getSOAPropertyInfo(name, propertyInfo);
	}

	public com.raldevik.util.xml.QName getSchemaType()
	{
		return INECriterion.s_schemaType;
	}

}
