package com.raldevik.datastore.data;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.util.Common;
import com.raldevik.util.datastore.DataTypes;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory to create DataHolder objects; also contains DataHolderClass objects that are 
 * the definitions for the DataHolders.
 *
 */

public final class DataFactory
   implements DataHolderFactory {

    // For error handling
    private final static String CLASS_NAME = "com.raldevik.datastore.data.DataHolderFactory";
    private final static TextManager txtMgr = com.raldevik.datastore.Package.errors;
    private static Logger logger = 
                            APLogManager.getLogger(CLASS_NAME);

    final static String OBJECT_LIST = "objects";    // name of the list of objects
    final static String OBJECT_ELT = "object";      // name of a single object
    final static String PROPERTY_ELT  = "property"; // property of a single object

    final static String NAME_ATTR = "name";         // name of the object
    final static String TYPE_ATTR = "type";         // type of the object
 
    // registered types, looked up by name, type ID and qualified name
    private HashMap typesByName = new HashMap();
    private HashMap typesByTypeID = new HashMap();
    private HashMap typesByNonQName;
    private HashMap instantiationMap = new HashMap();
    private Map typesByQName = new HashMap();
 
    private List ambiguousNonQNames;
    public static final String DEFAULT_CONCURRENT_USE_PROP = "dbVersion";
    public static final String DEFAULT_CONCURRENT_USE_COL = "dbVersion";

   /**
    * Create a new instance of the object described by the name parm.
    * Search the mapping table first, if instantiationMap is not empty.
    * @param name Name of the new instance.
    * @return the new instance.
    */
    public DataHolder newInstance(String name) {
        // The name must be registered even when an instantiation mapping exists for it; an unknown
        // name throws before the mapping is consulted.
        DataHolderClass dhc = (DataHolderClass) typesByName.get(name);
        if (dhc == null) {
            // bad name
            String msg = txtMgr.getText("unknown-object-type-err", new Object[] { name, Common.hashKeysToString(typesByName) } );
            DataStoreException e = new DataStoreException(msg);
            logger.log(Level.FINE, msg, e);
            throw e;
        }

        // An instantiation mapping takes precedence over the registered definition.
        DataHolderClass imap = (DataHolderClass) instantiationMap.get(name);
        if (imap != null) {
            return imap.newInstance();
        }
        return dhc.newInstance();
    }

   /**
    * Set up the special class mapping for a new instance to be created.
    * If the class is null then the map entry is removed. Otherwise, create a new 
    * DataHolderClass for the the type class provided and 
    * store it in the instantiationMap, keyed by the storedType name.
    * @param storedTypeName Name corresponding to the schema this mapping applies to.
    * @param classtype Class of the new instance.
    */
    public void setInstantiationMapping(String storedTypeName, Class classtype) {
        // create a new DHC based on the class provided
        if (classtype == null) {
            // take it off the map
            instantiationMap.remove(storedTypeName);
        } else {
            // The mapping's definition is named after the Java class, not after storedTypeName.
            // Setting a new mapping for the same name replaces the previous one.
            DataClassImpl dc = new DataClassImpl(classtype.getName());
            dc.setClassType(classtype);
            instantiationMap.put(storedTypeName, dc);
        }
    }

   /**
    * Retrieve an instantiation mapping.
    * @param storedClassName Name corresponding to the schema -- for a database, it would be the 
    * table name and for and XML doc would be an element.
    * @return the instantiation DataHolderClass or null, if there is no instantiation mapping for
    * the name.
    */    
    public DataHolderClass getInstantiationMapping(String storedClassName) {
        return (DataHolderClass) instantiationMap.get(storedClassName);
    }

   /**
    * Get a class based on the DB type
    * This is used when the DB type must determine the class to associate with the object. 
    * @param declaredType declared type of the object.
    * @param storedTypeID type stored in the DB.
    * @return DataHolderClass for the type.
    * @throws RuntimeException if the stored type ID is not recognized.
    */
    
    public DataHolderClass getInstantiationType(DataHolderClass declaredType, Object storedTypeID) {
        DataHolderClass result = (DataHolderClass) typesByTypeID.get(storedTypeID);
        if (result == null) {
            // Only reached on failure. It requires the declared type's schema mapping to be a
            // SchemaManager.Table in order to name the table in the message.
            SchemaManager.Table tbl = (SchemaManager.Table) declaredType.getSchemaMapping();
            String storedTypeIDStr = (storedTypeID != null) ? storedTypeID.toString() : "null";
            throw new RuntimeException("Unknown type ID from DBMS: " + storedTypeIDStr + ", expected a " + declaredType.getName() + " (or subtype thereof), table=" + tbl.getSQLName());
        }
        return result;
    }

   /**
    * Add a new DataHolderClass.
    * @param dhc class descriptor of the new class.
    */    
    public void addHolderClass(DataHolderClass dhc) {
        // Registering again under an existing name or type ID replaces the earlier definition. The
        // cast requires a DataClassImpl.
        typesByName.put(dhc.getName(), dhc);
        typesByTypeID.put(((DataClassImpl)dhc).getTypeID(), dhc);
        typesByNonQName = null; // short-name index is rebuilt on next lookup
        // Types without an internal QName cannot be found through getObjectDefinitionByQName.
        String qName = dhc.getInternalQName(); // see if we can do qName
        if (qName != null) {
            typesByQName.put(qName, dhc);
        }
    }
    
    public boolean hasObjectDefinition(String name) {
        return getObjectDefinition(name)==null ? false : true;
    }
    
    public DataHolderClass getObjectDefinition(String objName) {
        return (DataHolderClass) typesByName.get(objName);
    }

    public DataHolderClass getObjectDefinitionByQName(String qName) {
        return (DataHolderClass) typesByQName.get(qName);
    }    

   /**
    * Obtain the qualified name for a type. These QName semantics originated with the XML 
    * object brokers, but we will try to make it work more generally. If the supplied
    * name is actually qualfied, it should continue to work. If the supplied name is not qualified,
    * either an exception will be thrown because the name is ambiguous, the unqualified name will
    * be matched to an unqualified name, or the unqualified name will be matched to a qualified
    * name if there is only qualified version of the name available.
    * 
    * @param objName The name to look up.
    * @return The qualified name for the object.
    * @throws DataStoreException If the occur simultaneously:
    * <ul>
    * <li>The supplied name is not found.
    * <li>The supplied name is not qualified.
    * <li>There is more than one matching qualified name for the supplied name.
    * </ul>
    */
    public String getQualifiedName(String objName) {

        // The short-name index is built on demand and rebuilt after addHolderClass registers
        // a type.
        if (typesByNonQName == null) {
            initializeTypesByNonQName();
        }
        // first assume we have been passed a qualified name.
        if (hasObjectDefinition(objName)) {
            return objName;
        }
        // not qualified. See if it matches an Object name exactly
        DataHolderClass ret = (DataHolderClass)typesByNonQName.get(objName);
        
         // Try taking off the package name, if necessary
        if (ret == null && objName.indexOf(".") > 0) {
           // Strips the package part; for example "com.x.Foo" is looked up as "Foo". A name whose
           // only dot is at position 0 is not stripped.
           ret = (DataHolderClass)typesByNonQName.get(objName.substring(objName.lastIndexOf(".") + 1));    
        }

        // Only the name as passed is checked for ambiguity. When the stripped short name is the
        // ambiguous one, the method returns null instead of throwing.
        if(ret == null && ambiguousNonQNames.contains(objName)) {
            // bad name
            String msg = txtMgr.getText("ambiguous-type-name-err", new Object[] { objName, Common.hashKeysToString(typesByName)} );
            
            DataStoreException e = new DataStoreException(msg);
            logger.log(Level.FINE, msg, e);
            throw e;
        }
        return ret == null ? null : ret.getName();
    }
    
    private void initializeTypesByNonQName() {
        // For example, "a.Foo" and "b.Foo" both map to "Foo", so "Foo" is recorded as ambiguous
        // and dropped from the index. A name with no dot indexes under itself.
        typesByNonQName = new HashMap();
        ambiguousNonQNames = new ArrayList();
        
        for (Iterator it = typesByName.keySet().iterator(); it.hasNext();) {
            String name = (String)it.next();
            String uqName = name;
            int lastDot = uqName.lastIndexOf('.');
            if(lastDot != -1) {
                uqName = uqName.substring(lastDot+1);
            }
            if(typesByNonQName.put(uqName, typesByName.get(name)) != null) {
                if (!ambiguousNonQNames.contains(uqName)) {
                    ambiguousNonQNames.add(uqName);
                }
            }
        }
        
        // now, remove all ambiguous items
        for (int i = 0; i < ambiguousNonQNames.size(); i++) {
            String name = (String)ambiguousNonQNames.get(i);            
            // Ambiguous short names are removed only after the full pass, so a third or later
            // duplicate cannot leave an entry behind.
            typesByNonQName.remove(name);
        }
    }
        
    /**
     * Return an iterator of the defined names.
     */
    public Iterator getDefinitions() {
        return typesByName.keySet().iterator();
    }

    // convenience methods    

   /**
    * Return a string for the factory, listing the keys of the registered types. 
    */    
    public String toString() {
        return "DataHolderFactory: " + Common.hashKeysToString(typesByName);
    }

    public Integer getSOATypeID(String soaTypeName) {
        // Unknown names throw, so callers never receive null.
        Integer result = DataTypes.getTypeIdByName(soaTypeName);
        if (result == null) {
            throw new RuntimeException("Unknown SOA type: " + soaTypeName);
        } else {
            return result;
        }
    }

}
