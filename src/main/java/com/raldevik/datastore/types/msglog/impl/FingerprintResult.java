/*
 * Holds a list of fingerprint matches and connects it to the descriptor-driven SOA data-class
 * machinery. The one property, matches, is described once in propDescs. The contents, attribute,
 * namespace, deserialization and copy methods hand that array and the msglog namespace to
 * Utilities or DeserializationUtilities. Each instance method forwards to a static overload that
 * takes any IFingerprintResult, so other implementations can reuse the same logic. Numbered
 * property access goes through the get and set switches, which fall back to DataClassBase for
 * other interfaces.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IFingerprint;
import com.raldevik.datastore.types.msglog.IFingerprintResult;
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

public class FingerprintResult
  extends DataClassBase
  implements IFingerprintResult
{
  public FingerprintResult(Map valuesMap){}
  public FingerprintResult()
  {
    // Default construction goes through the map constructor, passing the empty map from Utilities.
    this(Utilities.emptyMap());
  }
  public TypedList getMatches()
  {
    return _matches;
  }
  public void setMatches(TypedList theMatches)
  {
    this._matches = theMatches;
  }
  /**
   * The list is stored and returned as is, with no copy, so the caller and this object share one
   * list. It stays null until it is set, copied or deserialized.
   */
  private TypedList _matches;
  /**
   * This array has one entry, the matches element with IFingerprint items. Every descriptor-driven
   * helper below reads it. Property number 0 in the get and set switches names the same field, so
   * adding a property means changing both this array and those switches.
   */
  private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
  {new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "matches"), "matches", IFingerprint.class, 20, 0, 4, "matches", "http://schemas.raldevik.com/datastore/types/msglog")};
  /**
   * Only the class object identical to IFingerprintResult is handled here. Number 0 returns the
   * matches list, and any other number is reported to Utilities.unknownProperty, with null
   * returned if that call returns. Other interfaces go to DataClassBase.
   */
  public Object getSOAProperty(int n, Class intf, PropertyDataHolder dataHolder, boolean boxed)
  {
    if (intf == IFingerprintResult.class)
    {
      switch (n)
      {
        case 0:
          return getMatches();
        default:
          Utilities.unknownProperty(n, intf);
          return null;
      }
    }
    else
    {
      return super.getSOAProperty(n, intf, dataHolder, boxed);
    }
  }
  public void setSOAProperty(int n, Class intf, PropertyDataHolder dataHolder, Object value, boolean boxed)
  {
    if (intf == IFingerprintResult.class)
    {
      switch (n)
      {
        case 0:
          // The cast means a value that is not a TypedList fails with ClassCastException before
          // the field changes.
          setMatches((TypedList)value);
          break;
        default:
          Utilities.unknownProperty(n, intf);
          break;
      }
    }
    else
    {
      super.setSOAProperty(n, intf, dataHolder, value, boxed);
    }
  }
  /**
   * The switch has no cases, so every property number for IFingerprintResult goes to
   * unknownProperty, including 0. Matches is only reachable through getSOAProperty and
   * setSOAProperty.
   */
  public Object getSOAPropertyAsDataClass(int n, Class intf, PropertyDataHolder dataHolder, boolean boxed)
    throws TypeNotFoundException
  {
    if (intf == IFingerprintResult.class)
    {
      switch (n)
      {
        default:
          Utilities.unknownProperty(n, intf);
          return null;
      }
    }
    else
    {
      return super.getSOAPropertyAsDataClass(n, intf, dataHolder, boxed);
    }
  }
  public void setSOAPropertyAsDataClass(int n, Class intf, PropertyDataHolder dataHolder, Object value, boolean boxed)
  {
    if (intf == IFingerprintResult.class)
    {
      switch (n)
      {
        default:
          Utilities.unknownProperty(n, intf);
          return;
      }
    }
    else
    {
      super.setSOAPropertyAsDataClass(n, intf, dataHolder, value, boxed);
    }
  }
  public Element serializeFragment(org.w3c.dom.Node parentNode, NamespaceGenerator namespaceGenerator, String namespace, String tagName)
    throws SerializationException
  {
    // A null tag name is reported through noGlobalElementForType before the fragment is built,
    // with this type's schema name.
    if (tagName == null)
      Utilities.noGlobalElementForType(IFingerprintResult.s_schemaType);
    return Utilities.serializeFragment(this, parentNode, namespaceGenerator, namespace, tagName);
  }
  public void serializeContents(org.w3c.dom.Element parentNode, NamespaceGenerator generator)
    throws SerializationException
  {
    // The DOM path delegates to the static form, so subclasses and other implementations serialize
    // with the same descriptors.
    serializeContents(this, parentNode, generator);
  }
  public static void serializeContents(IFingerprintResult obj, org.w3c.dom.Element parentNode, NamespaceGenerator generator)
    throws SerializationException
  {
    Utilities.serializeContents(obj, parentNode, generator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResultVersion", IFingerprintResult.class);
  }
  public void serializeFragmentToString(XMLCreator xmlCreator, NamespaceGenerator namespaceGenerator, String namespace, String tagName, String runtimeType)
    throws SerializationException
  {
    if (tagName == null)
      Utilities.noGlobalElementForType(IFingerprintResult.s_schemaType);
    Utilities.serializeFragmentToString(this, xmlCreator, namespaceGenerator, namespace, tagName, runtimeType);
  }
  public void serializeContentsToString(XMLCreator xmlCreator, NamespaceGenerator namespaceGenerator)
    throws SerializationException
  {
    serializeContentsToString(this, xmlCreator, namespaceGenerator);
  }
  public void serializeAttributesToString(XMLCreator xmlCreator, NamespaceGenerator namespaceGenerator)
    throws SerializationException
  {
    serializeAttributesToString(this, xmlCreator, namespaceGenerator);
  }
  public static void serializeAttributesToString(IFingerprintResult obj, XMLCreator xmlCreator, NamespaceGenerator namespaceGenerator)
    throws SerializationException
  {
    // Attribute and content string output share one Utilities call. The leading true selects
    // attributes, while the content variant below passes false with identical remaining arguments.
    Utilities.serializeContentsToString(true, obj, xmlCreator, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResultVersion", IFingerprintResult.class);
  }
  public static void serializeContentsToString(IFingerprintResult obj, XMLCreator xmlCreator, NamespaceGenerator namespaceGenerator)
    throws SerializationException
  {
    Utilities.serializeContentsToString(false, obj, xmlCreator, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResultVersion", IFingerprintResult.class);
  }
  public void serializeFragmentToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator, String namespace, String tagName, String runtimeType)
    throws SerializationException, IOException
  {
    if (tagName == null)
      Utilities.noGlobalElementForType(IFingerprintResult.s_schemaType);
    Utilities.serializeFragmentToFI(this, serializer, namespaceGenerator, namespace, tagName, runtimeType);
  }
  public void serializeContentsToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator)
    throws SerializationException, IOException
  {
    serializeContentsToFI(this, serializer, namespaceGenerator);
  }
  public void serializeAttributesToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator)
    throws SerializationException, IOException
  {
    serializeAttributesToFI(this, serializer, namespaceGenerator);
  }
  /**
   * The Fast Infoset path mirrors the string path: true here writes attributes, false in the
   * content method writes child content.
   */
  public static void serializeAttributesToFI(IFingerprintResult obj, FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator)
    throws SerializationException, IOException
  {
    Utilities.serializeContentsToFI(true, obj, serializer, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResultVersion", IFingerprintResult.class);
  }
  public static void serializeContentsToFI(IFingerprintResult obj, FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator)
    throws SerializationException, IOException
  {
    Utilities.serializeContentsToFI(false, obj, serializer, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResultVersion", IFingerprintResult.class);
  }
  public void collectNamespaces(NamespaceGenerator namespaceGenerator)
  {
    collectNamespaces(this, namespaceGenerator);
  }
  public static void collectNamespaces(IFingerprintResult obj, NamespaceGenerator namespaceGenerator)
  {
    // Namespace collection needs no version name, unlike the serialize and deserialize calls,
    // which also pass FingerprintResultVersion.
    Utilities.collectNamespaces(obj, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", IFingerprintResult.class);
  }
  public void deserializeContents(Deserializer deserializer, ChildIterator childIterator, Map valuesMap, DeserializationContext context)
    throws DeserializationException
  {
    deserializeContents(this, deserializer, childIterator, valuesMap, context);
  }
  public static void deserializeContents(IFingerprintResult obj, Deserializer deserializer, ChildIterator children, Map valuesMap, DeserializationContext context)
    throws DeserializationException
  {
    // A null values map becomes the empty map, so the utility call never receives null for it.
    if (valuesMap == null)
      valuesMap = Utilities.emptyMap();
    DeserializationUtilities.deserializeContents(obj, deserializer, children, valuesMap, context, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResultVersion", null, IFingerprintResult.class);
  }
  public void deserializationComplete()
    throws DeserializationException
  {
  }
  public DataClass clone(Deserializer deserializer, Map valuesMap)
    throws SerializationException
  {
    // Cloning without an explicit persistence state passes 1 to the four-argument static clone.
    return clone(this, deserializer, valuesMap, 1);
  }
  public DataClass clone(Deserializer deserializer, Map valuesMap, int persistenceState)
    throws SerializationException
  {
    return clone(this, deserializer, valuesMap, persistenceState);
  }
  public static IFingerprintResult clone(IFingerprintResult src, Deserializer deserializer, Map valuesMap, int persistenceState)
    throws SerializationException
  {
    // With no deserializer, the new object is created from the source through Utilities. Otherwise
    // the deserializer creates an instance registered for IFingerprintResult, so the result may be
    // a different implementation class.
    IFingerprintResult newObj = (IFingerprintResult)(deserializer == null ? Utilities.newInstance(src, valuesMap) : deserializer.newInstance(IFingerprintResult.class, valuesMap));
    newObj.copyFrom(deserializer, valuesMap, src, persistenceState);
    // The completion hook runs only after copyFrom has filled every property, matching the order
    // used after deserialization.
    newObj.deserializationComplete();
    return newObj;
  }
  public void copyFrom(Deserializer deserializer, Map valuesMap, IFingerprintResult other, int persistenceState)
    throws SerializationException
  {
    copyFrom(this, deserializer, valuesMap, other, persistenceState);
  }
  public static void copyFrom(IFingerprintResult dest, Deserializer deserializer, Map valuesMap, IFingerprintResult src, int persistenceState)
    throws SerializationException
  {
    // Utilities.copyFrom takes source before destination, the reverse of this method's parameter
    // order. Swapping them would overwrite the source.
    Utilities.copyFrom(src, dest, deserializer, propDescs, valuesMap, persistenceState, null, IFingerprintResult.class);
  }
  public QName getSchemaType()
  {
    // The schema type is the constant on the interface, so all implementations report the same
    // QName.
    return IFingerprintResult.s_schemaType;
  }
}
