/*
 * Checks that a DatabasePollerManager on one broker reports changes that a second broker commits
 * to the DBSetupData row "settings". Both brokers open the database "poll" with multiprocess
 * concurrent access, and the polling broker also gets OPTION_NO_CACHE. Each test stores the row
 * with data "v0" before the poller is built, and expect() waits for the listener count and then
 * checks it exactly.
 */
package com.raldevik.datastore.poller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.lease.LeaseTest;
import com.raldevik.datastore.types.setupdata.impl.DBSetupData;

/**
 * The poller on one broker sees the changes another broker commits to a DBSetupData row.
 */
public class DatabasePollerManagerTest
{
	private DBMSBroker writer;
	private DBMSBroker polling;
	private DatabasePollerManager poller;

	@BeforeEach
	public void open()
	{
		writer = LeaseTest.openBroker("poll", Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS);
		// The polling broker is the only one opened with OPTION_NO_CACHE.
		polling = LeaseTest.openBroker("poll", Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS | Broker.OPTION_NO_CACHE);
		DBSetupData row = new DBSetupData();
		row.setId("settings");
		row.setSerializedData("v0");
		writer.begin();
		writer.store(row);
		writer.commit();
		// The row must already be committed here, because adding a listener on a missing row is
		// refused.
		poller = new DatabasePollerManager(polling);
	}

	@AfterEach
	public void close()
	{
		// The poller is built on the polling broker, so it is destroyed before either broker
		// closes.
		poller.destroy();
		polling.close();
		writer.close();
	}

	private void write(String data, boolean commit)
	{
		writer.begin();
		// The row is read for update inside the writer's transaction. Commit makes the change
		// visible to the poller, and rollback drops it.
		DBSetupData row = (DBSetupData) writer.readByIdForUpdate("DBSetupData", "settings");
		row.setSerializedData(data);
		writer.update(row);
		if (commit)
		{
			writer.commit();
		}
		else
		{
			writer.rollback();
		}
	}

	private static void expect(int calls, AtomicInteger counter) throws InterruptedException
	{
		// Waits at most 50 × 20 ms for the count to reach calls. The extra 150 ms that follows
		// lets any surplus call arrive, so that "exactly calls" can be asserted, including zero.
		for (int i = 0; i < 50 && counter.get() < calls; i++)
		{
			Thread.sleep(20);
		}
		Thread.sleep(150);
		assertEquals(calls, counter.get());
	}

	@Test
	public void listenerIsCalledOnceForEachCommittedChangeUntilRemovedOrDestroyed() throws Exception
	{
		AtomicInteger changes = new AtomicInteger();
		DatabaseChangeListener listener = () -> changes.incrementAndGet();
		// Each registration names a type, an id and the number 20.
		poller.addListener(listener, "DBSetupData", "settings", 20);
		expect(0, changes);
		write("v1", true);
		expect(1, changes);
		write("v2", true);
		expect(2, changes);
		// A change that is rolled back must not call the listener.
		write("rolled back", false);
		expect(2, changes);

		// a second add replaces the first, so one remove ends the calls
		poller.addListener(listener, "DBSetupData", "settings", 20);
		poller.removeListener(listener);
		write("v3", true);
		expect(2, changes);

		AtomicInteger other = new AtomicInteger();
		poller.addListener(() -> other.incrementAndGet(), "DBSetupData", "settings", 20);
		write("v4", true);
		expect(1, other);
		// After destroy, a committed change reaches no listener.
		poller.destroy();
		write("v5", true);
		expect(1, other);
	}

	@Test
	public void missingRowIsRefusedAndADeletedRowEndsThePolling() throws Exception
	{
		AtomicInteger changes = new AtomicInteger();
		// Adding a listener on an id with no row throws, instead of waiting for the row to appear.
		assertThrows(PolledObjectNotFoundException.class,
				() -> poller.addListener(() -> changes.incrementAndGet(), "DBSetupData", "nothing", 20));

		poller.addListener(() -> changes.incrementAndGet(), "DBSetupData", "settings", 20);
		writer.begin();
		writer.remove(writer.readByIdForUpdate("DBSetupData", "settings"));
		// After the row is deleted no call comes. Storing it again and then changing it brings
		// none either, so polling stopped at the delete.
		writer.commit();
		expect(0, changes);
		DBSetupData row = new DBSetupData();
		row.setId("settings");
		writer.begin();
		writer.store(row);
		writer.commit();
		write("v1", true);
		expect(0, changes);
		// The row is readable again through the polling broker, so the missing calls are not
		// caused by a missing row.
		assertTrue(polling.readById("DBSetupData", "settings", true) != null);
	}
}
