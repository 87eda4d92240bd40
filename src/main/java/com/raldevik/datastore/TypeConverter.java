package com.raldevik.datastore;

import java.util.Date;

/**
 * Interface of type converters for the data store.
 * <p>
 * Type-converters translate data between the representation
 * in JDBC for a database driver and the java types of the schema.
 *
 */
public interface TypeConverter
{

  /**
   * Default date format used for date type conversion
   */

  public final static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


  /**
   * Convert a value from one type to another.
   *
   * @param from source java type
   * @param to   target java type
   * @param value value from source java type
   *
   * @return the converted value.
   */
  Object convert(Class from, Class to, Object value);

  /**
   * Convert a parameter value for PreparedQuery.autoSetObject method.
   *
   * NOTE: This method is called whenever a parameter value must
   * be set. If an object must be converted totally into one of
   * the types supported by <code>PreparedQuery.autoSetObject</code>, then
   * this method is applied and its result type should be one of
   * the supported Java types.
   * In contrast, if an object is of a type other those supported
   * that can be converted directly to an SQL object, then this
   * method need not convert it.
   *
   * @param javatype the source type of the object
   * @param jdbctype the target type of the object
   * @param value    the object itself
   *
   * @return converted type or unmodified type.
   */
  Object convertParameterValue(Class javatype, Class jdbctype, Object value);


  /**
   * Convert a date to a standard DataStore formatted string.
   *
   * @param date The date value to be converted to string format.
   *
   * @return string The date value in DataStore string format.
   */
   public String convertToString(Date  date);


  /**
   * Convert a  DataStore formatted string to a date.
   *
   * @param string The date vale in DataStore string format to be converted to date.
   *
   * @return date The date value.
   *
   */
   public Date convertToDate(String string);

}
