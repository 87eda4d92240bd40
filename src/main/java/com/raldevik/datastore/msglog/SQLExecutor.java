/*
 * Wraps one checked-out store channel unit and runs SQL strings and generated prepared statements
 * through it, keeping its own transaction boundary on top of that unit. Every execute, select and
 * DDL path bumps a work counter, and commit and rollback reach the database only when that counter
 * is above zero. With auto-commit on, write paths end in autocommit, which first flushes
 * statements registered for deferred batch execution and then commits; failures go through
 * autorollback instead. Statements taken from the statement cache are handed back to it in finally
 * blocks, and a separate name-keyed cache holds reference-counted prepared queries.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SQLConverter;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaStatus;
import com.raldevik.datastore.util.ErrorNotifier;
import com.raldevik.util.StackTrace;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This is the central object that is used for commands.
 */
public final class SQLExecutor implements ErrorNotifier
{
	// true is default, otherwise object does not
	// function properly.  We do batch inserts so we
	// need to keep track of the transaction boundaries.
	private boolean mAutoCommit = true;
	/**
	 * When true, statements, commits and rollbacks are echoed to standard output, and notifyError
	 * prints stack traces.
	 */
	private boolean mInteractive = true;
	private StoreChannelUnit mWrite = null;
	private DBMSConfig mDbms = null;
	// this is kept so that another channel unit can be
	// checked out after the current one is released.
	private StoreChannel mStoreChannel;

	/**
	 * Count of operations since the last commit or rollback; both reset it and skip the database
	 * call when it is zero, so incWorkCount and decWorkCount let callers force or cancel that
	 * call.
	 */
	private int mWorkSinceXact = 0;
	/**
	 * Created on the first cachePreparedQuery; maps a caller-chosen key to a PreparedQuery whose
	 * reference count tracks how many callers share it.
	 */
	private java.util.HashMap mPreparedQueryCache = null;
	private StatementCache mStatementCache = new StatementCache();

	// this is incremented whenever we get an error
	// it is used to know if we should prepare or not
	private int mErrorCount;

	private static TextManager errors = com.raldevik.datastore.Package.errors;

	private boolean mUseDelimitedIDs;
	/**
	 * Statements registered through checkForDeferedExecutionsAtCommit whose pending batches are
	 * run by finishExecutionOfBatchedQueries; created lazily and set back to null when flushed.
	 */
	private java.util.ArrayList mBatchedPreparedQueries;
	private int mMaxExecutionTime;
	/**
	 * Filled only by initializeDBOptions, and only for the one database type it checks; otherwise
	 * it stays empty and hasOptionalFeature returns its default.
	 */
	private java.util.HashMap mDatabaseOptions = new HashMap();

	private static Logger sLogger =
		APLogManager.getLogger("com.raldevik.msglogdb.MessageLogRuntime");

	public StatementCache getStatementCache()
	{
		return this.mStatementCache;
	}

	protected void intializeDatabase(String connectionString, int connections)
	{
		// Driver, URL, user and password are split out of the single string, and the five-argument
		// path does the actual work.
		ConnectionInfo c = ConnectionInfo.parseConnectionString(connectionString);
		this.initializeDatabase(c.getDriver(), c.getUrl(), c.getUser(), c.getPassword(), connections);
	}
	private void initializeDatabase(
		String driver,
		String url,
		String user,
		String password,
		int connections)
	{
		// first initialize the connection to the database
		// using the dbms config object.
		mDbms = DBMSConfig.newInstance(user, password, driver, url, connections);
		// Cached once so tableExists can decide on quoting without asking the config again.
		mUseDelimitedIDs = mDbms.useDelimitedIDs();

		// open the store channel and check out the unit used for writing.
		mStoreChannel = mDbms.openStoreChannel();
		// This unit serves all later reads and writes until close, or until getUpgradeSchema swaps
		// it for a fresh checkout.
		mWrite = mStoreChannel.checkOut(true);

		// if they supply some initial information to run, then
		// run it.
		String connectionSettings = mDbms.getConnectionSettings();
		if (connectionSettings != null && connectionSettings.trim().length() > 0)
		{
			mWrite.executeCommand(connectionSettings);
			// this makes sure we commit when we are done
			// executing.
			mWorkSinceXact++;
		}
		// Runs last because it issues a query through runSelect, which needs the write unit to
		// exist.
		initializeDBOptions(mWrite, mDbms.databaseType());
	}
	private void initializeDBOptions(StoreChannelUnit unit, String dbtype)
	{
		// this retrieves the options and values from the
		// database as a way to determine which features are
		// available.
		if (!"oracle".equals(dbtype))
			return;
		// runSelect counts this read as work, so the next commit or rollback closes the
		// transaction it opened.
		QueryResult qr = runSelect("select parameter,value from v$option");
		while (qr.next())
		{
			// Column 1 is the option name and column 2 its value; a later row with the same name
			// overwrites an earlier one.
			mDatabaseOptions.put(qr.getString(1), qr.getString(2));
		}
	}
	public boolean hasOptionalFeature(String featureName, boolean defaultAnswer)
	{
		// Boolean.valueOf is true only for "true" in any letter case, so a stored "TRUE" answers
		// true and any other stored text answers false, whatever defaultAnswer is.
		String val = (String) mDatabaseOptions.get(featureName);
		// there might not always be an optional feature
		// record, if not, then just return the default answer
		if (val != null)
			return Boolean.valueOf(val).booleanValue();
		return defaultAnswer;
	}
	/**
	 * Use this when you want to manually open the db.
	 */
	public SQLExecutor(
		String driver,
		String url,
		String user,
		String password,
		int connections,
		boolean interactive)
	{
		// Set before the database is opened so the select run while loading options already
		// honours the echo setting.
		mInteractive = interactive;
		this.initializeDatabase(driver, url, user, password, connections);
	}
	/**
	 * Opens the db from a connection string.
	 */
	public SQLExecutor(String connectionString, boolean interactive, int connections)
	{
		mInteractive = interactive;
		this.intializeDatabase(connectionString, connections);
	}
	/**
	 * Tells if the connection uses delimited ids.
	 */
	public boolean useDelimitedIDs()
	{
		return mUseDelimitedIDs;
	}

	/**
	 * Counts the entries of the select list, i.e. everything before "from".
	 */
	public static int countSelectListEntries(String s)
	{
		// The text must contain "from" in some case, otherwise indexOf gives -1 and substring
		// throws. Example: "select a, b from t" leaves "select a, b ", which splits on the comma
		// into 2 entries.
		int fromidx = s.toLowerCase().indexOf("from");
		return SQLGeneratorUtils.split(s.substring(0, fromidx), ",").length;
	}
	public void executeAutocommitCommand(String command)
	{
		// Handed straight to the unit; the work counter is not incremented here.
		mWrite.executeAutocommitCommand(command);
	}

	/**
	 * This executes a list of non query commands which
	 * could be a mixture of String objects and PreparedStatement objects.
	 */
	public void executeNonQuery(java.util.List statements, boolean errorsok)
	{
		// Each entry counts as work before it runs. A direct-exec prepared statement skips only
		// the batch step; later entries and the autocommit after it still run.
		Object stmt = null;
		// Entries run in list order, and a plain "commit" entry ends the transaction at that point
		// in the list.
		Iterator i = statements.iterator();
		while (i.hasNext())
		{
			mWorkSinceXact++;
			stmt = i.next();
			try
			{
				if (stmt instanceof SQLGeneratorPreparedStmt)
				{
					SQLGeneratorPreparedStmt ps = (SQLGeneratorPreparedStmt) stmt;

					try
					{
						PreparedQuery q = ps.getPreparedQuery();
						ps.setValues(q);
						if (!ps.isDirectExec())
							ps.executeBatchIfNeeded(false);
					}
					catch (RuntimeException e)
					{
						throw e;
					}
					finally
					{
						// Released in finally so the cached statement returns to the cache whether
						// the batch step succeeded or threw.
						if (ps instanceof CachableStatement)
						{
							this.getStatementCache().release(ps);
						}
					}
				}
				else if (stmt instanceof String)
				{
					String s = (String) stmt;
					// The word commit, in any letter case, is treated as a boundary marker rather
					// than sent as SQL.
					if ("commit".equalsIgnoreCase(s))
					{
						commit();
					}
					else
					{
						// note: this throws an exception
						// when the error occurs so that the caller can handle it.
						executeNonQuery(s, errorsok);
					}
				}
				else
				{
					throw new com.raldevik.datastore.DataStoreException(
						"unknown object type found in executeNonQuery");
				}
				// this executes the batched items that we
				// want to execute before commit.
				this.autocommit();
			}
			catch (RuntimeException e)
			{
				// With errorsok the exception is dropped here and the loop goes on to the next
				// entry; otherwise the error is counted, autorollback runs and the exception ends
				// the loop.
				if (!errorsok)
				{
					mErrorCount++;
					autorollback();
					throw e;
				}
			}
		}
	}

	public void incWorkCount()
	{
		mWorkSinceXact++;
	}

	public void decWorkCount()
	{
		mWorkSinceXact--;
	}

	public void executeNonQuery(Object o)
	{
		executeNonQuery(o, false);
	}

	public void executeNonQuery(Object o, boolean errorsok)
	{
		// Counted before running, so a failure still leaves work for autorollback to roll back.
		mWorkSinceXact++;
		if (mInteractive)
			System.out.println("Executing:" + o);

		try
		{
			// The two type checks are independent; an object of neither type runs nothing but
			// still reaches autocommit.
			if (o instanceof String)
			{
				mWrite.executeCommand((String) o);
			}
			if (o instanceof SQLGeneratorPreparedStmt)
			{
				SQLGeneratorPreparedStmt ps = (SQLGeneratorPreparedStmt) o;
				try
				{
					PreparedQuery q = ps.getPreparedQuery();
					ps.setValues(q);
					// Returning here skips autocommit, so a direct-exec statement stays in the
					// open transaction until a later commit; the finally block still releases it
					// to the cache.
					if (ps.isDirectExec())
						return;
					ps.executeBatchIfNeeded(false);
				}
				finally
				{
					if (ps instanceof CachableStatement)
					{
						this.getStatementCache().release(ps);
					}
				}
			}
			autocommit();

		}
		catch (RuntimeException e)
		{
			// errorsok only keeps the error count from rising; the rollback and the rethrow happen
			// either way.
			if (!errorsok)
				mErrorCount++;
			autorollback();
			throw e;
		}
	}
	public int executeUpdate(Object stmt)
	{
		int ret = -1;
		mWorkSinceXact++;
		if (mInteractive)
			System.out.println("Executing:" + stmt);

		try
		{
			if (stmt instanceof SQLGeneratorPreparedStmt)
			{
				SQLGeneratorPreparedStmt ps = (SQLGeneratorPreparedStmt) stmt;
				try
				{
					PreparedQuery pq = ps.getPreparedQuery();
					// Checked before any values are bound, so a refused statement gets no new
					// values; the finally block still releases it.
					if (ps.getBatchCount() > 1)
						throw new DataStoreException("ExecuteUpdate called with batch count > 1");
					ps.setValues(pq);
					ret = ps.executeUpdate();
				}
				finally
				{
					if (ps instanceof CachableStatement)
					{
						this.getStatementCache().release(ps);
					}
				}
			}
			else if (stmt instanceof String)
			{
				// ret starts at -1 and is replaced by whatever the unit or statement reports.
				ret = mWrite.executeUpdate((String) stmt);
			}
			else
			{
				throw new RuntimeException("unknown object type: " + stmt.getClass().getName());
			}
			// Under auto-commit the count is returned only after the change has been committed.
			autocommit();
			return ret;
		}
		catch (RuntimeException e)
		{
			// Every failure here counts, so the rollback that follows also unprepares cached
			// statements.
			mErrorCount++;
			autorollback();
			throw e;
		}
	}

	public void decErrorCount()
	{
		mErrorCount--;
	}

	public QueryResult runSelect(Object sql)
	{
		// Counted as work so that releaseQueryResult's autocommit, or the next commit or rollback,
		// ends the transaction opened by the read.
		mWorkSinceXact++;
		if (sql instanceof String)
		{
			try
			{
				if (mInteractive)
				System.out.println("Executing:" + sql);
				return mWrite.executeQuery((String) sql);
			}
			catch (RuntimeException e)
			{
				// Only string selects count errors; failures in the prepared-statement branch
				// propagate without touching the error count.
				mErrorCount++;
				throw e;
			}
		}

		if (sql instanceof SQLGeneratorSelectStmt)
		{
			SQLGeneratorSelectStmt s = (SQLGeneratorSelectStmt) sql;
			// The statement is prepared for this executor's database type before its query is
			// fetched and its values bound.
			s.prepareQuery(this.getDBMSType(), this);
			PreparedQuery pq = s.getPreparedQuery();
			s.setValues(pq);
			return pq.runQuery(-1);
		}
		throw new DataStoreException("unknown object passed to runSelect");
	}
	public PreparedQuery prepare(String sql)
	{
		return mWrite.prepareQuery(sql, null);
	}
	public void releaseQueryResult(QueryResult qr)
	{
		if (qr != null)
			qr.release();
		// The autocommit after release closes the read transaction that runSelect counted, when
		// auto-commit is on.
		autocommit();
	}

	public List runAndFetchSelect(String sql, Class[] types)
	{

		mWorkSinceXact++;
		// The column count comes from the text before "from", so "select * from t" counts as one
		// column.
		int numcols = countSelectListEntries(sql);
		if (mInteractive)
			System.out.println("executing select:" + sql);
		return this.getAllResults(mWrite.executeQuery(sql), numcols, types);
	}
	/**
	 * The list will contain String objects.
	 */
	public void showSelect(java.util.List sql)
	{
		Iterator i = sql.iterator();
		while (i.hasNext())
		{
			String s = (String) i.next();
			this.showSelect(s);
		}
	}
	public void notifyError(String reason, Throwable e)
	{
		// Printed only in interactive mode; otherwise the notification is dropped.
		if(mInteractive)
		System.out.println("error occured: " + com.raldevik.util.StackTrace.getStackTrace(e));
	}
	

	/**
	 * This will default to true.
	 * You must reset it to false if you want to use transactions
	 * properly.
	 * @see autocommit
	 */
	public boolean setAutoCommit(boolean ac)
	{
		// Returns the previous setting so callers can restore it after a transactional section.
		boolean ret = mAutoCommit;
		mAutoCommit = ac;
		return ret;
	}
	public void autocommit()
	{
		if (mAutoCommit)
		{
			// Must come before commit, which throws if any cached statement still holds a pending
			// batch.
			finishExecutionOfBatchedQueries();
			this.commit();
		}
	}

	public void autorollback()
	{
		// With auto-commit off, failures leave the transaction open and rolling back is the
		// caller's job.
		if (mAutoCommit)
		{
			this.rollback();
		}
	}

	public void setInteractive(boolean b)
	{
		mInteractive = b;
	}

	public java.util.List getAllResults(QueryResult qr, int numcols, Class types[])
	{
		java.util.List results = new java.util.ArrayList();
		try
		{
			while (qr.next())
			{
				// numcols must not exceed the result's columns or types.length; columns are
				// 1-based in the result and 0-based in the row.
				Object[] row = new Object[numcols];
				for (int i = 1; i <= numcols; i++)
				{
					// A null type is resolved on the first row and written back into types, so
					// later rows and the caller's array reuse it. Example: if getString succeeds
					// on row one, every later row reads that column as String.
					if (types[i - 1] == null)
					{
						// unknown type: try String, then Double, then Long
						types[i - 1] = String.class;
						try
						{
							getDataValue(types, i, qr, row);
							continue;
						}
						catch (RuntimeException e)
						{}
						types[i - 1] = Double.class;
						try
						{
							getDataValue(types, i, qr, row);
							continue;
						}
						catch (RuntimeException e)
						{}
						// If Long also fails, types keeps Long and the row entry stays null; later
						// rows then read the column with getLong directly, and a failure there
						// propagates.
						types[i - 1] = Long.class;
						try
						{
							getDataValue(types, i, qr, row);
							continue;
						}
						catch (RuntimeException e)
						{}
					}
					else
					{
						getDataValue(types, i, qr, row);
					}
				}
				results.add(row);
			}
		}
		finally
		{
			// The result is released even when reading a value throws.
			qr.release();
			qr = null;
		}
		return results;
	}

	private void getDataValue(Class[] types, int i, QueryResult qr, Object[] row)
	{
		if (types[i - 1] == String.class)
		{
			row[i - 1] = qr.getString(i);
		}
		else if (types[i - 1] == Long.class)
		{
			row[i - 1] = new Long(qr.getLong(i));
		}
		else if (types[i - 1] == Integer.class)
		{
			row[i - 1] = new Integer(qr.getInt(i));
		}
		else if (types[i - 1] == Double.class)
		{
			row[i - 1] = new Double(qr.getDouble(i));
		}
		else if (types[i - 1] == Date.class)
		{
			row[i - 1] = qr.getTimestamp(i);
		}
		else
		{
			// Only String, Long, Integer, Double and Date are accepted, so a types array may hold
			// these or null.
			throw new RuntimeException(errors.getText("SQLExecutor-Runtime-Exception"));
		}
	}
	public com.raldevik.datastore.store.dbms.DBMSConfig getDBMSConfig()
	{
		return mDbms;
	}

	public void rollback()
	{
		if (mInteractive)
			System.out.println("rollback: ");
		// mTable's values are lists of cached statements; each one with a prepared query has its
		// pending batch dropped.
		Iterator i = this.mStatementCache.mTable.values().iterator();
		while (i.hasNext())
		{
			java.util.List stmtList = (java.util.List) i.next();
			Iterator j = stmtList.iterator();
			while (j.hasNext())
			{
				SQLGeneratorPreparedStmt p = (SQLGeneratorPreparedStmt) j.next();
				if (p.hasPreparedQuery())
				{
					PreparedQuery pq = p.getPreparedQuery();
					if (pq.supportsBatch())
					{
						p.resetBatchCount();
						pq.clearBatch();
					}
					// After any error the prepared queries are discarded so the next use prepares
					// them afresh; the error count itself is cleared only by reset or
					// decErrorCount.
					if (mErrorCount > 0)
					{
						p.unprepareQuery();
						if (p.hasPreparedQuery())
							throw new DataStoreException("why is this query still prepared?");
					}
				}

			}
		}

		// The counter is reset before calling the unit; deferred batches are forgotten whether or
		// not any work was counted.
		if (mWorkSinceXact > 0)
		{
			mWorkSinceXact = 0;
			mWrite.rollback(this);
		}
		if (mBatchedPreparedQueries != null)
			mBatchedPreparedQueries.clear();
	}
	public void finishExecutionOfBatchedQueries()
	{
		if (mBatchedPreparedQueries != null)
		{
			// Detached before iterating, so a checkForDeferedExecutionsAtCommit call made while a
			// batch runs starts a new list instead of changing this one.
			java.util.List queries = mBatchedPreparedQueries;
			mBatchedPreparedQueries = null;

			Iterator i = queries.iterator();

			while (i.hasNext())
			{
				SQLGeneratorPreparedStmt p = (SQLGeneratorPreparedStmt) i.next();
				if (!p.hasPreparedQuery())
					continue;
				PreparedQuery pq = p.getPreparedQuery();
				if (pq != null)
				{
					// Statements with nothing batched are skipped; on the first failure that
					// statement's query is unprepared and the rest of the detached list is left
					// unexecuted.
					if (p.getBatchCount() > 0)
						try
						{
							p.executeBatchIfNeeded(true);
						}
						catch (Exception e)
						{
							// reset it so that it will throw away the pq
							// if it must
							p.unprepareQuery();

							if (e instanceof RuntimeException)
								throw (RuntimeException) e;
							throw new RuntimeException(e);
						}
				}

			}
		}
	}

	public java.util.HashMap gatherPreparedQueryStats()
	{

		long numPreparedQueries = 0;
		long totalExecutions = 0;

		Iterator i = this.mStatementCache.mTable.values().iterator();
		while (i.hasNext())
		{
			java.util.List statementList = (java.util.List) i.next();
			Iterator j = statementList.iterator();
			while (j.hasNext())
			{
				CachableStatement cs = (CachableStatement) j.next();
				if (cs instanceof SQLGeneratorPreparedStmt)
				{
					SQLGeneratorPreparedStmt ps = (SQLGeneratorPreparedStmt) cs;
					if (ps.hasPreparedQuery())
					{
						PreparedQuery pq = ps.getPreparedQuery();
						numPreparedQueries++;
						totalExecutions += pq.getNumExecutions();
					}
				}
			}
		}
		HashMap ret = new HashMap();
		ret.put("number of prepared queries", "" + numPreparedQueries);
		ret.put("number of executions", "" + totalExecutions);
		// Example: 3 queries with 12 executions give "4.0"; with no prepared queries this divides
		// 0.0 by 0 and stores "NaN".
		ret.put("avg executions per pq", "" + ((totalExecutions * (1.0)) / numPreparedQueries));
		return ret;
	}

	public void commit()
	{

		if (mInteractive)
			System.out.println("commit");
		// the batch count should be zero for all statements.
		Iterator i = this.mStatementCache.mTable.values().iterator();
		// Every pending batch must be flushed by now; a cached statement with a batch count above
		// zero makes commit throw with its SQL before anything is committed.
		while (i.hasNext())
		{
			java.util.List statementList = (java.util.List) i.next();
			Iterator j = statementList.iterator();
			while (j.hasNext())
			{
				CachableStatement cs = (CachableStatement) j.next();
				if (cs instanceof SQLGeneratorPreparedStmt)
				{
					SQLGeneratorPreparedStmt ps = (SQLGeneratorPreparedStmt) cs;
					if (ps.getBatchCount() > 0)
						throw new DataStoreException(
							"why didn't we execute this?  "
								+ ps.getPreparedQuerySQL(this.getDBMSType()));
				}
			}
		}
		// The counter is reset before calling the unit, so it reads zero even if the commit
		// throws.
		if (mWorkSinceXact > 0)
		{
			mWorkSinceXact = 0;
			mWrite.commit(this);
		}
	}
	public void showSelect(String s)
	{
		StringBuffer sb = new StringBuffer(1024);
		int numcols = countSelectListEntries(s);
		if (mInteractive)
			System.out.println("executing select:" + s);
		QueryResult qr = mWrite.executeQuery(s);
		// A fresh all-null types array lets getAllResults infer each column; each value is printed
		// followed by a comma, whether or not interactive mode is on.
		java.util.List results = this.getAllResults(qr, numcols, new Class[numcols]);
		java.util.Iterator res = results.iterator();
		while (res.hasNext())
		{
			Object[] row = (Object[]) res.next();
			for (int j = 0; j < row.length; j++)
			{
				sb.append(row[j]).append(",");
			}
			System.out.println(sb.toString());
			sb.delete(0, sb.length());
		}

	}
	public boolean tableExists(String tableName)
	{
		QueryResult qr = null;
		try
		{
			mWorkSinceXact++;
			// With delimited IDs the name is wrapped in double quotes exactly as given.
			if (mUseDelimitedIDs)
				qr = mWrite.executeQuery("select * from \"" + tableName + "\" where 1=1");
			else
				qr = mWrite.executeQuery("select * from " + tableName + " where 1=1");
			// Existence is judged only by whether the query throws a DataStoreException; an empty
			// table still gives true.
			qr.next();
			return true;
		}
		catch (DataStoreException e)
		{
			return false;
		}
		finally
		{
			// Releasing also autocommits, ending the transaction this probe counted; a null result
			// is accepted.
			releaseQueryResult(qr);
		}
	}
	public boolean close(boolean requestEmbeddedShutdown)
	{
		boolean success = true;
		// Statement clearing and rollback are skipped once the unit is closed, but closing the
		// unit and the channel is still attempted.
		if(!this.mWrite.isClosed())
		{
			// this needs to happen first so that
			// it will close the prepared statements
		try
		{
			getStatementCache().clearAllStatementsAndUnprepareQueries();
		}
		catch (Exception e)
		{
			sLogger.info(
				"error clearing prepared statements on close:"
					+ com.raldevik.util.StackTrace.getStackTrace(e));
			// Each step logs and records failure instead of throwing, so later steps still run and
			// the result tells whether all of them succeeded.
			success = false;			
		}
		try
		{
			mWrite.rollback(null);
		}
		catch (Exception e)
		{
			sLogger.info("error rolling back on close:" + com.raldevik.util.StackTrace.getStackTrace(e));
			success = false;			
		}
		}
		try
		{
			mWrite.close();
		}
		catch (Exception e)
		{
			sLogger.info("error closing chanel unit outside of pool" +com.raldevik.util.StackTrace.getStackTrace(e));
			success = false;
		}
		try
		{
			mDbms.closeStoreChannel(requestEmbeddedShutdown);
		}
		catch (Exception e)
		{
			sLogger.info("error closing: " + com.raldevik.util.StackTrace.getStackTrace(e));
			success = false;
		}
		return success;
	}
	public void cachePreparedQuery(String key, String sql)
	{
		if (this.mPreparedQueryCache == null)
			this.mPreparedQueryCache = new HashMap();

		PreparedQuery pq = (PreparedQuery) this.mPreparedQueryCache.get(key);
		if (pq != null)
		{
			// A second call with the same key and the same SQL is allowed and shares the query, so
			// each call increments the reference count.
			if (!pq.getSQL().equals(sql))
				throw new IllegalStateException(
					"two queries in the prepared query cache with the same name "
						+ "are not identical");
			pq.incReferenceCount();
		}
		else
		{
			// On first use the query is prepared on the write unit and its count starts at one.
			pq = this.prepare(sql);
			pq.incReferenceCount();
			this.mPreparedQueryCache.put(key, pq);
		}
	}
	public void decReferenceCount(String name)
	{
		if (this.mPreparedQueryCache == null)
			return;
		PreparedQuery pq = (PreparedQuery) this.mPreparedQueryCache.get(name);
		// Each decrement undoes one cachePreparedQuery call; at zero the query is released and its
		// key removed, so a later cachePreparedQuery prepares it again.
		if (pq.decReferenceCount() == 0)
		{
			pq.release();
			this.mPreparedQueryCache.remove(name);
		}
	}
	public PreparedQuery getPreparedQuery(String name)
	{
		// Expects cachePreparedQuery to have run for this name; hasPreparedQuery can check first.
		PreparedQuery ret = (PreparedQuery) this.mPreparedQueryCache.get(name);
		if (ret != null)
			return ret;
		throw new IllegalStateException("prepared query not found");
	}
	public boolean hasPreparedQuery(String name)
	{
		return mPreparedQueryCache != null && mPreparedQueryCache.get(name) != null;
	}
	public boolean hadError()
	{
		return this.mErrorCount > 0;
	}
	public void reset()
	{
		// Rollback runs while the error count is still set, so cached statements are unprepared
		// before the count is cleared.
		rollback();
		setMaxExecutionTime(0);
		mErrorCount = 0;
		setAutoCommit(true);
	}
	public int getMaxExecutionTime()
	{
		return mMaxExecutionTime;
	}
	public void setMaxExecutionTime(int timeout)
	{
		// The unit gets the timeout first; the field records it only if that call returns.
		mWrite.setMaximumQueryExecutionTime(timeout);
		mMaxExecutionTime = timeout;
	}
	public boolean getAutoCommit()
	{
		return mAutoCommit;
	}
	public SchemaStatus getUpgradeSchema(SQLConverter convert, Definition def)
	{
		SchemaManager sm = new SchemaManager();
		// since this is using the same checkout of the same
		// channel, we have to check back in 
		// as soon as possible.
		mWrite.release();
		// mWrite is null while SchemaManager loads through the channel, and the finally block
		// checks out a new unit whether or not load throws.
		mWrite = null;
		SchemaStatus s = null;
		try
		{
			s = sm.load(def, mStoreChannel, convert, false);
		}
		finally
		{
			mWrite = mStoreChannel.checkOut(true);
		}
		return s;
	}
	public void checkForDeferedExecutionsAtCommit(SQLGeneratorPreparedStmt p)
	{
		if (this.mBatchedPreparedQueries == null)
			this.mBatchedPreparedQueries = new java.util.ArrayList();
		// Duplicates are filtered with contains, so a statement is flushed once per commit however
		// often it registers.
		if (!mBatchedPreparedQueries.contains(p))
			mBatchedPreparedQueries.add(p);
	}

	public void removeFromDeferedExecutionChecks(PreparedQuery pq)
	{
		if (this.mBatchedPreparedQueries == null)
			return;
		Iterator i = this.mBatchedPreparedQueries.iterator();
		while (i.hasNext())
		{
			SQLGeneratorPreparedStmt p = (SQLGeneratorPreparedStmt) i.next();
			// Matches on the identity of the PreparedQuery; statements without a prepared query
			// stay in the list.
			if (p.hasPreparedQuery() && p.getPreparedQuery() == pq)
				i.remove();
		}
	}

	public int getDBMSType()
	{
		// Maps the config's type string to the integer constants compared in executeDDL.
		return SQLGenerator.mapDbType(this.mDbms.databaseType());
	}

	public void executeDDL(java.util.List ddl, boolean objectNotFoundOK)
	{
		DataStoreException lastEx = null;
		String stmt = null;
		java.util.List errors = null;
		// for database type 908 every DDL statement is committed on its own
		if (this.getDBMSType() == SQLGenerator.FIREBIRD)
			this.forceCommit();
		// For that type the transaction is committed before the first statement and again after
		// each statement, whatever its outcome.
		Iterator i = ddl.iterator();
		while (i.hasNext())
		{
			stmt = (String) i.next();
			// Index statements naming the dbPK column are skipped for every database type; only
			// text starting with these exact lowercase words matches.
			if ((stmt.startsWith("create index") || stmt.startsWith("create unique index"))
				&& stmt.indexOf("(dbPK)") != -1)
			{
				continue;
			}
			else if (
				this.getDBMSType() == SQLGenerator.FIREBIRD
					&& (stmt.startsWith("create index")
						|| stmt.startsWith("create unique index")
						|| stmt.startsWith("drop index")))
			{
				// index commands are skipped for this database type.
			}
			else
			{
				mWorkSinceXact++;
				try
				{
					mWrite.executeUpdate(stmt);
				}
				catch (DataStoreException e)
				{
					// objectNotFoundOK tolerates four error kinds: object missing, object already
					// present, column missing and possible row-size overflow; anything else is
					// rethrown.
					if (objectNotFoundOK)
					{
						if (!isObjectNotFound(e)
							&& !isObjectExists(e)
							&& !isColumnNotFound(e)
							&& !isMightExceedRowSize(e))
							throw e;
					}
					else
					{
						throw e;
					}
				}
				finally
				{
					if (this.getDBMSType() == SQLGenerator.FIREBIRD)
						this.forceCommit();
					else
						this.autocommit();
				}
			}
		}
	}

	private void forceCommit()
	{
		// Unlike commit, this ignores both the work counter and the auto-commit setting and always
		// calls the unit's commit.
		this.mWorkSinceXact = 0;
		this.mWrite.commit(null);
	}

	private boolean isMightExceedRowSize(DataStoreException e)
	{
		return e.isRowSizeTooBig();
	}

	private boolean isColumnNotFound(DataStoreException e)
	{
		return e.isColumnNotFound();
	}

	private boolean isObjectExists(DataStoreException e)
	{
		if (e.isObjectExists())
			return true;
		// Falls back to searching the formatted stack trace text when the exception's own flag is
		// not set.
		String stack = StackTrace.getStackTrace(e);
		return stack.indexOf("already exists") != -1;
	}
	public static boolean isObjectNotFound(DataStoreException e)
	{
		if (e.isObjectNotFound())
			return true;
		String stack = StackTrace.getStackTrace(e);
		return stack.indexOf("not found") != -1 || stack.indexOf("-607") != -1;
	}

	public java.util.List getTablesMatchingPattern(String pattern)
	{
		StoreMetaData sm = mWrite.getMetaData();
		java.util.List ret = new java.util.ArrayList();
		QueryResult qr = null;
		try
		{
			// Tables are filtered by the configured user name as well as by the pattern.
			qr = sm.getTables(mStoreChannel, mDbms.getUserName(), pattern);
			while (qr.next())
			{
				ret.add(qr.getString("TABLE_NAME"));
			}
		}
		finally
		{
			// Released even when reading a table name throws.
			qr.release();
		}
		return ret;
	}
	public boolean openTransactionHasPendingWork()
	{
		// True while counted work has been neither committed nor rolled back.
		return this.mWorkSinceXact > 0;
	}
}
