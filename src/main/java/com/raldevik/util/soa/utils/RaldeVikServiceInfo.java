package com.raldevik.util.soa.utils;

import com.raldevik.util.UUID;

/**
 * Describes the service that hosts a persistence broker: who it is, which version it runs,
 * and whether it may share its database. The broker records it in the database's service usage
 * and checks ownership with it.
 */
public interface RaldeVikServiceInfo
{
	/** @return the kind of service, e.g. "DatastoreUtil" */
	public String getServiceTypeName();

	/** @return the name of this service instance shown to people */
	public String getFriendlyName();

	/** @return the id of this service instance */
	public UUID getServiceUUID();

	public void setServiceUUID(UUID uuid);

	/** @return the version of the service's software */
	public String getServiceVersion();

	/** @return whether more than one instance of the service may run as a cluster */
	public boolean isClusterable();

	/** @return the id of the service this one replicates, or null */
	public UUID getReplicateUUID();

	/** @return the name of the database resource the service uses, or null */
	public String getDBResourceName();

	/** @return whether other services may use the same database */
	public boolean canShareDatabase();

	/** @return the driver of deployment unit events, or null when there is none */
	public IDeploymentUnitLifecycleListener getDeploymentUnitLifecycleDriver();

	/** Tells the service that the named resource was set up. */
	public void setResourceSuccess(String resourceName);
}
