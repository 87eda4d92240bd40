/*
 * Holds six values of a property instance (a count, header and sensitive flags, a property
 * definition, a list of subelements and a data value) and maps them to and from XML. The fields
 * can be reached through plain getters and setters, or by numeric id through getSOAProperty and
 * setSOAProperty. Those ids match the second integer in each propDescs entry. Every serializer,
 * namespace collector, deserializer and copier here hands propDescs, the msglog namespace and the
 * interface class to shared helpers in Utilities or DeserializationUtilities, so a change to that
 * table affects all of these paths. Each instance method forwards to a static twin that accepts
 * any IPropertyInstance, and clone builds a new object, copies into it and then calls
 * deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationUtilities;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract, so no instance comes from this class directly; in clone the new object comes from
 * Utilities.newInstance or from the deserializer's newInstance.
 */
public abstract class PropertyInstance_Base extends com.raldevik.util.soa.utils.DataClassBase implements com.raldevik.datastore.types.msglog.IPropertyInstance {
    /**
     * Boxed, so unlike the two flags it can be null when no count was set; getSOAProperty returns
     * it as an object rather than through the holder.
     */
    private Integer _count;
    /**
     * Set to false by set__default__values during construction; id 1 reads and writes it through
     * pdh.booleanValue.
     */
    private boolean _isHeader;
    /**
     * The defaults do not touch it, so it keeps Java's false until set; id 2 moves it through
     * pdh.booleanValue.
     */
    private boolean _isSensitive;
    private com.raldevik.datastore.types.msglog.IPropertyDef _propertyDef;
    /**
     * Its descriptor passes null as the class, unlike propertyDef and value, which name their
     * interface.
     */
    private TypedList _subelements;
    private com.raldevik.datastore.types.query.IDataValue _value;

    /**
     * Runs from the map constructor, and the no-argument constructor routes through that one, so
     * both end with isHeader false.
     */
    private void set__default__values() {
        setIsHeader(false);
    }

    /**
     * The valuesMap argument is not read here; construction only applies the defaults.
     */
    protected PropertyInstance_Base(java.util.Map valuesMap) {
        set__default__values();
    }

    protected PropertyInstance_Base() {
        // Goes through the map constructor with an empty map so the defaults are applied in one
        // place.
        this(Utilities.emptyMap());
    }

    public java.lang.Integer getCount() {
        return _count;
    }

    public void setCount(java.lang.Integer theCount) {
        _count = theCount;
    }

    public boolean getIsHeader() {
        return _isHeader;
    }

    public void setIsHeader(boolean theIsHeader) {
        _isHeader = theIsHeader;
    }

    public boolean getIsSensitive() {
        return _isSensitive;
    }

    public void setIsSensitive(boolean theIsSensitive) {
        _isSensitive = theIsSensitive;
    }

    public com.raldevik.datastore.types.msglog.IPropertyDef getPropertyDef() {
        return _propertyDef;
    }

    public void setPropertyDef(com.raldevik.datastore.types.msglog.IPropertyDef thePropertyDef) {
        _propertyDef = thePropertyDef;
    }

    public TypedList getSubelements() {
        return _subelements;
    }

    public void setSubelements(TypedList theSubelements) {
        _subelements = theSubelements;
    }

    public com.raldevik.datastore.types.query.IDataValue getValue() {
        return _value;
    }

    public void setValue(com.raldevik.datastore.types.query.IDataValue theValue) {
        _value = theValue;
    }

    /**
     * Eight descriptors shared by every serializer, deserializer, namespace collector and copier
     * below. The second integer in each named entry is the property id used by the switches: count
     * 0, isHeader 1, isSensitive 2, propertyDef 3, subelements 4, value 5. The two entries with
     * null names carry id -1, so they match no case in those switches.
     */
    private static com.raldevik.util.soa.utils.SOAPropertyDescriptor[] propDescs = {
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "propertyDef"), "propertyDef", com.raldevik.datastore.types.msglog.IPropertyDef.class, 20, 3, 0, "propertyDef", "http://schemas.raldevik.com/datastore/types/msglog"), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "subelements"), "subelements", null, 8, 4, 4, "subelements", "http://schemas.raldevik.com/datastore/types/msglog"), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "value"), "value", com.raldevik.datastore.types.query.IDataValue.class, 20, 5, 0, "value", "http://schemas.raldevik.com/datastore/types/msglog"), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "isSensitive"), "isSensitive", null, 7, 2, 0, "isSensitive", "http://schemas.raldevik.com/datastore/types/msglog"), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(null, null, null, 21, -1, 2048, null, null), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "isHeader"), "isHeader", null, 7, 1, 1, "isHeader", "http://schemas.raldevik.com/datastore/types/msglog"), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(null, null, null, 21, -1, 0, null, null), 
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "count"), "count", null, 3, 0, 17, "count", "http://schemas.raldevik.com/datastore/types/msglog")
    };

    /**
     * Ids are interpreted per interface, so calls for any interface other than IPropertyInstance
     * go to DataClassBase unchanged. For this interface, boolean ids write into pdh.booleanValue
     * and return null, and object ids return the field. For example, propid 2 sets
     * pdh.booleanValue to the current isSensitive and yields null, while propid 0 returns the
     * Integer count, which may be null.
     */
    public Object getSOAProperty(int propid, Class theInterface, com.raldevik.util.soa.utils.PropertyDataHolder pdh, boolean boxed) {
        if (theInterface != com.raldevik.datastore.types.msglog.IPropertyInstance.class) return super.getSOAProperty(propid, theInterface, pdh, boxed);
        switch (propid) {
            // A null return here does not mean the value is null; for ids 1 and 2 the caller must
            // read pdh.booleanValue instead.
            case 1: 
                pdh.booleanValue = getIsHeader();
                return null;
            case 2: 
                pdh.booleanValue = getIsSensitive();
                return null;
            case 0: 
                return getCount();
            case 3: 
                return getPropertyDef();
            case 4: 
                return getSubelements();
            case 5: 
                return getValue();
        }
        // Reached for any id outside 0 to 5, including the -1 of the unnamed descriptors; null is
        // returned if unknownProperty does not throw.
        com.raldevik.util.soa.utils.Utilities.unknownProperty(propid, theInterface);
        return null;
    }

    /**
     * Mirror of getSOAProperty. The flags come from pdh.booleanValue and ignore value, while the
     * other ids cast value to the field's type. A value of the wrong class therefore fails with
     * ClassCastException before the field changes.
     */
    public void setSOAProperty(int propid, Class theInterface, com.raldevik.util.soa.utils.PropertyDataHolder pdh, Object value, boolean boxed) {
        if (theInterface != com.raldevik.datastore.types.msglog.IPropertyInstance.class) {
            super.setSOAProperty(propid, theInterface, pdh, value, boxed);
            return;
        }
        switch (propid) {
            case 1: 
                setIsHeader(pdh.booleanValue);
                break;
            case 2: 
                setIsSensitive(pdh.booleanValue);
                break;
            case 0: 
                setCount((java.lang.Integer) value);
                break;
            case 3: 
                setPropertyDef((com.raldevik.datastore.types.msglog.IPropertyDef) value);
                break;
            case 4: 
                setSubelements((TypedList) value);
                break;
            case 5: 
                setValue((com.raldevik.datastore.types.query.IDataValue) value);
                break;
            // Unknown ids leave every field unchanged.
            default: 
                com.raldevik.util.soa.utils.Utilities.unknownProperty(propid, theInterface);
        }
    }

    /**
     * The switch has no cases, so for this interface every id reaches unknownProperty; only other
     * interfaces are served, through DataClassBase.
     */
    public Object getSOAPropertyAsDataClass(int propid, Class theInterface, com.raldevik.util.soa.utils.PropertyDataHolder pdh, boolean boxed) throws com.raldevik.util.soa.utils.TypeNotFoundException {
        if (theInterface != com.raldevik.datastore.types.msglog.IPropertyInstance.class) return super.getSOAPropertyAsDataClass(propid, theInterface, pdh, boxed);
        switch (propid) {
        }
        com.raldevik.util.soa.utils.Utilities.unknownProperty(propid, theInterface);
        return null;
    }

    /**
     * Same shape as the getter above: under this interface any id goes to unknownProperty and no
     * field is written.
     */
    public void setSOAPropertyAsDataClass(int propid, Class theInterface, com.raldevik.util.soa.utils.PropertyDataHolder pdh, Object value, boolean boxed) {
        if (theInterface != com.raldevik.datastore.types.msglog.IPropertyInstance.class) {
            super.setSOAPropertyAsDataClass(propid, theInterface, pdh, value, boxed);
            return;
        }
        switch (propid) {
            default: 
                com.raldevik.util.soa.utils.Utilities.unknownProperty(propid, theInterface);
        }
    }

    /**
     * A null nodeName means no element name was given; noGlobalElementForType is called with the
     * schema type before the shared helper builds the element under parent.
     */
    public Element serializeFragment(Node parent, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, String namespaceUri, String nodeName) throws com.raldevik.util.soa.utils.SerializationException {
        if (nodeName == null) {
            com.raldevik.util.soa.utils.Utilities.noGlobalElementForType(com.raldevik.datastore.types.msglog.IPropertyInstance.s_schemaType);
        }
        return com.raldevik.util.soa.utils.Utilities.serializeFragment(this, parent, namespaces, namespaceUri, nodeName);
    }

    public void serializeContents(Element element, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
        serializeContents(this, element, namespaces);
    }

    /**
     * Static so that any IPropertyInstance, not only subclasses of this base, can be written with
     * this type's descriptor table and namespace.
     */
    public static void serializeContents(com.raldevik.datastore.types.msglog.IPropertyInstance obj, Element element, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
        com.raldevik.util.soa.utils.Utilities.serializeContents(obj, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstanceVersion", com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    public void serializeFragmentToString(XMLCreator xmlc, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, String namespaceUri, String localName, String schemaType) throws com.raldevik.util.soa.utils.SerializationException {
        if (localName == null) {
            com.raldevik.util.soa.utils.Utilities.noGlobalElementForType(com.raldevik.datastore.types.msglog.IPropertyInstance.s_schemaType);
        }
        com.raldevik.util.soa.utils.Utilities.serializeFragmentToString(this, xmlc, namespaces, namespaceUri, localName, schemaType);
    }

    public void serializeContentsToString(XMLCreator xmlc, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
        serializeContentsToString(this, xmlc, namespaces);
    }

    public void serializeAttributesToString(XMLCreator xmlc, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
        serializeAttributesToString(this, xmlc, namespaces);
    }

    /**
     * The attribute and content writers call the same helper and differ only in the leading flag,
     * which is true here and false in serializeContentsToString.
     */
    public static void serializeAttributesToString(com.raldevik.datastore.types.msglog.IPropertyInstance o, XMLCreator xmlc, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToString(true, o, xmlc, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstanceVersion", com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    public static void serializeContentsToString(com.raldevik.datastore.types.msglog.IPropertyInstance o, XMLCreator xmlc, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToString(false, o, xmlc, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstanceVersion", com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    /**
     * Fast Infoset counterpart of serializeFragment, with the same null check on nodeName; it can
     * also throw IOException from the serializer.
     */
    public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiser, com.raldevik.util.soa.utils.NamespaceGenerator namespaces, String namespaceUri, String nodeName, String schemaType) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException {
        if (nodeName == null) {
            com.raldevik.util.soa.utils.Utilities.noGlobalElementForType(com.raldevik.datastore.types.msglog.IPropertyInstance.s_schemaType);
        }
        com.raldevik.util.soa.utils.Utilities.serializeFragmentToFI(this, fiser, namespaces, namespaceUri, nodeName, schemaType);
    }

    public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException {
        serializeContentsToFI(this, fiss, namespaces);
    }

    public void serializeAttributesToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException {
        serializeAttributesToFI(this, fiss, namespaces);
    }

    /**
     * As with the string writers, the attribute and content variants differ only in the first
     * argument to serializeContentsToFI.
     */
    public static void serializeAttributesToFI(com.raldevik.datastore.types.msglog.IPropertyInstance o, com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToFI(true, o, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstanceVersion", com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    public static void serializeContentsToFI(com.raldevik.datastore.types.msglog.IPropertyInstance o, com.raldevik.util.fastinfoset.FastInfosetSerializer fiss, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException {
        com.raldevik.util.soa.utils.Utilities.serializeContentsToFI(false, o, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstanceVersion", com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    public void collectNamespaces(com.raldevik.util.soa.utils.NamespaceGenerator namespaces) {
        collectNamespaces(this, namespaces);
    }

    /**
     * Hands the descriptor table and the msglog namespace to the shared helper; unlike the
     * writers, it passes no version string.
     */
    public static void collectNamespaces(com.raldevik.datastore.types.msglog.IPropertyInstance o, com.raldevik.util.soa.utils.NamespaceGenerator namespaces) {
        com.raldevik.util.soa.utils.Utilities.collectNamespaces(o, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    public void deserializeContents(com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator children, java.util.Map valuesMap, DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException {
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    public static void deserializeContents(com.raldevik.datastore.types.msglog.IPropertyInstance object, com.raldevik.util.soa.utils.Deserializer deser, com.raldevik.util.soa.utils.ChildIterator children, java.util.Map valuesMap, DeserializationContext dctx) throws com.raldevik.util.soa.utils.DeserializationException {
        // A null map is replaced by an empty one so the shared deserializer always gets a map; the
        // later null in the call is a separate argument that this check does not touch.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DeserializationUtilities.deserializeContents(object, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstanceVersion", null, com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    /**
     * Empty hook; clone calls it after copyFrom, so an override in a subclass sees the copied
     * fields.
     */
    public void deserializationComplete() throws com.raldevik.util.soa.utils.DeserializationException {
    }

    public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap) throws com.raldevik.util.soa.utils.SerializationException {
        // Uses persistence state 1 when the caller gives none.
        return clone(this, deser, valuesMap, 1);
    }

    public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int persistenceState) throws com.raldevik.util.soa.utils.SerializationException {
        return clone(this, deser, valuesMap, persistenceState);
    }

    public static com.raldevik.datastore.types.msglog.IPropertyInstance clone(com.raldevik.datastore.types.msglog.IPropertyInstance object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, int persistenceState) throws com.raldevik.util.soa.utils.SerializationException {
        // Without a deserializer, the new object is made from the original through
        // Utilities.newInstance; with one, the deserializer creates an instance for the
        // IPropertyInstance interface, and valuesMap goes to whichever is used.
        com.raldevik.datastore.types.msglog.IPropertyInstance newObj = (com.raldevik.datastore.types.msglog.IPropertyInstance) (deser == null ? Utilities.newInstance(object, valuesMap) : deser.newInstance(com.raldevik.datastore.types.msglog.IPropertyInstance.class, valuesMap));
        // The copy happens before deserializationComplete so that the completion hook runs on a
        // filled object.
        newObj.copyFrom(deser, valuesMap, object, persistenceState);
        newObj.deserializationComplete();
        return newObj;
    }

    public void copyFrom(com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, com.raldevik.datastore.types.msglog.IPropertyInstance orig, int persistenceState) throws com.raldevik.util.soa.utils.SerializationException {
        copyFrom(this, deser, valuesMap, orig, persistenceState);
    }

    public static void copyFrom(com.raldevik.datastore.types.msglog.IPropertyInstance object, com.raldevik.util.soa.utils.Deserializer deser, java.util.Map valuesMap, com.raldevik.datastore.types.msglog.IPropertyInstance orig, int persistenceState) throws com.raldevik.util.soa.utils.SerializationException {
        // The argument order flips here: the helper takes the source orig first and the target
        // object second, while this method takes the target first.
        com.raldevik.util.soa.utils.Utilities.copyFrom(orig, object, deser, propDescs, valuesMap, persistenceState, null, com.raldevik.datastore.types.msglog.IPropertyInstance.class);
    }

    public QName getSchemaType() {
        // Returns the interface's constant, so every subclass reports the same schema type unless
        // it overrides this method.
        return com.raldevik.datastore.types.msglog.IPropertyInstance.s_schemaType;
    }
}
