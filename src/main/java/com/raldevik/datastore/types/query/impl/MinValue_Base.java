/*
 * Holds the single optional criterion of a query minValue element and supplies the generic
 * machinery around it: indexed property access, DOM, string and Fast Infoset serialization,
 * namespace collection, deserialization, copying and cloning. Each instance method forwards to a
 * static twin taking an IMinValue, which first runs the BaseData version for inherited state and
 * then a Utilities or DatastoreUtilities routine driven by the propDescs table. Indexed accessors
 * act only when the class argument is IMinValue.class, where index 0 means criterion; any other
 * class is passed to the superclass. Cloning builds a fresh instance, fills it with change
 * tracking suspended, then signals completion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ICriterion;
import com.raldevik.datastore.types.query.IMinValue;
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

public abstract
class MinValue_Base
extends BaseData
implements IMinValue
{
  protected
  MinValue_Base(Map valuesMap)
  {
    super(valuesMap);
  }


  protected
  MinValue_Base()
  {
    // An empty values map stands in, so both constructors reach BaseData through the same path.
    this(Utilities.emptyMap());
  }


  /**
   * Sole property declared at this level, exposed by name through getCriterion and by index 0
   * through the generic accessors.
   */
  private ICriterion _criterion;
  public ICriterion getCriterion()
  {
    return _criterion;
  }
  public void setCriterion(ICriterion theCriterion)
  {
    // Only clearing a previously set criterion reports the old object as removed; replacing one
    // non-null criterion with another does not.
    if (theCriterion == null && _criterion != null) {
      dhRemoved(_criterion);
    }
    // The property is marked touched on every call, even null to null or when the same criterion
    // is set again.
    dhTouched("criterion");
    _criterion = theCriterion;
  }

  
  
  /**
   * Descriptor table handed to every serialization, namespace, deserialization and copy routine
   * below; its second entry binds the criterion element in the query namespace to the ICriterion
   * type.
   */
  private static SOAPropertyDescriptor[] propDescs = {new SOAPropertyDescriptor(null, null, null, 21, -1, 1024, null, null), new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query", "criterion"), "criterion", com.raldevik.datastore.types.query.ICriterion.class, 20, 0, 33, "criterion", "http://schemas.raldevik.com/datastore/types/query")};
  
  public
  Object
  getSOAProperty(int index, Class clazz, PropertyDataHolder holder, boolean boxed)
  { 
    // super-class property?
    if (clazz != IMinValue.class)
      return super.getSOAProperty(index, clazz, holder, boxed);
  
    // For IMinValue, index 0 is the only readable property, matching the index that
    // getSOAPropertyInfo assigns to criterion.
    switch (index)
    { 

      case 0: return getCriterion();

    } // switch
    
    // Any other index is reported through unknownProperty; null is returned only if that call
    // returns normally.
    Utilities.unknownProperty(index, clazz);
    return null;
  } // getSOAProperty
  
  
  public
  void
  setSOAProperty(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed)
  {
    // super-class property?
    if (clazz != IMinValue.class) {
      super.setSOAProperty(index, clazz, holder, value, boxed);
      return;
    }

    // Index 0 casts the value to ICriterion, so a value of another type fails here rather than
    // inside setCriterion.
    switch (index)
    { 

      case 0: setCriterion((ICriterion)value); break;

      default:
        Utilities.unknownProperty(index, clazz);
        break;
    } // switch
    
  } // setSOAProperty

  
  public
  Object
  getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, boolean boxed)
    throws TypeNotFoundException
  {
  
    // super-class?
    if (clazz != IMinValue.class) {
      return super.getSOAPropertyAsDataClass(index, clazz, holder, boxed);
    }

    // No IMinValue property has a data-class form, so every index for this class ends in
    // unknownProperty.
    switch (index)
    { 
    } // switch

    Utilities.unknownProperty(index, clazz);
    return null;
  } // getSOAPropertyAsDataClass
  
  
  public
  void
  setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed)
  {
    // super-class?
    if (clazz != IMinValue.class) {
      super.setSOAPropertyAsDataClass(index, clazz, holder, value, boxed);
      return;
    }

    // As with the getter, no index is accepted for IMinValue itself.
    switch (index)
    { 
    } // switch

    Utilities.unknownProperty(index, clazz);
  } // setSOAPropertyAsDataClass
  
  
  public
  void
  addSOAProperty(int index, Class clazz, Object value)
  {
  
    // super-class?
    if (clazz != IMinValue.class) {
      super.addSOAProperty(index, clazz, value);
      return;
    }

    // IMinValue declares no property that can be added to, so every index here is unknown.
    switch (index)
    { 
      default: Utilities.unknownProperty(index, clazz); break;
    } // switch
  } // addSOAProperty
  
  
  // Serialization of the fragment representing the entire object
  public
  Element
  serializeFragment(Node parent, NamespaceGenerator namespaces, String tagUri, String tagLocal)
    throws SerializationException 
  {
    // A null local name selects the default minValue tag and also replaces any tag namespace the
    // caller passed.
    if (tagLocal == null) { tagUri = "http://schemas.raldevik.com/datastore/types/query"; tagLocal = "minValue"; }
    
    return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
  } // serializeFragment
  
  
  public
  void
  serializeContents(Element element, NamespaceGenerator namespaces)
    throws SerializationException 
  {
    serializeContents(this, element, namespaces);
  } // serializeContents
  
  
  // Serialization of the contents (i.e. child nodes) of a class
  public static
  void
  serializeContents(IMinValue object, Element element, NamespaceGenerator namespaces)
    throws SerializationException 
  {
    // Inherited content is written before the criterion, so the BaseData children precede it in
    // the element.
    BaseData.serializeContents(object, element, namespaces);
    Utilities.serializeContents(object, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinValueVersion", IMinValue.class);
  } // serializeContents
  
  
  // String serialization methods
  public
  void
  serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag)
    throws SerializationException 
  {
    // Same default-tag rule as the DOM form, applied before string output.
    if (tagLocal == null) { tagUri = "http://schemas.raldevik.com/datastore/types/query"; tagLocal = "minValue"; }
  
    Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
  } // serializeFragmentToString
  
  
  public
  void
  serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)
    throws SerializationException 
  {
    serializeContentsToString(this, creator, namespaces);
  } // serializeContentsToString
  
  
  /**
   * Walks the same descriptor table as serializeContentsToString but with the leading flag true,
   * for the attribute pass rather than the child-content pass.
   */
  public static
  void
  serializeAttributesToString(IMinValue object, XMLCreator creator, NamespaceGenerator namespaces)
    throws SerializationException 
  {
    BaseData.serializeAttributesToString(object, creator, namespaces);
    Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinValueVersion", IMinValue.class);
  } // serializeAttributesToString
  
  
  public static
  void
  serializeContentsToString(IMinValue object, XMLCreator creator, NamespaceGenerator namespaces)
    throws SerializationException 
  {
    BaseData.serializeContentsToString(object, creator, namespaces);
    Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinValueVersion", IMinValue.class);
  } // serializeContentsToString
  
  
  // Binary Fast Infoset serialization methods
  public
  void
  serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag)
    throws SerializationException, IOException
  {
    // Same default-tag rule, applied before binary output.
    if (tagLocal == null) { tagUri = "http://schemas.raldevik.com/datastore/types/query"; tagLocal = "minValue"; }
  
    Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
  } // serializeFragmentToFI

  
  public
  void
  serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)
    throws SerializationException, IOException
  {
    serializeContentsToFI(this, fiss, namespaces);
  } // serializeContentsToFI
  
  
  /**
   * Binary counterpart of the string attribute pass, again with the leading flag true.
   */
  public static
  void
  serializeAttributesToFI(IMinValue object, FastInfosetSerializer fiss, NamespaceGenerator namespaces)
    throws SerializationException, IOException
  {
    BaseData.serializeAttributesToFI(object, fiss, namespaces);
    Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinValueVersion", IMinValue.class);
  } // serializeAttributesToFI
  
  
  /**
   * Child-content pass for Fast Infoset, with the flag false and BaseData content written first.
   */
  public static
  void
  serializeContentsToFI(IMinValue object, FastInfosetSerializer fiss, NamespaceGenerator namespaces)
    throws SerializationException, IOException
  {
    BaseData.serializeContentsToFI(object, fiss, namespaces);
    Utilities.serializeContentsToFI(false, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinValueVersion", IMinValue.class);
  } // serializeContentsToFI
  
  
  // Utility methods for serialization
  public
  void
  collectNamespaces(NamespaceGenerator namespaces)
  {
    collectNamespaces(this, namespaces);
  } // collectNamespaces

  
  public static
  void
  collectNamespaces(IMinValue object, NamespaceGenerator namespaces)
  {
    // Namespaces used by inherited state are gathered before those of this class's descriptors.
    BaseData.collectNamespaces(object, namespaces);
    Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IMinValue.class);
  } // collectNamespaces

  
  // Deserialization contents methods
  public
  void
  deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
    throws DeserializationException 
  {
    deserializeContents(this, deser, children, valuesMap, dctx);
  } // deserializeContents

  
  public static
  void
  deserializeContents(IMinValue object, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
    throws DeserializationException 
  {
    // A null map is replaced up front so neither BaseData nor DatastoreUtilities receives null.
    if (valuesMap == null)  valuesMap = Utilities.emptyMap();
    BaseData.deserializeContents(object, deser, children, valuesMap, dctx);
    DatastoreUtilities.deserializeContents(object, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "MinValueVersion", null, IMinValue.class);
  } // deserializeContents

  
  // Clone methods
  public
  DataClass
  clone(Deserializer deser, Map valuesMap)
    throws SerializationException 
  {
    // This overload fixes the persistence state at 1, while dhClone passes 2 and no deserializer.
    return clone(this, deser, valuesMap, 1);
  } // clone(deser, valuesMap)


  public
  DataClass
  clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
    throws SerializationException 
  {
    return clone(this, deser, valuesMap, clonePersistenceState);
  } // clone(deser, valuesMap, clonePersistenceState)


  public static
  IMinValue
  clone(IMinValue object, Deserializer deser, Map valuesMap, int clonePersistenceState)
    throws SerializationException 
  {
    // Without a deserializer the new object is created from the source's own class through
    // Utilities.newInstance; with one, the deserializer builds an IMinValue.
    IMinValue newObj = (IMinValue)((deser == null) ? Utilities.newInstance(object, valuesMap) : deser.newInstance(IMinValue.class, valuesMap));
    // Change tracking stays suspended while contents and holder state are copied, and is restored
    // before deserializationComplete runs.
    newObj.dhSetIgnoreChanges(true);
    newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
    // Holder state is copied after the contents, using the same persistence state as copyFrom.
    CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
    newObj.dhSetIgnoreChanges(false);
    newObj.deserializationComplete();
    return newObj;
  } // clone

  
  public static
  IMinValue
  clone(IMinValue object, Deserializer deser, Map valuesMap)
    throws SerializationException 
  {
    return clone(object, deser, valuesMap, 1);
  } // clone (object, deser, valuesMap)
  
  
  // Copying the contents from an object to this
  public
  void
  copyFrom(Deserializer deser, Map valuesMap, IMinValue src, int clonePersistenceState)
    throws SerializationException 
  {
    copyFrom(this, deser, valuesMap, src, clonePersistenceState);
  } // copyFrom
  
  
  public static
  void
  copyFrom(IMinValue object, Deserializer deser, Map valuesMap, IMinValue src, int clonePersistenceState)
    throws SerializationException 
  {
    // Inherited fields are copied before IMinValue properties; note that DatastoreUtilities takes
    // the source first and the target second, the reverse of the BaseData call.
    BaseData.copyFrom(object, deser, valuesMap, src, clonePersistenceState);
    DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, null, IMinValue.class);
  } // copyFrom
  
  
  // DataHolder methods
  public
  DataHolderClass
  dhGetDataHolderClass(DataHolderFactory factory)
  {
    // The class name is a fixed literal, so any subclass of this base is looked up under
    // MinValue's holder class.
    return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.MinValue");
  } // dhGetDataHolderClass
  
  public DataHolder dhClone() throws SerializationException
  {
    // Clones without a deserializer, using an empty values map and persistence state 2.
    return clone(this, null, Utilities.emptyMap(), 2);
  } // dhClone
  protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
  {
    // The defining class is recorded before the name check, so it is set even for names the
    // superclass resolves.
    info.setDefiningClass(IMinValue.class);
    // Criterion maps to index 0, the index the indexed get and set switches expect; every other
    // name is resolved by the superclass.
    if (propName == "criterion") { info.setIndex(0); return; }
    super.getSOAPropertyInfo(propName, info);
  }
  
  
  /**
   * The schema type is the constant declared on IMinValue, so every instance reports the same one.
   */
  public QName getSchemaType() {return IMinValue.s_schemaType;}
} // class MinValue_Base
