package com.raldevik.util.soa.utils;

/**
 * Is told when the deployment unit it was added to pauses, resumes or goes away.
 */
public interface DeploymentUnitLifecycleListener
{
	public void pause();

	public void resume();

	public void destroy();
}
