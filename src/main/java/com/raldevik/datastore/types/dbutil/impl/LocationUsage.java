package com.raldevik.datastore.types.dbutil.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.dbutil.ILocationUsage;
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
 * This class is the Java implementation of the LocationUsage type.
 */
public class LocationUsage extends PersistentDataClassBase implements com.raldevik.datastore.types.dbutil.ILocationUsage
{
    // Backing Fields
    private String _colName;
    private String _dbOwner;
    private String _dbPK;
    private String _dbPKRef;
    private int _dbTypeId;
    private int _dbVersion;
    private String _rowPKValue;
    private String _tableName;

    /**
     * Set the property default values for this class.
     */
    private void set__default__values() {
        // These go through the setters, so even a freshly built object has dbTypeId and dbVersion
        // marked through dhTouched.
        setDbTypeId(0);
        setDbVersion(0);
    }

    /**
     * Instances of this class should be constructed initially using this constructor.
     * This method both constructs the class and sets up the default values of its properties.
     */
    public LocationUsage(Map valuesMap) {
        // valuesMap is not read here; properties start null or at the defaults set below.
        super();

        set__default__values();
    }

    /**
     * Same as LocationUsage(Map), but creates an empty Map for property initialization.
     */
    public LocationUsage() {
        this(Utilities.emptyMap());
    }

    /**
     * Get method for the property colName. This property takes values of type String.
     *
     * @return the value of the colName property
     */
    public String getColName() {
        return _colName;
    }

    /**
     * Set method for the property colName. This property takes values of type String.
     *
     * @param theColName Value to set on the property.
     */
    public void setColName(String theColName) {
        dhTouched("colName");
        _colName = theColName;
    }

    /**
     * Get method for the property dbOwner. This property takes values of type String.
     *
     * @return the value of the dbOwner property
     */
    public String getDbOwner() {
        return _dbOwner;
    }

    /**
     * Set method for the property dbOwner. This property takes values of type String.
     *
     * @param theDbOwner Value to set on the property.
     */
    public void setDbOwner(String theDbOwner) {
        dhTouched("dbOwner");
        _dbOwner = theDbOwner;
    }

    /**
     * Get method for the property dbPK. This property takes values of type String.
     *
     * @return the value of the dbPK property
     */
    public String getDbPK() {
        return _dbPK;
    }

    /**
     * Set method for the property dbPK. This property takes values of type String.
     *
     * @param theDbPK Value to set on the property.
     */
    public void setDbPK(String theDbPK) {
        dhTouched("dbPK");
        _dbPK = theDbPK;
    }

    /**
     * Get method for the property dbPKRef. This property takes values of type String.
     *
     * @return the value of the dbPKRef property
     */
    public String getDbPKRef() {
        return _dbPKRef;
    }

    /**
     * Set method for the property dbPKRef. This property takes values of type String.
     *
     * @param theDbPKRef Value to set on the property.
     */
    public void setDbPKRef(String theDbPKRef) {
        dhTouched("dbPKRef");
        _dbPKRef = theDbPKRef;
    }

    /**
     * Get method for the property dbTypeId. This property takes values of type int.
     *
     * @return the value of the dbTypeId property
     */
    public int getDbTypeId() {
        return _dbTypeId;
    }

    /**
     * Set method for the property dbTypeId. This property takes values of type int.
     *
     * @param theDbTypeId Value to set on the property.
     */
    public void setDbTypeId(int theDbTypeId) {
        dhTouched("dbTypeId");
        _dbTypeId = theDbTypeId;
    }

    /**
     * Get method for the property dbVersion. This property takes values of type int.
     *
     * @return the value of the dbVersion property
     */
    public int getDbVersion() {
        return _dbVersion;
    }

    /**
     * Set method for the property dbVersion. This property takes values of type int.
     *
     * @param theDbVersion Value to set on the property.
     */
    public void setDbVersion(int theDbVersion) {
        dhTouched("dbVersion");
        _dbVersion = theDbVersion;
    }

    /**
     * Get method for the property rowPKValue. This property takes values of type String.
     *
     * @return the value of the rowPKValue property
     */
    public String getRowPKValue() {
        return _rowPKValue;
    }

    /**
     * Set method for the property rowPKValue. This property takes values of type String.
     *
     * @param theRowPKValue Value to set on the property.
     */
    public void setRowPKValue(String theRowPKValue) {
        dhTouched("rowPKValue");
        _rowPKValue = theRowPKValue;
    }

    /**
     * Get method for the property tableName. This property takes values of type String.
     *
     * @return the value of the tableName property
     */
    public String getTableName() {
        return _tableName;
    }

    /**
     * Set method for the property tableName. This property takes values of type String.
     *
     * @param theTableName Value to set on the property.
     */
    public void setTableName(String theTableName) {
        dhTouched("tableName");
        _tableName = theTableName;
    }

    /**
     * Entries are listed in element order for serialization, which differs from the property IDs
     * (fifth argument). Each ID must match its case in getSOAProperty and setSOAProperty and its
     * index in getSOAPropertyInfo, e.g. rowPKValue is first here but has ID 6. The fourth argument
     * is 8 for every String property and 3 for both int properties.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
    {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","rowPKValue"), "rowPKValue", null, 8, 6, 0, "rowPKValue", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","tableName"), "tableName", null, 8, 7, 0, "tableName", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","colName"), "colName", null, 8, 0, 0, "colName", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbVersion"), "dbVersion", null, 3, 5, 0, "dbVersion", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbOwner"), "dbOwner", null, 8, 1, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbPKRef"), "dbPKRef", null, 8, 3, 8193, "dbPKRef", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbPK"), "dbPK", null, 8, 2, 1537, "dbPK", "http://schemas.raldevik.com/datastore/types/dbutil"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/dbutil","dbTypeId"), "dbTypeId", null, 3, 4, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/dbutil"),
    };

    /**
     * Gets a property of this type (or super-type) by property ID. This method is variously used by
     * the runtime engine of the SOA Platform, or by other bindings to get the property value out of
     * the instance of the data class.
     */
    public Object getSOAProperty(int propID, Class iface, PropertyDataHolder dh, boolean boxed)
    {
        // Property IDs are only meaningful for the type that defines them. A request for any other
        // type, such as a supertype, goes to the superclass unchanged, even if the ID also appears
        // below.
        if (iface != ILocationUsage.class) return super.getSOAProperty(propID, iface, dh, boxed);
        switch (propID)
        {
            case 0: return this.getColName();
            case 1: return this.getDbOwner();
            case 2: return this.getDbPK();
            case 3: return this.getDbPKRef();
            // For the int properties with boxed false, the value is passed back in dh.intValue
            // and the return value is null. Callers must read dh in that case.
            case 4: if (boxed) {return new java.lang.Integer(this.getDbTypeId());} else {dh.intValue = this.getDbTypeId(); return null;}
            case 5: if (boxed) {return new java.lang.Integer(this.getDbVersion());} else {dh.intValue = this.getDbVersion(); return null;}
            case 6: return this.getRowPKValue();
            case 7: return this.getTableName();
            default: Utilities.unknownProperty(propID, iface); return null;
        }
    }

    /**
     * Sets a property of this type (or super-type) by property ID. This method is variously used by
     * the runtime engine of the SOA Platform, or by other bindings to set the property values in
     * the instance of the data class.
     */
    public void setSOAProperty(int propID, Class iface, PropertyDataHolder dh, Object val, boolean boxed)
    {
        // Same type check as getSOAProperty: IDs for other types are handled by the superclass.
        if (iface != ILocationUsage.class) {super.setSOAProperty(propID, iface, dh, val, boxed); return;}
        switch (propID)
        {
            // String properties are cast directly. Null is stored as-is, and a non-String value
            // fails with ClassCastException.
            case 0: this.setColName((String) val); break;
            case 1: this.setDbOwner((String) val); break;
            case 2: this.setDbPK((String) val); break;
            case 3: this.setDbPKRef((String) val); break;
            // Boxed input is unwrapped through Utilities.unboxIntVal; otherwise the value is taken
            // from dh.intValue and val is ignored.
            case 4: if (boxed) {this.setDbTypeId(Utilities.unboxIntVal(val));} else {this.setDbTypeId(dh.intValue);} break;
            case 5: if (boxed) {this.setDbVersion(Utilities.unboxIntVal(val));} else {this.setDbVersion(dh.intValue);} break;
            case 6: this.setRowPKValue((String) val); break;
            case 7: this.setTableName((String) val); break;
            // Unknown IDs are reported through Utilities.unknownProperty and leave every field
            // unchanged.
            default: Utilities.unknownProperty(propID, iface); return;
        }
    }

    /**
     * Gets a property of this type (or super-type) by property ID as a data class.
     */
    public Object getSOAPropertyAsDataClass(int propID, Class iface, PropertyDataHolder dh, boolean boxed)
        throws TypeNotFoundException
    {
        // This type has no data-class-valued properties, so every ID that reaches the switch is
        // treated as unknown.
        if (iface != ILocationUsage.class) return super.getSOAPropertyAsDataClass(propID, iface, dh, boxed);
        switch (propID)
        {
            default: Utilities.unknownProperty(propID, iface); return null;
        }
    }

    /**
     * Sets a property of this type (or super-type) by property ID as a data class.
     */
    public void setSOAPropertyAsDataClass(int propID, Class iface, PropertyDataHolder dh, Object val, boolean boxed)
    {
        if (iface != ILocationUsage.class) {super.setSOAPropertyAsDataClass(propID, iface, dh, val, boxed); return;}
        switch (propID)
        {
            default: Utilities.unknownProperty(propID, iface); return;
        }
    }

    /**
     * Like the data-class accessors, this type has no properties that take added values, so only
     * the superclass can accept one.
     */
    public void addSOAProperty(int propID, Class iface, Object val)
    {
        if (iface != ILocationUsage.class) {super.addSOAProperty(propID, iface, val); return; }
        switch (propID)
        {
            default: Utilities.unknownProperty(propID, iface); return;
        }
    }

    /**
     * Serializes into a DOM element using propDescs, in the element order given there. The
     * "LocationUsageVersion" string is passed to every serialize and deserialize helper and must
     * stay the same across all of them.
     */
    public static void serializeContents(ILocationUsage obj, Element parent, NamespaceGenerator namespaces)
      throws SerializationException
    {
        // serialize content properties for complex type with XML form ILocationUsage

        Utilities.serializeContents(obj, parent, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "LocationUsageVersion", ILocationUsage.class);
    }

    public void serializeContents(Element parent, NamespaceGenerator namespaces)
      throws SerializationException
    {
        serializeContents(this, parent, namespaces);
    }

    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tag_uri, String tag_local)
      throws SerializationException
    {
        // A null local name means no element tag was given; Utilities.noGlobalElementForType is
        // told before the fragment is written.
        if (tag_local == null) Utilities.noGlobalElementForType(s_schemaType);
        return Utilities.serializeFragment(this, parent, namespaces, tag_uri, tag_local);
    }

    public static void serializeContentsToString(ILocationUsage obj, XMLCreator xml, NamespaceGenerator namespaces)
      throws SerializationException
    {
        // serialize content properties for complex type with XML form ILocationUsage

        Utilities.serializeContentsToString(false, obj, xml, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "LocationUsageVersion", ILocationUsage.class);
    }

    public void serializeAttributesToString(XMLCreator xml, NamespaceGenerator namespaces)
      throws SerializationException
    {
        serializeAttributesToString(this, xml, namespaces);
    }

    public static void serializeAttributesToString(ILocationUsage obj, XMLCreator xml, NamespaceGenerator namespaces)
      throws SerializationException
    {
        // Uses the same helper as serializeContentsToString and differs only by the leading true
        // instead of false.
        Utilities.serializeContentsToString(true, obj, xml, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "LocationUsageVersion", ILocationUsage.class);
    }

    public void serializeContentsToString(XMLCreator xml, NamespaceGenerator namespaces)
      throws SerializationException
    {
        serializeContentsToString(this, xml, namespaces);
    }

    public void serializeFragmentToString(XMLCreator xml, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType)
      throws SerializationException
    {
        if (tagLocal == null) Utilities.noGlobalElementForType(s_schemaType);
        Utilities.serializeFragmentToString(this, xml, namespaces, tagUri, tagLocal, runtimeType);
    }

    public static void serializeContentsToFI(ILocationUsage obj, FastInfosetSerializer fiSerializer, NamespaceGenerator namespaces)
       throws SerializationException, IOException
    {
        // serialize content properties for complex type with XML form ILocationUsage

        Utilities.serializeContentsToFI(false, obj, fiSerializer, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "LocationUsageVersion", ILocationUsage.class);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiSerializer, NamespaceGenerator namespaces)
      throws SerializationException, IOException
    {
        serializeAttributesToFI(this, fiSerializer, namespaces);
    }

    public static void serializeAttributesToFI(ILocationUsage obj, FastInfosetSerializer fiSerializer, NamespaceGenerator namespaces)
      throws SerializationException, IOException
    {
        // Uses the same helper as serializeContentsToFI and differs only by the leading true
        // instead of false.
        Utilities.serializeContentsToFI(true, obj, fiSerializer, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", "LocationUsageVersion", ILocationUsage.class);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiSerializer, NamespaceGenerator namespaces)
      throws SerializationException, IOException
    {
        serializeContentsToFI(this, fiSerializer, namespaces);
    }

    public void serializeFragmentToFI(FastInfosetSerializer fiSerializer, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType)
      throws SerializationException, IOException
    {
        if (tagLocal == null) Utilities.noGlobalElementForType(s_schemaType);
        Utilities.serializeFragmentToFI(this, fiSerializer, namespaces, tagUri, tagLocal, runtimeType);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    /**
     * Internal static method to register namespaces used by instances of this class.
     * Should not be called by users.
     */
    public static void collectNamespaces(ILocationUsage obj, NamespaceGenerator namespaces)
    {
        Utilities.collectNamespaces(obj, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil", ILocationUsage.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator childIterator, Map valuesMap,
        DeserializationContext dctx)
      throws DeserializationException
    {
      deserializeContents(this, deser, childIterator, valuesMap, dctx);
    }

    /**
     * Internal static method to deserialize elements contained within this object.
     * Should not be called by users.
     */
    public static void deserializeContents(ILocationUsage obj, Deserializer deser, ChildIterator childIterator,
            Map valuesMap, DeserializationContext dctx)
            throws DeserializationException {
        // A null map is replaced by an empty one, so the datastore helper never receives null.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        // Properties are read according to propDescs for ILocationUsage, so an element name change
        // there changes what is accepted here.
        DatastoreUtilities.deserializeContents(obj, deser, childIterator, valuesMap,
                dctx, propDescs, "http://schemas.raldevik.com/datastore/types/dbutil",
                "LocationUsageVersion", null, ILocationUsage.class);
    }

    /**
     * Called once deserialization of this object has finished; nothing to do for this type.
     */
    public void deserializationComplete() throws DeserializationException {
    }

    public DataClass clone(Deserializer deser, Map valuesMap)
      throws SerializationException
    {
        // The one-argument-shorter overloads always pass persistence state 1, while dhClone passes
        // 2.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
      throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    public static ILocationUsage clone(ILocationUsage src, Deserializer deser, Map valuesMap, int clonePersistenceState)
      throws SerializationException
    {
        // Without a deserializer the copy is built from src itself; with one, the deserializer
        // chooses the implementation for ILocationUsage, so the result may not be a LocationUsage.
        ILocationUsage clone = (deser==null)?((ILocationUsage) Utilities.newInstance(src,valuesMap)):((ILocationUsage) deser.newInstance(ILocationUsage.class, valuesMap));
        // The copy and the persistence-state transfer run between dhSetIgnoreChanges(true) and
        // dhSetIgnoreChanges(false). Any new copying step belongs inside that bracket.
        clone.dhSetIgnoreChanges(true);
        clone.copyFrom(deser, valuesMap, src, clonePersistenceState);
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, clone, src);
        clone.dhSetIgnoreChanges(false);
        // Runs only after change tracking is back on, the same as at the end of deserialization.
        clone.deserializationComplete();
        return clone;
    }

    public static ILocationUsage clone(ILocationUsage src, Deserializer deser, Map valuesMap)
      throws SerializationException
    {
        return clone(src, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, ILocationUsage src, int clonePersistenceState)
      throws SerializationException
    {
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    /**
     * Copies every property listed in propDescs from src into clone, with the given persistence
     * state.
     */
    public static void copyFrom(ILocationUsage clone, Deserializer deser, Map valuesMap, ILocationUsage src,
        int clonePersistenceState)
      throws SerializationException
    {
        DatastoreUtilities.copyFrom(src, clone, deser, propDescs, valuesMap, clonePersistenceState, null, ILocationUsage.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
    {
        // The class name is passed as a literal string, so renaming or moving this class requires
        // updating it.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.dbutil.impl.LocationUsage");
    }

    public DataHolder dhClone() throws SerializationException {
        // Clones with no deserializer and an empty values map, so the copy is created through
        // Utilities.newInstance from this object.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    /**
     * Maps a property name to the ID used by the switch statements. Names are compared with ==,
     * not equals, and a name that matches none of these falls through to the superclass lookup.
     */
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
    {
        info.setDefiningClass(ILocationUsage.class);
        if (propName == "colName") { info.setIndex(0); return; }
        else if (propName == "dbOwner") { info.setIndex(1); return; }
        else if (propName == "dbPK") { info.setIndex(2); return; }
        else if (propName == "dbPKRef") { info.setIndex(3); return; }
        else if (propName == "dbTypeId") { info.setIndex(4); return; }
        else if (propName == "dbVersion") { info.setIndex(5); return; }
        else if (propName == "rowPKValue") { info.setIndex(6); return; }
        else if (propName == "tableName") { info.setIndex(7); return; }
        super.getSOAPropertyInfo(propName, info);
    }

    public QName getSchemaType()
    {
        return s_schemaType;
    }
}
