package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Fetches the records with the specified index value. (This may be UUID or row/block address.)
 */
public interface IFetchLogRecords extends DataClass {

  /**
   * logkey may hold either a UUID or a row or block address, so it is kept as a String and not
   * parsed here. pairs holds PairRecords in a TypedList.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecords");

  
/**
 * The index value used for the fetch.
 */
// IGNORE: QName
  public String getLogkey();


  
/**
 * The index value used for the fetch.
 */
// IGNORE: QName
  public void setLogkey(String logkey);

  
/**
 * a list of PairRecords
 */
// IGNORE: QName
  public TypedList getPairs();


  
/**
 * a list of PairRecords
 */
// IGNORE: QName
  public void setPairs(TypedList pairs);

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
                        IFetchLogRecords source,
                        int clonePersistenceState) throws SerializationException;

}
