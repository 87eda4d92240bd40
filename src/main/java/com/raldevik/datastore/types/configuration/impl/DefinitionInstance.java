/*
 * Holds one configuration definition entry with four properties (a string key dbPK, an int
 * dbTypeId, a name and a value) and exposes them to the SOA data framework. Each setter reports
 * its property name through dhTouched and then stores the field. The framework reads and writes
 * properties by index through getSOAProperty and setSOAProperty, and getSOAPropertyInfo turns
 * property names into those indices. The propDescs table drives XML and Fast Infoset output,
 * namespace collection, deserialization and copying. Instance methods forward to static
 * counterparts that take an IDefinitionInstance, and calls for any other interface go to the
 * superclass.
 */
package com.raldevik.datastore.types.configuration.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.configuration.IDefinitionInstance;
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
 * Every index-based accessor first checks that intf is exactly IDefinitionInstance.class and
 * otherwise hands the whole call to PersistentDataClassBase, so properties defined by other
 * interfaces are resolved there.
 */
public class DefinitionInstance extends PersistentDataClassBase implements
        IDefinitionInstance {

    /**
     * Index 0 in the accessor switches and in getSOAPropertyInfo.
     */
    private String _dbPK;

    /**
     * As a primitive it has no null state, which is why index 1 needs separate boxed and holder
     * paths in the accessors.
     */
    private int _dbTypeId;

    /**
     * Index 2 in the accessor switches.
     */
    private String _name;

    /**
     * Index 3 in the accessor switches.
     */
    private String _value;

    
    /**
     * Goes through setDbTypeId rather than the field, so dhTouched("dbTypeId") runs even for a
     * freshly constructed object.
     */
    private void set__default__values() {
        setDbTypeId(0);
    }

    
    /**
     * Applies the defaults, leaving dbTypeId at 0 and the three string fields null.
     */
    public DefinitionInstance(Map valuesMap) {
        set__default__values();
    }

    /**
     * Delegates with an empty map so both constructors share the same default setup.
     */
    public DefinitionInstance() {
        this(Utilities.emptyMap());
    }

    public String getDbPK() {
        return _dbPK;
    }

    /**
     * dhTouched is called before assigning and without comparing values, so the name is reported
     * even when the new value equals the old one; the other setters follow the same pattern.
     */
    public void setDbPK(String theDbPK) {
        dhTouched("dbPK");
        _dbPK = theDbPK;
    }

    public int getDbTypeId() {
        return _dbTypeId;
    }

    public void setDbTypeId(int theDbTypeId) {
        dhTouched("dbTypeId");
        _dbTypeId = theDbTypeId;
    }

    public String getName() {
        return _name;
    }

    public void setName(String theName) {
        dhTouched("name");
        _name = theName;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String theValue) {
        dhTouched("value");
        _value = theValue;
    }

    /**
     * The fifth argument of each descriptor is the index used by the accessor switches, so the
     * array order (name, value, dbPK, dbTypeId) maps to indices 2, 3, 0, 1. A new property needs
     * an entry here, a case in each switch and a branch in getSOAPropertyInfo, all with the same
     * index.
     */
    private static SOAPropertyDescriptor propDescs[] = {
            new SOAPropertyDescriptor(new QName(
                    "http://schemas.raldevik.com/datastore/types/configuration", "name"),
                    "name", null, 8,
                    2, 0, "name",
                    "http://schemas.raldevik.com/datastore/types/configuration"),
            new SOAPropertyDescriptor(new QName(
                    "http://schemas.raldevik.com/datastore/types/configuration", "value"),
                    "value", null, 8,
                    3, 0, "value",
                    "http://schemas.raldevik.com/datastore/types/configuration"),
            new SOAPropertyDescriptor(new QName(
                    "http://schemas.raldevik.com/datastore/types/configuration", "dbPK"),
                    "dbPK", null, 8,
                    0,
                    1537, "dbPK",
                    "http://schemas.raldevik.com/datastore/types/configuration"),
            new SOAPropertyDescriptor(new QName(
                    "http://schemas.raldevik.com/datastore/types/configuration", "dbTypeId"),
                    "dbTypeId", null, 3, 
                    1,
                    8193, "dbTypeId",
                    "http://schemas.raldevik.com/datastore/types/configuration"),
    };

    /**
     * Indices follow getSOAPropertyInfo: 0 dbPK, 1 dbTypeId, 2 name, 3 value; for example index 3
     * returns getValue(). The string properties are returned directly whatever boxed says.
     */
    public Object getSOAProperty(int index, Class intf,
                                 PropertyDataHolder holder, boolean boxed) {
        if (intf != IDefinitionInstance.class)
            return super.getSOAProperty(index, intf, holder, boxed);
        switch (index) {
        case 0: /* dbPK */
            return getDbPK();
        case 1: /* dbTypeId */
            // With boxed the int is returned boxed. Otherwise it goes into holder.intValue and the
            // method returns null, so the caller must read the holder.
            if (boxed)
                return new Integer(getDbTypeId());
            holder.intValue = getDbTypeId();
            break;
        case 2: /* name */
            return getName();
        case 3: /* value */
            return getValue();
        default:
            Utilities.unknownProperty(index, intf);
        }
        // Reached after the unboxed dbTypeId case breaks and after unknownProperty returns for a
        // bad index.
        return null;
    }

    /**
     * The string properties are cast directly, so a value of another type fails with
     * ClassCastException, while a null value simply stores null.
     */
    public void setSOAProperty(int index, Class intf,
                               PropertyDataHolder holder, Object value, boolean boxed) {
        if (intf != IDefinitionInstance.class) {
            super.setSOAProperty(index, intf, holder, value, boxed);
            return;
        }
        switch (index) {
        case 0: /* dbPK */
            setDbPK((String) value);
            break;
        case 1: /* dbTypeId */
            // With boxed the value arrives as an object to unbox. Otherwise it is taken from
            // holder.intValue, mirroring getSOAProperty.
            if (boxed)
                setDbTypeId(Utilities.unboxIntVal(value));
            else
                setDbTypeId(holder.intValue);
            break;
        case 2: /* name */
            setName((String) value);
            break;
        case 3: /* value */
            setValue((String) value);
            break;
        default:
            Utilities.unknownProperty(index, intf);
        }
    }

    /**
     * IDefinitionInstance defines no data-class properties, so every index for this interface
     * reaches unknownProperty, and null is returned if that call returns.
     */
    public Object getSOAPropertyAsDataClass(int index, Class intf,
            PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (intf != IDefinitionInstance.class)
            return super.getSOAPropertyAsDataClass(index, intf, holder, boxed);
        switch (index) {
        default:
            Utilities.unknownProperty(index, intf);
        }
        return null;
    }

    /**
     * Like the getter, this has no valid index for this interface.
     */
    public void setSOAPropertyAsDataClass(int index, Class intf,
            PropertyDataHolder holder, Object value, boolean boxed) {
        if (intf != IDefinitionInstance.class) {
            super.setSOAPropertyAsDataClass(index, intf, holder, value, boxed);
            return;
        }
        switch (index) {
        default:
            Utilities.unknownProperty(index, intf);
        }
    }

    /**
     * No property of this interface supports adding values, so every index is reported as unknown.
     */
    public void addSOAProperty(int index, Class intf, Object value) {
        if (intf != IDefinitionInstance.class) {
            super.addSOAProperty(index, intf, value);
            return;
        }
        switch(index){
        default:
            Utilities.unknownProperty(index, intf);
        }
    }

    /* Serialization */
    
    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagUri, String tagName)
            throws SerializationException {
        // A null tagName is reported through noGlobalElementForType with this type's schema QName
        // before the generic serializer is called. The string and Fast Infoset fragment writers do
        // the same.
        if (tagName == null)
            Utilities.noGlobalElementForType(IDefinitionInstance.s_schemaType);
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagName);
    }

    public void serializeContents(Element thisElement, NamespaceGenerator namespaces) throws SerializationException {
        serializeContents(this, thisElement, namespaces);
    }

    /**
     * The attribute and Fast Infoset variants below pass the same propDescs, schema namespace and
     * DefinitionInstanceVersion name, so all output forms are driven by one table.
     */
    static public void serializeContents(IDefinitionInstance obj, Element thisElement, NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContents(obj, thisElement, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/configuration",
                "DefinitionInstanceVersion", IDefinitionInstance.class);
    }

    
    public void serializeFragmentToString(XMLCreator xml, NamespaceGenerator namespaces, String tagUri, String tagName,
            String xsiTypeUri) throws SerializationException {
        if (tagName == null)
            Utilities.noGlobalElementForType(IDefinitionInstance.s_schemaType);
        Utilities.serializeFragmentToString(this, xml, namespaces, tagUri, tagName, xsiTypeUri);
    }

    public void serializeContentsToString(XMLCreator xml, NamespaceGenerator namespaces) throws SerializationException {
        serializeContentsToString(this, xml, namespaces);
    }

    public void serializeAttributesToString(XMLCreator xml, NamespaceGenerator namespaces) throws SerializationException {
        serializeAttributesToString(this, xml, namespaces);
    }

    static public void serializeAttributesToString(IDefinitionInstance obj, XMLCreator xml, NamespaceGenerator namespaces) throws SerializationException {
        // The leading true selects attribute output, while serializeContentsToString passes false
        // for element content over the same descriptors.
        Utilities.serializeContentsToString(true, obj, xml, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/configuration",
                "DefinitionInstanceVersion", IDefinitionInstance.class);
    }

    static public void serializeContentsToString(IDefinitionInstance obj, XMLCreator xml, NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContentsToString(false, obj, xml, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/configuration",
                "DefinitionInstanceVersion", IDefinitionInstance.class);
    }

    
    public void serializeFragmentToFI(FastInfosetSerializer fiOut, NamespaceGenerator namespaces, String tagUri, String tagLocal,
            String xsiTypeUri) throws SerializationException, IOException {
        // tagLocal is checked where the other serializers check tagName.
        if (tagLocal == null)
            Utilities.noGlobalElementForType(IDefinitionInstance.s_schemaType);
        Utilities.serializeFragmentToFI(this, fiOut, namespaces, tagUri, tagLocal, xsiTypeUri);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiOut, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeContentsToFI(this, fiOut, namespaces);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiOut, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiOut, namespaces);
    }

    
    static public void serializeAttributesToFI(IDefinitionInstance obj, FastInfosetSerializer fiOut, NamespaceGenerator namespaces) throws SerializationException, IOException {
        // Uses the same true/false split as the string writers, here for Fast Infoset output.
        Utilities.serializeContentsToFI(true, obj, fiOut, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/configuration",
                "DefinitionInstanceVersion", IDefinitionInstance.class);
    }

    static public void serializeContentsToFI(IDefinitionInstance obj, FastInfosetSerializer fiOut, NamespaceGenerator namespaces) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, obj, fiOut, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/configuration",
                "DefinitionInstanceVersion", IDefinitionInstance.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces){
        collectNamespaces(this, namespaces);
    }

    static public void collectNamespaces(IDefinitionInstance obj, NamespaceGenerator namespaces){
        // Uses the same propDescs and namespace as the serializers above.
        Utilities.collectNamespaces(obj, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", IDefinitionInstance.class);
    }

    /* Deserialization */
    public void deserializeContents(Deserializer deser, ChildIterator ci, Map valuesMap, DeserializationContext ctx)
            throws DeserializationException {
        deserializeContents(this, deser, ci, valuesMap, ctx);
    }

    public static void deserializeContents(IDefinitionInstance obj, Deserializer deser, ChildIterator ci, Map valuesMap,
            DeserializationContext ctx) throws DeserializationException {
        // A null map is replaced with an empty one, so DatastoreUtilities always receives a
        // non-null valuesMap.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DatastoreUtilities.deserializeContents(obj, deser, ci, valuesMap, ctx, propDescs, "http://schemas.raldevik.com/datastore/types/configuration",
                "DefinitionInstanceVersion", null, IDefinitionInstance.class);
    }

    /**
     * Empty for this type, but the static clone calls it last, so any logic added here also runs
     * after every clone.
     */
    public void deserializationComplete() throws DeserializationException {
    }

    /* cloning */

    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // The default clonePersistenceState for cloning is 1.
        return clone(this, deser, valuesMap, 1);
    }

    /**
     * Lets the caller choose the persistence state that is later passed to
     * CommonDataHolder.dhCopyStateFrom.
     */
    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    /**
     * Without a deserializer the new object comes from Utilities.newInstance, based on src. With
     * one, deser.newInstance creates it for the IDefinitionInstance interface.
     */
    static public IDefinitionInstance clone(IDefinitionInstance src, Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        IDefinitionInstance newobj;
        if (deser == null)
            newobj = (IDefinitionInstance)Utilities.newInstance(src, valuesMap);
    	else
            newobj = (IDefinitionInstance)deser.newInstance(IDefinitionInstance.class, valuesMap);
        // Values and holder state are copied while dhSetIgnoreChanges is true, and the flag is
        // cleared only after both copies. If copyFrom throws, the exception propagates and newobj
        // is never returned.
        newobj.dhSetIgnoreChanges(true);
        newobj.copyFrom(deser, valuesMap, src, clonePersistenceState);
        // Holder state is copied after the property values, using the same clonePersistenceState.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newobj, src);
        newobj.dhSetIgnoreChanges(false);
        newobj.deserializationComplete();
        return newobj;
    }

    /**
     * Uses the same default of 1 as the instance clone(deser, valuesMap).
     */
    static public IDefinitionInstance clone(IDefinitionInstance src, Deserializer deser, Map valuesMap)
            throws SerializationException {
        return clone(src, deser, valuesMap, 1);
    }

    
    public void copyFrom(Deserializer deser, Map valuesMap, IDefinitionInstance other, int clonePersistenceState)
            throws SerializationException {
    	
        // Writes into this object; other is the source.
        copyFrom(this, deser, valuesMap, other, clonePersistenceState);
    }

    static public void copyFrom(IDefinitionInstance obj, Deserializer deser, Map valuesMap, IDefinitionInstance other,
            int clonePersistenceState) throws SerializationException {
        // DatastoreUtilities.copyFrom takes the source first and the target second, the reverse of
        // this method's obj, other order.
        DatastoreUtilities.copyFrom(other, obj, deser, propDescs, valuesMap, clonePersistenceState, null, IDefinitionInstance.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // The class name string must match this class's fully qualified name, so moving or
        // renaming the class means updating it.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.configuration.impl.DefinitionInstance");
    }
    
    public DataHolder dhClone() throws SerializationException
    {
        // Cloning here uses clonePersistenceState 2 and no deserializer, unlike clone(deser, valuesMap), which
        // defaults to 1.
        return clone(this, null, Utilities.emptyMap(), 2); 
    }
    
    /**
     * Maps property names to the same indices the switches use. setDefiningClass runs before any
     * name check, so names not listed here reach the superclass with IDefinitionInstance already
     * set as the defining class.
     */
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo spi) {
        spi.setDefiningClass(IDefinitionInstance.class);
        if (propName == "dbPK") {
            spi.setIndex(0);
            return;
        }
        if (propName == "dbTypeId") {
            spi.setIndex(1);
            return;
        }
        if (propName == "name") {
            spi.setIndex(2);
            return;
        }
        if (propName == "value") {
            spi.setIndex(3);
            return;
        }
        super.getSOAPropertyInfo(propName, spi);

    }

    /**
     * Returns the same QName that the fragment serializers pass to noGlobalElementForType.
     */
    public QName getSchemaType() {
        return IDefinitionInstance.s_schemaType;
    }
}
