package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Pairs a request with a response. NB: The field order is the most efficient way to store this class.
 */
public interface ILogRecordPair extends DataClass {

  /**
   * The request and the response each have a body string, a log address and a timestamp.
   * includeLogRecordDescriptor sits alongside the optional descriptor.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "LogRecordPair");

// IGNORE: QName
  public boolean getIncludeLogRecordDescriptor();


// IGNORE: QName
  public void setIncludeLogRecordDescriptor(boolean includeLogRecordDescriptor);

  
/**
 * The LogRecordDescriptor associated with this message.
 */
// IGNORE: QName
  public ILogRecordDescriptor getLogRecordDescriptor();


  
/**
 * The LogRecordDescriptor associated with this message.
 */
// IGNORE: QName
  public void setLogRecordDescriptor(ILogRecordDescriptor logRecordDescriptor);

// IGNORE: QName
  public String getRequest();


// IGNORE: QName
  public void setRequest(String request);

// IGNORE: QName
  public String getRequestLogaddr();


// IGNORE: QName
  public void setRequestLogaddr(String requestLogaddr);

  
/**
 * The time the request was sent as reported by the message (in milliseconds 
 *   since January 1, 1970) in UTC. This method returns the zero if the 
 *   time is not known.
 */
  public long getRequestTimestamp();


  
/**
 * The time the request was sent as reported by the message (in milliseconds 
 *   since January 1, 1970) in UTC. This method returns the zero if the 
 *   time is not known.
 */
  public void setRequestTimestamp(long requestTimestamp);

// IGNORE: QName
  public String getResponse();


// IGNORE: QName
  public void setResponse(String response);

// IGNORE: QName
  public String getResponseLogaddr();


// IGNORE: QName
  public void setResponseLogaddr(String responseLogaddr);

  /**
   * This is a primitive long, so an unknown response time cannot be null; only the request
   * timestamp documents 0 as meaning unknown.
   */
  public long getResponseTimestamp();


  public void setResponseTimestamp(long responseTimestamp);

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
                        ILogRecordPair source,
                        int clonePersistenceState) throws SerializationException;

}
