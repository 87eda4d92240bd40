/*
 * Records timing and stack-trace rows into Derby tables when the system property
 * DATASTORE_EVENT_LOGGER_URL names a Derby JDBC URL. The first call to any public method runs
 * initialize, which connects, creates the tables and prepares one statement per kind of row. The
 * connection and statements then live in static fields shared by all callers. An operation is
 * bracketed by logOperationStart and logOperationEnd, with statement rows bracketed inside it by
 * logOperationSQLStatementStart and logOperationSQLStatementEnd, and each start method returns the
 * generated row id that the matching end call needs. Without a connection the logging methods
 * return at once, or return -1.
 */
package com.raldevik.datastore.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class EventLogger 
{
	private static boolean _apDoNotTranslate;
	
	/**
	 * Maximum length kept for traces, criteria and statement text; it also sets the varchar width
	 * of those columns in DDL, so truncating to it keeps inserts within the column size.
	 */
	private static final int STR_LEN = 5000;

	public final static String OP_QUERY = "SELECT";
    
	public final static String OP_UPDATE = "UPDATE";
    
	public final static String OP_INSERT = "INSERT";
    
	public final static String OP_DELETE = "DELETE"; 

	
	/**
	 * Synchronized like every public method because all share one connection and its prepared
	 * statements, and identityValLocal must read the id of the insert made just before it on that
	 * connection.
	 */
	public synchronized static void logBenchmarkEvent(String eventName)
	{
		initialize();
		if (conn == null)
		{
			return;
		}
		
		try
		{
			psEvent.setString(1, eventName);
			psEvent.setString(2, stringTruncate(captureTrace()));
			psEvent.executeUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static boolean isLogging()
	{
		initialize();
		return (conn != null);
	}
	
	// for auto-named implicit transactions
	private static long implicitXactCounter = 1; 
	
	public synchronized static int logOperationStart(String operationType, String xact)
	{
		initialize();
		if (conn == null)
		{
			return -1;
		}
        
        // A null transaction name is replaced with a counter-based name, so the first two become
        // "Implict-1" and "Implict-2"; the counter lives for the JVM and is guarded by the class
        // lock.
        if (xact == null)
        {
            xact = "Implict-" + (implicitXactCounter++);
        }
		
		try
		{
			psOperationStart.setString(1, operationType);
			psOperationStart.setString(2, xact);
			// Wall-clock millis are stored beside the timestamp so that end_millis minus
			// start_millis gives the duration directly.
			psOperationStart.setLong(3, System.currentTimeMillis());
			psOperationStart.executeUpdate();
			// Returns the identity just generated by this insert, or -1 if the lookup fails;
			// callers pass it on to the criterion, statement and end methods.
			return identityValLocal();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	
	public synchronized static void logOperationCriterion(int operationID, String criterion, String criterionName)
	{
		initialize();
		if (conn == null)
		{
			return;
		}
        
		try
		{
			psCriterion.setInt(1, operationID);
			psCriterion.setString(2, stringTruncate(criterion));
			psCriterion.setString(3, stringTruncate(criterionName));
			psCriterion.executeUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static int logOperationSQLStatementStart(int operationID, String statementText)
	{
		initialize();
		if (conn == null)
		{
			return -1;
		}
		
		try
		{
			psStatementStart.setInt(1, operationID);
			psStatementStart.setString(2, stringTruncate(statementText));
			psStatementStart.setLong(3, System.currentTimeMillis());
			// The captured stack trace goes into the fourth placeholder, which the insert maps to
			// statement_name.
			psStatementStart.setString(4, stringTruncate(captureTrace()));
			psStatementStart.executeUpdate();
			return identityValLocal();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}

	public synchronized static void logOperationSQLStatementEnd(int statementID)
	{
		initialize();
		if (conn == null)
		{
			return;
		}
        
		try
		{
			// An id of -1 from a failed start matches no row, since Derby identity columns start
			// at 1 by default, so the update changes nothing.
			psStatementEnd.setLong(1, System.currentTimeMillis());
			psStatementEnd.setInt(2, statementID);
			psStatementEnd.executeUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized static void logOperationEnd(int operationID)
	{
		initialize();
		if (conn == null)
		{
			return;
		}
        
		try
		{
			psOperationEnd.setLong(1, System.currentTimeMillis());
			psOperationEnd.setInt(2, operationID);
			psOperationEnd.executeUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Demo run against an embedded Derby database. The property must be set before the first
	 * logging call because initialize reads it only once. The sleeps give each row a measurable
	 * gap; for example, the first statement's end_millis minus start_millis is about 100 or more.
	 */
	public static void main(String[] args) throws Exception
	{
		System.setProperty("DATASTORE_EVENT_LOGGER_URL", "jdbc:derby:dbEventTest;create=true;user=sampleuser");
		logBenchmarkEvent("Started Test");
		int operID = logOperationStart("QUERY", "unknown");
		logOperationCriterion(operID, "this = that", "myFriendlyName");
		int stmtID = logOperationSQLStatementStart(operID, "select * from mytable");
		Thread.sleep(100);
		logOperationSQLStatementEnd(stmtID);
		Thread.sleep(450);
		logOperationEnd(operID);
		
		operID = logOperationStart("UPDATE", "unknown");
		stmtID = logOperationSQLStatementStart(operID, "insert into yourtable values (good stuff)");
		Thread.sleep(250);
		logOperationSQLStatementEnd(stmtID);
		stmtID = logOperationSQLStatementStart(operID, "insert into anothertable values (other stuff)");
		Thread.sleep(750);
		logOperationSQLStatementEnd(stmtID);
		Thread.sleep(200);
		logOperationEnd(operID);
		
		logBenchmarkEvent("Finished Test");
	}

	
	/**
	 * Derby's IDENTITY_VAL_LOCAL() gives the last identity value assigned by a single-row insert
	 * on this connection. sys.systables only supplies rows to select it from, and only the first
	 * row is read.
	 */
	private static int identityValLocal()
	{
		int result = -1;
		try 
		{
			ResultSet rs = psIdentity.executeQuery();
			if (rs.next())
			{
				result = rs.getInt(1);
			}
			rs.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Keeps the first STR_LEN characters, so a 6000-character trace keeps characters 0 to 4999;
	 * shorter strings are returned unchanged.
	 */
	private static String stringTruncate(String s)
	{
		if (s.length() > STR_LEN)
		{
			return s.substring(0, STR_LEN);
		}
		return s;
	}	
	
	/**
	 * Run in this order by initialize; the identity columns produce the ids that identityValLocal
	 * returns.
	 */
	private static String[] DDL =
	{
		"create table DatastoreBenchmarkEvent"
		+ " (id int not null generated always as identity, "
		+ " event_name varchar(512), "
		+ " event_time timestamp, "
		+ " event_trace varchar(" + STR_LEN + "), "
		+ "PRIMARY KEY (id))",
		
		"create table DatastoreOperation"
		+ " (id int not null generated always as identity, "
		+ " operation_type varchar(100),"
		+ " transaction_id varchar(100),"
		+ " start_time timestamp,"
		+ " start_millis bigint,"
		+ " end_time timestamp,"
		+ " end_millis bigint,"
		+ " PRIMARY KEY (id))",

		"create table DatastoreCriterion"
		+ " (operation_id int, "
		+ " criterion_text varchar(" + STR_LEN + "),"
		+ " criterion_name varchar(" + STR_LEN + "),"
		+ " PRIMARY KEY (operation_id))",
		
		"create table DatastoreSQLStatement"
		+ " (id int not null generated always as identity, "
		+ " operation_id int,"
		+ " statement_text varchar(" + STR_LEN + "),"
		+ " statement_name varchar(" + STR_LEN + "),"
		+ " start_time timestamp,"
		+ " start_millis bigint,"
		+ " end_time timestamp,"
		+ " end_millis bigint,"
		+ " PRIMARY KEY (id))",
	};
	
	/**
	 * initialized is set before any work, so a failed driver load or connection is never retried
	 * and conn stays null for the rest of the run.
	 */
	private static void initialize()
	{
		if (initialized)
		{
			return;
		}
		
		initialized = true;
		try
		{
			String connURL = System.getProperty("DATASTORE_EVENT_LOGGER_URL");
			if (connURL == null) return; 
			if (connURL.startsWith("jdbc:derby://"))
			{
				// client driver
				Class.forName("org.apache.derby.jdbc.ClientDriver");
			}
			else if (connURL.startsWith("jdbc:derby:"))
			{
				// embedded driver
				Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			}
			else
			{
				System.out.println("Sorry, only Derby supported right now");
				return;
			}
			conn = DriverManager.getConnection(connURL);

			// create the logging tables; an "already exists" error is ignored
			try
			{
				Statement st = conn.createStatement();
				try
				{
					for (int i = 0; i < DDL.length; i++)
					{
						st.execute(DDL[i]);
					}
				}
				finally
				{
					st.close();
				}
			}
			catch (Exception e)
			{
				// A failure whose message mentions "already exists" is taken as tables left from
				// an earlier run and is not printed; the first failing statement ends the creation
				// loop.
				if (e.getMessage().indexOf("already exists") < 0)
				{
					e.printStackTrace();
				}
				// else just let it go.
			}
			
			
			psEvent = conn.prepareStatement(
				"insert into DatastoreBenchmarkEvent "
				+ " (event_name, event_time, event_trace) "
				+ " values (?, CURRENT_TIMESTAMP, ?)");
			
			psOperationStart = conn.prepareStatement(
				"insert into DatastoreOperation "
				+ " (operation_type, transaction_id, start_time, start_millis) "
				+ " values (?, ?, CURRENT_TIMESTAMP, ?)");

			psCriterion = conn.prepareStatement(
				"insert into DatastoreCriterion "
				+ " (operation_id, criterion_text, criterion_name) "
				+ " values (?, ?, ?)");
			
			psStatementStart = conn.prepareStatement(
				"insert into DatastoreSQLStatement "
				+ " (operation_id, statement_text, start_time, start_millis, "
				+ "  statement_name ) "
				+ " values (?, ?, CURRENT_TIMESTAMP, ?, ?)");

			// Prepared once and run after each insert whose generated id is needed.
			psIdentity = conn.prepareStatement(
				"select identity_val_local() from sys.systables");
			
			psStatementEnd = conn.prepareStatement(
				"update DatastoreSQLStatement "
				+ "  set end_time = CURRENT_TIMESTAMP, end_millis = ? "
				+ " where id = ?");
			
			psOperationEnd = conn.prepareStatement(
				"update DatastoreOperation "
				+ "  set end_time = CURRENT_TIMESTAMP, end_millis = ? "
				+ " where id = ?");
		}
		catch (ClassNotFoundException cnfe)
		{
			System.out.println("Can't load JDBC driver: " + cnfe.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds an unthrown Exception only to get the current call stack as text, including the
	 * logging frames themselves; returns an empty string if that fails.
	 */
	private static String captureTrace()
	{
		try
		{
			Exception e = new Exception("Statement Trace");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			ps.flush();
			ps.close();
			baos.close();
			return baos.toString();		
		}
		catch (Exception ex)
		{
			return "";
		}
	}
	
	/**
	 * Static state set once by initialize and read under the class lock by the public methods.
	 */
	private static boolean initialized = false;
	private static Connection conn = null;
	private static PreparedStatement psEvent;
	private static PreparedStatement psOperationStart;
	private static PreparedStatement psCriterion;
	private static PreparedStatement psStatementStart;
	private static PreparedStatement psIdentity;
	private static PreparedStatement psStatementEnd;
	private static PreparedStatement psOperationEnd;
}
