/*
 * Supplies the serialization, deserialization, property-access and cloning plumbing for the
 * in-bottom criterion type, layered on SingleCriterion. Each instance method forwards to a static
 * counterpart that takes an IInBottomCriterion. Each static counterpart first runs the
 * SingleCriterion version and then a Utilities or DatastoreUtilities helper, which it gives this
 * class's propDescs, the query-schema namespace and, where a version name is used,
 * InBottomCriterionVersion. The SOA property accessors pass any request whose definingClass is not
 * IInBottomCriterion up to the superclass and send every other request to
 * Utilities.unknownProperty. Because propDescs is empty, the type declares no properties of its
 * own.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IInBottomCriterion;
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
 * Abstract, so only subclasses such as InBottomCriterion are created; the protected constructors
 * just pass their arguments on to SingleCriterion.
 */
abstract public class InBottomCriterion_Base extends SingleCriterion implements IInBottomCriterion {
  protected InBottomCriterion_Base (Map valuesMap) { super (valuesMap); }
  /**
   * The no-argument form starts from Utilities.emptyMap() rather than null and goes through the
   * map constructor.
   */
  protected InBottomCriterion_Base () { this (Utilities.emptyMap ()); }
  protected InBottomCriterion_Base (BaseData name, BaseData value) { super (name, value); }
 
  /**
   * The definingClass identity check picks the owner of property number prop, so SingleCriterion
   * answers for inherited properties. A request aimed at IInBottomCriterion can only reach the
   * default branch, because the switch has no case labels.
   */
  public Object getSOAProperty (int prop, Class definingClass, PropertyDataHolder holder, boolean boxed) {
    if (definingClass != IInBottomCriterion.class) {
      return super.getSOAProperty (prop, definingClass, holder, boxed);
    }
    switch (prop) {
    default:
      // If unknownProperty returns normally, the caller gets null.
      Utilities.unknownProperty (prop, definingClass);
      return null;
    }
  }
  
  /**
   * Setter counterpart of getSOAProperty with the same routing; the return after the super call
   * keeps an inherited property from also reaching unknownProperty.
   */
  public void setSOAProperty (int prop, Class definingClass, PropertyDataHolder holder, 
                              Object value, boolean boxed) {
    if (definingClass != IInBottomCriterion.class) {
      super.setSOAProperty (prop, definingClass, holder, value, boxed);
      return;
    }
    switch (prop) {
    default:
      Utilities.unknownProperty (prop, definingClass);
    }
  }
  
  /**
   * Same routing as getSOAProperty, but for the data-class form of the value.
   */
  public Object getSOAPropertyAsDataClass (
    int prop, Class definingClass, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
    if (definingClass != IInBottomCriterion.class) {
      return super.getSOAPropertyAsDataClass (prop, definingClass, holder, boxed);
    }
    switch (prop) {
    default:
      Utilities.unknownProperty (prop, definingClass);
      return null;
    }
  }
  
  /**
   * Same routing as setSOAProperty, for a value given in data-class form.
   */
  public void setSOAPropertyAsDataClass (
    int prop, Class definingClass, PropertyDataHolder holder, Object valueDH, boolean boxed) {
    if (definingClass != IInBottomCriterion.class) {
      super.setSOAPropertyAsDataClass (prop, definingClass, holder, valueDH, boxed);
      return;
    }
    switch (prop) {
    default:
      Utilities.unknownProperty (prop, definingClass);
    }
  }
  
  /**
   * Same routing again; an add aimed at IInBottomCriterion always ends in unknownProperty, since
   * no cases exist.
   */
  public void addSOAProperty (int prop, Class definingClass, Object value) {
    if (definingClass != IInBottomCriterion.class) {
      super.addSOAProperty (prop, definingClass, value);
      return;
    }
    switch (prop) {
    default:
      Utilities.unknownProperty (prop, definingClass);
    }
  }
  
  /**
   * A null localName selects the default query-schema namespace and the InBottomCriterion element
   * name, replacing whatever namespace was passed; with a non-null localName, both arguments are
   * used as given.
   */
  public Element serializeFragment (Node node, 
                                    NamespaceGenerator nsGen,
                                    String namespace, String localName) 
  throws
    SerializationException {
    if (localName == null) {
      namespace = "http://schemas.raldevik.com/datastore/types/query";
      localName = "InBottomCriterion";
    }
    return Utilities.serializeFragment (this, node, nsGen, namespace, localName);
  }
  
  public void serializeContents (Element element, NamespaceGenerator nsGen) 
    throws
      SerializationException {
    serializeContents (this, element, nsGen);
  }
  
  /**
   * Static so the same writing works for any IInBottomCriterion; SingleCriterion's contents are
   * written first and this class's properties after them, so inherited content comes first in the
   * element.
   */
  static public void serializeContents (IInBottomCriterion self, Element node, NamespaceGenerator nsGen) 
  throws
    SerializationException {
    SingleCriterion.serializeContents (self, node, nsGen);
    Utilities.serializeContents (
      self, node, nsGen, propDescs, 
      "http://schemas.raldevik.com/datastore/types/query", "InBottomCriterionVersion", IInBottomCriterion.class);
  }
  
/**
 * String-output twin of serializeFragment with the same null-localName defaulting; runtimeType is
 * passed through unchanged.
 */
public void serializeFragmentToString (XMLCreator target,
                                  NamespaceGenerator nsGen,
                                  String namespace,
                                  String localName,
                                  String runtimeType)
  throws
    SerializationException {
  if (localName == null) {
    namespace = "http://schemas.raldevik.com/datastore/types/query";
    localName = "InBottomCriterion";
  }
  Utilities.serializeFragmentToString (this, target, nsGen, namespace, localName, runtimeType);
}

public void serializeContentsToString (
  XMLCreator target, NamespaceGenerator nsGen)
throws
  SerializationException {
  serializeContentsToString (this, target, nsGen);
}


/**
 * Differs from serializeContentsToString only in the leading flag given to Utilities, true here
 * and false there; both run the SingleCriterion step first.
 */
static public void serializeAttributesToString ( IInBottomCriterion self, XMLCreator target, NamespaceGenerator nsGen)
throws
SerializationException {
  SingleCriterion.serializeAttributesToString (self, target, nsGen);
  Utilities.serializeContentsToString ( true,
    self, target, nsGen, propDescs, 
    "http://schemas.raldevik.com/datastore/types/query", "InBottomCriterionVersion", IInBottomCriterion.class);
}

static public void serializeContentsToString (
  IInBottomCriterion self, XMLCreator target, NamespaceGenerator nsGen)
  throws
    SerializationException {
  SingleCriterion.serializeContentsToString (self, target, nsGen);
  Utilities.serializeContentsToString ( false,
    self, target, nsGen, propDescs, 
    "http://schemas.raldevik.com/datastore/types/query", "InBottomCriterionVersion", IInBottomCriterion.class);
}

/**
 * Fast Infoset twin of serializeFragmentToString, with the same defaulting; it also declares
 * IOException.
 */
public void serializeFragmentToFI (FastInfosetSerializer target,
                               NamespaceGenerator nsGen,
                               String namespace,
                               String localName,
                               String runtimeType)
throws
  SerializationException, IOException {
  if (localName == null) {
    namespace = "http://schemas.raldevik.com/datastore/types/query";
    localName = "InBottomCriterion";
  }
  Utilities.serializeFragmentToFI (this, target, nsGen, namespace, localName, runtimeType);
}

public void serializeContentsToFI (
FastInfosetSerializer target, NamespaceGenerator nsGen)
  throws
    SerializationException, IOException {
  serializeContentsToFI (this, target, nsGen);
}

/**
 * As with the string methods, the attribute pass and the contents pass differ only in the true or
 * false flag given to Utilities.serializeContentsToFI.
 */
static public void serializeAttributesToFI (
  IInBottomCriterion self,
  FastInfosetSerializer target,
  NamespaceGenerator nsGen)
  throws
    SerializationException, IOException {
  SingleCriterion.serializeAttributesToFI (self, target, nsGen);
  Utilities.serializeContentsToFI (
    true, self, target, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/query", 
    "InBottomCriterionVersion", IInBottomCriterion.class);
}

static public void serializeContentsToFI (
  IInBottomCriterion self, FastInfosetSerializer target, NamespaceGenerator nsGen)
  throws
    SerializationException, IOException {
  SingleCriterion.serializeContentsToFI (self, target, nsGen);
  Utilities.serializeContentsToFI (
    false, self, target, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/query", 
    "InBottomCriterionVersion", IInBottomCriterion.class);
}

public void collectNamespaces (NamespaceGenerator nsGen) {
    collectNamespaces ( this, nsGen);
}

  /**
   * Collects SingleCriterion's namespaces first, then those for this class's property list under
   * the query-schema namespace.
   */
  static public void collectNamespaces (IInBottomCriterion self, NamespaceGenerator nsGen) {
    SingleCriterion.collectNamespaces (self, nsGen);
    Utilities.collectNamespaces (self, nsGen, propDescs, "http://schemas.raldevik.com/datastore/types/query", 
                                 IInBottomCriterion.class);
  }
  
  public void deserializeContents (Deserializer deser,
                                   ChildIterator children,
                                   Map valuesMap,
                                   DeserializationContext context) 
    throws
      DeserializationException {
    deserializeContents (this, deser, children, valuesMap, context);
  }

  /**
   * Both calls share the same children iterator: SingleCriterion reads first and
   * DatastoreUtilities reads after it, the same order that serializeContents writes.
   */
  static public void deserializeContents (IInBottomCriterion self,
                                          Deserializer deser,
                                          ChildIterator children,
                                          Map valuesMap,
                                          DeserializationContext context) 
    throws
      DeserializationException {
    // A null valuesMap is replaced with an empty map, so neither helper below receives null.
    if (valuesMap == null) {
      valuesMap = Utilities.emptyMap();
    }
    SingleCriterion.deserializeContents (self, deser, children, valuesMap, context);
    DatastoreUtilities.deserializeContents (
      self, deser, children, valuesMap, context, 
      propDescs, "http://schemas.raldevik.com/datastore/types/query", "InBottomCriterionVersion", null,
      IInBottomCriterion.class);
  }
  

  /**
   * With no deserializer, Utilities.newInstance builds the copy from obj; otherwise
   * deser.newInstance builds an IInBottomCriterion. Field values and then persistence state are
   * copied while the ignore-changes flag is set, and deserializationComplete runs only after the
   * flag is cleared.
   */
  static public IInBottomCriterion clone (IInBottomCriterion obj, Deserializer deser,
                                          Map valuesMap, int persistenceState) throws
                                            SerializationException
  {
    IInBottomCriterion clone = (IInBottomCriterion) (deser == null ?
                                      Utilities.newInstance(obj,valuesMap) :
                                      deser.newInstance(IInBottomCriterion.class,valuesMap));
    clone.dhSetIgnoreChanges (true);
    clone.copyFrom(deser,valuesMap,obj,persistenceState);
    CommonDataHolder.dhCopyStateFrom (persistenceState,clone,obj);
    clone.dhSetIgnoreChanges (false);
    clone.deserializationComplete ();
    return clone;
  }

  
  /**
   * Convenience form that fixes persistenceState at 1, so clone(obj, null, map) behaves as
   * clone(obj, null, map, 1).
   */
  static public IInBottomCriterion clone (IInBottomCriterion obj, Deserializer deser,
                                          Map valuesMap)
    throws
      SerializationException {
    return clone (obj, deser, valuesMap, 1);
  }

  public DataClass clone (Deserializer deser,
                          Map valuesMap,
                          int persistenceState)
    throws SerializationException {
    return clone (this, deser, valuesMap, persistenceState);
  }

  /**
   * Instance form; it also uses persistenceState 1.
   */
  public DataClass clone (Deserializer deser,
                          Map valuesMap) throws SerializationException {
    return clone (this, deser, valuesMap, 1);
  }


  public void copyFrom (Deserializer deser,
                        Map valuesMap,
                        IInBottomCriterion src, int persistenceState)
    throws SerializationException {
    copyFrom (this, deser, valuesMap, src, persistenceState);
  }

  
  /**
   * Copies inherited fields through SingleCriterion first, then this class's properties.
   * DatastoreUtilities takes src before self, the reverse of this method's own parameter order.
   */
  static public void copyFrom (IInBottomCriterion self,
                               Deserializer deser,
                               Map valuesMap,
                               IInBottomCriterion src,
                               int persistenceState)
    throws
      SerializationException {
    SingleCriterion.copyFrom (self, deser, valuesMap, src, persistenceState);
    DatastoreUtilities.copyFrom (
      src, self, deser, propDescs, valuesMap, persistenceState, 
      null, IInBottomCriterion.class);
  }

  /**
   * Asks the shared _cdh holder for the holder class, naming the concrete InBottomCriterion class
   * rather than this abstract base.
   */
  public DataHolderClass dhGetDataHolderClass (DataHolderFactory factory) {
    return _cdh.dhGetDataHolderClass (factory, "com.raldevik.datastore.types.query.impl.InBottomCriterion");
  }

  /**
   * Differs from clone(deser, valuesMap) by passing no deserializer, an empty map and
   * persistenceState 2 instead of 1, so the copy is built through Utilities.newInstance.
   */
  public DataHolder dhClone() throws SerializationException {
    return clone (this, null, Utilities.emptyMap(), 2);
  }

  /**
   * Sets IInBottomCriterion as the defining class before delegating, so the superclass handles
   * propertyName with that value already in place.
   */
  protected void getSOAPropertyInfo (String propertyName, SOAPropertyInfo propertyInfo) {
    propertyInfo.setDefiningClass (IInBottomCriterion.class);
    super.getSOAPropertyInfo (propertyName,propertyInfo);
  }

  /**
   * The schema type is the interface's static s_schemaType, not one built here.
   */
  public QName getSchemaType() { return IInBottomCriterion.s_schemaType; }
    /**
     * Empty descriptor array given to every Utilities and DatastoreUtilities call above, matching
     * the accessor switches, which have no cases either.
     */
    private static SOAPropertyDescriptor[] propDescs = {};
}
