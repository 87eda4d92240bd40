/*
 * Holds a definition identifier and a typed list of trigger items, and maps them to and from XML
 * in the msglog namespace. Framework code reads and writes both values by index through
 * getSOAProperty and setSOAProperty. Serialization to DOM, XMLCreator text and Fast Infoset, along
 * with namespace collection, deserialization and copying, passes the two-entry propDescs table,
 * the namespace and "TriggersVersion" to helpers in Utilities and DeserializationUtilities.
 * Instance methods forward to static versions that accept any ITriggers. A clone is created,
 * filled by copyFrom, then finished with deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ITriggerItem;
import com.raldevik.datastore.types.msglog.ITriggers;
import com.raldevik.util.TypedList;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DataClassBase;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.DeserializationUtilities;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Triggers
    extends DataClassBase
    implements ITriggers
{

  //--------------------------- Constructors ----------------------------------
  public Triggers(final Map valuesMap)
  {
  }

  /**
   * Chains to the map constructor with Utilities.emptyMap(), so a new object starts with both
   * definitionId and triggerList null.
   */
  public Triggers()
  {
    this(Utilities.emptyMap());
  }

  public String getDefinitionId()
  {
    return _definitionId;
  }
  public void setDefinitionId(final String theDefinitionId)
  {
    _definitionId = theDefinitionId;
  }
  /**
   * Returns the stored list object itself, not a copy, so changes a caller makes to it are seen by
   * this object and by later serialization.
   */
  public TypedList getTriggerList()
  {
    return _triggerList;
  }
  /**
   * Stores the caller's reference directly; passing null clears the list property.
   */
  public void setTriggerList(final TypedList theTriggerList)
  {
    _triggerList = theTriggerList;
  }

  /**
   * Entry 0 is definitionId and entry 1 is triggerList, matching the case numbers in the get and
   * set switches. The triggerList entry carries ITriggerItem.class where the definitionId entry
   * has null.
   */
  private static SOAPropertyDescriptor[] propDescs = 
    {
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","definitionId"), "definitionId", null, 8, 0, 0, "definitionId", "http://schemas.raldevik.com/datastore/types/msglog"),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","triggerList"), "triggerList", ITriggerItem.class, 20, 1, 4, "triggerList", "http://schemas.raldevik.com/datastore/types/msglog")
    };

  /**
   * Handles indexes only when theType is exactly ITriggers.class; any other class, including
   * subtypes, goes unchanged to DataClassBase. Example: index 1 with ITriggers.class returns the
   * same TypedList that setTriggerList last stored.
   */
  public Object getSOAProperty(int index, Class theType, PropertyDataHolder propDataHolder, boolean boxed)
  {
    if (theType != ITriggers.class)
    {
      return super.getSOAProperty(index, theType, propDataHolder, boxed);
    }
    switch (index)
    {
      case 0: return getDefinitionId();
      case 1: return getTriggerList();
      default:
        // Indexes outside 0 and 1 are reported to Utilities.unknownProperty, and null is returned
        // if that call comes back.
        Utilities.unknownProperty(index,theType);
    return null;
    }
  }
  /**
   * Writes by index under the same exact-class rule as getSOAProperty; values for other classes
   * are passed to the superclass, and nothing here is touched.
   */
  public void setSOAProperty(int index, Class theType, PropertyDataHolder propDataHolder, Object value, boolean boxed)
  {
    if (theType != ITriggers.class)
    {
      super.setSOAProperty(index, theType, propDataHolder, value, boxed);
      return;
    }
    switch (index)
    {
      // A non-String value fails with ClassCastException and leaves definitionId unchanged.
      case 0: setDefinitionId((String)value); break;
      // Any object that is not a TypedList fails the cast, so the list must already be in
      // TypedList form before it reaches this point.
      case 1: setTriggerList((TypedList)value); break;
      default:
                Utilities.unknownProperty(index,theType);
                break;
    }
  }
  /**
   * Neither property is handled as a nested data class, so for ITriggers.class every index falls
   * to the unknown-property report.
   */
  public Object getSOAPropertyAsDataClass(int index, Class theType, PropertyDataHolder propDataHolder, boolean boxed)
      throws TypeNotFoundException
  {
    if (theType != ITriggers.class)
    {
      return super.getSOAPropertyAsDataClass(index, theType, propDataHolder, boxed);
    }
    switch (index)
    {
      default:
        Utilities.unknownProperty(index,theType);
    return null;
    }
  }
  /**
   * Like the getter, this has no cases for ITriggers, so every index for this type is reported as
   * unknown and no field changes.
   */
  public void setSOAPropertyAsDataClass(int index, Class theType, PropertyDataHolder propDataHolder, Object value, boolean boxed)
  {
    if (theType != ITriggers.class)
    {
      super.setSOAPropertyAsDataClass(index, theType, propDataHolder, value, boxed);
      return;
    }
    switch (index)
    {
      default:
                Utilities.unknownProperty(index,theType);
                break;
    }
  }

  //---------------------------- Serialize methods ----------------------------
  public Element serializeFragment( Node context, NamespaceGenerator nsgen, String expectedNamespace, String expectedName )
      throws SerializationException
  {
    // A null element name is reported through Utilities.noGlobalElementForType using this type's
    // schema QName, before the helper is called.
    if(null==expectedName) {
      Utilities.noGlobalElementForType(ITriggers.s_schemaType);
    }
    return Utilities.serializeFragment(this, context, nsgen, expectedNamespace,expectedName);
  }
  public void serializeContents( Element container, NamespaceGenerator nsgen )
      throws SerializationException
  {
    serializeContents( this, container, nsgen );
  }

  public static void serializeContents(ITriggers data, Element container, NamespaceGenerator nsgen)
      throws SerializationException
  {
    // DOM serialization of both properties follows propDescs; the static form accepts any
    // ITriggers implementation.
    Utilities.serializeContents(data, container, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggersVersion", ITriggers.class);
  }


  /**
   * The text variant of serializeFragment keeps the same null-name check and passes the type
   * argument through to Utilities.
   */
  public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator nsgen, String expectedNamespace, String expectedName, String type)
      throws SerializationException
  {
    if(null==expectedName) {
      Utilities.noGlobalElementForType(ITriggers.s_schemaType);
    }
    Utilities.serializeFragmentToString(this, creator, nsgen,expectedNamespace,expectedName,type);

  }

  public void serializeContentsToString( XMLCreator creator, NamespaceGenerator nsgen )
      throws SerializationException
  {
    serializeContentsToString( this, creator, nsgen );
  }


  public void serializeAttributesToString( XMLCreator creator, NamespaceGenerator nsgen )
  throws SerializationException
{
  serializeAttributesToString(this, creator, nsgen);
}

  public static void serializeAttributesToString(ITriggers data, XMLCreator creator, NamespaceGenerator nsgen)
  throws SerializationException
{
    // Passing true limits output to attributes; serializeContentsToString below calls the same
    // helper with false for full contents.
    Utilities.serializeContentsToString(true /*attributes only*/,data, creator, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggersVersion", ITriggers.class);
}

  public static void serializeContentsToString(ITriggers data, XMLCreator creator, NamespaceGenerator nsgen)
      throws SerializationException
  {
    Utilities.serializeContentsToString(false /*not attributes only*/,data, creator, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggersVersion", ITriggers.class);
  }

  /**
   * Fast Infoset variant with the same null-name guard; IOException from the serializer is not
   * caught here.
   */
  public void serializeFragmentToFI( FastInfosetSerializer fi, NamespaceGenerator nsgen, String expectedNamespace, String expectedName, String type)
      throws SerializationException, IOException
  {
    if(null==expectedName) {
      Utilities.noGlobalElementForType(ITriggers.s_schemaType);
    }
    Utilities.serializeFragmentToFI(this, fi, nsgen,expectedNamespace,expectedName,type);
  }

  public void serializeContentsToFI( FastInfosetSerializer fi, NamespaceGenerator nsgen )
      throws SerializationException, IOException
  {
    serializeContentsToFI( this, fi, nsgen );
  }

  public void serializeAttributesToFI(FastInfosetSerializer fi, NamespaceGenerator nsgen)
      throws SerializationException, IOException {
    serializeAttributesToFI(this, fi, nsgen);
  }

  public static void serializeAttributesToFI(ITriggers data, FastInfosetSerializer fi, NamespaceGenerator nsgen)
      throws SerializationException, IOException {
    // The true flag selects attributes only, the same split the string methods use.
    Utilities.serializeContentsToFI(true, data, fi, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggersVersion", ITriggers.class);
  }

  public static void serializeContentsToFI(ITriggers data, FastInfosetSerializer fi, NamespaceGenerator nsgen)
      throws SerializationException, IOException
  {
    Utilities.serializeContentsToFI(false, data, fi, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggersVersion", ITriggers.class);
  }

  //---------------------------- Namespace collection ----------------------------
  public void collectNamespaces(NamespaceGenerator nsgen)
  {
    collectNamespaces(this, nsgen);
  }

  /**
   * Collects into nsgen the namespaces that the propDescs entries require; no version name is
   * given here, unlike serialization.
   */
  public static void collectNamespaces(ITriggers data, NamespaceGenerator nsgen)
  {
    Utilities.collectNamespaces(data, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", ITriggers.class);
  }

  //---------------------------- Deserialize methods ----------------------------
  public void deserializeContents(Deserializer deser, ChildIterator i, Map valuesMap, DeserializationContext dctx)
      throws DeserializationException
  {
    deserializeContents(this, deser, i, valuesMap, dctx);
  }

  public static void deserializeContents(ITriggers data, Deserializer deser, ChildIterator i, Map valuesMap, DeserializationContext dctx)
      throws DeserializationException
  {
    // A null valuesMap becomes an empty map, so DeserializationUtilities never receives null from
    // this path.
    if(valuesMap == null) valuesMap = Utilities.emptyMap();
    DeserializationUtilities.deserializeContents(data, deser, i, valuesMap, dctx,
      propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggersVersion", null, ITriggers.class);
  }
  /**
   * Empty hook; clone still calls it after copying so the copy passes through the same final step
   * as a deserialized object.
   */
  public void deserializationComplete() throws DeserializationException { }

  //---------------------------- Copy and clone methods ----------------------------
  public com.raldevik.util.soa.utils.DataClass clone(Deserializer deser, Map valuesMap)
      throws SerializationException {
    // Defaults the clone persistence state to 1.
    return clone(this, deser, valuesMap, 1);
  }
  public com.raldevik.util.soa.utils.DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
      throws SerializationException {
    return clone(this, deser, valuesMap, clonePersistenceState);
  }
  public static ITriggers clone(
      ITriggers orig,
      Deserializer deser,
      Map valuesMap,
      int clonePersistenceState)
      throws SerializationException
  {
    // Without a Deserializer, Utilities.newInstance creates the object based on orig; with one,
    // the Deserializer picks the ITriggers implementation for the given map.
    final ITriggers clone = (ITriggers) (deser==null?Utilities.newInstance(orig, valuesMap):deser.newInstance(ITriggers.class, valuesMap));
    // Copying must come before deserializationComplete so the completion step sees both properties
    // already set.
    clone.copyFrom(deser, valuesMap, orig, clonePersistenceState);
    clone.deserializationComplete();
    return clone;
  }
  public void copyFrom(Deserializer deser, Map valuesMap, ITriggers orig, int clonePersistenceState)
      throws SerializationException
  {
    copyFrom(this, deser, valuesMap, orig, clonePersistenceState);
  }
  /**
   * Utilities.copyFrom receives orig before dest, and propDescs decides which properties apply;
   * deser and valuesMap are passed along for it to use.
   */
  public static void copyFrom(ITriggers dest, Deserializer deser, Map valuesMap, ITriggers orig, int clonePersistenceState)
      throws SerializationException
  {
    Utilities.copyFrom(
      orig, dest, deser,
      propDescs, valuesMap,
      clonePersistenceState, null, ITriggers.class);
  }

  /**
   * The same QName is reported by the fragment methods when expectedName is null.
   */
  public QName getSchemaType() { return ITriggers.s_schemaType; }

  //--------------------------- Data members ----------------------------
  private String _definitionId;
  /**
   * Null until set, and it holds whatever list reference setTriggerList received.
   */
  private TypedList _triggerList;
}
