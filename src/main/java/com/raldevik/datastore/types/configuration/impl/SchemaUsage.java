/*
 * A persistent data class holding four string properties and two int properties, with typed
 * getters and setters, index-based property access, XML and Fast Infoset serialization,
 * deserialization, cloning and copying. The typed setters call dhTouched with the property name
 * before storing the value. The indexed methods dispatch on the PROP_ID constants only when the
 * caller asks for ISchemaUsage.class and hand every other class to the superclass. The
 * serialization, deserialization and copy methods pass the shared propDescs table, the
 * configuration namespace and ISchemaUsage.class to Utilities or DatastoreUtilities helpers.
 * Cloning creates the instance, copies into it with change tracking switched off, copies
 * persistence state, then calls deserializationComplete.
 */
package com.raldevik.datastore.types.configuration.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.configuration.ISchemaUsage;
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
 * The six fields below hold all of this class's own property state; the trailing number on each
 * field equals its PROP_ID constant, which the switch statements and getSOAPropertyInfo use to
 * reach it.
 */
public class SchemaUsage extends PersistentDataClassBase implements ISchemaUsage
{
    //------------------------------
    // Data Holder Variables
    //------------------------------
    private String _dbOwner;           // 0
    private int _dbTypeId;             // 1
    private int _dbVersion;            // 2
    private String _id;                // 3
    private String _schemaName;        // 4
    private String _schemaVersion;     // 5
    
    //------------------------------
    // Default Values
    //------------------------------
    private void set__default__values()
    {
        // The int fields already start at 0 in Java, but setting them through the setters also
        // passes each name to dhTouched, which a direct field assignment would not.
        setDbTypeId(0);
        setDbVersion(0);
    }
    
    //------------------------------
    // Constructors
    //------------------------------
    public SchemaUsage(Map valuesMap)
    {
        // The no-argument constructor chains here with an empty map, so every instance created
        // through either constructor gets these defaults.
        set__default__values();
    }
    
    public SchemaUsage()
    {
        // Utilities.emptyMap() is passed so that this constructor shares the single initialisation
        // path of the map constructor.
        this(Utilities.emptyMap());
    }
    
    //------------------------------
    // Getters and Setters
    //------------------------------
    public String getDbOwner()
    {
        return _dbOwner;
    }
    
    public void setDbOwner(String theDbOwner)
    {
        // Every setter in this class follows the same order: it reports the property name to
        // dhTouched first and only then assigns the field.
        dhTouched("dbOwner");
        _dbOwner = theDbOwner;
    }
    
    public int getDbTypeId()
    {
        return _dbTypeId;
    }
    
    public void setDbTypeId(int theDbTypeId)
    {
        dhTouched("dbTypeId");
        _dbTypeId = theDbTypeId;
    }
    
    public int getDbVersion()
    {
        return _dbVersion;
    }
    
    public void setDbVersion(int theDbVersion)
    {
        dhTouched("dbVersion");
        _dbVersion = theDbVersion;
    }
    
    public String getId()
    {
        return _id;
    }
    
    public void setId(String theId)
    {
        dhTouched("id");
        _id = theId;
    }
    
    public String getSchemaName()
    {
        return _schemaName;
    }
    
    public void setSchemaName(String theSchemaName)
    {
        dhTouched("schemaName");
        _schemaName = theSchemaName;
    }
    
    public String getSchemaVersion()
    {
        return _schemaVersion;
    }
    
    public void setSchemaVersion(String theSchemaVersion)
    {
        dhTouched("schemaVersion");
        _schemaVersion = theSchemaVersion;
    }
    
    //------------------------------
    // Indexed Property Access
    //------------------------------
    private static final int PROP_ID_dbOwner = 0;
    /**
     * Each PROP_ID value matches the field's trailing comment number, so the indexed getters and
     * setters and getSOAPropertyInfo all refer to a property by the same integer.
     */
    private static final int PROP_ID_dbTypeId = 1;
    private static final int PROP_ID_dbVersion = 2;
    private static final int PROP_ID_id = 3;
    private static final int PROP_ID_schemaName = 4;
    /**
     * In the descriptor table that follows, the fifth constructor argument equals the property's
     * PROP_ID value (id is 3, dbOwner is 0), so the array order differs from the index order
     * without breaking the mapping; the string properties pass 8 as the fourth argument and the
     * two int properties pass 3.
     */
    private static final int PROP_ID_schemaVersion = 5;
    
    //------------------------------
    // Property Descriptors
    //------------------------------
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
    {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "id"),
                                  "id", null, 8, 3, 0,
                                  "id",
                                  "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "schemaName"),
                                  "schemaName", null, 8, 4, 0,
                                  "schemaName",
                                  "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "schemaVersion"),
                                  "schemaVersion", null, 8, 5, 0,
                                  "schemaVersion",
                                  "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbVersion"),
                                  "dbVersion", null, 3, 2, 0,
                                  "dbVersion",
                                  "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbOwner"),
                                  "dbOwner", null, 8, 0, 1,
                                  "dbOwner",
                                  "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbTypeId"),
                                  "dbTypeId", null, 3, 1, 8193,
                                  "dbTypeId",
                                  "http://schemas.raldevik.com/datastore/types/configuration")
    };
    
    //------------------------------
    // SOA Property Access
    //------------------------------
    public Object getSOAProperty(int index, Class forClass, PropertyDataHolder pdh, boolean boxed)
    {
        Object propVal = null;
        // The test is class identity, not assignability, so a call naming a superclass or any
        // other interface goes to the superclass implementation.
        if (forClass == ISchemaUsage.class)
        {
            switch (index)
            {
                // The four string properties return their field directly whatever boxed says; only
                // the two int cases look at the flag.
                case PROP_ID_dbOwner:
                    return getDbOwner();
                case PROP_ID_dbTypeId:
                    // For the two int properties, boxed selects boxing. When it is false the
                    // value goes into pdh.intValue and the method returns null; for example, a
                    // dbTypeId of 7 gives pdh.intValue == 7 and a null result.
                    if (boxed) return new Integer(getDbTypeId());
                    pdh.intValue = getDbTypeId();
                    break;
                case PROP_ID_dbVersion:
                    if (boxed) return new Integer(getDbVersion());
                    pdh.intValue = getDbVersion();
                    break;
                case PROP_ID_id:
                    return getId();
                case PROP_ID_schemaName:
                    return getSchemaName();
                case PROP_ID_schemaVersion:
                    return getSchemaVersion();
                default:
                    // If unknownProperty returns normally, control leaves the switch and the
                    // method returns null.
                    Utilities.unknownProperty(index, forClass);
            }
        }
        else
            propVal = super.getSOAProperty(index, forClass, pdh, boxed);
        // propVal stays null on the ISchemaUsage path, so a non-boxed int read or an unknown index
        // returns null; only the superclass branch assigns it.
        return propVal;
    }
    
    public void setSOAProperty(int index, Class forClass, PropertyDataHolder pdh, Object propVal, boolean boxed)
    {
        // The same class-identity dispatch as getSOAProperty, so reads and writes for a given
        // index and class reach the same field.
        if (forClass == ISchemaUsage.class)
        {
            switch (index)
            {
                case PROP_ID_dbOwner:
                    // The string cases cast propVal directly, so a value of another type causes a
                    // ClassCastException here.
                    setDbOwner((String) propVal);
                    break;
                case PROP_ID_dbTypeId:
                    // The int setters read propVal only when boxed is true and pdh.intValue
                    // otherwise, mirroring getSOAProperty.
                    if (boxed) setDbTypeId(Utilities.unboxIntVal(propVal));
                    else setDbTypeId(pdh.intValue);
                    break;
                case PROP_ID_dbVersion:
                    if (boxed) setDbVersion(Utilities.unboxIntVal(propVal));
                    else setDbVersion(pdh.intValue);
                    break;
                case PROP_ID_id:
                    setId((String) propVal);
                    break;
                case PROP_ID_schemaName:
                    setSchemaName((String) propVal);
                    break;
                case PROP_ID_schemaVersion:
                    setSchemaVersion((String) propVal);
                    break;
                default:
                    Utilities.unknownProperty(index, forClass);
            }
        }
        else
            super.setSOAProperty(index, forClass, pdh, propVal, boxed);
    }
    
    public Object getSOAPropertyAsDataClass(int index, Class forClass, PropertyDataHolder pdh, boolean boxed)
        throws TypeNotFoundException
    {
        Object obj = null;
        // The switch holds only a default, so for ISchemaUsage every index goes to unknownProperty
        // and the result stays null unless the superclass branch runs.
        if (forClass == ISchemaUsage.class)
        {
            switch (index)
            {
                default:
                    Utilities.unknownProperty(index, forClass);
            }
        }
        else
            obj = super.getSOAPropertyAsDataClass(index, forClass, pdh, boxed);
        return obj;
    }
    
    public void setSOAPropertyAsDataClass(int index, Class forClass, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        // As in getSOAPropertyAsDataClass, no ISchemaUsage index is handled, so each one goes to
        // unknownProperty.
        if (forClass == ISchemaUsage.class)
        {
            switch (index)
            {
                default:
                    Utilities.unknownProperty(index, forClass);
            }
        }
        else
            super.setSOAPropertyAsDataClass(index, forClass, pdh, value, boxed);
    }
    
    public void addSOAProperty(int index, Class forClass, Object item)
    {
        // addSOAProperty likewise handles no ISchemaUsage index; only other classes reach the
        // superclass.
        if (forClass == ISchemaUsage.class)
        {
            switch (index)
            {
                default:
                    Utilities.unknownProperty(index, forClass);
            }
        }
        else
            super.addSOAProperty(index, forClass, item);
    }
    
    //------------------------------
    // Serialization Methods
    //------------------------------
    public Element serializeFragment(Node parent, NamespaceGenerator gen, String uri, String tag)
        throws SerializationException
    {
        // A null tag is reported through noGlobalElementForType with this type's schema QName
        // before the Utilities call is made.
        if (tag == null) Utilities.noGlobalElementForType(ISchemaUsage.s_schemaType);
        return Utilities.serializeFragment(this, parent, gen, uri, tag);
    }
    
    public void serializeContents(Element parent, NamespaceGenerator gen)
        throws SerializationException
    {
        serializeContents(this, parent, gen);
    }
    
    /**
     * The static form takes any ISchemaUsage, so an object of another implementing class can be
     * written with this class's descriptor table.
     */
    public static void serializeContents(ISchemaUsage theObj, Element parent,
                                         NamespaceGenerator gen)
        throws SerializationException
    {
        // The same namespace, the "SchemaUsageVersion" name and ISchemaUsage.class are passed by
        // every serialization helper call in this class.
        Utilities.serializeContents(theObj, parent, gen, propDescs,
             "http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsageVersion", ISchemaUsage.class);
    }
    
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator gen,
                                          String uri, String tag, String schemaType)
        throws SerializationException
    {
        // The same null-tag check as serializeFragment, repeated for the string-writer path.
        if (tag == null) Utilities.noGlobalElementForType(ISchemaUsage.s_schemaType);
        Utilities.serializeFragmentToString(this, creator, gen, uri, tag, schemaType);
    }
    
    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator gen)
        throws SerializationException
    {
        serializeContentsToString(this, creator, gen);
    }
    
    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator gen)
        throws SerializationException
    {
        serializeAttributesToString(this, creator, gen);
    }
    
    public static void serializeAttributesToString(ISchemaUsage theObj,
                                                   XMLCreator creator, NamespaceGenerator gen)
        throws SerializationException
    {
        // The attribute and content string methods differ only in the leading flag given to
        // Utilities.serializeContentsToString: true here, false in serializeContentsToString.
        Utilities.serializeContentsToString(true, theObj, creator, gen, propDescs,
            "http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsageVersion", ISchemaUsage.class);
    }
    
    public static void serializeContentsToString(ISchemaUsage theObj,
                                                 XMLCreator creator, NamespaceGenerator gen)
        throws SerializationException
    {
        // The false flag selects the contents pass of the same helper that
        // serializeAttributesToString calls with true.
        Utilities.serializeContentsToString(false, theObj, creator, gen, propDescs,
            "http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsageVersion", ISchemaUsage.class);
    }
    
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator gen,
                                      String uri, String tag, String type)
        throws SerializationException, IOException
    {
        // The Fast Infoset fragment path applies the same null-tag check as the DOM and string
        // paths.
        if (tag == null) Utilities.noGlobalElementForType(ISchemaUsage.s_schemaType);
        Utilities.serializeFragmentToFI(this, fiss, gen, uri, tag, type);
    }
    
    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator gen)
        throws SerializationException, IOException
    {
        serializeContentsToFI(this, fiss, gen);
    }
    
    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator gen)
        throws SerializationException, IOException
    {
        serializeAttributesToFI(this, fiss, gen);
    }
    
    public static void serializeAttributesToFI(ISchemaUsage theObj,
                                               FastInfosetSerializer fiss, NamespaceGenerator gen)
        throws SerializationException, IOException
    {
        // As with the string methods, the attribute and content Fast Infoset methods differ only
        // in the true or false leading flag.
        Utilities.serializeContentsToFI(true, theObj, fiss, gen, propDescs,
            "http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsageVersion", ISchemaUsage.class);
    }
    
    public static void serializeContentsToFI(ISchemaUsage theObj,
                                             FastInfosetSerializer fiss, NamespaceGenerator gen)
        throws SerializationException, IOException
    {
        Utilities.serializeContentsToFI(false, theObj, fiss, gen, propDescs,
            "http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsageVersion", ISchemaUsage.class);
    }
    
    public void collectNamespaces(NamespaceGenerator gen)
    {
        collectNamespaces(this, gen);
    }
    
    public static void collectNamespaces(ISchemaUsage obj, NamespaceGenerator gen)
    {
        // Namespace collection reads the same propDescs table and namespace as serialization, so
        // both see the same property list.
        Utilities.collectNamespaces(obj, gen, propDescs, "http://schemas.raldevik.com/datastore/types/configuration", ISchemaUsage.class);
    }
    
    //------------------------------
    // Deserialization Methods
    //------------------------------
    public void deserializeContents(Deserializer deser, ChildIterator iter,
                                    Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents(this, deser, iter, valuesMap, dctx);
    }
    
    public static void deserializeContents(ISchemaUsage theObj, Deserializer deser,
                                           ChildIterator iter, Map valuesMap,
                                           DeserializationContext dctx)
        throws DeserializationException
    {
        // A null valuesMap is replaced by an empty map, so DatastoreUtilities always receives a
        // map.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        // The deserialization helper receives the same descriptor table, namespace and class as
        // the serializers, plus a null argument before the class.
        DatastoreUtilities.deserializeContents(theObj, deser, iter, valuesMap, dctx, propDescs,
                "http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsageVersion", null, ISchemaUsage.class);
    }
    
    /**
     * clone calls this last, after persistence state is copied and change tracking is turned back
     * on.
     */
    public void deserializationComplete()
        throws DeserializationException
    {
        // Nothing to do by default
    }
    
    //------------------------------
    // Clone and CopyFrom Methods
    //------------------------------
    public DataClass clone(Deserializer deser, Map valuesMap)
        throws SerializationException
    {
        // The overloads without a persistence state pass 1; dhClone passes 2 instead.
        return clone(this, deser, valuesMap, 1);
    }
    
    public DataClass clone(Deserializer deser, Map valuesMap, int persistenceState)
        throws SerializationException
    {
        return clone(this, deser, valuesMap, persistenceState);
    }
    
    public static ISchemaUsage clone(ISchemaUsage other, Deserializer deser,
                                     Map valuesMap, int persistenceState)
        throws SerializationException
    {
        // Without a Deserializer the new instance comes from Utilities.newInstance based on other;
        // with one, the Deserializer creates it for ISchemaUsage.class.
        ISchemaUsage result = (ISchemaUsage) ((deser == null) ?
            Utilities.newInstance(other, valuesMap) :
            deser.newInstance(ISchemaUsage.class, valuesMap));
        // Changes are ignored while copyFrom and dhCopyStateFrom run, so the setter calls made
        // during the copy happen with that flag on; it is switched off before
        // deserializationComplete runs.
        result.dhSetIgnoreChanges(true);
        result.copyFrom(deser, valuesMap, other, persistenceState);
        // Persistence state is copied after the property values, under the requested
        // persistenceState, while changes are still being ignored.
        CommonDataHolder.dhCopyStateFrom(persistenceState, result, other);
        result.dhSetIgnoreChanges(false);
        result.deserializationComplete();
        return result;
    }
    
    public static ISchemaUsage clone(ISchemaUsage other, Deserializer deser,
                                     Map valuesMap)
        throws SerializationException
    {
        return clone(other, deser, valuesMap, 1);
    }
    
    public void copyFrom(Deserializer deser, Map valuesMap, ISchemaUsage obj,
                         int persistenceState)
        throws SerializationException
    {
        copyFrom(this, deser, valuesMap, obj, persistenceState);
    }
    
    public static void copyFrom(ISchemaUsage theObj, Deserializer deser,
                                Map valuesMap, ISchemaUsage src,
                                int toPersistenceState)
        throws SerializationException
    {
        // The copy is driven by propDescs, with src and theObj passed in source-then-target order
        // and a null argument before the class.
        DatastoreUtilities.copyFrom(src, theObj, deser, propDescs, valuesMap,
                                    toPersistenceState, null, ISchemaUsage.class);
    }
    
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory fac)
    {
        // The fully qualified class name is passed as a literal string to the common data holder.
        return _cdh.dhGetDataHolderClass(fac, "com.raldevik.datastore.types.configuration.impl.SchemaUsage");
    }
    
    public DataHolder dhClone()
        throws SerializationException
    {
        // The data-holder clone uses no Deserializer, an empty values map and persistence state 2,
        // so the instance comes from Utilities.newInstance.
        return clone(this, null, Utilities.emptyMap(),
                                                  2);
    }
    
    //------------------------------
    // getPropertyInfo
    //------------------------------
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
    {
        // The defining class is set to ISchemaUsage.class before the name lookup; the superclass
        // fallback receives the same info object.
        Class propClass = ISchemaUsage.class;
        info.setDefiningClass(propClass);
        // Only the six names below map to this class's PROP_ID values; any other name is passed to
        // the superclass.
        if (propName == "dbOwner")
            info.setIndex(PROP_ID_dbOwner);
        else if (propName == "dbTypeId")
            info.setIndex(PROP_ID_dbTypeId);
        else if (propName == "dbVersion")
            info.setIndex(PROP_ID_dbVersion);
        else if (propName == "id")
            info.setIndex(PROP_ID_id);
        else if (propName == "schemaName")
            info.setIndex(PROP_ID_schemaName);
        else if (propName == "schemaVersion")
            info.setIndex(PROP_ID_schemaVersion);
        else
            super.getSOAPropertyInfo(propName, info);
    }
    
    public QName getSchemaType()
    {
        // The same QName is passed to noGlobalElementForType when a fragment is serialized without
        // a tag.
        return ISchemaUsage.s_schemaType;
    }
}
