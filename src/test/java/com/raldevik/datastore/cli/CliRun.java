package com.raldevik.datastore.cli;

import com.raldevik.util.datastore.DataTypes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs datastoreUtil as its main does, on an embedded HSQLDB or Derby database, and reaches the
 * same database through plain JDBC for what a user does by hand.
 */
final class CliRun
{
	static final String HSQL = "org.hsqldb.jdbcDriver";
	static final String DERBY = "org.apache.derby.jdbc.EmbeddedDriver";

	static final String CDO = "com.raldevik.cdo.impl.CdoObject";
	static final String NOTIFICATION = "com.raldevik.notifierservice.types.notification.impl.Notification";

	final String driver;
	final String url;
	private final String user;
	private final String password;

	CliRun(String driver, String url)
	{
		this.driver = driver;
		this.url = url;
		this.user = driver.equals(HSQL) ? "sa" : "app";
		this.password = driver.equals(HSQL) ? "" : "app";
	}

	/** The program's output for these arguments. */
	static String run(String... args) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DatastoreUtil(new PrintStream(bytes, true, "UTF-8"), true).parseArgumentsAndRun(args);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Batch mode on this database: -connectionString and -c. */
	String batch(String commands) throws Exception
	{
		return run("-connectionString", user + "," + password + "," + driver + "," + url, "-c", commands);
	}

	boolean derby()
	{
		return driver.equals(DERBY);
	}

	/** A table or column name as this database's DDL from the program spells it. */
	String q(String name)
	{
		return derby() ? "\"" + name + "\"" : name;
	}

	/** Runs statements; the rows of the last one that is a query, each as "a|b|c". */
	List sql(String... statements) throws Exception
	{
		Class.forName(driver);
		List rows = new ArrayList();
		try (Connection c = DriverManager.getConnection(url, user, password);
			Statement st = c.createStatement())
		{
			for (int i = 0; i < statements.length; i++)
			{
				if (st.execute(statements[i]))
				{
					rows.clear();
					ResultSet rs = st.getResultSet();
					while (rs.next())
					{
						StringBuilder row = new StringBuilder(String.valueOf(rs.getObject(1)));
						for (int col = 2; col <= rs.getMetaData().getColumnCount(); col++)
							row.append('|').append(rs.getObject(col));
						rows.add(row.toString());
					}
				}
			}
		}
		return rows;
	}

	/** Rows of the sphere stand-ins: three CDOs, a notification on cdo-1 and one on the missing cdo-9. */
	void putSphereData() throws Exception
	{
		String cdo = "insert into " + q("AmbPt_CdoObject") + " (" + q("id") + "," + q("name") + "," + q("description") + ","
			+ q("dbTypeId") + "," + q("dbVersion") + ") values ";
		String notif = "insert into " + q("AmbPt_Notification") + " (" + q("id") + "," + q("cdoId") + "," + q("message") + ","
			+ q("dbTypeId") + "," + q("dbVersion") + ") values ";
		Integer c = DataTypes.getTypeIdByName(CDO);
		Integer n = DataTypes.getTypeIdByName(NOTIFICATION);
		sql(cdo + "('cdo-1','web server','front end'," + c + ",0)",
			cdo + "('cdo-2','database host','it''s the orders db'," + c + ",0)",
			cdo + "('cdo-3','load balancer',null," + c + ",0)",
			notif + "('n-1','cdo-1','web server is down'," + n + ",0)",
			notif + "('n-2','cdo-9','disk full'," + n + ",0)");
	}
}
