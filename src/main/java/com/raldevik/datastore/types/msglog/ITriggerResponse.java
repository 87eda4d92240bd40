package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Response bean that carries a single resolution string.
 */
public interface ITriggerResponse extends DataClass
{
  /**
   * The simple name of this type.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "TriggerResponse");


  /**
   * Null is possible when the response was built without a resolution.
   */
  public String getResolution();

  /**
   * Set the value of the <code>resolution</code> property.
   */
  public void setResolution(String resolution);


  /**
   * Copy properties from the specified java bean.
   * 
   * @param deser The deserializer for the source bean.
   * @param valuesMap The object graph information.
   * @param from_bean The bean to copy from.
   * @param clonePersistenceState The copy mode.
   * @throws SerializationException If serialization fails.
   */
  public void copyFrom(
    Deserializer deser,
    Map valuesMap,
    ITriggerResponse from_bean,
    int clonePersistenceState
    ) throws SerializationException;
}
