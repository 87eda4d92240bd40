package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Contains metadata describing a set of Sonic message log pairs, each of which contains information about
 * the request and response messages.
 */
public interface ILogRecordDescriptors extends DataClass  {

  /**
   * logKey is opaque: pass it back unchanged to fetchLogRecordDescriptors to fetch from this set
   * later. loginfo holds LogRecordDescriptor entries in a TypedList.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptors");

  
/**
 * An opaque handle which can be passed to IMessageLog#fetchLogRecordDescriptors() later.
 */
// IGNORE: QName
  public String getLogKey();


  
/**
 * An opaque handle which can be passed to IMessageLog#fetchLogRecordDescriptors() later.
 */
// IGNORE: QName
  public void setLogKey(String logKey);

  
/**
 * A list of LogRecordDescriptor
 */
// IGNORE: QName
  public TypedList getLoginfo();


  
/**
 * A list of LogRecordDescriptor
 */
// IGNORE: QName
  public void setLoginfo(TypedList loginfo);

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
                        ILogRecordDescriptors source,
                        int clonePersistenceState) throws SerializationException;

}
