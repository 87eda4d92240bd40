package com.raldevik.datastore.types.work.impl;

import com.raldevik.datastore.lease.Lease;
import com.raldevik.datastore.lease.LeaseHelperInterface;
import com.raldevik.datastore.lease.LeaseNotHeldException;
import com.raldevik.datastore.lease.LeasedObjectNotFoundException;
import com.raldevik.util.UUID;

import java.util.Map;

public class WorkObject extends WorkObject_Base
implements Lease
{
    // Most of the code for this class, Lease interface excepted, is in WorkObject_Base.

    public WorkObject(Map valuesMap) {
    super(valuesMap);
    }
    public WorkObject() {
      // The no-arg form starts with an empty work UUID and an empty type.
      this("","");
    }
    public WorkObject(String uuid, String type) {
      setWorkUUID(uuid);
      setType(type);
    }

    /**
     *	Returns this WorkObject's {@link #getWorkUUID work UUID} attribute.
     */
    public String getDbPK() { return getWorkUUID(); }
    /**
     * equals relies on this returning the work UUID.
     */
    public String toString() { return getDbPK(); }
	
    /**
     *	Two WorkObjects are equal when they have the same work UUID.
     */
	public boolean equals(Object compared) {
		// Only WorkObject instances, subclasses included, can be equal. The other object's UUID is
		// read through toString, which returns its work UUID.
		if (compared instanceof WorkObject) {
			String uuid = getWorkUUID();
			if (uuid == null) {
				// A null work UUID is equal only to another WorkObject whose toString is null.
				return compared.toString() == null;
			}
			return uuid.equals(compared.toString());
		}
		else {
			return false;
		}
	}
	/**
	 * This agrees with equals: objects with the same work UUID hash alike, and a null UUID hashes
	 * to 0.
	 */
	public int hashCode() {
		String uuid = getWorkUUID();
		if (uuid != null) {
			return uuid.hashCode();
		}
		else {
			return 0;
		}
	}

    // Lease interface

    // Forward each of these methods to the corresponding {@link LeaseHelperInterface LeaseHelperInterface}
    // method.
    public void initializeLease(LeaseHelperInterface lhi, String leaseName, boolean useTransaction) {
	// Each Lease method passes this object itself to the helper as the leased object.
	lhi.initializeLease(this,leaseName,useTransaction);
    }
    public boolean acquireLease(LeaseHelperInterface lhi, String leaseName, UUID leaseOwnerUUID, long timeoutInSeconds) throws LeasedObjectNotFoundException {
	return lhi.acquireLease(this,leaseName,leaseOwnerUUID,timeoutInSeconds);
    }
    public void releaseLease(LeaseHelperInterface lhi, String leaseName, UUID leaseOwnerUUID, boolean useTransaction) throws LeaseNotHeldException, LeasedObjectNotFoundException {
	lhi.releaseLease(this,leaseName,leaseOwnerUUID,useTransaction);
    }
    public boolean extendLease(LeaseHelperInterface lhi, String leaseName, UUID leaseOwnerUUID, long extensionInSeconds) throws LeasedObjectNotFoundException {
	return lhi.extendLease(this,leaseName,leaseOwnerUUID,extensionInSeconds);
    }
}
