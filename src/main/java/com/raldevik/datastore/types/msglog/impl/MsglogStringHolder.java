package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.IMsglogStringHolder;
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
class MsglogStringHolder
    extends DataClassBase
    implements IMsglogStringHolder
{
    /**
     * Shortcut constructor.  The values map is not used by this class.
     */
    public MsglogStringHolder(Map valuesMap) {
    }

    /**
     * Default constructor.
     */
    public MsglogStringHolder() {
        // The map is not used, so this is equivalent to the map constructor with any argument.
        this(Utilities.emptyMap());
    }

    private String _theString;

    public String getTheString() {
        return _theString;
    }

    public void setTheString(String theTheString) {
        _theString = theTheString;
    }

    // Internal utility variables and methods
    private static SOAPropertyDescriptor[] propDescs = {
        new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/msglog","theString"),
            "theString",
            null,
            8,
            0,
            0,
            "theString",
            "http://schemas.raldevik.com/datastore/types/msglog"
        ),
    };

    /**
     * Returns the value of the property at the given index, delegating to
     * the superclass for properties of other classes.
     */
    @Override
    public Object getSOAProperty(int index, Class holderClass, PropertyDataHolder holder, boolean boxed) {
        // Only IMsglogStringHolder itself is answered here. Other holder classes, compared by
        // identity, go to the superclass.
        if (holderClass != IMsglogStringHolder.class) {
            return super.getSOAProperty(index,holderClass,holder,boxed);
        }
        // theString is the only property and is index 0, matching the single entry in propDescs.
        // Any other index is unknown.
        switch (index) {
            case 0:
                return getTheString();
            default:
                // If unknownProperty returns, the result is null.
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
        if (holderClass != IMsglogStringHolder.class) {
            super.setSOAProperty(index,holderClass,holder,value,boxed);
            return;
        }
        // The value is cast to String, so any other type throws ClassCastException. Null is stored
        // and clears the field.
        switch (index) {
            case 0:
                setTheString((String)value);
                return;
            default:
                Utilities.unknownProperty(index,holderClass);
                return;
        }
    }

    @Override
    public Object getSOAPropertyAsDataClass(int index, Class holderClass, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (holderClass != IMsglogStringHolder.class) {
            return super.getSOAPropertyAsDataClass(index,holderClass,holder,boxed);
        }
        // This class has no data-class-typed property, so every index reaches unknownProperty for
        // this holder class.
        switch (index) {
            default:
                Utilities.unknownProperty(index,holderClass);
                return null;
        }
    }

    @Override
    public void setSOAPropertyAsDataClass(int index, Class holderClass, PropertyDataHolder holder, Object value, boolean boxed) {
        if (holderClass != IMsglogStringHolder.class) {
            super.setSOAPropertyAsDataClass(index,holderClass,holder,value,boxed);
            return;
        }
        // As with the getter, no index is valid here for this holder class.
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
        // A null local name is reported through noGlobalElementForType before serializing. The
        // string and Fast Infoset variants repeat this check.
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(IMsglogStringHolder.s_schemaType);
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
        serializeContents(this,element,namespaces);
    }

    /**
     * This method serializes the contents of the given data class into the
     * given element using the supplied namespace generator.
     */
    public static
    void serializeContents(IMsglogStringHolder object, Element element,
        NamespaceGenerator namespaces
    ) throws SerializationException {
        // All serialize, deserialize, collect and copy calls here share this descriptor table,
        // namespace and version name.
        Utilities.serializeContents(object,element,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MsglogStringHolderVersion",IMsglogStringHolder.class);
    }

    /**
     * Serializes the data class as text through the given XML creator.
     */
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) throws SerializationException {
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(IMsglogStringHolder.s_schemaType);
        }
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeContentsToString(this, creator, namespaces);
    }

    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        serializeAttributesToString(this, creator, namespaces);
    }
    public static void serializeAttributesToString(IMsglogStringHolder object, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        // The leading flag is the only difference from serializeContentsToString: true for
        // attributes, false for contents.
        Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MsglogStringHolderVersion",IMsglogStringHolder.class);
    }
    public static void serializeContentsToString(IMsglogStringHolder object, XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MsglogStringHolderVersion",IMsglogStringHolder.class);
    }

    /**
     * Serializes the data class through the given Fast Infoset serializer.
     */
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag) throws SerializationException, IOException {
        if (tagLocal == null) {
            Utilities.noGlobalElementForType(IMsglogStringHolder.s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeContentsToFI(this, fiss, namespaces);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        serializeAttributesToFI(this, fiss, namespaces);
    }
    public static void serializeAttributesToFI(IMsglogStringHolder object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        // Attributes and contents go through the same utility and differ only in the leading flag.
        Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MsglogStringHolderVersion",IMsglogStringHolder.class);
    }
    public static void serializeContentsToFI(IMsglogStringHolder object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, IOException {
        Utilities.serializeContentsToFI(false, object, fiss, namespaces, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MsglogStringHolderVersion",IMsglogStringHolder.class);
    }

    /**
     * This method collects the namespaces used in this object.
     */
    public void collectNamespaces(NamespaceGenerator namespaces) {
        collectNamespaces(this, namespaces);
    }

    /**
     * This method collects the namespaces used in the given object.
     */
    public static
    void collectNamespaces(IMsglogStringHolder object, NamespaceGenerator namespaces) {
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/msglog",IMsglogStringHolder.class);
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
    void deserializeContents(IMsglogStringHolder object, Deserializer deser, ChildIterator children, Map valuesMap,
            DeserializationContext dctx)
        throws DeserializationException
    {
        // A null map is replaced with an empty one before the utility sees it. The caller's
        // reference is not changed.
        if (valuesMap == null) {
            valuesMap = Utilities.emptyMap();
        }
        DeserializationUtilities.deserializeContents(object, deser,children,valuesMap,dctx, propDescs,"http://schemas.raldevik.com/datastore/types/msglog","MsglogStringHolderVersion",null,IMsglogStringHolder.class);
    }

    /**
     * clone calls this after copyFrom. There is no derived state, so it does nothing.
     */
    public void deserializationComplete() throws DeserializationException {
        // do nothing specific
    }

    /**
     * This method clones the object.  It is equivalent to
     * clone(deser, valuesMap, 1).
     */
    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // This overload always passes 1 as the state. Call the three-argument form for another
        // value.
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
    IMsglogStringHolder
        clone(
            IMsglogStringHolder object,
            Deserializer deser,
            Map valuesMap,
            int clonePersistenceState
        )
        throws SerializationException
    {
        // With no Deserializer, the new instance is made from the source object. Otherwise the
        // Deserializer supplies the implementation of IMsglogStringHolder, which may be another
        // class.
        IMsglogStringHolder newObj = deser == null ?
            (IMsglogStringHolder)Utilities.newInstance(object,valuesMap) :
            (IMsglogStringHolder)deser.newInstance(IMsglogStringHolder.class, valuesMap);
        // Copying precedes deserializationComplete, so the hook only ever sees the filled-in copy.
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
    public void copyFrom(Deserializer deser, Map valuesMap, IMsglogStringHolder src, int clonePersistenceState) throws SerializationException {
        copyFrom(this,deser,valuesMap,src,clonePersistenceState);
    }

    /**
     * This method copies in instance variables of the given data class
     * type from another instance of that data class type.
     */
    public static
    void copyFrom(IMsglogStringHolder object, Deserializer deser, Map valuesMap, IMsglogStringHolder src, int clonePersistenceState)
        throws SerializationException {
        // Source first, target second: the reverse of this method's parameter order.
        Utilities.copyFrom(src,object,deser,propDescs,valuesMap,clonePersistenceState,null,IMsglogStringHolder.class);
    }

    /**
     * Returns the qualified name of the schema type associated with the instance.
     */
    public QName getSchemaType() {
        // Every instance reports the same interface-level schema type.
        return IMsglogStringHolder.s_schemaType;
    }
}
