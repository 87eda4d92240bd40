package com.raldevik.datastore.types.configuration;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Interface to LockDummy persistent class.
 *
 * @see com.raldevik.datastore.types.configuration.impl.LockDummy
 */
public interface ILockDummy extends DataClass, ConcurrentRoot, DataHolder 
{
   /**  The XML schema type name of this (persistent) class */
   public final static QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/configuration", "LockDummy");

   /**
    * Get value of dbOwner field.  dbOwner is of type string
    *
    * @return the value for the field
    */
   public String getDbOwner();

   /**
    * dbOwner is tagged as the owner field in the persistence definition.
    */
   public void setDbOwner(String dbOwner);

   /**
    * Get value of dbPK field.  dbPK is of type string
    *
    * @return the value for the field
    */
   public String getDbPK();

   /**
    * Here dbPK has no key tag, unlike dbPK of IDefinitionInstance, and the type itself is tagged
    * noInstantiate.
    */
   public void setDbPK(String dbPK);

   /**
    * Get value of dbTypeId field.  dbTypeId is of type int
    *
    * @return the value for the field
    */
   public int getDbTypeId();

   /**
    * dbTypeId defaults to 0 in the persistence definition.
    */
   public void setDbTypeId(int dbTypeId);

   /**
    * Get value of dbVersion field.  dbVersion is of type int
    *
    * @return the value for the field
    */
   public int getDbVersion();

   /**
    * dbVersion is tagged as the version field and defaults to 0; the type is tagged as a
    * concurrent root and as not cachable.
    */
   public void setDbVersion(int dbVersion);

   /**
     * To copy fields from other to this.
     *
     * @param deserializer Deserializer to Deserialize string from Serializer 
     * @param valuesMap Constext Map put the query attribute name/value to make
     *  database processing
     * @param other The source object
     * @param clonePersistenceState Option for copy option
     * @exception SerializationException will be throwed for copy process
     *  fail
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap, ILockDummy other, int clonePersistenceState) throws SerializationException;
}
