/*
 * Signals an optimistic-concurrency failure because the object's row was deleted by another
 * broker, keeping the key unchanged for getOID callers.
 */
package com.raldevik.datastore;

public class DataStoreObjectDeletedException extends DataStoreOCCException
{
  Object mOID;

  /** Creates a new instance of DataStoreObjectDeletedException */
  public DataStoreObjectDeletedException(Object oid, String objectName) {
      super("The object with key '" + oid + "' in table '" + objectName +
            "' has been deleted by another broker");
      mOID = oid;
  }

  public Object getOID() {
      return mOID;
  }
}
