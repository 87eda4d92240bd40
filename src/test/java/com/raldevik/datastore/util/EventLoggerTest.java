/*
 * Runs EventLogger's self-test in a fresh Derby home, then checks what it wrote by reading four
 * tables back through column(). The tables are DatastoreBenchmarkEvent, DatastoreOperation,
 * DatastoreCriterion and DatastoreSQLStatement. Joins on operation_id check that each criterion
 * and statement hangs off the right operation. The finally block shuts the database down whether
 * or not the assertions pass.
 */
package com.raldevik.datastore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the EventLogger self-test (main) on embedded Derby and reads its rows back. main opens
 * jdbc:derby:dbEventTest, which Derby puts under derby.system.home; that is set to a temporary
 * folder before Derby first boots in this JVM.
 */
public class EventLoggerTest
{
	@TempDir
	Path home;

	@Test
	public void selfTestWritesTheSampleRows() throws Exception
	{
		// Must come before main, because main's first connection decides where dbEventTest is
		// created, and the directory check below depends on it.
		System.setProperty("derby.system.home", home.toString());
		EventLogger.main(new String[0]);
		assertTrue(EventLogger.isLogging());
		assertTrue(new File(home.toFile(), "dbEventTest").isDirectory(), "database not under derby.system.home");

		try (Connection c = DriverManager.getConnection("jdbc:derby:dbEventTest;user=sampleuser"))
		{
			assertEquals(List.of("Started Test", "Finished Test"),
				column(c, "select event_name from DatastoreBenchmarkEvent order by id"));
			// Each row becomes one string. The CASE gives 'false' when end_millis is earlier or
			// NULL, since a NULL comparison falls through to ELSE, so 'true' means the operation
			// was ended.
			assertEquals(List.of("QUERY unknown true", "UPDATE unknown true"),
				column(c, "select operation_type || ' ' || transaction_id || ' ' || "
					+ "case when end_millis >= start_millis then 'true' else 'false' end "
					+ "from DatastoreOperation order by id"));
			// Exactly one criterion is expected, and the join shows it belongs to the QUERY
			// operation.
			assertEquals(List.of("QUERY this = that myFriendlyName"),
				column(c, "select o.operation_type || ' ' || c.criterion_text || ' ' || c.criterion_name "
					+ "from DatastoreCriterion c join DatastoreOperation o on o.id = c.operation_id"));
			// each statement belongs to its operation and has been ended
			assertEquals(List.of("QUERY select * from mytable",
				"UPDATE insert into yourtable values (good stuff)",
				"UPDATE insert into anothertable values (other stuff)"),
				column(c, "select o.operation_type || ' ' || s.statement_text from DatastoreSQLStatement s "
					+ "join DatastoreOperation o on o.id = s.operation_id "
					+ "where s.end_millis >= s.start_millis order by s.id"));
			// get(0) throws if the table is empty, so this also fails when no statement was
			// written.
			assertNotNull(column(c, "select statement_name from DatastoreSQLStatement").get(0));
		}
		finally
		{
			try
			{
				// Runs even after a failed assertion, so the database is not left booted once the
				// test ends.
				DriverManager.getConnection("jdbc:derby:dbEventTest;shutdown=true");
			}
			catch (SQLException expected)
			{
				// Derby reports a shut-down database with an exception
			}
		}
	}

	/**
	 * Returns the first column of every row as strings, in the query's row order; a query with no
	 * rows gives an empty list, and List.equals compares it element by element with List.of.
	 */
	private static List column(Connection c, String sql) throws SQLException
	{
		List values = new ArrayList();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
		{
			while (rs.next())
			{
				values.add(rs.getString(1));
			}
		}
		return values;
	}
}
