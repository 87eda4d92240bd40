/*
 * Holds the seven fields of an instance record and connects them to the generic SOA and datastore
 * machinery. Every setter calls dhTouched with the property name before storing, so change
 * tracking records each write. Properties are addressed by an index from 0 to 6, mapped from names
 * in getSOAPropertyInfo and dispatched by the switches in getSOAProperty and setSOAProperty; a
 * request whose class is not exactly IInstanceObject goes to the superclass. Serialization,
 * namespace collection, deserialization and copying all pass the propDescs table and the work
 * namespace to Utilities or DatastoreUtilities. clone creates a new instance with changes ignored,
 * copies fields and then state, and turns tracking back on before calling deserializationComplete.
 */
package com.raldevik.datastore.types.work.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.datastore.types.work.IInstanceObject;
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

public abstract class InstanceObject_Base
  extends PersistentDataClassBase
  implements IInstanceObject
{
  private String _dbOwner;
  private int _dbTypeId;
  private int _dbVersion;
  private String _instanceUUID;
  /**
   * Nested leased object; clearing it through setLease(null) also reports the previous value to
   * dhRemoved.
   */
  private ILeasedObject _lease;
  private long _workCount;
  private long _workLoad;
  
  
  /**
   * Goes through the setters, so dbTypeId and dbVersion are marked touched from construction on.
   */
  private void set__default__values() {
    setDbTypeId(0);
    setDbVersion(0);
  }
  
  /**
   * valuesMap is not read here; only the defaults are applied.
   */
  protected InstanceObject_Base(Map valuesMap) {
    set__default__values();
  }
  protected InstanceObject_Base() {
    this(Utilities.emptyMap());
  }
  
  public String getDbOwner() {
    return _dbOwner;
  }
  public void setDbOwner(String theDbOwner) {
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
  public String getInstanceUUID() {
    return _instanceUUID;
  }
  public void setInstanceUUID(String theInstanceUUID) {
    dhTouched("instanceUUID");
    _instanceUUID = theInstanceUUID;
  }
  public ILeasedObject getLease() {
    return _lease;
  }
  public void setLease(ILeasedObject theLease) {
    // Only a change from a non-null lease to null calls dhRemoved; replacing one lease with
    // another does not.
    if ((theLease == null) && (_lease != null))
      dhRemoved(_lease);
    dhTouched("lease");
    _lease = theLease;
  }
  public long getWorkCount() {
    return _workCount;
  }
  public void setWorkCount(long theWorkCount) {
    dhTouched("workCount");
    _workCount = theWorkCount;
  }
  public long getWorkLoad() {
    return _workLoad;
  }
  public void setWorkLoad(long theWorkLoad) {
    dhTouched("workLoad");
    _workLoad = theWorkLoad;
  }
  



  /**
   * The fifth constructor argument of each descriptor is the property index used by the switches
   * and by getSOAPropertyInfo, for example lease 4 and workLoad 6. The array lists them in a
   * different order from the indexes.
   */
  private static SOAPropertyDescriptor[] propDescs = {
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "lease"), "lease", ILeasedObject.class, 20, 4, 0, "lease", "http://schemas.raldevik.com/datastore/types/work"),
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "instanceUUID"), "instanceUUID", null, 8, 3, 0, "instanceUUID", "http://schemas.raldevik.com/datastore/types/work"),
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "workLoad"), "workLoad", null, 4, 6, 0, "workLoad", "http://schemas.raldevik.com/datastore/types/work"),
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "workCount"), "workCount", null, 4, 5, 0, "workCount", "http://schemas.raldevik.com/datastore/types/work"),
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "dbVersion"), "dbVersion", null, 3, 2, 1, "dbVersion", "http://schemas.raldevik.com/datastore/types/work"),
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "dbOwner"), "dbOwner", null, 8, 0, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/work"),
	 new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/work", "dbTypeId"), "dbTypeId", null, 3, 1, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/work"),
	};


  /**
   * Requests for any class other than IInstanceObject go to the superclass. For the int and long
   * fields, boxed selects the return style. When true, the value comes back boxed. When
   * false, it is written into propData.intValue or propData.longValue and the method returns null,
   * so the caller must read propData. String and lease values are always returned directly.
   */
  public Object getSOAProperty(int propIndex, Class clazz, PropertyDataHolder propData, boolean boxed)
  {
    // The Class check is by identity, so only requests made for exactly IInstanceObject use the
    // indexes below.
    if (clazz != IInstanceObject.class) {
      return super.getSOAProperty(propIndex, clazz, propData, boxed);
    }
    switch (propIndex) {
    case 3: 
      return getInstanceUUID();
    case 2: 
      if (boxed) {
        return new Integer(getDbVersion());
      }
      // Unboxed path: the value travels in propData and control breaks out to return null. For
      // example, with dbVersion 5, getSOAProperty(2, IInstanceObject.class, pd, false) leaves
      // pd.intValue at 5 and returns null.
      propData.intValue = getDbVersion();
      break;
    case 1: 
      if (boxed) {
        return new Integer(getDbTypeId());
      }
      propData.intValue = getDbTypeId();
      break;
    case 0: 
      return getDbOwner();
    case 6: 
      if (boxed) {
        return new Long(getWorkLoad());
      }
      // Long properties use propData.longValue instead of intValue, so the caller must read the
      // field that matches the property type.
      propData.longValue = getWorkLoad();
      break;
    case 5: 
      if (boxed) {
        return new Long(getWorkCount());
      }
      propData.longValue = getWorkCount();
      break;
    case 4: 
      return getLease();
    
    default:
      // If unknownProperty returns, the method falls through to return null.
      Utilities.unknownProperty(propIndex, clazz);
    }
    return null;
  }
  
  /**
   * This mirrors getSOAProperty. With boxed, propValue is unboxed; otherwise
   * propData.intValue or propData.longValue is read. Every branch goes through a setter, so the
   * property is marked touched.
   */
  public void setSOAProperty(int propIndex, Class clazz, PropertyDataHolder propData, Object propValue, boolean boxed)
  {
    if (clazz != IInstanceObject.class) {
      super.setSOAProperty(propIndex, clazz, propData, propValue, boxed);
      return;
    }
    switch (propIndex) {
    case 3: 
      // propValue must be a String or null here, or the cast throws ClassCastException.
      setInstanceUUID((String)propValue);
      break;
    case 2: 
      if (boxed) {
        // Boxed path: Utilities.unboxIntVal extracts the int from propValue; unboxed,
        // propData.intValue is read instead.
        setDbVersion(Utilities.unboxIntVal(propValue));
      } else {
        setDbVersion(propData.intValue);
      }
      break;
    case 1: 
      if (boxed) {
        setDbTypeId(Utilities.unboxIntVal(propValue));
      } else {
        setDbTypeId(propData.intValue);
      }
      break;
    case 0: 
      setDbOwner((String)propValue);
      break;
    case 6: 
      if (boxed) {
        setWorkLoad(Utilities.unboxLongVal(propValue));
      } else {
        setWorkLoad(propData.longValue);
      }
      break;
    case 5: 
      if (boxed) {
        setWorkCount(Utilities.unboxLongVal(propValue));
      } else {
        setWorkCount(propData.longValue);
      }
      break;
    case 4: 
      // Passing null here also triggers the dhRemoved notice for the lease being cleared.
      setLease((ILeasedObject)propValue);
      break;
    
    default: 
      Utilities.unknownProperty(propIndex, clazz);
    }
  }
  
  public Object getSOAPropertyAsDataClass(int propIndex, Class clazz, PropertyDataHolder propData, boolean boxed)
    throws TypeNotFoundException
  {
    if (clazz != IInstanceObject.class) {
      return super.getSOAPropertyAsDataClass(propIndex, clazz, propData, boxed);
    }
    // The switch has only a default, so every IInstanceObject index reaches unknownProperty, and
    // if that returns, null comes back.
    switch (propIndex) {
    
    default: 
      Utilities.unknownProperty(propIndex, clazz);
    }
    return null;
  }
  
  public void setSOAPropertyAsDataClass(int propIndex, Class clazz, PropertyDataHolder propData, Object propValue, boolean boxed)
  {
    if (clazz != IInstanceObject.class)
    {
      super.setSOAPropertyAsDataClass(propIndex, clazz, propData, propValue, boxed);
      return;
    }
    // As in getSOAPropertyAsDataClass, every IInstanceObject index goes to unknownProperty.
    switch (propIndex) {
    
    default: 
      Utilities.unknownProperty(propIndex, clazz);
    }
  }
  
  public void addSOAProperty(int propIndex, Class clazz, Object value)
  {
    if (clazz != IInstanceObject.class)
    {
      super.addSOAProperty(propIndex, clazz, value);
      return;
    }
    // No index is handled here either; each IInstanceObject request reaches unknownProperty.
    switch (propIndex) {
    
    default: 
      Utilities.unknownProperty(propIndex, clazz);
    }
  }
  
  public Element serializeFragment(Node parent, NamespaceGenerator nsGen, String tagUri, String tagLocal)
    throws SerializationException
  {
    // A null local name means no element name was supplied, so noGlobalElementForType is consulted
    // with this type's schema name before serializing.
    if (tagLocal == null) {
      Utilities.noGlobalElementForType(s_schemaType);
    }
    return Utilities.serializeFragment(this, parent, nsGen, tagUri, tagLocal);
  }
  
  public void serializeContents(Element element, NamespaceGenerator nsGen)
    throws SerializationException
  {
    serializeContents(this, element, nsGen);
  }
  
  /**
   * The static form serializes any IInstanceObject with this class's descriptor table, not only
   * instances of this class.
   */
  public static void serializeContents(IInstanceObject obj, Element element, NamespaceGenerator nsGen)
    throws SerializationException
  {
    Utilities.serializeContents(obj, element, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/work", "InstanceObjectVersion", IInstanceObject.class);
  }
  
  public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator nsGen, String tagUri, String tagLocal, String runtimeType)
    throws SerializationException
  {
    if (tagLocal == null) {
      Utilities.noGlobalElementForType(s_schemaType);
    }
    Utilities.serializeFragmentToString(this, creator, nsGen, tagUri, tagLocal, runtimeType);
  }
  
  public void serializeContentsToString(XMLCreator creator, NamespaceGenerator nsGen)
    throws SerializationException
  {
    serializeContentsToString(this, creator, nsGen);
  }
  
  public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator nsGen)
    throws SerializationException
  {
    serializeAttributesToString(this, creator, nsGen);
  }
  
  public static void serializeAttributesToString(IInstanceObject obj, XMLCreator creator, NamespaceGenerator nsGen)
    throws SerializationException
  {
    // The leading true is the only difference from serializeContentsToString, which passes false
    // to the same Utilities call.
    Utilities.serializeContentsToString(true, obj, creator, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/work", "InstanceObjectVersion", IInstanceObject.class);
  }
  
  public static void serializeContentsToString(IInstanceObject obj, XMLCreator creator, NamespaceGenerator nsGen)
    throws SerializationException
  {
    Utilities.serializeContentsToString(false, obj, creator, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/work", "InstanceObjectVersion", IInstanceObject.class);
  }
  
  public void serializeFragmentToFI(FastInfosetSerializer ser, NamespaceGenerator nsGen, String tagUri, String tagLocal, String runtimeType)
    throws SerializationException, IOException
  {
    // Same null-name handling as serializeFragment, applied before the Fast Infoset output.
    if (tagLocal == null) {
      Utilities.noGlobalElementForType(s_schemaType);
    }
    Utilities.serializeFragmentToFI(this, ser, nsGen, tagUri, tagLocal, runtimeType);
  }
  
  public void serializeContentsToFI(FastInfosetSerializer ser, NamespaceGenerator nsGen) throws SerializationException, IOException
  {
    serializeContentsToFI(this, ser, nsGen);
  }
  
  public void serializeAttributesToFI(FastInfosetSerializer ser, NamespaceGenerator nsGen) throws SerializationException, IOException
  {
    serializeAttributesToFI(this, ser, nsGen);
  }
  
  public static void serializeAttributesToFI(IInstanceObject obj, FastInfosetSerializer ser, NamespaceGenerator nsGen) throws SerializationException, IOException
  {
    // true here and false in serializeContentsToFI select between the two uses of one helper, as
    // in the string variants.
    Utilities.serializeContentsToFI(true, obj, ser, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/work", "InstanceObjectVersion", IInstanceObject.class);
  }
  
  public static void serializeContentsToFI(IInstanceObject obj, FastInfosetSerializer ser, NamespaceGenerator nsGen) throws SerializationException, IOException
  {
    Utilities.serializeContentsToFI(false, obj, ser, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/work", "InstanceObjectVersion", IInstanceObject.class);
  }
  
  public void collectNamespaces(NamespaceGenerator nsGen)
  {
    collectNamespaces(this, nsGen);
  }
  
  public static void collectNamespaces(IInstanceObject obj, NamespaceGenerator nsGen)
  {
    // Walks the same propDescs table as serialization, so namespaces gathered here match those the
    // serializers emit.
    Utilities.collectNamespaces(obj, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/work", IInstanceObject.class);
  }
  
  public void deserializeContents(Deserializer deser, ChildIterator iter, Map valuesMap, DeserializationContext dctx)
    throws DeserializationException
  {
    deserializeContents(this, deser, iter, valuesMap, dctx);
  }
  
  public static void deserializeContents(IInstanceObject obj, Deserializer deser, ChildIterator iter, Map valuesMap, DeserializationContext dctx)
    throws DeserializationException
  {
    // A null map is replaced by an empty one, so DatastoreUtilities never receives null.
    if (valuesMap == null) {
      valuesMap = Utilities.emptyMap();
    }
    DatastoreUtilities.deserializeContents(obj, deser, iter, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/work", "InstanceObjectVersion", null, IInstanceObject.class);
  }
  
  /**
   * Empty here; clone calls it as its last step, after tracking is turned back on.
   */
  public void deserializationComplete()
    throws DeserializationException
  {}
  
  public DataClass clone(Deserializer deser, Map valuesMap)
    throws SerializationException
  {
    // Uses persistence state 1, the same default as the three-argument static clone; dhClone
    // passes 2.
    return clone(this, deser, valuesMap, 1);
  }
  
  public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException
  {
    return clone(this, deser, valuesMap, clonePersistenceState);
  }
  
  public static IInstanceObject clone(IInstanceObject orig, Deserializer deser, Map valuesMap, int newPersistenceState)
    throws SerializationException
  {
    // Without a Deserializer, Utilities.newInstance builds the copy from the original; with one,
    // the deserializer creates an IInstanceObject instance.
    IInstanceObject newObject = (IInstanceObject)(deser == null ? Utilities.newInstance(orig, valuesMap) : deser.newInstance(IInstanceObject.class, valuesMap));
    // Changes are ignored while fields and state are copied, then turned back on before
    // deserializationComplete, so the copy does not show the copying as fresh edits.
    newObject.dhSetIgnoreChanges(true);
    newObject.copyFrom(deser, valuesMap, orig, newPersistenceState);
    // Runs after copyFrom, so the persistence state is set on the object once its fields are
    // filled.
    CommonDataHolder.dhCopyStateFrom(newPersistenceState, newObject, orig);
    newObject.dhSetIgnoreChanges(false);
    newObject.deserializationComplete();
    return newObject;
  }
  
  public static IInstanceObject clone(IInstanceObject orig, Deserializer deser, Map valuesMap)
    throws SerializationException
  {
    return clone(orig, deser, valuesMap, 1);
  }
  
  public void copyFrom(Deserializer deser, Map valuesMap, IInstanceObject src, int newPersistenceState)
    throws SerializationException
  {
    copyFrom(this, deser, valuesMap, src, newPersistenceState);
  }
  
  public static void copyFrom(IInstanceObject obj, Deserializer deser, Map valuesMap, IInstanceObject src, int newPersistenceState)
    throws SerializationException
  {
    // DatastoreUtilities.copyFrom takes the source before the target, the reverse of this method's
    // obj and src order.
    DatastoreUtilities.copyFrom(src, obj, deser, propDescs, valuesMap, newPersistenceState, null, IInstanceObject.class);
  }
  
  public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
  {
    // Keyed by the name of the concrete InstanceObject class rather than this abstract base.
    return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.work.impl.InstanceObject");
  }
  
  public DataHolder dhClone()
    throws SerializationException
  {
    // No deserializer, an empty values map and persistence state 2, unlike clone's default of 1.
    return clone(this, null, Utilities.emptyMap(), 2);
  }
  
  protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info) {
    // Set before the name is matched, including for names that are then passed to the superclass.
    info.setDefiningClass(IInstanceObject.class);
    // Maps each property name to its switch index, for example workCount to 5. Any other name goes
    // to the superclass.
    if (propName == "dbOwner") {
      info.setIndex(0);
    } else if (propName == "dbTypeId") {
      info.setIndex(1);
    } else if (propName == "dbVersion") {
      info.setIndex(2);
    } else if (propName == "instanceUUID") {
      info.setIndex(3);
    } else if (propName == "lease") {
      info.setIndex(4);
    } else if (propName == "workCount") {
      info.setIndex(5);
    } else if (propName == "workLoad") {
      info.setIndex(6);
    } else {
      super.getSOAPropertyInfo(propName, info);
    }
  }
  
  public QName getSchemaType()
  {
    // The same schema type is passed to noGlobalElementForType when a fragment has no element
    // name.
    return s_schemaType;
  }
}
