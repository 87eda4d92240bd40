/*
 * Defines a persistent data class holding a string key (dbPK), an integer type id (dbTypeId) and a
 * nested IObjectQuery. Its typed setters report each write through dhTouched. Clearing the query
 * also reports the old query through dhRemoved. Index-based property accessors and the static
 * propDescs table let generic Utilities and DatastoreUtilities routines serialize to DOM, string
 * XML and Fast Infoset, collect namespaces, deserialize and copy. Most instance methods hand off
 * to a static form that accepts any IExclude. Cloning builds an instance, copies fields and
 * persistence state with change tracking switched off, then calls deserializationComplete.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.data.CommonDataHolder;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DatastoreUtilities;
import com.raldevik.datastore.data.PersistentDataClassBase;
import com.raldevik.datastore.types.query.IExclude;
import com.raldevik.datastore.types.query.IObjectQuery;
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
import com.raldevik.util.xml.XMLCreator;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The three properties are addressed by index: dbPK is 0, dbTypeId is 1 and objectQuery is 2.
 * These match the second number in each propDescs entry, not the entry's position in the array.
 */
public  class Exclude extends PersistentDataClassBase
    implements IExclude{

    /**
     * Goes through the setter rather than the field, so even a freshly built object has dbTypeId
     * marked as touched.
     */
    private  void set__default__values(){

        setDbTypeId(0);

    } // end set__default__values

    /**
     * Constructor that sets up default values, used when objects
     * are created using deserialization.
     */
    public Exclude(Map valuesMap){
        // Runs for both constructors, because the no-argument constructor chains here with an
        // empty map.
        set__default__values();

    }

    public Exclude(){
        this(Utilities.emptyMap());
    }

    private String _dbPK ;
    public String getDbPK() {
        return _dbPK;
    }
    public void setDbPK(String theDbPK) {
        // The touch is recorded before the assignment and regardless of whether the value changes,
        // so setting the same key again still counts as a change.
        dhTouched("dbPK");
        this._dbPK = theDbPK;
    }

    private int _dbTypeId ;
    public int getDbTypeId() {
        return _dbTypeId;
    }
    public void setDbTypeId(int theDbTypeId) {
        dhTouched("dbTypeId");
        this._dbTypeId = theDbTypeId;
    }

    private IObjectQuery _objectQuery ;
    public IObjectQuery getObjectQuery() {
        return _objectQuery;
    }
    public void setObjectQuery(IObjectQuery theObjectQuery) {
        // dhRemoved must run before the field is overwritten, since the old reference is lost
        // afterwards. Only a switch from a non-null query to null triggers it. Replacing one query
        // with another does not.
        if (theObjectQuery == null && this._objectQuery != null)
            dhRemoved(this._objectQuery);

        dhTouched("objectQuery");
        this._objectQuery = theObjectQuery;
    }


    // static fields defining this class's SOA property descriptor table.
    private static SOAPropertyDescriptor[] propDescs = {
        // objectQuery:
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query","objectQuery"), "objectQuery", IObjectQuery.class, 20, 2, 4129, "objectQuery", "http://schemas.raldevik.com/datastore/types/query"),
        // dbPK:
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query","dbPK"), "dbPK", null, 8, 0, 1537, "dbPK", "http://schemas.raldevik.com/datastore/types/query"),
        // dbTypeId:
        new SOAPropertyDescriptor(new QName("http://schemas.raldevik.com/datastore/types/query","dbTypeId"), "dbTypeId", null, 3, 1, 8193, "dbTypeId", "http://schemas.raldevik.com/datastore/types/query")
    };


    public Object getSOAProperty(int index, Class clazz, PropertyDataHolder holder, boolean boxed){
        // Properties defined by a superclass arrive with a different clazz and are passed up
        // unchanged. Only IExclude's own three indexes are handled in the switch.
        if (clazz != IExclude.class)
            return super.getSOAProperty(index, clazz, holder, boxed);
        switch(index){
            case 0: // dbPK
                return getDbPK();
            case 1: // dbTypeId
                // For a boxed request the int is wrapped and returned. Otherwise the value goes
                // into holder.intValue, the method falls through to return null, and the caller
                // must read the holder.
                if (boxed)
                    return new Integer(getDbTypeId());
                holder.intValue = getDbTypeId();
                break;
            case 2: // objectQuery
                return getObjectQuery();
            default:
                Utilities.unknownProperty(index, clazz);
        }
        return null;
    }

    public void setSOAProperty(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed){
        // Mirrors getSOAProperty: a foreign clazz goes to the superclass, and the value is cast to
        // the type the index expects.
        if (clazz != IExclude.class){
            super.setSOAProperty(index, clazz, holder, value, boxed);
            return;
        }
        switch(index){
            case 0: // dbPK
                setDbPK((String)value);
                break;
            case 1: // dbTypeId
                // Boxed input is unwrapped with unboxIntVal. Unboxed input is taken from
                // holder.intValue and value is ignored. For example, boxed=false with
                // holder.intValue=7 sets dbTypeId to 7.
                if (boxed)
                    setDbTypeId(Utilities.unboxIntVal(value));
                else
                    setDbTypeId(holder.intValue);
                break;
            case 2: // objectQuery
                setObjectQuery((IObjectQuery)value);
                break;
            default:
                Utilities.unknownProperty(index, clazz);
        }
    }

    public Object getSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, boolean boxed) throws TypeNotFoundException{
        if (clazz != IExclude.class)
            return super.getSOAPropertyAsDataClass(index, clazz, holder, boxed);
        // The switch has no cases, so every IExclude index reaches unknownProperty. None of this
        // class's properties is read as a data class.
        switch(index){
        }
        Utilities.unknownProperty(index, clazz);
        return null;
    }

    public void setSOAPropertyAsDataClass(int index, Class clazz, PropertyDataHolder holder, Object value, boolean boxed){
        if (clazz != IExclude.class){
            super.setSOAPropertyAsDataClass(index, clazz, holder, value, boxed);
            return;
        }
         // Like the getter, an empty switch sends every IExclude index to unknownProperty.
         switch(index){
        }
        Utilities.unknownProperty(index, clazz);
    }

    public void addSOAProperty(int index, Class clazz, Object value){
        if (clazz != IExclude.class){
            super.addSOAProperty(index, clazz, value);
            return;
        }
        // No IExclude property accepts added values, so any index here reaches unknownProperty.
        switch(index){
        }
        Utilities.unknownProperty(index, clazz);
    }

    // Serialization method.
    public Element serializeFragment(Node parent, NamespaceGenerator namespaces, String tagUri, String tagLocal)throws SerializationException{
        // A null tagLocal means no element name was given. The schema type is then passed to
        // noGlobalElementForType before the shared serializer is called.
        if (tagLocal == null){
            Utilities.noGlobalElementForType(IExclude.s_schemaType);
        }
        return Utilities.serializeFragment(this, parent, namespaces, tagUri, tagLocal);
    }

    public void serializeContents(Element element, NamespaceGenerator namespaces)throws SerializationException{
        // Calls the static form with this so that one code path serves any IExclude
        // implementation.
        serializeContents(this, element, namespaces);
    }

    public static void serializeContents(IExclude object, Element element, NamespaceGenerator namespaces)throws SerializationException{
        // Property order, names and namespaces all come from propDescs. The version name
        // "ExcludeVersion" is passed alongside them.
        Utilities.serializeContents(object, element, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ExcludeVersion", IExclude.class);
    }

    // Serialization to string method.
    public void serializeFragmentToString(XMLCreator creator, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag)throws SerializationException{
        // Applies the same null-tagLocal rule as serializeFragment.
        if (tagLocal == null){
            Utilities.noGlobalElementForType(IExclude.s_schemaType);
        }
        Utilities.serializeFragmentToString(this, creator, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToString(XMLCreator creator, NamespaceGenerator namespaces)throws SerializationException{
        serializeContentsToString(this, creator, namespaces);
    }

    public void serializeAttributesToString(XMLCreator creator, NamespaceGenerator namespaces)throws SerializationException{
        serializeAttributesToString(this, creator, namespaces);
    }

    public static void serializeAttributesToString(IExclude object, XMLCreator creator, NamespaceGenerator namespaces)throws SerializationException{
        // The leading true makes the shared routine write attributes. serializeContentsToString
        // passes false for element content, over the same descriptor table.
        Utilities.serializeContentsToString(true, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ExcludeVersion", IExclude.class);
    }

    public static void serializeContentsToString(IExclude object, XMLCreator creator, NamespaceGenerator namespaces)throws SerializationException{
        Utilities.serializeContentsToString(false, object, creator, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ExcludeVersion", IExclude.class);
    }

    public void serializeFragmentToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces, String tagUri, String tagLocal, String runtimeTypeTag)throws SerializationException, IOException{
        // Applies the same null-tagLocal rule as the other fragment serializers.
        if (tagLocal == null){
            Utilities.noGlobalElementForType(IExclude.s_schemaType);
        }
        Utilities.serializeFragmentToFI(this, fiss, namespaces, tagUri, tagLocal, runtimeTypeTag);
    }

    public void serializeContentsToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)throws SerializationException, IOException{
        serializeContentsToFI(this, fiss, namespaces);
    }

    public void serializeAttributesToFI(FastInfosetSerializer fiss, NamespaceGenerator namespaces)throws SerializationException, IOException{
        serializeAttributesToFI(this, fiss, namespaces);
    }

    public static void serializeAttributesToFI(IExclude object, FastInfosetSerializer fiss, NamespaceGenerator namespaces)throws SerializationException, IOException{
        // Here too, true selects attributes and the call in serializeContentsToFI passes false for
        // content.
        Utilities.serializeContentsToFI(true, object, fiss, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ExcludeVersion", IExclude.class);
    }

    public static void serializeContentsToFI(IExclude object, FastInfosetSerializer fiss, NamespaceGenerator namespaces)throws SerializationException, IOException{
        Utilities.serializeContentsToFI(false, object, fiss, namespaces,propDescs, "http://schemas.raldevik.com/datastore/types/query", "ExcludeVersion", IExclude.class);
    }

    public void collectNamespaces(NamespaceGenerator namespaces){
        collectNamespaces(this, namespaces);
    }

    public static void collectNamespaces(IExclude object, NamespaceGenerator namespaces){
        // Walks the same descriptor table as serialization, so the namespaces gathered match those
        // the serializers emit.
        Utilities.collectNamespaces(object, namespaces, propDescs, "http://schemas.raldevik.com/datastore/types/query", IExclude.class);
    }


    /* deserializer method. */
    public void deserializeContents(Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)throws DeserializationException{
        deserializeContents(this, deser, children, valuesMap, dctx);
    }

    public static void deserializeContents(IExclude object, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx)throws DeserializationException{
        // A null map becomes an empty map, so the shared deserializer always receives a map. No
        // owner object is passed.
        if (valuesMap == null)
            valuesMap = Utilities.emptyMap();
        DatastoreUtilities.deserializeContents(object, deser, children, valuesMap, dctx, propDescs, "http://schemas.raldevik.com/datastore/types/query", "ExcludeVersion", /* ownerBO = */null, IExclude.class);
    }

    /**
     * Left empty, but clone still calls it last. A subclass override therefore runs after every
     * copy.
     */
    public void deserializationComplete()throws DeserializationException{
    }


    /* clone */
    public DataClass clone(Deserializer deser, Map valuesMap)throws SerializationException{
        // Clones with persistence state 1. dhClone uses 2 instead.
        return clone(this, deser, valuesMap, 1);
    }


    public DataClass clone(Deserializer deser, Map valuesMap, int clonePersistenceState)throws SerializationException{
        return clone(this, deser, valuesMap, clonePersistenceState);
    }

    /* clone with the given persistence state */
    public static IExclude clone(IExclude object, Deserializer deser, Map valuesMap, int clonePersistenceState)throws SerializationException{
        // Without a deserializer the instance is built from the source object. With one, the
        // deserializer creates an IExclude implementation.
        IExclude newObj = (IExclude) (deser==null ? Utilities.newInstance(object, valuesMap) : deser.newInstance(IExclude.class, valuesMap));
        // Change tracking is switched off for the field copy and the state copy, then switched
        // back on before deserializationComplete runs.
        newObj.dhSetIgnoreChanges(true);
        newObj.copyFrom(deser, valuesMap, object, clonePersistenceState);
        // Persistence state is copied only after the fields, still inside the untracked window.
        CommonDataHolder.dhCopyStateFrom(clonePersistenceState, newObj, object);
        newObj.dhSetIgnoreChanges(false);

        newObj.deserializationComplete();
        return newObj;
    }


    public static IExclude clone(IExclude object, Deserializer deser, Map valuesMap)throws SerializationException{
        // Same persistence state 1 default as the instance clone(deser, valuesMap).
        return clone(object, deser, valuesMap, 1);
    }

    public void copyFrom(Deserializer deser, Map valuesMap, IExclude src, int clonePersistenceState)throws SerializationException{
        copyFrom(this, deser, valuesMap, src, clonePersistenceState);
    }

    /**
     * Copy fields from src IExclude to target IExclude
     */
    public static void copyFrom(IExclude object, Deserializer deser, Map valuesMap, IExclude src, int clonePersistenceState)throws SerializationException{
        // Copies property by property via propDescs from src into object, with no owner object.
        DatastoreUtilities.copyFrom(src, object, deser, propDescs, valuesMap, clonePersistenceState, /* owner */null, IExclude.class);
    }

    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory){
        // The concrete class name is passed as a string to the shared data holder _cdh, which
        // resolves the holder class through the given factory.
        return _cdh.dhGetDataHolderClass(factory, "com.raldevik.datastore.types.query.impl.Exclude");
    }

    public DataHolder dhClone()throws SerializationException{
        // Clones without a deserializer, with an empty values map and persistence state 2.
        return Exclude.clone(this, null, Utilities.emptyMap(), 2);
    }

    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info){
        // The defining class is set to IExclude before the name is checked, and this also happens
        // for names that are then passed to the superclass.
        info.setDefiningClass(IExclude.class);

         // Maps each property name to the index used by the get and set switches. Any other name
         // falls through to the superclass.
         if(propName == "dbPK"){
            info.setIndex(0);
            return;
         }
         if(propName == "dbTypeId"){
            info.setIndex(1);
            return;
         }
         if(propName == "objectQuery"){
            info.setIndex(2);
            return;
         }
        super.getSOAPropertyInfo(propName, info);
    }

    public com.raldevik.util.xml.QName getSchemaType(){
        return s_schemaType;
    }


} // end class Exclude definition.
