/*
 * Adds the IGTCriterion layer on top of SingleCriterion for property access, DOM, string and Fast
 * Infoset serialization, deserialization and cloning. Each instance method passes this to a static
 * twin typed on IGTCriterion. Each static twin runs the SingleCriterion step first and then a
 * shared Utilities or DatastoreUtilities pass over propDescs, which is empty, under the query
 * schema namespace. Property access for IGTCriterion itself has no cases, so every index ends at
 * Utilities.unknownProperty, while other interfaces go to the superclass. Cloning builds a fresh
 * instance, copies fields and state with change ignoring switched on, then calls
 * deserializationComplete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.types.query.IGTCriterion;
import com.raldevik.util.soa.utils.NamespaceGenerator;
import com.raldevik.util.soa.utils.PropertyDataHolder;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SOAPropertyInfo;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.soa.utils.Utilities;
import com.raldevik.util.xml.XMLCreator;

/**
 * Declared abstract; GTCriterion is the concrete subclass and supplies getOperation, while this
 * class carries the serialization and copy plumbing.
 */
public abstract class GTCriterion_Base extends SingleCriterion implements IGTCriterion {
    
    protected GTCriterion_Base(java.util.Map valuesMap) {
        super(valuesMap);
    }
    protected GTCriterion_Base() {
        // Starts from Utilities.emptyMap() rather than null, the same substitution
        // deserializeContents makes for a null valuesMap.
        this(Utilities.emptyMap());
    }
    protected GTCriterion_Base(BaseData name, BaseData value) {
        super(name, value);
    }
    
    // this class' properties
    private static SOAPropertyDescriptor[] propDescs =
    {
    };
		
    /**
     * For IGTCriterion the switch has no cases, so every prop drops out of it to unknownProperty,
     * and null comes back only if that call returns normally; any other iface is answered by
     * SingleCriterion. The else pairs with the if, not the switch.
     */
    public Object getSOAProperty(int prop, Class iface, PropertyDataHolder holder, boolean boxed) {
        if (iface == IGTCriterion.class)
        switch (prop) {
        default: break;
        }
        else return super.getSOAProperty(prop, iface, holder, boxed);
        Utilities.unknownProperty(prop, iface);
        return null;
    }

    /**
     * Same dispatch as getSOAProperty, but unknownProperty sits inside the default branch; a write
     * aimed at IGTCriterion stores nothing here whatever the index.
     */
    public void setSOAProperty(int prop, Class iface, PropertyDataHolder holder, Object value, boolean boxed) {
        if (iface == IGTCriterion.class)
        switch (prop) {
        default: Utilities.unknownProperty(prop, iface); break;
        }
        else super.setSOAProperty(prop, iface, holder, value, boxed);
    }

    /**
     * Mirrors getSOAProperty for the data-class form: every IGTCriterion index reaches
     * unknownProperty, and other interfaces use the superclass version.
     */
    public Object getSOAPropertyAsDataClass(int prop, Class iface, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (iface == IGTCriterion.class)
        switch (prop) {
        default: break;
        }
        else return super.getSOAPropertyAsDataClass(prop, iface, holder, boxed);
        Utilities.unknownProperty(prop, iface);
        return null;
    }

    public void setSOAPropertyAsDataClass(int prop, Class iface, PropertyDataHolder holder, Object value, boolean boxed) {
        if (iface == IGTCriterion.class)
        switch (prop) {
        default: Utilities.unknownProperty(prop, iface); break;
        }
        else super.setSOAPropertyAsDataClass(prop, iface, holder, value, boxed);
    }

    /**
     * Adding follows the same split: no index is accepted for IGTCriterion, and every other
     * interface is delegated.
     */
    public void addSOAProperty(int prop, Class iface, Object value) {
        if (iface == IGTCriterion.class)
        switch (prop) {
        default: Utilities.unknownProperty(prop, iface); break;
        }
        else super.addSOAProperty(prop, iface, value);
    }

    
    // DataClass implementation

    public org.w3c.dom.Element serializeFragment(org.w3c.dom.Node parent, NamespaceGenerator namespaces, String tagUri, String localName)
        throws SerializationException
    {
        // A null localName selects the default element name and also overwrites whatever
        // tagUri was passed. A non-null localName leaves both arguments as given.
        if (localName == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            localName = "GTCriterion";
        }
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, localName);
    }

    public void serializeContents(org.w3c.dom.Element _e, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        serializeContents(this, _e, _ns);
    }
    
    public static void serializeContents(IGTCriterion _obj, org.w3c.dom.Element _e, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Parent content goes first and this type's own descriptors second; deserializeContents
        // consumes one ChildIterator in that same order, so swapping either pair would misalign
        // writing and reading.
        SingleCriterion.serializeContents(_obj, _e, _ns);
        // Because propDescs is empty, this pass has no properties of this class to write; only the
        // namespace, the GTCriterionVersion name and the interface are handed to Utilities.
        com.raldevik.util.soa.utils.Utilities.serializeContents(_obj, _e, _ns, propDescs, "http://schemas.raldevik.com/datastore/types/query", "GTCriterionVersion", com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    
    
    public void serializeFragmentToString(XMLCreator _c, com.raldevik.util.soa.utils.NamespaceGenerator _ns, java.lang.String tagUri, java.lang.String localName, java.lang.String runtimeType)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Uses the same defaulting as serializeFragment, so a null localName replaces
        // tagUri too.
        if (localName == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            localName = "GTCriterion";
        }
        com.raldevik.util.soa.utils.Utilities.serializeFragmentToString(this, _c, _ns, tagUri, localName, runtimeType);
    }
    public void serializeContentsToString(XMLCreator _c, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        serializeContentsToString(this, _c, _ns);
    }
    /**
     * Differs from serializeContentsToString only in the true flag and in calling the parent's
     * attribute variant, so both walk the same empty propDescs.
     */
    public static void serializeAttributesToString(IGTCriterion _obj, XMLCreator _c, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        SingleCriterion.serializeAttributesToString(_obj, _c, _ns);
        com.raldevik.util.soa.utils.Utilities.serializeContentsToString(true, _obj, _c, _ns, propDescs, "http://schemas.raldevik.com/datastore/types/query", "GTCriterionVersion", com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    public static void serializeContentsToString(IGTCriterion _obj, XMLCreator _c, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        SingleCriterion.serializeContentsToString(_obj, _c, _ns);
        com.raldevik.util.soa.utils.Utilities.serializeContentsToString(false, _obj, _c, _ns, propDescs, "http://schemas.raldevik.com/datastore/types/query", "GTCriterionVersion", com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    
    
    public void serializeFragmentToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer _fiss, com.raldevik.util.soa.utils.NamespaceGenerator _ns, java.lang.String tagUri, java.lang.String localName, java.lang.String runtimeType)
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        // Same null-localName defaulting as the DOM and string forms, so tagUri is replaced as
        // well.
        if (localName == null)
        {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            localName = "GTCriterion";
        }
        com.raldevik.util.soa.utils.Utilities.serializeFragmentToFI(this, _fiss, _ns, tagUri, localName, runtimeType);
    }
    public void serializeContentsToFI(com.raldevik.util.fastinfoset.FastInfosetSerializer _fiss, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        serializeContentsToFI(this, _fiss, _ns);
    }
    /**
     * Same pairing as the string form: the true flag plus the parent's attribute variant separate
     * this from serializeContentsToFI.
     */
    public static void serializeAttributesToFI(IGTCriterion _obj, com.raldevik.util.fastinfoset.FastInfosetSerializer _fiss, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        SingleCriterion.serializeAttributesToFI(_obj, _fiss, _ns);
        com.raldevik.util.soa.utils.Utilities.serializeContentsToFI(true, _obj, _fiss, _ns, propDescs, "http://schemas.raldevik.com/datastore/types/query", "GTCriterionVersion", com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    public static void serializeContentsToFI(IGTCriterion _obj, com.raldevik.util.fastinfoset.FastInfosetSerializer _fiss, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
        throws com.raldevik.util.soa.utils.SerializationException, java.io.IOException
    {
        SingleCriterion.serializeContentsToFI(_obj, _fiss, _ns);
        com.raldevik.util.soa.utils.Utilities.serializeContentsToFI(false, _obj, _fiss, _ns, propDescs, "http://schemas.raldevik.com/datastore/types/query", "GTCriterionVersion", com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    

    public void collectNamespaces(com.raldevik.util.soa.utils.NamespaceGenerator _ns)
    {
        collectNamespaces(this, _ns);
    }
    
    public static void collectNamespaces(IGTCriterion _obj, com.raldevik.util.soa.utils.NamespaceGenerator _ns)
    {
        // Parent namespaces are gathered first, then those for propDescs; unlike the serialize and
        // deserialize passes, no version name is passed.
        SingleCriterion.collectNamespaces(_obj, _ns);
        com.raldevik.util.soa.utils.Utilities.collectNamespaces(_obj, _ns, propDescs, "http://schemas.raldevik.com/datastore/types/query", com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    
    public void deserializeContents(com.raldevik.util.soa.utils.Deserializer _deser, com.raldevik.util.soa.utils.ChildIterator _it, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext _dctx)
        throws com.raldevik.util.soa.utils.DeserializationException
    {
        deserializeContents(this, _deser, _it, valuesMap, _dctx);
    }
    
    public static void deserializeContents(IGTCriterion _obj, com.raldevik.util.soa.utils.Deserializer _deser, com.raldevik.util.soa.utils.ChildIterator _it, java.util.Map valuesMap, com.raldevik.util.soa.utils.DeserializationContext _dctx)
        throws com.raldevik.util.soa.utils.DeserializationException
    {
        if (valuesMap == null)
        {
            // Swapping null for an empty map before both passes means neither the parent nor
            // DatastoreUtilities ever receives a null valuesMap.
            valuesMap = com.raldevik.util.soa.utils.Utilities.emptyMap();
        }
        SingleCriterion.deserializeContents(_obj, _deser, _it, valuesMap, _dctx);
        com.raldevik.datastore.data.DatastoreUtilities.deserializeContents(_obj, _deser, _it, valuesMap, _dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "GTCriterionVersion", null, com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    

    public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer _deser, java.util.Map valuesMap)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Defaults persistentState to 1; dhClone passes 2 instead.
        return clone(this, _deser, valuesMap, 1);
    }
    public com.raldevik.util.soa.utils.DataClass clone(com.raldevik.util.soa.utils.Deserializer _deser, java.util.Map valuesMap, int persistentState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone(this, _deser, valuesMap, persistentState);
    }
    public static IGTCriterion clone(IGTCriterion _obj, com.raldevik.util.soa.utils.Deserializer _deser, java.util.Map valuesMap, int persistentState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // With no deserializer, Utilities.newInstance makes the copy from the source object;
        // otherwise the deserializer makes one for the IGTCriterion interface. Either result is
        // cast to IGTCriterion.
        IGTCriterion _newObj = (_deser == null) ?
                (IGTCriterion)com.raldevik.util.soa.utils.Utilities.newInstance(_obj, valuesMap) :
                (IGTCriterion)_deser.newInstance(com.raldevik.datastore.types.query.IGTCriterion.class, valuesMap);
        // Ignoring is switched on before copyFrom and the state copy and off only after both, so
        // every write made while copying happens with the flag set, and deserializationComplete
        // runs after it is cleared.
        _newObj.dhSetIgnoreChanges(true);
        _newObj.copyFrom(_deser, valuesMap, _obj, persistentState);
        // State follows the fields and uses the same persistentState value that copyFrom received.
        com.raldevik.datastore.data.CommonDataHolder.dhCopyStateFrom(persistentState, _newObj, _obj);
        _newObj.dhSetIgnoreChanges(false);
        _newObj.deserializationComplete();
        return _newObj;
    }
    public static IGTCriterion clone(IGTCriterion _obj, com.raldevik.util.soa.utils.Deserializer _deser, java.util.Map valuesMap)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        return clone(_obj, _deser, valuesMap, 1);
    }
    public void copyFrom(com.raldevik.util.soa.utils.Deserializer _deser, java.util.Map valuesMap, IGTCriterion _obj, int persistentState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        copyFrom(this, _deser, valuesMap, _obj, persistentState);
    }
    
    public static void copyFrom(IGTCriterion _newObj, com.raldevik.util.soa.utils.Deserializer _deser, java.util.Map valuesMap, IGTCriterion _obj, int persistentState)
        throws com.raldevik.util.soa.utils.SerializationException
    {
        // Parent fields are copied first, then this class's descriptors; with an empty propDescs
        // the second step has nothing of its own to copy.
        SingleCriterion.copyFrom(_newObj, _deser, valuesMap, _obj, persistentState);
        com.raldevik.datastore.data.DatastoreUtilities.copyFrom(_obj, _newObj, _deser, propDescs, valuesMap, persistentState, null, com.raldevik.datastore.types.query.IGTCriterion.class);
    }
    

    
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // Passes the name of the concrete subclass GTCriterion, not this abstract base, through
        // the inherited _cdh helper.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.GTCriterion");
    }

    public DataHolder dhClone() throws SerializationException {
        // Uses no deserializer, so the copy comes from Utilities.newInstance; it also uses an
        // empty values map and persistentState 2, where clone(deser, map) uses 1.
        return clone(this, null, Utilities.emptyMap(), 2);
    }

    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo spi) {
        // The defining class is set before delegating, so the superclass sees IGTCriterion already
        // in spi and any value it sets replaces it.
        spi.setDefiningClass(IGTCriterion.class);
        super.getSOAPropertyInfo(propName, spi);
    }
    
    public com.raldevik.util.xml.QName getSchemaType() {
        return IGTCriterion.s_schemaType;
    }

}
