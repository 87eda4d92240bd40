/*
 * Supplies the serialization, deserialization, property-access and cloning plumbing for the plus
 * expression, layered over BaseDataExpression. Instance methods forward to static twins that take
 * an IPlusExpression. Each twin runs BaseDataExpression's version first, then a Utilities or
 * DatastoreUtilities call with this class's empty descriptor table, the query schema namespace and
 * the PlusExpressionVersion name. Every property switch has only a default branch, so property
 * requests for IPlusExpression itself reach Utilities.unknownProperty, while all other interfaces
 * go up to the parent. Unlike OrderBy_Base, it has no default element name: serializing without a
 * tag name is reported through Utilities.noGlobalElementForType.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IPlusExpression;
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
 * Abstract; dhGetDataHolderClass below resolves to the concrete PlusExpression class by name.
 */
public abstract class PlusExpression_Base
extends BaseDataExpression
implements IPlusExpression
{
    /**
     * Passes the values map to BaseDataExpression; the no-argument constructor reaches here with
     * Utilities.emptyMap().
     */
    protected PlusExpression_Base(Map valuesMap)
    {
        super(valuesMap);
    }

    protected PlusExpression_Base()
    {
        this(Utilities.emptyMap());
    }

    /**
     * Hands both operands to BaseDataExpression; PlusExpression(left, right) goes through this
     * constructor.
     */
    protected PlusExpression_Base(BaseData left, BaseData right)
    {
        super(left, right);
    }

    /**
     * Empty descriptor table used by every static serialize, deserialize, copy and namespace call
     * below, so this level declares no properties of its own.
     */
    static private SOAPropertyDescriptor[] propDescs =
        new SOAPropertyDescriptor[0];

    public Object getSOAProperty(int propIndex, Class infc, PropertyDataHolder pdh, boolean boxed)
    {
        // The identity test on IPlusExpression.class sends every other interface, subinterfaces
        // included, to BaseDataExpression's lookup.
        if (infc != IPlusExpression.class)
        {
            return super.getSOAProperty(propIndex, infc, pdh, boxed);
        }
        // Only a default branch exists, so every index for IPlusExpression is reported as unknown,
        // and null comes back if that report returns.
        switch (propIndex)
        {
            default:
            {
                Utilities.unknownProperty(propIndex, infc);
                return null;
            }
        }
    }

    /**
     * Writes follow the same routing as reads; an IPlusExpression index never stores the value.
     */
    public void setSOAProperty(int propIndex, Class infc, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (infc != IPlusExpression.class)
        {
            super.setSOAProperty(propIndex, infc, pdh, value, boxed);
            return;
        }
        switch (propIndex)
        {
            default:
            {
                Utilities.unknownProperty(propIndex, infc);
                return;
            }
        }
    }

    /**
     * Data-class read with the same split; for IPlusExpression the answer is null once
     * unknownProperty returns.
     */
    public Object getSOAPropertyAsDataClass(int propIndex, Class infc, PropertyDataHolder pdh, boolean boxed)
      throws TypeNotFoundException
    {
        if (infc != IPlusExpression.class)
        {
            return super.getSOAPropertyAsDataClass(propIndex, infc, pdh, boxed);
        }
        switch (propIndex)
        {
            default:
            {
                Utilities.unknownProperty(propIndex, infc);
                return null;
            }
        }
    }

    /**
     * Data-class write; the value is dropped for any IPlusExpression index after the
     * unknown-property report.
     */
    public void setSOAPropertyAsDataClass(int propIndex, Class infc, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (infc != IPlusExpression.class)
        {
            super.setSOAPropertyAsDataClass(propIndex, infc, pdh, value, boxed);
            return;
        }
        switch (propIndex)
        {
            default:
            {
                Utilities.unknownProperty(propIndex, infc);
                return;
            }
        }
    }

    /**
     * Only the parent can add to a property; any IPlusExpression index is reported as unknown.
     */
    public void addSOAProperty(int propIndex, Class infc, Object value)
    {
        if (infc != IPlusExpression.class)
        {
            super.addSOAProperty(propIndex, infc, value);
            return;
        }
        switch (propIndex)
        {
            default:
            {
                Utilities.unknownProperty(propIndex, infc);
                return;
            }
        }
    }

    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagNamespaceUri, String tagNCName) throws SerializationException
    {
        // A null tagNCName is reported as having no global element for IPlusExpression's schema
        // type; if that report returns, the null name and the caller's namespace reach Utilities
        // unchanged, so callers must pass an explicit element name to avoid the report.
        if (tagNCName == null)
        {
            Utilities.noGlobalElementForType(IPlusExpression.s_schemaType);
        }
        return Utilities.serializeFragment(this, parent, namespaces, tagNamespaceUri, tagNCName);
    }

    /**
     * Forwards to the static form so the logic also serves IPlusExpression implementations outside
     * this hierarchy.
     */
    public void serializeContents(Element thisElement, NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContents(this, thisElement, namespaces);
    }

    static public void serializeContents(IPlusExpression instance, Element thisElement, NamespaceGenerator namespaces) throws SerializationException
    {
        // BaseDataExpression's level is written first, then this level with the
        // PlusExpressionVersion name.
        BaseDataExpression.serializeContents(instance, thisElement, namespaces);
        Utilities.serializeContents(instance, thisElement, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "PlusExpressionVersion", IPlusExpression.class);
    }

    /**
     * String-output form of serializeFragment with the same null-name report; runtimeTypeTag
     * passes through untouched.
     */
    public void serializeFragmentToString(XMLCreator out, NamespaceGenerator namespaces, String tagNamespaceUri, String tagNCName,
                                          String runtimeTypeTag)
        throws SerializationException
    {
        if (tagNCName == null)
        {
            Utilities.noGlobalElementForType(IPlusExpression.s_schemaType);
        }
        Utilities.serializeFragmentToString(this, out, namespaces, tagNamespaceUri, tagNCName, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator out, NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContentsToString(this, out, namespaces);
    }

    /**
     * Same as serializeContentsToString except for the parent's attribute writer and the leading
     * true flag; there is no instance twin for it here.
     */
    static public void serializeAttributesToString(IPlusExpression instance, XMLCreator out, NamespaceGenerator namespaces) throws SerializationException
    {
        BaseDataExpression.serializeAttributesToString(instance, out, namespaces);
        Utilities.serializeContentsToString(true, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "PlusExpressionVersion", IPlusExpression.class);
    }

    static public void serializeContentsToString(IPlusExpression instance, XMLCreator out, NamespaceGenerator namespaces) throws SerializationException
    {
        BaseDataExpression.serializeContentsToString(instance, out, namespaces);
        Utilities.serializeContentsToString(false, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "PlusExpressionVersion", IPlusExpression.class);
    }

    /**
     * Fast Infoset form of serializeFragment with the same null-name report; it can also throw
     * IOException from the stream.
     */
    public void serializeFragmentToFI(FastInfosetSerializer out, NamespaceGenerator namespaces, String tagNamespaceUri, String tagNCName,
                                          String runtimeTypeTag)
        throws SerializationException, IOException
    {
        if (tagNCName == null)
        {
            Utilities.noGlobalElementForType(IPlusExpression.s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, out, namespaces, tagNamespaceUri, tagNCName, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer out, NamespaceGenerator namespaces) throws SerializationException, IOException
    {
        serializeContentsToFI(this, out, namespaces);
    }

    /**
     * Attribute pass for Fast Infoset output, marked by the leading true flag, as in the string
     * variant.
     */
    static public void serializeAttributesToFI(IPlusExpression instance, FastInfosetSerializer out, NamespaceGenerator namespaces) throws SerializationException, IOException
    {
        BaseDataExpression.serializeAttributesToFI(instance, out, namespaces);
        Utilities.serializeContentsToFI(true, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "PlusExpressionVersion", IPlusExpression.class);
    }

    static public void serializeContentsToFI(IPlusExpression instance, FastInfosetSerializer out, NamespaceGenerator namespaces) throws SerializationException, IOException
    {
        BaseDataExpression.serializeContentsToFI(instance, out, namespaces);
        Utilities.serializeContentsToFI(false, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "PlusExpressionVersion", IPlusExpression.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    /**
     * The parent's namespaces are collected before this level's; no version name is involved here.
     */
    static public void collectNamespaces(IPlusExpression instance, NamespaceGenerator namespaces)
    {
        BaseDataExpression.collectNamespaces(instance, namespaces);
        Utilities.collectNamespaces(instance, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IPlusExpression.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    static public void deserializeContents(IPlusExpression instance, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException
    {
        // A null map becomes Utilities.emptyMap(), so neither call below sees null.
        if (valuesMap == null)
        {
            valuesMap = Utilities.emptyMap();
        }
        // Runs before this level's read because both calls consume the same ChildIterator.
        BaseDataExpression.deserializeContents(instance, deser, children, valuesMap, dctx);
        // Passes null before IPlusExpression.class, matching the copyFrom call below.
        DatastoreUtilities.deserializeContents(instance, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "PlusExpressionVersion", null, IPlusExpression.class);
    }

    /**
     * Defaults to clone persistence state 1; dhClone uses 2.
     */
    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
    {
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    static public IPlusExpression clone(IPlusExpression src, Deserializer deser, final Map valuesMap, int clonePersistenceState) throws SerializationException
    {
        // With no deserializer the copy is created by Utilities.newInstance from src; otherwise
        // the deserializer builds an IPlusExpression from the values map.
        IPlusExpression cloned = (IPlusExpression)((deser == null) ? Utilities.newInstance(src, valuesMap) : deser.newInstance(IPlusExpression.class, valuesMap));
        // The ignore-changes flag covers both copy steps and is cleared before
        // deserializationComplete, which runs last on the populated clone.
        cloned.dhSetIgnoreChanges(true);
        cloned.copyFrom(deser, valuesMap, src, clonePersistenceState);
        // Holder state follows the property copy and uses the same clonePersistenceState.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, cloned, src);
        cloned.dhSetIgnoreChanges(false);
        cloned.deserializationComplete();
        return cloned;
    }

    /**
     * Three-argument shorthand fixing persistence state at 1.
     */
    static public IPlusExpression clone(IPlusExpression src, Deserializer deser, final Map valuesMap) throws SerializationException
    {
        return clone(src, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, IPlusExpression src, int clonePersistenceState) throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    static public void copyFrom(IPlusExpression dest, Deserializer deser, Map valuesMap, IPlusExpression src, int clonePersistenceState) throws SerializationException
    {
        // The parent level is copied before this level; DatastoreUtilities takes src before dest,
        // the reverse of the parent call.
        BaseDataExpression.copyFrom(dest, deser, valuesMap, src, clonePersistenceState);
        DatastoreUtilities.copyFrom(src, dest, deser, propDescs, valuesMap, clonePersistenceState, null, IPlusExpression.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
    {
        // Resolves through the inherited _cdh field using the concrete PlusExpression class name.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.PlusExpression");
    }

    public DataHolder dhClone() throws SerializationException
    {
        // Clone without a deserializer, with an empty map and state 2, so Utilities.newInstance
        // creates the copy.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    protected void getSOAPropertyInfo(String name, SOAPropertyInfo info)
    {
        // Sets IPlusExpression as the defining class first, then lets BaseDataExpression complete
        // the info for the name.
        info.setDefiningClass(IPlusExpression.class);
        super.getSOAPropertyInfo(name, info);
    }

    public QName getSchemaType()
    {
        // Reports the constant held on IPlusExpression, which the fragment writers also pass to
        // noGlobalElementForType.
        return IPlusExpression.s_schemaType;
    }
}
