/*
 * Supplies the data-binding layer for the LIKE query criterion: indexed property access, XML DOM,
 * string and Fast Infoset serialization, namespace collection, deserialization, cloning and
 * copying. Each instance method forwards to a static twin that takes an ILikeCriterion, so the
 * same logic runs for any implementation of that interface. Every static routine first calls the
 * matching SingleCriterion routine. It then hands the empty propDescs array, the query namespace
 * and the LikeCriterionVersion name to Utilities or DatastoreUtilities. Property calls whose clazz
 * is not ILikeCriterion.class go to the superclass, and calls naming ILikeCriterion.class can only
 * reach a default branch, because the type declares no properties of its own.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ILikeCriterion;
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

/**
 * Abstract; dhGetDataHolderClass reports the concrete LikeCriterion class name for it.
 */
public abstract class LikeCriterion_Base extends SingleCriterion implements ILikeCriterion
{
    protected LikeCriterion_Base(Map valuesMap)
    {
        super(valuesMap);
    }

    protected LikeCriterion_Base()
    {
        // Delegates to the map constructor with Utilities.emptyMap(), so on this path
        // SingleCriterion receives a map rather than null.
        this(Utilities.emptyMap());
    }

	/**
	 * Passes both BaseData operands straight to SingleCriterion; the only field declared here is
	 * the static descriptor array.
	 */
	protected LikeCriterion_Base(BaseData first, BaseData second)
	{
		super(first, second);
	}

    /**
     * Empty, so the Utilities and DatastoreUtilities calls that receive it have no
     * ILikeCriterion-specific properties to process; inherited properties are handled by the
     * SingleCriterion call made first in each routine.
     */
    private static SOAPropertyDescriptor[] propDescs = 
    { 
    };

    /* Property methods */

    public Object getSOAProperty(int index, Class clazz, PropertyDataHolder pdh, boolean boxed)
    {
        // Identity comparison on Class: only calls made for exactly ILikeCriterion.class are
        // handled here, and every other class is delegated up the chain.
        if (clazz != ILikeCriterion.class)
        {
            return super.getSOAProperty(index, clazz, pdh, boxed);
        }

        // With no properties declared, the switch has only a default branch; null is returned only
        // if Utilities.unknownProperty returns normally.
        switch (index)
        {
            default:
                Utilities.unknownProperty(index, clazz);
                return null;
        }
    }

    public void setSOAProperty(int index, Class clazz, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (clazz != ILikeCriterion.class)
        {
            super.setSOAProperty(index, clazz, pdh, value, boxed);
            return;
        }

        // No index is valid for ILikeCriterion, so any index reaches the default branch and value
        // is never stored.
        switch (index)
        {
            default:
                Utilities.unknownProperty(index, clazz);
                break;
        }
    }

    public Object getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder pdh, boolean boxed)
        throws TypeNotFoundException
    {
        if (clazz != ILikeCriterion.class)
        {
            return super.getSOAPropertyAsDataClass(index, clazz, pdh, boxed);
        }

        // No index is served as a data class at this level either.
        switch (index)
        {
            default:
                Utilities.unknownProperty(index, clazz);
                return null;
        }
    }

    public void setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (clazz != ILikeCriterion.class)
        {
            super.setSOAPropertyAsDataClass(index, clazz, pdh, value, boxed);
            return;
        }

        // As in setSOAProperty, no index accepts a data-class value for ILikeCriterion.
        switch (index)
        {
            default:
                Utilities.unknownProperty(index, clazz);
                break;
        }
    }

    /* Array add methods */

    /**
     * Add the specified value to the specified array.
     */
    
    public void addSOAProperty(int index, Class clazz, Object value)
    { 
        if (clazz != ILikeCriterion.class)
        {
            super.addSOAProperty(index, clazz, value);
            return;
        }

        // No index accepts additions for ILikeCriterion.class.
        switch (index)
        {
            default:
                Utilities.unknownProperty(index, clazz);
                break;
        }
    }

    /* serialization routines */

    public Element serializeFragment(Node parentNode, NamespaceGenerator namespaces, String tagUri, String tagLocal) 
        throws SerializationException
    {
        // Both tag parts are defaulted only when tagLocal is null, giving LikeCriterion in the
        // query namespace; a caller that supplies tagLocal with a null tagUri keeps the null URI.
        if (tagLocal == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "LikeCriterion";
        }
        return Utilities.serializeFragment(this, parentNode, namespaces, tagUri, tagLocal);
    }

    public void serializeContents(Element element, NamespaceGenerator namespaces) 
        throws SerializationException
    {
        // Delegates to the static form, so the instance and static entry points share one ordering
        // of superclass and own properties.
        serializeContents(this, element, namespaces);
    }

    public static void serializeContents(ILikeCriterion obj, Element element, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // Superclass contents are written before this type's, so the SingleCriterion part precedes
        // anything listed in propDescs; deserializeContents reads in the same order.
        SingleCriterion.serializeContents(obj, element, namespaces);
        Utilities.serializeContents(obj, element, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "LikeCriterionVersion", ILikeCriterion.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) 
        throws SerializationException
    {
        if (tagLocal == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "LikeCriterion";
        }
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) 
        throws SerializationException
    {
        serializeContentsToString(this, creator, namespaces);
    }

    public static void serializeAttributesToString(ILikeCriterion obj, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        SingleCriterion.serializeAttributesToString(obj, creator, namespaces);
        // The leading true here and the false in serializeContentsToString distinguish the
        // attributes pass from the contents pass over the same descriptors.
        Utilities.serializeContentsToString(true, obj, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "LikeCriterionVersion", ILikeCriterion.class);
    }

    public static void serializeContentsToString(ILikeCriterion obj, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        SingleCriterion.serializeContentsToString(obj, creator, namespaces);
        Utilities.serializeContentsToString(false, obj, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "LikeCriterionVersion", ILikeCriterion.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) 
        throws SerializationException, IOException
    {
        // Same defaulting rule as serializeFragment, applied before the Fast Infoset writer is
        // called.
        if (tagLocal == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "LikeCriterion";
        }
        Utilities.serializeFragmentToFI(this, serializer, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces) 
        throws SerializationException, IOException
    {
        serializeContentsToFI(this, serializer, namespaces);
    }

    public static void serializeAttributesToFI(ILikeCriterion obj, FastInfosetSerializer serializer, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        SingleCriterion.serializeAttributesToFI(obj, serializer, namespaces);
        // As in the string variant, true selects the attributes pass and serializeContentsToFI
        // passes false.
        Utilities.serializeContentsToFI(true, obj, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "LikeCriterionVersion", ILikeCriterion.class);
    }

    public static void serializeContentsToFI(ILikeCriterion obj, FastInfosetSerializer serializer, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        SingleCriterion.serializeContentsToFI(obj, serializer, namespaces);
        Utilities.serializeContentsToFI(false, obj, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "LikeCriterionVersion", ILikeCriterion.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(ILikeCriterion obj, NamespaceGenerator namespaces)
    {
        SingleCriterion.collectNamespaces(obj, namespaces);
        // Namespace collection takes no version name, unlike the serialize and deserialize calls.
        Utilities.collectNamespaces(obj, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", ILikeCriterion.class);
    }

    /* deserialization routines */

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap, context);
    }

    public static void deserializeContents(ILikeCriterion obj, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        // A null valuesMap is swapped for an empty map before either call, so neither
        // SingleCriterion nor DatastoreUtilities receives null.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        // Inherited children are read first from the shared ChildIterator, then DatastoreUtilities
        // continues with this type's descriptors, matching the order serializeContents writes
        // them.
        SingleCriterion.deserializeContents(obj, deser, children, valuesMap, context);
        DatastoreUtilities.deserializeContents(obj, deser, children, valuesMap, context, propDescs, 
            "http://schemas.raldevik.com/datastore/types/query", "LikeCriterionVersion", null, ILikeCriterion.class);
    }

    public DataClass clone(Deserializer deser, Map valuesMap)
        throws SerializationException
    {
        // Plain clone uses persistence state 1 and dhClone passes 2; the number is forwarded
        // unchanged to copyFrom and CommonDataHolder.dhCopyStateFrom.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    public static ILikeCriterion clone(ILikeCriterion obj, Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        // Without a Deserializer the copy is created from obj through Utilities.newInstance, and
        // with one the Deserializer supplies the instance for ILikeCriterion.class; dhClone passes
        // null, so it takes the first path.
        ILikeCriterion newObj = (ILikeCriterion)
            (deser == null ? 
                Utilities.newInstance(obj, valuesMap) :
                deser.newInstance(ILikeCriterion.class, valuesMap));

        // Changes are ignored while copyFrom and dhCopyStateFrom fill the new object, and the flag
        // is reset before deserializationComplete is called.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, obj, clonePersistenceState);
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, obj);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();
        
        return newObj;
    }

    public static ILikeCriterion clone(ILikeCriterion obj, Deserializer deser, Map valuesMap)
        throws SerializationException
    {
        return clone(obj, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, ILikeCriterion src, int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(ILikeCriterion obj, Deserializer deser, Map valuesMap, ILikeCriterion src, int clonePersistenceState)
        throws SerializationException
    {
        // Superclass fields are copied before this type's descriptors; note that src comes first
        // for DatastoreUtilities.copyFrom but after obj for SingleCriterion.copyFrom.
        SingleCriterion.copyFrom(obj, deser, valuesMap, src, clonePersistenceState);
        DatastoreUtilities.copyFrom(src, obj, deser, propDescs, valuesMap, clonePersistenceState, null, ILikeCriterion.class);
    }

    // -------------------------------------------------------------------------
    //  DataHolder interface
    // -------------------------------------------------------------------------

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory fctry) 
    {
        // Reports the concrete LikeCriterion class name rather than this abstract base.
        return _cdh.dhGetDataHolderClass(fctry, "com.raldevik.datastore.types.query.impl.LikeCriterion");
    }

    public DataHolder dhClone() throws SerializationException
    {
        // No Deserializer and an empty values map, so the copy is built by Utilities.newInstance
        // from this object with persistence state 2.
        return clone(this, null, Utilities.emptyMap(), 2);
    }


	protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
	{
		// The defining class is set before delegating; with no named properties here, every name
		// goes on to the superclass.
		info.setDefiningClass(ILikeCriterion.class);
		super.getSOAPropertyInfo(propName, info);
	}

	public QName getSchemaType()
	{
		// Returns the schema type constant declared on ILikeCriterion.
		return ILikeCriterion.s_schemaType;
	}

}
