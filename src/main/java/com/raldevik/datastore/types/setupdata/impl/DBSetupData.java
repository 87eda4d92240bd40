/*
 * Holds one database setup record as a persistent data object and exposes its five properties both
 * through typed getters and setters and by numeric index: 0 dbOwner, 1 dbTypeId, 2 dbVersion, 3
 * id, 4 serializedData. getSOAPropertyInfo turns a property name into that index, and
 * get/setSOAProperty read or write by it. The DOM, string and Fast Infoset serialization forms,
 * and deserialization, hand the shared propDescs table to Utilities or DatastoreUtilities. Cloning
 * builds a new instance and copies the properties and persistence state with change tracking off.
 * It then reports deserialization complete.
 */
package com.raldevik.datastore.types.setupdata.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.setupdata.IDBSetupData;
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

public class DBSetupData extends PersistentDataClassBase implements IDBSetupData {

    /**
     * Sets both int properties to 0 through their setters, matching the defaultValue of 0 in the
     * persistence definition; because the setters are used, each name is also reported to
     * dhTouched.
     */
    private void set__default__values() {
    	setDbTypeId(0);
    	setDbVersion(0);
    }
    public DBSetupData(Map valuesMap) {
        set__default__values();

    }
    public DBSetupData() {
        // Delegates with an empty map, so the no-argument form takes the same default path as the
        // map constructor.
        this(Utilities.emptyMap());
    }

    private String _dbOwner;
    private int _dbTypeId;
    private int _dbVersion;
    private String _id;
    private String _serializedData;

    public String getDbOwner() {
        return _dbOwner;
    }

    public void setDbOwner(String theDbOwner) {
        // Each setter reports its property name to dhTouched before storing the value; the names
        // are the same strings used in propDescs and getSOAPropertyInfo.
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

    public String getId() {
        return _id;
    }

    public void setId(String theId) {
        dhTouched("id");
        _id = theId;
    }

    public String getSerializedData() {
        return _serializedData;
    }

    public void setSerializedData(String theSerializedData) {
        dhTouched("serializedData");
        _serializedData = theSerializedData;
    }

    // SOAProperty
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[] {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/setupdata", "id"), "id", null, 8, 3, 0, "id", "http://schemas.raldevik.com/datastore/types/setupdata"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/setupdata", "serializedData"), "serializedData", null, 8, 4, 1, "serializedData", "http://schemas.raldevik.com/datastore/types/setupdata"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/setupdata", "dbVersion"), "dbVersion", null, 3, 2, 1, "dbVersion", "http://schemas.raldevik.com/datastore/types/setupdata"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/setupdata", "dbOwner"), "dbOwner", null, 8, 0, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/setupdata"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/setupdata", "dbTypeId"), "dbTypeId", null, 3, 1, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/setupdata"),
    };
    /**
     * Only requests for IDBSetupData are answered here, and any other class goes to super. For int
     * properties with boxed set, a boxed Integer is returned. Otherwise the value is written to
     * holder.intValue and null is returned.
     */
    public Object getSOAProperty(int index, Class clazz, PropertyDataHolder holder, boolean boxed) {
        // Compares Class objects by identity, so only a request made for IDBSetupData itself is
        // answered here; a subtype or any other interface goes to super.
        if (clazz != IDBSetupData.class)
            return super.getSOAProperty(index, clazz, holder, boxed);

        switch (index) {
            case 0:
                // String properties return the field directly; boxed and holder matter only in the
                // int cases.
                return getDbOwner();
            case 1:
                if (boxed)
                    return new Integer(getDbTypeId());
                else
                    holder.intValue = getDbTypeId();
                break;
            // For index 2 with boxed false and dbVersion 7, holder.intValue becomes 7, the break
            // leaves the switch and null is returned.
            case 2:
                if (boxed)
                    return new Integer(getDbVersion());
                else
                    holder.intValue = getDbVersion();
                break;
            case 3:
                return getId();
            case 4:
                return getSerializedData();
            default:
                // An index outside 0 to 4 is passed to unknownProperty; if that returns, the
                // method ends with null.
                Utilities.unknownProperty(index, clazz);
        }
        return null;
    }

    /**
     * This mirrors getSOAProperty. With boxed set, an int arrives boxed in value; otherwise it is
     * read from holder.intValue. String properties are cast, so a value of another type throws
     * ClassCastException.
     */
    public void setSOAProperty(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed) {
        // Requests for any other class go to super and return at once, so the switch only sees
        // this interface's indexes.
        if (clazz != IDBSetupData.class) {
            super.setSOAProperty(index, clazz, holder, value, boxed);
            return;
        }

        switch (index) {
            case 0:
                // The cast lets a null value through, which stores null; string properties have no
                // holder path, so boxed has no effect for them.
                setDbOwner((String)value);
                break;
            case 1:
                // Boxed values are unwrapped by Utilities.unboxIntVal; unboxed writes read the int
                // the caller placed in holder.intValue.
                if (boxed)
                    setDbTypeId(Utilities.unboxIntVal(value));
                else
                    setDbTypeId(holder.intValue);
                break;
            case 2:
                if (boxed)
                    setDbVersion(Utilities.unboxIntVal(value));
                else
                    setDbVersion(holder.intValue);
                break;
            case 3:
                setId((String)value);
                break;
            case 4:
                setSerializedData((String)value);
                break;
            default:
                Utilities.unknownProperty(index, clazz);
        }
    }

     public Object getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (clazz != IDBSetupData.class)
            return super.getSOAPropertyAsDataClass(index, clazz, holder, boxed);

        // No property of this type is a data class, so every index reaches unknownProperty, and
        // null is returned if that call does not throw.
        switch (index) {
             default:
               Utilities.unknownProperty(index, clazz);
       }
       return null;
     }

    public void setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed) {
        if (clazz != IDBSetupData.class) {
            super.setSOAPropertyAsDataClass(index, clazz, holder, value, boxed);
            return;
        }

        // As with the getter, no index names a data-class property.
        switch (index) {
            default:
               Utilities.unknownProperty(index, clazz);
      }
    }

    public void addSOAProperty(int index, Class clazz, Object value) {
        if (clazz != IDBSetupData.class) {
            super.addSOAProperty(index, clazz, value);
            return;
        }

        // No property here accepts added values, so every index is unknown.
        switch (index) {
            default:
                 Utilities.unknownProperty(index, clazz);
        }
    }

    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagUri, String tagLocal) throws SerializationException
    {
        // A null tagLocal is reported through noGlobalElementForType with this type's schema QName
        // before serializing.
        if (tagLocal == null)
            Utilities.noGlobalElementForType(s_schemaType);
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }

    public void serializeContents(Element element, NamespaceGenerator namespaces) throws SerializationException
    {
        // Instance methods forward to static overloads that take an IDBSetupData, so the same code
        // serializes any implementation of the interface.
        serializeContents(this, element, namespaces);
    }

    public static void serializeContents(IDBSetupData object, Element element, NamespaceGenerator namespaces) throws SerializationException
    {
        // propDescs lists the properties out of index order; the fifth constructor argument of
        // each descriptor holds the index. For example, dbOwner sits fourth with index 0, matching
        // getSOAProperty case 0.
        Utilities.serializeContents(object, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupDataVersion", IDBSetupData.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) throws SerializationException {
        if (tagLocal == null)
            Utilities.noGlobalElementForType(s_schemaType);
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeContentsToString(this, creator, namespaces);
    }

    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeAttributesToString(this, creator, namespaces);
    }

    public static void serializeAttributesToString(IDBSetupData object, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        // The attribute and content passes call the same Utilities method and differ only in the
        // leading flag, true here and false for contents.
        Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupDataVersion", IDBSetupData.class);
    }

    public static void serializeContentsToString(IDBSetupData object, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupDataVersion", IDBSetupData.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) throws SerializationException, IOException {
        // Uses IDBSetupData.s_schemaType, the same constant that the other serializeFragment
        // methods reach as s_schemaType.
        if (tagLocal == null)
            Utilities.noGlobalElementForType(IDBSetupData.s_schemaType);
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeContentsToFI(this, fiss, namespaces);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiss, namespaces);
    }

    public static void serializeAttributesToFI(IDBSetupData object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        // Same split as the string form: true for attributes, false for contents.
        Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupDataVersion", IDBSetupData.class);
    }

    public static void serializeContentsToFI(IDBSetupData object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupDataVersion", IDBSetupData.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(IDBSetupData object, NamespaceGenerator namespaces)
    {
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", IDBSetupData.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    public static void deserializeContents(IDBSetupData object, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        // A null valuesMap is swapped for an empty map before DatastoreUtilities sees it.
        if (valuesMap == null)
            valuesMap = Utilities.emptyMap();
        DatastoreUtilities.deserializeContents(object, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupDataVersion", null, IDBSetupData.class);
    }

    /**
     * Does no work for this type; clone still calls it as its last step.
     */
    public void deserializationComplete() throws DeserializationException {
        }

    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // The two-argument form uses clonePersistenceState 1, while dhClone uses 2.
        return clone(this, deser, valuesMap, 1);
    }
    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    public static IDBSetupData clone(IDBSetupData object, Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {

        // With no deserializer the instance is built by Utilities.newInstance from the source
        // object; otherwise the deserializer creates one for IDBSetupData with valuesMap.
        IDBSetupData newObj = (IDBSetupData)(deser == null ? Utilities.newInstance(object, valuesMap) : deser.newInstance(IDBSetupData.class, valuesMap));
        // Changes are ignored while copying so the copy is not marked as modified
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
        // Persistence state is copied after the properties, while changes are still ignored.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
        // Tracking is turned back on before returning, so later setter calls on the copy are
        // tracked again.
        newObj.dhSetIgnoreChanges(false);
        // Called last, after tracking is restored, so any completion work sees the full copy.
        newObj.deserializationComplete();
        return newObj;
    }

    public static IDBSetupData clone(IDBSetupData object, Deserializer deser, Map valuesMap) throws SerializationException {
        return clone(object, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, IDBSetupData src, int clonePersistenceState) throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(IDBSetupData object, Deserializer deser, Map valuesMap, IDBSetupData src, int clonePersistenceState) throws SerializationException {
        // DatastoreUtilities copies the properties from src into object, driven by the descriptor
        // table rather than field-by-field code here.
        DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, null, IDBSetupData.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // Uses the inherited _cdh with the same implementation class name that the persistence
        // definition registers.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.setupdata.impl.DBSetupData");
    }

    public DataHolder dhClone() throws SerializationException {
        // Copies with no deserializer, an empty map and clonePersistenceState 2, unlike clone's
        // default of 1.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    // PropertyInfo
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info) {

        // Set before the name checks, so it is already set when a name falls through to super.
        info.setDefiningClass(IDBSetupData.class);

        // Names are compared with ==, so only the same String instance, such as an interned
        // literal, matches; an equal but distinct string falls through to super.
        if (propName == "dbOwner") {
            info.setIndex(0);
            return;
        }

        if (propName == "dbTypeId") {
            info.setIndex(1);
            return;
        }

        if (propName == "dbVersion") {
            info.setIndex(2);
            return;
        }

        if (propName == "id") {
            info.setIndex(3);
            return;
        }

        if (propName == "serializedData") {
            info.setIndex(4);
            return;
        }

        super.getSOAPropertyInfo(propName, info);
    }

    public QName getSchemaType() {
        // Returns the interface constant, the same QName that serializeFragment reports when the
        // tag is null.
        return IDBSetupData.s_schemaType;
    }
}
