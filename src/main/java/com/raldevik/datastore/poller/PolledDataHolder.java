package com.raldevik.datastore.poller;

import com.raldevik.datastore.data.DataHolder;

/**
 * Interface that allows a DataHolder to be polled by
 * the <code>DatabasePollerManager</code>.
 * 
 *
 */
public interface PolledDataHolder extends DataHolder {
   /**
    * Get the value of the dbVersion attribute
    */
   public int getDbVersion();
}
