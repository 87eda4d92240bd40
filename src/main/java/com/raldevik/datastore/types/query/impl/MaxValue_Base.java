/*
 * Holds the single criterion property of a max-value query node and supplies its binding layer:
 * indexed property access, XML DOM, string and Fast Infoset serialization, namespace collection,
 * deserialization, cloning and copying. Each instance method forwards to a static twin over
 * IMaxValue. Every static routine runs the BaseData routine first, then passes propDescs, the
 * query namespace and the MaxValueVersion name to Utilities or DatastoreUtilities. Property index
 * 0 for IMaxValue.class means criterion in getSOAProperty, setSOAProperty and getSOAPropertyInfo,
 * and calls for other classes go to BaseData.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ICriterion;
import com.raldevik.datastore.types.query.IMaxValue;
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
 * Abstract; dhGetDataHolderClass reports the concrete MaxValue class name for it.
 */
public abstract class MaxValue_Base extends BaseData implements IMaxValue
{
    protected MaxValue_Base(Map valuesMap)
    {
        super(valuesMap);
    }

    protected MaxValue_Base()
    {
        // Supplies an empty map so BaseData receives a map rather than null on this path.
        this(Utilities.emptyMap());
    }


    // ---------------------------------------------------
    // criterion property
    // ---------------------------------------------------

    private ICriterion _criterion;

    public ICriterion getCriterion()
    {
        return _criterion;
    }

    /**
     * dhTouched runs on every call, even when the same object or null is set again, and it runs
     * before the field changes. Replacing one non-null criterion with another does not call
     * dhRemoved; only a change to null does. Example: set A, then set B leaves A unreported, then
     * set null reports B.
     */
    public void setCriterion(ICriterion theCriterion)
    {
        // Clearing the criterion marks the previous one as removed
        if (theCriterion == null && this._criterion != null) {
            this.dhRemoved(this._criterion);
        }
        dhTouched("criterion");
        this._criterion = theCriterion;
    }


    /**
     * Two entries: an unnamed first descriptor, then the criterion descriptor naming the element
     * criterion in the query namespace with type ICriterion.
     */
    private static SOAPropertyDescriptor[] propDescs = 
    {
        new SOAPropertyDescriptor(null, null, null, 21,
        	-1, 1024,
        	null, null),

        // criterion
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "criterion"),
        	"criterion", ICriterion.class, 20, 0, 
        	33, "criterion", "http://schemas.raldevik.com/datastore/types/query")
    };

    /* Property methods */

    public Object getSOAProperty(int index, Class clazz, PropertyDataHolder pdh, boolean boxed)
    {
        // Identity check: only calls for exactly IMaxValue.class are answered here, and any other
        // class goes to BaseData.
        if (clazz != IMaxValue.class)
        {
            return super.getSOAProperty(index, clazz, pdh, boxed);
        }

        switch (index)
        {
            // Index 0 returns the stored criterion directly; pdh and boxed are not consulted.
            case 0:
                return this.getCriterion();
            default:
                Utilities.unknownProperty(index, clazz);
                // Null is returned only if Utilities.unknownProperty returns normally.
                return null;
        }
    }

    public void setSOAProperty(int index, Class clazz, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (clazz != IMaxValue.class)
        {
            super.setSOAProperty(index, clazz, pdh, value, boxed);
            return;
        }

        switch (index)
        {
            case 0:
                // The cast throws ClassCastException for a non-ICriterion value; null passes the
                // cast and goes through setCriterion, which marks the previous criterion removed.
                this.setCriterion((ICriterion)value);
                break;
            default:
                Utilities.unknownProperty(index, clazz);
                break;
        }
    }

    public Object getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder pdh, boolean boxed)
        throws TypeNotFoundException
    {
        if (clazz != IMaxValue.class)
        {
            return super.getSOAPropertyAsDataClass(index, clazz, pdh, boxed);
        }

        // Unlike getSOAProperty there is no case 0 here, so criterion is not served as a data
        // class by index, and every index for IMaxValue.class reaches the default.
        switch (index)
        {
            default:
                Utilities.unknownProperty(index, clazz);
                return null;
        }
    }

    public void setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (clazz != IMaxValue.class)
        {
            super.setSOAPropertyAsDataClass(index, clazz, pdh, value, boxed);
            return;
        }

        // No index is settable as a data class for IMaxValue.class.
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
        if (clazz != IMaxValue.class)
        {
            super.addSOAProperty(index, clazz, value);
            return;
        }

        // No index accepts additions for IMaxValue.class.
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
        // Both parts are defaulted only when tagLocal is null, giving maxValue in the query
        // namespace; a given tagLocal with a null tagUri keeps the null URI.
        if (tagLocal == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "maxValue";
        }
        return Utilities.serializeFragment(this, parentNode, namespaces, tagUri, tagLocal);
    }

    public void serializeContents(Element element, NamespaceGenerator namespaces) 
        throws SerializationException
    {
        serializeContents(this, element, namespaces);
    }

    public static void serializeContents(IMaxValue obj, Element element, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // BaseData content is written before the criterion element, and deserializeContents reads
        // in the same order.
        BaseData.serializeContents(obj, element, namespaces);
        Utilities.serializeContents(obj, element, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "MaxValueVersion", IMaxValue.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) 
        throws SerializationException
    {
        if (tagLocal == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "maxValue";
        }
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) 
        throws SerializationException
    {
        serializeContentsToString(this, creator, namespaces);
    }

    public static void serializeAttributesToString(IMaxValue obj, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        BaseData.serializeAttributesToString(obj, creator, namespaces);
        // True marks the attributes pass; serializeContentsToString passes false for the contents
        // pass over the same descriptors.
        Utilities.serializeContentsToString(true, obj, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "MaxValueVersion", IMaxValue.class);
    }

    public static void serializeContentsToString(IMaxValue obj, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        BaseData.serializeContentsToString(obj, creator, namespaces);
        Utilities.serializeContentsToString(false, obj, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "MaxValueVersion", IMaxValue.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) 
        throws SerializationException, IOException
    {
        // Same defaulting rule as serializeFragment, applied before the Fast Infoset writer is
        // called.
        if (tagLocal == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "maxValue";
        }
        Utilities.serializeFragmentToFI(this, serializer, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces) 
        throws SerializationException, IOException
    {
        serializeContentsToFI(this, serializer, namespaces);
    }

    public static void serializeAttributesToFI(IMaxValue obj, FastInfosetSerializer serializer, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        BaseData.serializeAttributesToFI(obj, serializer, namespaces);
        // As in the string variant, true selects the attributes pass and serializeContentsToFI
        // passes false.
        Utilities.serializeContentsToFI(true, obj, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "MaxValueVersion", IMaxValue.class);
    }

    public static void serializeContentsToFI(IMaxValue obj, FastInfosetSerializer serializer, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        BaseData.serializeContentsToFI(obj, serializer, namespaces);
        Utilities.serializeContentsToFI(false, obj, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", "MaxValueVersion", IMaxValue.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(IMaxValue obj, NamespaceGenerator namespaces)
    {
        BaseData.collectNamespaces(obj, namespaces);
        // No version name is passed when collecting namespaces.
        Utilities.collectNamespaces(obj, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/query", IMaxValue.class);
    }

    /* deserialization routines */

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap, context);
    }

    public static void deserializeContents(IMaxValue obj, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        // A null valuesMap becomes an empty map before BaseData or DatastoreUtilities see it.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        BaseData.deserializeContents(obj, deser, children, valuesMap, context);
        // Reads this type's children from the same iterator after BaseData has taken its own.
        DatastoreUtilities.deserializeContents(obj, deser, children, valuesMap, context, propDescs, 
            "http://schemas.raldevik.com/datastore/types/query", "MaxValueVersion", null, IMaxValue.class);
    }

    public DataClass clone(Deserializer deser, Map valuesMap)
        throws SerializationException
    {
        // The default clone uses persistence state 1 and dhClone uses 2; the number is passed
        // unchanged to copyFrom and dhCopyStateFrom.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    public static IMaxValue clone(IMaxValue obj, Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        // With deser null, the new object comes from Utilities.newInstance on obj; otherwise the
        // Deserializer creates it for IMaxValue.class.
        IMaxValue newObj = (IMaxValue)
            (deser == null ? 
                Utilities.newInstance(obj, valuesMap) :
                deser.newInstance(IMaxValue.class, valuesMap));

        // Changes are ignored while copyFrom and dhCopyStateFrom fill the new object, and the flag
        // is reset before deserializationComplete is called.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, obj, clonePersistenceState);
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, obj);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();
        
        return newObj;
    }

    public static IMaxValue clone(IMaxValue obj, Deserializer deser, Map valuesMap)
        throws SerializationException
    {
        return clone(obj, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, IMaxValue src, int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(IMaxValue obj, Deserializer deser, Map valuesMap, IMaxValue src, int clonePersistenceState)
        throws SerializationException
    {
        // BaseData fields are copied first, then the descriptors; src comes first for
        // DatastoreUtilities.copyFrom but after obj for BaseData.copyFrom.
        BaseData.copyFrom(obj, deser, valuesMap, src, clonePersistenceState);
        DatastoreUtilities.copyFrom(src, obj, deser, propDescs, valuesMap, clonePersistenceState, null, IMaxValue.class);
    }

    // -------------------------------------------------------------------------
    //  DataHolder interface
    // -------------------------------------------------------------------------

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory fctry) 
    {
        // Names the concrete MaxValue class, not this abstract base.
        return _cdh.dhGetDataHolderClass(fctry, "com.raldevik.datastore.types.query.impl.MaxValue");
    }

    public DataHolder dhClone() throws SerializationException
    {
        // No Deserializer and an empty map, so the copy is built by Utilities.newInstance from
        // this object with persistence state 2.
        return clone(this, null, Utilities.emptyMap(), 2);
    }


	protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
	{
		info.setDefiningClass(IMaxValue.class);
		// A name matching criterion gets index 0, the index that getSOAProperty and setSOAProperty
		// handle, and returns without asking BaseData; other names fall through with the defining
		// class already set to IMaxValue.
		if (propName == "criterion")
		{
			info.setIndex(0);
			return;
		}
		super.getSOAPropertyInfo(propName, info);
	}

	public QName getSchemaType()
	{
		// Returns the schema type constant declared on IMaxValue.
		return IMaxValue.s_schemaType;
	}

}
