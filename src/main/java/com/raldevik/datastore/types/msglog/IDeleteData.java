package com.raldevik.datastore.types.msglog;

import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * The DeleteData entry on the scheduler
 * 
 */
public interface IDeleteData extends DataClass {

  /**
   * Identifies the deletion scheduler entry type. The UUID is the only field documented as naming
   * the entry, and requestTime is a primitive long that cannot be null.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "DeleteData");

// IGNORE: QName
/**
 * The UUID of deletion scheduler entry
 */
// IGNORE: QName
  public String getUUID();


// IGNORE: QName
/**
 * The UUID of deletion scheduler entry
 */
// IGNORE: QName
  public void setUUID(String uuid);

// IGNORE: QName
  public long getRequestTime();


// IGNORE: QName
  public void setRequestTime(long requestTime);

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
                        IDeleteData source,
                        int clonePersistenceState) throws SerializationException;

}
