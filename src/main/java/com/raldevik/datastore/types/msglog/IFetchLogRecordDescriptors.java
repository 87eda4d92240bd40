package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Fetch request included in FetchLogRecordResponse request
 */
public interface IFetchLogRecordDescriptors extends DataClass {

  /**
   * start and count select a page of the cursor's results. For example, start 100 with count 50
   * asks for at most 50 rows beginning at offset 100. messageContentQuery should be the expression
   * the cursor was opened with, because it only explains why a message matched.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordDescriptors");

  
/**
 * The maximum number of items to return
 */
// IGNORE: QName
  public long getCount();


  
/**
 * The maximum number of items to return
 */
// IGNORE: QName
  public void setCount(long count);

  
/**
 * the cursor identifying a previously executed query for which records are being fetched.
 */
// IGNORE: QName
  public ICursorMetadata getCursor();


  
/**
 * the cursor identifying a previously executed query for which records are being fetched.
 */
// IGNORE: QName
  public void setCursor(ICursorMetadata cursor);

  
/**
 * An optional regular expression that was used when the cursor was opened.   It is used to display the
  * reason a message matched the query.
 */
// IGNORE: QName
  public String getMessageContentQuery();


  
/**
 * An optional regular expression that was used when the cursor was opened.   It is used to display the
  * reason a message matched the query.
 */
// IGNORE: QName
  public void setMessageContentQuery(String messageContentQuery);

  
/**
 * The offset of the first row to return
 */
// IGNORE: QName
  public long getStart();


  
/**
 * The offset of the first row to return
 */
// IGNORE: QName
  public void setStart(long start);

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
                        IFetchLogRecordDescriptors source,
                        int clonePersistenceState) throws SerializationException;

}
