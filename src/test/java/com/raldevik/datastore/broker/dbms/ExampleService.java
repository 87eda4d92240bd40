/*
 * Gives a DBMSBroker the service identity it needs, and offers static helpers to build the
 * scheduler, setup-data and balanced-work definitions, open a broker, store a leased work object
 * and read work ids back. open combines definitions(), a DBMSConfig for user sa with an empty
 * password, and a new ExampleService, then calls initialize with the caller's options before
 * returning the broker. storeWork relies on a transaction already being open on that broker.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.lease.impl.LeasedObject;
import com.raldevik.datastore.types.scheduler.SchedulerPersistenceDefinition;
import com.raldevik.datastore.types.setupdata.SetupDataPersistenceDefinition;
import com.raldevik.datastore.types.work.BalancedWorkPersistenceDefinition;
import com.raldevik.datastore.types.work.impl.WorkObject;
import com.raldevik.util.UUID;
import com.raldevik.util.soa.utils.IDeploymentUnitLifecycleListener;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The caller's part of the tests, as in the README's library example: the service that hosts the
 * broker, and a broker on the scheduler, setup-data and balanced-work definitions.
 */
class ExampleService implements RaldeVikServiceInfo
{
	/**
	 * Each new ExampleService starts with this same fixed UUID, and getServiceUUID returns it
	 * until setServiceUUID replaces it.
	 */
	private UUID _uuid = new UUID("uuid:0e0e0e0e-1111-2222-3333-444455556666");

	public String getServiceTypeName() { return "Example"; }
	public String getFriendlyName() { return "Example"; }
	public UUID getServiceUUID() { return _uuid; }
	public void setServiceUUID(UUID uuid) { _uuid = uuid; }
	public String getServiceVersion() { return "1.0"; }
	public boolean isClusterable() { return false; }
	/**
	 * The remaining members describe a single service that is not clusterable and has no
	 * replicate, no named database resource and no lifecycle driver. setResourceSuccess ignores
	 * its argument.
	 */
	public UUID getReplicateUUID() { return null; }
	public String getDBResourceName() { return null; }
	public boolean canShareDatabase() { return false; }
	public IDeploymentUnitLifecycleListener getDeploymentUnitLifecycleDriver() { return null; }
	public void setResourceSuccess(String resourceName) { }

	static SOADefinitions definitions()
	{
		// Each call builds a fresh SOADefinitions, so every broker gets its own set of the three
		// definitions.
		SOADefinitions defs = new SOADefinitions();
		defs.addDefinition(new SchedulerPersistenceDefinition());
		defs.addDefinition(new SetupDataPersistenceDefinition());
		defs.addDefinition(new BalancedWorkPersistenceDefinition());
		return defs;
	}

	static DBMSBroker open(String driver, String url, int options)
	{
		// initialize has to run before the returned broker is used.
		DBMSBroker broker = new DBMSBroker(definitions(), DBMSConfig.newInstance("sa", "", driver, url), new ExampleService());
		broker.initialize(options);
		return broker;
	}

	/** Stores a work object with its lease; needs an open transaction. */
	static WorkObject storeWork(DBMSBroker broker, String id, String type, long count)
	{
		// The lease is stored before the work object that points to it, under the key "lease-"
		// plus the work id, so id "w1" gives the lease key "lease-w1".
		LeasedObject lease = new LeasedObject();
		lease.setPkValue("lease-" + id);
		broker.store(lease);
		WorkObject work = new WorkObject();
		work.setWorkUUID(id);
		work.setType(type);
		work.setWorkCount(count);
		work.setLease(lease);
		broker.store(work);
		return work;
	}

	/** The work ids of a list of work objects, in list order. */
	static List ids(List works)
	{
		List ids = new ArrayList();
		for (Iterator i = works.iterator(); i.hasNext();)
			ids.add(((WorkObject) i.next()).getWorkUUID());
		return ids;
	}
}
