/*
 * Generated data-binding base for an OR criterion that defines no properties of its own. Property
 * access aimed at IORCriterion reports an unknown property, and access aimed at any other class
 * goes to Criterion. Serialization (DOM, XMLCreator string, Fast Infoset), namespace collection,
 * deserialization and copying all run Criterion's step first, then a Utilities or
 * DatastoreUtilities step using this level's descriptor array, namespace and ORCriterionVersion
 * tag. Cloning builds a fresh instance, copies fields and persistence state with change tracking
 * suppressed, then calls deserializationComplete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IORCriterion;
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

public abstract class ORCriterion_Base extends Criterion implements IORCriterion 
{
	protected ORCriterion_Base(Map valuesMap) 
	{
		super(valuesMap);
	}
	
	
	/**
	 * Goes through the map constructor with Utilities.emptyMap(), so both constructors share one
	 * initialization path in Criterion.
	 */
	protected ORCriterion_Base() 
	{
		this(Utilities.emptyMap());
	}
	
	/**
	 * Both queries go straight to Criterion's two-query constructor; this level keeps nothing
	 * extra.
	 */
	protected ORCriterion_Base(ObjectQuery  q1, ObjectQuery  q2)
	{
		super(q1, q2);
	}
	
	
		
	/**
	 * Descriptor table for this level, shared by every serialize, namespace, deserialize and copy
	 * call below; it is empty, so those calls receive zero entries. A property added here also
	 * needs a case in each switch below, since those switches now send every id to
	 * unknownProperty.
	 */
	private	static	SOAPropertyDescriptor[]	propDescs	=	new SOAPropertyDescriptor[0];
	
	public Object getSOAProperty(int prop, Class definingClass, PropertyDataHolder holder, boolean boxed) 
	{
		// The property id is read against definingClass: only requests naming IORCriterion are
		// handled at this level, and all others are passed up to Criterion unchanged.
		if (definingClass != IORCriterion.class)
			return super.getSOAProperty(prop, definingClass, holder, boxed);
	
		switch(prop) 
		{
			// With no cases, every id for IORCriterion reaches unknownProperty; if that call
			// returns, execution falls through to return null.
			default :
				Utilities.unknownProperty(prop, definingClass);
		}
		return null;
	}
	
	public void setSOAProperty(int prop, Class definingClass, PropertyDataHolder holder, Object val, boolean boxed) 
	{
		if (definingClass != IORCriterion.class) 
		{
			super.setSOAProperty(prop, definingClass, holder, val, boxed);
			return;
		}
	
		switch(prop) 
		{
			// No id is settable at this level, so the value is never stored.
			default :
				Utilities.unknownProperty(prop, definingClass);
		}
	}

	public Object getSOAPropertyAsDataClass(int prop, Class definingClass, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException
	{
		if (definingClass != IORCriterion.class) 
			return super.getSOAPropertyAsDataClass(prop, definingClass, holder, boxed);
	
		switch(prop) 
		{
			// Same routing as getSOAProperty: no data-class property exists here, so any id is
			// reported as unknown.
			default :
				Utilities.unknownProperty(prop, definingClass);
		}
		return null;
	}
	
    public void setSOAPropertyAsDataClass(int prop, Class definingClass, PropertyDataHolder holder, Object val, boolean boxed) 
    {
		if (definingClass != IORCriterion.class) 
		{
			super.setSOAPropertyAsDataClass(prop, definingClass, holder, val, boxed);
			return;
		}
		
		switch(prop) 
		{
			default :
				Utilities.unknownProperty(prop, definingClass);
		}
	}
	
    public void addSOAProperty(int prop, Class definingClass, Object val) {
		if (definingClass != IORCriterion.class) {
			super.addSOAProperty(prop, definingClass, val);
			return;
		}
	
		switch(prop) {
			default :
				Utilities.unknownProperty(prop, definingClass);
		}
	}
	
	public Element serializeFragment(Node parent,
									 NamespaceGenerator namespaceGenerator,
									 String tagNamespaceUri,
									 String tagName) throws SerializationException {
	
		// A null tagName selects the default element and also replaces the namespace:
		// serializeFragment(p, g, "urn:x", null) writes ORCriterion in the query schema namespace,
		// not urn:x. A non-null tagName keeps the caller's namespace.
		if (tagName == null) {
			tagNamespaceUri = "http://schemas.raldevik.com/datastore/types/query";
			tagName = "ORCriterion";
		}
		return Utilities.serializeFragment(this, parent, namespaceGenerator, tagNamespaceUri, tagName);
	}
	public void serializeContents(Element e, NamespaceGenerator nsgen) throws SerializationException {
		serializeContents(this, e, nsgen);
	}
	
	/**
	 * Static so any IORCriterion can be written. Criterion's contents are written first, so
	 * inherited content comes before this level's in the element.
	 */
	public static void serializeContents(IORCriterion o, Element e, NamespaceGenerator nsgen) throws SerializationException {
		Criterion.serializeContents(o, e, nsgen);
		Utilities.serializeContents(o, e, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ORCriterionVersion", IORCriterion.class);
	}
	
	public void serializeFragmentToString(XMLCreator creator,
									NamespaceGenerator namespaceGenerator,
									String tagNamespaceUri,
									String tagName,
									String runtimeType) throws SerializationException 
	{
	
		if (tagName == null) 
		{
			tagNamespaceUri = "http://schemas.raldevik.com/datastore/types/query";
			tagName = "ORCriterion";
		}
		Utilities.serializeFragmentToString(this,creator, namespaceGenerator, tagNamespaceUri, tagName, runtimeType);
	}
	
	public void serializeContentsToString(XMLCreator creator, NamespaceGenerator nsgen) throws SerializationException {
		serializeContentsToString(this, creator, nsgen);
	}
	
	/**
	 * The boolean is the only difference between this method and serializeContentsToString below:
	 * true here, false there, each after Criterion's matching pass.
	 */
	public static void serializeAttributesToString(IORCriterion o, XMLCreator creator, NamespaceGenerator nsgen) throws SerializationException {
		Criterion.serializeAttributesToString(o, creator, nsgen);
		Utilities.serializeContentsToString(true, o, creator, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ORCriterionVersion", IORCriterion.class);
	}

	public static void serializeContentsToString(IORCriterion o, XMLCreator creator, NamespaceGenerator nsgen) throws SerializationException {
		Criterion.serializeContentsToString(o, creator, nsgen);
		Utilities.serializeContentsToString(false, o, creator, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ORCriterionVersion", IORCriterion.class);
	}
	
	public void serializeFragmentToFI(FastInfosetSerializer fiss,
									NamespaceGenerator namespaceGenerator,
									String tagNamespaceUri,
									String tagName, 
									String runtimeType) throws SerializationException, IOException 
	{
	
		if (tagName == null) 
		{
			tagNamespaceUri = "http://schemas.raldevik.com/datastore/types/query";
			tagName = "ORCriterion";
		}
		Utilities.serializeFragmentToFI(this,fiss, namespaceGenerator, tagNamespaceUri, tagName, runtimeType);
	}
	
	public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
		serializeContentsToFI(this, fiss, nsgen);
	}
	
	/**
	 * Fast Infoset mirror of the string methods: true for the attributes variant, false for the
	 * contents variant, Criterion first in both.
	 */
	public static void serializeAttributesToFI(IORCriterion o, FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
		Criterion.serializeAttributesToFI(o, fiss, nsgen);
		Utilities.serializeContentsToFI(true, o, fiss, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ORCriterionVersion", IORCriterion.class);
	}

	public static void serializeContentsToFI(IORCriterion o, FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
		Criterion.serializeContentsToFI(o, fiss, nsgen);
		Utilities.serializeContentsToFI(false, o, fiss, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ORCriterionVersion", IORCriterion.class);
	}

	
public	void	collectNamespaces(NamespaceGenerator	nsgen)
{
	collectNamespaces(this,	nsgen);
}

/**
 * Criterion's namespaces are gathered before this level's, in the same order the serializers write
 * content.
 */
public	static	void	collectNamespaces(IORCriterion	o,	NamespaceGenerator	nsgen)
{
		com.raldevik.datastore.types.query.impl.Criterion.collectNamespaces(o,	nsgen);
		Utilities.collectNamespaces(o,	nsgen,	propDescs,	"http://schemas.raldevik.com/datastore/types/query",	IORCriterion.class);
}

public	void	deserializeContents(Deserializer	deser,	ChildIterator	children,	Map	valuesMap,	DeserializationContext	dctx)	throws	DeserializationException	{
	deserializeContents(this,	deser,	children,	valuesMap,	dctx);
}

public	static	void	deserializeContents(IORCriterion	o,	Deserializer	deser,	ChildIterator	children,	Map	valuesMap,	DeserializationContext	dctx)	throws	DeserializationException	{
	// A null map becomes an empty one before either call, so Criterion and DatastoreUtilities
	// always receive a non-null valuesMap.
	if	(valuesMap	==	null)	{
		valuesMap	=	Utilities.emptyMap();
	}
	Criterion.deserializeContents(o,	deser,	children,	valuesMap,	dctx);
	DatastoreUtilities.deserializeContents(o,	deser,	children,	valuesMap,	dctx,	propDescs,	"http://schemas.raldevik.com/datastore/types/query",	"ORCriterionVersion",	null,	IORCriterion.class);
}

public	DataClass	clone(Deserializer	deser,	Map	valuesMap)	throws	SerializationException	{
	return	clone(this,	deser,	valuesMap,	1);
}

public	DataClass	clone(Deserializer	deser,	Map	valuesMap,	int	clonePersistenceState)	throws	SerializationException	{
	return	clone(this,	deser,	valuesMap,	clonePersistenceState);
}

public	static	IORCriterion	clone(IORCriterion	o,	Deserializer	deser,	Map	valuesMap,	int	clonePersistenceState)	throws	SerializationException	{
	// Without a Deserializer the copy comes from Utilities.newInstance based on the source object;
	// with one, the Deserializer creates an IORCriterion instance.
	IORCriterion	newObj	=	(IORCriterion)(deser	==	null	?	Utilities.newInstance(o,	valuesMap)	:	deser.newInstance(IORCriterion.class,	valuesMap));
	// Fields and persistence state are copied while dhSetIgnoreChanges(true) is in effect; it is
	// turned off only after dhCopyStateFrom, so deserializationComplete runs last on a fully
	// populated object.
	newObj.dhSetIgnoreChanges(true);
	newObj.copyFrom(deser,	valuesMap,	o,	clonePersistenceState);
	CommonDataHolder.dhCopyStateFrom(clonePersistenceState,	newObj,	o);
	newObj.dhSetIgnoreChanges(false);
	newObj.deserializationComplete();
	return	newObj;
}

/**
 * Defaults clonePersistenceState to 1, as the instance clone(deser, valuesMap) does; dhClone
 * passes 2 instead.
 */
public	static	IORCriterion	clone(IORCriterion	o,	Deserializer	deser,	Map	valuesMap)	throws	SerializationException	{
	return	clone(o,	deser,	valuesMap,	1);
}

public	void	copyFrom(Deserializer	deser,	Map	valuesMap,	IORCriterion	src,	int	clonePersistenceState)	throws	SerializationException	{
	copyFrom(this,	deser,	valuesMap,	src,	clonePersistenceState);
}

public	static	void	copyFrom(IORCriterion	o,	Deserializer	deser,	Map	valuesMap,	IORCriterion	src,	int	clonePersistenceState)	throws	SerializationException	{
	// Inherited fields are copied before this level's, which DatastoreUtilities copies from src
	// into o using the descriptor table.
	com.raldevik.datastore.types.query.impl.Criterion.copyFrom(o,	deser,	valuesMap,	src,	clonePersistenceState);
	DatastoreUtilities.copyFrom(src,	o,	deser,	propDescs,	valuesMap,	clonePersistenceState,	null,	IORCriterion.class);
}

public DataHolderClass dhGetDataHolderClass(DataHolderFactory dhf)
{
	// The data-holder class is looked up by the concrete ORCriterion name, not by this abstract
	// base.
	return(_cdh.dhGetDataHolderClass(dhf,	"com.raldevik.datastore.types.query.impl.ORCriterion"));
}

public DataHolder dhClone()	throws SerializationException
{
	// Copies without a Deserializer and with an empty values map, so the instance comes from
	// Utilities.newInstance.
	return	clone(this,	null,	Utilities.emptyMap(),	2);
}
	
protected void getSOAPropertyInfo(String propertyName, SOAPropertyInfo propertyInfo) {
  // The defining class is set before super runs, so the lookup in Criterion sees IORCriterion as
  // the owner.
  propertyInfo.setDefiningClass(IORCriterion.class);
  super.getSOAPropertyInfo(propertyName, propertyInfo);
}

	public	QName	getSchemaType()	{
		return	IORCriterion.s_schemaType;
	}}
