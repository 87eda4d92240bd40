package com.raldevik.datastore.data;

import com.raldevik.datastore.broker.mapping.SchemaMapping;

/**
 * Properties for the DataClass.
 *
 */
public interface DataHolderProperty extends SchemaMapping {

    /** used for naming properties of subtypes */
    public static final String PROPERTY_NAMES_SEPARATOR = ":";

   /**
    * Get the property name -- simple name, no separators.
    * @return name of property.
    */
    public String getName();


   /**
    * Get the property type name.
    * @return type name for the property.
    */
    public String getTypeName();

   /**
    * Get the java property type.
    * @return the property java class.
    */
    public Class getTypeClass();

   /**
    * Return true if it is an indexed property, i.e., list. If true,
    * all protected/private methods refer to lists instead of objects.
    * For instance:
    * <pre>
    * dhc.add(dhp, 3);
    * </pre>
    * idhp would be added to the dhp List. If not, 
    * <pre>
    * dhc.set(dhp, 3)
    * </pre>
    */
    public boolean isIndexed();

   /**
    * Return true if the property is a reference to a DataObject.
    */ 
    public boolean isReference();

   /**
    * Return true if the properties type is a DataClass class. In this case, the actual class is not
    * the exact value return by this.getPropertyType(), but is the "natural" class of 
    * the DataClass property in the BaseSetter generated from the schema.
    */
    public boolean isGeneric();

    /**
     * True when the property is flagged as an auto-date property. DataProperty returns the
     * autoDate flag it was given at construction, and the short constructor passes false.
     * DataHolderClass.hasAutoDate reports whether a composite carries such a date property.
     */
    public boolean isAutoDate();
    

    /**
     *  Return true if the property is specified as optional in the schema
     */
    public boolean isOptional();


   /**
    * Specify the name of a field in the superclass that has cardinality ONE and is 
    * of a polymorphic type, i.e., a DataClass generic or an abstract superclass thereof. For instance, if a Producer
    * can produce ProducerMessages and can produce MusicProducerMessages, which is a subtype of 
    * ProducerMessage and which reviews Music, then the following is true:
    * <pre>
    * class ProducerMessageReviewer {
    *     ... 
    *     DataClass review;     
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
    * we must know what is the name of the field in the supertype that points to this type. The
    * method above specifies that name, and that name can then be used as the private key's
    * join criterion in queries involving all ProducerMessages.  
    *
    */
    public void setProxyReference(String proxyReference);

   /** 
    * Obtain the name of the singleton polymorphic reference of the superclass. For instance,
    * from MusicCriticalReview.getProxyReferenceObject(), we would get "MusicProducerMessageReview".
    */
    public String getProxyReferenceTypeName();

   /**
    * Obtain the type that defines this property. If the definer is a supertype of this type,
    * the property instance must be renamed using the PROPERTY_NAMES_SEPARATOR  
    * @return the class that defines this property, or the calling type's class.
    */
    public Class getDefiningClass();

   /**
    * Obtain the index of the property. This number is assigned by schema processing, and 
    * is the index of the property if it exists in a List of all the properties declared by
    * and inherited by this property's calling type.
    */
    public int getPropertyIndex();
    
    /**
     *  Return the flags value for this property. This 32-bit number is similar to C's int32 
     *  bit field definitions.  For example,  0x01 might represent Valid/Invalid and so a value  
     *  of 0x00ABCDEF & 0x01 == 0x01 ?  valid : invalid;  Basically, put data in the bits...
     */
    public int getFlags();

    /**
     * Returns true if the property type is either a Long, double, Integer or float
     */
    public boolean isNumericType();

}
