package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Holds a string, in compliance with the WS-I BP.
 */
public interface IMsglogStringHolder extends DataClass {

  /**
   * Wraps a single string in an element of its own so it can be passed where a complex type is
   * needed; theString is its only content.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "MsglogStringHolder");

  
/**
 * The string held.
 */
// IGNORE: QName
  public String getTheString();


  
/**
 * The string held.
 */
// IGNORE: QName
  public void setTheString(String theString);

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
                        IMsglogStringHolder source,
                        int clonePersistenceState) throws SerializationException;

}
