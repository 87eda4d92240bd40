/*
 * Holds one primary-key record and exposes it to a generic property, serialization and cloning
 * framework. The record has an owner, a type id, a version, the key text, table and type names, a
 * stale flag, a count and a list of ILocationUsage entries. Each property has a fixed index from 0
 * to 8, and that index ties together the switches in getSOAProperty and setSOAProperty, the name
 * lookup in getSOAPropertyInfo and the descriptor table propDescs. DOM, XMLCreator and Fast
 * Infoset output, namespace collection, deserialization and copying all pass that table to
 * Utilities or DatastoreUtilities. The instance methods therefore only forward to static versions
 * that accept any IPKValue. Most setters report the property name to dhTouched before storing the
 * value.
 */
package com.raldevik.datastore.types.dbutil.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderList;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.dbutil.ILocationUsage;
import com.raldevik.datastore.types.dbutil.IPKValue;
import com.raldevik.util.TypedList;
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

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PKValue extends PersistentDataClassBase implements IPKValue {
    private java.lang.String _dbOwner;
    private int _dbTypeId;
    private int _dbVersion;
    private java.lang.String _pkValue;
    private boolean _staleRefs;
    private java.lang.String _tableName;
    private java.lang.String _typeName;
    /**
     * The list is created with this object as its holder and ILocationUsage as its element type,
     * so a new instance starts with an empty list rather than null.
     */
    private TypedList _usage = new DataHolderList(this, ILocationUsage.class);
    /**
     * Stored independently of _usage; nothing in this class updates the count when items are added
     * to or removed from the list.
     */
    private int _usageCount;

    /**
     * Goes through the setters rather than the fields, so both defaults also trigger dhTouched for
     * dbTypeId and dbVersion.
     */
    private void set__default__values() {
        setDbTypeId(0);
        setDbVersion(0);
    }

    /**
     * valuesMap is not read here; every constructor path ends in the same two defaults.
     */
    public PKValue(Map valuesMap) {
        set__default__values();
    }

    public PKValue() {
        this(Utilities.emptyMap());
    }
    
    public java.lang.String getDbOwner() {
        return _dbOwner;
    }
    
    public void setDbOwner(java.lang.String theDbOwner) {
        dhTouched("dbOwner");
        _dbOwner = theDbOwner;
    }
    
    public int getDbTypeId() {
        return _dbTypeId;
    }
    
    public void setDbTypeId(int theDbTypeId) {
        dhTouched("dbTypeId");
        _dbTypeId = theDbTypeId;
    }
    
    public int getDbVersion() {
        return _dbVersion;
    }
    
    public void setDbVersion(int theDbVersion) {
        dhTouched("dbVersion");
        _dbVersion = theDbVersion;
    }
    
    public java.lang.String getPkValue() {
        return _pkValue;
    }
    
    public void setPkValue(java.lang.String thePkValue) {
        dhTouched("pkValue");
        _pkValue = thePkValue;
    }
    
    public boolean getStaleRefs() {
        return _staleRefs;
    }
    
    public void setStaleRefs(boolean theStaleRefs) {
        dhTouched("staleRefs");
        _staleRefs = theStaleRefs;
    }
    
    public java.lang.String getTableName() {
        return _tableName;
    }
    
    public void setTableName(java.lang.String theTableName) {
        dhTouched("tableName");
        _tableName = theTableName;
    }
    
    public java.lang.String getTypeName() {
        return _typeName;
    }
    
    public void setTypeName(java.lang.String theTypeName) {
        dhTouched("typeName");
        _typeName = theTypeName;
    }
    
    public TypedList getUsage() {
        return _usage;
    }
    
    /**
     * Replaces the list object itself, so later calls to addSOAProperty(7, ...) append to whatever
     * list was passed in.
     */
    public void setUsage(TypedList theUsage) {
        _usage = theUsage;
    }
    
    public int getUsageCount() {
        return _usageCount;
    }
    
    public void setUsageCount(int theUsageCount) {
        dhTouched("usageCount");
        _usageCount = theUsageCount;
    }
    
    /**
     * Array order is not index order: the fifth constructor argument of each descriptor is the
     * property index, and it must match the case numbers below and getSOAPropertyInfo. For
     * example, pkValue is first in the array but carries index 3.
     */
    private static SOAPropertyDescriptor[] propDescs = {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","pkValue"), "pkValue", null,8, 3, 0, "pkValue", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","tableName"), "tableName", null,8, 5, 0, "tableName", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","typeName"), "typeName", null,8, 6, 0, "typeName", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","usageCount"), "usageCount", null,3, 8, 0, "usageCount", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","staleRefs"), "staleRefs", null,7, 4, 0, "staleRefs", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","usage"), "usage", ILocationUsage.class,20, 7, 4, "usage", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbVersion"), "dbVersion", null,3, 2, 0, "dbVersion", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbOwner"), "dbOwner", null,8, 0, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbTypeId"), "dbTypeId", null,3, 1, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/dbutil")
    };

    /**
     * For the int and boolean properties (1, 2, 4, 8), the result depends on boxed. When true, a
     * boxed value is returned. When false, the value is written into propHolder and null is
     * returned, so callers must read propHolder. String and list properties are always returned
     * directly.
     */
    public Object getSOAProperty(int idx, Class definingClass, PropertyDataHolder propHolder, boolean boxed) {
        // The comparison is by reference on the Class object; properties declared for any other
        // defining class are resolved by the superclass.
        if (definingClass != IPKValue.class) {
            return super.getSOAProperty(idx, definingClass, propHolder, boxed);
        }
        switch (idx) {
            case(0):
                return getDbOwner(); 
            case(1):
                // Example: with boxed false, a dbTypeId of 5 is written to propHolder.intValue,
                // the switch breaks, and the method returns null.
                if (boxed) { return new Integer(getDbTypeId()); }
                propHolder.intValue = getDbTypeId();
                break;
            case(2):
                if (boxed) { return new Integer(getDbVersion()); }
                propHolder.intValue = getDbVersion();
                break;
            case(3):
                return getPkValue(); 
            case(4):
                if (boxed) { return new Boolean(getStaleRefs()); }
                propHolder.booleanValue = getStaleRefs();
                break;
            case(5):
                return getTableName(); 
            case(6):
                return getTypeName(); 
            case(7):
                return getUsage(); 
            case(8):
                if (boxed) { return new Integer(getUsageCount()); }
                propHolder.intValue = getUsageCount();
                break;
            // If unknownProperty returns instead of throwing, the caller receives null, just as it
            // does for an unboxed primitive.
            default:
                Utilities.unknownProperty(idx, definingClass);
                break;
        }
        return null;
    }

    /**
     * Mirrors getSOAProperty: primitives come from propVal when boxed is true, otherwise from
     * propHolder. The reference casts throw ClassCastException if propVal has the wrong type.
     */
    public void setSOAProperty(int idx, Class definingClass, PropertyDataHolder propHolder, Object propVal, boolean boxed) {
        // Uses the same defining-class check as getSOAProperty, so a getter and setter pair always
        // resolves to the same implementation.
        if (definingClass != IPKValue.class) {
            super.setSOAProperty(idx, definingClass, propHolder, propVal, boxed);
            return;
        }
        switch (idx) {
            case(0):
                // A null propVal passes the cast and clears the field; a value of another type
                // fails with ClassCastException before the setter runs.
                setDbOwner((String) propVal);
                break;
            case(1):
                // In the boxed case, propHolder is not read, and the break skips the unboxed
                // assignment on the next line.
                if (boxed) { setDbTypeId(Utilities.unboxIntVal(propVal)); break; }
                setDbTypeId(propHolder.intValue);
                break;
            case(2):
                if (boxed) { setDbVersion(Utilities.unboxIntVal(propVal)); break; }
                setDbVersion(propHolder.intValue);
                break;
            case(3):
                setPkValue((String) propVal);
                break;
            case(4):
                if (boxed) { setStaleRefs(Utilities.unboxBoolVal(propVal)); break; }
                setStaleRefs(propHolder.booleanValue);
                break;
            case(5):
                setTableName((String) propVal);
                break;
            case(6):
                setTypeName((String) propVal);
                break;
            case(7):
                // Replaces the whole list, unlike addSOAProperty, which appends one item to the
                // current list.
                setUsage((TypedList) propVal);
                break;
            case(8):
                if (boxed) { setUsageCount(Utilities.unboxIntVal(propVal)); break; }
                setUsageCount(propHolder.intValue);
                break;
            default:
                Utilities.unknownProperty(idx, definingClass);
                break;
        }
    }

    public Object getSOAPropertyAsDataClass(int idx, Class definingClass, PropertyDataHolder propHolder, boolean boxed) 
        throws TypeNotFoundException
    {
        if (definingClass != IPKValue.class) {
            return super.getSOAPropertyAsDataClass(idx, definingClass, propHolder, boxed);
        }
        // No IPKValue property has a data-class form, so every index defined on this interface is
        // reported as unknown.
        switch (idx) {
            default:
                Utilities.unknownProperty(idx, definingClass);
                return null;
        }
    }

    public void setSOAPropertyAsDataClass(int idx, Class definingClass, PropertyDataHolder propHolder, 
            Object propVal, boolean boxed) {
        if (definingClass != IPKValue.class) {
            super.setSOAPropertyAsDataClass(idx, definingClass, propHolder, propVal, boxed);
            return;
        }
        // Same as the getter above: no index defined on IPKValue is accepted here.
        switch (idx) {
            default:
                Utilities.unknownProperty(idx, definingClass);
                return;
        }
    }

    /**
     * Only the list property, usage at index 7, accepts single items; the item is appended through
     * getUsage(), so it lands in the list currently held.
     */
    public void addSOAProperty(int idx, Class definingClass, Object item) {
        if (definingClass != IPKValue.class) {
            super.addSOAProperty(idx, definingClass, item);
            return;
        }
        switch (idx) {
            case(7): {
                        getUsage().add(item);
                        
                }
                break;
            default:
                Utilities.unknownProperty(idx, definingClass);
                break;
        }
    }

    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, 
            String uri, String localName) 
        throws SerializationException 
    {
        // A fragment needs an element name; when localName is null, the type's schema name is
        // handed to the error helper before any output is written.
        if (localName == null) Utilities.noGlobalElementForType(s_schemaType);
        return Utilities.serializeFragment(this, parent, namespaces, uri, localName); 
    }

    public void serializeContents(Element e, NamespaceGenerator namespaces) 
        throws SerializationException 
    {
        serializeContents(this, e, namespaces); 
    }

    /**
     * Static so that any IPKValue implementation can be written with this class's descriptor table
     * and the "PKValueVersion" name.
     */
    public static void serializeContents(IPKValue obj, Element e, NamespaceGenerator namespaces) 
        throws SerializationException 
    {
        Utilities.serializeContents(obj, e, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "PKValueVersion", IPKValue.class); 
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, 
            String uri, String localName, String runtimeType) 
        throws SerializationException 
    {
        // Same precondition as serializeFragment: a null localName is reported before the creator
        // receives any output.
        if (localName == null) Utilities.noGlobalElementForType(s_schemaType);
        Utilities.serializeFragmentToString(this, creator, namespaces, uri, localName, runtimeType); 
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) 
        throws SerializationException 
    {
        serializeContentsToString(this, creator, namespaces); 
    }

    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces) 
        throws SerializationException 
    {
        serializeAttributesToString(this, creator, namespaces); 
    }

    public static void serializeAttributesToString(IPKValue obj, XMLCreator creator, NamespaceGenerator namespaces) 
        throws SerializationException 
    {
        // This call and the one in serializeContentsToString differ only in the leading flag, true
        // here and false there.
        Utilities.serializeContentsToString(true, obj, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "PKValueVersion", IPKValue.class); 
    }

    public static void serializeContentsToString(IPKValue obj, XMLCreator creator, NamespaceGenerator namespaces) 
        throws SerializationException 
    {
        Utilities.serializeContentsToString(false, obj, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "PKValueVersion", IPKValue.class); 
    }

    public void serializeFragmentToFI(FastInfosetSerializer fis, NamespaceGenerator namespaces, 
            String uri, String localName, String runtimeType) 
        throws SerializationException, java.io.IOException 
    {
        // Same null localName check as the other fragment writers, applied before anything reaches
        // the Fast Infoset stream.
        if (localName == null) Utilities.noGlobalElementForType(s_schemaType);
        Utilities.serializeFragmentToFI(this, fis, namespaces, uri, localName, runtimeType); 
    }

    public void serializeContentsToFI(FastInfosetSerializer fis, NamespaceGenerator namespaces) 
        throws SerializationException, java.io.IOException 
    {
        serializeContentsToFI(this, fis, namespaces); 
    }

    public void serializeAttributesToFI(FastInfosetSerializer fis, NamespaceGenerator namespaces) 
        throws SerializationException, java.io.IOException 
    {
        serializeAttributesToFI(this, fis, namespaces); 
    }

    public static void serializeAttributesToFI(IPKValue obj, FastInfosetSerializer fis, NamespaceGenerator namespaces) 
        throws SerializationException, java.io.IOException 
    {
        // Same pairing as the string writers: true here for attributes, false in
        // serializeContentsToFI.
        Utilities.serializeContentsToFI(true, obj, fis, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "PKValueVersion", IPKValue.class); 
    }

    public static void serializeContentsToFI(IPKValue obj, FastInfosetSerializer fis, NamespaceGenerator namespaces) 
        throws SerializationException, java.io.IOException 
    {
        Utilities.serializeContentsToFI(false, obj, fis, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "PKValueVersion", IPKValue.class); 
    }

    public void collectNamespaces(NamespaceGenerator namespaces) {
        collectNamespaces( this, namespaces); 
    }

    public static void collectNamespaces(IPKValue obj, NamespaceGenerator namespaces) {
        // Walks the same descriptor table as the writers, so the namespaces collected match the
        // ones serialization will use.
        Utilities.collectNamespaces(obj, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", IPKValue.class); 
    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, 
            DeserializationContext dctx) 
        throws DeserializationException 
    {
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    public static void deserializeContents(IPKValue obj, Deserializer deser, ChildIterator children, Map valuesMap, 
            DeserializationContext dctx) 
        throws DeserializationException 
    {
        // Swaps a null map for an empty one so the helper never receives null.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        DatastoreUtilities.deserializeContents(obj, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "PKValueVersion", null, IPKValue.class);
    }

    /**
     * Intentionally empty hook; clone calls it as its last step, so nothing needs to be finished
     * after properties are set.
     */
    public void deserializationComplete() 
        throws DeserializationException 
    {
    }

    public DataClass clone(Deserializer deser, Map valuesMap) 
        throws SerializationException 
    {
        // The default clonePersistenceState is 1; dhClone passes 2 instead.
        return clone(this, deser, valuesMap, 1); 
    }

    public DataClass clone(Deserializer deser, Map valuesMap, 
            int clonePersistenceState) 
        throws SerializationException 
    {
        return clone(this, deser, valuesMap, clonePersistenceState); 
    }

    public static IPKValue clone(IPKValue obj, Deserializer deser, Map valuesMap, 
            int clonePersistenceState) 
        throws SerializationException 
    {
        // Without a Deserializer, the new object is created from obj and valuesMap; with one, the
        // deserializer chooses the implementation of IPKValue.
        IPKValue nobj = (IPKValue) (deser == null ? Utilities.newInstance(obj, valuesMap) : deser.newInstance(IPKValue.class, valuesMap)) ; 
        // The property copy and the state copy both run while ignore-changes is set, so the
        // dhTouched calls from the setters happen inside that window.
        nobj.dhSetIgnoreChanges(true); 
        nobj.copyFrom(deser, valuesMap, obj, clonePersistenceState);
        // The holder state is copied after the properties, and ignore-changes is cleared only
        // after both steps.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, nobj, obj);
        nobj.dhSetIgnoreChanges(false); 
        // Runs after ignore-changes is cleared, so any change it made would be recorded; here it
        // does nothing.
        nobj.deserializationComplete(); 
        return nobj; 
    }

    public static IPKValue clone(IPKValue obj, Deserializer deser, Map valuesMap) 
        throws SerializationException 
    {
        return clone(obj, deser, valuesMap, 1); 
    }

    public void copyFrom(Deserializer deser, Map valuesMap, IPKValue src, 
            int clonePersistenceState) 
        throws SerializationException 
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(IPKValue dest, Deserializer deser, Map valuesMap, IPKValue src, 
            int clonePersistenceState) 
        throws SerializationException 
    {
        // The helper takes the source first and the destination second, which is the reverse of
        // this method's parameter order.
        DatastoreUtilities.copyFrom(src, dest, deser, propDescs, valuesMap, clonePersistenceState, null, IPKValue.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory dhFactory) {
        // The class is identified by the literal fully qualified name, so renaming or moving the
        // class means changing this string too.
        return _cdh.dhGetDataHolderClass(dhFactory, "com.raldevik.datastore.types.dbutil.impl.PKValue");
    }

    public DataHolder dhClone() 
        throws SerializationException 
    {
        // Passes no Deserializer, so the copy is created from this object, with an empty values
        // map and persistence state 2.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    protected void getSOAPropertyInfo(java.lang.String name, SOAPropertyInfo result) {
        // The defining class is set before any name is compared, so it is already set when the
        // name falls through to the superclass.
        result.setDefiningClass(IPKValue.class);
        // These checks use == on strings, which matches only the same String instance, for example
        // a literal or an interned name. A name with the same text built at runtime and not
        // interned skips every check and goes to the superclass.
        if (name == "dbOwner") {result.setIndex(0); return; }
        if (name == "dbTypeId") {result.setIndex(1); return; }
        if (name == "dbVersion") {result.setIndex(2); return; }
        if (name == "pkValue") {result.setIndex(3); return; }
        if (name == "staleRefs") {result.setIndex(4); return; }
        if (name == "tableName") {result.setIndex(5); return; }
        if (name == "typeName") {result.setIndex(6); return; }
        if (name == "usage") {result.setIndex(7); return; }
        if (name == "usageCount") {result.setIndex(8); return; }
        super.getSOAPropertyInfo(name,result);
    }

    public QName getSchemaType() {
        return s_schemaType;
    }

}
