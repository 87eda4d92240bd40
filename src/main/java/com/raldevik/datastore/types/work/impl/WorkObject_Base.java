/*
 * Holds the state of a work object: a lease link, a work UUID, a type, a load and a count, plus
 * the base-class fields dbOwner, dbTypeId and dbVersion. Each setter reports the property name
 * through dhTouched before it stores the value. Generic code reads and writes these fields by
 * index 0–7 through getSOAProperty and setSOAProperty, and getSOAPropertyInfo maps property names
 * to those same indices. The static propDescs table drives DOM, string and Fast Infoset
 * serialization, deserialization, namespace collection and copying through Utilities and
 * DatastoreUtilities. Cloning turns change tracking off while it copies, then turns it back on and
 * calls deserializationComplete. Any property whose defining class is not IWorkObject is passed on
 * to PersistentDataClassBase.
 */
package com.raldevik.datastore.types.work.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.datastore.types.work.IWorkObject;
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
 * Implements IWorkObject on top of PersistentDataClassBase. Every IWorkObject property is stored
 * in a private field of this class, and calls naming any other defining class go to the
 * superclass.
 */
@SuppressWarnings("unchecked")
public abstract class WorkObject_Base extends PersistentDataClassBase implements IWorkObject
{





  /********************* Navigation Properties ****************************************************/

  private ILeasedObject _lease;

  /** Returns the 'lease' property. **/
  public ILeasedObject getLease()
  {
    return _lease;
  }

  /** Sets 'lease' property.  **/
  public void setLease(ILeasedObject theLease)
  {
    // dhRemoved is called only when a non-null lease is cleared to null. If one lease replaces
    // another, the old one is not reported as removed, and clearing an already-null lease does
    // nothing extra.
    if (theLease == null && _lease != null)
      dhRemoved(_lease);
    // The property is marked touched before the field changes, and it is marked even when the new
    // lease is the same object as the old one.
    dhTouched("lease");
    _lease = theLease;
  }


  /********************* Data Properties **********************************************************/

  private String _workUUID;

  /** Returns the 'workUUID' property. **/
  public String getWorkUUID()
  {
    return _workUUID;
  }

  /** Sets 'workUUID' property. **/
  public void setWorkUUID(String theWorkUUID)
  {
    // Like every setter here, this marks the property touched whether or not the value actually
    // changes, so calling it with the current value still counts as a change.
    dhTouched("workUUID");
    _workUUID = theWorkUUID;
  }

  private String _type;

  /** Returns the 'type' property. **/
  public String getType()
  {
    return _type;
  }

  /** Sets 'type' property. **/
  public void setType(String theType)
  {
    dhTouched("type");
    _type = theType;
  }

  /**
   * Primitive long, so it starts at 0 and can never be null. Through the SOA accessors it travels
   * either boxed as a Long or unboxed in pdh.longValue.
   */
  private long _workLoad;

  /** Returns the 'workLoad' property. **/
  public long getWorkLoad()
  {
    return _workLoad;
  }

  /** Sets 'workLoad' property. **/
  public void setWorkLoad(long theWorkLoad)
  {
    dhTouched("workLoad");
    _workLoad = theWorkLoad;
  }

  private long _workCount;

  /** Returns the 'workCount' property. **/
  public long getWorkCount()
  {
    return _workCount;
  }

  /** Sets 'workCount' property. **/
  public void setWorkCount(long theWorkCount)
  {
    dhTouched("workCount");
    _workCount = theWorkCount;
  }


  /********************* Base class Properties ****************************************************/

  private String _dbOwner;

  /** Returns the 'dbOwner' property. **/
  public String getDbOwner()
  {
    return _dbOwner;
  }

  /** Sets 'dbOwner' property. **/
  public void setDbOwner(String theDbOwner)
  {
    dhTouched("dbOwner");
    _dbOwner = theDbOwner;
  }

  /**
   * Always starts at 0 here: set__default__values sets it through its setter during construction.
   */
  private int _dbTypeId;

  /** Returns the 'dbTypeId' property. **/
  public int getDbTypeId()
  {
    return _dbTypeId;
  }

  /** Sets 'dbTypeId' property. **/
  public void setDbTypeId(int theDbTypeId)
  {
    dhTouched("dbTypeId");
    _dbTypeId = theDbTypeId;
  }

  private int _dbVersion;

  /** Returns the 'dbVersion' property. **/
  public int getDbVersion()
  {
    return _dbVersion;
  }

  /** Sets 'dbVersion' property. **/
  public void setDbVersion(int theDbVersion)
  {
    dhTouched("dbVersion");
    _dbVersion = theDbVersion;
  }


  /********************* Property Initialization **************************************************/

  private void set__default__values()
  {
    // The defaults go through the setters instead of plain assignments. As a result, a new
    // instance already has dbTypeId and dbVersion marked touched, even though both fields would be
    // 0 anyway.
    setDbTypeId(0);
    setDbVersion(0);
  }


  /********************* Constructors *************************************************************/

  protected WorkObject_Base(Map valuesMap)
  {
    // Both constructors end up here, so default values are applied to every instance before the
    // constructor returns.
    set__default__values();
  }

  protected WorkObject_Base()
  {
    // The no-argument form passes an empty map from Utilities.emptyMap() to the map constructor.
    this(Utilities.emptyMap());
  }




  /********************* SOA Properties ***********************************************************/

  public Object getSOAProperty(int propertyIndex, Class definer, PropertyDataHolder pdh, boolean boxed)
  {
    // Stays null when the value is written to pdh instead. For example, index 5 with boxed false
    // copies workCount into pdh.longValue and returns null, while boxed true returns a new Long
    // holding it.
    Object rtn = null;
    if (definer == IWorkObject.class)
    {
      // These indices must match the ones assigned in getSOAPropertyInfo and the index argument in
      // each propDescs entry. If any of the three drifts apart, a name will read or write the
      // wrong field.
      switch (propertyIndex)
      {
      case 0: // dbOwner
        rtn = getDbOwner();
        break;
      case 1: // dbTypeId
        if (boxed)
          rtn = new Integer(getDbTypeId());
        else
          pdh.intValue = getDbTypeId();
        break;
      case 2: // dbVersion
        if (boxed)
          rtn = new Integer(getDbVersion());
        else
          pdh.intValue = getDbVersion();
        break;
      case 3: // lease
        rtn = getLease();
        break;
      case 4: // type
        rtn = getType();
        break;
      case 5: // workCount
        if (boxed)
          rtn = new Long(getWorkCount());
        else
          pdh.longValue = getWorkCount();
        break;
      case 6: // workLoad
        if (boxed)
          rtn = new Long(getWorkLoad());
        else
          pdh.longValue = getWorkLoad();
        break;
      case 7: // workUUID
        rtn = getWorkUUID();
        break;
      default:
        // Utilities.unknownProperty handles any index outside 0–7. If that call returns normally,
        // rtn is still null when the method returns.
        Utilities.unknownProperty(propertyIndex, definer);
        break;
      }
    }
    else
    {
      // Properties whose defining class is not IWorkObject, including any declared by
      // PersistentDataClassBase, are resolved by the superclass.
      rtn = super.getSOAProperty(propertyIndex, definer, pdh, boxed);
    }
    return rtn;
  }

  /**
   * Mirrors getSOAProperty. When boxed is true the value comes from value and is unboxed through
   * Utilities. When boxed is false it is read from pdh.intValue or pdh.longValue, and value is
   * ignored for those indices.
   */
  public void setSOAProperty(int propertyIndex, Class definer, PropertyDataHolder pdh, Object value, boolean boxed)
  {
    if (definer == IWorkObject.class)
    {
      switch (propertyIndex)
      {
      case 0: // dbOwner
        // Object-typed properties are cast directly, so a value of the wrong type throws
        // ClassCastException before the setter runs.
        setDbOwner((String) value);
        break;
      case 1: // dbTypeId
        if (boxed)
          setDbTypeId(Utilities.unboxIntVal(value));
        else
          setDbTypeId(pdh.intValue);
        break;
      case 2: // dbVersion
        if (boxed)
          setDbVersion(Utilities.unboxIntVal(value));
        else
          setDbVersion(pdh.intValue);
        break;
      case 3: // lease
        // Passing null here goes through setLease, so a lease that was set before is reported
        // through dhRemoved.
        setLease((ILeasedObject) value);
        break;
      case 4: // type
        setType((String) value);
        break;
      case 5: // workCount
        if (boxed)
          setWorkCount(Utilities.unboxLongVal(value));
        else
          setWorkCount(pdh.longValue);
        break;
      case 6: // workLoad
        if (boxed)
          setWorkLoad(Utilities.unboxLongVal(value));
        else
          setWorkLoad(pdh.longValue);
        break;
      case 7: // workUUID
        setWorkUUID((String) value);
        break;
      default:
        Utilities.unknownProperty(propertyIndex, definer);
        break;
      }
    }
    else
    {
      super.setSOAProperty(propertyIndex, definer, pdh, value, boxed);
    }
  }

  public Object getSOAPropertyAsDataClass(int propertyIndex, Class definer, PropertyDataHolder pdh, boolean boxed)
      throws TypeNotFoundException
  {
    // IWorkObject has no property with a data-class form, so every index with this definer falls
    // to unknownProperty. Only other definers can produce a result.
    Object rtn = null;
    if (definer == IWorkObject.class)
    {
      switch (propertyIndex)
      {
      default:
        Utilities.unknownProperty(propertyIndex, definer);
        break;
      }
    }
    else
    {
      rtn = super.getSOAPropertyAsDataClass(propertyIndex, definer, pdh, boxed);
    }
    return rtn;
  }

  public void setSOAPropertyAsDataClass(int propertyIndex, Class definer, PropertyDataHolder pdh, Object value, boolean boxed)
  {
    if (definer == IWorkObject.class)
    {
      // No IWorkObject property can be set in data-class form, so every index for this definer is
      // treated as unknown.
      switch (propertyIndex)
      {
      default:
        Utilities.unknownProperty(propertyIndex, definer);
        break;
      }
    }
    else
    {
      super.setSOAPropertyAsDataClass(propertyIndex, definer, pdh, value, boxed);
    }
  }

  public void addSOAProperty(int propertyIndex, Class definer, Object value)
  {
    if (definer == IWorkObject.class)
    {
      // No IWorkObject property accepts added values, so each index for this definer is treated as
      // unknown. Other definers go to the superclass.
      switch (propertyIndex)
      {
      default:
        Utilities.unknownProperty(propertyIndex, definer);
        break;
      }
    }
    else
    {
      super.addSOAProperty(propertyIndex, definer, value);
    }
  }


  /********************* SOA Serialization (Element Nodes) ****************************************/

  public Element serializeFragment(Node parent, NamespaceGenerator namespaces,
      String nsURI, String tagLocal) throws SerializationException
  {
    // Fragment only, no xsi:type attribute
    if (tagLocal == null)
      Utilities.noGlobalElementForType(IWorkObject.s_schemaType);
    // A null tagLocal is first passed to Utilities.noGlobalElementForType with the IWorkObject
    // schema type, because there is no element name to write. If that call returns, writing goes
    // ahead with the same arguments.
    return Utilities.serializeFragment(this, parent, namespaces, nsURI, tagLocal);
  }

  /** Serialization without type or tag.  See serializeFragment(). **/
  public void serializeContents(Element element, NamespaceGenerator namespaces)
      throws SerializationException
  {
    // The instance form hands off to the static overload, so the same code serves any IWorkObject,
    // not only subclasses of this class.
    serializeContents(this, element, namespaces);
  }

  public static void serializeContents(IWorkObject _this, Element element, NamespaceGenerator namespaces)
      throws SerializationException
  {
    // The WorkObjectVersion element in the work namespace is written from the propDescs table.
    // Adding a property therefore takes a new descriptor as well as the field, the accessors and
    // an index.
    Utilities.serializeContents(_this, element, namespaces,
        propDescs,
        "http://schemas.raldevik.com/datastore/types/work", "WorkObjectVersion", IWorkObject.class);
  }


  /********************* SOA Serialization (String) ***********************************************/

  // Write the WorkObjectVersion element with an XMLCreator
  public void serializeFragmentToString(XMLCreator creator,
      NamespaceGenerator namespaces, String nsURI, String tagLocal,
      String xsdQName) throws SerializationException
  {
    if (tagLocal == null)
      Utilities.noGlobalElementForType(IWorkObject.s_schemaType);
    // Same null-tag check as serializeFragment, but the output goes to an XMLCreator and the
    // xsdQName is passed through.
    Utilities.serializeFragmentToString(this, creator, namespaces, nsURI, tagLocal, xsdQName);
  }

  /** Serialization without type or tag.  See serializeFragment(). **/
  public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)
      throws SerializationException
  {
    serializeContentsToString(this, creator, namespaces);
  }

  public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces)
    throws SerializationException
  {
    // Writes only the attribute pass; the child contents are written by serializeContentsToString.
    serializeAttributesToString(this, creator, namespaces);
  }
  
  public static void serializeAttributesToString(IWorkObject _this,
                                                 XMLCreator creator,
                                                 NamespaceGenerator namespaces) 
    throws SerializationException
  {
    // The only difference from serializeContentsToString is the leading true. The descriptors,
    // namespace, element name and definer are the same.
    Utilities.serializeContentsToString(true, _this, creator, namespaces, propDescs,
                                        "http://schemas.raldevik.com/datastore/types/work", "WorkObjectVersion", IWorkObject.class);  
  }

  public static void serializeContentsToString(IWorkObject _this, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException
  {
    // The leading false selects the contents pass of the shared Utilities routine. The attribute
    // pass is the same call with true.
    Utilities.serializeContentsToString(false, _this, creator, namespaces, propDescs,
        "http://schemas.raldevik.com/datastore/types/work", "WorkObjectVersion", IWorkObject.class);
  }


  /********************* SOA Serialization (FI) ***************************************************/

  // Write the WorkObjectVersion element with the FI serializer
  public void serializeFragmentToFI(FastInfosetSerializer fiss,
      NamespaceGenerator namespaces, String nsURI, String tagLocal,
      String xsdQName) throws SerializationException, IOException
  {
    if (tagLocal == null)
      Utilities.noGlobalElementForType(IWorkObject.s_schemaType);
    // Fast Infoset counterpart of serializeFragmentToString. It can also throw IOException from
    // the underlying serializer.
    Utilities.serializeFragmentToFI(this, fiss, namespaces, nsURI, tagLocal, xsdQName);
  }

  /** Serialization without type or tag.  See serializeFragment(). **/
  public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)
      throws SerializationException, IOException
  {
    serializeContentsToFI(this, fiss, namespaces);
  }

  public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)
    throws SerializationException, IOException
  {
    serializeAttributesToFI(this, fiss, namespaces);
  }
  
  public static void serializeAttributesToFI(IWorkObject _this,
                                             FastInfosetSerializer fiss,
                                             NamespaceGenerator namespaces) 
    throws SerializationException, IOException
  {
    // The attribute pass for Fast Infoset output: the same table and names as
    // serializeContentsToFI, with the flag set to true.
    Utilities.serializeContentsToFI(true, _this, fiss, namespaces, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/work", "WorkObjectVersion", IWorkObject.class);  
  }

  public static void serializeContentsToFI(IWorkObject _this, FastInfosetSerializer fiss, NamespaceGenerator namespaces)
      throws SerializationException, IOException
  {
    // The contents pass for Fast Infoset output, selected by the leading false.
    Utilities.serializeContentsToFI(false, _this, fiss, namespaces, propDescs,
                                    "http://schemas.raldevik.com/datastore/types/work", "WorkObjectVersion", IWorkObject.class);
  }


  /********************* SOA Deserialization ******************************************************/

  public void collectNamespaces(NamespaceGenerator namespaces)
  {
    collectNamespaces(this, namespaces);
  }

  public static void collectNamespaces(IWorkObject _this, NamespaceGenerator namespaces)
  {
    // Registers the work namespace and the namespaces reached through propDescs with the
    // generator. No element name is needed for this step.
    Utilities.collectNamespaces(_this, namespaces,
        propDescs,
        "http://schemas.raldevik.com/datastore/types/work", IWorkObject.class);
  }

  /** Deserializes the contents of this object's element, reading the
      children from the given iterator. **/
  public void deserializeContents(Deserializer deser, ChildIterator ci,
      Map valuesMap, DeserializationContext dctx) throws DeserializationException
  {
    deserializeContents(this, deser, ci, valuesMap, dctx);
  }

  public static void deserializeContents(IWorkObject _this, Deserializer deser, ChildIterator ci,
      Map valuesMap, DeserializationContext dctx) throws DeserializationException
  {
    // A null valuesMap is replaced with an empty map here, so
    // DatastoreUtilities.deserializeContents never receives null.
    if (valuesMap == null)
      valuesMap = Utilities.emptyMap();
    // Reads children from ci into _this using the same descriptor table and element name as
    // serialization, so both directions stay in step.
    DatastoreUtilities.deserializeContents(_this, deser, ci, valuesMap, dctx,
        propDescs, "http://schemas.raldevik.com/datastore/types/work", "WorkObjectVersion", null, IWorkObject.class);
  }

  /** This is called when the deserializer has finished deserializing the
     object graph.  Can be used for any post-deserialization processing. **/
  public void deserializationComplete() throws DeserializationException
  {
  }


  /********************* SOA Copies ***************************************************************/

  public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
  {
    // The two-argument clone passes 1 as the persistence state for the result, the same value the
    // static three-argument clone uses.
    return clone(this, deser, valuesMap, 1);
  }

  public DataClass clone(Deserializer deser, Map valuesMap, int resultPersistenceState)
      throws SerializationException
  {
    // The caller chooses the persistence state of the result; dhClone, for example, passes 2.
    return clone(this, deser, valuesMap, resultPersistenceState);
  }

  /**
      Deep copies a Work Object. If a Deserializer is given, it creates the new instance;
      otherwise a new instance of the source's class is created.
  */
  public static IWorkObject clone(IWorkObject _this, Deserializer deser,
      Map valuesMap, int resultPersistenceState) throws SerializationException
  {
    // Create our new object
    IWorkObject newE = (IWorkObject) (deser == null
            ? Utilities.newInstance(_this, valuesMap)
            : deser.newInstance(IWorkObject.class, valuesMap));

    // Notify clone to ignore all changes until we're done copying
    newE.dhSetIgnoreChanges(true);

    // Let the generated classes handle the property copies
    newE.copyFrom(deser, valuesMap, _this, resultPersistenceState);

    // Copy some other important generic fields
    CommonDataHolder.dhCopyStateFrom(resultPersistenceState,newE, _this);

    // Notify clone we're done ignoring changes
    newE.dhSetIgnoreChanges(false);

    // invoke the client callback and allow it to customize the object.
    newE.deserializationComplete();

    // The clone is returned only after change tracking is back on and deserializationComplete has
    // run. That method is empty here, but it is public and not final, so a subclass can override
    // it.
    return newE;
  }

  /** Shorter version of the deep copy. **/
  public static IWorkObject clone(IWorkObject _this, Deserializer deser,
      Map valuesMap)
      throws SerializationException
  {
    // Shortcut for the four-argument static clone with a persistence state of 1.
    return clone(_this, deser, valuesMap, 1);
  }

  public void copyFrom(Deserializer deser, Map valuesMap, IWorkObject _this,
      int resultPersistenceState) throws SerializationException
  {
    // In this instance form, the parameter named _this is the source and this object is the
    // target.
    copyFrom(this, deser, valuesMap, _this, resultPersistenceState);
  }

  public static void copyFrom(IWorkObject _this, Deserializer deser,
      Map valuesMap,
      IWorkObject fromE, int resultPersistenceState)
      throws SerializationException
  {
    // The source fromE comes first and the target _this second. This is the reverse of the
    // parameter order of this method, so take care when calling it directly.
    DatastoreUtilities.copyFrom(fromE, _this,
        deser, propDescs, valuesMap, resultPersistenceState, null, IWorkObject.class);
  }





  /********************* DataHolder ***************************************************************/

  public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
  {
    // The data holder class is looked up under the fixed name
    // com.raldevik.datastore.types.work.impl.WorkObject through the inherited _cdh, not under the
    // runtime class name. The lookup is therefore the same for any subclass.
    return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.work.impl.WorkObject");
  }

  public DataHolder dhClone() throws SerializationException
  {
    // With no Deserializer, the static clone makes the copy through Utilities.newInstance from
    // this object. The result gets persistence state 2 instead of the 1 used by the public clone
    // overloads.
    return clone(this, null, Utilities.emptyMap(), 2);
  }

  /********************* Miscellaneous ************************************************************/


  /**
      For an SOA property name, set its associated index and declaring class.
      Next Index will be: 8
  */
  protected void getSOAPropertyInfo(String propName, SOAPropertyInfo spi)
  {
    // The defining class is set before any name is matched. For names that fall through, the
    // superclass call can then replace it.
    spi.setDefiningClass(IWorkObject.class);
    // Names are compared with == (reference equality). A name that is equal but held in a
    // different String instance than these literals does not match and goes on to the superclass.
    if (propName == "dbOwner")
    {
      spi.setIndex(0);
      return;
    }
    if (propName == "dbTypeId")
    {
      spi.setIndex(1);
      return;
    }
    if (propName == "dbVersion")
    {
      spi.setIndex(2);
      return;
    }
    if (propName == "lease")
    {
      spi.setIndex(3);
      return;
    }
    // The indices follow the alphabetical order of the names, not the order of the fields or of
    // propDescs.
    if (propName == "type")
    {
      spi.setIndex(4);
      return;
    }
    if (propName == "workCount")
    {
      spi.setIndex(5);
      return;
    }
    if (propName == "workLoad")
    {
      spi.setIndex(6);
      return;
    }
    if (propName == "workUUID")
    {
      spi.setIndex(7);
      return;
    }
    // Any name that is not one of the eight IWorkObject properties is resolved by the superclass,
    // which fills in spi itself.
    super.getSOAPropertyInfo(propName, spi);
  }


  /** Returns the schema Type of this object. **/
  public QName getSchemaType()
  {
    // Returns the same schema type constant that the fragment serializers pass to
    // noGlobalElementForType when the tag is null.
    return IWorkObject.s_schemaType;
  }

  /********************* SOA Schema ***************************************************************/

  /***** Array of property descriptors, one for each property *****/

  private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
    {
    // Navigation Properties
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "lease"),
      "lease",
      ILeasedObject.class,
      20,
      3, // property index!
      0, "lease", "http://schemas.raldevik.com/datastore/types/work"),
    // Data Properties
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "workUUID"),
      "workUUID", null,
      8, 7, 0, "workUUID", "http://schemas.raldevik.com/datastore/types/work"),
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "type"),
      "type", null,
      8, 4, 0, "type", "http://schemas.raldevik.com/datastore/types/work"),
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "workLoad"),
      "workLoad", null,
      4, 6, 0, "workLoad", "http://schemas.raldevik.com/datastore/types/work"),
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "workCount"),
      "workCount", null,
      4, 5, 0, "workCount", "http://schemas.raldevik.com/datastore/types/work"),    
    // Base class Properties
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "dbVersion"),
      "dbVersion", null,
      3,
      2, // property index!
      1,
      "dbVersion", "http://schemas.raldevik.com/datastore/types/work"),
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "dbOwner"),
      "dbOwner", null,
      8, 0, 1, "dbOwner", "http://schemas.raldevik.com/datastore/types/work"),
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/work", "dbTypeId"),
      "dbTypeId", null,
      3,
      1, // property index!
      8193,
      "dbTypeId", "http://schemas.raldevik.com/datastore/types/work")
    };
}
