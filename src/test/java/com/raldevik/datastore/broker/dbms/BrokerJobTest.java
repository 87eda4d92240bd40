/*
 * Runs the whole broker job once per engine, HSQLDB and Derby, on file databases in one temporary
 * directory shared by both runs. The test stores, updates and queries, then deletes by constraint
 * and by object, and closes the broker. A schema check and a second broker on the same URL then
 * confirm that the schema is current and that only the surviving rows persisted.
 */
package com.raldevik.datastore.broker.dbms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.cli.CheckSchemaUtil;
import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.configuration.DBInstanceInfoPersistenceDefinition;
import com.raldevik.datastore.types.configuration.impl.ServiceUsage;
import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.LTCriterion;
import com.raldevik.datastore.types.query.impl.LikeCriterion;
import com.raldevik.datastore.types.query.impl.ORCriterion;
import com.raldevik.datastore.types.query.impl.OrderBy;
import com.raldevik.datastore.types.query.impl.OrderByDesc;
import com.raldevik.datastore.types.setupdata.impl.DBSetupData;
import com.raldevik.datastore.types.work.impl.WorkObject;
import com.raldevik.util.TypedList;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The library job: a broker on the project's definitions stores, reads, updates, queries and
 * removes objects, and a second broker finds the schema and the data again.
 */
public class BrokerJobTest
{
	@TempDir
	static Path dir;

	@BeforeAll
	static void derbyLog()
	{
		// Derby writes its log to the working directory unless this property names a file, so it
		// is set before any Derby run.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
	}

	@ParameterizedTest
	@CsvSource({"org.hsqldb.jdbcDriver, jdbc:hsqldb:file:{0}/hsql/db",
		"org.apache.derby.jdbc.EmbeddedDriver, jdbc:derby:{0}/derby/db;create=true"})
	public void storeQueryUpdateAndReopen(String driver, String urlPattern) throws Exception
	{
		String url = urlPattern.replace("{0}", dir.toString());
		DBMSBroker broker = ExampleService.open(driver, url, Broker.OPTION_DEFAULT_CACHE | Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS);
		List usage = broker.readAll("ServiceUsage");
		// Opening the broker already records the service, so one ServiceUsage row named Example
		// exists before anything is stored.
		assertEquals(1, usage.size());
		assertEquals("Example", ((ServiceUsage) usage.get(0)).getServiceName());
		assertEquals(0, broker.readAll("WorkObject").size());

		broker.begin();
		DBSetupData setup = new DBSetupData();
		setup.setId("s1");
		setup.setSerializedData("first");
		broker.store(setup);
		ExampleService.storeWork(broker, "w1", "mail", 3);
		ExampleService.storeWork(broker, "w2", "mail", 1);
		ExampleService.storeWork(broker, "w3", "print", 7);
		broker.commit();
		assertEquals(3, broker.readAll("WorkObject").size());
		assertEquals("first", ((DBSetupData) broker.readById("DBSetupData", "s1")).getSerializedData());

		broker.begin();
		DBSetupData copy = (DBSetupData) broker.readById("DBSetupData", "s1");
		int version = copy.getDbVersion();
		copy.setSerializedData("second");
		broker.update(copy);
		broker.commit();
		DBSetupData read = (DBSetupData) broker.readById("DBSetupData", "s1");
		assertEquals("second", read.getSerializedData());
		// Each successful update raises the stored version by one.
		assertEquals(version + 1, read.getDbVersion());

		List byCountDesc = new TypedList(OrderBy.class);
		byCountDesc.add(new OrderByDesc("workCount"));
		// Only w1 (3) and w2 (1) are mail, and descending workCount puts w1 first.
		assertEquals(List.of("w1", "w2"), ExampleService.ids(broker.buildQuery("WorkObject", new EQCriterion("type", "mail"), byCountDesc).readAll()));
		// The LIKE matches w3, and the AND matches w1 and w2 (mail, below 5); in the order 7, 3,
		// 1, reading from offset 0 with at most 2 rows gives w3 and then w1.
		assertEquals(List.of("w3", "w1"), ExampleService.ids(broker.buildQuery("WorkObject",
			new ORCriterion(new LikeCriterion("type", "pr%"), new ANDCriterion(new EQCriterion("type", "mail"), new LTCriterion("workCount", 5L))),
			byCountDesc).read(0, 2)));
		// Of the counts 3, 1 and 7, two are below 5; an int literal is accepted here, as the long
		// 5L is above.
		assertEquals(2, broker.buildQuery("WorkObject", new LTCriterion("workCount", 5)).count());
		// The string query form: w3 matches by its count of 7 and w2 by its id, and descending
		// count puts 7 before 1.
		assertEquals(List.of("w3", "w2"), ExampleService.ids(broker.buildQuery("WorkObject", "workCount > 5 OR workUUID = 'w2' ORDER BY workCount DESC").readAll()));

		DeleteConstraint delete = broker.buildDeleteConstraint("WorkObject", new EQCriterion("type", "print"));
		// A delete constraint runs on a checked-out unit outside begin and commit and returns the
		// rows it removed; only w3 is of type print.
		StoreChannelUnit unit = broker.checkOutConnection(true);
		assertEquals(1, delete.executeDelete(unit));
		broker.releaseUnit(unit, true);
		broker.begin();
		broker.remove(broker.readById("WorkObject", "w2"));
		broker.commit();
		// With true, a missing id yields null instead of the refusal that the two-argument form
		// gives.
		assertNull(broker.readById("WorkObject", "w2", true));
		broker.close();

		SOADefinitions defs = ExampleService.definitions();
		defs.addDefinition(new DBInstanceInfoPersistenceDefinition());
		assertEquals("up to date", CheckSchemaUtil.getSchemaStatus(DBMSConfig.newInstance("sa", "", driver, url), defs).getStringStatus());
		DBMSBroker again = ExampleService.open(driver, url, Broker.OPTION_NONE);
		// Only w1 survives: w3 was deleted by the constraint and w2 was removed.
		assertEquals(List.of("w1"), ExampleService.ids(again.readAll("WorkObject")));
		assertEquals("second", ((DBSetupData) again.readById("DBSetupData", "s1")).getSerializedData());
		assertEquals(1, again.readAll("ServiceUsage").size());
		again.close();
	}
}
