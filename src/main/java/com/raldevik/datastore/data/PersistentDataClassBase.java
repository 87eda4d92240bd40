package com.raldevik.datastore.data;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DataClassBase;
import com.raldevik.util.soa.utils.SOAPropertyInfo;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.text.TextManager;

import java.util.List;
import java.util.Set;

/**
 * Base for persistent data classes. All DataHolder bookkeeping is delegated to the
 * CommonDataHolder in _cdh, except the deleted flag, which is kept in this class.
 */
public abstract class PersistentDataClassBase extends DataClassBase implements DataHolder
{
    
    // ------------------- DataHolder delegate interface --------------------
    
    public void dhSetRemovedDataHolderProperties(List value){ _cdh.dhSetRemovedDataHolderProperties(value); }
    public void dhSetChangedProperties(Set value){ _cdh.dhSetChangedProperties(value); }
    public void dhSetIgnoreChanges(boolean ignoreChanges){ _cdh.dhSetIgnoreChanges(ignoreChanges); }
    public void dhRemoved(DataHolder dh){ _cdh.dhRemoved(dh); }
    public void dhTouched(String qname){ _cdh.dhTouched(qname); }
    public void dhSetCache(Object cache, Object key, Object dhCurrent){ _cdh.dhSetCache(cache, key, dhCurrent); }
    public Object dhGetCacheKey(){ return _cdh.dhGetCacheKey(); }
    public List dhGetRemovedDataHolderProperties(){ return _cdh.dhGetRemovedDataHolderProperties(); }
    public Set dhGetChangedProperties(){ return _cdh.dhGetChangedProperties(); }
    public boolean dhIsUpToDate(){ return _cdh.dhIsUpToDate(); }
    public boolean dhIsPersistent(){ return _cdh.dhIsPersistent(); }
    public boolean dhIsConcurrentRoot(){ return _cdh.dhIsConcurrentRoot(); }
    /**
     * Unlike the other delegates, this one and dhGetDBOwnerName pass this object to _cdh.
     */
    public int dhGetDBVersionNumber(){ return _cdh.dhGetDBVersionNumber(this); }
    public void dhSetPersistent(boolean persistent){ _cdh.dhSetPersistent(persistent); }
    public String dhGetDBOwnerName(){ return _cdh.dhGetDBOwnerName(this); }
    public void dhSetDataHolderClass(DataHolderClass dhc){ _cdh.dhSetDataHolderClass(dhc); }
                              
    /**
     * Deletion state lives only here, so setting it never reaches _cdh.
     */
    public void dhSetDeleted(boolean isDeleted) {_isDeleted = isDeleted;}
    public boolean dhIsDeleted() {return _isDeleted;}
    
    
    /**
    * This method returns the value of a SOA property.
    * The property is read with persistentRead set to true.
    */ 
    public final Object get(String propName)
    {
        SOAPropertyInfo info = new SOAPropertyInfo();
        // The name is interned before the lookup, so getSOAPropertyInfo overrides always receive
        // the interned String. A null name throws NullPointerException here.
        propName = propName.intern();
        getSOAPropertyInfo(propName, info);
        return getSOAProperty(info.getIndex(), info.getDefiningClass(), null, true);    // getSOAProperty(int idx, Class clazz, String arrayName, boolean persistentRead)
    }

    public final Object get(DataHolderProperty  dhp)
    {
        // This skips the name lookup and uses the property's stored index and defining class
        // directly.
        return getSOAProperty(dhp.getPropertyIndex(), dhp.getDefiningClass(), null, true);    // getSOAProperty(int idx, Class clazz, String arrayName, boolean persistentRead)
    }



    /**
    * This method takes a property name and its value and sets the property with the value.
    * The property is written with persistentWrite set to true.
    */ 
    public final void set(String propName, Object value)
    {
        SOAPropertyInfo info = new SOAPropertyInfo();
        propName = propName.intern();
        getSOAPropertyInfo(propName, info);
        setSOAProperty(info.getIndex(), info.getDefiningClass(), null, value, true);    // setSOAProperty(int idx, Class definingClass, String element, Object value, boolean persistentWrite)
    }

    public final void set(DataHolderProperty dhp, Object value)
    {
        setSOAProperty(dhp.getPropertyIndex(), dhp.getDefiningClass(), null, value, true);    // setSOAProperty(int idx, Class definingClass, String element, Object value, boolean persistentWrite)
    }


    public final void add(String propName, Object value)
    {
        SOAPropertyInfo info = new SOAPropertyInfo();
        getSOAPropertyInfo(propName.intern(), info);
        addSOAProperty(info.getIndex(), info.getDefiningClass(), value);
    }

    public final void add(DataHolderProperty dhp, Object value)
    {
        addSOAProperty(dhp.getPropertyIndex(), dhp.getDefiningClass(), value);
    }

    /**
     * The default throws for every name. Subclasses must override it to fill info with the
     * property's index and defining class, otherwise every name-based accessor fails.
     */
    protected void getSOAPropertyInfo(String propName, SOAPropertyInfo info)
    {
        throw new IllegalStateException("Class " + getClass().getName() + " does not have a property named " + propName);
    }

    /**
     * Sets a property as DataClass.
     * @param propName the name of the property to set
     * @param value the DataClass value to set
     */
    public final void setAsDataClass(String propName, DataClass value)
    {
        SOAPropertyInfo info = new SOAPropertyInfo();
        propName = propName.intern();
        getSOAPropertyInfo(propName, info);
        setSOAPropertyAsDataClass(info.getIndex(), info.getDefiningClass(), null, value, true);
    }

    /**
     * Not final, unlike the name-based overload, so subclasses may override it.
     */
    public void setAsDataClass(DataHolderProperty dhp, DataClass value)
    {
        setSOAPropertyAsDataClass(dhp.getPropertyIndex(), dhp.getDefiningClass(), null, value, true);
    }

    /**
     * Gets a property as DataClass.
     * @param propName the name of the property to get
     * @return the value as a DataClass
     * @throws TypeNotFoundException if the type of the property cannot be found
     */
    public final DataClass getAsDataClass(String propName)
    throws TypeNotFoundException
    {
        SOAPropertyInfo info = new SOAPropertyInfo();
        propName = propName.intern();
        getSOAPropertyInfo(propName, info);
        return(DataClass)getSOAPropertyAsDataClass(info.getIndex(), info.getDefiningClass(), null, true);
    }

    private boolean _isDeleted = false;
    protected CommonDataHolder _cdh = new CommonDataHolder();
    private static TextManager errors = com.raldevik.datastore.Package.errors;
}
