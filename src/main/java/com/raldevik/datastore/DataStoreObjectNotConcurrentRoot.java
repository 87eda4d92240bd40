package com.raldevik.datastore;

import com.raldevik.datastore.data.DataHolderClass;

import java.util.ArrayList;

public class DataStoreObjectNotConcurrentRoot extends DataStoreOCCException
{
  private String [] mObjNames;

  /** Creates a new instance of DataStoreObjectNotConcurrentRoot for an
   * update operation under concurrent access
   */
  public DataStoreObjectNotConcurrentRoot(String ObjectName) {
      super("Broker cannot perform update as object " + ObjectName +
            " is not declared as a concurrent access root");
      mObjNames = new String[] { ObjectName };
  }

  public DataStoreObjectNotConcurrentRoot(DataHolderClass dhc) {
      // dhc must be non-null; its name becomes the only entry of getObjNames.
      this(dhc.getName());
  }

  /** Creates a new instance of DataStoreObjectNotConcurrentRoot for an
   * update operation under concurrent access.
   */
  public DataStoreObjectNotConcurrentRoot(ArrayList nonConcurrentNames) {
      super("Broker cannot perform update as objects " + nonConcurrentNames +
            " are not declared as a concurrent access roots ... no updates completed");
      // Every element must be a String, or toArray throws ArrayStoreException. The array keeps the
      // list order.
      mObjNames = new String[nonConcurrentNames.size()];
      mObjNames = (String [])nonConcurrentNames.toArray(mObjNames);
  }

  public String [] getObjNames() {
      return mObjNames;
  }
}
