/*
 * Serialization, cloning and property support for AND criteria, which add no properties of their
 * own. The propDescs array is empty, so in the five SOA property methods any id aimed at
 * IANDCriterion goes to Utilities.unknownProperty, and any other defining class goes to the
 * superclass. Most operations follow one pattern: the instance method calls a static twin that
 * takes the object as IANDCriterion. The static twin runs Criterion's version first and then the
 * shared utility with propDescs, the query schema namespace and the "ANDCriterionVersion" name.
 * Cloning builds a new instance, copies fields and data holder state into it, then marks
 * deserialization complete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IANDCriterion;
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

public abstract class ANDCriterion_Base extends Criterion implements IANDCriterion
 {
    protected ANDCriterion_Base(Map valuesMap )
     {
        super(valuesMap);
    }

    protected ANDCriterion_Base()
     {
        this(Utilities.emptyMap());
    }

    protected ANDCriterion_Base(ObjectQuery left, ObjectQuery right)
     {
        super(left, right);
    }

    /* --- SOAProperty support --- */

    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
     {
    };

    /**
     * Only the defining class picks the route: a class other than IANDCriterion is passed up, and
     * any id for IANDCriterion reaches the default branch, because no case exists.
     */
    public Object getSOAProperty(int id, Class defClass, PropertyDataHolder pdh, boolean boxed)
     {
        if (defClass != IANDCriterion.class) return super.getSOAProperty(id, defClass, pdh, boxed);
        switch (id)
         {
            default:
                Utilities.unknownProperty(id, defClass);
                return null;
        }
    }

    /**
     * Same dispatch as getSOAProperty: other defining classes go to the superclass, and for
     * IANDCriterion every id is reported as unknown and the value is dropped.
     */
    public void setSOAProperty(int id, Class defClass, PropertyDataHolder pdh, Object value, boolean boxed)
     {
        if (defClass != IANDCriterion.class)
         {
            super.setSOAProperty(id, defClass, pdh, value, boxed);
            return;
        }
        switch (id)
         {
            default:
                Utilities.unknownProperty(id, defClass);
                return;
        }
    }

    /**
     * Mirrors getSOAProperty for the data class form of a value; for IANDCriterion it reports the
     * id as unknown and returns null.
     */
    public Object getSOAPropertyAsDataClass(int id, Class defClass, PropertyDataHolder pdh, boolean boxed) throws TypeNotFoundException
     {
        if (defClass != IANDCriterion.class) return super.getSOAPropertyAsDataClass(id, defClass, pdh, boxed);
        switch (id)
         {
            default:
                Utilities.unknownProperty(id, defClass);
                return null;
        }
    }

    /**
     * For IANDCriterion no value is stored; other defining classes are handled by the superclass.
     */
    public void setSOAPropertyAsDataClass(int id, Class defClass, PropertyDataHolder pdh, Object value, boolean boxed)
     {
        if (defClass != IANDCriterion.class)
         {
            super.setSOAPropertyAsDataClass(id, defClass, pdh, value, boxed);
            return;
        }
        switch (id)
         {
            default:
                Utilities.unknownProperty(id, defClass);
                return;
        }
    }

    /**
     * Adding a value follows the same split; no id is accepted for IANDCriterion itself.
     */
    public void addSOAProperty(int id, Class defClass, Object value)
     {
        if (defClass != IANDCriterion.class)
         {
            super.addSOAProperty(id, defClass, value);
            return;
        }
        switch (id)
         {
            default:
                Utilities.unknownProperty(id, defClass);
                return;
        }
    }

    /* --- DataInterface support --- */

    public Element serializeFragment(Node parent, NamespaceGenerator nsgen, String tagns, String tagname) throws SerializationException
     {
        // With no tag name, the default namespace and "ANDCriterion" element name are used, and
        // any tagns the caller passed is overwritten too.
        if (tagname == null)
         {
            tagns = "http://schemas.raldevik.com/datastore/types/query";
            tagname = "ANDCriterion";
        }
        return Utilities.serializeFragment(this, parent, nsgen, tagns, tagname);
    }

    public void serializeContents(Element parent, NamespaceGenerator nsgen) throws SerializationException
     {
        serializeContents(this, parent, nsgen);
    }

    /**
     * The superclass's contents are written before this class's, so inherited children come first
     * in the element.
     */
    public static void serializeContents(IANDCriterion thisObj, Element parent, NamespaceGenerator nsgen) throws SerializationException
     {
        Criterion.serializeContents(thisObj, parent, nsgen);
        Utilities.serializeContents(thisObj, parent, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ANDCriterionVersion", IANDCriterion.class);
    }

    public void serializeFragmentToString(XMLCreator xmlCreator, NamespaceGenerator nsgen, String tagns, String tagname, String runtimeType) throws SerializationException
     {
        // Same defaulting as serializeFragment: a null tag name replaces both namespace and name.
        if (tagname == null)
         {
            tagns = "http://schemas.raldevik.com/datastore/types/query";
            tagname = "ANDCriterion";
        }
        Utilities.serializeFragmentToString(this, xmlCreator, nsgen, tagns, tagname, runtimeType);
    }

    public void serializeContentsToString(XMLCreator xmlCreator, NamespaceGenerator nsgen) throws SerializationException
     {
        serializeContentsToString(this, xmlCreator, nsgen);
    }

    /**
     * The leading true marks the attribute pass; serializeContentsToString passes false for the
     * content pass over the same descriptors.
     */
    public static void serializeAttributesToString(IANDCriterion thisObj, XMLCreator xmlCreator, NamespaceGenerator nsgen) throws SerializationException
     {
        Criterion.serializeAttributesToString(thisObj, xmlCreator, nsgen);
        Utilities.serializeContentsToString(true, thisObj, xmlCreator, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ANDCriterionVersion", IANDCriterion.class);
    }

    /**
     * Inherited content goes out first, then this class's part with the flag set to false.
     */
    public static void serializeContentsToString(IANDCriterion thisObj, XMLCreator xmlCreator, NamespaceGenerator nsgen) throws SerializationException
     {
        Criterion.serializeContentsToString(thisObj, xmlCreator, nsgen);
        Utilities.serializeContentsToString(false, thisObj, xmlCreator, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ANDCriterionVersion", IANDCriterion.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer fiSerializer, NamespaceGenerator nsgen, String tagns, String tagname, String runtimeType) throws SerializationException, IOException
     {
        // A null tag name defaults the namespace and name here as for the DOM and string forms.
        if (tagname == null)
         {
            tagns = "http://schemas.raldevik.com/datastore/types/query";
            tagname = "ANDCriterion";
        }
        Utilities.serializeFragmentToFI(this, fiSerializer, nsgen, tagns, tagname, runtimeType);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiSerializer, NamespaceGenerator nsgen) throws SerializationException, IOException
     {
        serializeContentsToFI(this, fiSerializer, nsgen);
    }

    /**
     * Fast Infoset counterpart of serializeAttributesToString, with true for the attribute pass.
     */
    public static void serializeAttributesToFI(IANDCriterion thisObj, FastInfosetSerializer fiSerializer, NamespaceGenerator nsgen) throws SerializationException, IOException
     {
        Criterion.serializeAttributesToFI(thisObj, fiSerializer, nsgen);
        Utilities.serializeContentsToFI(true, thisObj, fiSerializer, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ANDCriterionVersion", IANDCriterion.class);
    }

    /**
     * Fast Infoset content pass: Criterion's contents first, then this class's descriptors with
     * false.
     */
    public static void serializeContentsToFI(IANDCriterion thisObj, FastInfosetSerializer fiSerializer, NamespaceGenerator nsgen) throws SerializationException, IOException
     {
        Criterion.serializeContentsToFI(thisObj, fiSerializer, nsgen);
        Utilities.serializeContentsToFI(false, thisObj, fiSerializer, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ANDCriterionVersion", IANDCriterion.class);
    }

    public void collectNamespaces(NamespaceGenerator nsgen)
     {
        collectNamespaces(this, nsgen);
    }

    public static void collectNamespaces(IANDCriterion thisObj, NamespaceGenerator nsgen)
     {
        Criterion.collectNamespaces(thisObj, nsgen);
        // Namespaces are gathered from the superclass first and then from this class's (empty)
        // descriptor set under the query namespace.
        Utilities.collectNamespaces(thisObj, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/query", IANDCriterion.class);
    }

    public void deserializeContents(Deserializer d, ChildIterator ci, Map valuesMap, DeserializationContext dctx) throws DeserializationException
     {
        deserializeContents(this, d, ci, valuesMap, dctx);
    }

    public static void deserializeContents(IANDCriterion thisObj, Deserializer d, ChildIterator ci, Map valuesMap, DeserializationContext dctx) throws DeserializationException
     {
        // A null map is replaced by an empty one, so neither Criterion nor DatastoreUtilities
        // receives null.
        if (valuesMap == null)
         {
            valuesMap = Utilities.emptyMap();
        }
        Criterion.deserializeContents(thisObj, d, ci, valuesMap, dctx);
        DatastoreUtilities.deserializeContents(thisObj, d, ci, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ANDCriterionVersion", null, IANDCriterion.class);
    }

    public DataClass clone(Deserializer d, Map valuesMap) throws SerializationException
     {
        // Uses persistence state 1 by default; dhClone passes 2 instead.
        return clone(this, d, valuesMap, 1);
    }

    public DataClass clone(Deserializer d, Map valuesMap, int clonePersistenceState) throws SerializationException
     {
        return clone(this, d, valuesMap, clonePersistenceState);
    }

    public static IANDCriterion clone(IANDCriterion thisObj, Deserializer d, Map valuesMap, int clonePersistenceState) throws SerializationException
     {
        // Without a Deserializer the new object comes from Utilities.newInstance based on thisObj;
        // with one, the deserializer creates it from the interface type.
        IANDCriterion cloneObj = (IANDCriterion)(d == null ? Utilities.newInstance(thisObj, valuesMap) : d.newInstance(IANDCriterion.class, valuesMap));
        // The ignore-changes flag stays set while fields and data holder state are copied and is
        // cleared before deserializationComplete; an exception from copyFrom leaves the flag set
        // on the partly built clone.
        cloneObj.dhSetIgnoreChanges(true);
        cloneObj.copyFrom(d, valuesMap, thisObj, clonePersistenceState);

        // Copy the data holder state as well
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, cloneObj, thisObj);
        // The flag is turned off only after the state copy, and before deserializationComplete
        // runs.
        cloneObj.dhSetIgnoreChanges(false);
        cloneObj.deserializationComplete();
        return cloneObj;
    }

    public static IANDCriterion clone(IANDCriterion thisObj, Deserializer d, Map valuesMap) throws SerializationException
     {
        return clone(thisObj, d, valuesMap, 1);
    }

    public void copyFrom(Deserializer d, Map valuesMap, IANDCriterion otherDataObj, int clonePersistenceState) throws SerializationException
     {
        copyFrom(this, d, valuesMap, otherDataObj, clonePersistenceState);
    }

    public static void copyFrom(IANDCriterion thisObj, Deserializer d, Map valuesMap, IANDCriterion otherDataObj, int clonePersistenceState) throws SerializationException
     {
        // Inherited fields are copied first, then this class's descriptors, which add nothing
        // while propDescs is empty.
        Criterion.copyFrom(thisObj, d, valuesMap, otherDataObj, clonePersistenceState);
        DatastoreUtilities.copyFrom(otherDataObj, thisObj, d, propDescs, valuesMap, clonePersistenceState, null, IANDCriterion.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory dhf)
     {
        // The class is looked up by the concrete ANDCriterion name, not by this abstract base.
        return _cdh.dhGetDataHolderClass(dhf, "com.raldevik.datastore.types.query.impl.ANDCriterion");
    }

    public DataHolder dhClone() throws SerializationException
     {
        // The clone gets an empty values map, no Deserializer and persistence state 2.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo toFill)
     {
        // The defining class is set before the superclass fills in the rest of the info.
        toFill.setDefiningClass(IANDCriterion.class);
        super.getSOAPropertyInfo(propName, toFill);
    }


    public QName getSchemaType()
     {
        return IANDCriterion.s_schemaType;
    }

}
