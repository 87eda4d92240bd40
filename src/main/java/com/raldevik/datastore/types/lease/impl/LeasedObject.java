/*
 * Implements the lease record as a persistent data holder whose six properties are plain fields,
 * each setter reporting the property name through dhTouched before storing. A static descriptor
 * array drives the generic XML, string and Fast Infoset serializers, namespace collection,
 * deserialization and copying in Utilities and DatastoreUtilities. Each of these is reached
 * through a thin instance method that delegates to a static one taking any ILeasedObject.
 * Index-based accessors map indices 0 to 5 onto the properties for callers that address them by
 * number, and getSOAPropertyInfo turns a name into that index. Cloning builds a new instance,
 * copies values with change tracking off, copies persistence state, then re-enables tracking.
 */
package com.raldevik.datastore.types.lease.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.lease.ILeasedObject;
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

public class LeasedObject extends PersistentDataClassBase implements ILeasedObject {

        /**
         * Assigns the three numeric defaults through the setters rather than the fields, so
         * dbTypeId, dbVersion and leaseExpiry are each reported to dhTouched even though the
         * fields already start at zero; the String properties stay null.
         */
        private void set__default__values() {
                setDbTypeId(0);
setDbVersion(0);
setLeaseExpiry(0L);
        }

        /**
         * Both constructors end up here, so every new instance starts with its numeric properties
         * set to zero through the setters.
         */
        public LeasedObject(Map valuesMap) {
        
        set__default__values();
        

}

      public LeasedObject() {
        this(Utilities.emptyMap());
      }

public String getDbOwner() {
 return _dbOwner;
 }

 public void setDbOwner(String theDbOwner) {
                // Every setter records the change before assigning. The string passed is the same
                // property name used in propDescs and getSOAPropertyInfo, so renaming a property
                // means changing it in all three places.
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
public long getLeaseExpiry() {
 return _leaseExpiry;
 }

 public void setLeaseExpiry(long theLeaseExpiry) {
                dhTouched("leaseExpiry");
 _leaseExpiry = theLeaseExpiry;
 }
public String getOwnerUUID() {
 return _ownerUUID;
 }

 public void setOwnerUUID(String theOwnerUUID) {
                dhTouched("ownerUUID");
 _ownerUUID = theOwnerUUID;
 }
public String getPkValue() {
 return _pkValue;
 }

 public void setPkValue(String thePkValue) {
                dhTouched("pkValue");
 _pkValue = thePkValue;
 }
        /**
         * Backing fields for the six properties; the getters return them directly with no checks,
         * so a null String set through a setter comes back as null.
         */
        private String _dbOwner;
private int _dbTypeId;
private int _dbVersion;
private long _leaseExpiry;
private String _ownerUUID;
private String _pkValue;
        /**
         * Static and shared by every instance, this array is handed to each serialize, namespace,
         * deserialize and copy helper below. Adding or removing a property means editing it as
         * well as the switches and getSOAPropertyInfo. Its entries run pkValue, ownerUUID,
         * leaseExpiry, dbVersion, dbOwner, dbTypeId, which is not the 0 to 5 index order.
         */
        private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[] {
  new SOAPropertyDescriptor(
    new QName("http://schemas.raldevik.com/datastore/types/lease", "pkValue"),
      "pkValue",            null,            8,                          5,                          0,                          "pkValue",                 "http://schemas.raldevik.com/datastore/types/lease"),

 new SOAPropertyDescriptor(
    new QName("http://schemas.raldevik.com/datastore/types/lease", "ownerUUID"),
      "ownerUUID",            null,            8,                          4,                          1,                          "ownerUUID",                 "http://schemas.raldevik.com/datastore/types/lease"),

 new SOAPropertyDescriptor(
    new QName("http://schemas.raldevik.com/datastore/types/lease", "leaseExpiry"),
      "leaseExpiry",            null,            4,                          3,                          1,                          "leaseExpiry",                 "http://schemas.raldevik.com/datastore/types/lease"),

 new SOAPropertyDescriptor(
    new QName("http://schemas.raldevik.com/datastore/types/lease", "dbVersion"),
      "dbVersion",            null,            3,                          2,                          0,                          "dbVersion",                 "http://schemas.raldevik.com/datastore/types/lease"),

 new SOAPropertyDescriptor(
    new QName("http://schemas.raldevik.com/datastore/types/lease", "dbOwner"),
      "dbOwner",            null,            8,                          0,                          1,                          "dbOwner",                 "http://schemas.raldevik.com/datastore/types/lease"),

 new SOAPropertyDescriptor(
    new QName("http://schemas.raldevik.com/datastore/types/lease", "dbTypeId"),
      "dbTypeId",            null,            3,                          1,                          8193,                          "dbTypeId",                 "http://schemas.raldevik.com/datastore/types/lease")
};

/**
 * Strings come back as the return value. Primitives are boxed only when boxed is true.
 * Otherwise they are written into dh.intValue or dh.longValue and the method returns null, so
 * callers must read dh.
 */
public Object getSOAProperty(int index, Class ifc,PropertyDataHolder dh,boolean boxed) {
  // Indices are only meaningful relative to the defining interface, so a request for any other ifc
  // goes to the superclass unchanged.
  if(ifc != ILeasedObject.class) { return super.getSOAProperty(index, ifc, dh,boxed); }
  switch(index) {
    case 0:
     return  getDbOwner();
     case 1:
     // For example, with dbTypeId 7 a boxed call returns Integer 7, while an unboxed call sets
     // dh.intValue to 7, breaks out of the switch and returns null.
     if (boxed) { return new Integer(getDbTypeId()) ; }
     dh.intValue = getDbTypeId();
     break;
    case 2:
     if (boxed) { return new Integer(getDbVersion()) ; }
     dh.intValue = getDbVersion();
     break;
    case 3:
     if (boxed) { return new Long(getLeaseExpiry()) ; }
     // leaseExpiry is the one long property, so it uses dh.longValue rather than dh.intValue.
     dh.longValue = getLeaseExpiry();
     break;
    case 4:
     return  getOwnerUUID();
    case 5:
     return  getPkValue();
    default:
  // Any index outside 0 to 5 for this interface is handed to Utilities.unknownProperty; if that
  // returns, the method falls through to return null.
  Utilities.unknownProperty(index, ifc);
  }
  return null;
}

/**
 * Mirror of getSOAProperty. When boxed, the boxed val is unboxed. Otherwise indices 1-3 take
 * the primitive from dh and ignore val.
 */
public void setSOAProperty(int index, Class ifc,PropertyDataHolder dh,Object val,boolean boxed) {
  // Same delegation rule as the getter: only indices of ILeasedObject are handled here.
  if(ifc != ILeasedObject.class) { super.setSOAProperty(index, ifc, dh, val, boxed); return; }
  switch(index) {
    case 0:
              // The String cast means a non-String val throws ClassCastException, while a null val
              // clears the property; cases 4 and 5 behave the same way.
              setDbOwner( (String) val);
          break;
    case 1:
     if (boxed) { setDbTypeId(Utilities.unboxIntVal(val)); break; }
     // On the unboxed path the caller must fill dh.intValue before calling, or whatever value it
     // already holds is stored.
     setDbTypeId( dh.intValue);
     break;
    case 2:
     if (boxed) { setDbVersion(Utilities.unboxIntVal(val)); break; }
     setDbVersion( dh.intValue);
     break;
    case 3:
     if (boxed) { setLeaseExpiry(Utilities.unboxLongVal(val)); break; }
     setLeaseExpiry( dh.longValue);
     break;
    case 4:
              setOwnerUUID( (String) val);
          break;
    case 5:
              setPkValue( (String) val);
          break;
    default:
  Utilities.unknownProperty(index, ifc);
  }
}

public Object getSOAPropertyAsDataClass(int index, Class ifc,PropertyDataHolder dh,boolean boxed) throws TypeNotFoundException {
  // None of the six properties is handled as a data class, so every index for ILeasedObject
  // reaches unknownProperty and, if that returns, the result is null.
  if(ifc != ILeasedObject.class) { return super.getSOAPropertyAsDataClass(index, ifc, dh,boxed); }
  switch(index) {
    default:
  Utilities.unknownProperty(index, ifc);
  }
  return null;
}

public void setSOAPropertyAsDataClass(int index, Class ifc,PropertyDataHolder dh,Object val,boolean boxed) {
  // As with the getter above, no property of this type can be set as a data class.
  if(ifc != ILeasedObject.class) { super.setSOAPropertyAsDataClass(index, ifc, dh, val, boxed); return; }
  switch(index) {
    default:
  Utilities.unknownProperty(index, ifc);
  }
}

/**
 * No index of ILeasedObject is accepted by add, so calls for this interface always reach
 * unknownProperty.
 */
public void addSOAProperty(int index, Class ifc,Object val) {
  if(ifc != ILeasedObject.class) { super.addSOAProperty(index, ifc, val); return; }
  switch(index) {
    default:
  Utilities.unknownProperty(index, ifc);
  }
}

public Element serializeFragment(Node parent, NamespaceGenerator gen, String tagNS, String tagLocal) throws SerializationException {
  // A null local tag name is passed to noGlobalElementForType with this type's schema QName before
  // the generic serializer runs; the string and Fast Infoset variants below make the same check.
  if(tagLocal == null) Utilities.noGlobalElementForType(s_schemaType);
  return Utilities.serializeFragment(this, parent, gen, tagNS, tagLocal);
  }

  public void serializeContents(Element parent,NamespaceGenerator gen) throws SerializationException {
    serializeContents(this, parent, gen);
    }

    public static void serializeContents(ILeasedObject obj, Element parent, NamespaceGenerator gen) throws SerializationException {
// The generic routine walks propDescs against obj under this namespace and the LeasedObjectVersion
// name, with ILeasedObject.class as the defining interface, the same class the index accessors
// check for.
Utilities.serializeContents(obj, parent,gen, propDescs,
                                  "http://schemas.raldevik.com/datastore/types/lease", "LeasedObjectVersion", ILeasedObject.class);
  }

public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator gen, String tagNS, String tagLocal, String rtclass) throws SerializationException {
  if(tagLocal == null) Utilities.noGlobalElementForType(s_schemaType);
  Utilities.serializeFragmentToString(this, creator, gen, tagNS, tagLocal, rtclass);
  }

  public void serializeContentsToString(XMLCreator creator,NamespaceGenerator gen) throws SerializationException {
    serializeContentsToString(this, creator,  gen);
    }

  public void serializeAttributesToString(XMLCreator creator,NamespaceGenerator gen) throws SerializationException {
    serializeAttributesToString(this, creator,  gen);
    }

  public static void serializeAttributesToString(ILeasedObject obj, XMLCreator creator,NamespaceGenerator gen) throws SerializationException {
    // The attribute and contents variants call the same routine and differ only in the leading
    // flag, true here and false in serializeContentsToString; the Fast Infoset pair below repeats
    // this split.
    Utilities.serializeContentsToString(true,obj, creator,gen, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/lease", "LeasedObjectVersion", ILeasedObject.class);
    }

    public static void serializeContentsToString(ILeasedObject obj, XMLCreator creator,NamespaceGenerator gen) throws SerializationException {
    Utilities.serializeContentsToString(false,obj, creator,gen, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/lease", "LeasedObjectVersion", ILeasedObject.class);
  }

  public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator gen, String tagNS, String tagLocal, String rtclass) throws SerializationException, IOException {
  if(tagLocal == null) Utilities.noGlobalElementForType(s_schemaType);
  Utilities.serializeFragmentToFI(this, fiss, gen, tagNS, tagLocal, rtclass);
  }

  public void serializeContentsToFI(FastInfosetSerializer fiss,NamespaceGenerator gen) throws SerializationException, IOException {
    serializeContentsToFI(this, fiss,  gen);
    }

  public void serializeAttributesToFI(FastInfosetSerializer fiss,NamespaceGenerator gen) throws SerializationException, IOException {
    serializeAttributesToFI(this, fiss,  gen);
    }

  public static void serializeAttributesToFI(ILeasedObject obj, FastInfosetSerializer fiss,NamespaceGenerator gen) throws SerializationException, IOException {
    Utilities.serializeContentsToFI(true,obj, fiss,gen, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/lease", "LeasedObjectVersion", ILeasedObject.class);
    }

    public static void serializeContentsToFI(ILeasedObject obj, FastInfosetSerializer fiss,NamespaceGenerator gen) throws SerializationException, IOException {
    Utilities.serializeContentsToFI(false, obj,fiss,gen,  propDescs,
                                        "http://schemas.raldevik.com/datastore/types/lease", "LeasedObjectVersion", ILeasedObject.class);
  }

  public void collectNamespaces(NamespaceGenerator gen) {
  collectNamespaces(this,gen);
  }
  public static void collectNamespaces(ILeasedObject obj, NamespaceGenerator gen) {
  // Namespaces are gathered from the same propDescs and namespace the serializers above use.
  Utilities.collectNamespaces(obj,gen,propDescs,"http://schemas.raldevik.com/datastore/types/lease", ILeasedObject.class);
  }

public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext ctx) throws DeserializationException {
  deserializeContents(this, deser, children, valuesMap, ctx);
  }

public static void deserializeContents(ILeasedObject obj, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext ctx) throws DeserializationException {
    // A null valuesMap is swapped for an empty map, so the datastore routine never receives null
    // for it.
    if(valuesMap == null) { valuesMap = Utilities.emptyMap(); }
DatastoreUtilities.deserializeContents(obj, deser, children, valuesMap, ctx,
                                           propDescs, "http://schemas.raldevik.com/datastore/types/lease", "LeasedObjectVersion",null, ILeasedObject.class);

    
    }

    /**
     * The method does nothing, yet clone still calls it as the last step after the fields are
     * filled.
     */
    public void deserializationComplete() throws DeserializationException {
      
      }

  public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
  // Instance clone passes 1 as the persistence-state mode, the same default as the three-argument
  // static clone, whereas dhClone passes 2.
  return clone(this, deser, valuesMap,1);
  }

  public DataClass clone(Deserializer deser, Map valuesMap, int clonePS) throws SerializationException {
  return clone(this, deser, valuesMap,clonePS);
  }

  /**
   * Order matters here. Changes are ignored while copying, so setter dhTouched calls do not mark
   * the copy. Next, the persistence state is copied from src according to clonePS. Tracking is
   * re-enabled before deserializationComplete runs.
   */
  public static ILeasedObject clone(ILeasedObject src, Deserializer deser, Map valuesMap, int clonePS) throws SerializationException {
  // Without a Deserializer the new instance comes from src itself. With one, the Deserializer
  // chooses the ILeasedObject implementation.
  ILeasedObject ret = (ILeasedObject)
    (deser == null ?Utilities.newInstance(src, valuesMap) :
                    deser.newInstance(ILeasedObject.class,valuesMap));
  ret.dhSetIgnoreChanges(true);
  ret.copyFrom(deser, valuesMap, src, clonePS);
  CommonDataHolder.dhCopyStateFrom(clonePS,ret,src);
  ret.dhSetIgnoreChanges(false);
  // Tracking is already back on at this point, so any setter called from deserializationComplete
  // would be recorded as a change.
  ret.deserializationComplete();
  return ret;
  }

  public static ILeasedObject clone(ILeasedObject src, Deserializer deser, Map valuesMap) throws SerializationException {
  return clone(src, deser, valuesMap,1);
  }

  public void copyFrom(Deserializer deser, Map valuesMap, ILeasedObject src, int clonePersistenceState) throws SerializationException {
  copyFrom(this, deser, valuesMap, src, clonePersistenceState);
  }

  public static void copyFrom(ILeasedObject x, Deserializer deser, Map valuesMap, ILeasedObject src, int clonePersistenceState) throws SerializationException {
  // Copying is driven by propDescs, the same descriptor array the serializers use, with
  // clonePersistenceState passed through unchanged.
  DatastoreUtilities.copyFrom(src,x, deser, propDescs,valuesMap, clonePersistenceState,null,ILeasedObject.class);
  }

  public DataHolderClass dhGetDataHolderClass(DataHolderFactory dataHolderFactory) {
        // The fully qualified class name is passed as a literal, so it must be updated if this
        // class is renamed or moved.
        return _cdh.dhGetDataHolderClass(dataHolderFactory, "com.raldevik.datastore.types.lease.impl.LeasedObject");
    }

    public DataHolder dhClone() throws SerializationException {
  // With no Deserializer, the copy is created through Utilities.newInstance from this object, and
  // mode 2 is used instead of the default 1.
  return clone(this,null,Utilities.emptyMap(),2);
  }

    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo propInfo) {
 // The defining class is set before the name checks, so it is already ILeasedObject.class when one
 // of the six names matches.
 propInfo.setDefiningClass(ILeasedObject.class);
 // Example: "leaseExpiry" yields index 3, the index at which getSOAProperty and setSOAProperty
 // read and write leaseExpiry.
 if (propName == "dbOwner") {
 propInfo.setIndex(0);
 return;
 }
 if (propName == "dbTypeId") {
 propInfo.setIndex(1);
 return;
 }
 if (propName == "dbVersion") {
 propInfo.setIndex(2);
 return;
 }
 if (propName == "leaseExpiry") {
 propInfo.setIndex(3);
 return;
 }
 if (propName == "ownerUUID") {
 propInfo.setIndex(4);
 return;
 }
 if (propName == "pkValue") {
 propInfo.setIndex(5);
 return;
 }
 // Names outside these six are resolved by the superclass, which receives propInfo with the
 // defining class already set.
 super.getSOAPropertyInfo(propName,propInfo);
 
 }

    /**
     * Returns the interface's shared constant, the same QName reported when a fragment is
     * serialized with no local tag name.
     */
    public QName getSchemaType() {
      return s_schemaType;
    }

 

}
