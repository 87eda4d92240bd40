package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Bean that pairs a definition id with its list of triggers.
 */
public interface ITriggers extends DataClass
{
  /**
   * The simple name of this type.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "Triggers");


  /**
   * The id and the trigger list are set on their own, so either can be null.
   */
  public String getDefinitionId();

  /**
   * Set the value of the <code>definitionId</code> property.
   */
  public void setDefinitionId(String definitionId);

  /**
   * The element type of the list is not fixed by this interface.
   */
  public TypedList getTriggerList();

  /**
   * Set the value of the <code>triggerList</code> property.
   */
  public void setTriggerList(TypedList triggerList);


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
    ITriggers from_bean,
    int clonePersistenceState
    ) throws SerializationException;
}
