/*
 * Holds a service usage record of twelve properties (ten strings and two ints) and exposes them in
 * two ways: through typed getters and setters, and through an index-based property protocol used
 * by the shared SOA utilities. Each setter passes its property name to dhTouched before storing
 * the value. The index order 0 to 11 is alphabetical by property name and is shared by
 * getSOAProperty, setSOAProperty and getSOAPropertyInfo. The descriptor table propDescs drives
 * XML, string and Fast Infoset serialization, namespace collection, deserialization and copying.
 * Instance methods forward to static versions that take an IServiceUsage. clone builds a new
 * instance, copies into it under dhSetIgnoreChanges(true), then calls deserializationComplete.
 */
package com.raldevik.datastore.types.configuration.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.configuration.IServiceUsage;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyInfo;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.XMLCreator;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceUsage extends PersistentDataClassBase implements IServiceUsage {

  /**
   * Backing fields for the twelve properties. Within this class each field is assigned only by its
   * own setter, so every write goes through dhTouched. The String fields start as null, and the
   * two int fields are set to 0 by set__default__values.
   */
  private String _connectionInfo;
  private String _dbOwner;
  private int _dbTypeId;
  private int _dbVersion;

  private String _id;

  private String _lastOpened;

  private String _replicateId;

  private String _resourceName;

  private String _serviceId;

  private String _serviceName;

  private String _serviceType;

  private String _serviceVersion;



  /**
   * Sets the two int properties through their setters rather than by field assignment, so
   * dhTouched is called for dbTypeId and dbVersion on every construction.
   */
  private void set__default__values() {
    setDbTypeId(0);
    setDbVersion(0);
  }
  
  /**
   * valuesMap is not read here; the only work is applying the int defaults. The no-argument
   * constructor passes Utilities.emptyMap().
   */
  public ServiceUsage(Map valuesMap) {
    set__default__values();
  }
  
  public ServiceUsage() {
    this(Utilities.emptyMap());
  }
 
  public String getConnectionInfo() {
    return _connectionInfo;
  }
  
  public void setConnectionInfo(String theConnectionInfo) {
    // dhTouched runs before the assignment, using the same name string that propDescs and
    // getSOAPropertyInfo use for this property. Every setter below follows the same pattern with
    // its own name.
    dhTouched("connectionInfo");
    _connectionInfo = theConnectionInfo;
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
 
  public String getId() {
    return _id;
  }
  
  public void setId(String theId) {
    dhTouched("id");
    _id = theId;
  }
 
  public String getLastOpened() {
    return _lastOpened;
  }
  
  public void setLastOpened(String theLastOpened) {
    dhTouched("lastOpened");
    _lastOpened = theLastOpened;
  }
 
  public String getReplicateId() {
    return _replicateId;
  }
  
  public void setReplicateId(String theReplicateId) {
    dhTouched("replicateId");
    _replicateId = theReplicateId;
  }
 
  public String getResourceName() {
    return _resourceName;
  }
  
  public void setResourceName(String theResourceName) {
    dhTouched("resourceName");
    _resourceName = theResourceName;
  }
 
  public String getServiceId() {
    return _serviceId;
  }
  
  public void setServiceId(String theServiceId) {
    dhTouched("serviceId");
    _serviceId = theServiceId;
  }
 
  public String getServiceName() {
    return _serviceName;
  }
  
  public void setServiceName(String theServiceName) {
    dhTouched("serviceName");
    _serviceName = theServiceName;
  }
 
  public String getServiceType() {
    return _serviceType;
  }
  
  public void setServiceType(String theServiceType) {
    dhTouched("serviceType");
    _serviceType = theServiceType;
  }
 
  public String getServiceVersion() {
    return _serviceVersion;
  }
  
  public void setServiceVersion(String theServiceVersion) {
    dhTouched("serviceVersion");
    _serviceVersion = theServiceVersion;
  }
 

  /**
   * Index-based read used by the shared utilities. Indices are local to the defining class, so any
   * cls other than IServiceUsage is handed to the superclass with its own numbering. Example:
   * index 8 with IServiceUsage.class returns getServiceId(), the same index that propDescs and
   * getSOAPropertyInfo give to serviceId.
   */
  public Object getSOAProperty(int index, Class cls, PropertyDataHolder propDH, boolean boxed) {
    if (cls != IServiceUsage.class) {
      return super.getSOAProperty(index, cls, propDH, boxed);
    }
    Object result;
    switch (index) {
      case 0: 
        result = getConnectionInfo();
        break;
      case 1: 
        result = getDbOwner();
        break;
      // For the int properties the value is boxed only when boxed is true. Otherwise it is
      // written to propDH.intValue and null is returned, so callers must read propDH and not the
      // result. Case 3 works the same way.
      case 2: 
        if (boxed) {
          result = new Integer(getDbTypeId());
        } else {
          propDH.intValue = getDbTypeId();
          result = null;
        }
        break;
      case 3: 
        if (boxed) {
          result = new Integer(getDbVersion());
        } else {
          propDH.intValue = getDbVersion();
          result = null;
        }
        break;
      case 4: 
        result = getId();
        break;
      case 5: 
        result = getLastOpened();
        break;
      case 6: 
        result = getReplicateId();
        break;
      case 7: 
        result = getResourceName();
        break;
      case 8: 
        result = getServiceId();
        break;
      case 9: 
        result = getServiceName();
        break;
      case 10: 
        result = getServiceType();
        break;
      case 11: 
        result = getServiceVersion();
        break;
      // Indices outside 0 to 11 are reported through Utilities.unknownProperty; if that call
      // returns, the result is null.
      default:
        Utilities.unknownProperty(index, cls);
        result = null;
        break;
    }
    return result;
  }

  /**
   * The String cases cast theValue, so a non-String value throws ClassCastException, while null is
   * stored as null. For the int cases with boxed false, theValue is ignored and
   * propDH.intValue is used.
   */
  public void setSOAProperty(int index, Class cls, PropertyDataHolder propDH, Object theValue, boolean boxed) {
    // Returns right after delegating, because an inherited property's index only means something
    // to the superclass and could collide with this class's 0 to 11.
    if (cls != IServiceUsage.class) {
      super.setSOAProperty(index, cls, propDH, theValue, boxed);
      return;
    }
    switch (index) {
      case 0: 
        setConnectionInfo((String)theValue);
        break;
      case 1: 
        setDbOwner((String)theValue);
        break;
      case 2: 
        if (boxed) {
          // Boxed writes convert theValue with Utilities.unboxIntVal, while unboxed writes read
          // propDH.intValue. This mirrors how getSOAProperty hands back the int values.
          setDbTypeId(Utilities.unboxIntVal(theValue));
        } else {
          setDbTypeId(propDH.intValue);
        }
        break;
      case 3: 
        if (boxed) {
          setDbVersion(Utilities.unboxIntVal(theValue));
        } else {
          setDbVersion(propDH.intValue);
        }
        break;
      case 4: 
        setId((String)theValue);
        break;
      case 5: 
        setLastOpened((String)theValue);
        break;
      case 6: 
        setReplicateId((String)theValue);
        break;
      case 7: 
        setResourceName((String)theValue);
        break;
      case 8: 
        setServiceId((String)theValue);
        break;
      case 9: 
        setServiceName((String)theValue);
        break;
      case 10: 
        setServiceType((String)theValue);
        break;
      case 11: 
        setServiceVersion((String)theValue);
        break;
      default:
        Utilities.unknownProperty(index, cls);
        break;
    }
  }

  /**
   * No property of this type is handled as a data class: the switch has only a default branch, so
   * every IServiceUsage index reaches Utilities.unknownProperty. Only other classes' indices reach
   * the superclass.
   */
  public Object getSOAPropertyAsDataClass(int index, Class cls, PropertyDataHolder propDH, boolean boxed)
       throws TypeNotFoundException
  {
    if (cls != IServiceUsage.class) {
      return super.getSOAPropertyAsDataClass(index, cls, propDH, boxed);
    }
    Object result;
    switch (index) {
      default:
        Utilities.unknownProperty(index, cls);
        result = null;
        break;
    }
    return result;
  }

  /**
   * Same shape as getSOAPropertyAsDataClass: any IServiceUsage index is reported as unknown, and
   * other classes go to the superclass.
   */
  public void setSOAPropertyAsDataClass(int index, Class cls, PropertyDataHolder propDH, Object theValue, boolean boxed)
  {
    if (cls != IServiceUsage.class) {
      super.setSOAPropertyAsDataClass(index, cls, propDH, theValue, boxed);
      return;
    }
    switch (index) {
      default:
        Utilities.unknownProperty(index, cls);
        break;
    }
  }

  /**
   * The switch has only a default branch, so adding a value to any IServiceUsage property index is
   * reported through Utilities.unknownProperty.
   */
  public void addSOAProperty(int index, Class cls, Object theValue) {
    if (cls != IServiceUsage.class) {
      super.addSOAProperty(index, cls, theValue);
      return;
    }
    switch (index) {
      default:
        Utilities.unknownProperty(index, cls);
        break;
    }
  }

  /**
   * Descriptor table read by the serializers, deserializer, namespace collector and copy routine
   * in this class. Entries are not in index order. The fifth constructor argument of each entry
   * equals the index getSOAProperty and setSOAProperty use for that name; for example, dbTypeId is
   * listed last with 2. The fourth argument is 8 for the String properties and 3 for the two int
   * ones. Adding or renaming a property means keeping this table, both switches and
   * getSOAPropertyInfo in step.
   */
  private static com.raldevik.util.soa.utils.SOAPropertyDescriptor[] propDescs = new com.raldevik.util.soa.utils.SOAPropertyDescriptor[]
    { new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
      new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "id"),
      "id",
      null,
      8, 
      4, 
      0,
      "id",
       "http://schemas.raldevik.com/datastore/types/configuration"),
      new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
        new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "serviceId"),
        "serviceId",
        null,
        8, 
        8, 
        1,
        "serviceId",
         "http://schemas.raldevik.com/datastore/types/configuration"),
        new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
          new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "replicateId"),
          "replicateId",
          null,
          8, 
          6, 
          1,
          "replicateId",
           "http://schemas.raldevik.com/datastore/types/configuration"),
          new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
            new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "serviceType"),
            "serviceType",
            null,
            8, 
            10, 
            0,
            "serviceType",
             "http://schemas.raldevik.com/datastore/types/configuration"),
            new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
              new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "serviceVersion"),
              "serviceVersion",
              null,
              8, 
              11, 
              0,
              "serviceVersion",
               "http://schemas.raldevik.com/datastore/types/configuration"),
              new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "serviceName"),
                "serviceName",
                null,
                8, 
                9, 
                0,
                "serviceName",
                 "http://schemas.raldevik.com/datastore/types/configuration"),
                new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                  new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "resourceName"),
                  "resourceName",
                  null,
                  8, 
                  7, 
                  1,
                  "resourceName",
                   "http://schemas.raldevik.com/datastore/types/configuration"),
                  new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                    new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "lastOpened"),
                    "lastOpened",
                    null,
                    8, 
                    5, 
                    0,
                    "lastOpened",
                     "http://schemas.raldevik.com/datastore/types/configuration"),
                    new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                      new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "connectionInfo"),
                      "connectionInfo",
                      null,
                      8, 
                      0, 
                      0,
                      "connectionInfo",
                       "http://schemas.raldevik.com/datastore/types/configuration"),
                      new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                        new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "dbVersion"),
                        "dbVersion",
                        null,
                        3, 
                        3, 
                        0,
                        "dbVersion",
                         "http://schemas.raldevik.com/datastore/types/configuration"),
                        new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                          new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "dbOwner"),
                          "dbOwner",
                          null,
                          8, 
                          1, 
                          1,
                          "dbOwner",
                           "http://schemas.raldevik.com/datastore/types/configuration"),
                          new com.raldevik.util.soa.utils.SOAPropertyDescriptor(
                            new com.raldevik.util.xml.QName ("http://schemas.raldevik.com/datastore/types/configuration", "dbTypeId"),
                            "dbTypeId",
                            null,
                            3, 
                            2, 
                            8193,
                            "dbTypeId",
                             "http://schemas.raldevik.com/datastore/types/configuration"),
 };




  /**
   * A null tagName is reported via Utilities.noGlobalElementForType with this type's schema name.
   * Then the shared Utilities.serializeFragment builds the element under parent.
   */
  public Element serializeFragment(Node parent, NamespaceGenerator ngen, String tagURI, String tagName)
    throws SerializationException
  {
    if (tagName == null) {
      Utilities.noGlobalElementForType(IServiceUsage.s_schemaType);
    }
    return Utilities.serializeFragment(this, parent, ngen, tagURI, tagName);
  }

  public void serializeContents(Element parent, NamespaceGenerator ngen)
    throws SerializationException
  {
    serializeContents(this, parent, ngen);
  }

  /**
   * Static so that any IServiceUsage object can be written with this class's propDescs. The
   * configuration namespace and ServiceUsageVersion are passed along with the table.
   */
  public static void serializeContents(IServiceUsage obj, Element parent, NamespaceGenerator ngen)
    throws SerializationException
  {
    Utilities.serializeContents(obj, parent, ngen, propDescs, 
      "http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsageVersion", 
      IServiceUsage.class);
  }

  /**
   * Same null-tag check as serializeFragment; runtimeType is passed through unchanged to the
   * string serializer.
   */
  public void serializeFragmentToString(XMLCreator xmlc, NamespaceGenerator ngen, String tagURI, String tagName, String runtimeType)
    throws SerializationException
  {
    if (tagName == null) {
      Utilities.noGlobalElementForType(IServiceUsage.s_schemaType);
    }
    Utilities.serializeFragmentToString(this, xmlc, ngen, tagURI, tagName, runtimeType);
  }

  public void serializeContentsToString(XMLCreator xmlc, NamespaceGenerator ngen)
    throws SerializationException
  {
    serializeContentsToString(this, xmlc, ngen);
  }

  public void serializeAttributesToString(XMLCreator xmlc, NamespaceGenerator ngen)
    throws SerializationException
  {
    serializeAttributesToString(this, xmlc, ngen);
  }
  
  /**
   * Differs from serializeContentsToString only in the leading true flag given to
   * Utilities.serializeContentsToString. The Fast Infoset methods below form the same pair.
   */
  public static void serializeAttributesToString(IServiceUsage obj, XMLCreator xmlc,
                                    NamespaceGenerator ngen)
    throws SerializationException
  {
    Utilities.serializeContentsToString(true, obj, xmlc, ngen, propDescs, 
      "http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsageVersion", 
      IServiceUsage.class);
  }


  public static void serializeContentsToString(IServiceUsage obj, XMLCreator xmlc,
                                    NamespaceGenerator ngen)
    throws SerializationException
  {
    Utilities.serializeContentsToString(false, obj, xmlc, ngen, propDescs, 
      "http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsageVersion", 
      IServiceUsage.class);
  }

  /**
   * Same null-tag check as the DOM and string variants, then delegates to
   * Utilities.serializeFragmentToFI. It can also throw IOException from the serializer.
   */
  public void serializeFragmentToFI(FastInfosetSerializer ser, NamespaceGenerator ngen, String tagURI, String tagName, String runtimeType)
    throws SerializationException, java.io.IOException
  {
    if (tagName == null) {
      Utilities.noGlobalElementForType(IServiceUsage.s_schemaType);
    }
    Utilities.serializeFragmentToFI(this, ser, ngen, tagURI, tagName, runtimeType);
  }

  public void serializeContentsToFI(FastInfosetSerializer ser, NamespaceGenerator ngen)
    throws SerializationException, java.io.IOException
  {
    serializeContentsToFI(this, ser, ngen);
  }

  public void serializeAttributesToFI(FastInfosetSerializer ser, NamespaceGenerator ngen)
    throws SerializationException, java.io.IOException
  {
    serializeAttributesToFI(this, ser, ngen);
  }
  
  /**
   * Passes true where serializeContentsToFI passes false; otherwise the two calls are identical.
   */
  public static void serializeAttributesToFI(IServiceUsage obj, FastInfosetSerializer ser,
                                    NamespaceGenerator ngen)
    throws SerializationException, java.io.IOException
  {
    Utilities.serializeContentsToFI(true, obj, ser, ngen, propDescs, 
      "http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsageVersion", 
      IServiceUsage.class);
  }


  public static void serializeContentsToFI(IServiceUsage obj, FastInfosetSerializer ser,
                                    NamespaceGenerator ngen)
    throws SerializationException, java.io.IOException
  {
    Utilities.serializeContentsToFI(false, obj, ser, ngen, propDescs, 
      "http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsageVersion", 
      IServiceUsage.class);
  }


  public void collectNamespaces(NamespaceGenerator ngen)
  {
    collectNamespaces(this, ngen);
  }

  /**
   * Uses the same propDescs and namespace as serialization, so namespace collection walks the same
   * property list that gets written.
   */
  public static void collectNamespaces(IServiceUsage obj, NamespaceGenerator ngen)
  {
    Utilities.collectNamespaces(obj, ngen, propDescs,
      "http://schemas.raldevik.com/datastore/types/configuration", 
       IServiceUsage.class);
  }


  public void deserializeContents(Deserializer des, ChildIterator childIter,
                             Map valuesMap, DeserializationContext dctx)
    throws DeserializationException
  {
    deserializeContents(this, des, childIter, valuesMap, dctx);
  }

  /**
   * A null valuesMap is replaced with an empty map before DatastoreUtilities.deserializeContents
   * fills obj from childIter, using propDescs and the ServiceUsageVersion name.
   */
  public static void deserializeContents(IServiceUsage obj, Deserializer des, ChildIterator childIter,
                             Map valuesMap, DeserializationContext dctx)
    throws DeserializationException
  {
    if (valuesMap == null) {
      valuesMap = Utilities.emptyMap();
    }
    DatastoreUtilities.deserializeContents(obj, des, childIter, valuesMap, dctx,
      propDescs,
      "http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsageVersion",
      null, IServiceUsage.class);
  }

  /**
   * Empty hook. clone calls it last, after the property copy and the state transfer.
   */
  public void deserializationComplete()
    throws DeserializationException
  {
  }

  /**
   * Uses persistence state 1; dhClone uses 2.
   */
  public DataClass clone(Deserializer deser, Map valuesMap)
    throws SerializationException
  {
    return clone(this, deser, valuesMap, 1);
  }

  public DataClass clone(Deserializer deser, Map valuesMap, int persistenceState)
    throws SerializationException
  {
    return clone(this, deser, valuesMap, persistenceState);
  }

  /**
   * Without a Deserializer the new object comes from Utilities.newInstance(obj, valuesMap);
   * otherwise it comes from deser.newInstance for IServiceUsage.class.
   */
  public static IServiceUsage clone(IServiceUsage obj, Deserializer deser, Map valuesMap,
                     int persistenceState)
    throws SerializationException
  {
    IServiceUsage newObj = (IServiceUsage)((deser == null) ? Utilities.newInstance(obj, valuesMap) :
                               deser.newInstance(IServiceUsage.class, valuesMap));
    // Order matters here. Changes are ignored while copyFrom fills the properties and
    // CommonDataHolder.dhCopyStateFrom transfers the state for persistenceState. Only after that
    // is ignoring switched off and deserializationComplete called.
    newObj.dhSetIgnoreChanges(true);
    newObj.copyFrom(deser, valuesMap, obj, persistenceState);
    CommonDataHolder.dhCopyStateFrom(persistenceState, newObj, obj);
    newObj.dhSetIgnoreChanges(false);
    newObj.deserializationComplete();
    return newObj;
  }

  public static IServiceUsage clone(IServiceUsage obj, Deserializer deser, Map valuesMap)
    throws SerializationException
  {
    // Defaults to persistence state 1, matching the instance clone(deser, valuesMap).
    return clone(obj, deser, valuesMap, 1);
  }


  public void copyFrom(Deserializer deser, Map valuesMap, IServiceUsage srcObj,
                       int persistenceState)
    throws SerializationException
  {
    copyFrom(this, deser, valuesMap, srcObj, persistenceState);
  }
  
  /**
   * Copying is driven by propDescs inside DatastoreUtilities.copyFrom, with persistenceState and
   * valuesMap passed through. The instance overload copies into this.
   */
  public static void copyFrom(IServiceUsage obj, Deserializer deser, Map valuesMap,
                              IServiceUsage srcObj, int persistenceState)
    throws SerializationException
  {
    DatastoreUtilities.copyFrom(srcObj, obj, deser, propDescs, valuesMap, 
                                persistenceState, null, IServiceUsage.class);
  }
  
  /**
   * The class name is passed as a string literal, so moving or renaming this class means updating
   * it here too.
   */
  public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
    return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.configuration.impl.ServiceUsage");
  }

  /**
   * Clones with no Deserializer, an empty attribute map and persistence state 2, not the default 1
   * used by clone(deser, valuesMap).
   */
  public DataHolder dhClone() throws SerializationException {
    return clone(this, null, Utilities.emptyMap(), 2);
  }


  /**
   * Maps a property name to its index, the inverse of the switches above. The defining class is
   * set to IServiceUsage before any check. Names are compared with ==, so a match needs the same
   * String instance as the literal, such as an interned name. Any other name falls through to the
   * superclass lookup, for example "dbOwner" gives 1 only when interned.
   */
  protected void getSOAPropertyInfo(String propName, SOAPropertyInfo propInfo) {
    propInfo.setDefiningClass(IServiceUsage.class);
    if (propName == "connectionInfo") {
      propInfo.setIndex(0);
      return;
    }
    if (propName == "dbOwner") {
      propInfo.setIndex(1);
      return;
    }
    if (propName == "dbTypeId") {
      propInfo.setIndex(2);
      return;
    }
    if (propName == "dbVersion") {
      propInfo.setIndex(3);
      return;
    }
    if (propName == "id") {
      propInfo.setIndex(4);
      return;
    }
    if (propName == "lastOpened") {
      propInfo.setIndex(5);
      return;
    }
    if (propName == "replicateId") {
      propInfo.setIndex(6);
      return;
    }
    if (propName == "resourceName") {
      propInfo.setIndex(7);
      return;
    }
    if (propName == "serviceId") {
      propInfo.setIndex(8);
      return;
    }
    if (propName == "serviceName") {
      propInfo.setIndex(9);
      return;
    }
    if (propName == "serviceType") {
      propInfo.setIndex(10);
      return;
    }
    if (propName == "serviceVersion") {
      propInfo.setIndex(11);
      return;
    }
    super.getSOAPropertyInfo(propName, propInfo);
  }

  /**
   * Returns the same schema name that noGlobalElementForType reports for a null tag.
   */
  public com.raldevik.util.xml.QName getSchemaType() {
    return IServiceUsage.s_schemaType;
  }
}
