package com.raldevik.datastore.poller;

/**
 * Listener used to wait for database changes on an object
 *
 */
public interface DatabaseChangeListener {
   /**
    * Called when the version number of the object changes.
    *
    * This method does not get called until the data is committed to the 
    * database, when the transaction that is creating or updating  
    * the object commits.
    */
   public void versionNumberChanged();

}
