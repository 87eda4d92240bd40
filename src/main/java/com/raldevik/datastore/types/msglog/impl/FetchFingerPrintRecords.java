/*
 * Carries five values: a destination string, a query key string, start and end times as longs, and
 * an inbound flag. It converts them to and from XML in the msglog schema namespace as a DOM
 * element, as text written through an XMLCreator, or as Fast Infoset. The shared Utilities and
 * DeserializationUtilities helpers do the work; they receive the static propDescs table, the
 * namespace and the FetchFingerPrintRecordsVersion name. Instance methods forward to static
 * overloads typed on IFetchFingerPrintRecords. getSOAProperty and setSOAProperty expose the five
 * values by index, passing strings through the return value or value argument and primitives
 * through a PropertyDataHolder.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IFetchFingerPrintRecords;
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
FetchFingerPrintRecords
    extends DataClassBase
    implements IFetchFingerPrintRecords
{
    public
    FetchFingerPrintRecords(Map valuesMap)
    {
    }

    public
    FetchFingerPrintRecords()
    {
        // Builds through the map-taking constructor with Utilities.emptyMap(), the same path used
        // when a values map is supplied.
        this(Utilities.emptyMap());
    }

    public String
    getDest()
    {
        return _dest;
    }

    public void
    setDest(String theDest)
    {
        _dest = theDest;
    }

    public long
    getEndTime()
    {
        return _endTime;
    }

    public void
    setEndTime(long theEndTime)
    {
        _endTime = theEndTime;
    }

    public boolean
    getIsInbound()
    {
        return _isInbound;
    }

    public void
    setIsInbound(boolean theIsInbound)
    {
        _isInbound = theIsInbound;
    }

    public String
    getQueryKey()
    {
        return _queryKey;
    }

    public void
    setQueryKey(String theQueryKey)
    {
        _queryKey = theQueryKey;
    }

    public long
    getStartTime()
    {
        return _startTime;
    }

    public void
    setStartTime(long theStartTime)
    {
        _startTime = theStartTime;
    }

    /**
     * The descriptors are listed as dest, queryKey, startTime, endTime, isInbound. Their fifth
     * arguments are 0, 3, 4, 1, 2, and each equals the case number for that property in
     * getSOAProperty and setSOAProperty. For example, the third descriptor, startTime, carries 4,
     * and case 4 is the startTime accessor. Array position and that number are independent, so a
     * new property needs an unused number plus matching cases in both switches.
     */
    private static SOAPropertyDescriptor propDescs[] = {
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","dest"),
            "dest",
            null,
            8,
            0,
            0,
            "dest",
            "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","queryKey"),
            "queryKey",
            null,
            8,
            3,
            0,
            "queryKey",
            "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","startTime"),
            "startTime",
            null,
            4,
            4,
            0,
            "startTime",
            "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","endTime"),
            "endTime",
            null,
            4,
            1,
            0,
            "endTime",
            "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","isInbound"),
            "isInbound",
            null,
            7,
            2,
            0,
            "isInbound",
            "http://schemas.raldevik.com/datastore/types/msglog"),
    };

    public Object
    getSOAProperty(
        int index,
        Class soaType,
        PropertyDataHolder pdh,
        boolean boxed)
    {
        // Only an exact IFetchFingerPrintRecords.class match is served here; any other type goes
        // to the superclass.
        if (soaType == IFetchFingerPrintRecords.class) {
            switch (index) {
                case 0:
                return getDest();

                case 1:
                // Long and boolean properties are returned through pdh (longValue for cases 1 and
                // 4, booleanValue for case 2) and the method returns null; only the two strings,
                // cases 0 and 3, come back as the return value.
                pdh.longValue = getEndTime();
                return null;

                case 2:
                pdh.booleanValue = getIsInbound();
                return null;

                case 3:
                return getQueryKey();

                case 4:
                pdh.longValue = getStartTime();
                return null;

                // An index outside 0 to 4 goes to Utilities.unknownProperty, and null is returned
                // if that call comes back.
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
        if (soaType == IFetchFingerPrintRecords.class) {
            switch (index) {
                case 0:
                // String properties take value cast to String, so a non-String object throws
                // ClassCastException, while null simply clears the field; the same holds for
                // queryKey in case 3.
                setDest((String)(value));
                return;

                case 1:
                // Primitive setters read pdh and ignore value: longValue for endTime and
                // startTime, booleanValue for isInbound, matching where getSOAProperty puts them.
                setEndTime(pdh.longValue);
                return;

                case 2:
                setIsInbound(pdh.booleanValue);
                return;

                case 3:
                setQueryKey((String)(value));
                return;

                case 4:
                setStartTime(pdh.longValue);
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
        if (soaType == IFetchFingerPrintRecords.class) {
            // With no cases, every index for IFetchFingerPrintRecords is reported as unknown and
            // null is returned; none of the five values is reachable through the data-class
            // accessors.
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
        if (soaType == IFetchFingerPrintRecords.class) {
            // Likewise only a default exists, so no value is stored for this type whatever index
            // is given.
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
        // Without a local tag name, Utilities.noGlobalElementForType is called with s_schemaType
        // before the fragment is written; the string and Fast Infoset fragment writers repeat this
        // check.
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
        IFetchFingerPrintRecords object,
        Element element,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        // The namespace, FetchFingerPrintRecordsVersion and IFetchFingerPrintRecords.class recur
        // in every serializer and in deserializeContents, so they must change together.
        Utilities.serializeContents(
            object, element, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecordsVersion", IFetchFingerPrintRecords.class);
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
        IFetchFingerPrintRecords object,
        XMLCreator creator,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        // Attribute and content output share Utilities.serializeContentsToString; this call passes
        // true and serializeContentsToString passes false, with all other arguments the same.
        Utilities.serializeContentsToString(
            true, object, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecordsVersion", IFetchFingerPrintRecords.class);
    }

    public static void
    serializeContentsToString(
        IFetchFingerPrintRecords object,
        XMLCreator creator,
        NamespaceGenerator namespaces)
        throws SerializationException
    {
        Utilities.serializeContentsToString(
            false, object, creator, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecordsVersion", IFetchFingerPrintRecords.class);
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
        IFetchFingerPrintRecords object,
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        // As with the string writers, true here and false in serializeContentsToFI are the only
        // difference between attribute and content output.
        Utilities.serializeContentsToFI(
            true, object, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecordsVersion", IFetchFingerPrintRecords.class);
    }

    public static void
    serializeContentsToFI(
        IFetchFingerPrintRecords object,
        FastInfosetSerializer serializer,
        NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        Utilities.serializeContentsToFI(
            false, object, serializer, namespaces, propDescs,
            "http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecordsVersion", IFetchFingerPrintRecords.class);
    }

    public void
    collectNamespaces(
        NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void
    collectNamespaces(
        IFetchFingerPrintRecords object,
        NamespaceGenerator namespaces)
    {
        // Namespace collection passes the descriptors and the schema namespace but no
        // FetchFingerPrintRecordsVersion name.
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", IFetchFingerPrintRecords.class);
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
        IFetchFingerPrintRecords object,
        Deserializer deserializer,
        ChildIterator children,
        Map valuesMap,
        DeserializationContext context)
        throws DeserializationException
    {
        // A null valuesMap becomes an empty map, so DeserializationUtilities never receives null
        // from this method.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        DeserializationUtilities.deserializeContents(
            object, deserializer, children, valuesMap, context,
            propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecordsVersion", null, IFetchFingerPrintRecords.class);
    }

    /**
     * Empty for this type, yet clone calls it on each copy after copyFrom, so logic placed here
     * runs for clones as well.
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
        // Uses clonePersistenceState 1 by default; the three-argument overload lets the caller
        // choose.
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

    public static IFetchFingerPrintRecords
    clone(
        IFetchFingerPrintRecords object,
        Deserializer deserializer,
        Map valuesMap,
        int clonePersistenceState)
        throws SerializationException
    {
        // A null deserializer makes the copy through Utilities.newInstance based on the source
        // object; otherwise the deserializer builds an instance for
        // IFetchFingerPrintRecords.class, which may be a different implementation.
        IFetchFingerPrintRecords copy = (IFetchFingerPrintRecords)
            (deserializer == null ?
                Utilities.newInstance(object, valuesMap) :
                deserializer.newInstance(IFetchFingerPrintRecords.class, valuesMap));
        // copyFrom fills the copy before deserializationComplete runs, so the hook sees the copied
        // values; swapping the two calls would run it before they are copied.
        copy.copyFrom(deserializer, valuesMap, object, clonePersistenceState);
        copy.deserializationComplete();
        return copy;
    }

    public void
    copyFrom(
        Deserializer deserializer,
        Map valuesMap,
        IFetchFingerPrintRecords src,
        int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, deserializer, valuesMap, src, clonePersistenceState);
    }

    public static void
    copyFrom(
        IFetchFingerPrintRecords dst,
        Deserializer deserializer,
        Map valuesMap,
        IFetchFingerPrintRecords src,
        int clonePersistenceState)
        throws SerializationException
    {
        // Copies the properties described in propDescs from src to dst, passing on the
        // deserializer, valuesMap and clonePersistenceState; src and dst appear here in the
        // opposite order from this method's own parameters.
        Utilities.copyFrom(
            src, dst, deserializer, propDescs, valuesMap, clonePersistenceState, null, IFetchFingerPrintRecords.class);
    }

    public com.raldevik.util.xml.QName
    getSchemaType()
    {
        // Returns s_schemaType, which is also what noGlobalElementForType receives when a fragment
        // is written with no local tag.
        return s_schemaType;
    }

    /**
     * Until set directly or through setSOAProperty, the strings are null, the times are 0 and
     * isInbound is false.
     */
    private String _dest;
    private long _endTime;
    private boolean _isInbound;
    private String _queryKey;
    private long _startTime;
}
