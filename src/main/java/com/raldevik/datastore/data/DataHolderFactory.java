package com.raldevik.datastore.data;

import java.util.Iterator;

/**
 * Registry of DataHolderClass definitions that creates DataHolder instances by type name. An
 * instantiation mapping, keyed by stored schema name, gives newInstance a class to use in place of
 * the registered one. getQualifiedName returns null for an unmatched name and throws
 * DataStoreException when a short name matches more than one type.
 */
public interface DataHolderFactory {


   /**
    * Create a new instance of the object described by the name parm
    * @param name Name of the new instance.
    * @return the new instance.
    */
    public DataHolder newInstance(String name);

   /**
    * Checks to see if a definition exists for the name 
    */
     public boolean hasObjectDefinition(String name);


   /**
    * return the handle to the object.  DataHolderClasses are saved as places to hold 
    * information ABOUT a type.
    */
     public DataHolderClass getObjectDefinition(String objName);

   /**
    * return the handle to the object that matches the given qualified name.
    */
     public DataHolderClass getObjectDefinitionByQName(String qname);



   /**
    * Return an iterator of the defined names.
    */
    public Iterator getDefinitions();


   /**
    * Obtain the qualified name for a type. This will attempt to resolve the given
    * type name as if just the class name, without any package, was supplied to this method.
    * 
    * @param objName The name to look up.
    * @return The qualified name for the object, or null if the name is unmatched.
    * @throws DataStoreException The supplied name has multiple interpretations, and is
    * therefore ambiguous.
    */
    public String getQualifiedName(String objName);

   /**
    * Set up the special class mapping for a new instance to be created.
    * If the class is null then the map entry is removed. Otherwise, create a new 
    * DataHolderClass for the the type class provided and 
    * store it in the instantiationMap, keyed by the storedType name.
    * @param storedTypeName Name corresponding to the schema this mapping applies to.
    * @param classtype Class of the new instance.
    */
    public void setInstantiationMapping(String storedTypeName, Class classtype);

   /**
    * Retrieve an instantiation mapping.
    * @param storedClassName Name corresponding to the schema -- for a database, it would be the 
    * table name and for and XML doc would be an element.
    * @return the instantiation DataHolderClass or null, if there is no instantiation mapping for
    * the name.
    */    
    public DataHolderClass getInstantiationMapping(String storedClassName);

   

}
