/*
 * Abstract base data class for a message-log record, holding request and response log addresses,
 * property lists, timestamps and flags, and mapping them to and from XML, string and Fast Infoset
 * forms. The static propDescs table describes every property to the shared Utilities and
 * DeserializationUtilities routines, which do the actual walking. Those routines reach the fields
 * through getSOAProperty and setSOAProperty by integer index, so the indexes in the table and in
 * both switches must stay in step. Instance serialize, deserialize, clone and copy methods only
 * forward to static twins that take the target object explicitly.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ILogRecordDescriptor;
import com.raldevik.datastore.types.msglog.IPropertyInstance;
import com.raldevik.util.TypedList;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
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

public abstract class LogRecordDescriptor_Base
        extends DataClassBase
        implements ILogRecordDescriptor {
    /**
     * Boxed, so it can be null, unlike the primitive matchesFreeTextQuery below; getSOAProperty
     * hands it back as an object rather than through the PropertyDataHolder.
     */
    private Boolean _isOneWay; //ILogRecordDescriptor.isOneWay
    private boolean _matchesFreeTextQuery; //ILogRecordDescriptor.matchesFreeTextQuery
    /**
     * Boxed Long and so nullable, while responseTimestamp and timestamp are primitive longs that
     * default to 0 and travel through PropertyDataHolder.longValue.
     */
    private Long _recordingTimestamp; //ILogRecordDescriptor.recordingTimestamp
    private String _requestLogaddr; //ILogRecordDescriptor.requestLogaddr
    /**
     * The descriptor table gives IPropertyInstance as the element class for this list and for
     * responseProperties; the field itself starts as null, not as an empty list.
     */
    private TypedList _requestProperties; //ILogRecordDescriptor.requestProperties
    private String _responseLogaddr; //ILogRecordDescriptor.responseLogaddr
    private TypedList _responseProperties; //ILogRecordDescriptor.responseProperties
    private long _responseTimestamp; //ILogRecordDescriptor.responseTimestamp
    private long _timestamp; //ILogRecordDescriptor.timestamp

    /**
     * Runs from the constructor, so every new instance starts with matchesFreeTextQuery true,
     * while all other fields keep Java defaults (null or 0).
     */
    private void set__default__values() {
        setMatchesFreeTextQuery(true);
    }

    /**
     * The values map is not read here; only the defaults are applied, so the map matters only to
     * code that receives it later, such as deserialization or copying.
     */
    protected LogRecordDescriptor_Base(Map valuesMap) {
        set__default__values();
    }

    /**
     * Uses an empty map so the no-argument path takes the same route as the map constructor.
     */
    protected LogRecordDescriptor_Base() {
        this(Utilities.emptyMap());
    }

    // member methods
    public Boolean getIsOneWay() {
        return _isOneWay;
    }

    public void setIsOneWay(Boolean theIsOneWay) {
        _isOneWay = theIsOneWay;
    }

    public boolean getMatchesFreeTextQuery() {
        return _matchesFreeTextQuery;
    }

    public void setMatchesFreeTextQuery(boolean theMatchesFreeTextQuery) {
        _matchesFreeTextQuery = theMatchesFreeTextQuery;
    }

    public Long getRecordingTimestamp() {
        return _recordingTimestamp;
    }

    public void setRecordingTimestamp(Long theRecordingTimestamp) {
        _recordingTimestamp = theRecordingTimestamp;
    }

    public String getRequestLogaddr() {
        return _requestLogaddr;
    }

    public void setRequestLogaddr(String theRequestLogaddr) {
        _requestLogaddr = theRequestLogaddr;
    }

    public TypedList getRequestProperties() {
        return _requestProperties;
    }

    public void setRequestProperties(TypedList theRequestProperties) {
        _requestProperties = theRequestProperties;
    }

    public String getResponseLogaddr() {
        return _responseLogaddr;
    }

    public void setResponseLogaddr(String theResponseLogaddr) {
        _responseLogaddr = theResponseLogaddr;
    }

    public TypedList getResponseProperties() {
        return _responseProperties;
    }

    public void setResponseProperties(TypedList theResponseProperties) {
        _responseProperties = theResponseProperties;
    }

    public long getResponseTimestamp() {
        return _responseTimestamp;
    }

    public void setResponseTimestamp(long theResponseTimestamp) {
        _responseTimestamp = theResponseTimestamp;
    }

    public long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(long theTimestamp) {
        _timestamp = theTimestamp;
    }

    /**
     * One entry per property, read by every serialize, namespace, deserialize and copy routine
     * below. For each named entry the fifth argument equals the switch index used in
     * getSOAProperty and setSOAProperty for that property, e.g. timestamp 8, requestLogaddr 3 and
     * isOneWay 0; the two entries with a null name carry -1 instead. Changing an index here
     * without changing both switches would route values to the wrong field.
     */
    private static SOAPropertyDescriptor[] propDescs = {
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "timestamp"), "timestamp", null, 4, 8, 0, "timestamp", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "responseTimestamp"), "responseTimestamp", null, 4, 7, 0, "responseTimestamp", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "requestLogaddr"), "requestLogaddr", null, 8, 3, 0, "requestLogaddr", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "responseLogaddr"), "responseLogaddr", null, 8, 5, 1, "responseLogaddr", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "requestProperties"), "requestProperties", IPropertyInstance.class, 20, 4, 4, "requestProperties", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "responseProperties"), "responseProperties", IPropertyInstance.class, 20, 6, 4, "responseProperties", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(null, null, null, 21, -1, 2048, null, null),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "matchesFreeTextQuery"), "matchesFreeTextQuery", null, 7, 1, 1, "matchesFreeTextQuery", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(null, null, null, 21, -1, 0, null, null),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "recordingTimestamp"), "recordingTimestamp", null, 4, 2, 17, "recordingTimestamp", "http://schemas.raldevik.com/datastore/types/msglog"),
            new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "isOneWay"), "isOneWay", null, 7, 0, 17, "isOneWay", "http://schemas.raldevik.com/datastore/types/msglog")
    };

    /**
     * Returns object-typed properties directly, but writes primitive ones into pdh and returns
     * null, so a caller must read pdh for indexes 1, 7 and 8. Any interface other than
     * ILogRecordDescriptor is passed to the superclass, letting subclasses or bases answer for
     * their own interfaces.
     */
    @Override
    public Object getSOAProperty(int index, Class intfaceClass, PropertyDataHolder pdh, boolean boxed) {
        if (intfaceClass != ILogRecordDescriptor.class) return super.getSOAProperty(index, intfaceClass, pdh, boxed);
        switch (index) {
            case 0:
                return getIsOneWay();
            case 1:
                // A primitive boolean is stored in pdh.booleanValue rather than boxed; the method
                // then falls out of the switch and returns null.
                pdh.booleanValue = getMatchesFreeTextQuery();
                break;
            case 2:
                return getRecordingTimestamp();
            case 3:
                return getRequestLogaddr();
            case 4:
                return getRequestProperties();
            case 5:
                return getResponseLogaddr();
            case 6:
                return getResponseProperties();
            case 7:
                pdh.longValue = getResponseTimestamp();
                break;
            case 8:
                pdh.longValue = getTimestamp();
                break;
            default:
                // Indexes outside 0 to 8 are reported through Utilities.unknownProperty; if that
                // call returns, the method returns null.
                Utilities.unknownProperty(index, intfaceClass);
        }
        return null;
    }

    /**
     * Mirror of getSOAProperty: indexes 1, 7 and 8 take their value from pdh, the rest from o with
     * a cast, so the same index numbering must be used on both sides.
     */
    @Override
    public void setSOAProperty(int index, Class intfaceClass, PropertyDataHolder pdh, Object o, boolean boxed) {
        if (intfaceClass != ILogRecordDescriptor.class) {
            super.setSOAProperty(index, intfaceClass, pdh, o, boxed);
            return;
        }
        switch (index) {
            case 0:
                // The cast accepts null, leaving the field unset; a value of the wrong type would
                // throw ClassCastException.
                setIsOneWay((Boolean) o);
                break;
            case 1:
                setMatchesFreeTextQuery(pdh.booleanValue);
                break;
            case 2:
                setRecordingTimestamp((Long) o);
                break;
            case 3:
                setRequestLogaddr((String) o);
                break;
            case 4:
                setRequestProperties((TypedList) o);
                break;
            case 5:
                setResponseLogaddr((String) o);
                break;
            case 6:
                setResponseProperties((TypedList) o);
                break;
            case 7:
                setResponseTimestamp(pdh.longValue);
                break;
            case 8:
                setTimestamp(pdh.longValue);
                break;
            default:
                Utilities.unknownProperty(index, intfaceClass);
        }
    }

    /**
     * None of this interface's properties are handled as data classes, so every index for
     * ILogRecordDescriptor is reported as unknown; only other interfaces reach the superclass.
     */
    @Override
    public Object getSOAPropertyAsDataClass(int index, Class intfaceClass, PropertyDataHolder pdh, boolean boxed) throws TypeNotFoundException {
        if (intfaceClass != ILogRecordDescriptor.class)
            return super.getSOAPropertyAsDataClass(index, intfaceClass, pdh, boxed);
        switch (index) {
            default:
                Utilities.unknownProperty(index, intfaceClass);
        }
        return null;
    }

    /**
     * Same as the getter: for ILogRecordDescriptor every index is reported through unknownProperty
     * and nothing is stored.
     */
    @Override
    public void setSOAPropertyAsDataClass(int index, Class intfaceClass, PropertyDataHolder pdh, Object o, boolean boxed) {
        if (intfaceClass != ILogRecordDescriptor.class) {
            super.setSOAPropertyAsDataClass(index, intfaceClass, pdh, o, boxed);
            return;
        }
        switch (index) {
            default:
                Utilities.unknownProperty(index, intfaceClass);
                return;
        }
    }

    /** serialize this data class and all contained objects as a global element */
    public Element serializeFragment(Node n, NamespaceGenerator namespaces, String tagUri, String tagLocal) throws SerializationException {
        // A null local tag name is reported as the schema type having no global element before the
        // fragment is written.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(s_schemaType);
        }
        return Utilities.serializeFragment(this, n, namespaces, tagUri, tagLocal);
    }

    /** serialize the contents of this object to an element */
    public void serializeContents(org.w3c.dom.Element e_parent, NamespaceGenerator namespaces) throws SerializationException {
        // Forwards to the static form so that subclasses and outside callers share one path into
        // Utilities.
        serializeContents(this, e_parent, namespaces);
    }

    /** serialize the contents of a data class and all contained objects to an element */
    public static void serializeContents(ILogRecordDescriptor the_dc, Element e_parent, NamespaceGenerator namespaces) throws SerializationException {
        // Writes each property listed in propDescs under the msglog namespace, passing the version
        // name and the interface so Utilities reads values through the ILogRecordDescriptor
        // indexes.
        Utilities.serializeContents(the_dc, e_parent, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptorVersion", ILogRecordDescriptor.class);
    }

    /** serialize this data class and all contained objects as a global element */
    public void serializeFragmentToString(XMLCreator xmlc, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType) throws SerializationException {
        // Same null-tag check as the DOM variant, applied before writing through the XMLCreator.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(s_schemaType);
        }
        Utilities.serializeFragmentToString(this, xmlc, namespaces, tagUri, tagLocal, runtimeType);
    }

    /** serialize the contents of this object to an element */
    public void serializeContentsToString(XMLCreator xmlc, NamespaceGenerator nsgen) throws SerializationException {
        serializeContentsToString(this, xmlc, nsgen);
    }

    /** serialize the attributes of this object to an element */
    public void serializeAttributesToString(XMLCreator xmlc, NamespaceGenerator nsgen) throws SerializationException {
        serializeAttributesToString(this, xmlc, nsgen);
    }

    /** serialize the attributes of this object to an element */
    public static void serializeAttributesToString(ILogRecordDescriptor the_dc, XMLCreator xmlc, NamespaceGenerator nsgen) throws SerializationException {
        // The leading true selects the attribute pass; serializeContentsToString below passes
        // false with otherwise identical arguments, so both passes read the same descriptor table.
        Utilities.serializeContentsToString(true, the_dc, xmlc, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptorVersion", ILogRecordDescriptor.class);
    }

    /** serialize the contents of a data class and all contained objects to an element */
    public static void serializeContentsToString(ILogRecordDescriptor the_dc, XMLCreator xmlc, NamespaceGenerator nsgen) throws SerializationException {
        Utilities.serializeContentsToString(false, the_dc, xmlc, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptorVersion", ILogRecordDescriptor.class);
    }

    /** serialize this data class and all contained objects as a global element */
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType) throws SerializationException, IOException {
        // Same null-tag check as the DOM and string variants, applied before writing Fast Infoset
        // output.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeType);
    }

    /** serialize the contents of this object to an element */
    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
        serializeContentsToFI(this, fiss, nsgen);
    }

    /** serialize the attributes of this object to an element */
    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiss, nsgen);
    }

    /** serialize the attributes of this object to an element */
    public static void serializeAttributesToFI(ILogRecordDescriptor the_dc, FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
        // Fast Infoset counterpart of the string attribute pass, again chosen by the leading true;
        // the contents variant below passes false.
        Utilities.serializeContentsToFI(true, the_dc, fiss, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptorVersion", ILogRecordDescriptor.class);
    }

    /** serialize the contents of a data class and all contained objects to an element */
    public static void serializeContentsToFI(ILogRecordDescriptor the_dc, FastInfosetSerializer fiss, NamespaceGenerator nsgen) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, the_dc, fiss, nsgen, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptorVersion", ILogRecordDescriptor.class);
    }

    /** find and collect all urls used by this object and its children
     * @param  ng namespace generator for collection */
    public void collectNamespaces(NamespaceGenerator ng) {
        collectNamespaces(this, ng);
    }

    /** find and collect all urls used by this object and its children
     * @param  the_dc the data class
     * @param  ng namespace generator for collection */
    public static void collectNamespaces(ILogRecordDescriptor the_dc, NamespaceGenerator ng) {
        // Walks the same descriptor table to register the namespaces that serialization will need,
        // so it should run against a NamespaceGenerator before output is written with it.
        Utilities.collectNamespaces(the_dc, ng, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", ILogRecordDescriptor.class);
    }

    /** deserialize the content of an object */
    public void deserializeContents(Deserializer deser, com.raldevik.util.soa.utils.ChildIterator iter, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        deserializeContents(this, deser, iter, valuesMap, dctx);
    }

    /** deserialize the contents of a data class and all contained objects from an element */
    public static void deserializeContents(ILogRecordDescriptor the_dc, Deserializer deser, com.raldevik.util.soa.utils.ChildIterator iter, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        // A null map is replaced by an empty one so DeserializationUtilities always receives a
        // non-null map.
        if (valuesMap == null) {valuesMap = Utilities.emptyMap();}
        // Unlike serialization, this call passes null before the interface class; the other
        // arguments match the serializeContents call.
        DeserializationUtilities.deserializeContents(the_dc, deser, iter, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptorVersion", null,ILogRecordDescriptor.class);
    }

    /** finish the deserialization of this object and all contained objects */
    public void deserializationComplete() throws DeserializationException {
    }

    /** clone the object, respecting the persistence states */
    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // The two-argument form uses persistence state 1; callers needing another state use the
        // three-argument overload.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int persistenceState) throws SerializationException {
        return clone(this, deser, valuesMap, persistenceState);
    }

    /** clone the object, respecting the persistence states */
    public static ILogRecordDescriptor clone(ILogRecordDescriptor obj, Deserializer deser, Map valuesMap, int persistenceState) throws SerializationException {
        // With no deserializer the copy is built from the source object's own class via
        // Utilities.newInstance; with one, the deserializer chooses the implementation for the
        // interface. Both receive valuesMap.
        ILogRecordDescriptor the_dc = (ILogRecordDescriptor) (deser == null ? Utilities.newInstance(obj, valuesMap) : deser.newInstance(ILogRecordDescriptor.class, valuesMap));
        // Copies before completion, so deserializationComplete sees a fully populated object;
        // reversing these two calls would finish an empty instance.
        the_dc.copyFrom(deser, valuesMap, obj, persistenceState);
        // Empty in this class, but a subclass override runs here after the copy.
        the_dc.deserializationComplete();
        return the_dc;
    }

    /** copy this object and all its contained objects from a source object (or any object of a superset or equivalent data class type)
     * @param  deser deserializer
     * @param  o source object
     * @param  persistenceState the persitence state
     * @see #clone */
    public void copyFrom(Deserializer deser, Map valuesMap, ILogRecordDescriptor o, int persistenceState) throws SerializationException {
        copyFrom(this, deser, valuesMap, o, persistenceState);
    }

    /** copy this object and all its contained objects from a source object (or any object of a superset or equivalent data class type)
     * @param  deser deserializer (may be null)
     * @param  dc target object
     * @param  o source object
     * @param  persistenceState the persitence state
     * @see #clone */
    public static void copyFrom(ILogRecordDescriptor dc, Deserializer deser, Map valuesMap, ILogRecordDescriptor o, int persistenceState) throws SerializationException {
        // Utilities.copyFrom takes the source first and the target second, the reverse of this
        // method's parameter order, and copies every property in propDescs according to
        // persistenceState.
        Utilities.copyFrom(o, dc, deser, propDescs, valuesMap, persistenceState, null, ILogRecordDescriptor.class);
    }

    /** get the xml schema type of this class */
    public QName getSchemaType() {
        // Returns the shared static schema type, the same value given to noGlobalElementForType by
        // the fragment serializers above.
        return s_schemaType;
    }
}
