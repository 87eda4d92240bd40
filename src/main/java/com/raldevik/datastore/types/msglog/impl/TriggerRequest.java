/*
 * Wraps a single list property, groupList, and moves it between a field and XML through the shared
 * serialization helpers. Generic code reads and writes the list as index 0 through getSOAProperty
 * and setSOAProperty. The static propDescs table describes it to Utilities and
 * DeserializationUtilities under the msglog namespace, naming ITriggers as the descriptor's class.
 * Each serialization, namespace, deserialization and copy method is an instance wrapper around a
 * static form that accepts any ITriggerRequest. Cloning creates a new instance, copies groupList
 * into it, then calls deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ITriggerRequest;
import com.raldevik.datastore.types.msglog.ITriggers;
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

public class TriggerRequest extends DataClassBase implements ITriggerRequest
{
    /**
     * Returned and replaced by reference, so changes made through the list that getGroupList
     * returns are seen by this object; null is allowed.
     */
    private TypedList _groupList;

    public TriggerRequest(Map valuesMap)
    {
    }

    public TriggerRequest()
    {
        this(Utilities.emptyMap());
    }

    public TypedList getGroupList()
    {
        return _groupList;
    }

    public void setGroupList(TypedList theGroupList)
    {
        _groupList = theGroupList;
    }

    /**
     * There is a single descriptor. Its fifth argument, 0, is the index handled by case 0 in both
     * accessors below, so any added property needs a new index, a descriptor and cases in both
     * switches. Unlike the string entries in the TriggerItem table, it names a class,
     * ITriggers.class.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
    {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "groupList"), "groupList", ITriggers.class, 20, 0, 4, "groupList", "http://schemas.raldevik.com/datastore/types/msglog"),
    };


    public Object getSOAProperty(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, boolean boxed)
    {
        // The Class comparison is by identity, so a request made for any other interface is passed
        // to the superclass unchanged.
        if (interfaceClass != com.raldevik.datastore.types.msglog.ITriggerRequest.class)
            return super.getSOAProperty(propertyIndex, interfaceClass, holder, boxed);

        // Index 0 returns the stored list itself, not a copy. Any other index goes to
        // unknownProperty, and null is returned if that call returns.
        switch (propertyIndex)
        {
            case 0:
                return getGroupList();
        }
        Utilities.unknownProperty(propertyIndex, interfaceClass);
        return null;
    }

    public void setSOAProperty(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, Object value, boolean boxed)
    {
        if (interfaceClass != com.raldevik.datastore.types.msglog.ITriggerRequest.class)
        {
            super.setSOAProperty(propertyIndex, interfaceClass, holder, value, boxed);
            return;
        }

        // The cast accepts only a TypedList or null. For example, a java.util.ArrayList passed as
        // value throws ClassCastException and leaves groupList unchanged, while null clears the
        // field.
        switch (propertyIndex)
        {
            case 0:
                setGroupList((TypedList)value);
                return;
        }
        Utilities.unknownProperty(propertyIndex, interfaceClass);
    }

    public Object getSOAPropertyAsDataClass(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, boolean boxed)
        throws TypeNotFoundException
    {
        if (interfaceClass == com.raldevik.datastore.types.msglog.ITriggerRequest.class)
        {
            // No index is handled for ITriggerRequest on this path, so every index reaches
            // unknownProperty; other interfaces go to the superclass.
            switch (propertyIndex)
            {
            }
            Utilities.unknownProperty(propertyIndex, interfaceClass);
            return null;
        }

        return super.getSOAPropertyAsDataClass(propertyIndex, interfaceClass, holder, boxed);
    }

    public void setSOAPropertyAsDataClass(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, Object value, boolean boxed)
    {
        if (interfaceClass == com.raldevik.datastore.types.msglog.ITriggerRequest.class)
        {
            // As in the getter, no index matches for ITriggerRequest, so each one is reported
            // through unknownProperty.
            switch (propertyIndex)
            {
            }
            Utilities.unknownProperty(propertyIndex, interfaceClass);
            return;
        }
        super.setSOAPropertyAsDataClass(propertyIndex, interfaceClass, holder, value, boxed);
    }

    public Element serializeFragment(Node root, NamespaceGenerator nsGenerator, String namespaceUri, String localName)
        throws SerializationException
    {
        // A null localName is reported through noGlobalElementForType with this type's schema
        // name; the fragment call below is reached only if that call returns.
        if (localName == null)
            Utilities.noGlobalElementForType(ITriggerRequest.s_schemaType);
        return Utilities.serializeFragment(this, root, nsGenerator, namespaceUri, localName);
    }

    public void serializeContents(Element root, NamespaceGenerator nsGenerator)
        throws SerializationException
    {
        serializeContents(this, root, nsGenerator);
    }

    /**
     * The content is written by Utilities from propDescs, the msglog namespace and the
     * TriggerRequestVersion literal. The same namespace and literal are passed to the string, Fast
     * Infoset and deserialization forms in this class.
     */
    public static void serializeContents(ITriggerRequest dataClass, Element root, NamespaceGenerator nsGenerator)
        throws SerializationException
    {

        Utilities.serializeContents(dataClass, root, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequestVersion", com.raldevik.datastore.types.msglog.ITriggerRequest.class);

    }

    public void serializeFragmentToString(XMLCreator out, NamespaceGenerator nsGenerator, String namespaceUri, String localName, String runtimeType)
        throws SerializationException
    {
        // Applies the same null localName check before writing through the XMLCreator.
        if (localName == null)
            Utilities.noGlobalElementForType(ITriggerRequest.s_schemaType);
        Utilities.serializeFragmentToString(this, out, nsGenerator, namespaceUri, localName, runtimeType);
    }

    public void serializeContentsToString(XMLCreator out, NamespaceGenerator nsGenerator)
        throws SerializationException
    {
        serializeContentsToString(this, out, nsGenerator);
    }

    public void serializeAttributesToString(XMLCreator out, NamespaceGenerator nsGenerator)
        throws SerializationException
    {
        serializeAttributesToString(this, out, nsGenerator);
    }

    /**
     * Attributes and contents share one Utilities.serializeContentsToString call. The leading
     * flag, true here and false in serializeContentsToString, is the only argument that differs.
     */
    public static void serializeAttributesToString(ITriggerRequest dataClass, XMLCreator out, NamespaceGenerator nsGenerator)
        throws SerializationException
    {

        Utilities.serializeContentsToString(true, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequestVersion", com.raldevik.datastore.types.msglog.ITriggerRequest.class);

    }

    public static void serializeContentsToString(ITriggerRequest dataClass, XMLCreator out, NamespaceGenerator nsGenerator)
        throws SerializationException
    {

        Utilities.serializeContentsToString(false, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequestVersion", com.raldevik.datastore.types.msglog.ITriggerRequest.class);

    }

    public void serializeFragmentToFI(FastInfosetSerializer out, NamespaceGenerator nsGenerator, String namespaceUri, String localName, String runtimeType)
        throws SerializationException, IOException
    {
        // Applies the same null localName check before writing Fast Infoset output.
        if (localName == null)
            Utilities.noGlobalElementForType(ITriggerRequest.s_schemaType);
        Utilities.serializeFragmentToFI(this, out, nsGenerator, namespaceUri, localName, runtimeType);
    }

    public void serializeContentsToFI(FastInfosetSerializer out, NamespaceGenerator nsGenerator)
        throws SerializationException, IOException
    {
        serializeContentsToFI(this, out, nsGenerator);
    }

    public void serializeAttributesToFI(FastInfosetSerializer out, NamespaceGenerator nsGenerator)
        throws SerializationException, IOException
    {
        serializeAttributesToFI(this, out, nsGenerator);
    }

    /**
     * Same pairing as the string forms: true here and false in serializeContentsToFI, with
     * IOException from the FastInfosetSerializer passed on.
     */
    public static void serializeAttributesToFI(ITriggerRequest dataClass, FastInfosetSerializer out, NamespaceGenerator nsGenerator)
        throws SerializationException, IOException
    {

        Utilities.serializeContentsToFI(true, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequestVersion", com.raldevik.datastore.types.msglog.ITriggerRequest.class);

    }

    public static void serializeContentsToFI(ITriggerRequest dataClass, FastInfosetSerializer out, NamespaceGenerator nsGenerator)
        throws SerializationException, IOException
    {

        Utilities.serializeContentsToFI(false, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequestVersion", com.raldevik.datastore.types.msglog.ITriggerRequest.class);

    }

    public void collectNamespaces(NamespaceGenerator nsGenerator)
    {
        collectNamespaces(this, nsGenerator);
    }

    public static void collectNamespaces(ITriggerRequest dataClass, NamespaceGenerator nsGenerator)
    {

        // Namespace collection takes no version literal, only propDescs, the msglog namespace and
        // the interface class.
        Utilities.collectNamespaces(dataClass, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", com.raldevik.datastore.types.msglog.ITriggerRequest.class);

    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap, context);
    }

    public static void deserializeContents(ITriggerRequest dataClass, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        // A null valuesMap becomes Utilities.emptyMap() before the call, so the helper never
        // receives null.
        if (valuesMap == null)
            valuesMap = Utilities.emptyMap();
        DeserializationUtilities.deserializeContents(dataClass, deser, children, valuesMap, context, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequestVersion", null, com.raldevik.datastore.types.msglog.ITriggerRequest.class);
    }

    /**
     * clone calls this directly after copyFrom. This class adds no step here, so the copied
     * groupList is final once copyFrom returns.
     */
    public void deserializationComplete()
        throws DeserializationException
    {
    }

    public DataClass clone(Deserializer deser, Map valuesMap)
        throws SerializationException
    {
        // The two-argument form always uses clonePersistenceState 1.
        return clone(this, deser, valuesMap, 1);
    }

    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    /**
     * With a null deser, the new object comes from Utilities.newInstance using the source object;
     * otherwise deser.newInstance builds one for the ITriggerRequest interface. The original is
     * then passed as the copy source, and deserializationComplete runs only after the copy.
     */
    public static ITriggerRequest clone(ITriggerRequest dataClass, Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        ITriggerRequest newObj = null;
        if (deser == null)
            newObj = (ITriggerRequest)Utilities.newInstance(dataClass, valuesMap);
        else
            newObj = (ITriggerRequest)deser.newInstance(com.raldevik.datastore.types.msglog.ITriggerRequest.class, valuesMap);
        newObj.copyFrom(deser, valuesMap, dataClass, clonePersistenceState);
        newObj.deserializationComplete();
        return newObj;
    }

    public void copyFrom(Deserializer deser, Map valuesMap, ITriggerRequest dc, int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, deser, valuesMap, dc, clonePersistenceState);
    }

    /**
     * Utilities.copyFrom receives the source dc first and the target dataClass second, matching
     * the way clone passes the original object as dc.
     */
    public static void copyFrom(ITriggerRequest dataClass, Deserializer deser, Map valuesMap, ITriggerRequest dc, int clonePersistenceState)
        throws SerializationException
    {
        Utilities.copyFrom(dc, dataClass, deser, propDescs, valuesMap, clonePersistenceState, null, com.raldevik.datastore.types.msglog.ITriggerRequest.class);
    }

    /**
     * Returns the same s_schemaType constant that the null localName checks report.
     */
    public QName getSchemaType()
    {
        return ITriggerRequest.s_schemaType;
    }
}
