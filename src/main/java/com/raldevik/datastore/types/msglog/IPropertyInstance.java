package com.raldevik.datastore.types.msglog;

import com.raldevik.datastore.types.query.IDataValue;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Stores an instance of a property for a Log Record
 */
public interface IPropertyInstance extends DataClass {

  /**
   * count separates no values from an empty one: -1 means the property has no values and 0 means a
   * zero-length value. It is a boxed Integer, so null is a third case. subelements is null, not an
   * empty list, when there are none, and each entry is again a PropertyInstance, which forms a
   * tree.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "PropertyInstance");

  
/**
 * Count of the values for the property. <code>count = - 1</code> if there are no
 * values. <code>count = 0</code> if this is a zero length value.
 */
// IGNORE: QName
  public Integer getCount();


  
/**
 * Count of the values for the property. <code>count = - 1</code> if there are no
 * values. <code>count = 0</code> if this is a zero length value.
 */
// IGNORE: QName
  public void setCount(Integer count);

  
/**
 * <code>true</code> of the property is visible and is part of the header.
 */
// IGNORE: QName
  public boolean getIsHeader();


  
/**
 * <code>true</code> of the property is visible and is part of the header.
 */
// IGNORE: QName
  public void setIsHeader(boolean isHeader);

  
/**
 * true if the value is sensitive
 */
// IGNORE: QName
  public boolean getIsSensitive();


  
/**
 * true if the value is sensitive
 */
// IGNORE: QName
  public void setIsSensitive(boolean isSensitive);

  
/**
 * The property definition for this value
 */
// IGNORE: QName
  public IPropertyDef getPropertyDef();


  
/**
 * The property definition for this value
 */
// IGNORE: QName
  public void setPropertyDef(IPropertyDef propertyDef);

  
/**
 * The immediate sub-elements of the property, if any. NULL if none.
 * Each element is a PropertyInstance.
 */
// IGNORE: QName
  public TypedList getSubelements();


  
/**
 * The immediate sub-elements of the property, if any. NULL if none.
 * Each element is a PropertyInstance.
 */
// IGNORE: QName
  public void setSubelements(TypedList subelements);

  
/**
 * The value for the property.
 */
// IGNORE: QName
  public IDataValue getValue();


  
/**
 * The value for the property.
 */
// IGNORE: QName
  public void setValue(IDataValue value);

/**
 * Copy method to fill in fields from the source.
 * 
 * @param deser destination deserializer
 * @param valuesMap destination seen-table
 * @param source source
 * @param clonePersistenceState recursion depth to copy.  Use DataClass.DEEP or DataClass.SHALLOW.
 */
// IGNORE: direct
  public void copyFrom(Deserializer deser,
                        Map valuesMap,
                        IPropertyInstance source,
                        int clonePersistenceState) throws SerializationException;

}
