/*
 * Signals an optimistic-concurrency failure when an update was based on an older version than the
 * one stored, recording the key as text and both version numbers.
 */
package com.raldevik.datastore;

public class DataStoreObjectOutOfDate extends DataStoreOCCException
{
  private String mKey;
  private long   mHaveVersion;
  private long   mDBVersion;
  
  /** Creates a new instance of DataStoreObjectOutOfDate */
  public DataStoreObjectOutOfDate(Object key,
                                  String tableName,
                                  long have_version,
                                  long dbms_version) {
      super("could not update object " + key + " in table " + tableName +
	    ": modification based on " + have_version +
	    ", but database contains " + dbms_version);
      // Stored as text, so getKey returns the key's string form rather than the object; a null key
      // fails here.
      mKey = key.toString();
      mHaveVersion = have_version;
      mDBVersion   = dbms_version;
  }

  public String getKey() {
      return mKey;
  }
    
  /** return the version stored in the database. */
  public long getDBVersion() {
      return mDBVersion;
  }

  public long getHaveVersion() {
      return mHaveVersion;
  }
}
