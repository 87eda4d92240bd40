/*
 * Holds one optional text value, resolution, and maps it to and from XML in the msglog namespace.
 * Generic framework code reaches the value by index through getSOAProperty and setSOAProperty,
 * guided by the one-entry propDescs table. The serialize, namespace, deserialize and copy methods
 * all pass that same table, the namespace and the "TriggerResponseVersion" name to shared helpers
 * in Utilities and DeserializationUtilities. Each instance method forwards to a static twin that
 * takes an ITriggerResponse, so the same logic serves any implementation of the interface. Cloning
 * builds a new instance, copies properties through the table, then runs deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ITriggerResponse;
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

public class TriggerResponse
    extends DataClassBase
    implements ITriggerResponse
{

  //--------------------------- Constructors ----------------------------------
  public TriggerResponse(final Map valuesMap)
  {
  }

  /**
   * The no-argument constructor chains to the map constructor with Utilities.emptyMap(), so both
   * paths start with resolution unset, which is null.
   */
  public TriggerResponse()
  {
    this(Utilities.emptyMap());
  }

  public String getResolution()
  {
    return _resolution;
  }
  public void setResolution(final String theResolution)
  {
    _resolution = theResolution;
  }

  /**
   * Property table used by every helper call below; an entry's position in the array is the index
   * that the switches in getSOAProperty and setSOAProperty use, so a new property needs an entry
   * here and a matching case in both switches.
   */
  private static SOAPropertyDescriptor[] propDescs = 
    {
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog","resolution"), "resolution", null, 8, 0, 1, "resolution", "http://schemas.raldevik.com/datastore/types/msglog")
    };

  /**
   * Looks up a property by index only when theType is exactly ITriggerResponse.class, and passes
   * any other class unchanged to DataClassBase. Example: index 0 with ITriggerResponse.class
   * returns the current resolution, which may be null.
   */
  public Object getSOAProperty(int index, Class theType, PropertyDataHolder propDataHolder, boolean boxed)
  {
    // This is a reference comparison, so a subinterface or implementing class passed as theType
    // does not match and goes to the superclass.
    if (theType != ITriggerResponse.class)
    {
      return super.getSOAProperty(index, theType, propDataHolder, boxed);
    }
    switch (index)
    {
      case 0: return getResolution();
      // Any index other than 0 is reported to Utilities.unknownProperty; if that call returns, the
      // caller gets null.
      default:
        Utilities.unknownProperty(index,theType);
    return null;
    }
  }
  public void setSOAProperty(int index, Class theType, PropertyDataHolder propDataHolder, Object value, boolean boxed)
  {
    if (theType != ITriggerResponse.class)
    {
      super.setSOAProperty(index, theType, propDataHolder, value, boxed);
      return;
    }
    switch (index)
    {
      // The cast means a non-String value fails with ClassCastException before the field changes,
      // while null is stored as is.
      case 0: setResolution((String)value); break;
      default:
                Utilities.unknownProperty(index,theType);
                break;
    }
  }
  /**
   * This type has no properties handled as nested data classes, so for ITriggerResponse.class
   * every index reaches the default branch.
   */
  public Object getSOAPropertyAsDataClass(int index, Class theType, PropertyDataHolder propDataHolder, boolean boxed)
      throws TypeNotFoundException
  {
    if (theType != ITriggerResponse.class)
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
   * As with the getter, there are no data-class properties here, so every index for this type is
   * reported as unknown and nothing is stored.
   */
  public void setSOAPropertyAsDataClass(int index, Class theType, PropertyDataHolder propDataHolder, Object value, boolean boxed)
  {
    if (theType != ITriggerResponse.class)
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
    // A null element name is reported through Utilities.noGlobalElementForType with this type's
    // schema QName before serialization is attempted.
    if(null==expectedName) {
      Utilities.noGlobalElementForType(ITriggerResponse.s_schemaType);
    }
    return Utilities.serializeFragment(this, context, nsgen, expectedNamespace,expectedName);
  }
  public void serializeContents( Element container, NamespaceGenerator nsgen )
      throws SerializationException
  {
    serializeContents( this, container, nsgen );
  }

  public static void serializeContents(ITriggerResponse data, Element container, NamespaceGenerator nsgen)
      throws SerializationException
  {
    // Child content is written as described by propDescs; the static form lets callers serialize
    // any ITriggerResponse, not only this class.
    Utilities.serializeContents(data, container, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponseVersion", ITriggerResponse.class);
  }


  /**
   * Uses the same null-name check as serializeFragment, but the output goes to an XMLCreator, and
   * the extra type argument is passed through unchanged.
   */
  public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator nsgen, String expectedNamespace, String expectedName, String type)
      throws SerializationException
  {
    if(null==expectedName) {
      Utilities.noGlobalElementForType(ITriggerResponse.s_schemaType);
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

  public static void serializeAttributesToString(ITriggerResponse data, XMLCreator creator, NamespaceGenerator nsgen)
  throws SerializationException
{
    // Shares one Utilities method with serializeContentsToString: the leading true asks for
    // attributes only, while the contents variant passes false.
    Utilities.serializeContentsToString(true /*attributes only*/,data, creator, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponseVersion", ITriggerResponse.class);
}

  public static void serializeContentsToString(ITriggerResponse data, XMLCreator creator, NamespaceGenerator nsgen)
      throws SerializationException
  {
    Utilities.serializeContentsToString(false /*not attributes only*/,data, creator, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponseVersion", ITriggerResponse.class);
  }

  /**
   * Fast Infoset counterpart of serializeFragmentToString, with the same null-name check; any
   * IOException from the serializer propagates to the caller.
   */
  public void serializeFragmentToFI( FastInfosetSerializer fi, NamespaceGenerator nsgen, String expectedNamespace, String expectedName, String type)
      throws SerializationException, IOException
  {
    if(null==expectedName) {
      Utilities.noGlobalElementForType(ITriggerResponse.s_schemaType);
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

  public static void serializeAttributesToFI(ITriggerResponse data, FastInfosetSerializer fi, NamespaceGenerator nsgen)
      throws SerializationException, IOException {
    // Here true selects attributes only, mirroring the string path; serializeContentsToFI below
    // passes false.
    Utilities.serializeContentsToFI(true, data, fi, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponseVersion", ITriggerResponse.class);
  }

  public static void serializeContentsToFI(ITriggerResponse data, FastInfosetSerializer fi, NamespaceGenerator nsgen)
      throws SerializationException, IOException
  {
    Utilities.serializeContentsToFI(false, data, fi, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponseVersion", ITriggerResponse.class);
  }

  //---------------------------- Namespace collection ----------------------------
  public void collectNamespaces(NamespaceGenerator nsgen)
  {
    collectNamespaces(this, nsgen);
  }

  /**
   * Gathers into nsgen the namespaces needed by the properties in propDescs; unlike the serialize
   * calls, this passes no version name.
   */
  public static void collectNamespaces(ITriggerResponse data, NamespaceGenerator nsgen)
  {
    Utilities.collectNamespaces(data, nsgen,propDescs, "http://schemas.raldevik.com/datastore/types/msglog", ITriggerResponse.class);
  }

  //---------------------------- Deserialize methods ----------------------------
  public void deserializeContents(Deserializer deser, ChildIterator i, Map valuesMap, DeserializationContext dctx)
      throws DeserializationException
  {
    deserializeContents(this, deser, i, valuesMap, dctx);
  }

  public static void deserializeContents(ITriggerResponse data, Deserializer deser, ChildIterator i, Map valuesMap, DeserializationContext dctx)
      throws DeserializationException
  {
    // A null map is replaced with an empty one, so the helper never receives null from this path.
    if(valuesMap == null) valuesMap = Utilities.emptyMap();
    DeserializationUtilities.deserializeContents(data, deser, i, valuesMap, dctx,
      propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponseVersion", null, ITriggerResponse.class);
  }
  /**
   * No post-processing is needed after deserialization, but clone still calls this as its final
   * step.
   */
  public void deserializationComplete() throws DeserializationException { }

  //---------------------------- Copy and clone methods ----------------------------
  public com.raldevik.util.soa.utils.DataClass clone(Deserializer deser, Map valuesMap)
      throws SerializationException {
    // Uses clone persistence state 1 when the caller supplies none.
    return clone(this, deser, valuesMap, 1);
  }
  public com.raldevik.util.soa.utils.DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
      throws SerializationException {
    return clone(this, deser, valuesMap, clonePersistenceState);
  }
  public static ITriggerResponse clone(
      ITriggerResponse orig,
      Deserializer deser,
      Map valuesMap,
      int clonePersistenceState)
      throws SerializationException
  {
    // Without a Deserializer, the new object comes from Utilities.newInstance based on orig;
    // otherwise the Deserializer chooses the ITriggerResponse implementation.
    final ITriggerResponse clone = (ITriggerResponse) (deser==null?Utilities.newInstance(orig, valuesMap):deser.newInstance(ITriggerResponse.class, valuesMap));
    // Properties are copied before deserializationComplete runs, so that step sees a filled
    // object.
    clone.copyFrom(deser, valuesMap, orig, clonePersistenceState);
    clone.deserializationComplete();
    return clone;
  }
  public void copyFrom(Deserializer deser, Map valuesMap, ITriggerResponse orig, int clonePersistenceState)
      throws SerializationException
  {
    copyFrom(this, deser, valuesMap, orig, clonePersistenceState);
  }
  /**
   * Utilities.copyFrom takes the source first and the destination second, with propDescs listing
   * the properties that apply to this type.
   */
  public static void copyFrom(ITriggerResponse dest, Deserializer deser, Map valuesMap, ITriggerResponse orig, int clonePersistenceState)
      throws SerializationException
  {
    Utilities.copyFrom(
      orig, dest, deser,
      propDescs, valuesMap,
      clonePersistenceState, null, ITriggerResponse.class);
  }

  /**
   * This is the same QName that the fragment methods pass to noGlobalElementForType.
   */
  public QName getSchemaType() { return ITriggerResponse.s_schemaType; }

  //--------------------------- Data members ----------------------------
  private String _resolution;
}
