package com.raldevik.util.soa.utils;

/**
 * Sends the events of a deployment unit to the listeners added to it.
 */
public interface IDeploymentUnitLifecycleListener
{
	public void addDeploymentUnitLifecycleListener(DeploymentUnitLifecycleListener listener);
}
