package com.raldevik.datastore.lease;

/**
 * Exception thrown when an instance tries to release a lease on an
 * object and it's not the lease holder.
 *
 */

public class LeaseNotHeldException extends Exception {
       
    /**
     * This is a checked exception. The message names the actual owner, which may be null.
     */
    public LeaseNotHeldException(String message) {
        super(message);
    }
}
