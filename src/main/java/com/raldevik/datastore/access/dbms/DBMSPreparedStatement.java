/*
 * Wraps a JDBC PreparedStatement so the data store's prepared-query API can bind parameters, run
 * updates, batches and queries, and close the statement. Each SQLException it catches is first
 * passed to the channel unit's handleConnectionException and then rethrown as a
 * DataStoreException, or as a QueryCancelledException when a run took too long. The three run
 * methods share one sequence: read the maximum execution time, note the start time, call
 * executeQueryStart, execute, and call executeQueryEnd in a finally block. Queries hand both the
 * statement and its ResultSet to DBMSQueryResult, which leaves the statement open so it can be run
 * again until release closes it.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.QueryCancelledException;
import com.raldevik.datastore.broker.query.PreparedQueryBase;
import com.raldevik.datastore.broker.query.QueryResult;

import java.sql.PreparedStatement;

public class DBMSPreparedStatement extends PreparedQueryBase {

    private static boolean _apDoNotTranslate;
    private DBMSChannelUnit _channelUnit;
    /**
     * The wrapped JDBC statement; every position argument below is passed straight through, so
     * positions are 1-based as in JDBC.
     */
    PreparedStatement mStmt;
    private java.util.HashMap mCols;
    /**
     * Fixed at construction and only reported through supportsBatch().
     */
    private boolean _supportsBatch = false;

    public DBMSPreparedStatement(DBMSChannelUnit channelUnit, PreparedStatement stmt, boolean supportsBatch) {
        _channelUnit = channelUnit;
        mStmt = stmt;
        _supportsBatch = supportsBatch;
    }

    public void setString(int position, String val) throws DataStoreException {
        try {
            mStmt.setString(position, val);
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error setting parameter "
                    + position + ": " + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void setNull(int position, String type) throws DataStoreException {
        try {
            // Maps the store's type names to JDBC types: "text" to VARCHAR, "numeric" to NUMERIC,
            // "long" to INTEGER and "double precision" to DOUBLE. A null type raises
            // NullPointerException, which the SQLException handler does not catch.
            if (type.equals("text")) {
                mStmt.setNull(position, java.sql.Types.VARCHAR);
            } else if (type.equals("numeric")) {
                mStmt.setNull(position, java.sql.Types.NUMERIC);
            } else if (type.equals("long")) {
                mStmt.setNull(position, java.sql.Types.INTEGER);
            } else if (type.equals("double precision")) {
                mStmt.setNull(position, java.sql.Types.DOUBLE);
            } else {
                // An unrecognised type name is thrown unwrapped as a RuntimeException, without a
                // call to the channel unit's handler.
                throw new RuntimeException(
                        "unknown type in PreparedQuery.setNull()");
            }
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error setting parameter "
                    + position + ": " + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void clearParameters() throws DataStoreException {
        try {
            // Bound values otherwise stay set between executions, so a caller reusing the
            // statement with fewer parameters must clear first.
            mStmt.clearParameters();
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error clearing parameters: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void release() {
        try {
            // After this, later calls reach a closed statement and, per JDBC, fail with
            // SQLException, which surfaces as DataStoreException.
            mStmt.close();
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error closing prepared statement:"+
                    DBMSChannelUnit.SQLExceptionToMsgString(e), e);
        }
    }

    public void setInt(int position, int val) throws DataStoreException {
        try {
            // assuming INT values for DBMS storage
            mStmt.setInt(position, val);
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error setting parameter "
                    + position + ": " + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void setLong(int position, long val) throws DataStoreException {
        try {
            mStmt.setLong(position, val);
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error setting parameter "
                    + position + ": " + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void setDouble(int position, double val)
            throws DataStoreException {
        try {
            // assuming DOUBLE PRECISION values for DBMS storage
            mStmt.setDouble(position, val);
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error setting parameter "
                    + position + ": " + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void setTimestamp(int position, java.util.Date val)
            throws DataStoreException {
        try {
            // stores date values as TIMESTAMP type
            mStmt.setTimestamp(position,
                    new java.sql.Timestamp((val.getTime())));
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("error setting parameter "
                    + position + ": " + DBMSChannelUnit.SQLExceptionToMsgString(e),
                    e);
        }
    }

    public void clearBatch() {
        try {
            // Discards queued parameter sets; the in-batch flag is left as it is, since only
            // runCommandBatch resets it.
            mStmt.clearBatch();
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("clear batch failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), e, getSQL(),
                    getParameters());
        }
    }

    public int[] runCommandBatch() {
        // doesn't check for autocommit, just executes batch
        int maxtimeout = 0;
        long runtime = 0;
        long startTime = 0;
        try {
            // With a limit of 30 seconds, a failure after 31.5 seconds gives runtime 31500 / 1000
            // = 31, which is at least 30, so a QueryCancelledException is thrown; a failure after
            // 29.9 seconds gives 29 and a plain DataStoreException. A limit of 0 skips the check.
            maxtimeout = getMaximumQueryExecutionTime();
            if (maxtimeout > 0) {
                startTime = System.currentTimeMillis();
            }
            executeQueryStart();
            // Returns one update count per parameter set queued with addBatch, in the order they
            // were added.
            return mStmt.executeBatch();
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            // Check for query cancelled.
            if (maxtimeout != 0) {
                // Integer division truncates to whole seconds before comparing with the limit.
                runtime = (System.currentTimeMillis() - startTime) / 1000;
                if (runtime >= maxtimeout) {
                    throw new QueryCancelledException(runtime, maxtimeout, e);
                }
            }
            throw new DataStoreException("database update failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), e, getSQL(),
                    getParameters());
        } finally {
            executeQueryEnd();
            // Runs whether the batch succeeded or failed, so the statement is never left marked as
            // batching after an execution attempt.
            setInBatch(false);
        }
    }

    public int runCommand() throws DataStoreException {
        int maxtimeout = 0;
        long runtime = 0;
        long startTime = 0;
        try {
            maxtimeout = getMaximumQueryExecutionTime();
            if (maxtimeout > 0) {
                startTime = System.currentTimeMillis();
            }
            executeQueryStart();
            // Returns the number of rows affected, as reported by the driver.
            return mStmt.executeUpdate();
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            // Check for query cancelled.
            if (maxtimeout != 0) {
                runtime = (System.currentTimeMillis() - startTime) / 1000;
                if (runtime >= maxtimeout) {
                    throw new QueryCancelledException(runtime, maxtimeout, e);
                }
            }
            throw new DataStoreException("database update failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), e, getSQL(),
                    getParameters());
        } finally {
            executeQueryEnd();
        }
    }

    public QueryResult runQuery(int limit) {
        int maxtimeout = 0;
        long runtime = 0;
        long startTime = 0;
        try {
            maxtimeout = getMaximumQueryExecutionTime();
            if (maxtimeout > 0) {
                startTime = System.currentTimeMillis();
            }
            executeQueryStart();
            // Any limit of zero or below becomes 0, which JDBC treats as no row limit; setting it
            // on every run keeps a limit from an earlier call from carrying over.
            if (limit > 0) {
                mStmt.setMaxRows(limit);
            } else {
                mStmt.setMaxRows(0);
            }
            // executeQueryEnd in the finally block runs once the result object is built, before
            // the caller reads any rows.
            return new DBMSQueryResult(mStmt, mStmt.executeQuery());
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            // Check for query cancelled.
            if (maxtimeout != 0) {
                runtime = (System.currentTimeMillis() - startTime) / 1000;
                if (runtime >= maxtimeout) {
                    throw new QueryCancelledException(runtime, maxtimeout, e);
                }
            }
            // Check for this in a canonical fashion.
            SQLState ss = DBMSChannelUnit.getSQLState(e);
            // Catches cancellations the driver reports through its SQL state, even when the
            // measured time is below the limit or no limit is set.
            if ((ss != null) && (ss.isQueryCancelled())) {
                throw new QueryCancelledException(
                        "database query timed out: "
                                + DBMSChannelUnit.SQLExceptionToMsgString(e), e,
                        getSQL(), getParameters());
            }
            throw new DataStoreException("database query failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), e, getSQL(),
                    getParameters());
        } finally {
            executeQueryEnd();
        }
    }

    public void addBatch() {
        try {
            mStmt.addBatch();
            // The flag is set only after the driver accepted the parameter set.
            setInBatch(true);
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            // Unlike the other handlers, the message uses the raw exception text and carries no
            // SQL or parameters.
            throw new DataStoreException("database query failed: "
                    + e.getMessage(), e);
        }
    }

    public boolean supportsBatch() {
        return _supportsBatch;
    }

    @Override
    public void setMaxQuerySeconds(int seconds) {
        try {
            // Per JDBC, the value is in seconds and 0 means no driver-side timeout.
            mStmt.setQueryTimeout(seconds);
        } catch (java.sql.SQLException e) {
            _channelUnit.handleConnectionException(e);
            throw new DataStoreException("setQueryTimeout failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), e, getSQL(),
                    getParameters());
        }
    }

}
