/*
 * Static factory that creates scheduled tasks through a supplied InstanceCreator, keyed by the
 * IClusteredTask interface.
 */
package com.raldevik.datastore.types.scheduler;

import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.InstanceCreator;

import java.util.Map;

/**
 * Creators for the types of the scheduler namespace.
 */
public final class SchedulerCreator
{
	/**
	 * Only static methods are offered, so no instances are needed.
	 */
	private SchedulerCreator()
	{
		// can't be instantiated outside ...
	}

	public static IClusteredTask
		newClusteredTask(InstanceCreator creator) throws DeserializationException
	{
		// The creator picks the concrete class; the result is cast to IClusteredTask.
		return (IClusteredTask)creator.newInstance(IClusteredTask.class);
	}

	public static IClusteredTask
		newClusteredTask(InstanceCreator creator, Map valuesMap) throws DeserializationException
	{
		// Same as above, with initial values passed to the creator.
		return (IClusteredTask)creator.newInstance(IClusteredTask.class, valuesMap);
	}

}
