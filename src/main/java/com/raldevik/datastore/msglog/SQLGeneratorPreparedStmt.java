package com.raldevik.datastore.msglog;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract helper superclass for DML statements which centralizes batch logic and prepared query management.
 * <p>
 * In general the {@link #executeBatchIfNeeded(boolean)} method is called after the {@link #setValues(PreparedQuery)} to record the
 * new values in the prepared query.
 */
public abstract class SQLGeneratorPreparedStmt implements CachableStatement {

    private static Logger sLogger = APLogManager
    .getLogger("com.raldevik.msglogdb.MessageLogRuntime.SQLGeneratorPreparedStatement");
    
    private SQLExecutor mExecutor;
    private String mPreparedSQLStmt;
    private int mBatchCount = 0;
    /**
     * The default of 1 means each executeBatchIfNeeded call runs the statement at once.
     */
    private int mBatchSize = 1;
    private HashMap mParameterTracking;

    /**
     * An internal constant used to indicate no batch size.
     */
    public static final int UNLIMITED_BATCH_SIZE = -200;

    /**
     * Sets the values on the prepared query.
     * 
     * @param query the prepared query.
     */
    public abstract void setValues(PreparedQuery query);
    
    /**
     * Generates the statement's SQL (used by {@link SQLExecutor} during prepared statement creation).
     * 
     * @param dbms the database type that is generating the SQL string.
     * @param standardToSQL if true, the standard SQL is generated.
     * @return the generated SQL
     */
    public abstract String getPreparedQuerySQL(int dbms, boolean standardToSQL);

    /**
     * Generates the statement's SQL which will be used to setup the {@link PreparedQuery} used to execute the statement.
     * 
     * @param dbms the database type that is generating the SQL string.
     * @return the generated SQL
     */
    public String getPreparedQuerySQL(int dbms) {
        return getPreparedQuerySQL(dbms, false);
    }

    /**
     * Prepares a query or insures that the query is currently the prepared statement (using the passed executor).
     */
    public void prepareQuery(int dbms, SQLExecutor e) {
        prepareQuery(dbms, e, false);
    }

    /**
     * Prepares a query or insures that the query is currently the prepared statement (using the passed executor).
     * @param standardToSQL indicates whether we want to generate standard SQL.
     */
    public void prepareQuery(int dbms, SQLExecutor e, boolean standardToSQL) {
        // if we have a prepared query, and a cache key && the prepared query
        // is in the cache...
        if (mExecutor != null && getCacheKey() != null && mExecutor.equals(e) &&
                mExecutor.hasPreparedQuery(getCacheKey())) {
            // don't do anything.
            return;
        }
        // Any earlier preparation is released first, so its cached query's reference count is
        // decremented even when the executor is unchanged.
        unprepareQuery();
        String sql = getPreparedQuerySQL(dbms, standardToSQL);
        mPreparedSQLStmt = sql;
        mExecutor = e;
        // The SQL is cached under getCacheKey(); with a null key, hasPreparedQuery stays false
        // afterwards.
        mExecutor.cachePreparedQuery(getCacheKey(), sql);
        
        resetBatchCount();
    }

    /**
     * Gets whether this object has I have a prepared query (PreparedQuery). If not it is ready to be setup and executed.
     * @return true if has a prepared query.
     */
    public boolean hasPreparedQuery() {
        return getCacheKey() != null && mExecutor != null &&
            mExecutor.hasPreparedQuery(getCacheKey());
    }

    /**
     * Sets up this statement for a batch execution.
     */
    public void usedInBatchExecution() {
        if (mExecutor == null) {
            throw new IllegalStateException("executor not set");
        }
        // Called each time a row is added to a JDBC batch in incrementBatchCount.
        mExecutor.checkForDeferedExecutionsAtCommit(this);
    }
    
    /**
     * Gets the prepared query. This should ONLY be called to execute or
     * setup a query.
     * @return the prepared query to execute or setup values on
     */
    public PreparedQuery getPreparedQuery() {
        if(!hasPreparedQuery()) {
            throw new IllegalStateException("query not prepared");
        }
        return mExecutor.getPreparedQuery(getCacheKey());
    }

    /**
     * Removes the prepared query from the executor's deferred execution checks and decrements the reference count
     * of its cached query.
     */
    public void unprepareQuery() {
        // Only a statement prepared with a cache key holds a reference to release. The query is
        // fetched before decReferenceCount because getPreparedQuery throws once the executor no
        // longer has it.
        if (mPreparedSQLStmt != null && mExecutor != null && getCacheKey() != null) {
            // Remove the prepared query from the executor's list of
            // prepared queries to be executed at commit.
            PreparedQuery pq = getPreparedQuery();
            mExecutor.removeFromDeferedExecutionChecks(pq);
            mExecutor.decReferenceCount(getCacheKey());
        }
        mPreparedSQLStmt = null;
        mExecutor = null;
        resetBatchCount();
    }

    /**
     * Increments the batch count and, when batching, adds the current values to the batch.
     */
    public void incrementBatchCount() {
        // With a batch size of 50, a 51st call before the batch runs throws. An unlimited size and
        // direct path skip this check.
        mBatchCount++;
        
        // more operations than the batch size mean a batch was not executed in time.
        if (mBatchSize != UNLIMITED_BATCH_SIZE && !isDirectExec() && mBatchCount > mBatchSize)
        	throw new DataStoreException("batch size is " + mBatchSize + ", but the count is higher than that (" + mBatchCount + ")");
        
        // Rows go into a JDBC batch only when batching and the driver supports it. Otherwise only
        // the last bound values exist and runCommand runs them.
        if (mBatchSize > 1 || mBatchSize == UNLIMITED_BATCH_SIZE || isDirectExec()) {
            PreparedQuery pq = getPreparedQuery();
            if (pq.supportsBatch()) {
                usedInBatchExecution(); // we definitely need a batch so set it up
                pq.addBatch();
            }
        }
    }

    public int getBatchCount() {
        return mBatchCount;
    }
    
    /**
     * Resets the current batch count (should be used with CAUTION). This can be used
     * to reset a batch after an exception.  
     */
    public void resetBatchCount() {
        mBatchCount = 0;
    }
    
    
    /**
     * Sets the batch size determining how many operations can be executed before the batch is executed. If this size is 1
     * then no work will be done/batched since the query will always be executed in {@link #executeBatchIfNeeded(boolean)}.
     */
    public void setBatchSize(int i) {
        // With UNLIMITED_BATCH_SIZE the count is never capped, and every executeBatchIfNeeded call
        // runs whatever has accumulated.
        mBatchSize = i;
    }

    public boolean hasPendingSQL() {
        return getBatchCount() > 0;
    }

    /**
     * Executes the current batch if necessary (either the current batch size
     * exceeds the executor's batch size or if we are forcing execution (passing
     * true).
     * 
     * <b>Note:</b> If the prepared query doesn't support batches or the batch
     * size is 1, then the query is executed immediately.  Also, if the batch size
     * is -200, then we automatically treat this as a forced execution (passing true).
     * 
     * <b>Note:</b> After executing the current batch the count is reset.
     * 
     * @param force if the batch should be run even if the batch count is
     * not larger than the set batch size.
     */
    public void executeBatchIfNeeded(boolean force) {

        // An unlimited size has no threshold, so every call runs what is pending.
        if (mBatchSize == UNLIMITED_BATCH_SIZE)
            force = true;

        PreparedQuery pq = getPreparedQuery();
        if (pq == null || getBatchCount() == 0)
            return;

        // This reads as isDirectExec() || (supportsBatch() && size != 1). With a size of 100 the
        // batch runs on the call where the count reaches 100, or earlier when forced.
        if (isDirectExec() || pq.supportsBatch() && mBatchSize != 1) { // some
            // drivers don't support batch...
            // if we force however we want to run the
            // un-executed batch.
            if (force || getBatchCount() >= mBatchSize) {
                try {
                    long startTime = -1;
                    long totalTime = -1;
                    boolean fineLoggable = sLogger.isLoggable(Level.FINE);
                    if (fineLoggable)
                        startTime = System.currentTimeMillis();

                    int[] ret = pq.runCommandBatch();
                    if (fineLoggable) {
                        totalTime = System.currentTimeMillis() - startTime;
                        // Only batches slower than 50 ms are logged, and only at FINE.
                        if (totalTime > 50) {
                            sLogger.fine("query: " + pq.getSQL() + " took " + totalTime + "ms. "
                                    + "for " + ret.length + " operations");
                        }
                    }
                    mExecutor.incWorkCount();

                    // The driver must return exactly one result per batched row.
                    if (ret.length != mBatchCount) {
                        throw new DataStoreException("asked to do " + getBatchCount() + " operations, but did " + ret.length
                                + " operations... error");
                    }
                    // regardless of insert or delete, only 1 row should be affected...
                    for (int i = 0; i < ret.length; i++) {
                        // Any other count, 0 included, fails the batch after it has run.
                        if ((ret[i] != 1) && (ret[i] != java.sql.Statement.SUCCESS_NO_INFO)) { // -2 means the row was affected but no count was reported
                            throw new DataStoreException("1 row should be affected by batch insert... " + ret[i] + " were affected");
                        }
                    }
                } catch (RuntimeException e) {
                    // Counts and tracked values are logged before rethrowing. The finally block
                    // then clears the batch, so pending rows are discarded either way.
                    sLogger.info("batch count=" + mBatchCount);
                    sLogger.info("batch size=" + mBatchSize);
                    dumpParameterTracking(sLogger);
                    throw e;
                } finally {
                    clearBatch();
                }

            }
        } else {
            try {
                pq.runCommand();
                mExecutor.incWorkCount();
            } finally {
                // The count is reset even if the command fails.
                resetBatchCount();
            }

        }
    }

    /**
     * @param logging is either a {@link PrintStream} or a {@link Logger}
     */
    protected void dumpParameterTracking(Object logging) {
        // Tracking exists only after trackValue was called. A logging object other than a Logger
        // or PrintStream is ignored.
        if (mParameterTracking != null) {
            Set set = mParameterTracking.entrySet();
            Iterator i = set.iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                String column = (String) e.getKey();
                List values = (List) e.getValue();
                String toLog = null;
                if (values != null) {
                    toLog = "column: " + column + " has " + values.size() + " bound values: " + values;
                } else
                    toLog = "column: " + column + " has  no bound values";

                if (logging instanceof Logger) {
                    Logger l = (Logger) logging;
                    l.info(toLog);
                } else if (logging instanceof PrintStream) {
                    PrintStream p = (PrintStream) logging;
                    p.println(toLog);
                }
            }
        }
    }

    /**
     * Returns null when no query is prepared.
     */
    public String toString() {
        return mPreparedSQLStmt;
    }

    /**
     * Tracks a value applied to the named column/parameter. <b>Note:</b> This is only used for debugging purposes.
     */
    public void trackValue(String col, Object value) {

        if (mParameterTracking == null) {
            mParameterTracking = new HashMap();
        }

        // Keeps every value bound to the column since the last clearBatch, one list per column,
        // for the failure dump.
        List values = (List) mParameterTracking.get(col);
        if (values == null) {
            values = new ArrayList();
            mParameterTracking.put(col, values);
        }
        values.add(value);

    }
    
    /**
     * Clears the current JDBC batch.
     * <b>NOTE:</b> only use with caution and if 100% sure of what you're doing.
     */
    public void clearBatch() {
        PreparedQuery pq = getPreparedQuery();
        pq.clearBatch();
        resetBatchCount();
        // Tracked values are dropped together with the batch.
        mParameterTracking = null;
    }

    /**
     * Executes the current batch and returns the total count of changed records.
     */    
    public int executeUpdate() {
        PreparedQuery pq = getPreparedQuery();
        // Returns 0 when nothing is pending; only a single pending operation may run here.
        if (pq == null || getBatchCount() == 0)
            return 0;

        if (getBatchCount()>1)
        	throw new DataStoreException("batch count > 1 for execute update");
        
        int count = 0;
        try {
            count = pq.runCommand();
            mExecutor.incWorkCount();
        } finally {
            resetBatchCount();
        }
        return count;
    }

    /**
     * Subclasses return true to take the batch path and bypass the batch size check.
     * SQLGeneratorInsertValuesStmt does so when direct path is set.
     */
    public boolean isDirectExec() {
        return false;
    }
}
