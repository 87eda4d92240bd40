package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * This class describes a cursor.  An instance of this class is returned with
 *  IMessageLog#openCursor() and IMessageLog#fetch()
 * 
 */
public interface ICursorMetadata extends DataClass {

  /**
   * The local name is CursorMetadata, without the interface's leading I. numrows counts only the
   * rows of the last fetch, not a running total. expireTime, numrows, queryType and resultId are
   * primitive longs and can never be null.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "CursorMetadata");

// IGNORE: QName
  public long getQueryType();

// IGNORE: noinst
  public void setQueryType(long queryType);

  
/**
 * The name of the cursor
 */
// IGNORE: QName
  public String getCursorName();


  
/**
 * The name of the cursor
 */
// IGNORE: QName
  public void setCursorName(String cursorName);

  
/**
 * The time the cursor expires
 */
// IGNORE: QName
  public long getExpireTime();


  
/**
 * The time the cursor expires
 */
// IGNORE: QName
  public void setExpireTime(long expireTime);

  
/**
 * The free text query response explanation
 */
// IGNORE: QName
  public String getFreeTextExplain();

// IGNORE: noinst
  public void setFreeTextExplain(String freeTextExplain);

  
/**
 * The free text query status
 */
// IGNORE: QName
  public String getFreeTextStatus();


  
/**
 * The free text query status
 */
// IGNORE: QName
  public void setFreeTextStatus(String freeTextStatus);

  
/**
 * The key which uniquely identifies the query results
 */
// IGNORE: QName
  public String getLogkey();


  
/**
 * The key which uniquely identifies the query results
 */
// IGNORE: QName
  public void setLogkey(String logkey);

  
/**
 * The number of rows returned by the last fetch
 */
// IGNORE: QName
  public long getNumrows();


  
/**
 * The number of rows returned by the last fetch
 */
// IGNORE: QName
  public void setNumrows(long numrows);

  
/**
 * The internal Result ID of this cursor
 */
// IGNORE: QName
  public long getResultId();

// IGNORE: OBSOLETE
  public void setResultId(long resultId);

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
                        ICursorMetadata source,
                        int clonePersistenceState) throws SerializationException;

}
