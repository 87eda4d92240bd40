/*
 * Supplies property dispatch, XML and Fast Infoset serialization, namespace collection,
 * deserialization and cloning for less-than criteria. Each step first delegates to SingleCriterion
 * and then to Utilities or DatastoreUtilities with this type's empty propDescs array. Property
 * accessors called with ILTCriterion as the defining class fall through to
 * Utilities.unknownProperty; every other defining class is passed up to the superclass. Instance
 * methods forward to static counterparts taking an ILTCriterion, so one code path serves any
 * implementation of the interface. Cloning creates a fresh instance, copies fields while change
 * tracking is off, copies persistence state, then signals completion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ILTCriterion;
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
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serialization, cloning and property access support for {@link LTCriterion}.
 * This type adds no properties of its own to {@link SingleCriterion}.
 */
public abstract class LTCriterion_Base extends SingleCriterion implements ILTCriterion
{

	protected LTCriterion_Base(Map valuesMap)
	{
		super(valuesMap);
	}
	
	protected LTCriterion_Base()
	{
		this(Utilities.emptyMap());
	}
	
	protected LTCriterion_Base(BaseData name, BaseData value)
	{
		super(name, value);
	}

	/**
	 * Empty descriptor table: this type adds no properties, so every helper call given this array
	 * has none of this type's own properties to serialize, collect or copy.
	 */
	private static SOAPropertyDescriptor[] propDescs =
		new SOAPropertyDescriptor[]
			{
			};

	/**
	 * Returns an inherited property value.
	 */
	public Object getSOAProperty(int propertyKey, Class definingClass,
		PropertyDataHolder holder,
		boolean boxed)
	{
		// Only properties whose defining class is ILTCriterion are handled here; SingleCriterion
		// resolves every other defining class. The switch has no cases, so an ILTCriterion key
		// always reaches unknownProperty.
		if(definingClass != ILTCriterion.class)
			return super.getSOAProperty(propertyKey, definingClass, holder, boxed);
		switch(propertyKey)
		{
			default:
			{
				Utilities.unknownProperty(propertyKey, definingClass);
			}
		}
		// Reached only if unknownProperty returns normally; the caller then gets null.
		return null;
	}
	
	/**
	 * Sets the value for an inherited property.
	 */
	public void setSOAProperty(int propertyKey, Class definingClass,
		PropertyDataHolder holder,
		Object value, boolean boxed)
	{
		// Same dispatch as the getter; the early return keeps a foreign key from also reaching the
		// unknownProperty switch below.
		if(definingClass != ILTCriterion.class)
		{
			super.setSOAProperty(propertyKey, definingClass, holder, value, boxed);
			return;
		}
		switch(propertyKey)
		{
			default:
			{
				Utilities.unknownProperty(propertyKey, definingClass);
			}
		}
	}
	
	/**
	 * Returns an inherited property as a DataClass.
	 */
	public Object getSOAPropertyAsDataClass(int propertyKey, Class definingClass,
		PropertyDataHolder holder,
		boolean boxed)
		throws TypeNotFoundException
	{
		// Keys of other defining classes are read as a DataClass by the superclass; ILTCriterion
		// keys have no case and go to unknownProperty.
		if(definingClass != ILTCriterion.class)
			return super.getSOAPropertyAsDataClass(propertyKey, definingClass, holder, boxed);
		switch(propertyKey)
		{
			default:
			{
				Utilities.unknownProperty(propertyKey, definingClass);
			}
		}
		return null;
	}
	
	/**
	 * Sets an inherited property as a DataClass.
	 */
	public void setSOAPropertyAsDataClass(int propertyKey, Class definingClass,
		PropertyDataHolder holder,
		Object value, boolean boxed)
	{
		if(definingClass != ILTCriterion.class)
		{
			super.setSOAPropertyAsDataClass(propertyKey, definingClass, holder, value, boxed);
			return;
		}
		switch(propertyKey)
		{
			default:
			{
				Utilities.unknownProperty(propertyKey, definingClass);
			}
		}
	}
	
	/**
	 * Adds a property to a repeating property.
	 */
	public void addSOAProperty(int propertyKey, Class definingClass,
		Object value)
	{
		// Repeating properties of ancestor types are added by the superclass, since this type
		// declares none of its own.
		if(definingClass != ILTCriterion.class)
		{
			super.addSOAProperty(propertyKey, definingClass, value);
			return;
		}
		switch(propertyKey)
		{
			default:
			{
				Utilities.unknownProperty(propertyKey, definingClass);
			}
		}
	}

	/**
	 * Serializes this fragment; without an element name the LTCriterion
	 * type element is used.
	 */
	public Element serializeFragment(Node parentNode, NamespaceGenerator namespaces,
			String elementNS, String elementName)
		throws SerializationException
	{
		// A null elementName means the caller chose no element, so both the namespace and the name
		// are replaced, overriding any elementNS that was passed.
		if(elementName == null)
		{
			elementNS = "http://schemas.raldevik.com/datastore/types/query";
			elementName = "LTCriterion";
		}
		return Utilities.serializeFragment(this, parentNode, namespaces, elementNS, elementName);
	}

	/**
	 * Serializes the contents of this fragment.
	 */
	public void serializeContents(Element parentElement, NamespaceGenerator namespaces)
		throws SerializationException
	{
		// Routes through the static form so that this instance and any other ILTCriterion share
		// one serialization path.
		serializeContents(this, parentElement, namespaces);
	}

	public static void serializeContents(ILTCriterion instance,
		Element parentElement, NamespaceGenerator namespaces)
		throws SerializationException
	{
		// Inherited contents are written first, then this type's empty descriptor set, giving
		// superclass-then-subclass order.
		SingleCriterion.serializeContents(instance, parentElement, namespaces);
		// Serialize the contents of this type
		Utilities.serializeContents(instance, parentElement, namespaces, propDescs,
			"http://schemas.raldevik.com/datastore/types/query", "LTCriterionVersion", ILTCriterion.class);
	}

	/**
	 * Serializes this fragment; without an element name the LTCriterion
	 * type element is used.
	 */
	public void serializeFragmentToString(XMLCreator xmlc, NamespaceGenerator namespaces,
			String elementNS, String elementName, String runtimeType)
		throws SerializationException
	{
		if(elementName == null)
		{
			elementNS = "http://schemas.raldevik.com/datastore/types/query";
			elementName = "LTCriterion";
		}
		Utilities.serializeFragmentToString(this, xmlc, namespaces, elementNS, elementName, runtimeType);
	}

	/**
	 * Serializes the contents of this fragment.
	 */
	public void serializeContentsToString(XMLCreator xmlc, NamespaceGenerator namespaces)
		throws SerializationException
	{
		serializeContentsToString(this, xmlc, namespaces);
	}

	public static void serializeAttributesToString(ILTCriterion instance,
		XMLCreator xmlc, NamespaceGenerator namespaces)
		throws SerializationException
	{
		// Passes true where serializeContentsToString passes false; the flag separates the
		// attribute pass from the contents pass.
		SingleCriterion.serializeAttributesToString(instance, xmlc, namespaces);
		// Serialize the contents of this type
		Utilities.serializeContentsToString(true, instance, xmlc, namespaces,
			propDescs, "http://schemas.raldevik.com/datastore/types/query", "LTCriterionVersion",
			ILTCriterion.class);
	}

	public static void serializeContentsToString(ILTCriterion instance,
		XMLCreator xmlc, NamespaceGenerator namespaces)
		throws SerializationException
	{
		SingleCriterion.serializeContentsToString(instance, xmlc, namespaces);
		// Serialize the contents of this type
		Utilities.serializeContentsToString(false, instance, xmlc, namespaces,
			propDescs, "http://schemas.raldevik.com/datastore/types/query", "LTCriterionVersion",
			ILTCriterion.class);
	}
	
	/**
	 * Serializes this fragment; without an element name the LTCriterion
	 * type element is used.
	 */
	public void serializeFragmentToFI(
		FastInfosetSerializer fisSerializer, NamespaceGenerator namespaces,
		String elementNS, String elementName, String runtimeType)
		throws SerializationException, IOException
	{
		if(elementName == null)
		{
			elementNS = "http://schemas.raldevik.com/datastore/types/query";
			elementName = "LTCriterion";
		}
		Utilities.serializeFragmentToFI(this, fisSerializer, namespaces, elementNS, elementName, runtimeType);
	}

	/**
	 * Serializes the contents of this fragment.
	 */
	public void serializeContentsToFI(
		FastInfosetSerializer fisSerializer, NamespaceGenerator namespaces)
		throws SerializationException, IOException
	{
		serializeContentsToFI(this, fisSerializer, namespaces);
	}

	public static void serializeAttributesToFI(ILTCriterion instance,
		FastInfosetSerializer fisSerializer, NamespaceGenerator namespaces)
		throws SerializationException, IOException
	{
		// Fast Infoset counterpart of serializeAttributesToString, with the same true flag and the
		// same superclass-first order.
		SingleCriterion.serializeAttributesToFI(instance, fisSerializer, namespaces);
		// Serialize the contents of this type
		Utilities.serializeContentsToFI(true, instance, fisSerializer, namespaces,
			propDescs, "http://schemas.raldevik.com/datastore/types/query", "LTCriterionVersion",
			ILTCriterion.class);
	}

	public static void serializeContentsToFI(ILTCriterion instance,
		FastInfosetSerializer fisSerializer, NamespaceGenerator namespaces)
		throws SerializationException, IOException
	{
		SingleCriterion.serializeContentsToFI(instance, fisSerializer, namespaces);
		// Serialize the contents of this type
		Utilities.serializeContentsToFI(false, instance, fisSerializer, namespaces,
			propDescs, "http://schemas.raldevik.com/datastore/types/query", "LTCriterionVersion",
			ILTCriterion.class);
	}
	
	/**
	 * Collects needed prefixes for this fragment, including all inherited ones.
	 */
	public void collectNamespaces(NamespaceGenerator namespaces)
	{
		collectNamespaces(this, namespaces);
	}

	public static void collectNamespaces(ILTCriterion instance,
		NamespaceGenerator namespaces)
	{
		// Superclass namespaces are collected first, then this type's query namespace with its
		// empty descriptor set.
		SingleCriterion.collectNamespaces(instance, namespaces);
		// Then collect this type's own namespaces
		Utilities.collectNamespaces(instance, namespaces, propDescs,
			"http://schemas.raldevik.com/datastore/types/query", ILTCriterion.class);
	}

	public void deserializeContents(Deserializer deser,
		ChildIterator children, Map valuesMap, DeserializationContext dctx)
		throws DeserializationException
	{
		deserializeContents(this, deser, children, valuesMap, dctx);
	}

	public static void deserializeContents(ILTCriterion instance,
		Deserializer deser, ChildIterator children,
		Map valuesMap, DeserializationContext dctx)
		throws DeserializationException
	{
		// A null valuesMap becomes an empty map, so the superclass and DatastoreUtilities never
		// receive null.
		if(valuesMap == null)
			valuesMap = Utilities.emptyMap();
		// Superclass contents are read first from the same ChildIterator, so children are consumed
		// in the order serializeContents wrote them.
		SingleCriterion.deserializeContents(instance, deser, children, valuesMap, dctx);
		DatastoreUtilities.deserializeContents(instance, deser,
			children, valuesMap, dctx, propDescs,
			"http://schemas.raldevik.com/datastore/types/query", "LTCriterionVersion", null,
			ILTCriterion.class);
	}
	
	/**
	 * Clones this fragment, including all inherited fields.
	 */
	public DataClass clone(Deserializer deser, Map valuesMap)
		throws SerializationException
	{
		// Mode 1 is the default persistence-state handling for clone; dhClone passes 2 instead.
		return clone(this, deser, valuesMap,
            1);
	}

	/**
	 * Clones this fragment, including all inherited fields, with the given persistence state handling.
	 */
	public DataClass clone(Deserializer deser, Map valuesMap,int clonePersistenceState)
        throws SerializationException
    {
        return clone(this, deser, valuesMap,clonePersistenceState);
    }

	public static ILTCriterion clone(ILTCriterion instance,
		Deserializer deser, Map valuesMap,int clonePersistenceState)
		throws SerializationException
	{
		// Without a Deserializer the copy comes from Utilities.newInstance on the instance itself;
		// with one, the deserializer picks the implementation for ILTCriterion.
		ILTCriterion cloned = (ILTCriterion)(
			deser == null
				? Utilities.newInstance(instance, valuesMap)
				: deser.newInstance(ILTCriterion.class, valuesMap));
		// Change tracking stays off while fields and state are copied, so those steps are not
		// tracked as changes on the clone; it is switched back on before deserializationComplete
		// runs.
		cloned.dhSetIgnoreChanges(true);
		cloned.copyFrom(deser, valuesMap, instance,clonePersistenceState);
		// Persistence state is copied after the fields, using the same mode value that was passed
		// to copyFrom.
		CommonDataHolder.dhCopyStateFrom(clonePersistenceState, cloned, instance);
		cloned.dhSetIgnoreChanges(false);
		cloned.deserializationComplete();
		return cloned;
	}

	public static ILTCriterion clone(ILTCriterion instance,
		Deserializer deser, Map valuesMap)
		throws SerializationException
	{
		return clone(instance, deser, valuesMap,1);
	}

	public void copyFrom(Deserializer deser, Map valuesMap,
		ILTCriterion source,int clonePersistenceMode)
		throws SerializationException
	{
		copyFrom(this, deser, valuesMap, source,clonePersistenceMode);
	}

	public static void copyFrom(ILTCriterion instance,
		Deserializer deser, Map valuesMap,
		ILTCriterion source,int clonePersistenceMode)
		throws SerializationException
	{
		// Inherited fields are copied first; the DatastoreUtilities call then handles this type's
		// descriptors, of which there are none.
		SingleCriterion.copyFrom(instance, deser, valuesMap, source,clonePersistenceMode);
		DatastoreUtilities.copyFrom(source, instance, deser, propDescs,
			valuesMap,clonePersistenceMode, null, ILTCriterion.class);
	}
	
	public DataHolderClass dhGetDataHolderClass(DataHolderFactory dhFactory)
	{
		// Looks up the holder class by the concrete LTCriterion class name, not this abstract
		// base.
		return _cdh.dhGetDataHolderClass(dhFactory,
			"com.raldevik.datastore.types.query.impl.LTCriterion");
	}
	
	public DataHolder dhClone() throws SerializationException
	{
		// With no Deserializer and an empty values map the copy is built through
		// Utilities.newInstance, using persistence mode 2 rather than the default 1.
		return clone(this, null, Utilities.emptyMap(),2);
	}
	
    protected void getSOAPropertyInfo(String propertyName,
	SOAPropertyInfo info)
    {
		// Set before delegating, so the superclass starts from ILTCriterion as the defining class
		// when it looks up propertyName.
		info.setDefiningClass(ILTCriterion.class);
		super.getSOAPropertyInfo(propertyName, info);
    }

	public com.raldevik.util.xml.QName getSchemaType()
	{
		// The schema type comes from the interface constant, shared by every ILTCriterion
		// implementation.
		return ILTCriterion.s_schemaType;
	}
}
