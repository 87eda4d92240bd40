/*
 * Holds an object query's four persistent properties: two primary-key strings, a type id and an
 * order number. It exposes them to the SOA property framework as indices 0 to 3 for
 * IObjectQuery.class and hands any other class or unknown name to the superclass. DOM, string-XML
 * and Fast Infoset serialization, namespace collection, deserialization and copying all pass the
 * shared static propDescs table and the query schema namespace to Utilities or DatastoreUtilities,
 * with "ObjectQueryVersion" added by every step except namespace collection and copying. Each
 * setter reports its property name to dhTouched before storing. Cloning creates an instance,
 * copies properties and then persistence state, and finally calls deserializationComplete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.query.IObjectQuery;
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

public abstract class ObjectQuery_Base extends PersistentDataClassBase implements IObjectQuery {

    /** Primary key of this object */
    private String _dbPK;
    /** Primary key reference */
    private String _dbPKRef;
    /** Id associated with the type of this object */
    private int _dbTypeId;
    /** Relative order of this element */
    private int _orderNumber;

    /**
     * Defaults go through the setters, so dbTypeId (0) and orderNumber (-1) are reported to
     * dhTouched while the object is being constructed, while dbPK and dbPKRef keep their null
     * initial values.
     */
    private void set__default__values() {
        setDbTypeId( 0 );
        setOrderNumber( -1 );
    }

    //============================================================================================
    // CONSTRUCTORS
    //============================================================================================

    protected ObjectQuery_Base(Map valuesMap) {
        set__default__values();
    }

    protected ObjectQuery_Base() {
        // Delegates to the map constructor with an empty map, so both constructors end with the
        // same default values.
        this(Utilities.emptyMap());
    }

    //============================================================================================
    // IMPLEMENTATION OF INTERFACE

    public String getDbPK() {
        return _dbPK;
    }

    /**
     * Each setter passes its property name to dhTouched before assigning, and these names are the
     * same strings that getSOAPropertyInfo resolves to indices 0 to 3.
     */
    public void setDbPK(String theDbPK) {
        dhTouched("dbPK");
        _dbPK = theDbPK;
    }

    public String getDbPKRef() {
        return _dbPKRef;
    }

    public void setDbPKRef(String theDbPKRef) {
        dhTouched("dbPKRef");
        _dbPKRef = theDbPKRef;
    }

    public int getDbTypeId() {
        return _dbTypeId;
    }

    public void setDbTypeId(int theDbTypeId) {
        dhTouched("dbTypeId");
        _dbTypeId = theDbTypeId;
    }

    public int getOrderNumber() {
        return _orderNumber;
    }

    public void setOrderNumber(int theOrderNumber) {
        dhTouched("orderNumber");
        _orderNumber = theOrderNumber;
    }

    //============================================================================================
    // COMMON FRAMEWORK METHODS
    //============================================================================================

    private static SOAPropertyDescriptor[] propDescs = {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "dbPKRef"), "dbPKRef", null, 8, 1, 8193, "dbPKRef", "http://schemas.raldevik.com/datastore/types/query"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "dbPK"), "dbPK", null, 8, 0, 1537, "dbPK", "http://schemas.raldevik.com/datastore/types/query"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "dbTypeId"), "dbTypeId", null, 3, 2, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/query"),
        new SOAPropertyDescriptor(null, null, null, 21, -1, 1024, null, null),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "orderNumber"), "orderNumber", null, 3, 3, 1, "orderNumber", "http://schemas.raldevik.com/datastore/types/query")
    };

    /**
     * Reads a property by the index getSOAPropertyInfo assigns, so an index only has meaning
     * together with its class. Only an exact IObjectQuery.class match is handled here, and any
     * other Class object, even a sub-interface, goes to super. Indices outside 0 to 3 are passed
     * to Utilities.unknownProperty, and null is returned.
     */
    @Override
    public Object getSOAProperty(int index, Class clazz, PropertyDataHolder holder, boolean boxed) {
        if (clazz != IObjectQuery.class) {
            return super.getSOAProperty(index, clazz, holder, boxed);
        }

        switch (index) {
            case 0:
                return getDbPK();
            case 1:
                return getDbPKRef();
            case 2:
                // For the int properties, boxed returns a boxed Integer. Otherwise the value is
                // written to holder.intValue and null is returned, so callers must read the holder
                // for indices 2 and 3.
                if (boxed) {
                    return new Integer(getDbTypeId());
                }
                else {
                    holder.intValue = getDbTypeId();
                    return null;
                }
            case 3:
                if (boxed) {
                    return new Integer(getOrderNumber());
                }
                else {
                    holder.intValue = getOrderNumber();
                    return null;
                }
            default:
                Utilities.unknownProperty(index, clazz);
                return null;
        }
    }

    /**
     * Mirrors getSOAProperty for writes. Indices 0 and 1 cast value to String, so a non-String
     * value throws ClassCastException. Every write goes through the matching setter, so it is
     * reported to dhTouched just like a direct call.
     */
    @Override
    public void setSOAProperty(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed) {
        if (clazz != IObjectQuery.class) {
            super.setSOAProperty(index, clazz, holder, value, boxed);
            return;
        }

        switch (index) {
            case 0:
                setDbPK((String) value);
                break;
            case 1:
                setDbPKRef((String) value);
                break;
            case 2:
                // With boxed the int comes from the boxed value; otherwise holder.intValue is
                // used and value is ignored.
                if (boxed) {
                    setDbTypeId(Utilities.unboxIntVal(value));
                }
                else {
                    setDbTypeId(holder.intValue);
                }
                break;
            case 3:
                if (boxed) {
                    setOrderNumber(Utilities.unboxIntVal(value));
                }
                else {
                    setOrderNumber(holder.intValue);
                }
                break;
            default:
                Utilities.unknownProperty(index, clazz);
                break;
        }
    }

    /**
     * No property is handled as a data class for IObjectQuery, so for that class every index is
     * reported as unknown and null is returned, while other classes go to super.
     */
    @Override
    public Object getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (clazz != IObjectQuery.class) {
            return super.getSOAPropertyAsDataClass(index, clazz, holder, boxed);
        }

        switch (index) {
            default:
                Utilities.unknownProperty(index, clazz);
                return null;
        }
    }

    /**
     * As in getSOAPropertyAsDataClass, every index for IObjectQuery.class is reported as unknown,
     * and nothing is stored.
     */
    @Override
    public void setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed) {
        if (clazz != IObjectQuery.class) {
            super.setSOAPropertyAsDataClass(index, clazz, holder, value, boxed);
            return;
        }

        switch (index) {
            default:
                Utilities.unknownProperty(index, clazz);
                return;
        }
    }

    /**
     * No list-style property is handled for IObjectQuery.class, so any add for that class is
     * reported as unknown.
     */
    @Override
    public void addSOAProperty(int index, Class clazz, Object value) {
        if (clazz != IObjectQuery.class) {
            super.addSOAProperty(index, clazz, value);
            return;
        }

        switch (index) {
            default:
                Utilities.unknownProperty(index, clazz);
                return;
        }
    }

    /**
     * When tagLocal is null, both tag parts are replaced, even if a tagUri was given; for example
     * ("urn:x", null) becomes objectQuery in the query namespace. A non-null tagLocal keeps the
     * caller's tagUri as it is.
     */
    public Element serializeFragment(final Node parent, final NamespaceGenerator namespaces, String tagUri, String tagLocal) throws SerializationException {
        if (tagLocal == null) {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "objectQuery";
        }
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }

    public void serializeContents(final Element element, final NamespaceGenerator namespaces) throws SerializationException {
        serializeContents(this, element, namespaces);
    }

    /**
     * The instance form delegates here, so any IObjectQuery can be written with this class's
     * propDescs table and the "ObjectQueryVersion" name.
     */
    public static void serializeContents(IObjectQuery object, final Element element, final NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContents(object, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ObjectQueryVersion", IObjectQuery.class);
    }

    public void serializeFragmentToString(final XMLCreator creator, final NamespaceGenerator namespaces, String tagUri, String tagLocal, final String runtimeTypeTag) throws SerializationException {
        if (tagLocal == null) {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "objectQuery";
        }
        // Uses the same default-tag rule as serializeFragment, and runtimeTypeTag is passed
        // through unchanged.
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(final XMLCreator creator, final NamespaceGenerator namespaces) throws SerializationException {
        serializeContentsToString(this, creator, namespaces);
    }

    public void serializeAttributesToString(final XMLCreator creator, final NamespaceGenerator namespaces) throws SerializationException {
        serializeAttributesToString(this, creator, namespaces);
    }

    /**
     * Attribute and content output share one Utilities call, differing only in the leading flag,
     * which is true here and false in serializeContentsToString.
     */
    public static void serializeAttributesToString(IObjectQuery object, final XMLCreator creator, final NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ObjectQueryVersion", IObjectQuery.class);
    }

    public static void serializeContentsToString(IObjectQuery object, final XMLCreator creator, final NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ObjectQueryVersion", IObjectQuery.class);
    }

    public void serializeFragmentToFI(final FastInfosetSerializer fiss, final NamespaceGenerator namespaces, String tagUri, String tagLocal, final String runtimeTypeTag) throws SerializationException, IOException {
        if (tagLocal == null) {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "objectQuery";
        }
        // Uses the same default-tag rule as the DOM and string forms, writing through the Fast
        // Infoset serializer instead.
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(final FastInfosetSerializer fiss, final NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeContentsToFI(this, fiss, namespaces);
    }

    public void serializeAttributesToFI(final FastInfosetSerializer fiss, final NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiss, namespaces);
    }

    /**
     * As with the string forms, true selects attribute output and false in serializeContentsToFI
     * selects content output.
     */
    public static void serializeAttributesToFI(IObjectQuery object, final FastInfosetSerializer fiss, final NamespaceGenerator namespaces) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ObjectQueryVersion", IObjectQuery.class);
    }

    public static void serializeContentsToFI(IObjectQuery object, final FastInfosetSerializer fiss, final NamespaceGenerator namespaces) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ObjectQueryVersion", IObjectQuery.class);
    }

    public void collectNamespaces(final NamespaceGenerator namespaces) {
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(IObjectQuery object, final NamespaceGenerator namespaces) {
        // Uses the same property table and namespace as serialization, without the version name.
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IObjectQuery.class);
    }

    public void deserializeContents(final Deserializer deser, final ChildIterator children, Map valuesMap, final DeserializationContext dctx) throws DeserializationException {
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    public static void deserializeContents(IObjectQuery object, final Deserializer deser, final ChildIterator children, Map valuesMap, final DeserializationContext dctx) throws DeserializationException {
        // A null valuesMap is replaced by an empty map, so DatastoreUtilities always receives a
        // non-null map.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DatastoreUtilities.deserializeContents(object, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ObjectQueryVersion", null, IObjectQuery.class);
    }

    /**
     * Left empty here; clone calls it as its last step, after properties and persistence state
     * have been copied.
     */
    public void deserializationComplete() throws DeserializationException {
    }

    //============================================================================================
    // CLONE
    //============================================================================================

    public DataClass clone(final Deserializer deser, Map valuesMap) throws SerializationException {
        // Uses clonePersistenceState 1, the same default as the static three-argument clone.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(final Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    public static IObjectQuery clone(IObjectQuery object, final Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        // Without a deserializer, the new instance comes from Utilities.newInstance based on the
        // source object; otherwise the deserializer creates one for IObjectQuery.class.
        IObjectQuery newObj = (IObjectQuery) (deser == null ? Utilities.newInstance(object, valuesMap) : deser.newInstance(IObjectQuery.class, valuesMap));
        // Property and state copying run between dhSetIgnoreChanges(true) and
        // dhSetIgnoreChanges(false), and the flag is cleared again before deserializationComplete
        // runs.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
        // State is copied only after the properties, using the same clonePersistenceState value
        // that was passed to copyFrom.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();
        return newObj;
    }

    public static IObjectQuery clone(IObjectQuery object, final Deserializer deser, Map valuesMap) throws SerializationException {
        return clone(object, deser, valuesMap, 1);
    }

    public void copyFrom(final Deserializer deser, Map valuesMap, IObjectQuery src, int clonePersistenceState) throws SerializationException {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(IObjectQuery object, final Deserializer deser, Map valuesMap, IObjectQuery src, int clonePersistenceState) throws SerializationException {
        // DatastoreUtilities.copyFrom takes the source first and the target object second, the
        // reverse of this method's parameter order.
        DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, null, IObjectQuery.class);
    }

    //============================================================================================
    // IMPLEMENTATION OF IDATAHOLDER
    //============================================================================================

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // Passes the concrete class name ObjectQuery, not this base class's name, to the shared
        // _cdh holder.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.ObjectQuery");
    }

    public DataHolder dhClone() throws SerializationException {
        // Clones without a deserializer and with an empty values map, using clonePersistenceState
        // 2 where the other clone entry points default to 1.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    //============================================================================================
    // SUBCLASS METHODS
    //============================================================================================

    @Override
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info) {
        // The defining class is set before any name is tested, so it is already set when the name
        // falls through to super.
        info.setDefiningClass(IObjectQuery.class);
        // Names are compared with ==, by reference, so a match needs the same String instance,
        // such as the interned literals used by the setters; an equal string built at runtime
        // falls through to super.
        if (propName == "dbPK") {
            info.setIndex(0);
        }
        else if (propName == "dbPKRef") {
            info.setIndex(1);
        }
        else if (propName == "dbTypeId") {
            info.setIndex(2);
        }
        else if (propName == "orderNumber") {
            info.setIndex(3);
        }
        else {
            super.getSOAPropertyInfo(propName, info);
        }
    }

    public QName getSchemaType() {
        // Returns the schema type constant declared on IObjectQuery rather than a per-instance
        // value.
        return IObjectQuery.s_schemaType;
    }
}
