package com.raldevik.datastore.types.configuration;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Interface to DefinitionInstance persistent class.
 *
 * @see com.raldevik.datastore.types.configuration.impl.DefinitionInstance
 */
public interface IDefinitionInstance extends DataClass, DataHolder 
{
   /**  The XML schema type name of this (persistent) class */
   public final static QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/configuration", "DefinitionInstance");

   // key field name dbPK

   /**
    * Get value of dbPK field.  dbPK is of type string
    *
    * @return the value for the field
    */
   public String getDbPK();

   /**
    * In the persistence definition, dbPK is the key field, tagged "1.oid" and stored in column
    * dbPK. Unlike the other types in this package, this interface does not extend ConcurrentRoot
    * and has no dbOwner or dbVersion field.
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
    * Get value of name field.  name is of type string
    *
    * @return the value for the field
    */
   public String getName();

   public void setName(String name);

   /**
    * Get value of value field.  value is of type string
    *
    * @return the value for the field
    */
   public String getValue();

   /**
    * The value field is stored in column Cvalue, not value.
    */
   public void setValue(String value);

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
    public void copyFrom(Deserializer deserializer, Map valuesMap, IDefinitionInstance other, int clonePersistenceState) throws SerializationException;
}
