package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * The results of a fingerprint match attempt
 */
public interface IFingerprintResult extends DataClass {

  /**
   * matches holds FingerPrintDef values in a TypedList, one entry per value.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "FingerprintResult");

  
/**
 * A list of FingerPrintDef values.
 */
// IGNORE: QName
  public TypedList getMatches();


  
/**
 * A list of FingerPrintDef values.
 */
// IGNORE: QName
  public void setMatches(TypedList matches);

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
                        IFingerprintResult source,
                        int clonePersistenceState) throws SerializationException;

}
