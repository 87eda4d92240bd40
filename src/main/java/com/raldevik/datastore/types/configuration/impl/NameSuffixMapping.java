/*
 * Holds one configuration record with five String and three int properties, and connects it to the
 * datastore's generic property access, serialization and cloning code. Each setter calls dhTouched
 * with the property's name before it assigns. Generic callers reach the fields by index through
 * getSOAProperty and setSOAProperty; indices 0 to 7 follow the alphabetical property names, and
 * getSOAPropertyInfo turns a name into that index. Requests for any other defining class go to the
 * superclass. DOM, XMLCreator and Fast Infoset serialization, namespace collection,
 * deserialization and copying all hand the shared propDescs table and schema namespace to
 * Utilities or DatastoreUtilities. Cloning builds a fresh instance and copies values and state
 * into it with change tracking suspended, then calls deserializationComplete.
 */
package com.raldevik.datastore.types.configuration.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.configuration.INameSuffixMapping;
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

public class NameSuffixMapping extends PersistentDataClassBase
                               implements INameSuffixMapping
{
    /**
     * The date-like fields are plain Strings, stored exactly as given with no parsing or format
     * check in this class.
     */
    private String           _createdDate;
    private String                  _dbOwner;
    private int                     _dbTypeId;
    private int                     _dbVersion;
    private String           _id;
    private String           _lastOpened;
    private String           _name;
    private int                     _suffix;

    /**
     * Goes through the setters rather than the fields, so dbTypeId and dbVersion are reported to
     * dhTouched even though 0 is already the int default.
     */
    private void set__default__values()
    {
        setDbTypeId(0);
        setDbVersion(0);
    }

  public NameSuffixMapping (Map valuesMap)
  {
    set__default__values();
  }

  /**
   * Delegates with an empty map, so both constructors run the same default-setting path.
   */
  public NameSuffixMapping()
  {
    this(Utilities.emptyMap());
  }

    public String getCreatedDate()
    {
        return _createdDate;
    }

    public void setCreatedDate(String theCreatedDate)
    {
        // Every setter in this class follows this order: it calls dhTouched first and then
        // assigns, with no comparison against the old value, so storing an unchanged value still
        // marks the property touched.
        dhTouched("createdDate");
        _createdDate = theCreatedDate;
    }

    public String getDbOwner()
    {
        return _dbOwner;
    }

    public void setDbOwner(String theDbOwner)
    {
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

    public String getLastOpened()
    {
        return _lastOpened;
    }

    public void setLastOpened(String theLastOpened)
    {
        dhTouched("lastOpened");
        _lastOpened = theLastOpened;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String theName)
    {
        dhTouched("name");
        _name = theName;
    }

    public int getSuffix()
    {
        return _suffix;
    }

    public void setSuffix(int theSuffix)
    {
        dhTouched("suffix");
        _suffix = theSuffix;
    }

    /**
     * The array order differs from the index order. The fifth constructor argument carries the
     * index used by getSOAProperty and getSOAPropertyInfo (id is 4, name 6, suffix 7, createdDate
     * 0, and so on), so a new property needs a matching index in all three places.
     */
    private static SOAPropertyDescriptor[] propDescs = {
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "id"),
                                 "id",
                                 null,
                                 8,
                                 4,
                                 0,
                                 "id",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "name"),
                                 "name",
                                 null,
                                 8,
                                 6,
                                 0,
                                 "name",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "suffix"),
                                 "suffix",
                                 null,
                                 3,
                                 7,
                                 0,
                                 "suffix",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "createdDate"),
                                 "createdDate",
                                 null,
                                 8,
                                 0,
                                 0,
                                 "createdDate",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "lastOpened"),
                                 "lastOpened",
                                 null,
                                 8,
                                 5,
                                 0,
                                 "lastOpened",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbVersion"),
                                 "dbVersion",
                                 null,
                                 3,
                                 3,
                                 0,
                                 "dbVersion",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbOwner"),
                                 "dbOwner",
                                 null,
                                 8,
                                 1,
                                 1,
                                 "dbOwner",
              "http://schemas.raldevik.com/datastore/types/configuration"),
        new SOAPropertyDescriptor (new QName("http://schemas.raldevik.com/datastore/types/configuration", "dbTypeId"),
                                 "dbTypeId",
                                 null,
                                 3,
                                 2,
                                 8193,
                                 "dbTypeId",
              "http://schemas.raldevik.com/datastore/types/configuration"),
    };

    /**
     * Only int properties (dbTypeId, dbVersion, suffix) depend on boxed. With boxed they come
     * back boxed as an Integer. Without it the value goes into holder.intValue and null is
     * returned, so the caller must read the holder for indices 2, 3 and 7.
     */
    public Object getSOAProperty(int index, Class clazz, PropertyDataHolder holder, boolean boxed)
    {
        // Indices are numbered per defining class, so a request whose clazz is not exactly
        // INameSuffixMapping.class refers to an inherited property and is answered by the
        // superclass.
        if (clazz != INameSuffixMapping.class)
        {
            return super.getSOAProperty(index, clazz, holder, boxed);
        }
        // Example: suffix is 12 and boxed is false, so index 7 stores 12 in holder.intValue and
        // returns null; with boxed true the same call returns Integer 12 and leaves holder
        // untouched.
        switch (index)
        {
                case 0: return getCreatedDate();
                case 1: return getDbOwner();
                case 2: {
                    if (boxed) {
                        return new Integer (getDbTypeId());
                    } else {
                        holder.intValue = getDbTypeId();
                        return null;
                    }
                }
                case 3: {
                    if (boxed) {
                        return new Integer (getDbVersion());
                    } else {
                        holder.intValue = getDbVersion();
                        return null;
                    }
                }
                case 4: return getId();
                case 5: return getLastOpened();
                case 6: return getName();
                case 7: {
                    if (boxed) {
                        return new Integer (getSuffix());
                    } else {
                        holder.intValue = getSuffix();
                        return null;
                    }
                }
        }
        // Reached only when index is outside 0 to 7 for this class; null is returned if
        // unknownProperty returns normally.
        Utilities.unknownProperty(index,clazz);
        return null;
    }

    /**
     * Mirrors getSOAProperty. With boxed, int values arrive boxed in value. Otherwise they are
     * read from holder.intValue and value is ignored. String properties are cast directly, so a
     * non-String value throws ClassCastException.
     */
    public void setSOAProperty(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed)
    {
        // Uses the same class check as getSOAProperty, so index meanings stay identical for reads
        // and writes.
        if (clazz != INameSuffixMapping.class)
        {
            super.setSOAProperty(index, clazz, holder, value, boxed);
            return;
        }
        switch (index)
        {
                case 0: setCreatedDate((String)value);
                        break;
                case 1: setDbOwner((String)value);
                        break;
                // Example: index 2, boxed false, holder.intValue 9 calls setDbTypeId(9), which
                // marks dbTypeId touched; value is not read at all in this branch.
                case 2: if (boxed) {
                            setDbTypeId(Utilities.unboxIntVal(value));
                        } else {
                            setDbTypeId(holder.intValue); 
                        }
                        break;
                case 3: if (boxed) {
                            setDbVersion(Utilities.unboxIntVal(value));
                        } else {
                            setDbVersion(holder.intValue); 
                        }
                        break;
                case 4: setId((String)value);
                        break;
                case 5: setLastOpened((String)value);
                        break;
                case 6: setName((String)value);
                        break;
                case 7: if (boxed) {
                            setSuffix(Utilities.unboxIntVal(value));
                        } else {
                            setSuffix(holder.intValue); 
                        }
                        break;
            default:
                Utilities.unknownProperty(index,clazz);
                break;
        }
    }

    /**
     * No property of this type is handled as a data class, so for INameSuffixMapping every index
     * falls through to unknownProperty.
     */
    public Object getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException
    {
        if (clazz != INameSuffixMapping.class)
        {
            return super.getSOAPropertyAsDataClass(index, clazz, holder, boxed);
        }
        switch (index)
        {
        }
        Utilities.unknownProperty(index,clazz);
        return null;
    }

    public void setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed)
    {
         if (clazz != INameSuffixMapping.class)
         {
             super.setSOAPropertyAsDataClass(index, clazz, holder, value,boxed);
             return;
         }
         switch (index)
         {
         default:
             Utilities.unknownProperty(index,clazz);
             return;
         }
        
    }
    /**
     * This type has no multi-valued properties, so for INameSuffixMapping every index in
     * addSOAProperty is reported as unknown.
     */
    public void addSOAProperty(int index, Class clazz, Object value)
    {
         if (clazz != INameSuffixMapping.class)
         {
             super.addSOAProperty(index, clazz, value);
             return;
         }
         switch (index)
         {
         default:
             Utilities.unknownProperty(index,clazz);
             return;
         }
    }

    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagUri, String tagLocal)
        throws SerializationException
    {
      // A null tagLocal is passed to noGlobalElementForType with this type's schema QName before
      // serialization is delegated.
      if (tagLocal == null) Utilities.noGlobalElementForType(INameSuffixMapping.s_schemaType);
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }
    public void serializeContents (Element element, NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContents(this, element, namespaces);
    }

    public static void serializeContents(INameSuffixMapping object, Element element, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // All field handling comes from propDescs, so adding or renaming a property only needs the
        // descriptor table, the accessors and the index switches to agree.
        Utilities.serializeContents(object, element, namespaces,
                            propDescs,
                            "http://schemas.raldevik.com/datastore/types/configuration",
                            "NameSuffixMappingVersion",
                            INameSuffixMapping.class);
    }
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, 
                                          String tagLocal, String runtimeTypeTag)
        throws SerializationException
    {
        if (tagLocal == null) Utilities.noGlobalElementForType(INameSuffixMapping.s_schemaType);
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }
    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeContentsToString(this, creator, namespaces);
    }
    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
        {
          serializeAttributesToString(this, creator,namespaces);
        }
    public static void serializeAttributesToString(INameSuffixMapping object, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
        {
          // The true flag selects the attribute pass. Apart from that flag, the arguments are the
          // same as in serializeContentsToString, which passes false.
          Utilities.serializeContentsToString(true, object, creator, namespaces,
                            propDescs,
                            "http://schemas.raldevik.com/datastore/types/configuration",
                            "NameSuffixMappingVersion",
                            INameSuffixMapping.class);
        }

    public static void serializeContentsToString(INameSuffixMapping object, XMLCreator creator, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // The false flag selects the element-content pass over the same descriptor table.
        Utilities.serializeContentsToString(false,object, creator, namespaces,
                            propDescs,
                            "http://schemas.raldevik.com/datastore/types/configuration",
                            "NameSuffixMappingVersion",
                            INameSuffixMapping.class);
    }
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, 
                                          String tagLocal, String runtimeTypeTag)
        throws SerializationException, IOException
    { 
        if (tagLocal == null) Utilities.noGlobalElementForType(INameSuffixMapping.s_schemaType);
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
   }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)
        throws SerializationException, IOException
   {
       serializeContentsToFI(this, fiss, namespaces);
   }
   public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        serializeAttributesToFI(this, fiss,namespaces);
    }
   public static void serializeAttributesToFI(INameSuffixMapping object,FastInfosetSerializer fiss, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        // Fast Infoset counterpart of serializeAttributesToString, using the same true flag and
        // the same arguments.
        Utilities.serializeContentsToFI(true, object, fiss, namespaces,
                            propDescs,
                            "http://schemas.raldevik.com/datastore/types/configuration",
                            "NameSuffixMappingVersion",
                           INameSuffixMapping.class);
    }

   public static void serializeContentsToFI(INameSuffixMapping object, FastInfosetSerializer fiss, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        Utilities.serializeContentsToFI(false, object, fiss, namespaces,
                            propDescs,
                            "http://schemas.raldevik.com/datastore/types/configuration",
                            "NameSuffixMappingVersion",
                            INameSuffixMapping.class);
    }
    

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(INameSuffixMapping object, NamespaceGenerator namespaces)
    {
        // Walks the same propDescs table so that every namespace the serializers will emit is
        // registered before output.
        Utilities.collectNamespaces(object, namespaces,
                            propDescs,
                            "http://schemas.raldevik.com/datastore/types/configuration",
                           INameSuffixMapping.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap,dctx);
    }

    public static void deserializeContents(INameSuffixMapping object,Deserializer deser, ChildIterator children, Map valuesMap,DeserializationContext dctx)
        throws DeserializationException
    {
        // A null map is replaced with an empty one, so DatastoreUtilities always receives a
        // non-null valuesMap.
        if (valuesMap == null) valuesMap=Utilities.emptyMap();
        DatastoreUtilities.deserializeContents(object, deser, children, valuesMap,dctx,
                                   propDescs,
                                   "http://schemas.raldevik.com/datastore/types/configuration",
                                   "NameSuffixMappingVersion",
                                   null,
                                   INameSuffixMapping.class);
    }

    /**
     * Intentionally empty hook. clone calls it as its last step, so any post-load logic added here
     * also runs for copies.
     */
    public void deserializationComplete() throws DeserializationException
    {
    }

    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
    {
        return clone(this, deser, valuesMap, 1);
    }
    public DataClass clone(Deserializer deser, Map valuesMap,int clonePersistenceState) throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    public static INameSuffixMapping clone(INameSuffixMapping object,Deserializer deser, Map valuesMap,int clonePersistenceState) 
        throws SerializationException
    {
        // With no Deserializer the instance comes from Utilities.newInstance based on the source
        // object. Otherwise the deserializer creates an INameSuffixMapping for valuesMap.
        INameSuffixMapping newObj = (INameSuffixMapping)
              (deser == null?
                    Utilities.newInstance(object,valuesMap) :
                    deser.newInstance(INameSuffixMapping.class, valuesMap));
        // Value copying and state transfer both run between these two dhSetIgnoreChanges calls.
        // Moving either call outside that span would run it with tracking enabled, and the clone
        // would then leave tracking disabled.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser,valuesMap,object,clonePersistenceState);
        // State is taken from the source only after the values are copied, using the same
        // clonePersistenceState that copyFrom received.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState,newObj,object);
        newObj.dhSetIgnoreChanges(false);
        // Runs after tracking is switched back on, so the hook sees the finished copy in its
        // normal tracking mode.
        newObj.deserializationComplete();
        return newObj;
    }
    public static INameSuffixMapping clone(INameSuffixMapping object,Deserializer deser, Map valuesMap) 
        throws SerializationException
    {
        // Same default of 1 as the instance clone(deser, valuesMap).
        return clone(object,deser,valuesMap,1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, INameSuffixMapping src, int clonePersistenceState)
      throws SerializationException
    {
      copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    public static void copyFrom(INameSuffixMapping object, Deserializer deser, Map valuesMap, INameSuffixMapping src, int clonePersistenceState)
      throws SerializationException
    {
      // DatastoreUtilities takes the source first and the target second, the reverse of this
      // method's own parameter order.
      DatastoreUtilities.copyFrom(src,
                             object,
                             deser,
                             propDescs,                            
                             valuesMap,
                             clonePersistenceState,
                             null,
                             INameSuffixMapping.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
    {
        // The class name is a string literal, so it does not follow a rename or move of this
        // class.
        return _cdh.dhGetDataHolderClass(factory,"com.raldevik.datastore.types.configuration.impl.NameSuffixMapping");
    }

    public DataHolder dhClone() throws SerializationException
    {
      // Passes 2 where clone defaults to 1, and a null Deserializer, so the copy is always built
      // by Utilities.newInstance.
      return clone(this, null, Utilities.emptyMap(), 2);
    }
    protected void getSOAPropertyInfo(String propName,SOAPropertyInfo info)
    {
        // The defining class is set before any name test, so the inherited names that reach the
        // superclass call get this value first.
        info.setDefiningClass(INameSuffixMapping.class);
        if (propName ==  "createdDate")
        {
            info.setIndex(0);
            return;
        }
        if (propName ==  "dbOwner")
        {
            info.setIndex(1);
            return;
        }
        if (propName ==  "dbTypeId")
        {
            info.setIndex(2);
            return;
        }
        if (propName ==  "dbVersion")
        {
            info.setIndex(3);
            return;
        }
        if (propName ==  "id")
        {
            info.setIndex(4);
            return;
        }
        if (propName ==  "lastOpened")
        {
            info.setIndex(5);
            return;
        }
        if (propName ==  "name")
        {
            info.setIndex(6);
            return;
        }
        if (propName ==  "suffix")
        {
            info.setIndex(7);
            return;
        }


        // Names not matched above are resolved by the superclass.
        super.getSOAPropertyInfo(propName,info);
    }

    public QName getSchemaType(){
      // The same QName that the serializeFragment methods pass to noGlobalElementForType.
      return INameSuffixMapping.s_schemaType;
    }
}
