/*
 * Checks the broker rules the job depends on, each test on a new HSQLDB file database. The rules
 * are the refusal of stale copies, rollback and a capped cache, criteria and ordering, the exact
 * refusal messages, a unit's release while its channel closes, and schema recording. The open
 * helper keeps the last broker in a field so that the @AfterEach hook can close it when a test
 * fails midway. The refused helper asserts both that a call throws and the exact message it
 * throws.
 */
package com.raldevik.datastore.broker.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.DataStoreObjectOutOfDate;
import com.raldevik.datastore.DataStoreUnavailable;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.QuerySyntaxException;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.NECriterion;
import com.raldevik.datastore.types.query.impl.OrderBy;
import com.raldevik.datastore.types.query.impl.OrderByAsc;
import com.raldevik.datastore.types.query.impl.OrderByDesc;
import com.raldevik.datastore.types.setupdata.impl.DBSetupData;
import com.raldevik.datastore.types.work.impl.WorkObject;
import com.raldevik.util.TypedList;

import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.configuration.impl.SchemaUsage;
import com.raldevik.datastore.types.setupdata.SetupDataPersistenceDefinition;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the broker job rests on, on an HSQLDB file database: optimistic concurrency, rollback,
 * criteria and ordering, and the refusals with the code's own texts.
 */
public class BrokerRulesTest
{
	/**
	 * An instance field, so each test gets its own directory and therefore its own empty database.
	 */
	@TempDir
	Path dir;

	private DBMSBroker broker;

	private DBMSBroker open(int options)
	{
		// The broker is kept in the field before it is returned, so close() still shuts it down if
		// an assertion fails later.
		broker = ExampleService.open("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:" + dir + "/db", options);
		return broker;
	}

	@AfterEach
	void close()
	{
		// The isClosed check matters because refusalsCarryTheCodesTexts closes its broker itself.
		if (broker != null && !broker.isClosed())
			broker.close();
	}

	private static DBSetupData setup(String id, String data)
	{
		DBSetupData setup = new DBSetupData();
		setup.setId(id);
		setup.setSerializedData(data);
		return setup;
	}

	@Test
	public void staleCopiesAreRefused()
	{
		DBMSBroker b = open(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS);
		b.begin();
		ExampleService.storeWork(b, "w1", "mail", 1);
		b.commit();
		// Both copies are read outside any transaction and carry the first version; once fresh is
		// updated and committed, both are stale.
		WorkObject stale = (WorkObject) b.readById("WorkObject", "w1");
		WorkObject staleToRemove = (WorkObject) b.readById("WorkObject", "w1");
		b.begin();
		WorkObject fresh = (WorkObject) b.readById("WorkObject", "w1");
		fresh.setWorkLoad(50);
		b.update(fresh);
		b.commit();
		// The committed update raised fresh's version, so it is one above the version the stale
		// copies carry.
		assertEquals(stale.getDbVersion() + 1, fresh.getDbVersion());

		b.begin();
		stale.setWorkLoad(7);
		// The broker wraps DataStoreObjectOutOfDate in a RuntimeException whose message names the
		// service, the id, the table and both versions.
		RuntimeException e = assertThrows(RuntimeException.class, () -> b.update(stale));
		assertInstanceOf(DataStoreObjectOutOfDate.class, e.getCause());
		assertEquals("Example: could not update object w1 in table AmbPt_WorkObject: modification based on "
			+ stale.getDbVersion() + ", but database contains " + fresh.getDbVersion(), e.getMessage());
		// A remove based on a stale copy is refused the same way as an update.
		assertInstanceOf(DataStoreObjectOutOfDate.class, assertThrows(RuntimeException.class, () -> b.remove(staleToRemove)).getCause());
		b.rollback();
		// The rollback drops nothing committed: the workload stays 50, not the refused 7.
		assertEquals(50, ((WorkObject) b.readById("WorkObject", "w1")).getWorkLoad());
	}

	@Test
	public void rollbackLeavesNothingBehind()
	{
		DBMSBroker b = open(Broker.OPTION_DEFAULT_CACHE);
		b.begin();
		b.store(setup("s1", "kept"));
		b.commit();
		assertEquals("kept", ((DBSetupData) b.readById("DBSetupData", "s1")).getSerializedData());

		b.begin();
		ExampleService.storeWork(b, "w1", "mail", 1);
		b.store(setup("s2", "new"));
		DBSetupData changed = (DBSetupData) b.readById("DBSetupData", "s1");
		changed.setSerializedData("changed");
		b.update(changed);
		b.rollback();
		// Rollback undoes every step since begin: the work object, any lease rows, the new s2 and
		// the change to s1.
		assertEquals(0, b.readAll("WorkObject").size());
		assertEquals(0, b.readAll("LeasedObject").size());
		assertNull(b.readById("DBSetupData", "s2", true));
		assertEquals("kept", ((DBSetupData) b.readById("DBSetupData", "s1")).getSerializedData());

		// a cache smaller than what is read keeps the limit and still reads right values
		b.setCacheLimit(1);
		b.begin();
		b.store(setup("s3", "third"));
		b.commit();
		assertEquals("kept", ((DBSetupData) b.readById("DBSetupData", "s1")).getSerializedData());
		assertEquals("third", ((DBSetupData) b.readById("DBSetupData", "s3")).getSerializedData());
		// With a limit of 1, reading s1 and then s3 leaves exactly one object in the cache, and
		// the repeated read of s1 still returns its stored value.
		assertEquals(1, b.getCacheSize());
		assertEquals("kept", ((DBSetupData) b.readById("DBSetupData", "s1")).getSerializedData());
		// an ordered read keeps the database's order though s1 is in the cache
		List byId = new TypedList(OrderBy.class);
		byId.add(new OrderByAsc("id"));
		List read = b.buildQuery("DBSetupData", (Criterion) null, byId).readAll();
		// s2 was rolled back and s4 is not stored yet, so ascending id gives s1 and then s3.
		assertEquals("s1", ((DBSetupData) read.get(0)).getId());
		assertEquals("s3", ((DBSetupData) read.get(1)).getId());
		// a delete constraint on a null value
		b.begin();
		b.store(setup("s4", null));
		b.commit();
		StoreChannelUnit unit = b.checkOutConnection(true);
		// Only s4 has null serialized data, so exactly one row is deleted and s1 and s3 stay.
		assertEquals(1, b.buildDeleteConstraint("DBSetupData", new EQCriterion("serializedData", (String) null)).executeDelete(unit));
		b.releaseUnit(unit, true);
	}

	@Test
	public void criteriaSelectAndOrderRows()
	{
		DBMSBroker b = open(Broker.OPTION_NONE);
		b.begin();
		ExampleService.storeWork(b, "w1", "mail", 3);
		ExampleService.storeWork(b, "w2", "mail", 1);
		ExampleService.storeWork(b, "w3", "print", 7);
		ExampleService.storeWork(b, "w4", "Mail", 5);
		b.commit();
		List byTypeThenCountDesc = new TypedList(OrderBy.class);
		byTypeThenCountDesc.add(new OrderByAsc("type"));
		byTypeThenCountDesc.add(new OrderByDesc("workCount"));

		// NE is case-sensitive here: Mail differs from mail, so w4 and w3 remain, and ascending
		// type puts Mail before print.
		assertEquals(List.of("w4", "w3"), ExampleService.ids(b.buildQuery("WorkObject", new NECriterion("type", "mail"), byTypeThenCountDesc).readAll()));
		assertEquals(List.of("w3", "w1"), ExampleService.ids(b.buildQuery("WorkObject", "workUUID IN ('w1', 'w3') ORDER BY workUUID DESC").readAll()));
		// The colon path selects on a field of a related object; only w2's matches lease-w2.
		assertEquals(List.of("w2"), ExampleService.ids(b.buildQuery("WorkObject", "lease:pkValue = 'lease-w2'").readAll()));
		// each branch of an OR keeps its rows; a skip without a row limit reads the rest
		assertEquals(List.of("w1", "w2", "w3"), ExampleService.ids(b.buildQuery("WorkObject", "type = 'mail' OR (type = 'print' AND type = 'print') ORDER BY workUUID").readAll()));
		// All four counts are above 0; skipping 2 in workUUID order leaves w3 and w4, and -1 means
		// no row limit.
		assertEquals(List.of("w3", "w4"), ExampleService.ids(b.buildQuery("WorkObject", "workCount > 0 ORDER BY workUUID").read(2, -1)));
		// a string for a number column stays a number with the values in the SQL text, and a string
		// for a boolean column is bound as it is written there
		b.setUsePreparedStatements(false);
		// '7' matches only w3's count of 7; a string that is not a number is refused instead of
		// being written into the SQL.
		assertEquals(List.of("w3"), ExampleService.ids(b.buildQuery("WorkObject", "workCount = '7'").readAll()));
		assertThrows(RuntimeException.class, () -> b.buildQuery("WorkObject", "workCount = '0 OR 1=1'").readAll());
		// convert yields the quoted SQL literal and convertParameterValue the bare bound value; no
		// becomes F in both.
		assertEquals("'F'", b.getTypeConverter().convert(String.class, Boolean.class, "no"));
		assertEquals("F", b.getTypeConverter().convertParameterValue(String.class, Boolean.class, "no"));
	}

	@Test
	public void refusalsCarryTheCodesTexts()
	{
		DBMSBroker b = open(Broker.OPTION_NONE);
		// readAll prefixes the service name to the message, while the factory lookup in readById
		// does not.
		refused("Example: Unknown type in query: Nope", () -> b.readAll("Nope"));
		refused("No factory for Nope", () -> b.readById("Nope", "x"));
		// buildDeleteConstraint throws the QuerySyntaxException itself, unwrapped and without the
		// service prefix.
		assertEquals("Unknown type in query: Nope", assertThrows(QuerySyntaxException.class, () -> b.buildDeleteConstraint("Nope", null)).getMessage());
		refused("Example: You must begin a transaction in order to update data", () -> b.store(setup("s1", "x")));
		refused("Example: No transaction is in progress.", () -> b.commit());
		refused("Example: No WorkObject found with id w9", () -> b.readById("WorkObject", "w9"));
		// Only the start is compared: the query text and the parser's own error text.
		assertTrue(assertThrows(QuerySyntaxException.class, () -> b.buildQuery("WorkObject", "workCount <")).getMessage()
			.startsWith("Cannot parse the query \"workCount <\": Fatal Error in parsing expression 'workCount <'"));
		b.begin();
		refused("Example: A transaction is already in progress.", () -> b.begin());
		// The String is refused before any write, and the rollback ends the transaction so the
		// next begin is allowed.
		refused("Example: Cannot write an object of class java.lang.String: only a DataHolder or a list of DataHolders can be written.", () -> b.store("x"));
		b.rollback();
		// a duplicate key is told from another integrity violation under the same SQL state
		b.begin();
		b.store(setup("s1", "x"));
		b.commit();
		b.begin();
		// A second store of id s1 fails, and its DataStoreException cause is flagged as a
		// duplicate key.
		assertTrue(((DataStoreException) assertThrows(RuntimeException.class, () -> b.store(setup("s1", "y"))).getCause()).isDuplicateKey());
		b.rollback();
		StoreChannelUnit unit = b.checkOutConnection(true);
		unit.executeCommand("create table Strict (v int not null)");
		// On a raw unit, executeCommand throws DataStoreException itself, and a not-null violation
		// must not be flagged as a duplicate key.
		assertFalse(assertThrows(DataStoreException.class, () -> unit.executeCommand("insert into Strict values (null)")).isDuplicateKey());
		b.releaseUnit(unit, true);
		b.close();
		// Once closed, every call is refused with a message that has no service prefix.
		refused("The broker is closed.", () -> b.readAll("WorkObject"));
	}

	/**
	 * A unit handed back while its channel closes lets go of its lock: the next checkout is refused
	 * at once instead of waiting.
	 */
	@Test
	public void aUnitHandedBackWhileItsChannelClosesFreesItsLock()
	{
		StoreChannel channel = DBMSConfig.newInstance("sa", "", "org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:" + dir + "/db").openStoreChannel();
		StoreChannelUnit unit = channel.checkOut(true);
		channel.close();
		unit.release();
		// A checkout that waited on the leftover lock would hang, so the preemptive timeout turns
		// that into a failure after 10 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(DataStoreUnavailable.class, () -> channel.checkOut(false)));
	}

	@Test
	public void aGrownGroupRecordsEachSchemaOnce()
	{
		SOADefinitions first = new SOADefinitions();
		first.addDefinition(new SetupDataPersistenceDefinition());
		DBMSConfig config = DBMSConfig.newInstance("sa", "", "org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:" + dir + "/db");
		// A broker with only the setup-data definition initializes the database first, so the full
		// broker opened next grows an existing group.
		DBMSBroker smaller = new DBMSBroker(first, config, new ExampleService());
		smaller.initialize(Broker.OPTION_NONE);
		smaller.close();
		DBMSBroker b = open(Broker.OPTION_NONE);
		List names = new ArrayList();
		for (Iterator i = b.readAll("SchemaUsage").iterator(); i.hasNext();)
			names.add(((SchemaUsage) i.next()).getSchemaName());
		// A set of the names has the list's size only when no schema is recorded twice.
		assertEquals(new HashSet(names).size(), names.size(), names.toString());
		// A schema that only the larger definition set brings must still be recorded when that set
		// grows the group.
		assertTrue(names.contains("SchedulerPersistenceDefinition"), names.toString());
	}

	private static void refused(String message, Executable call)
	{
		// assertThrows also accepts subclasses of RuntimeException, so wrapped and direct refusals
		// are both compared by their full message.
		assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
	}
}
