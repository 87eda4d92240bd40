/*
 * Runs the datastoreUtil program end to end through CliRun, each test on its own embedded database
 * under a per-test folder. Commands come from -c batches, scripted standard input or -f files.
 * inOrder checks that the printed messages appear in order, and select or CliRun.sql reads tables
 * back over plain JDBC. The tests cover generating, checking, creating, upgrading and dropping a
 * schema on HSQLDB and Derby, and saving and reloading connection details. They also cover listing
 * owners, exploring and scanning data, dumping inserts into a second database, monitor-group
 * suffixes, the performance upgrade and an upgrade whose action is unknown.
 */
package com.raldevik.datastore.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The jobs of datastoreUtil, each run as its main runs them (-connectionString with -c, or -f) on
 * a fresh embedded database, with the stand-in schemas of stubs/.
 */
public class DatastoreUtilJobTest
{
	@TempDir
	static Path root;

	/**
	 * A new folder for each test, so every database and generated file starts out absent.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void derbyLog()
	{
		// Set once, before any test opens a Derby database, so Derby's error log lands in the
		// class folder.
		System.setProperty("derby.stream.error.file", root.resolve("derby.log").toString());
	}

	private CliRun hsql(String name)
	{
		// A file-based HSQLDB under dir/name. With name "conn" the database files sit in dir/conn,
		// which is where connectSaveCloseAndReconnectFromFile reads db.script directly.
		return new CliRun(CliRun.HSQL, "jdbc:hsqldb:file:" + dir.resolve(name) + "/db");
	}

	private CliRun db(String driver, String name)
	{
		if (driver.equals(CliRun.HSQL))
			return hsql(name);
		// create=true makes the first connection create the Derby database under dir/name.
		return new CliRun(driver, "jdbc:derby:" + dir.resolve(name) + ";create=true");
	}

	/** Fails unless the texts come in this order in out. */
	private static void inOrder(String out, String... texts)
	{
		// at moves past the end of each match, so a text that occurs only before the previous
		// match counts as out of order. For texts "a" then "b" in "ba", a is found at 1, at
		// becomes 2, and the search for b from 2 fails.
		int at = 0;
		for (int i = 0; i < texts.length; i++)
		{
			int found = out.indexOf(texts[i], at);
			assertTrue(found >= 0, "missing, or out of order: " + texts[i] + "\n" + out);
			at = found + texts[i].length();
		}
	}

	private static List select(CliRun db, String table, String... columns) throws Exception
	{
		StringBuilder sql = new StringBuilder("select ");
		for (int i = 0; i < columns.length; i++)
			sql.append(i > 0 ? ", " : "").append(db.q(columns[i]));
		// Ordering by the first column gives two databases the same row order, so their lists can
		// be compared with equals. Every name passes through q so Derby gets its quoted spelling.
		return db.sql(sql + " from " + db.q(table) + " order by " + db.q(columns[0]));
	}

	@ParameterizedTest
	@CsvSource({"org.hsqldb.jdbcDriver, hsql, Hypersonic", "org.apache.derby.jdbc.EmbeddedDriver, derby, Derby"})
	public void generateCheckCreateUpgradeAndDrop(String driver, String dbType, String displayName) throws Exception
	{
		CliRun db = db(driver, "life");
		// One batch generates the DDL file into dir and then checks, creates and checks again. The
		// file name is the display name plus SphereSchema.sql, for example DerbySphereSchema.sql.
		String out = db.batch("generate sphere " + dbType + " " + dir + ";check sphere;create sphere;check sphere;exit");
		assertTrue(Files.readString(dir.resolve(displayName + "SphereSchema.sql")).contains(db.q("AmbPt_Notification")));
		inOrder(out, "DDL for schema sphere has been generated", "no table", "Found new table to create: AmbPt_Notification",
			"you need to apply the following DDL", db.q("AmbPt_CdoObject"), "The database schema 'sphere' has been created.",
			"up to date");

		// Dropping a column and an index by hand makes the schema stale, so the next check has to
		// report need upgrade and name both of them.
		db.sql("alter table " + db.q("AmbPt_CdoObject") + " drop column " + db.q("description"), "drop index " + db.q("AmbPt_NNotifix1"));
		out = db.batch("check sphere;upgrade sphere;check sphere;drop sphere;check sphere;exit");
		inOrder(out, "need upgrade", "The column description", "needs to be added to AmbPt_CdoObject",
			"The index AmbPt_NNotifix1", "alter table " + db.q("AmbPt_CdoObject") + " add", "has been upgraded", "up to date",
			"The database schema 'sphere' has been dropped.", "no table");
	}

	@Test
	public void interactiveConnectAnswersThePromptsAndUpgradeAsksFirst() throws Exception
	{
		CliRun db = hsql("prompts");
		File saved = dir.resolve("prompted.txt").toFile();
		InputStream stdin = System.in;
		// The scripted input answers, in order, the user sa, an empty password line, the driver
		// and the url, then a save, and finally "no" to the upgrade confirmation.
		System.setIn(new ByteArrayInputStream(("connect\nsa\n\n" + CliRun.HSQL + "\n" + db.url + "\nsave " + saved
			+ "\nupgrade sphere\nno\nexit\n").getBytes(StandardCharsets.UTF_8)));
		String out;
		try
		{
			out = CliRun.run();
		}
		finally
		{
			// System.in is restored in finally so that later tests do not read any leftover
			// scripted input.
			System.setIn(stdin);
		}
		inOrder(out, "Enter a command or 'help'", "User:", "Password:", "org.hsqldb.jdbcDriver (available)", "Url:",
			"You are now connected to the database.", "Connection information has been saved.",
			"Please, confirm that you want to upgrade the schema", "Upgrade has not been executed.");
		// The saved file keeps the url in its fourth entry, at index 3.
		assertEquals(db.url, Files.readAllLines(saved.toPath()).get(3));
	}

	@Test
	public void connectSaveCloseAndReconnectFromFile() throws Exception
	{
		CliRun db = hsql("conn");
		File saved = dir.resolve("conn.txt").toFile();
		String out = db.batch("create sphere;save " + saved + ";close;check sphere");
		inOrder(out, "Connection to the database succeeded", "Connection information has been saved.", "Connection closed.",
			"You need to connect to a database before using this command.");
		// The created table is already in the HSQLDB script file after close, which shows that
		// close shut the embedded database down and wrote its data.
		assertTrue(Files.readString(dir.resolve("conn/db.script")).contains("AMBPT_CDOOBJECT"), "close stops the embedded database");
		List lines = Files.readAllLines(saved.toPath());
		// Entries 0, 2 and 3 of the saved file are the user, driver and url. Entry 1 is not
		// checked here.
		assertEquals(Arrays.asList("sa", CliRun.HSQL, db.url), Arrays.asList(lines.get(0), lines.get(2), lines.get(3)));

		Path commands = dir.resolve("commands.txt");
		// The command file reconnects from the saved details with connect plus a file name. The
		// second run takes its connection from -connectionString instead, with the empty password
		// between the two commas.
		Files.writeString(commands, "connect " + saved + "\n\ncheck sphere\nexit\n");
		inOrder(CliRun.run("-f", commands.toString()), "Url: " + db.url, "Connection to the database succeeded", "up to date");
		Files.writeString(commands, "check sphere\nexit\n");
		inOrder(CliRun.run("-connectionString", "sa,," + CliRun.HSQL + "," + db.url, "-f", commands.toString()),
			"Connection to the database succeeded", "up to date");
	}

	@Test
	public void ownerListsTheServiceAndTheSchemaVersions() throws Exception
	{
		// owner needs a created schema, so the same batch creates sphere first. The expected lines
		// are what the program prints for its own DatastoreUtil service.
		inOrder(hsql("owner").batch("create sphere;owner"), "Services:", "Service id:      uuid:00001111-1111-0000-1111-000011110000",
			"Service name:    DatastoreUtil", "Schemas:", "Schema name:    DBInstanceInfoPersistenceDefinition",
			"Schema version: 27820");
	}

	@ParameterizedTest
	@CsvSource({"org.hsqldb.jdbcDriver", "org.apache.derby.jdbc.EmbeddedDriver"})
	public void exploreListsShowsSearchesAndScans(String driver) throws Exception
	{
		CliRun db = db(driver, "explore");
		// The schema is created in one batch and the rows are inserted over JDBC afterwards, so
		// the second batch sees the data.
		db.batch("create sphere;exit");
		db.putSphereData();
		// show 0 before any listing finds nothing, and show [x]cdo-1 opens a CDO by its id. The
		// search for ORDERS has to find the description "it's the orders db", and scan writes its
		// files in the folder set by tmpdir.
		String out = db.batch("connect;explore;show 0;show [x]cdo-1;types;show Notification;show 0;show cdoId;search ORDERS;tmpdir " + dir + ";scan;exit");
		// The types listing must show the CdoObject row with its table, its id key and a count of
		// 3, one for each inserted CDO.
		assertTrue(out.matches("(?s).*CdoObject +AmbPt_CdoObject +pk:id +- 3\n.*"), out);
		inOrder(out, "Element not found for 0", "name = web server", "0 n-1");
		inOrder(out, "0 n-1", "1 n-2", "cdoId = cdo-1", "com.raldevik.cdo.impl.CdoObject", "name = web server",
			"AmbPt_CdoObject.description=it's the orders db", "un-referenced instance(s)");
		// No notification points at cdo-2 or cdo-3, so both are reported as un-referenced. n-1
		// refers to cdo-1, so cdo-1 must not appear.
		assertTrue(out.contains("AmbPt_CdoObject (com.raldevik.cdo.impl.CdoObject) cdo-2"), out);
		assertTrue(out.contains("AmbPt_CdoObject (com.raldevik.cdo.impl.CdoObject) cdo-3"), out);
		assertFalse(out.contains("AmbPt_CdoObject (com.raldevik.cdo.impl.CdoObject) cdo-1"), out);
		// n-2 points at cdo-9, which has no row, so scan reports exactly one stale reference.
		inOrder(out, "2. Found 1 instance(s) with a stale reference", ".cdoId -> cdo-9", "Exited database explore mode.");
		// scan has to remove its apdbtmp files from the tmpdir folder when it finishes.
		assertEquals(0, dir.toFile().list((d, name) -> name.startsWith("apdbtmp")).length);
	}

	@Test
	public void dumpWritesInsertsThatRecreateTheDataInAnotherDatabase() throws Exception
	{
		CliRun from = hsql("from");
		from.batch("create sphere;exit");
		from.putSphereData();
		inOrder(from.batch("dump sphere derby " + dir + ";exit"), "Database dump for schema sphere has been generated");

		CliRun to = db(CliRun.DERBY, "to");
		to.batch("create sphere;exit");
		List inserts = new ArrayList();
		List lines = Files.readAllLines(dir.resolve("DerbySphereDump.sql"));
		for (int i = 0; i < lines.size(); i++)
		{
			String line = (String) lines.get(i);
			// Comment lines, and lines that do not end in a semicolon, are skipped. The trailing
			// semicolon is cut off before each statement goes to JDBC.
			if (!line.startsWith("--") && line.endsWith(";"))
				inserts.add(line.substring(0, line.length() - 1));
		}
		to.sql((String[]) inserts.toArray(new String[0]));
		String[] cdo = {"id", "name", "description", "dbTypeId"};
		String[] notif = {"id", "cdoId", "message"};
		assertEquals(3, select(from, "AmbPt_CdoObject", cdo).size());
		// The same columns in the same order come from both databases, so the dump has to
		// reproduce every value, including the doubled quote and the null description.
		assertEquals(select(from, "AmbPt_CdoObject", cdo), select(to, "AmbPt_CdoObject", cdo));
		assertEquals(2, select(from, "AmbPt_Notification", notif).size());
		assertEquals(select(from, "AmbPt_Notification", notif), select(to, "AmbPt_Notification", notif));
	}

	@Test
	public void monitorGroupSchemaTakesItsSuffixFromTheNameMapping() throws Exception
	{
		CliRun db = hsql("mg");
		// check without -monitorGroupName is refused. With mg1 the check reports AmbPt_LogEntry1
		// as a table to create.
		inOrder(db.batch("check monitorgroup;check monitorgroup -monitorGroupName=mg1;create monitorgroup;exit"),
			"requires a name used to generate suffixes", "Found new table to create: AmbPt_LogEntry1", "has been created");
		// A hand-made mapping row maps mg2 to suffix 2, so the upgrade for mg2 has to create
		// AmbPt_LogEntry2. The type id comes from DataTypes so the row is read as a
		// NameSuffixMapping.
		db.sql("insert into AmbPt_NameSuffixMapping (id, name, suffix, dbTypeId) values ('m2', 'mg2', 2, "
			+ com.raldevik.util.datastore.DataTypes.getTypeIdByName("com.raldevik.datastore.types.configuration.impl.NameSuffixMapping") + ")");
		String out = db.batch("check monitorgroup -monitorGroupName=nope;check monitorgroup -monitorGroupName=mg2;"
			+ "upgrade monitorgroup -monitorGroupName=mg2;check monitorgroup -monitorGroupName=mg2;exit");
		inOrder(out, "Could not find entry for name 'nope'", "Found new table to create: AmbPt_LogEntry2", "has been upgraded",
			"up to date");
		// The new suffixed table exists and holds no rows.
		assertEquals(Arrays.asList("0"), db.sql("select count(*) from AmbPt_LogEntry2"));
	}

	@Test
	public void performanceUpgradeMovesOldInstrumentRowsIntoTheNewTable() throws Exception
	{
		CliRun db = hsql("perf");
		db.batch("create performance;exit");
		String insert = "insert into AmbPt_ID_Min (id, Ctime, cnt, cvalue, instrument_id, segment0, source_id, source_type) values ";
		String std = "'http://schemas.raldevik.com/instruments/types:";
		// The current instrument table is dropped, and an older-shaped AmbPt_ID_Min is built with
		// four rows from one source: three standard instruments and one custom instrument.
		db.sql("drop table AmbPt_IDC_Min",
			"create table AmbPt_ID_Min (id varchar(20), Ctime bigint, cnt bigint, cvalue double, dbOwner varchar(20), dbTypeId int,"
				+ " dbVersion int, instrument_id varchar(99), recordingTime bigint, segment0 varchar(20), segment1 varchar(20),"
				+ " segment2 varchar(20), segment3 varchar(20), segment4 varchar(20), segment5 varchar(20), segment6 varchar(20),"
				+ " segment7 varchar(20), segment8 varchar(20), segment9 varchar(20), sourceDown double, source_id varchar(20),"
				+ " source_type varchar(20), timeInterval bigint)",
			insert + "('r1', 1000, 5, 2.5, " + std + "averageResponseTime-std', 'op', 's1', 'svc')",
			insert + "('r2', 1000, 5, 9.0, " + std + "maxResponseTime-std', 'op', 's1', 'svc')",
			insert + "('r3', 1000, 5, 40.0, " + std + "throughput-std', 'op', 's1', 'svc')",
			insert + "('r4', 1000, 3, 7.0, " + std + "custom', 'op', 's1', 'svc')");
		inOrder(db.batch("upgrade performance;check performance;exit"), "has been upgraded", "up to date");
		// The three standard rows fold into one ccm row holding 2.5, 9.0 and 40.0 in value1 to
		// value3. The custom row keeps its instrument id, with 7.0 in value1 and 0.0 in the other
		// two value columns.
		assertEquals(Arrays.asList("ccm|2.5|9.0|40.0", "http://schemas.raldevik.com/instruments/types:custom|7.0|0.0|0.0"),
			db.sql("select instrument_id, value1, value2, value3 from AmbPt_IDC_Min order by instrument_id"));
	}

	@Test
	public void aFailedUpgradeLeavesTheDatabaseFreeForTheNext() throws Exception
	{
		CliRun db = hsql("badaction");
		db.batch("create performance;exit");
		// The status table holds a row for action 8, which the program reports as an unknown
		// upgrade action.
		db.sql("drop table AmbPt_IDC_Min",
			"create table AmbPt_UpgradeStatus (ActionType int not null, StartedTime varchar(50), CompletedTime varchar(50), primary key (ActionType))",
			"insert into AmbPt_UpgradeStatus values (8, 'none', 'none')");
		// Both upgrades have to finish within 60 seconds with the same message. The second run
		// reporting it again, rather than hanging, shows the first run did not leave the database
		// held.
		String out = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> db.batch("upgrade performance;upgrade performance;exit"));
		inOrder(out, "Unknown upgrade action 8", "Unknown upgrade action 8");
	}
}
