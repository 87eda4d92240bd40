package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Response to FetchLogRecords
 */
public interface IFetchLogRecordsResponse extends DataClass {

  /**
   * logrecords is null unless includePairRecord was set, so readers must check for null before
   * iterating instead of expecting an empty list.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "FetchLogRecordsResponse");

  
/**
 * null unless includePairRecord is set
 */
// IGNORE: QName
  public TypedList getLogrecords();


  
/**
 * null unless includePairRecord is set
 */
// IGNORE: QName
  public void setLogrecords(TypedList logrecords);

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
                        IFetchLogRecordsResponse source,
                        int clonePersistenceState) throws SerializationException;

}
