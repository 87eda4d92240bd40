package com.raldevik.datastore.types.msglog;

import com.raldevik.datastore.types.query.IQuery;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Data-centric web service representation of a LogQuery (<code>IMessageLog$ILogQuery</code>). 
 *  Used as a parameter to IMessageLog#createQueryTracker(LogQuery)
 * 
 */
public interface ILogQuery extends DataClass {

  /**
   * The units differ: cursorLifetime is in seconds and maximumExecutionTime in milliseconds, so
   * 300 means five minutes in the first and 0.3 seconds in the second. cursorLifetime,
   * freeTextQueryCaseSensitive and isExchangeQuery are boxed and may be null, while rowLimit and
   * maximumExecutionTime are primitive ints and cannot be. isExchangeQuery must be true to get
   * exchange audit pairs, including when all pairs are wanted. rowLimit bounds the descriptors
   * returned per fetch, not the total.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "LogQuery");

  
/**
 * The LogDBQuery to execute
 */
// IGNORE: QName
  public IQuery getQuery();


  
/**
 * The LogDBQuery to execute
 */
// IGNORE: QName
  public void setQuery(IQuery query);

  
/**
 * The interval (in seconds) after which this cursor should expire
 */
// IGNORE: QName
  public Long getCursorLifetime();


  
/**
 * The interval (in seconds) after which this cursor should expire
 */
// IGNORE: QName
  public void setCursorLifetime(Long cursorLifetime);

  
/**
 * An optional free text query string to use in conjunction with the main query.
 */
// IGNORE: QName
  public String getFreeTextQuery();


  
/**
 * An optional free text query string to use in conjunction with the main query.
 */
// IGNORE: QName
  public void setFreeTextQuery(String freeTextQuery);

  
/**
 * If true, a case-sensitive free text query will be performed. Otherwise, a
  * case-insensitive free text query will be performed.
 */
// IGNORE: QName
  public Boolean getFreeTextQueryCaseSensitive();


  
/**
 * If true, a case-sensitive free text query will be performed. Otherwise, a
  * case-insensitive free text query will be performed.
 */
// IGNORE: QName
  public void setFreeTextQueryCaseSensitive(Boolean freeTextQueryCaseSensitive);

  
/**
 * If <code>true</code>, only message logs which match the caller and target endpoints and operations will execute this query. AquaLogic Service 
  * Bus uses this type of query internally for canonical logs.
 */
// IGNORE: QName
  public boolean getIsEndpointAndOperationBasedQuery();


  
/**
 * If <code>true</code>, only message logs which match the caller and target endpoints and operations will execute this query. AquaLogic Service 
  * Bus uses this type of query internally for canonical logs.
 */
// IGNORE: QName
  public void setIsEndpointAndOperationBasedQuery(boolean isEndpointAndOperationBasedQuery);

  
/**
 * Must be set to true in order to retrieve message pairs that are exchange related audit messages. In other words, if all message Pairs are requested via this query, irrespective of the fact that the pair refers to a message exchange or a simple message, it must be set to true.
 */
// IGNORE: QName
  public Boolean getIsExchangeQuery();


  
/**
 * Must be set to true in order to retrieve message pairs that are exchange related audit messages. In other words, if all message Pairs are requested via this query, irrespective of the fact that the pair refers to a message exchange or a simple message, it must be set to true.
 */
// IGNORE: QName
  public void setIsExchangeQuery(Boolean isExchangeQuery);

  
/**
 * <p>Specifies the maximum amount of time (in milliseconds) that the query can consider rows for.</p>
 *   
 */
// IGNORE: QName
  public int getMaximumExecutionTime();


// IGNORE: QName
  public void setMaximumExecutionTime(int maximumExecutionTime);

  
/**
 * The maximum number of LogRecordDescriptors the query should return per fetch request
 */
// IGNORE: QName
  public int getRowLimit();


// IGNORE: QName
  public void setRowLimit(int rowLimit);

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
                        ILogQuery source,
                        int clonePersistenceState) throws SerializationException;

}
