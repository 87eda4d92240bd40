package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Bean contract for one trigger entry. The count and period properties are boxed, so callers must
 * allow null as well as zero.
 */
public interface ITriggerItem extends DataClass
{
  /**
   * The simple name of this type.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "TriggerItem");


  /**
   * May be null when the property was never set.
   */
  public String getConditionName();

  /**
   * Set the value of the <code>conditionName</code> property.
   */
  public void setConditionName(String conditionName);

  /**
   * Boxed Integer, so null (unset) is distinct from zero; unboxing a null value throws
   * NullPointerException.
   */
  public Integer getCount();

  /**
   * Set the value of the <code>count</code> property.
   */
  public void setCount(Integer count);

  /**
   * Nested bean; a copy or read can see null here.
   */
  public ILogRecordDescriptor getLogRecordDescriptor();

  /**
   * Set the value of the <code>logRecordDescriptor</code> property.
   */
  public void setLogRecordDescriptor(ILogRecordDescriptor logRecordDescriptor);

  /**
   * Boxed Long, so null means unset and must be checked before unboxing.
   */
  public Long getPeriod();

  /**
   * Set the value of the <code>period</code> property.
   */
  public void setPeriod(Long period);

  public String getRequestMessage();

  /**
   * Set the value of the <code>requestMessage</code> property.
   */
  public void setRequestMessage(String requestMessage);

  public String getResponseMessage();

  /**
   * Set the value of the <code>responseMessage</code> property.
   */
  public void setResponseMessage(String responseMessage);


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
    ITriggerItem from_bean,
    int clonePersistenceState
    ) throws SerializationException;
}
