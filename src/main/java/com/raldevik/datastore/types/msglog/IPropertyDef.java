package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * The definition of a <code>Property</code>
 */
public interface IPropertyDef extends DataClass {

  /**
   * aaPropertyVisibility is one of three codes: 425 for a dynamic property, 405 for a
   * customer-defined one and 400 for any other. It is a boxed Long, so it may be null. For
   * server-side properties, destination is always REQUEST and isBuiltIn and isUserVisible are
   * always true, so a false there marks a property that is not server-side.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "PropertyDef");

  
/**
 * The recordType for this property, which indicates if the property is
 * for a request or response, or both.
 * <BR>
 * See {@link ILogRecordDescriptor} for the valid values.
 */
// IGNORE: QName
  public String getRecordType();


  
/**
 * The recordType for this property, which indicates if the property is
 * for a request or response, or both.
 * <BR>
 * See {@link ILogRecordDescriptor} for the valid values.
 */
// IGNORE: QName
  public void setRecordType(String recordType);

  
/**
 * AquaLogic specific property visibility<br>
 * 
 * Possible values:<br>
 * <i>425 if property is dynamic </i>    <br>
 * <i>405 if property is customer defined   </i><br>
 * <i>400 otherwise </i><br>
 * 
 */
// IGNORE: noaqua
  public Long getAaPropertyVisibility();


  
/**
 * AquaLogic specific property visibility<br>
 * 
 * Possible values:<br>
 * <i>425 if property is dynamic </i>    <br>
 * <i>405 if property is customer defined   </i><br>
 * <i>400 otherwise </i><br>
 * 
 */
// IGNORE: noaqua
  public void setAaPropertyVisibility(Long aaPropertyVisibility);

  
/**
 * The destination for the property (always REQUEST for server-side properties)
 * See DEST_* constants for possible values.
 */
// IGNORE: QName
  public String getDestination();


  
/**
 * The destination for the property (always REQUEST for server-side properties)
 * See DEST_* constants for possible values.
 */
// IGNORE: QName
  public void setDestination(String destination);

  
/**
 * <code>true</code> if the property is built in (always <code>true</code> for server-side properties)
 */
// IGNORE: QName
  public boolean getIsBuiltIn();


  
/**
 * <code>true</code> if the property is built in (always <code>true</code> for server-side properties)
 */
// IGNORE: QName
  public void setIsBuiltIn(boolean isBuiltIn);

  
/**
 * <code>true</code> of the property is visible to non-admins (always<br>
 * 
 * <code>true</code> for server-side properties)
 */
// IGNORE: QName
  public boolean getIsUserVisible();


  
/**
 * <code>true</code> of the property is visible to non-admins (always<br>
 * 
 * <code>true</code> for server-side properties)
 */
// IGNORE: QName
  public void setIsUserVisible(boolean isUserVisible);

  
/**
 * String name of property
 */
// IGNORE: QName
  public String getName();


  
/**
 * String name of property
 */
// IGNORE: QName
  public void setName(String name);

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
                        IPropertyDef source,
                        int clonePersistenceState) throws SerializationException;

}
