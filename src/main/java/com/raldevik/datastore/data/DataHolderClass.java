package com.raldevik.datastore.data;

import com.raldevik.datastore.broker.mapping.SchemaMapping;

import java.util.List;

/**
 * Definition for a class that can be stored and retrieved by the datastore.
 * Contained by the DataHolderFactory
 */

public interface DataHolderClass extends SchemaMapping {


   /**
    * Create a new instance of the class that this definition defines.
    */
    public DataHolder newInstance();
    
   /**
    * Create a new instance of given class, based on this definition, i.e., an "instance of" the actual class
    * 
    *@return the new DataHolder
    */
    public DataHolder newInstance(DataHolderClass definitionClass);

   /**
    * Give access to the properties in an unknown ordering.
    * @return a list of DataHolderProperty's.
    */
    public List getProperties();


   /**
    * return the plain class name of this level in the heirarchy.
    * If the super class is set, the name is the EXTENSTION name.
    */
    public String getName();

   /**
    * Get the property definition for a name.
    * @param name The name of the property to get.
    * @return the property definition for the name.
    */
     public DataHolderProperty getProperty(String name);

   /**
    * Return the java class of this type.
    * @return the java class of this type.
    */
    public Class getTypeClass();
   
   /**
    * returns whether this is abstract or not.
    */
    public boolean isAbstract();

   /**
    * Obtain the names of subtypes. The semantics for subTypeNames is different between
    * abstract and concrete types. For an abstract type, this is list is the list of 
    * names of types that <i>directly</i> extend the type. For a concrete type, this 
    * list is the list of names of types that are <i>not</i> abstract but that extend the type.
    * If the list is not empty, then this type serves as a base type for its subtypes.
    * If there are no subtypes, this method returns a zero-length list.
    */  
    public List getSubTypeNames();

   /**
    * Find if there are any subtypes in this class. This is true if the subTypeNamed
    * list as described above is not empty.
    */
    public boolean hasSubtypes();   

   /**
    * Specify the name of a field in the superclass that has cardinality ONE and is 
    * of a type of this class or an abstract superclass thereof. For instance, if a Producer
    * can produce ProducerMessages and can produce MusicProducerMessages, which is a subtype of 
    * ProducerMessage and which reviews Music, then the following is true:
    * <pre>
    * class ProducerMessageReviewer {
    *     ... 
    *     ProducerMessage review;     
    *     ...
    * }
    * class MusicProducerMessageReviewer extends ProducerMessageReviewer {
    *     ...
    *     Music description ;
    *     ...
    * }
    * </pre>
    * In this case, the Producer has the following reviews of the Producer's Messages:
    * <ul>
    * <li> ProducerMessageReviewer reviews [ProducerMessageReview]
    * <li> MusicProducerMessageReviewer reviews [MusicProducerMessageReview]
    * </ul>
    * Poor MusicProducerMessageReviews are chaste, i.e., only review Music.
    * Since there is a polymorphic singleton review property in ProducerMessageReviewer, when the 
    * Producer list property of CriticalReviews (the superClass of ProducerMessageReviewer)
    * is persisted, a list of ProducerMessageReviews is associated with it. These are persisted
    * to distinct tables, i.e., either ProducerReviews or MusicProducerReviews, based on
    * how each object is defined. When the system is bootstrapped (as when we load a database) then
    * we must know what is the name of the field in the supertype that points to this type.  
    *
    */
    public void setProxyReference(String proxyReference);

   /** 
    * Obtain the name of the singleton polymorphic reference of the superclass. For instance,
    * from MusicCriticalReview.getProxyReferenceObject(), we would get "MusicProducerMessageReview".
    */
    public String getProxyReferenceTypeName();

   /**
    * Returns true if this type, when persisted, is cachable. If true, then this
    * object instance persists all its persisted properties to the database. 
    */    
    public boolean isCachable();

   /**
    * Returns true if this type is the apex of a concurrent group. For RDBMS-based stores,
    * this implies that this type holds a property indicating that type has been persisted.
    * (such as "dbOwner = USER" or "dbOwner = HOST").
    */    
    public boolean getIsConcurrentObjectRoot();


   /**
    * Returns true if this object owns the data managed by the datastore.
    * This is preserved from information contained in a DataHolder instance.
    */    
    public boolean getIsDBOwner();


   /**
    * Returns the property on the class that stores the name of the owner of the data
    */
    public DataHolderProperty getDBOwnerProperty();


   /**
    * Returns the property on the class that stores the number indicating how many times the data has been modified.
    */
    public DataHolderProperty getDBVersionProperty();


   /**
    * Set the property on the class that stores the name of the owner of the data
    */
    public void setDBOwnerProperty(DataHolderProperty dhp);


   /**
    * Set the property on the class that stores the number indicating how many times the data has been modified.
    */
    public void setDBVersionProperty(DataHolderProperty dhp);


   /**
    * Return the unique name for the type, as known to the _internal_ object broker. 
    * This is the same name used to identify the type in the Datastore XML file.
    * Internal names will be unique across the type registry, and will never collide
    * with any external names of the same type.
    * This label has been added in order to allow for mapping collision-prone external
    * class names to their distinct internal Datastore counterparts.
    */
    public String getInternalQName();


   /**
    * Check if the corresponding class element in the XML has been flagged with the
    * noinstantiate flag, meaning this class from the XML should not be
    * instantiated at runtime directly.  This is a lead-in to abstract types, it
    * just programatically ensure the class will not get instantiated
    * (not necessarily effecting it's orm/jdbc mapping)
    */
    
    public boolean isNoInstantiate();


   /**
    * Return true if the composite has a cimtDate property. If so, then every component
    * of the composite has a cimtDate property to match.
    */
    public boolean hasAutoDate();

   /**
    * Return the name of the  the partition method  (see DataStoreJDBCBroker.Table.partitionConfig)
    */
    public String getPartitionConfig();


}
