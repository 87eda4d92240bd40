package com.raldevik.datastore.types.msglog;

import com.raldevik.datastore.types.msglog.impl.ILogRecordDescriptorInstanceMethods;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Contains metadata describing a Sonic message log record.
 */
public interface ILogRecordDescriptor extends DataClass, ILogRecordDescriptorInstanceMethods {

  /**
   * isOneWay, requestProperties and responseProperties are null unless includePairRecord was used
   * in the fetch or query. They are not stored in the message log, so they exist only in the
   * returned descriptor. A null property value stands for an empty string. matchesFreeTextQuery is
   * always true for records returned by a query, so it tells records apart only in fetch results.
   * The response log address can differ from the request one when a proxy called several backends.
   * recordingTimestamp is a boxed Long and may be null, while timestamp and responseTimestamp are
   * primitive.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "LogRecordDescriptor");

  
/**
 * null unless includePairRecord was used in either the fetch or query<br>
 * 
 * IMPLEMENTATION NOTE: these values are not stored in the message log.
 */
// IGNORE: QName
  public Boolean getIsOneWay();


  
/**
 * null unless includePairRecord was used in either the fetch or query<br>
 * 
 * IMPLEMENTATION NOTE: these values are not stored in the message log.
 */
// IGNORE: QName
  public void setIsOneWay(Boolean isOneWay);

  
/**
 * true of the free text query (if any) matched this record.
 * Note: if this record was returned as a result of a query, this value is always true.
 */
// IGNORE: QName
  public boolean getMatchesFreeTextQuery();


  
/**
 * true of the free text query (if any) matched this record.
 * Note: if this record was returned as a result of a query, this value is always true.
 */
// IGNORE: QName
  public void setMatchesFreeTextQuery(boolean matchesFreeTextQuery);

  
/**
 * The time the record was put to the log (which may be some time after the message arrived).
 */
// IGNORE: QName
  public Long getRecordingTimestamp();


  
/**
 * The time the record was put to the log (which may be some time after the message arrived).
 */
// IGNORE: QName
  public void setRecordingTimestamp(Long recordingTimestamp);

  
/**
 * The log address of the request message to which this record pertains.
 */
// IGNORE: QName
  public String getRequestLogaddr();


  
/**
 * The log address of the request message to which this record pertains.
 */
// IGNORE: QName
  public void setRequestLogaddr(String requestLogaddr);

  
/**
 * null unless includePairRecord was used (in either the fetch or query)<br>
 * 
 * List of standard and user-defined properties associated with the log record<br>
 * 
 * A null value for a property signifies an empty string.
 */
// IGNORE: QName
  public TypedList getRequestProperties();


  
/**
 * null unless includePairRecord was used (in either the fetch or query)<br>
 * 
 * List of standard and user-defined properties associated with the log record<br>
 * 
 * A null value for a property signifies an empty string.
 */
// IGNORE: QName
  public void setRequestProperties(TypedList requestProperties);

  
/**
 * The log address of the response message to which this record pertains.<br>
 * 
 * Note: the response log address may be different from the resquest. If the target
 * was an ESB proxy service, then the caller may have called more than one backend service
 * before returning a response.
 */
// IGNORE: QName
  public String getResponseLogaddr();


  
/**
 * The log address of the response message to which this record pertains.<br>
 * 
 * Note: the response log address may be different from the resquest. If the target
 * was an ESB proxy service, then the caller may have called more than one backend service
 * before returning a response.
 */
// IGNORE: QName
  public void setResponseLogaddr(String responseLogaddr);

  
/**
 * null unless includePairRecord was used (in either the fetch or query)<br>
 * 
 * List of standard and user-defined properties associated with the log record<br>
 * 
 * A null value for a property signifies an empty string.
 */
// IGNORE: QName
  public TypedList getResponseProperties();


  
/**
 * null unless includePairRecord was used (in either the fetch or query)<br>
 * 
 * List of standard and user-defined properties associated with the log record<br>
 * 
 * A null value for a property signifies an empty string.
 */
// IGNORE: QName
  public void setResponseProperties(TypedList responseProperties);

  
/**
 * The time the response was sent.
 */
// IGNORE: QName
  public long getResponseTimestamp();


  
/**
 * The time the response was sent.
 */
// IGNORE: QName
  public void setResponseTimestamp(long responseTimestamp);

  
/**
 * The time the message was sent. (Original name: MSGTIMESTAMP)
 */
// IGNORE: QName
  public long getTimestamp();


  
/**
 * The time the message was sent. (Original name: MSGTIMESTAMP)
 */
// IGNORE: QName
  public void setTimestamp(long timestamp);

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
                        ILogRecordDescriptor source,
                        int clonePersistenceState) throws SerializationException;

}
