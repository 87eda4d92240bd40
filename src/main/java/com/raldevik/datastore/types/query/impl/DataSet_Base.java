/*
 * Holds a list of data values and exposes it to a generic property, serialization and copy
 * framework, for DOM, string XML and Fast Infoset output, deserialization and cloning. Each
 * instance method forwards to a static counterpart taking an IDataSet. That counterpart runs the
 * BaseData version first and then the Utilities or DatastoreUtilities helper with this class's
 * property descriptors, so inherited content is handled before dataValue. Property accessors are
 * dispatched by defining class: only calls naming IDataSet are answered here, and all others go to
 * the superclass. Cloning builds a fresh instance and copies into it with change tracking
 * suspended, then restores tracking and calls deserializationComplete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderList;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.IDataSet;
import com.raldevik.util.TypedList;
import com.raldevik.util.fastinfoset.FastInfosetSerializer;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SOAPropertyInfo;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.QName;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class DataSet_Base extends BaseData implements com.raldevik.datastore.types.query.IDataSet
{
    /**
     * Each instance owns its own list, created with this object as owner and IDataValue as the
     * element type; addSOAProperty appends to whatever list is current, so after setDataValue
     * later additions go to the replacement list.
     */
    private TypedList _dataValue
        = new DataHolderList(
                this, com.raldevik.datastore.types.query.IDataValue.class);

    protected DataSet_Base(Map valuesMap)
    {
        super(valuesMap);
    }

    protected DataSet_Base() {
        // Delegates with an empty map so the superclass always receives a non-null values map.
        this(Utilities.emptyMap());
    }

    public TypedList getDataValue() {
        return _dataValue;
    }

    public void setDataValue(TypedList newVal) {
        _dataValue = newVal;
    }

    /**
     * Shared by every serialize, namespace, deserialize and copy helper below; its single entry
     * describes dataValue, which the switches and getSOAPropertyInfo address as id 0.
     */
    private static SOAPropertyDescriptor[] propDescs = {
         new SOAPropertyDescriptor(
            new QName("http://schemas.raldevik.com/datastore/types/query", "dataValue"),
            "dataValue",
            com.raldevik.datastore.types.query.IDataValue.class,
            20,
            0,
            36,
            "dataValue",
            "http://schemas.raldevik.com/datastore/types/query"),
     };

    public Object getSOAProperty(int id, Class definingClass, PropertyDataHolder propData, boolean boxed) {
        // Class identity comparison: a property id is interpreted against IDataSet only when the
        // caller names IDataSet exactly, otherwise the same id could mean an inherited property
        // and is resolved up the chain.
        if (definingClass != IDataSet.class) return super.getSOAProperty(id, definingClass, propData, boxed);
        switch(id) {
            case 0: return getDataValue();
        }
        // Reached for any id other than 0; null is returned only if unknownProperty returns
        // normally.
        Utilities.unknownProperty(id, definingClass);
        return null;
    }

    public void setSOAProperty(int id, Class definingClass, PropertyDataHolder propData, Object value, boolean boxed) {
        if (definingClass != IDataSet.class) super.setSOAProperty(id, definingClass, propData, value, boxed);
        else {
            switch(id) {
                // The value must be a TypedList; it replaces the current list rather than copying
                // into it.
                case 0: setDataValue((TypedList)value); break;
                default: Utilities.unknownProperty(id, definingClass); break;
            }
        }
    }

    /**
     * IDataSet exposes no property in data-class form, so the switch is empty and every id with
     * this defining class is reported as unknown.
     */
    public Object getSOAPropertyAsDataClass(int id, Class definingClass, PropertyDataHolder dh, boolean boxed)
        throws TypeNotFoundException
    {
        if (definingClass != IDataSet.class) return super.getSOAPropertyAsDataClass(id, definingClass, dh, boxed);
        switch(id) {
        }
        Utilities.unknownProperty(id, definingClass);
        return null;
    }

    public void setSOAPropertyAsDataClass(int id, Class definingClass, PropertyDataHolder dh, Object value, boolean boxed) {
        if (definingClass != IDataSet.class) super.setSOAPropertyAsDataClass(id, definingClass, dh, value, boxed);
        else {
            switch(id) {
                default: Utilities.unknownProperty(id, definingClass); break;
            }
        }
    }

    public void addSOAProperty(int id, Class definingClass, Object value) {
        if (definingClass != IDataSet.class) super.addSOAProperty(id, definingClass, value);
        else {
            switch(id) {
                // Appends to the existing list, so repeated calls with id 0 accumulate elements in
                // arrival order.
                case 0: getDataValue().add(value); break;
                default: Utilities.unknownProperty(id, definingClass); break;
            }
        }
    }

    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String xmlNameSpace, String xmlName)
        throws SerializationException
    {
        // A null name means no caller-chosen element, so both name and namespace fall back to
        // dataSet in the query namespace; a namespace passed alongside a null name is discarded.
        if (xmlName==null) {
            xmlNameSpace = "http://schemas.raldevik.com/datastore/types/query";
            xmlName = "dataSet";
        }
        return Utilities.serializeFragment(this, parent, namespaces, xmlNameSpace, xmlName);
    }

    public void serializeContents(Element element, NamespaceGenerator namespaces)
        throws SerializationException
    {
        serializeContents(this, element, namespaces);
    }

    public static void serializeContents(IDataSet obj, Element element, NamespaceGenerator namespaces)
        throws SerializationException
    {
        // Base content is written first so inherited properties come before dataValue in the
        // element, matching the order the deserializer reads them.
        BaseData.serializeContents(obj, element, namespaces);
        Utilities.serializeContents(obj, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataSetVersion", IDataSet.class);
    }

    public void serializeFragmentToString(com.raldevik.util.xml.XMLCreator writer, NamespaceGenerator namespaces, String xmlNameSpace,
               String xmlName, String runtimeNS) throws SerializationException
    {
        if (xmlName==null) {
            xmlNameSpace = "http://schemas.raldevik.com/datastore/types/query";
            xmlName = "dataSet";
        }
        Utilities.serializeFragmentToString(this, writer, namespaces, xmlNameSpace, xmlName, runtimeNS);
    }

    public void serializeContentsToString(com.raldevik.util.xml.XMLCreator writer,
            NamespaceGenerator namespaces) throws SerializationException
    {
        serializeContentsToString(this, writer, namespaces);
    }

    public static void serializeAttributesToString(IDataSet obj,
            com.raldevik.util.xml.XMLCreator writer,
            NamespaceGenerator namespaces)
     throws SerializationException
    {
        BaseData.serializeAttributesToString(obj, writer, namespaces);
        // The leading true selects the attribute pass; serializeContentsToString makes the same
        // call with false, so the two passes share one descriptor set.
        Utilities.serializeContentsToString(true, obj, writer, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataSetVersion", IDataSet.class);
    }

    public static void serializeContentsToString(IDataSet obj,
            com.raldevik.util.xml.XMLCreator writer,
            NamespaceGenerator namespaces)
     throws SerializationException
    {
        BaseData.serializeContentsToString(obj, writer, namespaces);
        Utilities.serializeContentsToString(false, obj, writer, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataSetVersion", IDataSet.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer out, NamespaceGenerator namespaces, String xmlNameSpace, String xmlName, String runtimeNS)
            throws SerializationException, IOException
    {
        if (xmlName==null) {
            xmlNameSpace = "http://schemas.raldevik.com/datastore/types/query";
            xmlName = "dataSet";
        }
        Utilities.serializeFragmentToFI(this, out, namespaces, xmlNameSpace, xmlName, runtimeNS);
    }

    public void serializeContentsToFI(FastInfosetSerializer out, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        serializeContentsToFI(this, out, namespaces);
    }

    public static void serializeAttributesToFI(IDataSet obj, FastInfosetSerializer out, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        BaseData.serializeAttributesToFI(obj, out, namespaces);
        // As with the string form, true marks the attribute pass and the contents method below
        // passes false.
        Utilities.serializeContentsToFI(true, obj, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataSetVersion", IDataSet.class);
    }

    public static void serializeContentsToFI(IDataSet obj, FastInfosetSerializer out, NamespaceGenerator namespaces)
        throws SerializationException, IOException
    {
        BaseData.serializeContentsToFI(obj, out, namespaces);
        Utilities.serializeContentsToFI(false, obj, out, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "DataSetVersion", IDataSet.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces)
    {
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(IDataSet obj, NamespaceGenerator namespaces)
    {
        BaseData.collectNamespaces(obj, namespaces);
        // Namespaces for inherited properties are registered before this type's descriptors,
        // mirroring the serialization order.
        Utilities.collectNamespaces(obj, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IDataSet.class);
    }



    public void deserializeContents(Deserializer deser, ChildIterator children, Map values, DeserializationContext dctx)
        throws DeserializationException
    {
        deserializeContents(this, deser, children, values, dctx);
    }

    public static void deserializeContents(IDataSet obj, Deserializer deser, ChildIterator children,
        Map values, DeserializationContext dctx)
        throws DeserializationException
    {
        // Guarantees a non-null map for both BaseData and DatastoreUtilities, so callers may pass
        // null.
        if (values == null) values = Utilities.emptyMap();
        BaseData.deserializeContents(obj, deser, children, values, dctx);
        DatastoreUtilities.deserializeContents(obj, deser, children, values, dctx, propDescs,
                                               "http://schemas.raldevik.com/datastore/types/query", "DataSetVersion", null,
                                               IDataSet.class);
    }

    public DataClass clone(Deserializer deser, Map values)
        throws SerializationException
    {
        // Uses persistence state 1 by default, whereas dhClone passes 2.
        return this.clone(this, deser, values, 1);
    }

    public DataClass clone(Deserializer deser, Map values, int persistenceState)
        throws SerializationException
    {
        return this.clone(this, deser, values, persistenceState);
    }

    public static IDataSet clone(IDataSet obj, Deserializer deser, Map values,
        int persistenceState)
        throws SerializationException
    {
        // Without a deserializer the new object comes from Utilities.newInstance based on the
        // source object; with one, the deserializer chooses the implementation of IDataSet.
        IDataSet o = (IDataSet) ((deser == null) ? Utilities.newInstance(obj, values) : deser.newInstance(IDataSet.class, values));
        // Change tracking is off while fields are copied and state is transferred, so the copy
        // does not start with every property marked changed; it is turned back on before
        // deserializationComplete runs its post-load hook.
        o.dhSetIgnoreChanges(true); // we don't want to record anything as changed
        o.copyFrom(deser, values, obj, persistenceState);
        CommonDataHolder.dhCopyStateFrom(persistenceState, o, obj);
        o.dhSetIgnoreChanges(false); // start tracking changes from this point
        o.deserializationComplete();
        return o;
    }

    public static IDataSet clone(IDataSet obj, Deserializer deser, Map values)
        throws SerializationException
    {
        return clone(obj, deser, values, 1);
    }

    public void copyFrom(Deserializer deser, Map values, IDataSet srcObject, int persistenceState)
        throws SerializationException
    {
        copyFrom(this, deser, values, srcObject, persistenceState);
    }

    public static void copyFrom(IDataSet newObject, Deserializer deser, Map values, IDataSet srcObject,
            int persistenceState)
        throws SerializationException
    {
        BaseData.copyFrom(newObject, deser, values, srcObject, persistenceState);
        // Base properties are copied first, then the dataValue descriptor is applied from the
        // source to the new object.
        DatastoreUtilities.copyFrom(srcObject, newObject, deser, propDescs, values, persistenceState, null, IDataSet.class);
    }


    public DataHolderClass dhGetDataHolderClass(DataHolderFactory dataHolderFactory) {
        // Looks up the holder class through the shared _cdh using the concrete DataSet class name
        // rather than this abstract base.
        return _cdh.dhGetDataHolderClass(dataHolderFactory, "com.raldevik.datastore.types.query.impl.DataSet");
    }

    public DataHolder dhClone() throws SerializationException {
        // Clones with no deserializer, an empty values map and persistence state 2.
        return this.clone(this, null, Utilities.emptyMap(), 2);
    }



    protected void getSOAPropertyInfo(String name, SOAPropertyInfo info) {
        info.setDefiningClass(IDataSet.class);
        // Sets the defining class to IDataSet before testing the name; only dataValue receives
        // index 0 here, and any other name is resolved by the superclass.
        if (name == "dataValue") info.setIndex(0);
        else super.getSOAPropertyInfo(name, info);
    }


    public com.raldevik.util.xml.QName getSchemaType() {
        return IDataSet.s_schemaType;
    }
}
