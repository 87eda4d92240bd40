/*
 * Holds eight cursor metadata values as plain fields: query type, cursor name, expire time, two
 * free-text strings, logkey, row count and result id. It exposes them through typed getters and
 * setters and through index-based get and set methods. The static propDescs table ties each
 * property to its XML element name in the msglog namespace and to the index those index-based
 * methods switch on. Every serialize, deserialize, namespace, clone and copy method hands this
 * table, the namespace and ICursorMetadata.class to Utilities or DeserializationUtilities.
 * Instance methods forward to static twins that accept any ICursorMetadata.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ICursorMetadata;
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
 * Abstract, so instances come from a concrete subclass; clone builds copies either through a
 * Deserializer or through Utilities.newInstance on the source object.
 */
public abstract class CursorMetadata_Base extends DataClassBase implements ICursorMetadata {

    /**
     * Only resultId is set explicitly, to 0; the other longs keep Java's default 0 and the four
     * strings stay null until a setter runs.
     */
    private void               set__default__values()
    {
        setResultId((long)0);
    }

    /**
     * Protected, so only subclasses construct; the defaults are applied after the superclass
     * constructor has finished.
     */
    protected                  CursorMetadata_Base(Map valuesMap) {
        super();
        
        set__default__values();
    }
    
    protected                  CursorMetadata_Base() {
        // Delegates with an empty map so both constructors share one default path.
        this(Utilities.emptyMap());
    }
    
    
    //==================================================
    // Interface   : com.raldevik.datastore.types.msglog.ICursorMetadata
    // Properties  :
    // - queryType : long
    // - cursorName : String
    // - expireTime : long
    // - freeTextExplain : String
    // - freeTextStatus : String
    // - logkey : String
    // - numrows : long
    // - resultId : long
    //==================================================
    
    
    
    private long               _queryType;
    
    public long                getQueryType() {
        return _queryType;
    }
    
    /**
     * Stores the value as given with no range check, so negative or zero values are kept
     * unchanged.
     */
    public void                setQueryType(long theQueryType) {
        _queryType = theQueryType;
    }
    
    
    
    /**
     * Null until set, since the default-values routine does not touch it.
     */
    private String             _cursorName;
    
    public String              getCursorName() {
        return _cursorName;
    }
    
    /**
     * Accepts null as well as any string; nothing is trimmed or validated.
     */
    public void                setCursorName(String theCursorName) {
        _cursorName = theCursorName;
    }
    
    
    
    private long               _expireTime;
    
    public long                getExpireTime() {
        return _expireTime;
    }
    
    public void                setExpireTime(long theExpireTime) {
        _expireTime = theExpireTime;
    }
    
    
    
    private String             _freeTextExplain;
    
    public String              getFreeTextExplain() {
        return _freeTextExplain;
    }
    
    public void                setFreeTextExplain(String theFreeTextExplain) {
        _freeTextExplain = theFreeTextExplain;
    }
    
    
    
    private String             _freeTextStatus;
    
    public String              getFreeTextStatus() {
        return _freeTextStatus;
    }
    
    public void                setFreeTextStatus(String theFreeTextStatus) {
        _freeTextStatus = theFreeTextStatus;
    }
    
    
    
    private String             _logkey;
    
    public String              getLogkey() {
        return _logkey;
    }
    
    public void                setLogkey(String theLogkey) {
        _logkey = theLogkey;
    }
    
    
    
    private long               _numrows;
    
    public long                getNumrows() {
        return _numrows;
    }
    
    public void                setNumrows(long theNumrows) {
        _numrows = theNumrows;
    }
    
    
    
    /**
     * The only property given an explicit default, and that default, 0, equals the field's Java
     * default.
     */
    private long               _resultId;
    
    public long                getResultId() {
        return _resultId;
    }
    
    public void                setResultId(long theResultId) {
        _resultId = theResultId;
    }
    
    
    
    /**
     * Entries are not in index order: the fifth constructor argument, 0 to 7, is the index the
     * switch statements below use, and the second is the Java property name. For example, the
     * fourth entry has index 0 and property queryType, but its element local name is "QueryType"
     * with a capital Q, the one place where XML name and property name differ. String properties
     * carry 8 and long properties 4 in the fourth argument. The two unnamed entries have null
     * names and index -1, so no switch case matches them.
     */
    private static SOAPropertyDescriptor[] propDescs=
    {
    	/* name=cursorName */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "cursorName"),
    		"cursorName", null, 8, 1,
    		0, "cursorName", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* name=expireTime */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "expireTime"),
    		"expireTime", null, 4, 2,
    		0, "expireTime", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* name=numrows */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "numrows"),
    		"numrows", null, 4, 6,
    		0, "numrows", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* name=queryType */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "QueryType"),
    		"queryType", null, 4, 0,
    		0, "QueryType", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* name=logkey */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "logkey"),
    		"logkey", null, 8, 5,
    		0, "logkey", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* unnamed descriptor, no backing property */
    	new SOAPropertyDescriptor(null, null, null, 21, -1, 2048, null, null),
    	/* name=resultId */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "resultId"),
    		"resultId", null, 4, 7,
    		1, "resultId", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* unnamed descriptor, no backing property */
    	new SOAPropertyDescriptor(null, null, null, 21, -1, 0, null, null),
    	/* name=freeTextStatus */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "freeTextStatus"),
    		"freeTextStatus", null, 8, 4,
    		1, "freeTextStatus", "http://schemas.raldevik.com/datastore/types/msglog"),
    	/* name=freeTextExplain */
    	new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "freeTextExplain"),
    		"freeTextExplain", null, 8, 3,
    		1, "freeTextExplain", "http://schemas.raldevik.com/datastore/types/msglog"),
    };
    

    /**
     * Long values travel through propData.longValue with a null return, while string values come
     * back as the return value; the boxed flag is not consulted for this interface. Tracing index
     * 6: propData.longValue becomes getNumrows() and null is returned. Index 1 returns
     * getCursorName() directly and leaves propData alone. A caller must know from the descriptor
     * which channel holds the value.
     */
    public Object              getSOAProperty(int propIndex, Class iface, PropertyDataHolder propData, boolean boxed) {
        // Identity comparison on the Class object; any interface other than ICursorMetadata is
        // handed to the superclass unchanged.
        if (iface != ICursorMetadata.class)
            return super.getSOAProperty(propIndex, iface, propData, boxed);
        switch (propIndex) {
        case 6:
            propData.longValue = getNumrows();
            return null;
        case 3:
            return getFreeTextExplain();
        case 4:
            return getFreeTextStatus();
        case 2:
            propData.longValue = getExpireTime();
            return null;
        case 0:
            propData.longValue = getQueryType();
            return null;
        case 5:
            return getLogkey();
        case 7:
            propData.longValue = getResultId();
            return null;
        case 1:
            return getCursorName();
        default:
            // Indices outside 0 to 7 are passed to Utilities.unknownProperty; if that call
            // returns, the result is null.
            Utilities.unknownProperty(propIndex, iface);
            return null;
        }
    }

    /**
     * Mirrors getSOAProperty: for long properties the value argument is ignored and
     * propData.longValue is read, and for strings value is cast to String. Example: index 7 with
     * propData.longValue 42 sets resultId to 42. A null value is accepted for indices 1, 3, 4 and
     * 5, but a non-String object there raises ClassCastException from the cast.
     */
    public void                setSOAProperty(int propIndex, Class iface, PropertyDataHolder propData, Object value, boolean boxed) {
        if (iface != ICursorMetadata.class) {
            super.setSOAProperty(propIndex, iface, propData, value, boxed);
            return;
        }
        switch (propIndex) {
        case 6:
            setNumrows(propData.longValue);
            return;
        case 3:
            setFreeTextExplain((String)value);
            return;
        case 4:
            setFreeTextStatus((String)value);
            return;
        case 2:
            setExpireTime(propData.longValue);
            return;
        case 0:
            setQueryType(propData.longValue);
            return;
        case 5:
            setLogkey((String)value);
            return;
        case 7:
            setResultId(propData.longValue);
            return;
        case 1:
            setCursorName((String)value);
            return;
        default:
            Utilities.unknownProperty(propIndex, iface);
            return;
        }
    }

    /**
     * No property of this interface is a data class, so the switch has only a default and every
     * index for ICursorMetadata goes to unknownProperty.
     */
    public Object              getSOAPropertyAsDataClass(int propIndex, Class iface, PropertyDataHolder propData, boolean boxed) throws TypeNotFoundException {
        if (iface != ICursorMetadata.class)
            return super.getSOAPropertyAsDataClass(propIndex, iface, propData, boxed);
        switch (propIndex) {
        default:
            Utilities.unknownProperty(propIndex, iface);
            return null;
        }
    }

    /**
     * Same as the getter above: all eight properties are scalars, so none of them is set as a data
     * class here.
     */
    public void                setSOAPropertyAsDataClass(int propIndex, Class iface, PropertyDataHolder propData, Object value, boolean boxed) {
        if (iface != ICursorMetadata.class) {
            super.setSOAPropertyAsDataClass(propIndex, iface, propData, value, boxed);
            return;
        }
        switch (propIndex) {
        default:
            Utilities.unknownProperty(propIndex, iface);
            return;
        }
    }

    /**
     * A non-null tagLocal is expected; a null one is reported through noGlobalElementForType with
     * this type's schema name before the shared fragment serializer is called.
     */
    public Element             serializeFragment(Node intoDoc, NamespaceGenerator namespaces, String tagUri, String tagLocal) throws SerializationException {
        if (tagLocal == null)
            Utilities.noGlobalElementForType(ICursorMetadata.s_schemaType);
        return Utilities.serializeFragment(this, intoDoc, namespaces, tagUri, tagLocal);
    }
    
    public void                serializeContents(Element theElement, NamespaceGenerator namespaces) throws SerializationException {
        // Forwards to the static form so one body serves this object and any other
        // ICursorMetadata.
        serializeContents(this, theElement, namespaces);
    }
    
    public static void         serializeContents(ICursorMetadata me, Element theElement, NamespaceGenerator namespaces) throws SerializationException {
    
        // The namespace string and "CursorMetadataVersion" here recur unchanged in every serialize
        // and deserialize call below, so a change to one must be made in all.
        Utilities.serializeContents(me, theElement, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadataVersion", ICursorMetadata.class);
    
    }

    public void                serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType) throws SerializationException {
        if (tagLocal == null)
            Utilities.noGlobalElementForType(ICursorMetadata.s_schemaType);
        Utilities.serializeFragmentToString(this,creator, namespaces, tagUri, tagLocal, runtimeType);
    }
    
    /**
     * Instance entry point that forwards to the static string serializer with this object.
     */
    public void                serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeContentsToString(this, creator, namespaces);
    }
    
    public void                serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeAttributesToString(this, creator, namespaces);
    }
    
    public static void         serializeAttributesToString(ICursorMetadata me, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
    
        // Identical to serializeContentsToString except for the leading true, which is the only
        // difference between the attribute form and the contents form.
        Utilities.serializeContentsToString(true, me, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadataVersion", ICursorMetadata.class);
    
    }
    public static void         serializeContentsToString(ICursorMetadata me, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
    
        Utilities.serializeContentsToString(false, me, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadataVersion", ICursorMetadata.class);
    
    }

    /**
     * Fast Infoset counterpart of serializeFragment with the same null tagLocal check; it can also
     * throw IOException from the serializer.
     */
    public void                serializeFragmentToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType) throws SerializationException, IOException {
        if (tagLocal == null)
            Utilities.noGlobalElementForType(ICursorMetadata.s_schemaType);
        Utilities.serializeFragmentToFI(this,serializer, namespaces, tagUri, tagLocal, runtimeType);
    }
    
    public void                serializeContentsToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeContentsToFI(this, serializer, namespaces);
    }
    
    public void                serializeAttributesToFI(FastInfosetSerializer serializer, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeAttributesToFI(this, serializer, namespaces);
    }
    
    public static void         serializeAttributesToFI(ICursorMetadata me, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
    
        // As with the string forms, true here versus false in serializeContentsToFI is the only
        // argument that differs.
        Utilities.serializeContentsToFI(true, me, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadataVersion", ICursorMetadata.class);
    
    }
    public static void         serializeContentsToFI(ICursorMetadata me, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
    
        Utilities.serializeContentsToFI(false, me, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadataVersion", ICursorMetadata.class);
    
    }

    public void                collectNamespaces(NamespaceGenerator namespaces) {
        collectNamespaces(this, namespaces);
    }

    public static void         collectNamespaces(ICursorMetadata me, NamespaceGenerator namespaces) {
        // Walks the same descriptor table and namespace as the serializers.
        Utilities.collectNamespaces(me, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", ICursorMetadata.class);
    }
    
    public void                deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dserContext) throws DeserializationException {
        deserializeContents(this, deser, children, valuesMap, dserContext);
    }
    
    public static void         deserializeContents(ICursorMetadata me, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dserContext) throws DeserializationException {
        // A null map is replaced with an empty one, so DeserializationUtilities never receives
        // null from this path.
        if (valuesMap == null)
            valuesMap = Utilities.emptyMap();
    
        // Uses the same descriptor table, namespace and version name as serialization, with null
        // passed in the slot before the interface class.
        DeserializationUtilities.deserializeContents(me, deser, children, valuesMap, dserContext,
        	propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadataVersion", null, ICursorMetadata.class);
    }

    /**
     * Empty here; it is public and not final, so subclasses may override it, and clone calls it
     * after copyFrom.
     */
    public void                deserializationComplete() throws DeserializationException {
    }

    public DataClass           clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // Uses persistence state 1 when the caller gives none.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass           clone(Deserializer deser, Map valuesMap, int persistenceState) throws SerializationException {
        return clone(this, deser, valuesMap, persistenceState);
    }

    public static ICursorMetadata	   clone(ICursorMetadata obj, Deserializer deser, Map valuesMap, int persistenceState) throws SerializationException {
        // With no Deserializer the new object comes from Utilities.newInstance on the source;
        // otherwise the Deserializer creates an ICursorMetadata instance, and either result is
        // cast to ICursorMetadata.
        ICursorMetadata clone = (ICursorMetadata) (deser == null?Utilities.newInstance(obj, valuesMap):deser.newInstance(ICursorMetadata.class, valuesMap));
        // Values are copied before deserializationComplete runs, so that hook sees a fully
        // populated object.
        clone.copyFrom(deser, valuesMap, obj, persistenceState);
        clone.deserializationComplete();
        return clone;
    }

    public void                copyFrom(Deserializer deser, Map valuesMap, ICursorMetadata obj, int persistenceState) throws SerializationException {
        copyFrom(this, deser, valuesMap, obj, persistenceState);
    }

    public static void         copyFrom(ICursorMetadata target, Deserializer deser, Map valuesMap, ICursorMetadata src, int persistenceState) throws SerializationException {
        // Utilities.copyFrom takes the source first and the target second, the reverse of this
        // method's parameter order, and copies according to the descriptor table.
        Utilities.copyFrom(src, target, deser, propDescs, valuesMap, persistenceState, null, ICursorMetadata.class);
    }

    public QName               getSchemaType() {
        // The same schema type that the serializers report when tagLocal is null.
        return ICursorMetadata.s_schemaType;
    }
}
