package com.raldevik.datastore.lease;

import com.raldevik.datastore.types.lease.ILeasedObject;

/**
 * What PersistentQueue hands out. BalancedWorkList casts these to WorkObject or InstanceObject.
 */
public interface LeaseFields
{
	public abstract ILeasedObject getLease();

	public void setLease(ILeasedObject lease);

	/**
	 * will return the item's unique db primary key
	 */
	public abstract String getDbPK();
}
