/*
 * Binds the orderByAsc query element to the shared data-binding machinery on top of OrderBy. It
 * covers property access, serialization to a DOM, to an XMLCreator and to Fast Infoset, namespace
 * collection, deserialization, copying and cloning. Most of the serialization, copy and clone
 * instance methods pass this to a static twin taking an IOrderByAsc. Each static twin calls the
 * matching OrderBy static first, then hands this level's empty descriptor array, the query
 * namespace and the "OrderByAscVersion" name to Utilities or DatastoreUtilities. Because propDescs
 * is empty, this level adds only an element name, a schema type and a holder class name.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IOrderByAsc;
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
 * Abstract base for IOrderByAsc. IOrderByAsc adds no properties of its own (propDescs is empty), so
 * every property call for IOrderByAsc.class goes to the unknown-property path, and other interfaces
 * go to OrderBy.
 */
public abstract class OrderByAsc_Base
extends OrderBy
implements IOrderByAsc
{
    /**
     * valuesMap goes straight to OrderBy; this level has no instance fields of its own to set up.
     */
    protected OrderByAsc_Base(Map valuesMap)
    {
        super(valuesMap);
    }

    protected OrderByAsc_Base()
    {
        // The no-argument constructor takes the Map path with Utilities.emptyMap(), so it behaves
        // like a caller passing an empty map, not like the String constructor.
        this(Utilities.emptyMap());
    }

    protected OrderByAsc_Base(String name)
    {
        // The String constructor goes directly to OrderBy(String) and never receives a values map.
        super(name);
    }

    /**
     * One array is shared by all instances and is never reassigned. Being empty, it gives every
     * descriptor-driven call below nothing to process for IOrderByAsc itself. A new property would
     * need a descriptor here and a case in each of the five property switches.
     */
    static private SOAPropertyDescriptor[] propDescs =
        new SOAPropertyDescriptor[0];

    /**
     * Only requests for IOrderByAsc.class are handled here. Any other interface class is passed up to
     * DataProperty unchanged.
     */
    public Object getSOAProperty(int propIndex, Class infc, PropertyDataHolder pdh, boolean boxed)
    {
        // This compares Class objects by reference, so only the exact IOrderByAsc class is handled
        // here; any other class, related or not, goes up the chain.
        if (infc != IOrderByAsc.class)
        {
            return super.getSOAProperty(propIndex, infc, pdh, boxed);
        }
        // There are no cases because IOrderByAsc has no properties. Any index is reported through
        // Utilities.unknownProperty, and null is returned only if that call returns.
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
     * Same dispatch as getSOAProperty. For IOrderByAsc every index is unknown, and no value is stored
     * here.
     */
    public void setSOAProperty(int propIndex, Class infc, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (infc != IOrderByAsc.class)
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
     * Same dispatch as getSOAProperty. For IOrderByAsc no index maps to a DataClass value.
     */
    public Object getSOAPropertyAsDataClass(int propIndex, Class infc, PropertyDataHolder pdh, boolean boxed)
      throws TypeNotFoundException
    {
        if (infc != IOrderByAsc.class)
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
     * Same dispatch as setSOAProperty. For IOrderByAsc every index is unknown.
     */
    public void setSOAPropertyAsDataClass(int propIndex, Class infc, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (infc != IOrderByAsc.class)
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
     * Same dispatch as setSOAProperty. For IOrderByAsc every index is unknown.
     */
    public void addSOAProperty(int propIndex, Class infc, Object value)
    {
        // addSOAProperty has no PropertyDataHolder or boxed flag, so only the index, class and
        // value reach the superclass.
        if (infc != IOrderByAsc.class)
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
        // A null element name falls back to the global "orderByAsc" element in the query namespace.
        // The given namespace is then overwritten too. A non-null name keeps the caller's
        // namespace as passed.
        if (tagNCName == null)
        {
            tagNamespaceUri = "http://schemas.raldevik.com/datastore/types/query";
            tagNCName = "orderByAsc";
        }
        // The chosen namespace and name go with this instance to Utilities.serializeFragment,
        // whose Element is returned unchanged.
        return Utilities.serializeFragment(this, parent, namespaces, tagNamespaceUri, tagNCName);
    }

    public void serializeContents(Element thisElement, NamespaceGenerator namespaces) throws SerializationException
    {
        // Passes this to the static form below, which callers holding only an IOrderByAsc
        // reference can use as well.
        serializeContents(this, thisElement, namespaces);
    }

    static public void serializeContents(IOrderByAsc instance, Element thisElement, NamespaceGenerator namespaces) throws SerializationException
    {
        // The superclass contents are written first, then this level's (empty) descriptors under
        // the "OrderByAscVersion" name. Swapping the two calls changes the output order.
        OrderBy.serializeContents(instance, thisElement, namespaces);
        Utilities.serializeContents(instance, thisElement, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "OrderByAscVersion", IOrderByAsc.class);
    }

    public void serializeFragmentToString(XMLCreator out, NamespaceGenerator namespaces, String tagNamespaceUri, String tagNCName,
                                          String runtimeTypeTag)
        throws SerializationException
    {
        // Same fallback as serializeFragment: a null tagNCName replaces both namespace and name,
        // while a non-null one keeps the given namespace even if that namespace is null.
        if (tagNCName == null)
        {
            tagNamespaceUri = "http://schemas.raldevik.com/datastore/types/query";
            tagNCName = "orderByAsc";
        }
        // runtimeTypeTag is not examined here and reaches Utilities.serializeFragmentToString
        // unchanged.
        Utilities.serializeFragmentToString(this, out, namespaces, tagNamespaceUri, tagNCName, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator out, NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContentsToString(this, out, namespaces);
    }

    static public void serializeAttributesToString(IOrderByAsc instance, XMLCreator out, NamespaceGenerator namespaces) throws SerializationException
    {
        OrderBy.serializeAttributesToString(instance, out, namespaces);
        // This differs from serializeContentsToString below only in the leading true flag. The
        // OrderBy attribute call runs first, so the superclass output comes before this level's.
        Utilities.serializeContentsToString(true, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "OrderByAscVersion", IOrderByAsc.class);
    }

    static public void serializeContentsToString(IOrderByAsc instance, XMLCreator out, NamespaceGenerator namespaces) throws SerializationException
    {
        OrderBy.serializeContentsToString(instance, out, namespaces);
        // Here the flag is false, with the same descriptors, namespace and version name as the
        // attribute form, so the two stay in step.
        Utilities.serializeContentsToString(false, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "OrderByAscVersion", IOrderByAsc.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer out, NamespaceGenerator namespaces, String tagNamespaceUri, String tagNCName,
                                          String runtimeTypeTag)
        throws SerializationException, IOException
    {
        // This is the Fast Infoset twin of the string fallback: a null tagNCName selects the
        // orderByAsc element in the query namespace.
        if (tagNCName == null)
        {
            tagNamespaceUri = "http://schemas.raldevik.com/datastore/types/query";
            tagNCName = "orderByAsc";
        }
        // An IOException from the Fast Infoset stream is declared and passed through; the DOM and
        // string forms declare only SerializationException.
        Utilities.serializeFragmentToFI(this, out, namespaces, tagNamespaceUri, tagNCName, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer out, NamespaceGenerator namespaces) throws SerializationException, IOException
    {
        serializeContentsToFI(this, out, namespaces);
    }

    static public void serializeAttributesToFI(IOrderByAsc instance, FastInfosetSerializer out, NamespaceGenerator namespaces) throws SerializationException, IOException
    {
        OrderBy.serializeAttributesToFI(instance, out, namespaces);
        // This is the same pairing as the string form: true for attributes here, with OrderBy's
        // attributes written first.
        Utilities.serializeContentsToFI(true, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "OrderByAscVersion", IOrderByAsc.class);
    }

    static public void serializeContentsToFI(IOrderByAsc instance, FastInfosetSerializer out, NamespaceGenerator namespaces) throws SerializationException, IOException
    {
        OrderBy.serializeContentsToFI(instance, out, namespaces);
        // The contents pass uses false, after OrderBy.serializeContentsToFI has written the
        // superclass part.
        Utilities.serializeContentsToFI(false, instance, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "OrderByAscVersion", IOrderByAsc.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    static public void collectNamespaces(IOrderByAsc instance, NamespaceGenerator namespaces)
    {
        OrderBy.collectNamespaces(instance, namespaces);
        // Superclass namespaces are collected before this level's query namespace is passed with
        // the empty descriptors.
        Utilities.collectNamespaces(instance, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IOrderByAsc.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    static public void deserializeContents(IOrderByAsc instance, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException
    {
        // A null map is replaced before either call, so OrderBy and DatastoreUtilities both get a
        // non-null valuesMap; a caller's own map is passed on as given.
        if (valuesMap == null)
        {
            valuesMap = Utilities.emptyMap();
        }
        // Both calls share the same children iterator, OrderBy's first, matching the order in
        // which serializeContents writes the superclass part and then this level's.
        OrderBy.deserializeContents(instance, deser, children, valuesMap, dctx);
        DatastoreUtilities.deserializeContents(instance, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "OrderByAscVersion", null, IOrderByAsc.class);
    }

    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
    {
        // Uses persistence-state code 1, the same default as the three-argument static clone;
        // dhClone passes 2 instead.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    /**
     * With no deserializer the new instance comes from src through Utilities.newInstance.
     * Otherwise deser builds an IOrderByAsc. Change tracking stays off while fields and persistence
     * state are copied. It is turned back on before deserializationComplete, so that hook always
     * runs last, with tracking on.
     */
    static public IOrderByAsc clone(IOrderByAsc src, Deserializer deser, final Map valuesMap, int clonePersistenceState) throws SerializationException
    {
        // With deser null, the copy is built from src itself; otherwise deser.newInstance is asked
        // for IOrderByAsc.class. The cast throws ClassCastException if the built object does not
        // implement IOrderByAsc.
        IOrderByAsc cloned = (IOrderByAsc)((deser == null) ? Utilities.newInstance(src, valuesMap) : deser.newInstance(IOrderByAsc.class, valuesMap));
        cloned.dhSetIgnoreChanges(true);
        // This goes through the static copyFrom below, so OrderBy fields are copied before this
        // level's empty descriptor pass.
        cloned.copyFrom(deser, valuesMap, src, clonePersistenceState);
        // The persistence-state code given to copyFrom is passed here as well, with cloned as the
        // target and src as the source.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, cloned, src);
        cloned.dhSetIgnoreChanges(false);
        cloned.deserializationComplete();
        return cloned;
    }

    static public IOrderByAsc clone(IOrderByAsc src, Deserializer deser, final Map valuesMap) throws SerializationException
    {
        // The three-argument form fixes the persistence-state code at 1.
        return clone(src, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, IOrderByAsc src, int clonePersistenceState) throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    static public void copyFrom(IOrderByAsc dest, Deserializer deser, Map valuesMap, IOrderByAsc src, int clonePersistenceState) throws SerializationException
    {
        // The superclass part is copied first; an exception there stops the copy before this level
        // runs.
        OrderBy.copyFrom(dest, deser, valuesMap, src, clonePersistenceState);
        // The argument order differs from OrderBy.copyFrom: DatastoreUtilities takes src before
        // dest.
        DatastoreUtilities.copyFrom(src, dest, deser, propDescs, valuesMap, clonePersistenceState, null, IOrderByAsc.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
    {
        // _cdh is inherited. The lookup always names the concrete OrderByAsc class rather than
        // this abstract base, whatever subclass the instance is.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.OrderByAsc");
    }

    public DataHolder dhClone() throws SerializationException
    {
        // Passes no deserializer, so clone builds the copy through Utilities.newInstance(this,
        // ...), with an empty values map and state code 2.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    protected void getSOAPropertyInfo(String name, SOAPropertyInfo info)
    {
        // IOrderByAsc is recorded as the defining class before the superclass adds its part of the
        // info.
        info.setDefiningClass(IOrderByAsc.class);
        super.getSOAPropertyInfo(name, info);
    }

    public QName getSchemaType()
    {
        // The schema type is a constant on IOrderByAsc, the same for every instance and
        // independent of the element name used in serializeFragment.
        return IOrderByAsc.s_schemaType;
    }
}
