/*
 * Holds a single string property, propertyName, and connects it to a generic SOA data framework
 * that reads, writes, serializes, deserializes and copies properties by index through a shared
 * descriptor table. Each per-class step first hands the inherited part to BaseData and then
 * handles this class's own descriptors, so inherited properties are processed before propertyName.
 * The instance serialization, namespace, deserialization and copy methods forward to static
 * versions that take an IDataProperty, so the same logic runs on any implementation of the
 * interface. Cloning creates an instance, copies properties with change tracking suspended, copies
 * holder state, and only then marks deserialization complete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IDataProperty;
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

/** Base class of data container classes.

    Concrete interface: com.raldevik.datastore.types.query.IDataProperty
    Immediate parent class: com.raldevik.datastore.types.query.impl.BaseData
 */

@SuppressWarnings({"unchecked"})
public abstract class DataProperty_Base extends BaseData implements IDataProperty {
  // public, protected and/or private interface
  //-------------------------------------------
  public String getPropertyName() {
    // Returns the stored value as is; it is null until set or deserialized.
    return _propertyName;
  }
  
  // Records the property through dhTouched before storing the new value; the name passed is the
  // same one used in the descriptor table, and null is stored like any other string.
  public void setPropertyName(String thePropertyName) {
    dhTouched("propertyName");
    _propertyName = thePropertyName;
  }
  
  // the property descriptor used below
  private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[] {
    new SOAPropertyDescriptor(
      new QName("http://schemas.raldevik.com/datastore/types/query", "propertyName"),
      "propertyName",
      null,
      8,
      0, 
      0,
      "propertyName",
      "http://schemas.raldevik.com/datastore/types/query"),
  };
  
  
  // SOA methods
  //---------------------
    public Object getSOAProperty(int idx, Class iface, PropertyDataHolder dh, boolean boxed) {
      // Requests for any interface other than IDataProperty belong to an ancestor, so BaseData
      // resolves them; here only idx 0, the position of propertyName in propDescs, is answered.
      if (iface != IDataProperty.class) {
        return super.getSOAProperty(idx, iface, dh, boxed);
      }
      switch (idx) {
        case 0: // property propertyName
          return getPropertyName();
      }
      Utilities.unknownProperty(idx, iface);
      return null; // keep compiler happy
    }
    
    public void setSOAProperty(int idx, Class iface, PropertyDataHolder dh,
      Object pval, boolean boxed) {
      // Setting mirrors getSOAProperty: other interfaces go to BaseData, and idx 0 casts pval to
      // String, so a value of another type fails with a ClassCastException.
      if (iface != IDataProperty.class) {
        super.setSOAProperty(idx, iface, dh, pval, boxed);
        return;
      }
      switch (idx) {
        case 0: // property propertyName
          setPropertyName((String)pval);
          break;
        default:
          Utilities.unknownProperty(idx, iface);
      };
    }
    
    public Object getSOAPropertyAsDataClass(int idx, Class iface, PropertyDataHolder dh, 
      boolean boxed) throws TypeNotFoundException {
      // propertyName is a plain String, so this class has no property that is read as a data
      // class; every index under IDataProperty goes to unknownProperty.
      if (iface != IDataProperty.class) {
        return super.getSOAPropertyAsDataClass(idx, iface, dh, boxed);
      }
      switch (idx) {
        default:
          Utilities.unknownProperty(idx, iface);
      }
      return null; // keep compiler happy
    }
    
    public void setSOAPropertyAsDataClass(int idx, Class iface, PropertyDataHolder dh,
      Object pval, boolean boxed) {
      // As with reading, no index of IDataProperty can be set as a data class here.
      if (iface != IDataProperty.class) {
        super.setSOAPropertyAsDataClass(idx, iface, dh, pval, boxed);
        return;
      }
      switch (idx) {
      default:
          Utilities.unknownProperty(idx, iface);
      };
    }
    
    // adds the given element to the current value of an array-valued property;
    // this class has none of its own
    public void addSOAProperty(int idx, Class iface, Object pval) {
      if (iface != IDataProperty.class) {
        super.addSOAProperty(idx, iface, pval);
        return;
      }
      switch (idx) {
        default:
          Utilities.unknownProperty(idx, iface);
      };
    }
  //---------------------
  
  
  //
  // Serialization/deserialization methods
  //--------------------------------------
    
    // serialize all properties out to a DOM Element
    public Element serializeFragment(Node rootNode, NamespaceGenerator ng,
        String namespaceURI, String tag) throws SerializationException{
          
      // A null tag selects the default element name and also replaces namespaceURI, even a
      // non-null one; for example, arguments (root, ng, "urn:a", null) are written as dataProperty
      // in the query namespace, not in urn:a.
      if (tag == null){
        namespaceURI = "http://schemas.raldevik.com/datastore/types/query";
        tag = "dataProperty";
      }
    
      return Utilities.serializeFragment(this, rootNode, ng, namespaceURI, tag);
    }
    
    public void serializeContents(Element elem, NamespaceGenerator ng)
      throws SerializationException{
      serializeContents(this, elem, ng);
    }
    
    public static void serializeContents(IDataProperty thisObj, Element elem, 
      NamespaceGenerator ng) throws SerializationException{
      // The BaseData part is written into elem first, then this class's descriptors; the same
      // parent-first order is used by every serialize, namespace, deserialize and copy step below.
      BaseData.serializeContents(thisObj, elem, ng);
      
      
      Utilities.serializeContents(thisObj,
        elem,
        ng,
        DataProperty_Base.propDescs,
        "http://schemas.raldevik.com/datastore/types/query",
        "DataPropertyVersion",
        IDataProperty.class);
    }
    
    // serialize out to an XMLCreator
    public void serializeFragmentToString(XMLCreator xmlc, NamespaceGenerator ng,
        String namespaceURI, String tag, String runtimeTypeTag) throws SerializationException {
          
      // Same defaulting as serializeFragment; runtimeTypeTag is passed through untouched.
      if (tag == null) {
        namespaceURI = "http://schemas.raldevik.com/datastore/types/query";
        tag = "dataProperty";
      }
      
      Utilities.serializeFragmentToString(this, xmlc, ng, namespaceURI, tag, runtimeTypeTag);
    }
    
    public void serializeContentsToString(XMLCreator xmlc, NamespaceGenerator ng)
      throws SerializationException {
      serializeContentsToString(this, xmlc, ng);
    }
    
    public static void serializeAttributesToString(IDataProperty thisObj, XMLCreator xmlc, 
      NamespaceGenerator ng) throws SerializationException {
      BaseData.serializeAttributesToString(thisObj, xmlc, ng);
      
      
      // The boolean picks the pass: true handles only this class's properties written as
      // attributes, after the base attributes have been written.
      Utilities
        .serializeContentsToString(
          true, // attributes only
          thisObj,
          xmlc,
          ng,
          DataProperty_Base.propDescs,
          "http://schemas.raldevik.com/datastore/types/query",
          "DataPropertyVersion",
          IDataProperty.class);
          
    }
    
    public static void serializeContentsToString(IDataProperty thisObj, XMLCreator xmlc, 
      NamespaceGenerator ng) throws SerializationException {
      BaseData.serializeContentsToString(thisObj, xmlc, ng);
      
      
      // Differs from serializeAttributesToString only in the false flag; the descriptors,
      // namespace and version name are shared, so both passes see the same property set.
      Utilities
        .serializeContentsToString(
          false, // contents (i.e. all child elements)
          thisObj,
          xmlc,
          ng,
          DataProperty_Base.propDescs,
          "http://schemas.raldevik.com/datastore/types/query",
          "DataPropertyVersion",
          IDataProperty.class);
    }
    
    // serialize out to a FastInfoset serializer
    public void serializeFragmentToFI(FastInfosetSerializer fiss, 
      NamespaceGenerator ng, String namespaceURI, String tag, String runtimeTypeTag) 
      throws SerializationException, IOException {
      
      if (tag == null) {
        namespaceURI = "http://schemas.raldevik.com/datastore/types/query";
        tag = "dataProperty";
      }
      
      Utilities.serializeFragmentToFI(this, fiss, ng, namespaceURI, tag, runtimeTypeTag);
    }
    
    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator ng)
      throws SerializationException, IOException {
      serializeContentsToFI(this, fiss, ng);
    }
    
    public static void serializeAttributesToFI(IDataProperty thisObj, FastInfosetSerializer fiss, 
      NamespaceGenerator ng) throws SerializationException, IOException {
      BaseData.serializeAttributesToFI(thisObj, fiss, ng);
      
      
      // The FastInfoset variants repeat the string variants with the same flags and arguments;
      // keep both sets in step when a property is added to propDescs.
      Utilities
        .serializeContentsToFI(
          true, // attributes only
          thisObj,
          fiss,
          ng,
          DataProperty_Base.propDescs,
          "http://schemas.raldevik.com/datastore/types/query",
          "DataPropertyVersion",
          IDataProperty.class);
          
    }
    
    public static void serializeContentsToFI(IDataProperty thisObj, FastInfosetSerializer fiss, 
      NamespaceGenerator ng) throws SerializationException, IOException {
      BaseData.serializeContentsToFI(thisObj, fiss, ng);
      
      
      Utilities
        .serializeContentsToFI(
          false, // contents (i.e. all child elements)
          thisObj,
          fiss,
          ng,
          DataProperty_Base.propDescs,
          "http://schemas.raldevik.com/datastore/types/query",
          "DataPropertyVersion",
          IDataProperty.class);
          
    }
    
    // gather all namespaces used in a tree
    public void collectNamespaces(NamespaceGenerator ng) {
      collectNamespaces(this, ng);
    }
    
    public static void collectNamespaces(IDataProperty thisObj, NamespaceGenerator ng) {
      // Base namespaces are gathered first; then this class's namespace and descriptors are passed
      // to Utilities with the same ng.
      BaseData.collectNamespaces(thisObj, ng);
      
      Utilities.collectNamespaces(thisObj, ng, DataProperty_Base.propDescs,
        "http://schemas.raldevik.com/datastore/types/query",
        IDataProperty.class);
    }
    
    
    
    // deserialize from an XML InfoSet
    public void deserializeContents(Deserializer d, 
      ChildIterator ei, Map valuesMap, DeserializationContext dc)
      throws DeserializationException{
      deserializeContents(this, d, ei, valuesMap, dc);
    }
    
    public static void deserializeContents(IDataProperty thisObj, Deserializer d, 
      ChildIterator ei, Map valuesMap, DeserializationContext dc)
      throws DeserializationException{
      // A null valuesMap is replaced so that both the base and this class receive a non-null map.
      if (valuesMap == null) {
        valuesMap = Utilities.emptyMap();
      }
        
      
      // The base and this class read from the same ChildIterator, so the base part runs first,
      // matching the parent-first order of serializeContents.
      BaseData.deserializeContents(thisObj, d, ei, valuesMap, dc);
      
      // Unlike the serialization calls, this one goes through DatastoreUtilities and passes null
      // in the slot before the interface class, as copyFrom does.
      DatastoreUtilities.deserializeContents(thisObj, d, ei, valuesMap, dc, 
        DataProperty_Base.propDescs,
        "http://schemas.raldevik.com/datastore/types/query",
        "DataPropertyVersion",
        null,
        IDataProperty.class);
    }
    

    // creates a new instance and copies this object's properties into it
    public DataClass clone(Deserializer d, Map valuesMap) throws SerializationException {
      // The public clone uses state 1 and dhClone uses state 2; the value travels unchanged into
      // copyFrom and dhCopyStateFrom.
      return clone(this, d, valuesMap, 1);
    }
    
    public DataClass clone(Deserializer d, Map valuesMap, int state)
      throws SerializationException {
      return clone(this, d, valuesMap, state);
    }
    
    public static IDataProperty clone(IDataProperty thisObj, Deserializer d, Map valuesMap, 
      int state) throws SerializationException {
      // Without a Deserializer the new instance comes from thisObj through Utilities.newInstance;
      // with one, d is asked for an IDataProperty instance built from valuesMap.
      IDataProperty ret = d == null 
        ? (IDataProperty)Utilities.newInstance(thisObj, valuesMap) : (IDataProperty)d.newInstance(
          IDataProperty.class,
          valuesMap);
      ret.dhSetIgnoreChanges(true); // we don't want to dirty this object now
      
      // Properties are copied while changes are ignored, and deserializationComplete runs only
      // after ignoring is switched off again, so the returned object starts with the copied values
      // and the holder state of thisObj.
      ret.copyFrom(d, valuesMap, thisObj, state);
      
      // copy some more state values
      CommonDataHolder.dhCopyStateFrom(state, ret, thisObj);
      ret.dhSetIgnoreChanges(false);
      ret.deserializationComplete();
      
      return ret;
    }
    
    public static IDataProperty clone(IDataProperty thisObj, Deserializer d, Map valuesMap) 
      throws SerializationException {
      return clone(thisObj, d, valuesMap, 1);
    }
    
    // COPIES, NOT CONSTRUCTS!
    public void copyFrom(Deserializer d, Map valuesMap, IDataProperty anObj, int state)
      throws SerializationException {
      copyFrom(this, d, valuesMap, anObj, state);
    }
    
      // Static methods cannot invoke superclass static methods polymorphically, so the
      // superclass part is copied explicitly before this class's properties.
    
    public static void copyFrom(IDataProperty thisObj, Deserializer d, Map valuesMap,
      IDataProperty anObj, int state) throws SerializationException {
      
      BaseData.copyFrom(thisObj, d, valuesMap, anObj, state);
      
      // The source comes first: anObj is read and thisObj is written, both through propDescs,
      // after BaseData has copied the inherited part.
      DatastoreUtilities
        .copyFrom(
          anObj,
          thisObj,
          d,
          DataProperty_Base.propDescs,
          valuesMap,
          state,
          null,
          IDataProperty.class);
    }
  //--------------------------------------
  
  
  //
  // Data Holder Factory methods I
  //------------------------------
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory fact) {
      // The holder class is looked up under the concrete DataProperty class name rather than this
      // abstract base, and any subclass that does not override this method is looked up the same
      // way.
      return _cdh
        .dhGetDataHolderClass(fact, "com.raldevik.datastore.types.query.impl.DataProperty");
    }
  //------------------------------
  
  //
  // Data Holder methods II
  //-----------------------------------
  
  // we need a copy method here as well, returning a DataHolder
    public DataHolder dhClone() throws SerializationException {
      // Because d is null, the copy is created from this object by Utilities.newInstance rather
      // than by a Deserializer.
      return clone(this, null, Utilities.emptyMap(), 2);
    }
  //-----------------------------------
  
  
  //
  // Metadata methods
  //-----------------------------
    protected void getSOAPropertyInfo(String in_propName, SOAPropertyInfo out_propInfo) {
      // set defining class
      out_propInfo.setDefiningClass(IDataProperty.class);
      
      // look for my property
      if (in_propName == "propertyName") {
        // Index 0 is the position of propertyName in propDescs and the case handled by
        // getSOAProperty and setSOAProperty; other names go to the ancestors, after the defining
        // class has already been set to IDataProperty.
        out_propInfo.setIndex(0);
      } else {
        // look in ancestor classes for other properties
        super.getSOAPropertyInfo(in_propName, out_propInfo);
      }
    }
  //-----------------------------
  
  
  // Constructors protected so that the class can be used as a base class only.
  protected DataProperty_Base(Map valuesMap){
    // Hands the values map to BaseData; _propertyName stays null until it is set or deserialized.
    super(valuesMap);
  }
  
  protected DataProperty_Base(){
    // The no-argument form passes an empty map rather than null.
    this(Utilities.emptyMap());
  }
  

    // schema type
    public QName getSchemaType() {
      // Every instance reports the schema type constant declared on IDataProperty, whatever its
      // concrete subclass.
      return IDataProperty.s_schemaType;
    }
    
    // storage
    private String    _propertyName;
}
