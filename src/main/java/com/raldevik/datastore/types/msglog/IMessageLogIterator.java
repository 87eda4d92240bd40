package com.raldevik.datastore.types.msglog;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * An iterator used to traverse interaction ids from the ESB message log.
 * 
 */
public interface IMessageLogIterator extends DataClass
{
  
  /**
   * messageQueryTrackerState is an opaque string from the query tracker and should be passed back
   * as received. epId is carried as a String even though it is parsed into a long, so this type
   * does not check that it is a number.
   */
  public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/msglog", "MessageLogIterator");

  
/**
 * The last state obtained from execution of the query, if any
 * See QueryTracker.getState() and QueryTracker.setState(String).
 */
// IGNORE: QName
  public String getMessageQueryTrackerState();


// IGNORE: QName
  public void setMessageQueryTrackerState(String messageQueryTrackerState);

/////////////////////////////////////////////////////////////////////////////
// Do not remove the following methods
  
/**
 * get the remaining fields always as strings and parse them
 * locally into longs.
 */
// IGNORE: obsolete
  public String getEpId();


/**
 * get the remaining fields always as strings and parse them
 * locally into longs.
 */
// IGNORE: obsolete
  public void setEpId(String epId);

// IGNORE: obsolete
  public TypedList getOpList();


// IGNORE: obsolete
  public void setOpList(TypedList opList);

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
                        IMessageLogIterator source,
                        int clonePersistenceState) throws SerializationException;

}
