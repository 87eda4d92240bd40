package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Request bean whose only property is a group list.
 */
public interface ITriggerRequest extends DataClass
{
  /**
   * The simple name of this type.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "TriggerRequest");


  /**
   * The interface does not fix the element type of the list or say whether it can be null.
   */
  public TypedList getGroupList();

  /**
   * Set the value of the <code>groupList</code> property.
   */
  public void setGroupList(TypedList groupList);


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
    ITriggerRequest from_bean,
    int clonePersistenceState
    ) throws SerializationException;
}
