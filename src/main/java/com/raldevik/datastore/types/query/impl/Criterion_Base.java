/*
 * Represents a query criterion that carries a friendly name and a list of nested object queries,
 * and exposes both to a generic property layer by defining class and integer index (0 is
 * friendlyName, 1 is objectQuery). The serialize-contents, attribute, namespace, deserialize and
 * copy steps each run ObjectQuery's static version first and then hand this class's propDescs
 * table to Utilities or DatastoreUtilities, so inherited properties are handled before these.
 * Instance methods forward to static forms that take any ICriterion. Cloning builds a new
 * instance, copies properties and persistence state with change tracking suspended, and calls
 * deserializationComplete last.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderList;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.types.query.ICriterion;
import com.raldevik.datastore.types.query.IObjectQuery;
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

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract property holder whose data-holder class is registered under the name
 * "com.raldevik.datastore.types.query.impl.Criterion".
 */
@SuppressWarnings("all")
public abstract class Criterion_Base extends ObjectQuery implements ICriterion {
    /*
    ** Attributes
    */
    
    private String _friendlyName;
    public String getFriendlyName() {
        return _friendlyName; }
    public void setFriendlyName(String theFriendlyName) {
        // Records "friendlyName" as touched before the field changes.
        dhTouched("friendlyName");
        _friendlyName = theFriendlyName; }
    
    /*
    ** Component fields
    */
    
    private TypedList _objectQuery = new DataHolderList(this, IObjectQuery.class);
    public TypedList getObjectQuery() {
        return _objectQuery; }
    /**
     * Replaces the whole list; later addSOAProperty calls for id 1 append to whichever list is
     * current.
     */
    public void setObjectQuery(TypedList theObjectQuery) {
        _objectQuery = theObjectQuery; }
    
    /*
    ** Property metadata
    */
    
    private static SOAPropertyDescriptor[] propDescs = {
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query","objectQuery"),"objectQuery",IObjectQuery.class,20,1,4132,"objectQuery","http://schemas.raldevik.com/datastore/types/query"),
      new SOAPropertyDescriptor(null,null,null,21,-1,1024,null,null),
      new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query","friendlyName"),"friendlyName",null,8,0,1,"friendlyName","http://schemas.raldevik.com/datastore/types/query")};
    /*
    ** Property reflection
    */
    
    public Object getSOAProperty(int id, Class definingClass, PropertyDataHolder holder, boolean boxed) {
        // Property ids are scoped by defining class, so only a request for exactly ICriterion is
        // answered here and every other class is passed to ObjectQuery.
        if (definingClass != ICriterion.class)
            return super.getSOAProperty(id,definingClass,holder,boxed);
        // The ids match the indexes that getSOAPropertyInfo assigns: friendlyName gets 0 and
        // objectQuery gets 1.
        switch (id) {
        case 0:
            return getFriendlyName();
        case 1:
            return getObjectQuery();
        default:
            // Unknown ids go to Utilities.unknownProperty; null is returned if that call returns
            // normally.
            Utilities.unknownProperty(id, definingClass); 
            return null;
        }
    }
    
    public void setSOAProperty(int id, Class definingClass, PropertyDataHolder holder, Object value, boolean boxed) {
        if (definingClass != ICriterion.class) {
            super.setSOAProperty(id,definingClass,holder,value,boxed);
            return;
        }
        switch (id) {
        case 0:
            // The value must be a String or null, or the cast throws ClassCastException.
            setFriendlyName((String) value);
            break;
        case 1:
            // The value must be a TypedList, because it becomes the list that later adds go into.
            setObjectQuery((TypedList) value);
            break;
        
        default:
            Utilities.unknownProperty(id, definingClass); 
            break;
        }
    }
    
    public Object getSOAPropertyAsDataClass(int id, Class definingClass, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException {
        if (definingClass != ICriterion.class)
            return super.getSOAPropertyAsDataClass(id,definingClass,holder,boxed);
        // No ICriterion property has a data-class form, so every id reaches unknownProperty.
        switch (id) {
        default:
            Utilities.unknownProperty(id, definingClass); 
            return null;
        }
    }
    
    public void setSOAPropertyAsDataClass(int id, Class definingClass, PropertyDataHolder holder, Object data, boolean boxed) {
        if (definingClass != ICriterion.class) {
            super.setSOAPropertyAsDataClass(id,definingClass,holder,data,boxed);
            return;
        }
        // As in the getter, every ICriterion id counts as unknown here.
        switch (id) {
        default:
            Utilities.unknownProperty(id, definingClass); 
            return;
        }
    }
    
    public void addSOAProperty(int id, Class definingClass, Object value) {
        if (definingClass != ICriterion.class) {
            super.addSOAProperty(id,definingClass,value);
            return;
        }
        switch (id) {
        // Only the list property can be added to; id 0 (friendlyName) is a single value and falls
        // to the default branch.
        case 1:
            getObjectQuery().add(value);
            break;
        default:
            Utilities.unknownProperty(id, definingClass); 
            break;
        }
    }
    
    /*
    ** Serialization methods
    */
    
    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagUri, String tagLocal) throws SerializationException {
        // When tagLocal is null both tag parts are replaced, so a caller's tagUri is ignored; the
        // element becomes "criterion" in the query namespace.
        if (tagLocal == null) {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "criterion";
        }
        return Utilities.serializeFragment(this,parent,namespaces,tagUri,tagLocal);
    }
    
    public void serializeContents(Element element, NamespaceGenerator namespaces) throws SerializationException {
        Criterion_Base.serializeContents(this,element,namespaces);
    }
    
    static public void serializeContents(ICriterion object, Element element, NamespaceGenerator namespaces) throws SerializationException {
        ObjectQuery.serializeContents(object,element,namespaces);
        // Writes this class's properties after the inherited ObjectQuery content, using the
        // propDescs table.
        Utilities.serializeContents(object,element,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","CriterionVersion",ICriterion.class);
    }
    
    public void serializeFragmentToString(com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType) throws SerializationException {
        if (tagLocal == null) {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "criterion";
        }
        Utilities.serializeFragmentToString(this,creator,namespaces,tagUri,tagLocal,runtimeType);
    }

    public void serializeContentsToString(com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        Criterion_Base.serializeContentsToString(this,creator,namespaces);
    }
    
    static public void serializeAttributesToString(ICriterion object, com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        ObjectQuery.serializeAttributesToString(object,creator,namespaces);
        // Differs from serializeContentsToString only in the leading flag, true here and false
        // there, which selects the attribute pass.
        Utilities.serializeContentsToString(true,object,creator,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","CriterionVersion",ICriterion.class);
    }
    
    static public void serializeContentsToString(ICriterion object, com.raldevik.util.xml.XMLCreator creator, NamespaceGenerator namespaces) throws SerializationException {
        ObjectQuery.serializeContentsToString(object,creator,namespaces);
        Utilities.serializeContentsToString(false,object,creator,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","CriterionVersion",ICriterion.class);
    }
    
    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeType) throws SerializationException, java.io.IOException {
        if (tagLocal == null) {
            tagUri = "http://schemas.raldevik.com/datastore/types/query";
            tagLocal = "criterion";
        }
        Utilities.serializeFragmentToFI(this,fiss,namespaces,tagUri,tagLocal,runtimeType);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {
        Criterion_Base.serializeContentsToFI(this,fiss,namespaces);
    }
    
    static public void serializeAttributesToFI(ICriterion object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {
        ObjectQuery.serializeAttributesToFI(object,fiss,namespaces);
        // The FI counterpart of the attribute pass: the leading flag is true, while
        // serializeContentsToFI passes false.
        Utilities.serializeContentsToFI(true,object,fiss,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","CriterionVersion",ICriterion.class);
    }
    
    static public void serializeContentsToFI(ICriterion object, FastInfosetSerializer fiss, NamespaceGenerator namespaces) throws SerializationException, java.io.IOException {
        ObjectQuery.serializeContentsToFI(object,fiss,namespaces);
        Utilities.serializeContentsToFI(false,object,fiss,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query","CriterionVersion",ICriterion.class);
    }
    
    public void collectNamespaces(NamespaceGenerator namespaces) {
        Criterion_Base.collectNamespaces(this,namespaces);
    }
    
    static public void collectNamespaces(ICriterion object, NamespaceGenerator namespaces) {
        ObjectQuery.collectNamespaces(object,namespaces);
        // Registers namespaces for the inherited properties first, then for the ones described in
        // propDescs.
        Utilities.collectNamespaces(object,namespaces,propDescs,"http://schemas.raldevik.com/datastore/types/query",ICriterion.class);
    }
    
    /*
    ** Deserialization methods
    */
    
    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext deserContext) throws DeserializationException {
        deserializeContents(this,deser,children,valuesMap,deserContext);
    }
    
    static public void deserializeContents(ICriterion object, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext deserContext) throws DeserializationException {
        // A null valuesMap becomes an empty map so neither reader below receives null.
        if (valuesMap == null) valuesMap = Utilities.emptyMap();
        // The inherited ObjectQuery properties are read before this class's, from the same
        // children iterator, in the same order that serialization writes them.
        ObjectQuery.deserializeContents(object,deser,children,valuesMap,deserContext);
        DatastoreUtilities.deserializeContents(object,deser,children,valuesMap,deserContext,propDescs,"http://schemas.raldevik.com/datastore/types/query","CriterionVersion",null,ICriterion.class);
    }

    /*
    ** Copy methods
    */
    public DataClass clone(Deserializer deser, Map valuesMap) throws SerializationException {
        // This clone uses clonePersistenceState 1, while dhClone passes 2.
        return clone(this,deser,valuesMap,1);
    }
    
    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        return clone(this,deser,valuesMap,clonePersistenceState);
    }
    
    /**
     * With no deserializer, Utilities.newInstance builds the instance from the source object;
     * otherwise the deserializer creates an ICriterion.
     */
    static public ICriterion clone(ICriterion object ,Deserializer deser, Map valuesMap, int clonePersistenceState) throws SerializationException {
        ICriterion newObj = (ICriterion) (deser == null ? Utilities.newInstance(object,valuesMap) : deser.newInstance(ICriterion.class,valuesMap) );
        // Change tracking stays suspended while attributes and persistence state are copied, and
        // is re-enabled before deserializationComplete runs on the fully populated copy.
        newObj.dhSetIgnoreChanges(true);
        /*
        ** Copy attributes
        */
        
        newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
        // Persistence state is copied after the attributes, according to clonePersistenceState (1
        // from clone, 2 from dhClone).
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
        newObj.dhSetIgnoreChanges(false);
        newObj.deserializationComplete();
        return newObj;
    }
    
    static public ICriterion clone(ICriterion object,Deserializer deser, Map valuesMap) throws SerializationException {
        return clone(object,deser,valuesMap,1);
    }
    
    public void copyFrom(Deserializer deser, Map valuesMap, ICriterion src, int clonePersistenceState) throws SerializationException {
        copyFrom(this,deser,valuesMap,src,clonePersistenceState);
    }
    
    static public void copyFrom(ICriterion object, Deserializer deser, Map valuesMap, ICriterion src, int clonePersistenceState) throws SerializationException {
        ObjectQuery.copyFrom(object,deser,valuesMap,src,clonePersistenceState);
        // DatastoreUtilities takes the source before the target, the reverse of this method's own
        // parameter order.
        DatastoreUtilities.copyFrom(src,object,deser,propDescs,valuesMap,clonePersistenceState,null,ICriterion.class);
    }
    
    /*
    ** SDI methods
    */
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // Uses the inherited _cdh helper and passes the Criterion class name rather than this base
        // class's name.
        return _cdh.dhGetDataHolderClass(factory,"com.raldevik.datastore.types.query.impl.Criterion");
    }
    
    public DataHolder dhClone() throws SerializationException {
        // Uses a fresh empty map, so no instances are shared with an earlier clone, and clonePersistenceState
        // 2.
        return clone(this,null,Utilities.emptyMap(),2);
    }
    
    /*
    ** Property inquiry
    */
    
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info) {
        info.setDefiningClass(ICriterion.class);
        // Names are compared by reference, so a match needs the same String instance, such as a
        // literal or an interned string; any other name falls through to ObjectQuery.
        if (propName == "friendlyName") {
            info.setIndex(0);
            return;
        }
        if (propName == "objectQuery") {
            info.setIndex(1);
            return;
        }
        super.getSOAPropertyInfo(propName,info);
    }
    
    /*
    ** Constructors
    */
    
    protected Criterion_Base(Map valuesMap) {
        super(valuesMap);
    }
    
    protected Criterion_Base() {
        // The no-argument form passes an empty values map to the map constructor.
        this(Utilities.emptyMap());
    }
    
    /*
    ** Get Schema Type
    */
    public QName getSchemaType() {
        // Returns the schema type constant declared on ICriterion, shared by all instances.
        return ICriterion.s_schemaType;
    }
    
}
