package com.raldevik.datastore.types.configuration;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Interface to ServiceUsage persistent class.
 *
 * @see com.raldevik.datastore.types.configuration.impl.ServiceUsage
 */
public interface IServiceUsage extends DataClass, ConcurrentRoot, DataHolder 
{
   /**  The XML schema type name of this (persistent) class */
   public final static QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/configuration", "ServiceUsage");

   /**
    * Get value of connectionInfo field.  connectionInfo is of type string
    *
    * @return the value for the field
    */
   public String getConnectionInfo();

   /**
    * connectionInfo is the only field in this package with an explicit sqlType, text512.
    */
   public void setConnectionInfo(String connectionInfo);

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
    * id is the key field, tagged "1.oid", and it also carries the index name AmbPt_ServUsgX.
    */
   public void setId(String id);

   /**
    * Get value of lastOpened field.  lastOpened is of type string
    *
    * @return the value for the field
    */
   public String getLastOpened();

   public void setLastOpened(String lastOpened);

   /**
    * Get value of replicateId field.  replicateId is of type string
    *
    * @return the value for the field
    */
   public String getReplicateId();

   /**
    * replicateId, resourceName and serviceId pass 1 as the last argument to add in the persistence
    * definition, as dbOwner and dbTypeId do. The other fields of this type pass 0.
    */
   public void setReplicateId(String replicateId);

   /**
    * Get value of resourceName field.  resourceName is of type string
    *
    * @return the value for the field
    */
   public String getResourceName();

   public void setResourceName(String resourceName);

   /**
    * Get value of serviceId field.  serviceId is of type string
    *
    * @return the value for the field
    */
   public String getServiceId();

   public void setServiceId(String serviceId);

   /**
    * Get value of serviceName field.  serviceName is of type string
    *
    * @return the value for the field
    */
   public String getServiceName();

   /**
    * serviceName, serviceType and serviceVersion are plain string columns with no key or index
    * tag.
    */
   public void setServiceName(String serviceName);

   /**
    * Get value of serviceType field.  serviceType is of type string
    *
    * @return the value for the field
    */
   public String getServiceType();

   public void setServiceType(String serviceType);

   /**
    * Get value of serviceVersion field.  serviceVersion is of type string
    *
    * @return the value for the field
    */
   public String getServiceVersion();

   public void setServiceVersion(String serviceVersion);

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
    public void copyFrom(Deserializer deserializer, Map valuesMap, IServiceUsage other, int clonePersistenceState) throws SerializationException;
}
