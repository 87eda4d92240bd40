/*
 * Declares the lease operations LeaseHelper implements; a lease must be initialized with
 * initializeLease before acquireLease, which otherwise throws IllegalArgumentException.
 */
package com.raldevik.datastore.lease;

import com.raldevik.util.UUID;

/*
 * The public lease operations of LeaseHelper.
 */
public interface LeaseHelperInterface {

    /**
     * In LeaseHelper, false means another owner still holds an unexpired lease.
     */
    public boolean acquireLease(LeaseFields fields, String name, UUID instanceUUID, long timeoutInSeconds)
            throws LeasedObjectNotFoundException;

    public void releaseLease(LeaseFields fields, String name, UUID instanceUUID, boolean useTransaction)
            throws LeaseNotHeldException, LeasedObjectNotFoundException;

    public boolean extendLease(LeaseFields fields, String name, UUID instanceUUID, long extensionInSeconds)
            throws LeasedObjectNotFoundException;

    public void initializeLease(LeaseFields fields, String name, boolean useTransaction);
}
