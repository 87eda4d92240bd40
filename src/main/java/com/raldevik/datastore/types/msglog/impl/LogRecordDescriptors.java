package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ILogRecordDescriptor;
import com.raldevik.datastore.types.msglog.ILogRecordDescriptors;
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

/**
 * Concrete data class &lt;LogRecordDescriptors&gt; for I_LOG_RECORD_DESCRIPTORS.
 */
public class LogRecordDescriptors
        extends DataClassBase
        implements ILogRecordDescriptors
{
    /**
     * Initialization data constructor. The values map is not used.
     */
    public LogRecordDescriptors(Map valuesMap)
    {
    }

    /**
     * Constructs a new uninitialized &lt;LogRecordDescriptors&gt;.
     */
    public LogRecordDescriptors()
    {
        // Both constructors leave logKey and loginfo null, because the map constructor ignores its
        // argument. Getters return null until a setter or deserialization assigns a value.
        this(Utilities.emptyMap());
    }

    // *****************************************************************************************************************
    // Property access

    /**
     * Get the log key.
     */
    public String getLogKey() 
    {
        return this._logKey;
    }

    /**
     * Set the log key.
     */
    public void setLogKey(String theLogKey)
    {
        this._logKey = theLogKey;
    }

    /**
     * Null until set. getSOAProperty index 0 reads it and setSOAProperty index 0 writes it.
     */
    private String _logKey;

    /**
     * Get the list of log record descriptors.
     */
    public TypedList getLoginfo() 
    {
        return this._loginfo;
    }

    /**
     * Set the list of log record descriptors.
     */
    public void setLoginfo(TypedList theLoginfo)
    {
        this._loginfo = theLoginfo;
    }

    /**
     * Null until set. getSOAProperty and setSOAProperty reach it through index 1.
     */
    private TypedList _loginfo;

    // *****************************************************************************************************************
    // Property, Part, Element and Type descriptors

    private static SOAPropertyDescriptor[] propDescs =
    {
        new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/msglog", "loginfo"),
                "loginfo", ILogRecordDescriptor.class,
                20, 1, 4, "loginfo", "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor( null, null, null, 21, -1,
                2048, null, null),
        new SOAPropertyDescriptor( new QName("http://schemas.raldevik.com/datastore/types/msglog", "logKey"),
                "logKey", null, 8, 0,
                1, "logKey", "http://schemas.raldevik.com/datastore/types/msglog")
    };

    /**
     * Get an SOA property value by the property's index.
     * @param index the property index.
     * @param ifc the interface or parent concrete class of the object on which the descriptor appears.
     * @return the value of the property as Object or infrastructure object.
     */
    public Object getSOAProperty(int index, Class ifc, PropertyDataHolder pdh, boolean boxed)
    {
        // Only the exact ILogRecordDescriptors class is handled here; any other ifc, including a
        // parent, goes to super. Indexes are therefore per interface: index 0 here is logKey, but
        // index 0 under another ifc is whatever that level defines.
        if (ifc != ILogRecordDescriptors.class)
        {
            return super.getSOAProperty(index, ifc, pdh, boxed);
        }
        else
        {
            switch (index)
            {
                case 0:
                    // simplePropertyGet: property logKey, type xsd:string
                    return this.getLogKey();
                case 1:
                    // listPropertyGet: property loginfo, type I_LOG_RECORD_DESCRIPTOR
                    return this.getLoginfo();
            }
            // Reached for any index other than 0 or 1. The null is returned only if
            // unknownProperty returns normally.
            Utilities.unknownProperty(index, ifc);
            return null;
        }
    }

    /**
     * Set an SOA property value by the property's index.
     * @param index the property index.
     * @param ifc the interface or parent concrete class of the object on which the descriptor appears.
     * @param value the value to be set as Object or infrastructure object.
     */
    public void setSOAProperty(int index, Class ifc, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (ifc != ILogRecordDescriptors.class)
        {
            super.setSOAProperty(index, ifc, pdh, value, boxed);
        }
        else
        {
            switch (index)
            {
                case 0:
                    // simplePropertySet: property logKey, type xsd:string
                    this.setLogKey((String)value);
                    break;
                case 1:
                    // listPropertySet: property loginfo, type I_LOG_RECORD_DESCRIPTOR
                    this.setLoginfo((TypedList)value);
                    break;
                default:
                    // Any index other than 0 or 1 ends here and leaves both properties unchanged.
                    Utilities.unknownProperty(index, ifc);
            }
        }
    }

    /**
     * Get a property, as a data entity, by the property's index. This class has no
     * properties that are accessed this way.
     * @param index the property index.
     * @param ifc the interface or parent concrete class of the object on which the descriptor appears.
     * @return the value of the property as a data class.
     */
    public Object getSOAPropertyAsDataClass(int index, Class ifc, PropertyDataHolder pdh, boolean boxed)
            throws TypeNotFoundException
    {
        if (ifc != ILogRecordDescriptors.class)
        {
            return super.getSOAPropertyAsDataClass(index, ifc, pdh, boxed);
        }
        else
        {
            // This interface has no properties read as data classes, so every index counts as
            // unknown here.
            Utilities.unknownProperty(index, ifc);
            return null;
        }
    }

    /**
     * Set a property, as a data entity, by the property's index. This class has no
     * properties that are set this way.
     * @param index the property index.
     * @param ifc the interface or parent concrete class of the object on which the descriptor appears.
     * @param value the value to be set as a data class.
     */
    public void setSOAPropertyAsDataClass(int index, Class ifc, PropertyDataHolder pdh, Object value, boolean boxed)
    {
        if (ifc != ILogRecordDescriptors.class)
        {
            super.setSOAPropertyAsDataClass(index, ifc, pdh, value, boxed);
        }
        else
        {
            // As in the getter, every index is unknown for this interface, and nothing is stored.
            Utilities.unknownProperty(index, ifc);
        }
    }

    /**
     * Serialization into a DOM fragment
     * @param parent can be null. If present, the resut of the serialization will
     * be appended to this node in the DOM tree.
     * @param namespaces if present the runtime already has declared namespaces
     * @param uri the namespace of the element
     * @param local the local name of the element
     */
    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String uri, String local)
            throws SerializationException
    {
        // A null local name means the caller asked for this type as a global element, and there is
        // none for it. If noGlobalElementForType returns normally, serialization still goes ahead
        // with the null name.
        if (local == null)
        {
            Utilities.noGlobalElementForType(s_schemaType);
        }

        return Utilities.serializeFragment(this, parent, namespaces, uri, local);
    }

    /**
     * Serialization contents of the current instance into a DOM fragment (only the properties sequence)
     * @param parent must be present. The nodes will be appended to this one
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public void serializeContents(Element parent, NamespaceGenerator namespaces)
            throws SerializationException
    {
        // Delegates to the static form so instance and static callers share one code path.
        LogRecordDescriptors.serializeContents(this, parent, namespaces);
    }

    /**
     * Serialization contents of the current instance into a DOM fragment (only the properties sequence)
     * @param dataclass is the object to be serialized
     * @param parent must be present. The nodes will be appended to this one
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public static void serializeContents(ILogRecordDescriptors dataclass, Element parent, NamespaceGenerator namespaces)
            throws SerializationException
    {
        // The static form lets any ILogRecordDescriptors implementation be written with this
        // class's descriptor table. The instance method only passes this.
        Utilities.serializeContents(dataclass, parent, namespaces,
                                    propDescs,
                                    "http://schemas.raldevik.com/datastore/types/msglog",
                                    "LogRecordDescriptorsVersion",
                                    ILogRecordDescriptors.class);
    }

    /**
     * Serialization into a string buffer.
     * @param creator the XMLCreator used for the serialization process
     * @param namespaces if present the runtime already has declared namespaces
     * @param uri is the namespace of the element
     * @param local is the local name
     * @param runtimeType the runtime type tag, may be null
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces,
                             String uri, String local, String runtimeType)
            throws SerializationException
    {
        // Same null local-name check as serializeFragment, applied before string output.
        if (local == null)
        {
            Utilities.noGlobalElementForType(s_schemaType);
        }

        Utilities.serializeFragmentToString(this, creator, namespaces, uri, local, runtimeType);
    }

    /**
     * Serialization into a string buffer of the current instance. Only the properties
     * (elements inside the DOM node) are serialized
     * @param creator the XMLCreator used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)
            throws SerializationException
    {
        // Delegates to the static contents-only form with this object.
        LogRecordDescriptors.serializeContentsToString(this, creator, namespaces);
    }

    /**
     * Serialization into a string buffer of the current instance. Only the attributes
     * are serialized 
     * @param creator the XMLCreator used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces)
            throws SerializationException
    {
        LogRecordDescriptors.serializeAttributesToString(this, creator, namespaces);
    }

    /**
     * Serialization into a string buffer of the current instance. Only the attributes
     * are serialized
     * @param dataclass is the object to be serialized
     * @param creator the XMLCreator used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public static void serializeAttributesToString(ILogRecordDescriptors dataclass, XMLCreator creator, NamespaceGenerator namespaces)
            throws SerializationException
    {
        // The leading true selects attributes only, while serializeContentsToString passes false
        // for the element contents. Both use the same table and version name.
        Utilities.serializeContentsToString(true, dataclass, creator, namespaces,
                                    propDescs,
                                    "http://schemas.raldevik.com/datastore/types/msglog",
                                    "LogRecordDescriptorsVersion",
                                    ILogRecordDescriptors.class);
    }

    /**
     * Serialization into a string buffer of the current instance. Only the properties
     * (elements inside the DOM node) are serialized
     * @param dataclass is the object to be serialized
     * @param creator the XMLCreator used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     */
    public static void serializeContentsToString(ILogRecordDescriptors dataclass, XMLCreator creator, NamespaceGenerator namespaces)
            throws SerializationException
    {
        Utilities.serializeContentsToString(false, dataclass, creator, namespaces,
                                    propDescs,
                                    "http://schemas.raldevik.com/datastore/types/msglog",
                                    "LogRecordDescriptorsVersion",
                                    ILogRecordDescriptors.class);
    }

    /**
     * Serialization into a Fast Infoset event stream. 
     * @param fis the FastInfosetSerializer used for the serialization process
     * @param namespaces has the already declared namespaces
     * @param uri is the name space
     * @param local is the local element name
     * @param runtimeTypeTag the runtime type tag, may be null
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     * @throws java.io.IOException if anything goes wrong
     */
    public void serializeFragmentToFI(FastInfosetSerializer fis, NamespaceGenerator namespaces,
                                            String uri, String local, String runtimeTypeTag)
            throws SerializationException, IOException
    {
        // Same null local-name check as serializeFragment, applied before Fast Infoset output.
        if (local == null)
        {
            Utilities.noGlobalElementForType(s_schemaType);
        }

        Utilities.serializeFragmentToFI(this, fis, namespaces, uri, local, runtimeTypeTag);
    }

    /**
     * Serialization of the properties into a Fast Infoset event stream
     * @param fis the FastInfosetSerializer used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     * @throws java.io.IOException if anything goes wrong
     */
    public void serializeContentsToFI(FastInfosetSerializer fis, NamespaceGenerator namespaces)
            throws SerializationException, IOException
    {
        // Delegates to the static Fast Infoset contents form with this object.
        LogRecordDescriptors.serializeContentsToFI(this, fis, namespaces);
    }

    /**
     * Serialization of the attributes into a Fast Infoset event stream
     * @param fis the FastInfosetSerializer used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     * @throws java.io.IOException if anything goes wrong
     */
    public void serializeAttributesToFI(FastInfosetSerializer fis, NamespaceGenerator namespaces)
            throws SerializationException, IOException
    {
        LogRecordDescriptors.serializeAttributesToFI(this, fis, namespaces);
    }
    
    /**
     * Serialization of the attributes into a Fast Infoset event stream
     * @param dataclass is the object to be serialized
     * @param fis the FastInfosetSerializer used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     * @throws java.io.IOException if anything goes wrong
     */
    public static void serializeAttributesToFI(ILogRecordDescriptors dataclass, FastInfosetSerializer fis, NamespaceGenerator namespaces)
            throws SerializationException, IOException
    {
        // The true flag gives attribute output, mirroring serializeAttributesToString;
        // serializeContentsToFI passes false.
        Utilities.serializeContentsToFI(true, dataclass, fis, namespaces,
                                    propDescs,
                                    "http://schemas.raldevik.com/datastore/types/msglog",
                                    "LogRecordDescriptorsVersion",
                                    ILogRecordDescriptors.class);
    }
    
    /**
     * Serialization of the properties into a Fast Infoset event stream
     * @param dataclass is the object to be serialized
     * @param fis the FastInfosetSerializer used for the serialization process
     * @param namespaces has the already declared namespaces
     * @throws com.raldevik.util.soa.utils.SerializationException if anything goes wrong
     * @throws java.io.IOException if anything goes wrong
     */
    public static void serializeContentsToFI(ILogRecordDescriptors dataclass, FastInfosetSerializer fis, NamespaceGenerator namespaces)
            throws SerializationException, IOException
    {
        Utilities.serializeContentsToFI(false, dataclass, fis, namespaces,
                                    propDescs,
                                    "http://schemas.raldevik.com/datastore/types/msglog",
                                    "LogRecordDescriptorsVersion",
                                    ILogRecordDescriptors.class);
    }
    
    /**
     * Namespace collection for the data class. Namespaces are added to the
     * namespace generator
     * @param namespaces the namespace generator for the process
     */
    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        // Delegates to the static form, which walks the same descriptor table used for
        // serialization.
        LogRecordDescriptors.collectNamespaces(this, namespaces);
    }

    /**
     * Namespace collection for the data class. Namespaces are added to the
     * namespace generator
     * @param dataclass is the object to be serialized
     * @param namespaces the namespace generator for the process
     */
    public static void collectNamespaces(ILogRecordDescriptors dataclass, NamespaceGenerator namespaces)
    {
        Utilities.collectNamespaces(dataclass, namespaces, propDescs,
                "http://schemas.raldevik.com/datastore/types/msglog", ILogRecordDescriptors.class);
    }

    /**
     * Deserialization of the properties sequence of the current instance,
     * when the corresponding DOM fragment exists
     * @param deser a Deserializer instance
     * @param children a ChildIterator instance
     * @param valuesMap infrastructure objects, like persistence holders (may be null)
     * @throws com.raldevik.util.soa.utils.DeserializationException if anything goes wrong
     */
    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
        throws DeserializationException
    {
        // The instance form passes a possibly null valuesMap on; the static form replaces null
        // before use.
        LogRecordDescriptors.deserializeContents(this, deser, children, valuesMap, dctx);
    }

    /**
     * Deserialization of the properties sequence of the current instance,
     * when the corresponding DOM fragment exists
     * @param dataclass the object to be deserialized
     * @param deser a Deserializer instance
     * @param children a ChildIterator instance
     * @param valuesMap infrastructure objects, like persistence holders (may be null)
     * @throws com.raldevik.util.soa.utils.DeserializationException if anything goes wrong
     */
    public static void deserializeContents(ILogRecordDescriptors dataclass, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)
            throws DeserializationException
    {
        // A null map is replaced with an empty one so the shared deserializer never receives null.
        if (valuesMap == null)
        {
            valuesMap = Utilities.emptyMap();
        }
        DeserializationUtilities.deserializeContents(dataclass, deser, children, valuesMap, dctx,
                                    propDescs,
                                    "http://schemas.raldevik.com/datastore/types/msglog",
                                    "LogRecordDescriptorsVersion",
                                    null,
                                    ILogRecordDescriptors.class);
    }

    /**
     * Deserialization complete. Nothing to do for this class.
     */
    public void deserializationComplete()
        throws DeserializationException
    {
    }

    /**
     *
     * clone() clones an SOA data class and initializes the clone with the
     * values from this object.
     *
     */
    public DataClass clone(Deserializer deser, Map valuesMap)
            throws SerializationException
    {
        // This form fixes persistState at 1; use the four-argument form to choose another state.
        return LogRecordDescriptors.clone(this, deser, valuesMap, 1);
    }

    /**
     *
     * clone() clones an SOA data class and initializes the clone with the
     * values from this object.
     * @param persistState the persistence state for the new instance.
     */
    public DataClass clone(Deserializer deser, Map valuesMap, int persistState)
            throws SerializationException
    {
        return LogRecordDescriptors.clone(this, deser, valuesMap, persistState);
    }

    /**
     *
     * clone() clones an SOA data class and initializes the clone with the
     * values from this object.
     * @param dataclass is the Object to be copied
     */
    public static ILogRecordDescriptors clone(ILogRecordDescriptors dataclass, Deserializer deser, Map valuesMap, int persistState)
            throws SerializationException
    {
        ILogRecordDescriptors newObj;
        // Without a deserializer the new instance is built from the source object itself. With
        // one, the deserializer chooses the implementation for ILogRecordDescriptors, so the clone
        // need not be the same class as the source.
        if (deser == null)
        {
            newObj = (ILogRecordDescriptors)
                        Utilities.newInstance(dataclass, valuesMap);
        }
        else
        {
            newObj = (ILogRecordDescriptors)
                        deser.newInstance(ILogRecordDescriptors.class, valuesMap);
        }

        // The copy must run before deserializationComplete so that completion logic sees the
        // copied values, the same order as ordinary deserialization. This class's
        // deserializationComplete is empty, but newObj may be another implementation of the
        // interface.
        newObj.copyFrom(deser, valuesMap, dataclass, persistState);
        // Runs on the new object, not on the source.
        newObj.deserializationComplete();
        return newObj;
    }

    /**
     * Copies the SOA properties in src to the current object.
     * @param src -- the source object,
     * @param persistState the ideal state for the clone as defined in Utilities.
     * @throws com.raldevik.util.soa.utils.SerializationException
     * @see com.raldevik.util.soa.utils.Utilities
     */
    public void copyFrom(Deserializer deser, Map valuesMap, ILogRecordDescriptors src, int persistState)
            throws SerializationException
    {
        LogRecordDescriptors.copyFrom(this, deser, valuesMap, src, persistState);
    }

    /**
     * Copies the SOA properties in src to the given object.
     * @param dataclass is the object to be copied
     * @param src is a source object,
     * @param persistState the ideal state for the clone as defined in Utilities.
     * @throws com.raldevik.util.soa.utils.SerializationException
     * @see com.raldevik.util.soa.utils.Utilities
     */
    public static void copyFrom(ILogRecordDescriptors dataclass, Deserializer deser, Map valuesMap, ILogRecordDescriptors src, int persistState)
            throws SerializationException
    {
        // Argument order matters: src is the source and dataclass is the destination, the reverse
        // of this method's own parameter order. Swapping them would overwrite src with the
        // contents of dataclass.
        Utilities.copyFrom(src, dataclass, deser, propDescs, valuesMap,
                           persistState, null, ILogRecordDescriptors.class);
    }

    /**
     *  getSchemaType returns the QName of the schema type of this data class.
     */
    public QName getSchemaType()
    {
        // This is the same constant that the serializeFragment methods report when no local name
        // is given.
        return ILogRecordDescriptors.s_schemaType;
    }

}
