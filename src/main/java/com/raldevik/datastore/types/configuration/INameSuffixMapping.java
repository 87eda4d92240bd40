package com.raldevik.datastore.types.configuration;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Interface to NameSuffixMapping persistent class.
 *
 * @see com.raldevik.datastore.types.configuration.impl.NameSuffixMapping
 */
public interface INameSuffixMapping extends DataClass, ConcurrentRoot, DataHolder 
{
   /**  The XML schema type name of this (persistent) class */
   public final static QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/configuration", "NameSuffixMapping");

   /**
    * Get value of createdDate field.  createdDate is of type string
    *
    * @return the value for the field
    */
   public String getCreatedDate();

   /**
    * createdDate is held as a string, not as a date type.
    */
   public void setCreatedDate(String createdDate);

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
    * Get value of lastOpened field.  lastOpened is of type string
    *
    * @return the value for the field
    */
   public String getLastOpened();

   /**
    * lastOpened is held as a string, like createdDate.
    */
   public void setLastOpened(String lastOpened);

   /**
    * Get value of name field.  name is of type string
    *
    * @return the value for the field
    */
   public String getName();

   public void setName(String name);

   /**
    * Get value of suffix field.  suffix is of type int
    *
    * @return the value for the field
    */
   public int getSuffix();

   /**
    * suffix is tagged with a unique index in the persistence definition, the only field in this
    * package with that tag.
    */
   public void setSuffix(int suffix);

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
    public void copyFrom(Deserializer deserializer, Map valuesMap, INameSuffixMapping other, int clonePersistenceState) throws SerializationException;
}
