/*
 * Holds the six values of a trigger item (a condition name, a count, a log record descriptor, a
 * period, and request and response message strings) and moves them between its fields and XML
 * through shared helpers. Generic code reaches the fields by integer index through getSOAProperty
 * and setSOAProperty. The static propDescs table tells Utilities and DeserializationUtilities how
 * each property maps to a qualified name in the msglog namespace. Each serialization, namespace,
 * deserialization and copy method is an instance wrapper over a static form that accepts any
 * ITriggerItem. Cloning builds a fresh instance, copies the properties into it, then calls
 * deserializationComplete.
 */
package com.raldevik.datastore.types.msglog.impl;

import com.raldevik.datastore.types.msglog.ILogRecordDescriptor;
import com.raldevik.datastore.types.msglog.ITriggerItem;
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

public class TriggerItem extends DataClassBase implements ITriggerItem
{
    /**
     * Every property is stored as an object type, so count and period can hold null just as the
     * strings can. The getters and setters below read and write these fields directly, with no
     * checks and no copying.
     */
    private String _conditionName;
    private Integer _count;
    private ILogRecordDescriptor _logRecordDescriptor;
    private Long _period;
    private String _requestMessage;
    private String _responseMessage;

    public TriggerItem(Map valuesMap)
    {
    }

    public TriggerItem()
    {
        this(Utilities.emptyMap());
    }

    public String getConditionName()
    {
        return _conditionName;
    }

    public void setConditionName(String theConditionName)
    {
        _conditionName = theConditionName;
    }

    public Integer getCount()
    {
        return _count;
    }

    public void setCount(Integer theCount)
    {
        _count = theCount;
    }

    public ILogRecordDescriptor getLogRecordDescriptor()
    {
        return _logRecordDescriptor;
    }

    public void setLogRecordDescriptor(ILogRecordDescriptor theLogRecordDescriptor)
    {
        _logRecordDescriptor = theLogRecordDescriptor;
    }

    public Long getPeriod()
    {
        return _period;
    }

    public void setPeriod(Long thePeriod)
    {
        _period = thePeriod;
    }

    public String getRequestMessage()
    {
        return _requestMessage;
    }

    public void setRequestMessage(String theRequestMessage)
    {
        _requestMessage = theRequestMessage;
    }

    public String getResponseMessage()
    {
        return _responseMessage;
    }

    public void setResponseMessage(String theResponseMessage)
    {
        _responseMessage = theResponseMessage;
    }

    /**
     * Describes each property to the shared helpers. The fifth constructor argument of every entry
     * equals the index that getSOAProperty and setSOAProperty use for that property: for example,
     * logRecordDescriptor carries 2 and is handled by case 2. The array order differs from that
     * index order (count, index 1, is fifth in the array), so a new property needs a matching
     * descriptor index and a switch case in both accessors. Only logRecordDescriptor names an
     * interface class; the string and number entries pass null in that slot.
     */
    private static SOAPropertyDescriptor[] propDescs = new SOAPropertyDescriptor[]
    {
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "conditionName"), "conditionName", null, 8, 0, 0, "conditionName", "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "logRecordDescriptor"), "logRecordDescriptor", ILogRecordDescriptor.class, 20, 2, 0, "logRecordDescriptor", "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "requestMessage"), "requestMessage", null, 8, 4, 1, "requestMessage", "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "responseMessage"), "responseMessage", null, 8, 5, 1, "responseMessage", "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "count"), "count", null, 3, 1, 17, "count", "http://schemas.raldevik.com/datastore/types/msglog"),
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/msglog", "period"), "period", null, 4, 3, 17, "period", "http://schemas.raldevik.com/datastore/types/msglog"),
    };


    public Object getSOAProperty(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, boolean boxed)
    {
        // The Class comparison is by identity, so a request made for any other interface goes to
        // the superclass unchanged.
        if (interfaceClass != com.raldevik.datastore.types.msglog.ITriggerItem.class)
            return super.getSOAProperty(propertyIndex, interfaceClass, holder, boxed);

        // Maps an index to its getter: for example, index 3 returns getPeriod(). Any index outside
        // 0 to 5 falls through to unknownProperty, and null is returned if that call returns.
        switch (propertyIndex)
        {
            case 0:
                return getConditionName();
            case 1:
                return getCount();
            case 2:
                return getLogRecordDescriptor();
            case 3:
                return getPeriod();
            case 4:
                return getRequestMessage();
            case 5:
                return getResponseMessage();
        }
        Utilities.unknownProperty(propertyIndex, interfaceClass);
        return null;
    }

    public void setSOAProperty(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, Object value, boolean boxed)
    {
        if (interfaceClass != com.raldevik.datastore.types.msglog.ITriggerItem.class)
        {
            super.setSOAProperty(propertyIndex, interfaceClass, holder, value, boxed);
            return;
        }

        // Each case casts value to the field's declared type, so a value of the wrong type raises
        // ClassCastException before anything is stored. For example, an Integer given for index 3
        // fails because period is a Long. A null value passes every cast and clears the field.
        switch (propertyIndex)
        {
            case 0:
                setConditionName((String)value);
                return;
            case 1:
                setCount((Integer)value);
                return;
            case 2:
                setLogRecordDescriptor((ILogRecordDescriptor)value);
                return;
            case 3:
                setPeriod((Long)value);
                return;
            case 4:
                setRequestMessage((String)value);
                return;
            case 5:
                setResponseMessage((String)value);
                return;
        }
        Utilities.unknownProperty(propertyIndex, interfaceClass);
    }

    public Object getSOAPropertyAsDataClass(int propertyIndex, Class interfaceClass, PropertyDataHolder holder, boolean boxed)
        throws TypeNotFoundException
    {
        if (interfaceClass == com.raldevik.datastore.types.msglog.ITriggerItem.class)
        {
            // No index is handled for ITriggerItem on this path, so every index reaches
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
        if (interfaceClass == com.raldevik.datastore.types.msglog.ITriggerItem.class)
        {
            // As in the getter, no index matches for ITriggerItem, so each one is reported through
            // unknownProperty.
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
            Utilities.noGlobalElementForType(ITriggerItem.s_schemaType);
        return Utilities.serializeFragment(this, root, nsGenerator, namespaceUri, localName);
    }

    public void serializeContents(Element root, NamespaceGenerator nsGenerator)
        throws SerializationException
    {
        serializeContents(this, root, nsGenerator);
    }

    /**
     * The element content is produced by Utilities from propDescs, the msglog namespace and the
     * TriggerItemVersion literal. The same namespace and literal are passed unchanged to the
     * string, Fast Infoset and deserialization calls in this class.
     */
    public static void serializeContents(ITriggerItem dataClass, Element root, NamespaceGenerator nsGenerator)
        throws SerializationException
    {

        Utilities.serializeContents(dataClass, root, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerItemVersion", com.raldevik.datastore.types.msglog.ITriggerItem.class);

    }

    public void serializeFragmentToString(XMLCreator out, NamespaceGenerator nsGenerator, String namespaceUri, String localName, String runtimeType)
        throws SerializationException
    {
        // Applies the same null localName check before writing through the XMLCreator.
        if (localName == null)
            Utilities.noGlobalElementForType(ITriggerItem.s_schemaType);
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
     * flag, true here and false in serializeContentsToString, is the only argument that differs
     * between the two.
     */
    public static void serializeAttributesToString(ITriggerItem dataClass, XMLCreator out, NamespaceGenerator nsGenerator)
        throws SerializationException
    {

        Utilities.serializeContentsToString(true, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerItemVersion", com.raldevik.datastore.types.msglog.ITriggerItem.class);

    }

    public static void serializeContentsToString(ITriggerItem dataClass, XMLCreator out, NamespaceGenerator nsGenerator)
        throws SerializationException
    {

        Utilities.serializeContentsToString(false, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerItemVersion", com.raldevik.datastore.types.msglog.ITriggerItem.class);

    }

    public void serializeFragmentToFI(FastInfosetSerializer out, NamespaceGenerator nsGenerator, String namespaceUri, String localName, String runtimeType)
        throws SerializationException, IOException
    {
        // Applies the same null localName check before writing Fast Infoset output.
        if (localName == null)
            Utilities.noGlobalElementForType(ITriggerItem.s_schemaType);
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
     * Mirrors the string pair, with true here and false in serializeContentsToFI. Both forms pass
     * on IOException from the FastInfosetSerializer.
     */
    public static void serializeAttributesToFI(ITriggerItem dataClass, FastInfosetSerializer out, NamespaceGenerator nsGenerator)
        throws SerializationException, IOException
    {

        Utilities.serializeContentsToFI(true, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerItemVersion", com.raldevik.datastore.types.msglog.ITriggerItem.class);

    }

    public static void serializeContentsToFI(ITriggerItem dataClass, FastInfosetSerializer out, NamespaceGenerator nsGenerator)
        throws SerializationException, IOException
    {

        Utilities.serializeContentsToFI(false, dataClass, out, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerItemVersion", com.raldevik.datastore.types.msglog.ITriggerItem.class);

    }

    public void collectNamespaces(NamespaceGenerator nsGenerator)
    {
        collectNamespaces(this, nsGenerator);
    }

    public static void collectNamespaces(ITriggerItem dataClass, NamespaceGenerator nsGenerator)
    {

        // Unlike the serialize calls, namespace collection passes no version literal, only
        // propDescs, the msglog namespace and the interface class.
        Utilities.collectNamespaces(dataClass, nsGenerator, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", com.raldevik.datastore.types.msglog.ITriggerItem.class);

    }

    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        deserializeContents(this, deser, children, valuesMap, context);
    }

    public static void deserializeContents(ITriggerItem dataClass, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext context)
        throws DeserializationException
    {
        // A null valuesMap is replaced with Utilities.emptyMap(), so the helper never receives
        // null.
        if (valuesMap == null)
            valuesMap = Utilities.emptyMap();
        DeserializationUtilities.deserializeContents(dataClass, deser, children, valuesMap, context, propDescs, "http://schemas.raldevik.com/datastore/types/msglog", "TriggerItemVersion", null, com.raldevik.datastore.types.msglog.ITriggerItem.class);
    }

    /**
     * clone calls this right after copyFrom. This class adds no step here, so a clone is finished
     * once copyFrom returns.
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
     * When deser is null, the target is created through Utilities.newInstance from the source
     * object; otherwise it comes from deser.newInstance for the ITriggerItem interface, so the
     * copy's class may differ from the source's. Properties are then copied from dataClass into
     * the new object, and deserializationComplete runs last so that it sees the copied values.
     */
    public static ITriggerItem clone(ITriggerItem dataClass, Deserializer deser, Map valuesMap, int clonePersistenceState)
        throws SerializationException
    {
        ITriggerItem newObj = null;
        if (deser == null)
            newObj = (ITriggerItem)Utilities.newInstance(dataClass, valuesMap);
        else
            newObj = (ITriggerItem)deser.newInstance(com.raldevik.datastore.types.msglog.ITriggerItem.class, valuesMap);
        newObj.copyFrom(deser, valuesMap, dataClass, clonePersistenceState);
        newObj.deserializationComplete();
        return newObj;
    }

    public void copyFrom(Deserializer deser, Map valuesMap, ITriggerItem dc, int clonePersistenceState)
        throws SerializationException
    {
        copyFrom(this, deser, valuesMap, dc, clonePersistenceState);
    }

    /**
     * Utilities.copyFrom takes the source first and the target second, so dc is copied into
     * dataClass; clone relies on this by passing the original object as dc.
     */
    public static void copyFrom(ITriggerItem dataClass, Deserializer deser, Map valuesMap, ITriggerItem dc, int clonePersistenceState)
        throws SerializationException
    {
        Utilities.copyFrom(dc, dataClass, deser, propDescs, valuesMap, clonePersistenceState, null, com.raldevik.datastore.types.msglog.ITriggerItem.class);
    }

    /**
     * Returns the same s_schemaType constant that the null localName checks report.
     */
    public QName getSchemaType()
    {
        return ITriggerItem.s_schemaType;
    }
}
