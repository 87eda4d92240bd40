/*
 * A persistent instance record identified by its instance UUID. Field storage, change tracking and
 * serialization come from InstanceObject_Base, and the lease operations are handed to a
 * caller-supplied LeaseHelperInterface with this object as the leased target.
 */
package com.raldevik.datastore.types.work.impl;

import com.raldevik.datastore.lease.Lease;
import com.raldevik.datastore.lease.LeaseHelperInterface;
import com.raldevik.datastore.lease.LeaseNotHeldException;
import com.raldevik.datastore.lease.LeasedObjectNotFoundException;
import com.raldevik.util.UUID;

import java.util.Map;

public class InstanceObject extends InstanceObject_Base
implements Lease
{
    // Most of the code for this class, Lease interface excepted, is in InstanceObject_Base.

    public InstanceObject(Map valuesMap) {
      // Sets no UUID; the base constructor applies only the defaults.
      super(valuesMap);
    }
    public InstanceObject() {
      // Chains to the String constructor, giving an empty-string UUID after the base defaults.
      this("");
    }
    public InstanceObject(String uuid) {
      // The implicit super() has already set dbTypeId and dbVersion to 0.
      setInstanceUUID(uuid);
    }

    /**
     *	Returns this InstanceObject's {@link #getInstanceUUID instance UUID} attribute.
     */
    public String getDbPK() { return getInstanceUUID(); }
    public String toString() { return getInstanceUUID(); }

    // Lease interface

    // Forward each of these methods to the corresponding {@link LeaseHelperInterface LeaseHelperInterface}
    // method.
    public void initializeLease(LeaseHelperInterface lhi, String leaseName, boolean useTransaction) {
		// Results and exceptions come straight from the helper.
		lhi.initializeLease(this,leaseName,useTransaction);
    }
    public boolean acquireLease(LeaseHelperInterface lhi, String leaseName, UUID leaseOwnerUUID, long timeoutInSeconds)
		throws LeasedObjectNotFoundException 
	{
		return lhi.acquireLease(this,leaseName,leaseOwnerUUID,timeoutInSeconds);
    }
    public void releaseLease(LeaseHelperInterface lhi, String leaseName, UUID leaseOwnerUUID, boolean useTransaction)
		throws LeaseNotHeldException, LeasedObjectNotFoundException 
	{
		lhi.releaseLease(this,leaseName,leaseOwnerUUID,useTransaction);
    }
    public boolean extendLease(LeaseHelperInterface lhi, String leaseName, UUID leaseOwnerUUID, long extensionInSeconds)
		throws LeasedObjectNotFoundException 
	{
		return lhi.extendLease(this,leaseName,leaseOwnerUUID,extensionInSeconds);
    }
}
