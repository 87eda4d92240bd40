/*
 * Holds two values, a string UUID and a long request time, and converts them to and from XML in
 * the msglog schema namespace. The output can be a DOM element, text written through an
 * XMLCreator, or Fast Infoset. The static propDescs table describes both values. That table, the
 * namespace and the DeleteDataVersion name go to the shared Utilities and DeserializationUtilities
 * helpers, which do the actual work. Each instance method forwards to a static overload typed on
 * IDeleteData, so the same code can act on any implementation of that interface, while
 * getSOAProperty and setSOAProperty give index-based access to the two values.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IDeleteData;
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

public class
DeleteData
    extends DataClassBase
    implements IDeleteData
{
    public
    DeleteData(Map valuesMap)
    {
    }

    public
    DeleteData()
    {
        // Delegates to the map-taking constructor with Utilities.emptyMap(), so a default-built
        // instance goes through the same constructor as one built with a values map.
        this(Utilities.emptyMap());
    }

    public String
    getUUID()
    {
        return _uUID;
    }

    public void
    setUUID(String theUUID)
    {
        _uUID = theUUID;
    }

    public long
    getRequestTime()
    {
        return _requestTime;
    }

    public void
    setRequestTime(long theRequestTime)
    {
        _requestTime = theRequestTime;
    }

    /**
     * One descriptor per property, each naming its element by namespace and local name. The fifth
     * argument matches the case number used for that property in getSOAProperty and setSOAProperty
     * (UUID 0, requestTime 1), so a property added here needs matching cases there.
     */
    private static SOAPropertyDescriptor propDescs[] = {
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","UUID"),
            "uUID",
            null,
            8,
            0,
            0,
            "UUID",
            "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","requestTime"),
            "requestTime",
            null,
            4,
            1,
            0,
            "requestTime",
            "http://schemas.raldevik.com/datastore/types/msglog"),
    };

    public Object
    getSOAProperty(
        int index,
        Class soaType,
        PropertyDataHolder pdh,
        boolean boxed)
    {
        // The class is compared by identity, so only a request made for IDeleteData itself is
        // answered here; any other type falls through to the superclass.
        if (soaType == IDeleteData.class) {
            switch (index) {
                case 0:
                return getUUID();

                case 1:
                // The long is handed back in the holder's longValue and the return is null, so a
                // caller must read pdh rather than the return value for this index; only the
                // String UUID comes back as the return value.
                pdh.longValue = getRequestTime();
                return null;

                // An index other than 0 or 1 is reported through Utilities.unknownProperty, and
                // the method returns null if that call comes back.
                default: Utilities.unknownProperty(index, soaType); return null;
            }
        } else {
            return super.getSOAProperty(
                index, soaType, pdh, boxed);
        }
    }

    public void
    setSOAProperty(
        int index,
        Class soaType,
        PropertyDataHolder pdh,
        Object value,
        boolean boxed)
    {
        if (soaType == IDeleteData.class) {
            switch (index) {
                case 0:
                // The value is cast to String, so any other non-null object for index 0 throws
                // ClassCastException, while null is accepted and clears the UUID.
                setUUID((String)(value));
                return;

                case 1:
                // The request time comes from pdh.longValue and the value argument is not read,
                // matching where getSOAProperty puts it.
                setRequestTime(pdh.longValue);
                return;

                default: Utilities.unknownProperty(index, soaType); return;
            }
        } else {
            super.setSOAProperty(
                index, soaType, pdh, value, boxed);
        }
    }

    public Object
    getSOAPropertyAsDataClass(
        int index,
        Class soaType,
        PropertyDataHolder pdh,
        boolean boxed)
        throws TypeNotFoundException
    {
        if (soaType == IDeleteData.class) {
            // No case exists, so for IDeleteData every index is reported as unknown and null is
            // returned; neither property is reachable through these data-class accessors.
            switch (index) {
                default: Utilities.unknownProperty(index, soaType); return null;
            }
        } else {
            return super.getSOAPropertyAsDataClass(
                index, soaType, pdh, boxed);
        }
    }

    public void
    setSOAPropertyAsDataClass(
        int index,
        Class soaType,
        PropertyDataHolder pdh,
        Object value,
        boolean boxed)
    {
        if (soaType == IDeleteData.class) {
            // As in getSOAPropertyAsDataClass, the switch has only a default, so any index for
            // IDeleteData goes to Utilities.unknownProperty and nothing is stored.
            switch (index) {
                default: Utilities.unknownProperty(index, soaType); return;
            }
        } else {
            super.setSOAPropertyAsDataClass(
                index, soaType, pdh, value, boxed);
        }
    }

    public Element
    serializeFragment(
        Node parent,
        NamespaceGenerator namespaces,
        String tagUri,
        String tagLocal)
        throws SerializationException
    {
        // A missing local tag name calls Utilities.noGlobalElementForType with s_schemaType before
        // the element is built; the string and Fast Infoset fragment writers make the same check.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(s_schemaType);
        }
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }

    public void
    serializeContents(
        Element element,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeContents(this, element, namespaces);
    }

    public static void
    serializeContents(
        IDeleteData object,
        Element element,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        // The namespace, the DeleteDataVersion name and IDeleteData.class passed here are the same
        // values the string, Fast Infoset and deserialization paths use, so changing one means
        // changing all of them.
        Utilities.serializeContents(
            object, element, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "DeleteDataVersion", IDeleteData.class);
    }

    public void
    serializeFragmentToString(
        XMLCreator creator,
        NamespaceGenerator namespaces,
        String tagUri,
        String tagLocal,
        String runtimeType)
        throws SerializationException
    {
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(s_schemaType);
        }
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeType);
    }

    public void
    serializeContentsToString(
        XMLCreator creator,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeContentsToString(this, creator, namespaces);
    }

    public void
    serializeAttributesToString(
        XMLCreator creator,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeAttributesToString(this, creator, namespaces);
    }

    public static void
    serializeAttributesToString(
        IDeleteData object,
        XMLCreator creator,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        // Attributes and contents are written by the same helper; the leading true here, against
        // false in serializeContentsToString, is the only difference between the two calls.
        Utilities.serializeContentsToString(
            true, object, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "DeleteDataVersion", IDeleteData.class);
    }

    public static void
    serializeContentsToString(
        IDeleteData object,
        XMLCreator creator,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        Utilities.serializeContentsToString(
            false, object, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "DeleteDataVersion", IDeleteData.class);
    }

    public void
    serializeFragmentToFI(
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces,
        String tagUri,
        String tagLocal,
        String runtimeType)
        throws SerializationException, IOException
    {
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, serializer, namespaces, tagUri, tagLocal, runtimeType);
    }

    public void
    serializeContentsToFI(
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        serializeContentsToFI(this, serializer, namespaces);
    }

    public void
    serializeAttributesToFI(
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        serializeAttributesToFI(this, serializer, namespaces);
    }

    public static void
    serializeAttributesToFI(
        IDeleteData object,
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        // Fast Infoset output follows the string pattern: true selects this attribute variant and
        // false the contents variant of Utilities.serializeContentsToFI.
        Utilities.serializeContentsToFI(
            true, object, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "DeleteDataVersion", IDeleteData.class);
    }

    public static void
    serializeContentsToFI(
        IDeleteData object,
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        Utilities.serializeContentsToFI(
            false, object, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "DeleteDataVersion", IDeleteData.class);
    }

    public void
    collectNamespaces(
        NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void
    collectNamespaces(
        IDeleteData object,
        NamespaceGenerator namespaces)
    {
        // Unlike the serializers, namespace collection passes no DeleteDataVersion name, only the
        // descriptors and the schema namespace.
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", IDeleteData.class);
    }

    public void
    deserializeContents(
        Deserializer deserializer,
        ChildIterator children,
        Map valuesMap,
        DeserializationContext context)
        throws DeserializationException
    {
        deserializeContents(this, deserializer, children, valuesMap, context);
    }

    public static void
    deserializeContents(
        IDeleteData object,
        Deserializer deserializer,
        ChildIterator children,
        Map valuesMap,
        DeserializationContext context)
        throws DeserializationException
    {
        // Replacing a null valuesMap with an empty map means the helper receives a map whether or
        // not the caller passed one.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        DeserializationUtilities.deserializeContents(
            object, deserializer, children, valuesMap, context,
            propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "DeleteDataVersion", null, IDeleteData.class);
    }

    /**
     * Does nothing for this type, but clone calls it on every copy after copyFrom, so any
     * post-processing added here also runs on clones.
     */
    public void
    deserializationComplete()
        throws DeserializationException
    {
    }

    public DataClass
    clone(
        Deserializer deserializer,
        Map valuesMap)
        throws SerializationException
    {
        // The two-argument clone fixes clonePersistenceState at 1; the three-argument form passes
        // a different state.
        return clone(this, deserializer, valuesMap, 1);
    }

    public DataClass
    clone(
        Deserializer deserializer,
        Map valuesMap,
        int clonePersistenceState)
        throws SerializationException
    {
        return clone(this, deserializer, valuesMap, clonePersistenceState);
    }

    public static IDeleteData
    clone(
        IDeleteData object,
        Deserializer deserializer,
        Map valuesMap,
        int clonePersistenceState)
        throws SerializationException
    {
        // With no deserializer, Utilities.newInstance creates the copy from the source object;
        // with one, the deserializer creates an IDeleteData instance, so the copy need not be a
        // DeleteData.
        IDeleteData copy = (IDeleteData)
            (deserializer == null ?
                Utilities.newInstance(object, valuesMap) :
                deserializer.newInstance(IDeleteData.class, valuesMap));
        // Properties are copied before deserializationComplete runs, so that hook sees the filled
        // copy.
        copy.copyFrom(deserializer, valuesMap, object, clonePersistenceState);
        copy.deserializationComplete();
        return copy;
    }

    public void
    copyFrom(
        Deserializer deserializer,
        Map valuesMap,
        IDeleteData src,
        int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, deserializer, valuesMap, src, clonePersistenceState);
    }

    /**
     * Takes dst first and src fourth, while Utilities.copyFrom below receives src first and dst
     * second.
     */
    public static void
    copyFrom(
        IDeleteData dst,
        Deserializer deserializer,
        Map valuesMap,
        IDeleteData src,
        int clonePersistenceState)
        throws SerializationException
    {
        // Copies each property listed in propDescs from src to dst. The valuesMap given
        // to newInstance are passed on here as well.
        Utilities.copyFrom(
            src, dst, deserializer, propDescs, valuesMap, clonePersistenceState, null, IDeleteData.class);
    }

    public com.raldevik.util.xml.QName
    getSchemaType()
    {
        // Returns s_schemaType, the same name passed to noGlobalElementForType when a fragment has
        // no local tag.
        return s_schemaType;
    }

    /**
     * Until set, the UUID is null and the request time is 0.
     */
    private String _uUID;
    private long _requestTime;
}
