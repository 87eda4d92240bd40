package com.raldevik.datastore.data;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.util.Common;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
  This class implements an DataHolderClass.
  */
public final class DataClassImpl implements DataHolderClass
  {
  private static final String CLASS_NAME = "com.raldevik.datastore.data.DataHolderClass";
  private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
  private static Logger logger = APLogManager.getLogger(CLASS_NAME);

  private String _name;
  private Integer _typeID;
  private DataHolderFactory _factory;
  private boolean _cachable;
  private boolean _hasGenerics;

  private Object _schemaMapping;
  private Object _viewMapping;
  private ArrayList _properties;
  private Map _propertiesByName;
  private Class _clazz = null;
  private String _className;
  private boolean _isAbstract;
  private List _subTypes;
  private String _proxyReference;   // used for reference parents only - this is the real type name of the subtype
  private List _parentTypes;

  // concurrent use - this is used to determine at runtime whether the class here
  // is a root of an actual concurrent DB object
  private boolean mConcurrentUse=false;

  // these properties allow verification that there is only 1 of these
  private DataHolderProperty _dbVersionProperty;
  private DataHolderProperty _dbOwnerProperty;

  // the internal Qname for use at wsdl/xml-schema
  private String _qName;

  // raw implementation... enables disabling "creation" from outside
  private boolean noInstantiate = false;

  // indicator if this data class has properties that are tagged as auto date
  private boolean _hasAutoDate;

  // the partition configuration name
  private String _partitionConfig = null;

  public DataClassImpl (final String name)
    {
    this(name, null, 10);
    }

  /**
   * A null name throws in reservedNameEntry, and reserved primitive names throw. numProps sizes
   * the list, and with load factor 1.0 the map holds numProps names without resizing. A non-null
   * factory must be a DataFactory.
   */
  public DataClassImpl (final String name, final DataHolderFactory factory, final int numProps)
    {
    //The name may not be one of the standard primitive types
    if (reservedNameEntry(name) != null)
      {
      final String msg = txtMgr.getText("name-type-is-reserved-err", name);
      final DataStoreException e = new DataStoreException(msg);
      logger.log(Level.FINE, msg, e);
      throw e;
      }
    _name = name;
    _properties = new ArrayList(numProps);
    _propertiesByName = new HashMap(numProps, 1.0f);
    _isAbstract = false;
    _factory = factory;
    if (factory != null)
      _typeID = ((DataFactory)factory).getSOATypeID(name);
    _hasGenerics = false;
    }

   public void setClassName(final String name)
     {
     _className = name;
     _clazz = null;
     }

  public Integer getTypeID ()
    {
    return _typeID;
    }

  void setClassType(final Class c)
    {
    _clazz = c;
    }

  /**
   * The class is loaded lazily and cached. setClassName clears the cache, so the next call reloads
   * it. ClassNotFoundException is wrapped in a DataStoreException.
   */
  public Class getTypeClass ()
    {
    if (_clazz == null && _className != null)
      {
      try
        {
        _clazz = Class.forName(_className);
        }
      catch (ClassNotFoundException e)
        {
        final String msg = txtMgr.getText("failed-loading-class-err", new Object[]{_className});
        logger.log(Level.FINE, msg, e);
        throw new DataStoreException(msg, e);
        }
      }
    return _clazz;
    }

  public DataHolder newInstance()
    {
    return newInstance(this);
    }

  /**
   * The type class needs an accessible no-argument constructor. The new instance is bound to c,
   * which may be a different class definition than this one.
   */
  public DataHolder newInstance(final DataHolderClass c)
    {
    DataHolder dh = null;
    try
      {
      dh = (DataHolder)getTypeClass().newInstance();
      dh.dhSetDataHolderClass(c);
      return dh;
      }
    catch(Exception e)
      {
      e.printStackTrace();
      throw new DataStoreException("Failed to instantiate " + getTypeClass().getName());
      }
    }

  public List getProperties()
    {return _properties;}

  public DataHolderProperty getProperty (final String name)
    {
    return (DataHolderProperty)_propertiesByName.get(name);
    }

  /**
   * Key properties go to index 0, so a later key pushes an earlier one to index 1. The name map
   * keeps the last property per name, while the list keeps all of them.
   */
  public void addProperty (final DataHolderProperty property, final boolean key)
    {
    if (key)
      _properties.add(0, property);
    else
      _properties.add(property);

    _propertiesByName.put(property.getName(), property);

    if (property.isGeneric()) _hasGenerics = true;
    if (property.isAutoDate()) _hasAutoDate = true;
    }

  public boolean hasGenerics()
    {
    return _hasGenerics;
    }

  /**
    Indicates if this <code>DataHolderClass</code> has DataHolderProperties that were tagged
    with the Auto Date flag.
    @return <code>true</code> at least one property was tagged with auto date
    */
  public boolean hasAutoDate() {
    return _hasAutoDate;
  }

  public String getName()
    {
    return _name;
    }

  /**
   * These arrays are parallel: index i of the names maps to index i of the types.
   */
  private static final String reservedNames[] = {"string","int","long","boolean","double","date","dateTime","datetime"};
  private static final Class reservedNamesTypes[] = {String.class,Integer.class,Long.class,Boolean.class,Double.class,Date.class,Date.class,Date.class};
  private static HashMap reservedNamesMap;
  DataHolderProperty keyProperty,keyProxyProperty;
  DataHolderProperty refKeyProperty;
  DataHolderProperty localKeyProperty;

  /**
   * Synchronized so that the lazy map build happens once across threads.
   */
  private static synchronized Class reservedNameEntry(final String name)
    {
    if (name == null)
      throw new RuntimeException("Why are you looking for a NULL type?");

    if (reservedNamesMap == null)
      {
      reservedNamesMap = new HashMap();
      for (int i=0; i < reservedNames.length; i++)
        {
        reservedNamesMap.put(reservedNames[i], reservedNamesTypes[i]);
        }
      }
    return (Class)reservedNamesMap.get(name);
    }

  // maps a reserved primitive type name to its Java class, or null
  public static Class typeToClass(final String type)
    {
    return reservedNameEntry(type);
    }

  /**
   * Remapping is allowed to an equal object or to null, and null clears the mapping. Any other
   * schema throws.
   */
  public synchronized void setSchemaMapping(final Object schema)
    {
    if (_schemaMapping != null && schema != null && !_schemaMapping.equals(schema))
      throw new RuntimeException("Class can't be mapped twice, sorry");

    _schemaMapping = schema;
    }

  public Object getSchemaMapping()
    {return _schemaMapping;}

  public synchronized void setViewMapping(final Object view)
    {
    _viewMapping = view;
    }

  public Object getViewMapping()
    {return _viewMapping;}

  public void setAbstract(final boolean value)
    {_isAbstract = value;}

  public void setSubTypes(final List list)
    {_subTypes = list;}

  public boolean isAbstract()
    {return _isAbstract;}

  public List getSubTypeNames()
    {
    return _subTypes;
    }

  public boolean hasSubtypes()
    {return _subTypes != null && _subTypes.size() > 0;}

  public void setProxyReference(final String proxyReference) {
    _proxyReference=proxyReference;
  }

  public String getProxyReferenceTypeName() {
    return _proxyReference;
    }

  /**
   * An explicit value wins. Otherwise only a non-abstract ConcurrentRoot type is cachable.
   * Reaching getTypeClass may throw.
   */
  public void setCachable(final String cachable)
    {
    if (Common.isDefined(cachable))
      _cachable = Boolean.valueOf(cachable).booleanValue();
    else if (!isAbstract() && ConcurrentRoot.class.isAssignableFrom(getTypeClass()))
      _cachable = true;
    else
      _cachable = false; // either value unknown, or it's a subtype
    }


  public boolean isCachable()
    {return _cachable;}

  /**
  Walk through all the definitions and look for the indexed and reference properties
  that reference this type.
  <P>NOTE : be carefull since this may *try* to load ALL the definitions.
  */
  public List getParents() {
    // The result is computed once and cached, so definitions added later are not seen. The type
    // itself is skipped by name. Each matching property adds one entry, including properties that
    // reach this type only as a listed subtype.
    if (_parentTypes == null) {
      List parents = new ArrayList();
      // go and find them
      // walk the list of available object definitions
      Iterator it = _factory.getDefinitions();
      while (it.hasNext()) {
        final String name = (String)it.next();

        if (name.equals(getName()))
          continue;

        final com.raldevik.datastore.data.DataHolderClass dhc = _factory.getObjectDefinition(name);
        final List props = dhc.getProperties();
        for (int i=0; i<props.size(); i++) {
          final DataHolderProperty dhp = (DataHolderProperty)props.get(i);
          if (dhp.isIndexed() || dhp.isReference()) {
            com.raldevik.datastore.data.DataHolderClass childDhc = _factory.getObjectDefinition(dhp.getTypeName());
            if (childDhc == this) {
              parents.add(new com.raldevik.datastore.data.DataSetImpl(dhc, dhp));
            }
            else
            if (childDhc != null) {
              List sTypes = childDhc.getSubTypeNames();
              if (sTypes != null) {
                for (int s=0; s<sTypes.size(); s++) {
                  if (_name.equals(sTypes.get(s)))
                    parents.add(new com.raldevik.datastore.data.DataSetImpl(dhc, dhp));
                }
              }
            }
          }
        }
      }
      _parentTypes = parents;
    }
    return _parentTypes;
   }


  public String toString()
    {return _name;}

    // objects of this type have a primary key (i.e. id)
    boolean hasLocalKeyProperty = true;
    DataHolderProperty typeIdProperty;

    /**
     * Only a found key is cached, so a null result is searched again on the next call. The search
     * returns null at the first unmapped non-indexed property, even if a key property follows it.
     */
    public synchronized DataHolderProperty getKeyProperty() {
    if (keyProperty != null)
      return keyProperty;

    for (int i=0; i<_properties.size() && keyProperty==null; i++) {
        DataHolderProperty p = (DataHolderProperty)_properties.get(i);
        if (!p.isIndexed()) {
            SchemaManager.Column c = (SchemaManager.Column)p.getSchemaMapping();
            if (c == null)
                return null;  // this may not be a persistent DataHolderClass
            if (c.isKey())
                keyProperty = p;
        }
    }

    return keyProperty;
    }

    public synchronized DataHolderProperty getRefKeyProperty() {
    if (refKeyProperty != null)
      return refKeyProperty;

    for (int i=0; i<_properties.size() && refKeyProperty == null; i++) {
        DataHolderProperty p = (DataHolderProperty)_properties.get(i);
        if (!p.isIndexed()) {
            SchemaManager.Column c = (SchemaManager.Column)p.getSchemaMapping();
            if (c != null && c.isKeyRef() && !p.isReference())
              refKeyProperty = p;
        }
    }

    return refKeyProperty;
    }

    /**
     * Unlike the other key searches, this one also looks at indexed properties, and unmapped ones
     * are skipped.
     */
    public synchronized DataHolderProperty getKeyProxyProperty() {
      if (keyProxyProperty != null)
        return keyProxyProperty;

      for (int i=0; i<_properties.size() && keyProxyProperty == null; i++) {
          DataHolderProperty p = (DataHolderProperty)_properties.get(i);
          SchemaManager.Column c = (SchemaManager.Column)p.getSchemaMapping();
          if (c != null && c.isKeyProxyRef())
            keyProxyProperty = p;
      }

      return keyProxyProperty;
    }

  /**
   * A missing key is remembered via hasLocalKeyProperty. A local key wins at once. Otherwise the
   * last proxy key found is used.
   */
  public synchronized DataHolderProperty getLocalKeyProperty()
    {
      // already found out that there is no local key
      if (!hasLocalKeyProperty) return null;
      if (localKeyProperty != null) return localKeyProperty;
  
      // a proxy key as last resort
      DataHolderProperty proxyKeyProp = null;
  
      for (int i=0; i<_properties.size(); i++)
        {
        DataHolderProperty p = (DataHolderProperty)_properties.get(i);
        if (!p.isIndexed())
          {
          SchemaManager.Column c = (SchemaManager.Column)p.getSchemaMapping();
          if (c == null)
            continue;
          if (c.isLocalKey())
            {
            localKeyProperty = p;
            return p;
            }
          if (c.isKeyProxyRef())
            {
            proxyKeyProp = p;
            }
          }
        }
  
      // if we get here, we don't have _our_ local key - so use the proxy key
      if (proxyKeyProp != null)
        {
        localKeyProperty = proxyKeyProp;
        return localKeyProperty;
        }
      else
        {
        hasLocalKeyProperty = false;
        return null;
        }
      }

  public synchronized DataHolderProperty getTypeIdProperty() {
    if (typeIdProperty != null)
      return typeIdProperty;

    for (int i=0; i<_properties.size() && typeIdProperty == null; i++) {
        DataHolderProperty p = (DataHolderProperty)_properties.get(i);
        if (!p.isIndexed()) {
            SchemaManager.Column c = (SchemaManager.Column)p.getSchemaMapping();
            if (c != null && c.isTypeId())
                typeIdProperty = p;
        }
    }

    return typeIdProperty;
    }

    // object to be marked as either a concurrent root, or a child of a concurrent root
    public void setConcurrentUse(final boolean concurrentUse) {
         mConcurrentUse = concurrentUse;
      }

    /**
     * Both the concurrent-use marker and a version property are required.
     */
    public boolean getIsConcurrentObjectRoot() {
      // turn true here iff the object has been marked with the "concurrency-controlled" type marker
      // as well as having a version property
      return mConcurrentUse && getDBVersionProperty() != null;
      }

      /**
       * The owner-property check applies whether or not there are parents. getParents may load
       * every definition.
       */
      public boolean getIsDBOwner() {
        // whether this object is responsible for CC clause on write to the DB
        boolean ret;
        if (getParents().isEmpty())
          ret = true;                   // because we have no parentes
        else
          ret = mConcurrentUse;         // be responsible because we are a child, but a part of concurrency
          ret = ret && getDBOwnerProperty() != null;            // be responsible only if we have a place to store the owner
          return ret;
      }

      // this is the property that holds the name of the DB owner
      public DataHolderProperty getDBOwnerProperty() {
        return _dbOwnerProperty;
      }

      public void setDBOwnerProperty(final DataHolderProperty dp) {
        _dbOwnerProperty = dp;
      }

      public DataHolderProperty getDBVersionProperty() {
        return _dbVersionProperty;
      }

      public void setDBVersionProperty(final DataHolderProperty dp) {
        _dbVersionProperty = dp;
      }

    public void setInternalQName(final String name) {
       _qName = name;
    }

    public String getInternalQName() {
      return _qName;
    }

    public void setNoInstantiate(final boolean noIntstantiate) {
      // the argument is ignored; once called, instantiation stays disabled
      noInstantiate = true;
    }

    public boolean isNoInstantiate() {
      return noInstantiate;
    }

    /**
     * Specifies the ConfigurationSet which defines the partitioning information for this data class.
     * @param partitionConfig
     */
    public void setPartitionConfig(final String partitionConfig) {
      _partitionConfig = partitionConfig;
    }

    /**
     * Returns the name of the ConfigurationSet specifying the partition configuration for this data class.
     */
    public String getPartitionConfig() {
      return _partitionConfig;
    }

  }
