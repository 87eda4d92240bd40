package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Fetch fingerprint records using the target endpoint and optionally time range.
 */
public interface IFetchFingerPrintRecords extends DataClass {

  /**
   * Callers must check queryKey for "#ERROR" before treating the result as records. startTime and
   * endTime are primitive longs, so a missing time range cannot be expressed as null. isInbound
   * switches the match to exchanges whose caller endpoint equals dest.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "FetchFingerPrintRecords");

  
/**
 * The destination of the appsvc record.
 */
// IGNORE: QName
  public String getDest();


  
/**
 * The destination of the appsvc record.
 */
// IGNORE: QName
  public void setDest(String dest);

  
/**
 * The end time for the query
 */
// IGNORE: QName
  public long getEndTime();


  
/**
 * The end time for the query
 */
// IGNORE: QName
  public void setEndTime(long endTime);

  
/**
 * <code>true</code> if the query is to for opposite exchanges (these are exchanges with the caller endpoint
 * equal to the destination of the incoming query)
 */
// IGNORE: QName
  public boolean getIsInbound();


  
/**
 * <code>true</code> if the query is to for opposite exchanges (these are exchanges with the caller endpoint
 * equal to the destination of the incoming query)
 */
// IGNORE: QName
  public void setIsInbound(boolean isInbound);

  
/**
 * The key for result. "#ERROR" for errors
 */
// IGNORE: QName
  public String getQueryKey();


  
/**
 * The key for result. "#ERROR" for errors
 */
// IGNORE: QName
  public void setQueryKey(String queryKey);

  
/**
 * The start time for the query
 */
// IGNORE: QName
  public long getStartTime();


  
/**
 * The start time for the query
 */
// IGNORE: QName
  public void setStartTime(long startTime);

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
                        IFetchFingerPrintRecords source,
                        int clonePersistenceState) throws SerializationException;

}
