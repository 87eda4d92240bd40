package com.raldevik.datastore.poller;

/**
 * Indicates an error in locating an object on the database using the
 * addListener() method.
 *
 */
public class PolledObjectNotFoundException extends Exception {
   /**
    * Checked exception thrown by addListener when the object cannot be read.
    */
   public PolledObjectNotFoundException(String message) {
      super(message);
   }
}
