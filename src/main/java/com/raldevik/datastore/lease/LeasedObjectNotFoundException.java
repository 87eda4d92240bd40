package com.raldevik.datastore.lease;

/**
 * Exception thrown when an acquire/release/extend lease operation is tried on a leased object
 * whose lease cannot be found.
 *
 */

public class LeasedObjectNotFoundException extends Exception {

    /**
     * This is a checked exception. With the broker, the message names the lease key that had no
     * stored row.
     */
    public LeasedObjectNotFoundException(String message) {
        super(message);
    }
}
