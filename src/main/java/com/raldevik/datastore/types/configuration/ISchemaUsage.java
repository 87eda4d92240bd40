package com.raldevik.datastore.types.configuration;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Interface to SchemaUsage persistent class.
 *
 * @see com.raldevik.datastore.types.configuration.impl.SchemaUsage
 */
public interface ISchemaUsage extends DataClass, ConcurrentRoot, DataHolder 
{
   /**  The XML schema type name of this (persistent) class */
   public final static QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/configuration", "SchemaUsage");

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
    * dbVersion is tagged as the version field and defaults to 0.
    */
   public void setDbVersion(int dbVersion);

   /**
    * Get value of id field.  id is of type string
    *
    * @return the value for the field
    */
   public String getId();

   /**
    * id is the key field, tagged "1.oid" and stored in column id.
    */
   public void setId(String id);

   /**
    * Get value of schemaName field.  schemaName is of type string
    *
    * @return the value for the field
    */
   public String getSchemaName();

   /**
    * schemaName has no key or index tag, so it is not the lookup key of this type.
    */
   public void setSchemaName(String schemaName);

   /**
    * Get value of schemaVersion field.  schemaVersion is of type string
    *
    * @return the value for the field
    */
   public String getSchemaVersion();

   /**
    * schemaVersion is held as a string, not as a number.
    */
   public void setSchemaVersion(String schemaVersion);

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
    public void copyFrom(Deserializer deserializer, Map valuesMap, ISchemaUsage other, int clonePersistenceState) throws SerializationException;
}
