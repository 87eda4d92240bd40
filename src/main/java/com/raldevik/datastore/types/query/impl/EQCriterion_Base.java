/*
 * Provides the shared base for an equality criterion in the query types. It layers the
 * IEQCriterion contract onto SingleCriterion without adding any properties of its own. Every
 * property accessor handles only the IEQCriterion interface, where each index is reported as
 * unknown, and hands calls for any other interface class to SingleCriterion. Several operations
 * each go through a static helper that first runs SingleCriterion's step and then the generic
 * Utilities or DatastoreUtilities step with this class's empty descriptor table: serialization to
 * DOM, to string through XMLCreator and to Fast Infoset, namespace collection, deserialization and
 * copying. Cloning builds a new instance, copies into it with the ignore-changes flag set, then
 * copies the persistence state and signals completion.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IEQCriterion;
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
 * Abstract, so no instance of this exact class exists; in clone the new object comes from
 * Utilities.newInstance or from the Deserializer.
 */
public abstract class EQCriterion_Base extends SingleCriterion implements IEQCriterion
{
  protected EQCriterion_Base(Map valuesMap)
  {
    // Hands the values map straight to SingleCriterion; this level keeps no state of its own.
    super(valuesMap);
  }

  protected EQCriterion_Base()
  {
    // Supplies an empty map rather than null, so SingleCriterion always receives a map on this
    // path.
    this(Utilities.emptyMap());
  }

  protected EQCriterion_Base(BaseData data, BaseData otherData)
  {
    // Both BaseData arguments go unchanged to SingleCriterion.
    super(data, otherData);
  }

  @Override
  protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
  {
    // The defining class is set before the super call, so SingleCriterion receives an info object
    // already tagged with IEQCriterion.
    info.setDefiningClass(IEQCriterion.class);
    super.getSOAPropertyInfo(propName, info);
  }

  /**
   * Empty because IEQCriterion declares no properties beyond SingleCriterion's. Every serialize,
   * collect, deserialize and copy helper below passes this array, so the generic helpers find no
   * extra fields at this level.
   */
  private static SOAPropertyDescriptor propDescs[] = new SOAPropertyDescriptor[] {};
  public Object getSOAProperty(int index, Class interfaceClass, PropertyDataHolder holder, boolean boxed)
  {
    // Identity comparison on the Class object: only exactly IEQCriterion is handled here. Any
    // other interface, including SingleCriterion's own, goes to the superclass with the same
    // index.
    if (interfaceClass != IEQCriterion.class)
    {
      return super.getSOAProperty(index, interfaceClass, holder, boxed);
    }
    switch (index)
    {
      default:
        // No index is valid for IEQCriterion, so every request lands in this default branch. If
        // unknownProperty returns instead of throwing, the method falls through to return null.
        Utilities.unknownProperty(index, interfaceClass);
    }
    return null;
  }

  public void setSOAProperty(int index, Class interfaceClass, PropertyDataHolder dh, Object value, boolean boxed)
  {
    if (interfaceClass != IEQCriterion.class)
    {
      super.setSOAProperty(index, interfaceClass, dh, value, boxed);
    }
    else
    {
      switch (index)
      {
        default:
          // As in getSOAProperty, every index for IEQCriterion is unknown, so nothing is stored at
          // this level.
          Utilities.unknownProperty(index, interfaceClass);
      }
    }
  }

  public Object getSOAPropertyAsDataClass(int index, Class interfaceClass, PropertyDataHolder holder, boolean boxed)
        throws TypeNotFoundException
  {
    if (interfaceClass != IEQCriterion.class)
    {
      return super.getSOAPropertyAsDataClass(index, interfaceClass, holder, boxed);
    }
    switch (index)
    {
      default:
        Utilities.unknownProperty(index, interfaceClass);
    }
    // to keep compiler happy
    return null;
  }

  public void setSOAPropertyAsDataClass(int index, Class interfaceClass, PropertyDataHolder dh, Object value, boolean boxed)
  {
    if (interfaceClass != IEQCriterion.class)
    {
      super.setSOAPropertyAsDataClass(index, interfaceClass, dh, value, boxed);
    }
    else
    {
      switch (index)
      {
        default:
          // Same rule as setSOAProperty: the value is never stored at this level.
          Utilities.unknownProperty(index, interfaceClass);
      }
    }
  }

  public void addSOAProperty(int index, Class interfaceClass, Object value)
  {
    if (interfaceClass != IEQCriterion.class)
    {
      super.addSOAProperty(index, interfaceClass, value);
    }
    else
    {
      switch (index)
      {
        default:
          // Same pattern for adding to a property: each IEQCriterion index is reported as unknown.
          Utilities.unknownProperty(index, interfaceClass);
      }
    }
  }

  public Element serializeFragment( Node parent, NamespaceGenerator generator, String tagNSOverride, String tagNameOverride ) throws SerializationException
  {
    if (tagNameOverride == null)
    {
      // Only a null tag name triggers the defaults, and then the namespace is replaced too, even
      // if a namespace override was passed. With a non-null name, both overrides are used exactly
      // as given.
      tagNSOverride = "http://schemas.raldevik.com/datastore/types/query";
      tagNameOverride = "EQCriterion";
    }
    return Utilities.serializeFragment(this, parent, generator, tagNSOverride, tagNameOverride);
  }

  public void serializeContents(Element parent, NamespaceGenerator generator) throws SerializationException
  {
    // The instance form only forwards to the static helper, which can also be called with any
    // IEQCriterion.
    serializeContents(this, parent, generator);
  }

  public static void serializeContents(IEQCriterion obj, Element parent, NamespaceGenerator generator) throws SerializationException
  {
    // Parent contents are written first, so SingleCriterion's output comes before this level's,
    // which the empty descriptor table leaves with no fields.
    SingleCriterion.serializeContents(obj, parent, generator);
    Utilities.serializeContents(obj, parent, generator, propDescs,
          "http://schemas.raldevik.com/datastore/types/query", "EQCriterionVersion", IEQCriterion.class);
  }


  public void serializeFragmentToString( XMLCreator creator, NamespaceGenerator namespaceGenerator, String tagNSOverride, String tagNameOverride, String runtimeType) throws SerializationException
  {
    if (tagNameOverride == null)
    {
      // Same defaulting rule as serializeFragment, applied to the XMLCreator string writer.
      tagNSOverride = "http://schemas.raldevik.com/datastore/types/query";
      tagNameOverride = "EQCriterion";
    }

    Utilities.serializeFragmentToString(this, creator, namespaceGenerator, tagNSOverride, tagNameOverride, runtimeType);
  }

  public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException
  {
    serializeContentsToString(this, creator, namespaceGenerator);
  }

  public static void serializeAttributesToString(IEQCriterion obj, XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException
  {
    SingleCriterion.serializeAttributesToString(obj, creator, namespaceGenerator);
    // The leading true marks this as the attribute pass. serializeContentsToString below makes the
    // same call with false to write element content.
    Utilities.serializeContentsToString(true, obj, creator, namespaceGenerator, propDescs,
          "http://schemas.raldevik.com/datastore/types/query", "EQCriterionVersion", IEQCriterion.class);
  }

  public static void serializeContentsToString(IEQCriterion obj, XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException
  {
    SingleCriterion.serializeContentsToString(obj, creator, namespaceGenerator);
    Utilities.serializeContentsToString(false, obj, creator, namespaceGenerator, propDescs,
          "http://schemas.raldevik.com/datastore/types/query", "EQCriterionVersion", IEQCriterion.class);
  }


  public void serializeFragmentToFI( FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator, 
                      String tagNSOverride, String tagNameOverride, String runtimeType)
                                      throws SerializationException, IOException
  {
    if (tagNameOverride == null)
    {
      // Same defaulting rule again, for the Fast Infoset writer.
      tagNSOverride = "http://schemas.raldevik.com/datastore/types/query";
      tagNameOverride = "EQCriterion";
    }

    Utilities.serializeFragmentToFI(this, serializer, namespaceGenerator, tagNSOverride, tagNameOverride, runtimeType);
  }

  public void serializeContentsToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException
  {
    serializeContentsToFI(this, serializer, namespaceGenerator);
  }

  public static void serializeAttributesToFI(IEQCriterion obj, FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException
  {
    SingleCriterion.serializeAttributesToFI(obj, serializer, namespaceGenerator);
    // Fast Infoset counterpart of serializeAttributesToString: the flag true selects attributes,
    // and serializeContentsToFI passes false for content.
    Utilities.serializeContentsToFI(true, obj, serializer, namespaceGenerator, propDescs,
          "http://schemas.raldevik.com/datastore/types/query", "EQCriterionVersion", IEQCriterion.class);
  }

  public static void serializeContentsToFI(IEQCriterion obj, FastInfosetSerializer serializer, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException
  {
    SingleCriterion.serializeContentsToFI(obj, serializer, namespaceGenerator);
    Utilities.serializeContentsToFI(false, obj, serializer, namespaceGenerator, propDescs,
          "http://schemas.raldevik.com/datastore/types/query", "EQCriterionVersion", IEQCriterion.class);
  }

  public void collectNamespaces(NamespaceGenerator namespaceGenerator)
  {
    collectNamespaces(this, namespaceGenerator);
  }

  public static void collectNamespaces(IEQCriterion obj, NamespaceGenerator  namespaceGenerator)
  {
    // Namespaces from SingleCriterion are gathered before this level's. Unlike the serialize
    // helpers, no version name is passed here.
    SingleCriterion.collectNamespaces(obj, namespaceGenerator);
    Utilities.collectNamespaces(obj, namespaceGenerator, propDescs,
          "http://schemas.raldevik.com/datastore/types/query", IEQCriterion.class);
  }

  public void deserializeContents(Deserializer deser, ChildIterator children,
                                        Map valuesMap, DeserializationContext deserializationContext)
             throws DeserializationException
  {
    deserializeContents(this, deser, children, valuesMap, deserializationContext);
  }

  public static void deserializeContents(IEQCriterion obj, Deserializer deser, ChildIterator children,
                                        Map valuesMap, DeserializationContext deserializationContext)
             throws DeserializationException
  {
    if (valuesMap == null)
    {
      // A null map is swapped for an empty one before either helper runs, so both SingleCriterion
      // and DatastoreUtilities get a non-null map.
      valuesMap = Utilities.emptyMap();
    }
    SingleCriterion.deserializeContents(obj, deser, children, valuesMap, deserializationContext);
    // The shared ChildIterator continues from where SingleCriterion's step left it. That is why
    // this step runs second, matching the write order in serializeContents.
    DatastoreUtilities.deserializeContents(obj, deser, children, valuesMap, deserializationContext, propDescs,
        "http://schemas.raldevik.com/datastore/types/query", "EQCriterionVersion", null,
        IEQCriterion.class);
  }

  // copy methods

  public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException
  {
    // Defaults the persistence state to 1, as the three-argument static clone does.
    return clone(this, deser, valuesMap, 1);
  }

  public DataClass clone(Deserializer deser, Map valuesMap, int persistenceState) throws SerializationException
  {
    return clone(this, deser, valuesMap, persistenceState);
  }

  public static IEQCriterion clone(IEQCriterion from, Deserializer deser, Map valuesMap,
      int persistenceState) throws SerializationException
  {
    // Without a deserializer, the new instance is made from the source object and valuesMap.
    // Otherwise the deserializer picks the implementation for IEQCriterion.
    IEQCriterion to = (deser == null ? (IEQCriterion)Utilities.newInstance(from, valuesMap) : (IEQCriterion)deser.newInstance(IEQCriterion.class, valuesMap));
    // The flag is set before copyFrom and cleared only after the persistence state is copied. So
    // every copy step runs with it on, and deserializationComplete runs with it off.
    to.dhSetIgnoreChanges(true);
    to.copyFrom(deser, valuesMap, from, persistenceState);
    // Runs after the field copy and uses the same persistenceState value that copyFrom received.
    // For example, dhClone passes 2 to both calls.
    CommonDataHolder.dhCopyStateFrom(persistenceState, to, from);
    to.dhSetIgnoreChanges(false);
    to.deserializationComplete();
    return to;
  }

  public static IEQCriterion clone(IEQCriterion from, Deserializer deser, Map valuesMap) throws SerializationException
  {
    return clone(from, deser, valuesMap, 1);
  }

  public void copyFrom(Deserializer deser, Map valuesMap, IEQCriterion from, int persistenceState)
                 throws SerializationException
  {
    copyFrom(this, deser, valuesMap, from, persistenceState);
  }

  public static void copyFrom(IEQCriterion to, Deserializer deser, Map valuesMap, IEQCriterion from,
                              int persistenceState) throws SerializationException
  {
    // SingleCriterion's fields are copied first; the second call then covers this level through
    // the empty descriptor table.
    SingleCriterion.copyFrom(to, deser, valuesMap, from, persistenceState);
    DatastoreUtilities.copyFrom(from, to, deser, propDescs, valuesMap, persistenceState, null,
                         IEQCriterion.class);
  }

  @Override
  public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory)
  {
    // Passes the name of the concrete EQCriterion class as a string rather than this abstract
    // base, and resolves it through the shared _cdh holder and the given factory.
    return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.EQCriterion");
  }

  @Override
  public DataHolder dhClone() throws SerializationException
  {
    // Uses persistence state 2 and an empty version map, unlike clone(deser, valuesMap), which
    // defaults to state 1.
    return clone(this, null, Utilities.emptyMap(), 2);
  }

  @Override
  public QName getSchemaType()
  {
    // Returns the static schema type declared on IEQCriterion, so every subclass reports the same
    // QName unless it overrides this method.
    return IEQCriterion.s_schemaType;
  }
}
