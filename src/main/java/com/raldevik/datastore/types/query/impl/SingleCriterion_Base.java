/*
 * Defines a query criterion type that adds no properties of its own on top of Criterion. Every
 * operation runs Criterion's step first and then the same generic utility with this type's empty
 * descriptor table, the query namespace, the "SingleCriterionVersion" marker and ISingleCriterion
 * as the owner. Property accessors route by owner class: other owners go up to the superclass, and
 * ISingleCriterion has no valid index. Instance methods forward to static versions that take an
 * ISingleCriterion, so the same logic also serves other implementations. Cloning creates an
 * instance, copies fields with change tracking suppressed, copies data-holder state, then
 * re-enables tracking and signals completion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ISingleCriterion;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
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

import java.util.Map;

/**
 * Abstract, so it is only used through a subclass; it inherits the left/right query structure from
 * Criterion.
 */
public abstract class SingleCriterion_Base extends com.raldevik.datastore.types.query.impl.Criterion implements ISingleCriterion
{
	/**
	 * Builds the criterion from a map of values, which Criterion interprets.
	 */
	protected SingleCriterion_Base( Map valuesMap )
	{
		super( valuesMap );
	}

	protected SingleCriterion_Base()
	{
		// With no arguments an empty values map is used, so Criterion never gets null from this
		// path.
		this( Utilities.emptyMap() );
	}

	/**
	 * Builds the criterion from two sub-queries, which Criterion stores.
	 */
	protected SingleCriterion_Base( ObjectQuery left, ObjectQuery right )
	{
		super( left, right );
	}

/* ------------------------------------------------------------------------- */

	// this type declares no properties of its own
	private static SOAPropertyDescriptor propDescs[] =
	{
	};

	/**
	 * Calls for any owner other than ISingleCriterion belong to an ancestor type and go to the
	 * superclass with the same arguments.
	 */
	public Object getSOAProperty(int index, Class owner, PropertyDataHolder pdh, boolean boxed)
	{
		if (owner != ISingleCriterion.class)
			return super.getSOAProperty(index, owner, pdh, boxed);

		// With an empty propDescs table no index belongs to ISingleCriterion, so every call here
		// reaches unknownProperty and then returns null if that call returns.
		switch (index)
		{
			default:
				Utilities.unknownProperty(index, owner);   return null;
		}
	}
	
	/**
	 * Same owner routing as getSOAProperty; for ISingleCriterion no index is valid, so nothing is
	 * set.
	 */
	public void setSOAProperty(int index, Class owner, PropertyDataHolder pdh, Object value, boolean boxed)
	{
		if (owner != ISingleCriterion.class)
		{
			super.setSOAProperty(index, owner, pdh, value, boxed);
			return;
		}

		switch (index)
		{
			default:
				Utilities.unknownProperty(index, owner);   return;
		}
	}
	
	/**
	 * Same routing as getSOAProperty, for values requested as data classes.
	 */
	public Object getSOAPropertyAsDataClass(int index, Class owner, PropertyDataHolder pdh, boolean boxed)
		throws TypeNotFoundException
	{
		if (owner != ISingleCriterion.class)
			return super.getSOAPropertyAsDataClass(index, owner, pdh, boxed);

		switch (index)
		{
			default:
				Utilities.unknownProperty(index, owner);   return null;
		}
	}
	
	/**
	 * Same routing as setSOAProperty, for values given as data classes.
	 */
	public void setSOAPropertyAsDataClass(int index, Class owner, PropertyDataHolder pdh, Object valueDC, boolean boxed)
	{
		if (owner != ISingleCriterion.class)
		{
			super.setSOAPropertyAsDataClass(index, owner, pdh, valueDC, boxed);
			return;
		}

		switch (index)
		{
			default:
				Utilities.unknownProperty(index, owner);   return;
		}
	}
	
	/**
	 * Same routing as setSOAProperty, for adding to a property.
	 */
	public void addSOAProperty(int index, Class owner, Object value)
	{
		if (owner != ISingleCriterion.class)
		{
			super.addSOAProperty(index, owner, value);
			return;
		}

		switch (index)
		{
			default:
				Utilities.unknownProperty(index, owner);   return;
		}
	}

/* ------------------------------------------------------------------------- */

	public org.w3c.dom.Element serializeFragment( org.w3c.dom.Node parent, NamespaceGenerator nsGen, String tagURI, String tagLocal )
		throws SerializationException
	{
		// A null local tag name means no element name was supplied, and this schema type has no
		// global element to fall back on, so that case is reported.
		if (tagLocal == null)
			Utilities.noGlobalElementForType(ISingleCriterion.s_schemaType);
		return Utilities.serializeFragment( this, parent, nsGen, tagURI, tagLocal );
	}

	public void serializeContents( org.w3c.dom.Element parent, NamespaceGenerator nsGen ) throws SerializationException
	{
		serializeContents( this, parent, nsGen );
	}

	public static void serializeContents(ISingleCriterion obj, org.w3c.dom.Element parent, NamespaceGenerator nsGen)
		throws SerializationException
	{
		// Criterion writes its own content before this type's (empty) property list, so inherited
		// elements come first.
		Criterion.serializeContents( obj, parent, nsGen );
		Utilities.
			serializeContents( obj, parent, nsGen, propDescs,
							   "http://schemas.raldevik.com/datastore/types/query",
							   "SingleCriterionVersion",
							   ISingleCriterion.class );
	}

	//
	//  TO STRING
	//
	public void serializeFragmentToString(XMLCreator out, NamespaceGenerator nsGen,
										  String tagURI, String tagLocal,
										  String typeName) throws SerializationException
	{
		if (tagLocal == null)
			Utilities.noGlobalElementForType(ISingleCriterion.s_schemaType);
		Utilities.serializeFragmentToString(this, out, nsGen, tagURI,
											tagLocal, typeName);
	}

	public void serializeContentsToString( XMLCreator out, NamespaceGenerator nsGen) throws SerializationException
	{
		serializeContentsToString( this, out, nsGen );
	}

	public static void serializeAttributesToString(ISingleCriterion obj, XMLCreator out,
												   NamespaceGenerator nsGen) throws SerializationException
	{
		// The true flag selects the attribute pass; serializeContentsToString below makes the same
		// call with false for element content.
		Criterion.serializeAttributesToString( obj, out, nsGen );
		Utilities.
			serializeContentsToString( true, obj, out, nsGen, propDescs,
							   "http://schemas.raldevik.com/datastore/types/query",
							   "SingleCriterionVersion",
							   ISingleCriterion.class );
	}

	public static void serializeContentsToString(ISingleCriterion obj, XMLCreator out,
												 NamespaceGenerator nsGen) throws SerializationException
	{
		Criterion.serializeContentsToString( obj, out, nsGen );
		Utilities.
			serializeContentsToString( false, obj, out,  nsGen, propDescs,
							   "http://schemas.raldevik.com/datastore/types/query",
							   "SingleCriterionVersion",
							   ISingleCriterion.class );
	}

	//
	//	FAST INFOSET
	//
	public void serializeFragmentToFI(FastInfosetSerializer s, NamespaceGenerator nsGen,
									  String tagURI, String tagLocal,
									  String typeName) throws SerializationException, java.io.IOException
	{
		if (tagLocal == null)
			Utilities.noGlobalElementForType(ISingleCriterion.s_schemaType);
		Utilities.serializeFragmentToFI(this, s, nsGen, tagURI,
										tagLocal, typeName);
	}

	public void serializeContentsToFI( FastInfosetSerializer s, NamespaceGenerator nsGen) throws SerializationException, java.io.IOException
	{
		serializeContentsToFI( this, s, nsGen );
	}

	public static void serializeAttributesToFI(ISingleCriterion obj, FastInfosetSerializer s,
											   NamespaceGenerator nsGen) throws SerializationException, java.io.IOException
	{
		// Fast Infoset counterpart of serializeAttributesToString: true selects attributes, false
		// in serializeContentsToFI selects element content.
		Criterion.serializeAttributesToFI( obj, s, nsGen );
		Utilities.
			serializeContentsToFI( true, obj, s, nsGen, propDescs,
							   "http://schemas.raldevik.com/datastore/types/query",
							   "SingleCriterionVersion",
							   ISingleCriterion.class );
	}

	public static void serializeContentsToFI(ISingleCriterion obj, FastInfosetSerializer s,
											   NamespaceGenerator nsGen) throws SerializationException, java.io.IOException
	{
		Criterion.serializeContentsToFI( obj, s, nsGen );
		Utilities.
			serializeContentsToFI( false, obj, s,  nsGen, propDescs,
							   "http://schemas.raldevik.com/datastore/types/query",
							   "SingleCriterionVersion",
							   ISingleCriterion.class );
	}

	public void collectNamespaces( NamespaceGenerator nsGen )
	{
		collectNamespaces( this, nsGen );
	}

	public static void collectNamespaces( ISingleCriterion obj, NamespaceGenerator nsGen )
	{
		// Criterion's namespaces are registered first, then any used by this type's descriptors.
		Criterion.collectNamespaces( obj, nsGen );
		Utilities.
			collectNamespaces( obj, nsGen, propDescs,
							   "http://schemas.raldevik.com/datastore/types/query",
							   ISingleCriterion.class );
	}

	public void deserializeContents( Deserializer deser, ChildIterator kids, Map valuesMap,
									  DeserializationContext dctx ) throws DeserializationException
	{
		deserializeContents( this, deser, kids, valuesMap, dctx );
	}

	public static void deserializeContents(ISingleCriterion obj,
									  Deserializer deser, ChildIterator kids, Map valuesMap,
									  DeserializationContext dctx ) throws DeserializationException
	{
		// A null valuesMap becomes an empty one, so neither Criterion nor the datastore utility
		// receives null.
		if (valuesMap == null) valuesMap = Utilities.emptyMap();
		// Criterion and the datastore utility share the kids iterator, so Criterion must consume
		// its children first and leave the rest for this type.
		Criterion.deserializeContents( obj, deser, kids, valuesMap, dctx );
		DatastoreUtilities.deserializeContents(obj, deser, kids, valuesMap, dctx, propDescs,
			"http://schemas.raldevik.com/datastore/types/query",
			"SingleCriterionVersion", null, ISingleCriterion.class );
	}

	public com.raldevik.util.soa.utils.DataClass clone( Deserializer deser, Map valuesMap )
		throws SerializationException
	{
		// Clones with persistence-state mode 1; dhClone uses mode 2.
		return clone(this, deser, valuesMap, 1 );
	}

	public com.raldevik.util.soa.utils.DataClass clone( Deserializer deser, Map valuesMap, int clonePersistenceState )
		throws SerializationException
	{
		return clone(this, deser, valuesMap, clonePersistenceState );
	}

    public static ISingleCriterion clone( ISingleCriterion src, Deserializer deser, Map valuesMap, int clonePersistenceState )
    	throws SerializationException
    {
		// Without a deserializer the instance comes from the source object and the values map;
		// with one, it is created through the deserializer by interface.
		ISingleCriterion cloned = (ISingleCriterion)(deser == null?
			com.raldevik.util.soa.utils.Utilities.newInstance(src, valuesMap) :
			deser.newInstance(ISingleCriterion.class, valuesMap));
		// Change tracking is off while fields and state are copied, so the copy is not recorded as
		// changes; it is switched back on before completion.
		cloned.dhSetIgnoreChanges(true);
		cloned.copyFrom(deser, valuesMap, src, clonePersistenceState);
     // Data-holder state is copied after the fields, according to clonePersistenceState.
     CommonDataHolder.dhCopyStateFrom(clonePersistenceState, cloned, src);
		cloned.dhSetIgnoreChanges(false);
		// Runs after tracking is restored, with every field and the data-holder state already
		// copied.
		cloned.deserializationComplete();
		return cloned;
    }

    public static ISingleCriterion clone(ISingleCriterion src, Deserializer deser, Map valuesMap)
    	throws SerializationException
    {
		return clone(src, deser, valuesMap, 1);
    }

    public void copyFrom( Deserializer deser, Map valuesMap, ISingleCriterion src, int clonePersistenceState)
    	throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(ISingleCriterion dest, Deserializer deser, Map valuesMap, ISingleCriterion src, int clonePersistenceState)
    	throws SerializationException
    {
        // Criterion's fields are copied first, then this type's descriptors, which are none.
        Criterion.copyFrom(dest, deser, valuesMap, src, clonePersistenceState);
		DatastoreUtilities.copyFrom(src, dest, deser, propDescs, valuesMap,
										   clonePersistenceState, null, ISingleCriterion.class);
	}

/* ------------------------------------------------------------------------- */
	public DataHolderClass dhGetDataHolderClass( DataHolderFactory factory )
	{
    	// The data-holder class is looked up by the name of the SingleCriterion implementation
    	// class, not this base class.
    	return _cdh.dhGetDataHolderClass( factory, "com.raldevik.datastore.types.query.impl.SingleCriterion" );
	}

	public DataHolder dhClone() throws SerializationException
	{
		// A data-holder clone uses no deserializer, an empty values map and persistence-state mode
		// 2.
		return clone( this, null,
				Utilities.emptyMap(), 2 );
    }

	protected void getSOAPropertyInfo( final String propName, final SOAPropertyInfo info )
	{
		// Records ISingleCriterion as the defining class, then lets the superclass fill in the
		// rest of the info.
		info.setDefiningClass( ISingleCriterion.class );   super.getSOAPropertyInfo( propName, info );
	}

	public QName getSchemaType()
	{
		// Shares the schema type constant declared on the interface.
		return ISingleCriterion.s_schemaType;
	}
}
