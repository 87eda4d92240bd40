/*
 * Exercises leases, persistent queues and balanced work lists against a broker on a named
 * in-memory HSQLDB. openBroker opens the broker for each test and close shuts it afterwards. Most
 * lease calls ask for 1 second, so the tests sleep 1.1 seconds to let a lease lapse before another
 * owner takes it. The queue tests lease WorkObject items to two consumers with different UUIDs.
 * The balanced-work test runs two lists on one broker and polls until the items are split and
 * handed over.
 */
package com.raldevik.datastore.lease;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.OrderByAsc;
import com.raldevik.datastore.types.scheduler.SchedulerPersistenceDefinition;
import com.raldevik.datastore.types.scheduler.impl.ClusteredTask;
import com.raldevik.datastore.types.setupdata.SetupDataPersistenceDefinition;
import com.raldevik.datastore.types.work.BalancedWorkPersistenceDefinition;
import com.raldevik.datastore.types.work.impl.InstanceObject;
import com.raldevik.datastore.types.work.impl.WorkObject;
import com.raldevik.util.UUID;
import com.raldevik.util.soa.utils.IDeploymentUnitLifecycleListener;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;

/**
 * Leases, persistent queues and balanced work lists over a broker on an in-memory HSQLDB, as the
 * README's example joins them.
 */
public class LeaseTest
{
	/**
	 * Set by each test and closed after it. It stays null if a test fails before opening a broker.
	 */
	private DBMSBroker broker;

	/**
	 * The caller's service, handed to the broker.
	 */
	public static class CallerService implements RaldeVikServiceInfo
	{
		/**
		 * Every broker these tests open reports this same fixed service UUID.
		 */
		private UUID _uuid = new UUID("uuid:00002222-2222-0000-2222-000022220000");
		public String getServiceTypeName() { return "LeaseTest"; }
		public String getFriendlyName() { return "LeaseTest"; }
		public UUID getServiceUUID() { return _uuid; }
		public void setServiceUUID(UUID uuid) { _uuid = uuid; }
		public String getServiceVersion() { return "1"; }
		public boolean isClusterable() { return false; }
		public UUID getReplicateUUID() { return null; }
		public String getDBResourceName() { return null; }
		public boolean canShareDatabase() { return false; }
		public IDeploymentUnitLifecycleListener getDeploymentUnitLifecycleDriver() { return null; }
		public void setResourceSuccess(String resourceName) { }
	}

	/**
	 * Opens a broker on the in-memory HSQLDB named db with the scheduler, setup-data and
	 * balanced-work definitions.
	 */
	public static DBMSBroker openBroker(String db, int options)
	{
		SOADefinitions defs = new SOADefinitions();
		defs.addDefinition(new SchedulerPersistenceDefinition());
		defs.addDefinition(new SetupDataPersistenceDefinition());
		defs.addDefinition(new BalancedWorkPersistenceDefinition());
		// Each db name gives a separate in-memory database, so tests that use different names do
		// not see each other's rows.
		DBMSConfig config = DBMSConfig.newInstance("sa", "", "org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:" + db);
		DBMSBroker b = new DBMSBroker(defs, config, new CallerService());
		b.initialize(options);
		return b;
	}

	@AfterEach
	public void close()
	{
		if (broker != null)
		{
			broker.close();
		}
	}

	@Test
	public void leaseOnAClusteredTaskPassesToASecondOwnerOnlyWhenItTimesOut() throws Exception
	{
		broker = openBroker("leases", 0);
		ClusteredTask task = new ClusteredTask();
		task.setId("nightly");
		broker.begin();
		// The task row is committed before any lease is set up on it.
		broker.store(task);
		broker.commit();
		LeaseHelper leases = LeaseHelper.createLeaseHelper(broker);
		task.initializeLease(leases, "ClusteredTask", true);
		UUID a = new UUID();
		UUID b = new UUID();

		// Each acquire asks for a 1-second lease. b is refused while a's lease is live, and
		// succeeds after the 1.1-second sleep.
		assertTrue(task.acquireLease(leases, "ClusteredTask", a, 1));
		assertEquals(a.toString(), task.getLease().getOwnerUUID());
		assertFalse(task.acquireLease(leases, "ClusteredTask", b, 1));
		Thread.sleep(1100);
		assertTrue(task.acquireLease(leases, "ClusteredTask", b, 1));
		long expiry = task.getLease().getLeaseExpiry();
		assertTrue(task.extendLease(leases, "ClusteredTask", b, 30));
		// Extending by 30 seconds from a fresh 1-second lease has to move the expiry forward by at
		// least 28000 ms, which leaves slack for timing.
		assertTrue(task.getLease().getLeaseExpiry() >= expiry + 28000);
		// All the acquires and the extension reuse one lease under ClusteredTask.
		assertEquals(1, leases.countLeases("ClusteredTask"));
		task.releaseLease(leases, "ClusteredTask", b, true);
		// Once b releases, a acquires at once without waiting for a timeout.
		assertTrue(task.acquireLease(leases, "ClusteredTask", a, 1));
	}

	@Test
	public void queueLeasesTheFirstFreeItemToEachConsumer() throws Exception
	{
		broker = openBroker("queue", 0);
		UUID a = new UUID();
		UUID b = new UUID();
		// Both queues serve WorkObject items with 1-second leases, one queue per consumer UUID.
		PersistentQueue qa = PersistentQueue.createPersistentQueue(broker, "WorkObject", a, 1);
		PersistentQueue qb = PersistentQueue.createPersistentQueue(broker, "WorkObject", b, 1);
		long[] loads = {3, 1, 2};
		String[] types = {"report", "report", "mail"};
		for (int i = 0; i < 3; i++)
		{
			WorkObject w = new WorkObject("w" + i, types[i]);
			w.setWorkLoad(loads[i]);
			assertTrue(qa.addItem(w));
		}
		List byLoad = new ArrayList();
		byLoad.add(new OrderByAsc("workLoad"));
		EQCriterion reports = new EQCriterion("type", "report");

		// Of the two reports, ordered by workLoad ascending, w1 (load 1) comes before w0 (load 3).
		// So a gets w1, and b, finding w1 leased, gets w0. A third report query from b then
		// returns null.
		WorkObject first = (WorkObject) qa.getNextItem(reports, byLoad);
		assertEquals("w1", first.getWorkUUID());
		assertEquals(a.toString(), first.getLease().getOwnerUUID());
		WorkObject second = (WorkObject) qb.getNextItem(reports, byLoad);
		assertEquals("w0", second.getWorkUUID());
		assertNull(qb.getNextItem(reports, byLoad));
		// Without criteria, b gets the mail item w2, the only free item left, and a then gets
		// nothing.
		assertEquals("w2", ((WorkObject) qb.getNextItem()).getWorkUUID());
		assertNull(qa.getNextItem());

		Thread.sleep(1100);
		// After the 1-second leases lapse, w1 is free again and comes first by load for b's report
		// query.
		WorkObject again = (WorkObject) qb.getNextItem(reports, byLoad);
		assertEquals("w1", again.getWorkUUID());
		again.setWorkLoad(7);
		assertTrue(qb.updateItem(again));
		// Removing w0 leaves w1, with its updated load of 7, and w2, with load 2.
		assertTrue(qb.removeItem(second));

		Set left = new HashSet();
		List all = qa.getEntireList();
		for (int i = 0; i < all.size(); i++)
		{
			WorkObject w = (WorkObject) all.get(i);
			left.add(w.getWorkUUID() + "=" + w.getWorkLoad());
		}
		assertEquals(new HashSet(List.of("w1=7", "w2=2")), left);
		// A null ordering is accepted, and w1 is the only report left.
		assertEquals("w1", ((WorkObject) qa.getNextItem(reports, null)).getWorkUUID());
	}

	/**
	 * Records what the work list tells one instance.
	 */
	static class Told implements BalancedWorkList.Notification
	{
		/**
		 * The lists are synchronized wrappers, so adds from the work list and reads from the test
		 * can interleave.
		 */
		final List acquired = Collections.synchronizedList(new ArrayList());
		final List released = Collections.synchronizedList(new ArrayList());
		final UUID id;

		Told(UUID id)
		{
			this.id = id;
		}

		public void aquireItem(UUID instanceId, String workUUID)
		{
			// Every callback has to name the instance this recorder was made for.
			assertEquals(id, instanceId);
			acquired.add(workUUID);
		}

		public void releaseItem(UUID instanceId, String workUUID)
		{
			assertEquals(id, instanceId);
			released.add(workUUID);
		}
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 100 times at 100 ms intervals, about ten seconds, then asserts once more so
		// a condition that never holds fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void balancedWorkListSharesItemsAndHandsThemOverWhenAnInstanceStops() throws Exception
	{
		broker = openBroker("balanced", 0);
		Told toldA = new Told(new UUID());
		Told toldB = new Told(new UUID());
		// Two instances share the broker and the report work type, each with its own recorder.
		BalancedWorkList a = new BalancedWorkList(toldA.id, "report", toldA, broker, 4);
		BalancedWorkList b = new BalancedWorkList(toldB.id, "report", toldB, broker, 4);
		a.start();
		b.start();
		try
		{
			assertTrue(a.addItems(List.of("j0", "j1", "j2", "j3")));
			// Four items between two started instances settle at two each.
			waitFor(() -> a.getCurrentWorkUUIDs().size() == 2 && b.getCurrentWorkUUIDs().size() == 2);
			Set shared = new HashSet(a.getCurrentWorkUUIDs());
			shared.addAll(b.getCurrentWorkUUIDs());
			assertEquals(Set.of("j0", "j1", "j2", "j3"), shared);
			assertEquals(new HashSet(a.getCurrentWorkUUIDs()), new HashSet(toldA.acquired));
			assertEquals(new HashSet(b.getCurrentWorkUUIDs()), new HashSet(toldB.acquired));
			// There is one InstanceObject row per started list, and each records the two items
			// that list holds.
			List instances = broker.readAll("InstanceObject");
			assertEquals(2, instances.size());
			for (int i = 0; i < 2; i++)
			{
				assertEquals(2, ((InstanceObject) instances.get(i)).getWorkCount());
			}

			List heldByA = new ArrayList(a.getCurrentWorkUUIDs());
			// Stopping a releases every item it held and reports each one to its recorder, and b
			// then picks up all four.
			a.stop();
			assertEquals(new HashSet(heldByA), new HashSet(toldA.released));
			assertTrue(a.getCurrentWorkUUIDs().isEmpty());
			waitFor(() -> b.getCurrentWorkUUIDs().size() == 4);
			assertTrue(toldB.acquired.containsAll(heldByA));
			// b gives up nothing during the hand-over.
			assertTrue(toldB.released.isEmpty());

			// a stopped list starts again and takes its share back
			a.start();
			waitFor(() -> a.getCurrentWorkUUIDs().size() == 2 && b.getCurrentWorkUUIDs().size() == 2);
		}
		finally
		{
			// cancel runs in finally, so both lists are ended even when an assertion fails.
			a.cancel();
			b.cancel();
		}
	}

	@Test
	public void leaseRulesRefuseOthersAndUnknownLeasesAndLeaveNoTransactionOpen() throws Exception
	{
		broker = openBroker("rules", 0);
		UUID a = new UUID();
		UUID b = new UUID();
		LeaseHelper leases = LeaseHelper.createLeaseHelper(broker);
		PersistentQueue qa = PersistentQueue.createPersistentQueue(broker, "WorkObject", a, 30);
		PersistentQueue qb = PersistentQueue.createPersistentQueue(broker, "WorkObject", b, 30);
		assertTrue(qa.addItem(new WorkObject("w0", "report")));
		WorkObject held = (WorkObject) qa.getNextItem();

		// not the owner: release and queue changes are refused and change nothing
		assertThrows(LeaseNotHeldException.class, () -> held.releaseLease(leases, "WorkObject", b, true));
		// Extending another owner's lease is refused with IllegalArgumentException, not with the
		// LeaseNotHeldException that release and removeItem give.
		assertThrows(IllegalArgumentException.class, () -> held.extendLease(leases, "WorkObject", b, 30));
		assertThrows(LeaseNotHeldException.class, () -> qb.removeItem(held));
		// The item is still there under a's 30-second lease, so b gets nothing.
		assertEquals(1, qa.getEntireList().size());
		assertNull(qb.getNextItem());

		// no lease under that name, or no lease row left once the item is removed
		assertThrows(LeasedObjectNotFoundException.class, () -> held.releaseLease(leases, "InstanceObject", a, true));
		// A failed lease call must not leave the broker inside a transaction.
		assertFalse(broker.hasTransaction());
		assertThrows(LeasedObjectNotFoundException.class, () -> held.extendLease(leases, "InstanceObject", a, 30));
		assertFalse(broker.hasTransaction());
		// Once the item is removed, its lease can no longer be found, as the next release shows.
		assertTrue(qa.removeItem(held));
		assertThrows(LeasedObjectNotFoundException.class, () -> held.releaseLease(leases, "WorkObject", a, true));
		assertFalse(broker.hasTransaction());
		assertTrue(qa.addItem(new WorkObject("w1", "report")));
		// Only w1's lease is counted, since w0 and its lease are gone.
		assertEquals(1, leases.countLeases("WorkObject"));
	}
}
