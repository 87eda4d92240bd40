/*
 * A data holder for two long values (count and start), a cursor object and a query string,
 * reachable both through typed getters and setters and through integer-indexed property access.
 * The static propDescs table lists the properties. Every serialize, namespace, deserialize and
 * copy method passes that table, the msglog namespace and, except collectNamespaces, the version
 * name FetchLogRecordDescriptorsVersion to Utilities or DeserializationUtilities. Each instance
 * method forwards to a static twin that accepts any IFetchLogRecordDescriptors, so the same table
 * also drives other implementations of the interface.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ICursorMetadata;
import com.raldevik.datastore.types.msglog.IFetchLogRecordDescriptors;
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

public class FetchLogRecordDescriptors extends DataClassBase implements IFetchLogRecordDescriptors {
    /**
     * Neither constructor assigns a field, so a new object has zero for count and start and null
     * for cursor and query until a setter or the indexed setter runs.
     */
    private long _count;
    private ICursorMetadata _cursor;
    private String _messageContentQuery;
    private long _start;

    public FetchLogRecordDescriptors(Map valuesMap) {
    }

    /**
     * Passes Utilities.emptyMap() rather than null, so this path never hands the map constructor a
     * null argument.
     */
    public FetchLogRecordDescriptors() {
        this(Utilities.emptyMap());
    }

    public long getCount() {
        return this._count;
    }

    public void setCount(long theCount) {
        this._count = theCount;
    }

    public ICursorMetadata getCursor() {
        return this._cursor;
    }

    public void setCursor(ICursorMetadata theCursor) {
        this._cursor = theCursor;
    }

    public String getMessageContentQuery() {
        return this._messageContentQuery;
    }

    public void setMessageContentQuery(String theMessageContentQuery) {
        this._messageContentQuery = theMessageContentQuery;
    }

    public long getStart() {
        return this._start;
    }

    public void setStart(long theStart) {
        this._start = theStart;
    }

    /**
     * The fifth constructor argument of each named descriptor matches the switch index of the
     * indexed accessors below: count 0, cursor 1, messageContentQuery 2, start 3. The array order
     * (cursor, start, count, unnamed, messageContentQuery) differs from that index order, so
     * adding or moving a property means keeping the table and both switches in step. The entry
     * with null names has -1 in that position and no case in either switch. Only the cursor entry
     * carries a class, ICursorMetadata.
     */
    private static SOAPropertyDescriptor[] propDescs = {new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "cursor"), "cursor", ICursorMetadata.class, 20, 1, 0, "cursor", "http://schemas.raldevik.com/datastore/types/msglog"), new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "start"), "start", null, 4, 3, 0, "start", "http://schemas.raldevik.com/datastore/types/msglog"), new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "count"), "count", null, 4, 0, 0, "count", "http://schemas.raldevik.com/datastore/types/msglog"), new SOAPropertyDescriptor(null, null, null, 21, -1, 2048, null, null), new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "messageContentQuery"), "messageContentQuery", null, 8, 2, 1, "messageContentQuery", "http://schemas.raldevik.com/datastore/types/msglog")};

    /**
     * The check compares Class objects by identity, so only IFetchLogRecordDescriptors itself
     * selects the switch and any other interface goes to DataClassBase. Long properties come back
     * in the holder, not the return value. For index 3 the start value is written to pdh.longValue
     * and null is returned, so callers read pdh for indexes 0 and 3 and the return value for 1 and
     * 2.
     */
    @Override
    public Object getSOAProperty(int index, Class interf, PropertyDataHolder pdh, boolean boxed) {
        if (interf != IFetchLogRecordDescriptors.class) {
            return super.getSOAProperty(index, interf, pdh, boxed);
        }
        switch (index) {
            case 0:
                pdh.longValue = getCount();
                return null;
            case 1:
                return getCursor();
            case 2:
                return getMessageContentQuery();
            case 3:
                pdh.longValue = getStart();
                return null;
            // Unrecognised indexes are reported to Utilities.unknownProperty; if that call
            // returns, the read yields null.
            default:
                Utilities.unknownProperty(index, interf);
                return null;
        }
    }

    /**
     * Mirrors getSOAProperty. Indexes 0 and 3 take the new value from pdh.longValue and ignore
     * value, while 1 and 2 cast value, so an object of the wrong type raises ClassCastException
     * before any field changes. Example: index 0 with pdh.longValue 50 makes getCount return 50.
     */
    @Override
    public void setSOAProperty(int index, Class interf, PropertyDataHolder pdh, Object value, boolean boxed) {
        if (interf != IFetchLogRecordDescriptors.class) {
            super.setSOAProperty(index, interf, pdh, value, boxed);
            return;
        }
        switch (index) {
            case 0:
                setCount(pdh.longValue);
                return;
            case 1:
                setCursor((ICursorMetadata) value);
                return;
            case 2:
                setMessageContentQuery((String) value);
                return;
            case 3:
                setStart(pdh.longValue);
                return;
            default:
                Utilities.unknownProperty(index, interf);
                return;
        }
    }

    /**
     * No property of this interface has a case here, so for IFetchLogRecordDescriptors every index
     * reaches Utilities.unknownProperty; other interfaces are still answered by DataClassBase.
     */
    @Override
    public Object getSOAPropertyAsDataClass(int index, Class interf, PropertyDataHolder propertyDataHolder, boolean boxed) throws TypeNotFoundException {
        if (interf != IFetchLogRecordDescriptors.class) {
            return super.getSOAPropertyAsDataClass(index, interf, propertyDataHolder, boxed);
        }
        switch (index) {
            default:
                Utilities.unknownProperty(index, interf);
                return null;
        }
    }

    /**
     * Same shape as the getter above: any index for this interface is reported as unknown and
     * nothing is stored.
     */
    @Override
    public void setSOAPropertyAsDataClass(int index, Class interf, PropertyDataHolder propertyDataHolder, Object value, boolean boxed) {
        if (interf != IFetchLogRecordDescriptors.class) {
            super.setSOAPropertyAsDataClass(index, interf, propertyDataHolder, value, boxed);
            return;
        }
        switch (index) {
            default:
                Utilities.unknownProperty(index, interf);
                return;
        }
    }

    /**
     * Builds an element under parent through Utilities.serializeFragment. A null tagName is first
     * reported to Utilities.noGlobalElementForType with the schema QName that getSchemaType also
     * returns.
     */
    public Element serializeFragment(Node parent, NamespaceGenerator namespaceGenerator, String tagNS, String tagName) throws SerializationException {
        if (tagName == null) {
            Utilities.noGlobalElementForType(IFetchLogRecordDescriptors.s_schemaType);
        }
        return Utilities.serializeFragment(this, parent, namespaceGenerator, tagNS, tagName);
    }

    public void serializeContents(Element container, NamespaceGenerator namespaceGenerator) throws SerializationException {
        serializeContents(this, container, namespaceGenerator);
    }

    /**
     * The static form reads whatever implementation is passed through this class's propDescs, so
     * the element layout comes from the table rather than from the object's own class.
     */
    public static void serializeContents(IFetchLogRecordDescriptors object, Element element, NamespaceGenerator namespaceGenerator) throws SerializationException {
        Utilities.serializeContents(object, element, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptorsVersion", IFetchLogRecordDescriptors.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaceGenerator, String tagNS, String tagName, String optionalXsiType) throws SerializationException {
        if (tagName == null) {
            Utilities.noGlobalElementForType(IFetchLogRecordDescriptors.s_schemaType);
        }
        Utilities.serializeFragmentToString(this, creator, namespaceGenerator, tagNS, tagName, optionalXsiType);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException {
        serializeContentsToString(this, creator, namespaceGenerator);
    }

    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException {
        serializeAttributesToString(this, creator, namespaceGenerator);
    }

    /**
     * Attribute and content passes share one Utilities.serializeContentsToString call and differ
     * only in the leading flag: true here, false in serializeContentsToString below.
     */
    public static void serializeAttributesToString(IFetchLogRecordDescriptors object, XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException {
        Utilities.serializeContentsToString(true, object, creator, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptorsVersion", IFetchLogRecordDescriptors.class);
    }

    public static void serializeContentsToString(IFetchLogRecordDescriptors object, XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException {
        Utilities.serializeContentsToString(false, object, creator, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptorsVersion", IFetchLogRecordDescriptors.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator, String tagNS, String tagName, String optionalXsiType) throws SerializationException, IOException {
        if (tagName == null) {
            Utilities.noGlobalElementForType(IFetchLogRecordDescriptors.s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, fiss, namespaceGenerator, tagNS, tagName, optionalXsiType);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException {
        serializeContentsToFI(this, fiss, namespaceGenerator);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiss, namespaceGenerator);
    }

    /**
     * Fast Infoset counterpart of the string pair: true selects the attribute pass, false in
     * serializeContentsToFI the content pass.
     */
    public static void serializeAttributesToFI(IFetchLogRecordDescriptors object, FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(true, object, fiss, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptorsVersion", IFetchLogRecordDescriptors.class);
    }

    public static void serializeContentsToFI(IFetchLogRecordDescriptors object, FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, object, fiss, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptorsVersion", IFetchLogRecordDescriptors.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaceGenerator) {
        collectNamespaces(this, namespaceGenerator);
    }

    public static void collectNamespaces(IFetchLogRecordDescriptors object, NamespaceGenerator namespaceGenerator) {
        Utilities.collectNamespaces(object, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", IFetchLogRecordDescriptors.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator elemChildren, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        deserializeContents(this, deser, elemChildren, valuesMap, dctx);
    }

    public static void deserializeContents(IFetchLogRecordDescriptors object, Deserializer deser, ChildIterator elemChildren, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        // A null valuesMap is swapped for an empty one, so DeserializationUtilities always
        // receives a map.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DeserializationUtilities.deserializeContents(object, deser, elemChildren, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptorsVersion", null, IFetchLogRecordDescriptors.class);
    }

    /**
     * Empty, so the completion step at the end of clone does nothing for this class.
     */
    public void deserializationComplete() throws DeserializationException {
    }

    /**
     * Fixes clonePersistentState at 1; the three-argument overload lets the caller pick it.
     */
    public DataClass clone(Deserializer d, Map valuesMap) throws SerializationException {
        return clone(this, d, valuesMap, 1);
    }

    public DataClass clone(Deserializer d, Map valuesMap, int clonePersistentState) throws SerializationException {
        return clone(this, d, valuesMap, clonePersistentState);
    }

    public static IFetchLogRecordDescriptors clone(IFetchLogRecordDescriptors o, Deserializer d, Map valuesMap, int clonePersistentState) throws SerializationException {
        // Without a Deserializer the new object comes from Utilities.newInstance on the source;
        // with one, its factory builds an instance for the interface. Either result is cast to
        // IFetchLogRecordDescriptors.
        IFetchLogRecordDescriptors result = d == null ? (IFetchLogRecordDescriptors) Utilities.newInstance(o, valuesMap) : (IFetchLogRecordDescriptors) d.newInstance(IFetchLogRecordDescriptors.class, valuesMap);
        // Properties are copied before deserializationComplete runs, so the hook sees a filled
        // object.
        result.copyFrom(d, valuesMap, o, clonePersistentState);
        result.deserializationComplete();
        return result;
    }

    public void copyFrom(Deserializer d, Map valuesMap, IFetchLogRecordDescriptors src, int clonePersistentState) throws SerializationException {
        copyFrom(this, d, valuesMap, src, clonePersistentState);
    }

    /**
     * This method takes dest before src, while Utilities.copyFrom takes src first; the instance
     * copyFrom makes this object the destination.
     */
    public static void copyFrom(IFetchLogRecordDescriptors dest, Deserializer d, Map valuesMap, IFetchLogRecordDescriptors src, int clonePersistentState) throws SerializationException {
        Utilities.copyFrom(src, dest, d, propDescs, valuesMap, clonePersistentState, null, IFetchLogRecordDescriptors.class);
    }

    /**
     * Returns the interface's shared QName, the same one passed when a null tagName is reported.
     */
    public QName getSchemaType() {
        return IFetchLogRecordDescriptors.s_schemaType;
    }
}
