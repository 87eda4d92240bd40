package com.raldevik.datastore.data;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.util.DatastoreCache;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.TypeNotFoundException;
import com.raldevik.util.text.TextManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
<p>
This class represents a single object. It can be persistent when derived with XXXPersistentDataHolder.
</p>

@see DataHolder
*/
public class CommonDataHolder implements DataHolder {
    // reference to the DataHolderClass for this object
    private DataClassImpl _clazz;

    // when called, changes to the DH will NOT be tracked
    private boolean _ignoreChanges;

    // Indicator if this DH is persistent or not.
    private boolean _isPersistent;

    // error message logger
    private static TextManager errors = com.raldevik.datastore.Package.errors;

    // trash
    // a transient attribute that remembers which referenced elements were removed
    // i.e. during set() operations.
    // This is only important for persistent DataHolder that store in a db.
    // The value is initralized to "null", so do not reference this property before deciding
    // if this DataHolder is persistent or not.
    private java.util.List _trash;

    // touched
    // a transient attribute that remembers which properties were set()'ed
    // This is only important for persistent DataHolder that store in a db.
    // The value is initralized to "null", so do not reference this property before deciding
    // if this DataHolder is persistent or not.
    private java.util.Set _touched;

    // this is set whenever we are cached to confirm that we never detach from our cachable root
    private DatastoreCache _cache;

    // a hint for which object (usually and IDataHolderContext is we are directly cachable)
    // this is used only as a hint, it's strength never changes, we just hold it for comparison
    private Object _cachableRoot;

    // this is set whenever we're cacheable
    private Object _cacheKey;

    /**
    Default constructor - this is needed for the DataHolderFactoryImpl and subclasses, because
    they don't know about the generated DataHolderFactory.
    */
    public CommonDataHolder() {
        // The class stays null here, so dhGetDataHolderClass(factory) throws until a class is set.
        this (null);
    }

    /**
    This constructor creates a non persistant DataHolder.
    */
    public CommonDataHolder(DataHolderClass clazz) {
        _clazz = (DataClassImpl)clazz;
        _ignoreChanges = false;
        _isPersistent  = false;
    }

    /** internal method used for initial setup, i.e. reflection */
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory) {
        // The factory argument is not used; this only reports the class already set, or throws if
        // there is none.
        if (_clazz != null)
            return _clazz;
        // throw exception if _clazz is not set
        throw new IllegalStateException(errors.getText("DataHolder-IllegalState-Exception"));
    }

    /** internal method used for initial setup, i.e. reflection */
    public DataHolderClass dhGetDataHolderClass(DataHolderFactory factory, String className) {
        // The factory is consulted only while no class is set; an existing class is kept even if
        // className names another type.
        if (_clazz == null && factory != null) {
            _clazz = (DataClassImpl)factory.getObjectDefinition(className);
        }
        return _clazz;
    }

    /** internal method used for initial setup, i.e. reflection */
    public void dhSetDataHolderClass(DataHolderClass clazz) {
        _clazz = (DataClassImpl)clazz;
    }

    /**
     * A non-null key may replace the current key only if the two are equal; otherwise it throws. A
     * null key is always accepted and clears cacheability.
     */
    public void dhSetCache(Object cache, Object key, Object obj) 
    {
	    // sanity check: if we're already cached, assert that we can't be re-parented
        if (key != null && _cacheKey != null)
        {
            if (!key.equals(_cacheKey))
            {
                String cNm = _clazz!=null?_clazz.getName():"(unknown)";
                String crHC = _cachableRoot!=null ? ""+_cachableRoot.hashCode() : "none";
                String oHC = obj!=null ? ""+obj.hashCode() : "none";
                String s = "Invalid re-parenting of persistent object. " 
                           + "A "+cNm+" object with cacheKey "+_cacheKey+" and cachableRoot "+_cachableRoot+" ("
                           + "hash:"+crHC+")"
                           + " was attempted to be reset to cacheKey "+key+" and new root " + obj
                           + " (hash:"+oHC+")";
                DataStoreException de = new DataStoreException(s);
                de.printStackTrace();
                throw de;
            }
        }

	    // A null cache leaves the previous cache in place, so callers can change only the key (see
	    // dhCopyStateFrom).
	    if (cache != null)
		    _cache = (DatastoreCache)cache;
		// Root and key are always overwritten. A null key or root switches off the check in
		// checkCacheRules.
		_cachableRoot = obj;
		_cacheKey = key;
    }

    public Object dhGetCacheKey() {
        return _cacheKey;
    }

    public boolean dhIsPersistent() {
        return _isPersistent;
    }

    public void dhSetPersistent(boolean isPersistent) {
        _isPersistent = isPersistent;
    }

    public void dhSetIgnoreChanges(boolean ignoreChanges) {
        _ignoreChanges = ignoreChanges;
    }

    /**
     * Removals are recorded only if both this holder and the removed holder are persistent and
     * tracking is on. The list keeps duplicates. checkCacheRules may throw before anything is
     * recorded.
     */
    public void dhRemoved(DataHolder dh) 
    {
        if (!_isPersistent)
            return;

        if (!dh.dhIsPersistent())
            return;

        if (!_ignoreChanges) {
            checkCacheRules();
            // The list is created lazily, so a holder that never records a removal keeps null,
            // which dhIsUpToDate counts as clean.
            if (_trash == null)
                _trash = new ArrayList();
            _trash.add(dh);
        }
    }

    /**
     * A set is used, so touching the same property twice records its name once.
     */
    public void dhTouched(String name) 
    {
        if (!_isPersistent)
            return;

        if (!_ignoreChanges) {
            checkCacheRules();
            if (_touched == null)
                _touched = new HashSet();
            _touched.add(name);
        }
    }

    /**
    Returns the List of DataHolder that belong to this DataHolder and
    are marked as removed from this DataHolder.
    These elements need to be removed from the persistent storage.
    */
    public java.util.List dhGetRemovedDataHolderProperties() {
        return _trash;
    }

    /**
    Returns the Set of DataHolder property names that were touched using
    the set()-method(s).
    */
    public java.util.Set dhGetChangedProperties() {

        // An empty set is reported as null, so callers only need a null check for "nothing
        // changed".
        if((_touched != null) && (_touched.size() == 0)) {

            return null;
        }
        else
        return _touched;
    }

    /**
    Set the Lists of DataHolder that belong to this DataHolder and
    are marked as removed from this DataHolder.
    These elements need to be removed from the persistent storage.
    @param va list of data holders to be removed (can be null)
    */
    public void dhSetRemovedDataHolderProperties(java.util.List va) {
        _trash = va;
    }

    /**
    Set the Set of DataHolder property names that were touched using
    the set()-method(s).
    @param va set of touched property names (can be null)
    */
    public void dhSetChangedProperties(java.util.Set va) {
        _touched = va;
    }

    /**
     * An empty touched set counts as up to date, but any non-null trash list does not, even an
     * empty one.
     */
    public boolean dhIsUpToDate() {
        return (_trash == null && ((_touched == null) || (_touched.size() == 0)));
    }

    /** convenience method */
    public static int convertToInt(Object obj) {
      // A Long is narrowed to its low 32 bits, e.g. 4294967297L gives 1. A bad String throws
      // NumberFormatException. Null and other types throw IllegalStateException.
      if (obj instanceof String) return Integer.parseInt((String)obj);
      else if (obj instanceof Integer) return ((Integer)obj).intValue();
      else if (obj instanceof Long) return ((Long)obj).intValue();

      throw new IllegalStateException("Failed to convert "+ ((obj == null) ? "null" : obj.toString())+" to int");
    }
    /** convenience method */
    public static long convertToLong(Object obj) {
      // A Date becomes epoch milliseconds. An Integer is widened to long.
      if (obj instanceof String) return Long.parseLong((String)obj);
      else if (obj instanceof Long) return ((Long)obj).longValue();
      else if (obj instanceof Integer) return ((Integer)obj).longValue();
      else if (obj instanceof Date) return ((Date)obj).getTime();

      throw new IllegalStateException("Failed to convert "+ ((obj == null) ? "null" : obj.toString())+" to long");
    }
    /** convenience method */
    public static String convertToString(Object obj) {
      if (obj == null) return null;
      return obj.toString();
    }
    /** convenience method */
    public String asString(Object value) {
	  return (value == null) ? null : value.toString();
    }

    /** convenience method to help debug rogue cases */
    public String toString() {
        return DataHolderHelper.dump(this);
    }

    /**
     * Subclasses must override these. The DataHolderProperty overloads below delegate to them by
     * name.
     */
    public Object get(String name)                       {throw new UnsupportedOperationException("Not implemented");}
    public void set(String name, Object value)           {throw new UnsupportedOperationException("Not implemented");}
    public void add(String name, Object value)           {throw new UnsupportedOperationException("Not implemented");}

    public Object get(DataHolderProperty property) {
        return get(property.getName());
    }

    public void set(DataHolderProperty property, Object value) {
        // delegate the name based method
        set(property.getName(), value);
    }

    public void add(DataHolderProperty property, Object value) {
        // delegate the name based method
        add(property.getName(), value);
    }

    /**
     * This is a deep clone. References and indexed elements are cloned recursively, and each
     * occurrence gets its own copy. Tracking is suspended while the clone's properties are set, so
     * they are not recorded as touched. dhCopyStateFrom then resumes tracking and copies the
     * touched and trash state.
     */
    public DataHolder dhClone() throws SerializationException {
        // get the DataHolderClass
        DataHolderClass dhc = dhGetDataHolderClass(null);
        // create a new instance of the specific type
        DataHolder cloned = dhc.newInstance();

        // make sure the cloned object will be NON persistent first
        cloned.dhSetIgnoreChanges(true);

        // go through all fields and clone them (if required)
        List props = dhc.getProperties();
        for (int i=0; i<props.size(); i++) {
            DataHolderProperty dhp = (DataHolderProperty)props.get(i);

            Object value = get(dhp);

            if (dhp.isReference() && value != null) {
                cloned.set(dhp, ((DataHolder)value).dhClone());
            } else if (dhp.isIndexed() && value != null) {
                // get the clone's list; create a DataHolderList
                // if it's not already present
                List clonedList = (List)cloned.get(dhp);
                // If the new instance has no list yet, one is created with the clone as its owner.
                if (clonedList == null) {
                    clonedList = new DataHolderList(cloned, com.raldevik.datastore.data.DataHolder.class);
                    cloned.set(dhp, clonedList);
                }

                // add all the elements
                List list = (List)value;
                for (int j=0; j<list.size(); j++) {
                    DataHolder elt = (DataHolder)list.get(j);
                    // Inserting at j keeps the source order. Every element must be a DataHolder.
                    clonedList.add(j, elt.dhClone());
                }

                // set the filled list on the clone again
                cloned.set(dhp, clonedList);
            } else {
                // the value is either a non-reference object, which is clonable as is,
                // or it's null.
                cloned.set(dhp, value);
            }
        }
        // set the persistence state of the new object the same as this DataObject
        dhCopyStateFrom(
            cloned, this);

        return cloned;
    }

    /**
     * Copies the persistent state specified by the clonePersistenceState parameter to the object passed in the object 
     * parameter.  This state does not include any props (the caller copies those if desired).
     * A state of 0 copies nothing, any other value copies the cache key, and 2 also copies the full state.
     **/
    public static void dhCopyStateFrom(int clonePersistenceState, DataHolder object, DataHolder dhSource) {
        // 0 is a no-op. 1 copies only the cache key. 2 also copies the full state.
        if (clonePersistenceState == 0) return; // we are done, don't change anything

        // The null cache keeps the target's existing cache. The null root means checkCacheRules on
        // the target stays inactive until it is cached again.
        object.dhSetCache(null, dhSource.dhGetCacheKey(), null);

        if (clonePersistenceState == 2)
            dhCopyStateFrom(object, dhSource);
    }


    /**
     * Copies the persistent state of dhSource to object because object is a clone of dhsource.  This 
     * state is determined by whether object is ignoring changes, if dhSource is removing properties
     * and if changes have been made to object or its properties.
     * 
     * This must only be called by cloning method which know object is a clone of dhSource
     */
    public static void dhCopyStateFrom(DataHolder object, DataHolder dhSource) {
        // these may need to be set, in case the clone has been cached
        DataHolderProperty keyRefProp = null;
        DataHolderProperty typeIdProp = null;
        DataHolderClass dhc = null;

        // get the DataHolderClass
        try {
            // If the source has no class, this throws. The error is swallowed and dhc stays null,
            // so the key and type id copies are skipped.
            dhc = dhSource.dhGetDataHolderClass(null);
            object.dhSetDataHolderClass(dhc);
        } catch (Exception dnse) { }      // assume that this member is not available, which is OK.

        // in this case, the object is set as the clone of dhSource. It will copy the same DataHolderClass..
        if (dhc != null) {
            keyRefProp = dhc.getProperty("dbPKRef");
            typeIdProp = dhc.getProperty("dbTypeId");
            if (keyRefProp != null) {  // we may be a "simple" data holder
                try {
                    // This runs before tracking resumes. When dhClone calls it, these sets are
                    // therefore not recorded as touched.
                    object.set(keyRefProp, dhSource.get(keyRefProp));
                } catch (Exception ignored) {}
            }

            if (typeIdProp != null) { // only simple subtype proxies have this for simple types
                try {
                    object.set(typeIdProp, dhSource.get(typeIdProp));
                } catch (Exception ignored) {}
            }
        }

        // resume change tracking on the clone
        object.dhSetIgnoreChanges(false);

        // keep the persistence state of the new object equivalent to this DataObject
        object.dhSetPersistent(dhSource.dhIsPersistent());

        // clone the 'modified' and 'removed' structures so they are not referencible from original object
        Collection changed = dhSource.dhGetChangedProperties();
        // The source's set is copied into a new HashSet, so later touches on one holder never show
        // up in the other.
        if (changed != null) {
            Set clonedChanged = new HashSet();
            clonedChanged.addAll(changed);
            object.dhSetChangedProperties(clonedChanged);
        }
        else object.dhSetChangedProperties(null);


        List removed = dhSource.dhGetRemovedDataHolderProperties();
        // Removals are replayed through dhRemoved rather than copied. They are kept only if the
        // target (flag set just above) and each element are persistent. Tracking must already be
        // on, and checkCacheRules may throw.
        if (removed != null) {
            for (int i=0; i<removed.size(); i++) {
                object.dhRemoved((DataHolder)removed.get(i));
            }
        }
    }

    public int dhGetDBVersionNumber() { throw new UnsupportedOperationException("not implemented"); }

    public int dhGetDBVersionNumber(DataHolder d) {
        // The version is read from d using this holder's class definition. Non-roots give -1, a
        // Long is narrowed to int, and null or other types throw.
        if (!_clazz.getIsConcurrentObjectRoot()) return -1;
        DataHolderProperty dhp = _clazz.getDBVersionProperty();
        Object o = d.get(dhp);
        if (o instanceof Integer) return ((Integer)o).intValue();
        if (o instanceof Long) return (int)((Long)o).longValue();
        throw new RuntimeException("version number null or invalid type for the version number element");
    }

    public String dhGetDBOwnerName(DataHolder d) {
        // The owner is read from d. A missing value gives null, and a non-String throws.
        if (!_clazz.getIsDBOwner()) throw new RuntimeException("DataHoler is not a concurrent root");
        DataHolderProperty dhp = _clazz.getDBOwnerProperty();
        Object o = d.get(dhp);
        if (o == null) return null;
        if (o instanceof String) return (String)o;
        throw new RuntimeException("db owner has invalid type "+o.getClass());
    }

    public boolean dhIsConcurrentRoot() { return _clazz.getIsConcurrentObjectRoot(); }

    public DataClass getAsDataClass(String name) throws TypeNotFoundException {
        throw new UnsupportedOperationException("The CommonDataHolder family does not support access as a DataClass");
    }

    public void setAsDataClass(String name, DataClass value) {
        throw new UnsupportedOperationException("The CommonDataHolder family does not support access as a DataClass");
    }

    public void setAsDataClass(DataHolderProperty property, DataClass value) {
        throw new UnsupportedOperationException("The CommonDataHolder family does not support access as a DataClass");
    }

    public void dhSetDeleted(boolean isDeleted) {
        throw new UnsupportedOperationException("The CommonDataHolder family does not support access as a DataClass");
    }

    public boolean dhIsDeleted() {
        throw new UnsupportedOperationException("The CommonDataHolder family does not support access as a DataClass");
    }

    // see comment at _cacheKey, _cache, _cachableRoot
    private void checkCacheRules() 
    {
        // Changes are refused only while the cache maps the key to the very same root object
        // (identity). A missing entry or a different object under the key allows them.
        if (_cache != null && _cachableRoot != null && _cacheKey != null)
        {
            Object o = _cache.get(_cacheKey);
            if (o != null && o == _cachableRoot)
            {
                DataStoreException e = 
                    new DataStoreException(
                        "Attempt to modify object while cachable "+o.getClass().getName()
                        +" with key "+_cacheKey+" is still in the cache.");
                e.printStackTrace();
                throw e;
            }
        }
    }
}
