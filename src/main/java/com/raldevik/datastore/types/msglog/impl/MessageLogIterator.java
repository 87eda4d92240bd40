/*
 * Holds three properties, a tracker state string, an epId string and a TypedList, and links them
 * to shared serialization, deserialization, namespace and copy routines in Utilities and
 * DeserializationUtilities. Those routines are driven by the static propDescs array and read or
 * write fields through the index-based getSOAProperty and setSOAProperty switches. Each instance
 * method forwards to a static twin that takes the target object as a parameter, so one code path
 * serves any IMessageLogIterator. Cloning creates an instance, fills it through copyFrom and only
 * then calls deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IMessageLogIterator;
import com.raldevik.datastore.types.msglog.IMsglogStringHolder;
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
 * Implementation of data class interface.
 */
public
class MessageLogIterator
    extends DataClassBase
    implements IMessageLogIterator
{
    /**
     * Shortcut constructor.  The values map is not used by this class.
     */
    public MessageLogIterator(Map valuesMap) {
    }

    /**
     * Default constructor.
     */
    public MessageLogIterator() {
        // The map constructor ignores its argument, so this only passes an empty map; every field
        // starts null until a setter, deserialization or copyFrom assigns it.
        this(Utilities.emptyMap());
    }

    /**
     * Read and written as property index 0 by the switches below; null until set.
     */
    private String _messageQueryTrackerState;

    /**
     * Returns the stored reference as is, so null is returned when nothing has been set.
     */
    public String getMessageQueryTrackerState() {
        return _messageQueryTrackerState;
    }

    public void setMessageQueryTrackerState(String theMessageQueryTrackerState) {
        _messageQueryTrackerState = theMessageQueryTrackerState;
    }

    /**
     * Property index 1 in the switches, though its descriptor comes first in propDescs.
     */
    private String _epId;

    public String getEpId() {
        return _epId;
    }

    public void setEpId(String theEpId) {
        _epId = theEpId;
    }

    /**
     * Property index 2; its descriptor is the only one in propDescs that carries a class,
     * IMsglogStringHolder.class.
     */
    private TypedList _opList;

    /**
     * Returns the list object itself, so changes the caller makes to it are seen by this instance.
     */
    public TypedList getOpList() {
        return _opList;
    }

    /**
     * Stores the caller's list reference without copying it; later changes to that list show up
     * here and in anything serialized from this object.
     */
    public void setOpList(TypedList theOpList) {
        _opList = theOpList;
    }

    // Internal utility variables and methods
    private static SOAPropertyDescriptor[] propDescs = {
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","epId"),
            "epId",
            null,
            8,
            1,
            0,
            "epId",
            "http://schemas.raldevik.com/datastore/types/msglog"
        ),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","MessageQueryTrackerState"),
            "messageQueryTrackerState",
            null,
            8,
            0,
            1,
            "MessageQueryTrackerState",
            "http://schemas.raldevik.com/datastore/types/msglog"
        ),
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","opList"),
            "opList",
            IMsglogStringHolder.class,
            20,
            2,
            4,
            "opList",
            "http://schemas.raldevik.com/datastore/types/msglog"
        ),
    };

    /**
     * Returns the value of the property at the given index, delegating to
     * the superclass for properties of other classes.
     */
    @Override
    public Object getSOAProperty(int index, Class holderClass, PropertyDataHolder holder, boolean boxed) {
        // A property is addressed by the pair of holder class and index, so an index meant for
        // another class is passed to DataClassBase unchanged rather than read from this switch.
        if (holderClass != IMessageLogIterator.class) {
            return super.getSOAProperty(index,holderClass,holder,boxed);
        }
        // The case numbers follow tracker state 0, epId 1, opList 2, which is not the declaration
        // order of propDescs; the second number in each descriptor matches these cases, so a new
        // property must agree in both places.
        switch (index) {
            case 0:
                return getMessageQueryTrackerState();
            case 1:
                return getEpId();
            case 2:
                return getOpList();
            default:
                // The null return runs only if unknownProperty returns normally.
                Utilities.unknownProperty(index,holderClass);
                return null;
        }
    }

    /**
     * Sets the value of the property at the given index, delegating to
     * the superclass for properties of other classes.
     */
    @Override
    public void setSOAProperty(int index, Class holderClass, PropertyDataHolder holder, Object value, boolean boxed) {
        // Same dispatch rule as getSOAProperty: only IMessageLogIterator-indexed properties are
        // set here.
        if (holderClass != IMessageLogIterator.class) {
            super.setSOAProperty(index,holderClass,holder,value,boxed);
            return;
        }
        switch (index) {
            case 0:
                // A value of the wrong type fails the cast with ClassCastException before any
                // field changes; null passes the cast and clears the field.
                setMessageQueryTrackerState((String)value);
                return;
            case 1:
                setEpId((String)value);
                return;
            case 2:
                // The list is stored by reference, so the caller and this object then share it.
                setOpList((TypedList)value);
                return;
            default:
                Utilities.unknownProperty(index,holderClass);
                return;
        }
    }

    @Override
    public Object getSOAPropertyAsDataClass(int index, Class holderClass, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (holderClass != IMessageLogIterator.class) {
            return super.getSOAPropertyAsDataClass(index,holderClass,holder,boxed);
        }
        // This class keeps no property in data-class form, so every index reaching this switch,
        // including 0 to 2, goes to unknownProperty.
        switch (index) {
            default:
                Utilities.unknownProperty(index,holderClass);
                return null;
        }
    }

    @Override
    public void setSOAPropertyAsDataClass(int index, Class holderClass, PropertyDataHolder holder, Object value, boolean boxed) {
        if (holderClass != IMessageLogIterator.class) {
            super.setSOAPropertyAsDataClass(index,holderClass,holder,value,boxed);
            return;
        }
        // As in the getter, no index is handled here; values are only set through setSOAProperty.
        switch (index) {
            default:
                Utilities.unknownProperty(index,holderClass);
                return;
        }
    }

    /**
     * This method serializes the data class under the given parent node
     * using the supplied namespace generator.
     * @return The new DOM Element
     */
    public Element serializeFragment(Node parent, NamespaceGenerator namespaces,
        String tagUri, String tagLocal) throws SerializationException {
        // A null local name means the caller supplied no element to wrap this type in, which is
        // reported against the schema type before Utilities builds the element.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(IMessageLogIterator.s_schemaType);
        }
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }

    /**
     * This method serializes the contents of the data class into the
     * given element using the supplied namespace generator.
     */
    public void serializeContents(Element element,
        NamespaceGenerator namespaces
    ) throws SerializationException {
        // Forwards to the static form so the descriptor-driven logic lives in one place.
        serializeContents(this,element,namespaces);
    }

    /**
     * This method serializes the contents of the given data class into the
     * given element using the supplied namespace generator.
     */
    public static
    void serializeContents(IMessageLogIterator object, Element element,
        NamespaceGenerator namespaces
    ) throws SerializationException {
        // The namespace and the MessageLogIteratorVersion name go along with propDescs; the class
        // argument is the one getSOAProperty checks, so reads made with it stay in this class's
        // switch.
        Utilities.serializeContents(object,element,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MessageLogIteratorVersion",IMessageLogIterator.class);
    }

    /**
     * Serializes the data class as text through the given XML creator.
     */
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) throws SerializationException {
        // Same missing-element-name check as serializeFragment, here for text output.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(IMessageLogIterator.s_schemaType);
        }
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeContentsToString(this, creator, namespaces);
    }

    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeAttributesToString(this, creator, namespaces);
    }
    public static void serializeAttributesToString(IMessageLogIterator object, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        // The true flag selects the attribute pass over the same descriptors;
        // serializeContentsToString below passes false for the element content pass.
        Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MessageLogIteratorVersion",IMessageLogIterator.class);
    }
    public static void serializeContentsToString(IMessageLogIterator object, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        // Identical call to the attribute variant except for the false flag.
        Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MessageLogIteratorVersion",IMessageLogIterator.class);
    }

    /**
     * Serializes the data class through the given Fast Infoset serializer.
     */
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) throws SerializationException, IOException {
        // Same missing-element-name check for the Fast Infoset path.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(IMessageLogIterator.s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeContentsToFI(this, fiss, namespaces);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiss, namespaces);
    }
    public static void serializeAttributesToFI(IMessageLogIterator object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        // As with the text output, true selects attributes and false selects content, with one
        // descriptor array for both.
        Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MessageLogIteratorVersion",IMessageLogIterator.class);
    }
    public static void serializeContentsToFI(IMessageLogIterator object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, object, fiss, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MessageLogIteratorVersion",IMessageLogIterator.class);
    }

    /**
     * This method collects the namespaces used in this object.
     */
    public void collectNamespaces(NamespaceGenerator namespaces) {
        // Forwards to the static form, which gathers namespaces from propDescs.
        collectNamespaces(this, namespaces);
    }

    /**
     * This method collects the namespaces used in the given object.
     */
    public static
    void collectNamespaces(IMessageLogIterator object, NamespaceGenerator namespaces) {
        // Only the descriptors and the single msglog namespace are given; nothing class-specific
        // is added here.
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog",IMessageLogIterator.class);
    }

    /**
     * Deserializes the contents of this object from the given children.
     */
    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap,
            DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents(this,deser,children,valuesMap,dctx);
    }

    public static
    void deserializeContents(IMessageLogIterator object, Deserializer deser, ChildIterator children, Map valuesMap,
            DeserializationContext dctx)
        throws DeserializationException
    {
        // A null map is replaced with an empty one, so the shared routine always receives a
        // non-null map.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        // Property values are set back through setSOAProperty using IMessageLogIterator as the
        // holder class; the version name must match the one used when serializing.
        DeserializationUtilities.deserializeContents(object, deser,children,valuesMap,dctx, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MessageLogIteratorVersion",null,IMessageLogIterator.class);
    }

    /**
     * No derived state depends on the three fields, so nothing needs rebuilding after
     * deserialization or cloning.
     */
    public void deserializationComplete() throws DeserializationException {
        // do nothing specific
    }

    /**
     * This method clones the object.  It is equivalent to
     * clone(deser, valuesMap, 1).
     */
    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // Uses 1 as the persistence state; call the three-argument form to pass another.
        return clone(this,deser,valuesMap,1);
    }

    /**
     * This method clones the object.
     */
    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        return clone(this,deser,valuesMap,clonePersistenceState);
    }

    /**
     * This method clones the object.
     */
    public static
    IMessageLogIterator
        clone(
            IMessageLogIterator object,
            Deserializer deser,
            Map valuesMap,
            int clonePersistenceState
        )
        throws SerializationException
    {
        // Without a deserializer the new instance comes from Utilities.newInstance on the source
        // object; with one, the deserializer chooses the implementation for the interface, so the
        // clone's concrete class can differ from this one.
        IMessageLogIterator newObj = deser == null ?
            (IMessageLogIterator)Utilities.newInstance(object,valuesMap) :
            (IMessageLogIterator)deser.newInstance(IMessageLogIterator.class, valuesMap);
        // Fields are copied before deserializationComplete runs, so that hook always sees a fully
        // filled object.
        newObj.copyFrom(deser,valuesMap,object,clonePersistenceState);
        newObj.deserializationComplete();
        return
        newObj;
    }

    /**
     * This method copies in instance variables of the given data class
     * type from another instance of that data class type.
     * @param deser The Deserializer to use.  It may be null.
     */
    public void copyFrom(Deserializer deser, Map valuesMap, IMessageLogIterator src, int clonePersistenceState) throws SerializationException {
        copyFrom(this,deser,valuesMap,src,clonePersistenceState);
    }

    /**
     * This method copies in instance variables of the given data class
     * type from another instance of that data class type.
     */
    public static
    void copyFrom(IMessageLogIterator object, Deserializer deser, Map valuesMap, IMessageLogIterator src, int clonePersistenceState)
        throws SerializationException {
        // The source comes first and the target second: values go from src into object, never the
        // other way.
        Utilities.copyFrom(src,object,deser,propDescs,valuesMap,clonePersistenceState,null,IMessageLogIterator.class);
    }

    /**
     * Returns the qualified name of the schema type associated with the instance.
     */
    public QName getSchemaType() {
        // Every instance returns the same QName, which is also the type named when a serialize
        // call gets no element name.
        return IMessageLogIterator.s_schemaType;
    }
}
