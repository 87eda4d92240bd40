package com.raldevik.datastore.data;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;

import java.util.List;
import java.util.Set;

/** 
 *
 * Interface for Data storage objects.
 * Properties for each object are mapped to java objects in a list, using the property "index".
 * The get and set methods use this index.
 * <p>
 * Thread-safe not, unless the underlying data is synchronized by outside means.
 * <p>
 */ 
public interface DataHolder {

   /**
    * Get method retrieves a value from the data structure - the value 
    * is retrieved by the property name.
    */
    public Object get(String propname);
    
   /**
    * Get method retrieves a value from the data structure - the value 
    * is retrieved by using the corresponding DataHolderProperty.
    */
    public Object get(DataHolderProperty dhp);

   /**
    * Set method puts a value into the data structure - the value
    * is stored by the property name.
    * Changing this data marks the object as not new so that it can be saved later.
    * Since there is no DataClass type available, this method will search the property map to see 
    * if the property name given corresponds to a DataClass property. 
    * If so, it will check to see if objValue is a DataClass object. If so, it will use the
    * DataHolderFactory associated with this object to find the corresponding DataHolderClass.
    * @param propname Property name to store.
    * @param objValue Value to store -- may be a DataClass object.
    * @throws ClassCastException, TypeNotFoundException if attempt to store DataClass object fails.
    */
    public void set(String propname, Object objValue);

   /**
    * Set method puts a value into the data structure - the value is stored
    * using the DataHolderProperty instance. 
    */
    public void set(DataHolderProperty prop, Object objValue);

   /**
    * Add  method is for an indexed property - adds the value to the end of the list.
    * Changing this data marks the object as not new so that it can be saved later.
    * @param propname Property name to store.
    * @param objValue Value to store -- may be a DataClass object.
    * @throws ClassCastException, TypeNotFoundException if attempt to store DataClass object fails.
    */
    public void add(String propname, Object objValue);

   /**
    * Set method puts a value into the data structure - the value is stored
    * using the DataHolderProperty instance. 
    */
    public void add(DataHolderProperty prop, Object objValue);

   /**
    * Return a handle to the object description (class)
    * @param factory factory used to look up the description. 
    */
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory);

   /**
    * Set the DataHolderClass for this object.
    * @param dhc the object description to use. 
    */
    public void dhSetDataHolderClass(DataHolderClass dhc);

   /**
    * Return the status of the object
    *@return true if the object has been persisted
    */
    public boolean dhIsPersistent();

   /**
    * Set the status of the object
    * @param status true if the object is persistent, false if it is new. 
    */
    public void dhSetPersistent(boolean status);


   /**
    * Set a new cache value -- for use by DB-based stores only!
    */
    public void dhSetCache(Object cache, Object key, Object cachableRoot);

   /**
    * Get the current cached value
    */
    public Object dhGetCacheKey();

   /**
    * Return the state of the object
    * If it has been changed , then it is NOT up to date
    * @return true if the object has not been changed
    */
     public boolean dhIsUpToDate();

   /**
    * Return the list of array items that have been removed.
    */
     public List dhGetRemovedDataHolderProperties();

   /**
    * Save the list of removed indexed type
    */
     public void dhSetRemovedDataHolderProperties(List list);

   /**
    * Return the set of property names that have been modified for this object
    */
     public Set dhGetChangedProperties();

   /**
    * Save the changed list for this object - it is faster to 
    * set the list than to clear the changes and recreate the list one by one
    */
     public void dhSetChangedProperties(Set list);

 
    /**
    * Make it known to  a DataHolderBroker that a DataHolder that was
    * once persistent has been deleted (it will not be deleted from the
    * database/store, but the Broker is made aware it will be erased)
    * @param ob A DataHolder that is to be erased
    */
    public void dhRemoved(DataHolder ob);

   /**
    *  Make this DataHolder known as changed - this should only be used by objects
    *  that build an indexed property of DataHolder objects, i.e. DataHolderList.
    *  This method with a name of something that really is not a property value.
    *  Simply include some object for reference
    */
    public void dhTouched(String dummyprop);

   /**
    *  Make a copy of the object, and all properties copied as well
    */
     public DataHolder dhClone() throws SerializationException;


   /**
    * Returns the number indicating the number of times the instance has been modified
    */
    public int dhGetDBVersionNumber();


   /**
    * Returns true if this is the top of a concurrent group 
    */
    public boolean dhIsConcurrentRoot();

   /**
    * Get method retrieves a DataClass value from the data structure - the value 
    * is retrieved by the property name. 
    * Since there is no DataClass type available, this method will search the property map to see 
    * if the property name given corresponds to a DataClass property. 
    * If so, it will use the DataHolderFactory associated with this object to find the
    * corresponding DataHolder, and return its asDataClass version. If the attempt to
    * get the object fails for any reason, the method will return null.
    * @param propname Property name to store.
    */
    public DataClass getAsDataClass(String propname) throws TypeNotFoundException;

   /**
    * set method stores a DataClass value into the data structure - the value is stored
    */
     public void setAsDataClass(String propname, DataClass value);

   /**
    * Set method puts a value into the data structure - the value is stored
    * using the DataHolderProperty instance. 
    */
    public void setAsDataClass(DataHolderProperty prop, DataClass objValue);

   /**
    * Mark this DataHolder instance as deleted
    */
     public void dhSetDeleted(boolean deleted);

   /**
    * getter for the deleted flag
    */
     public boolean dhIsDeleted();

   /**
    * This is for Concurrent Object support.
    * Only call dhSetIgnoreChanges(true) on a DataHolder instance immediately after
    * you have called dhClone() on that instance, AS PART OF THE CLONING OPERATION.
    *
    *@param ignoreChanges is a boolean that is saved as the ignoreChangesFlag
    */
    public void dhSetIgnoreChanges(boolean ignoreChanges);

    
}
