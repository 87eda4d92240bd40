/*
 * A data holder for a string key and a TypedList of pairs, reachable through typed getters and
 * setters and through integer-indexed access. Every serialize, namespace, deserialize and copy
 * method hands the static propDescs table and the msglog namespace to Utilities or
 * DeserializationUtilities. All of them except collectNamespaces also pass the version name
 * FetchLogRecordsVersion. Instance methods forward to static versions taking any IFetchLogRecords,
 * so the table serves any implementation of the interface.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IFetchLogRecords;
import com.raldevik.datastore.types.msglog.ILogRecordPair;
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

public class FetchLogRecords extends DataClassBase implements IFetchLogRecords {
    /**
     * Both fields stay null until set, since neither constructor assigns them.
     */
    private String _logkey;
    private TypedList _pairs;

    public FetchLogRecords(Map valuesMap) {
    }

    public FetchLogRecords() {
        this(Utilities.emptyMap());
    }

    public String getLogkey() {
        return this._logkey;
    }

    public void setLogkey(String theLogkey) {
        this._logkey = theLogkey;
    }

    /**
     * Returns the stored reference itself, so changes a caller makes to the list are seen by this
     * object and by later serialization.
     */
    public TypedList getPairs() {
        return this._pairs;
    }

    /**
     * Stores the given list reference directly; the caller and this object then share one list.
     */
    public void setPairs(TypedList thePairs) {
        this._pairs = thePairs;
    }

    /**
     * The fifth constructor argument of each descriptor matches the switch index of the indexed
     * accessors: logkey 0, pairs 1. Only the pairs entry carries a class, ILogRecordPair; adding
     * or moving a property means updating the table and both switches together.
     */
    private static SOAPropertyDescriptor[] propDescs = {new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "logkey"), "logkey", null, 8, 0, 0, "logkey", "http://schemas.raldevik.com/datastore/types/msglog"), new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "pairs"), "pairs", ILogRecordPair.class, 20, 1, 4, "pairs", "http://schemas.raldevik.com/datastore/types/msglog")};

    /**
     * Both properties are objects, so the holder is never written and the value is the return
     * value. The identity check on interf sends any other interface to DataClassBase. An unknown
     * index is reported to Utilities.unknownProperty and, if that returns, yields null.
     */
    @Override
    public Object getSOAProperty(int index, Class interf, PropertyDataHolder pdh, boolean boxed) {
        if (interf != IFetchLogRecords.class) {
            return super.getSOAProperty(index, interf, pdh, boxed);
        }
        switch (index) {
            case 0:
                return getLogkey();
            case 1:
                return getPairs();
            default:
                Utilities.unknownProperty(index, interf);
                return null;
        }
    }

    /**
     * Casts value to String for index 0 and to TypedList for index 1, so a wrong type raises
     * ClassCastException before the field changes. Neither case reads pdh.
     */
    @Override
    public void setSOAProperty(int index, Class interf, PropertyDataHolder pdh, Object value, boolean boxed) {
        if (interf != IFetchLogRecords.class) {
            super.setSOAProperty(index, interf, pdh, value, boxed);
            return;
        }
        switch (index) {
            case 0:
                setLogkey((String) value);
                return;
            case 1:
                setPairs((TypedList) value);
                return;
            default:
                Utilities.unknownProperty(index, interf);
                return;
        }
    }

    /**
     * No property here has a case, so every index for IFetchLogRecords is reported as unknown;
     * other interfaces go to DataClassBase.
     */
    @Override
    public Object getSOAPropertyAsDataClass(int index, Class interf, PropertyDataHolder propertyDataHolder, boolean boxed) throws TypeNotFoundException {
        if (interf != IFetchLogRecords.class) {
            return super.getSOAPropertyAsDataClass(index, interf, propertyDataHolder, boxed);
        }
        switch (index) {
            default:
                Utilities.unknownProperty(index, interf);
                return null;
        }
    }

    /**
     * Same as the getter above: nothing is stored for this interface, and each index is reported
     * as unknown.
     */
    @Override
    public void setSOAPropertyAsDataClass(int index, Class interf, PropertyDataHolder propertyDataHolder, Object value, boolean boxed) {
        if (interf != IFetchLogRecords.class) {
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
     * A null tagName is first reported to Utilities.noGlobalElementForType with the interface's
     * schema QName; the fragment is then built under parent by Utilities.serializeFragment.
     */
    public Element serializeFragment(Node parent, NamespaceGenerator namespaceGenerator, String tagNS, String tagName) throws SerializationException {
        if (tagName == null) {
            Utilities.noGlobalElementForType(IFetchLogRecords.s_schemaType);
        }
        return Utilities.serializeFragment(this, parent, namespaceGenerator, tagNS, tagName);
    }

    public void serializeContents(Element container, NamespaceGenerator namespaceGenerator) throws SerializationException {
        serializeContents(this, container, namespaceGenerator);
    }

    /**
     * Reads the passed implementation through this class's propDescs, so any IFetchLogRecords gets
     * the same element layout.
     */
    public static void serializeContents(IFetchLogRecords object, Element element, NamespaceGenerator namespaceGenerator) throws SerializationException {
        Utilities.serializeContents(object, element, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsVersion", IFetchLogRecords.class);
    }

    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaceGenerator, String tagNS, String tagName, String optionalXsiType) throws SerializationException {
        if (tagName == null) {
            Utilities.noGlobalElementForType(IFetchLogRecords.s_schemaType);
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
     * Shares one Utilities.serializeContentsToString call with the content pass below; only the
     * leading flag differs, true for attributes and false for contents.
     */
    public static void serializeAttributesToString(IFetchLogRecords object, XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException {
        Utilities.serializeContentsToString(true, object, creator, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsVersion", IFetchLogRecords.class);
    }

    public static void serializeContentsToString(IFetchLogRecords object, XMLCreator creator, NamespaceGenerator namespaceGenerator) throws SerializationException {
        Utilities.serializeContentsToString(false, object, creator, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsVersion", IFetchLogRecords.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator, String tagNS, String tagName, String optionalXsiType) throws SerializationException, IOException {
        if (tagName == null) {
            Utilities.noGlobalElementForType(IFetchLogRecords.s_schemaType);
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
     * Fast Infoset version of the same split: true here for attributes, false in
     * serializeContentsToFI for contents.
     */
    public static void serializeAttributesToFI(IFetchLogRecords object, FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(true, object, fiss, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsVersion", IFetchLogRecords.class);
    }

    public static void serializeContentsToFI(IFetchLogRecords object, FastInfosetSerializer fiss, NamespaceGenerator namespaceGenerator) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, object, fiss, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsVersion", IFetchLogRecords.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaceGenerator) {
        collectNamespaces(this, namespaceGenerator);
    }

    /**
     * Registers namespaces from the same table; unlike the serialize calls, no version name is
     * passed.
     */
    public static void collectNamespaces(IFetchLogRecords object, NamespaceGenerator namespaceGenerator) {
        Utilities.collectNamespaces(object, namespaceGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", IFetchLogRecords.class);
    }

    public void deserializeContents(Deserializer deser, ChildIterator elemChildren, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        deserializeContents(this, deser, elemChildren, valuesMap, dctx);
    }

    public static void deserializeContents(IFetchLogRecords object, Deserializer deser, ChildIterator elemChildren, Map valuesMap, DeserializationContext dctx) throws DeserializationException {
        // A null valuesMap becomes an empty map, so DeserializationUtilities never receives null.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DeserializationUtilities.deserializeContents(object, deser, elemChildren, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsVersion", null, IFetchLogRecords.class);
    }

    /**
     * Empty, so clone's closing call to this hook has no effect for this class.
     */
    public void deserializationComplete() throws DeserializationException {
    }

    public DataClass clone(Deserializer d, Map valuesMap) throws SerializationException {
        // Uses 1 for clonePersistentState; the three-argument overload takes it from the caller.
        return clone(this, d, valuesMap, 1);
    }

    public DataClass clone(Deserializer d, Map valuesMap, int clonePersistentState) throws SerializationException {
        return clone(this, d, valuesMap, clonePersistentState);
    }

    public static IFetchLogRecords clone(IFetchLogRecords o, Deserializer d, Map valuesMap, int clonePersistentState) throws SerializationException {
        // Without a Deserializer, Utilities.newInstance builds the copy from the source object;
        // otherwise the Deserializer's factory builds an IFetchLogRecords. Either result is cast
        // to the interface.
        IFetchLogRecords result = d == null ? (IFetchLogRecords) Utilities.newInstance(o, valuesMap) : (IFetchLogRecords) d.newInstance(IFetchLogRecords.class, valuesMap);
        // The copy is filled before deserializationComplete runs, so the hook sees final property
        // values.
        result.copyFrom(d, valuesMap, o, clonePersistentState);
        result.deserializationComplete();
        return result;
    }

    public void copyFrom(Deserializer d, Map valuesMap, IFetchLogRecords src, int clonePersistentState) throws SerializationException {
        copyFrom(this, d, valuesMap, src, clonePersistentState);
    }

    /**
     * Takes dest before src, but Utilities.copyFrom expects src first, hence the swapped order in
     * the call.
     */
    public static void copyFrom(IFetchLogRecords dest, Deserializer d, Map valuesMap, IFetchLogRecords src, int clonePersistentState) throws SerializationException {
        Utilities.copyFrom(src, dest, d, propDescs, valuesMap, clonePersistentState, null, IFetchLogRecords.class);
    }

    /**
     * Returns the interface's shared schema QName, the same one reported when a tag name is null.
     */
    public QName getSchemaType() {
        return IFetchLogRecords.s_schemaType;
    }
}
