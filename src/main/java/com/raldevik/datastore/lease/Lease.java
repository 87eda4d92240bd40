/*
 * Declares the operations of a named lease on an object, held by an owner UUID and carried out
 * through a LeaseHelperInterface.
 */
package com.raldevik.datastore.lease;

import com.raldevik.util.UUID;

public interface Lease
{
	public abstract void initializeLease(LeaseHelperInterface lh, String leaseName, boolean useTransaction);

	public abstract boolean acquireLease(LeaseHelperInterface lh, String leaseName, UUID ownerId, long durationInSecs)
		throws LeasedObjectNotFoundException;

	public abstract void releaseLease(LeaseHelperInterface lh, String leaseName, UUID ownerId, boolean useTransaction)
		throws LeaseNotHeldException, LeasedObjectNotFoundException;

	/**
	 * BalancedWorkList calls this with its renewal frequency as the duration and repeats it every
	 * quarter of that time, so 60 s leases are renewed every 15 s.
	 */
	public abstract boolean extendLease(LeaseHelperInterface lh, String leaseName, UUID ownerId, long newDurationInSecs)
		throws LeasedObjectNotFoundException;
}
