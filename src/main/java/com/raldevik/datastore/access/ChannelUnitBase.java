package com.raldevik.datastore.access;

import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.util.ErrorNotifier;
import com.raldevik.datastore.util.EventLogger;
import com.raldevik.util.StackTrace;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;
import com.raldevik.util.soa.utils.DeploymentUnitLifecycleListener;
import com.raldevik.util.soa.utils.IDeploymentUnitLifecycleListener;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract base class for DBMS Channel unit implementation.
 *
 */

public abstract class ChannelUnitBase implements StoreChannelUnit {
    /* Cache section */
    protected boolean _isClosed = true;

    /**
     * Starts at 0, so the first cleanCache pass with FINE logging on always reports statistics.
     */
    private long mLastStatsReportTime;
    /**
     * Milliseconds; compared against System.currentTimeMillis differences.
     */
    private static final long PQCACHE_STATS_INTERVAL = 30000; // 30 seconds;

    /**
     * Bumped on every commit and rollback, so getXactName gives XACT-1, then XACT-2, and so on.
     */
    private long fakeXactID = 1;

    private boolean _writeable;

    /**
     * Optional shared count of executed queries and commands; null until setCounter is called.
     */
    private AtomicInteger counter;

    // Monitors DU lifecyle state changes
    private static IDeploymentUnitLifecycleListener duLCDrvr = null;

    // ---------------------
    // Send a cancel message to connection after a period of time.
    static class CancelTask extends TimerTask {
        private StoreChannelUnit mChannelUnit;
        private int mSequence;

        /**
         * seq ties the cancel to one statement; cancel(int) ignores it once a newer statement has
         * started.
         */
        CancelTask(StoreChannelUnit u, int seq) {
            mChannelUnit = u;
            mSequence = seq;
        }
        
        public void run() {
            mChannelUnit.cancel(mSequence);
        }
    }

    // ----------------------------------------------------------
    // Timer is a global singleton.
    private static Timer sTimer = new Timer(true);

    private static final Logger driverLogger = APLogManager.getLogger(
            "com.raldevik.datastore.util.Trace.Driver");

    private static final Logger execLogger = APLogManager.getLogger(
            "com.raldevik.datastore.util.Trace.SQLExecution");

    private static final Logger queryStats = APLogManager.getLogger(
            "com.raldevik.datastore.util.Trace.SQLQueryRuntimeStats");

    static int idCount = 0;
    private int id;
    /**
     * Guards both the increment and the compare in cancel(int), so a cancel cannot slip in between
     * them.
     */
    protected final Object mSequenceNumberLock = new Object();
    protected int mSequenceNumber;
    public int incSequenceNumber() {
        synchronized(mSequenceNumberLock) {
            return ++mSequenceNumber;
        }
    }
    
    /**
     * Seconds; 0 means no timed cancel is scheduled.
     */
    private int mMaxExecutionTime = 0;
    /**
     * The cache counts as full at this many entries. With 0, every cache miss triggers a cleaning
     * pass.
     */
    private int pqcachesize = 0;
    private HashMap _preparedQueryCache = new HashMap();
    /**
     * Created lazily, and only while FINE logging is on.
     */
    private HashMap _timesPrepared = null; // when Logging is at FINE, record
                                           // how often each statement is prepared.
    int mNumStatementsCreated;
    int mNumStatementsRemovedLowUse;
    int mNumStatementsRemovedRND;

    public ChannelUnitBase(int size) {
        id = idCount++;
        pqcachesize = size;
        _isClosed = false;
        initDeploymentUnitLifecycleDriver();
    }

    // Cleanup resources when application goes away
    static class CUBListener implements DeploymentUnitLifecycleListener {
        public void pause () { }
        public void resume () { }
        public void destroy () {
            // A cancelled Timer throws IllegalStateException on schedule. Nulling it makes
            // scheduleTimedCancel skip instead, and getTimer return null.
            sTimer.cancel();
            sTimer = null;
        }
    }

    // ----- Startup and Shutdown Driver hooks
    public DBMSBroker getBroker () {
        return null;
    }

    public Timer getTimer () {
        return sTimer;
    }

    protected synchronized void initDeploymentUnitLifecycleDriver() {
        if ( duLCDrvr != null ) {
            return;
        }

        DBMSBroker broker = getBroker ();
        if ( broker == null ) {
            return;
        }

        RaldeVikServiceInfo service = broker.getService ();
        if ( service == null ) {
            return;
        }

        duLCDrvr = service.getDeploymentUnitLifecycleDriver ();
        // The listener cancels the shared timer when the deployment unit is destroyed.
        if ( duLCDrvr != null ) {
            duLCDrvr.addDeploymentUnitLifecycleListener (new CUBListener ());
        }
        return;
    }

    // ----- End Startup/Shutdown.
    
    /**
     * Get a prepared DBMS query to be executed on this channel. If
     * the query is not in the cache, it is created and put in the cache.
     *
     * @param  sql sql statement to be prepared.
     *
     * @return prepared query for execution.
     */
    public PreparedQuery getPreparedStatement(String sql) {
        // Retrieve from cache.
        PreparedQuery ret = (PreparedQuery)_preparedQueryCache.get(sql);

        // If not found, create and place in cache.
        if (ret == null) {
            // check if need to reduce cache size.
            cleanCache(false);
            // cleanCache runs before the new entry is added, so that pass cannot evict it.
            mNumStatementsCreated++;
            if (queryStats.isLoggable(Level.FINE)) {
                // Generate information about statements prepared more than once.
                if (_timesPrepared == null) {
                    _timesPrepared = new HashMap();
                }
                Integer timesprepared = (Integer)_timesPrepared.get(sql);
                if(timesprepared == null) {
                    timesprepared = new Integer(1);
                } else {
                    timesprepared = new Integer(timesprepared.intValue() + 1);
                }
                _timesPrepared.put(sql, timesprepared);                
            }
            ret = prepareQuery(sql);
            // A new statement starts at cache count 4, plus 1 below, giving 5. One full-cache pass
            // takes 4 off, leaving 1, and the next pass can evict it if unreferenced.
            ret.incCacheCount(4);
            _preparedQueryCache.put(sql, ret);
        }

        // update the usage counts.
        ret.incUseCount(1);
        ret.incCacheCount(1);
        // Callers must hand the statement back through putPreparedStatement. Until the count drops
        // to 0, the low-use rule keeps it in the cache.
        ret.incReferenceCount();

        return ret;
    }

    /**
     * return a prepared statement from a call to getPreparedStatement().
     * This should reset any connection specific parameters from the statement.
     */
    public void putPreparedStatement(String sql, PreparedQuery pq)
    {
        // Clears bound values so the next user does not inherit them. sql is not used here.
        pq.clearParameters();
        // Once the count is back to 0, the low-use rule may evict the statement.
        pq.decReferenceCount();
    }

    /**
     * clean stale statements from the internal cache.
     *
     * @param isStatementClose - if true, channelunit is closing, therefore clean
     *                           everything.
     */
    private void cleanCache(boolean isStatementClose) {
        boolean reportStats = false;
        // Example: with pqcachesize 50, cleaning starts when the map holds 50 entries.
        boolean needClean = _preparedQueryCache.size() >= pqcachesize;

        // Check if information statistics about query usage is reported.
        if (queryStats.isLoggable(Level.FINE)) {
            long time = System.currentTimeMillis();
            if ((time - mLastStatsReportTime) > PQCACHE_STATS_INTERVAL) {
                reportStats = true;
                mLastStatsReportTime = time;
            }
        }

        // Nothing to do unless closing, full, or due for a statistics report.
        if (!isStatementClose && !needClean && !reportStats) return;

        boolean removed = false;
        int ec=0;

        List firstEntries = new ArrayList();
        TreeMap timeReport = null;

        // statistics are sorted by runtime.
        if (reportStats) timeReport = new TreeMap();

        // Cleaning cache section
        // - on channelClose, clean everything
        // - if the cache is full, remove unreferenced statements with a cache count below 2
        // - otherwise the cache count of the remaining statements is decremented
        // finally, if nothing was removed, remove the first 10 items.

        int numentryiesfreed = 0;

        Iterator i = _preparedQueryCache.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            PreparedQuery s = (PreparedQuery)e.getValue();

            // Cache cleaning rules
            // on close remove all.
            // ref count > 0 must stay in cache

            if (isStatementClose
                || (needClean && s.getRefCount() == 0 && s.getCacheCount() < 2)) {
                removed = true;
                // A failed release is ignored so the remaining entries are still cleaned.
                try {
                    s.release();
                } catch (Exception ex) {
                    // ignore release failures
                }
                // Removal goes through the iterator; removing from the map directly here would
                // make the iteration fail.
                i.remove();
                mNumStatementsRemovedLowUse++;
                numentryiesfreed++;
                // not too much cleaning... frees 20%
                if (numentryiesfreed > pqcachesize * 0.2) needClean = false;
            } else if (needClean) {
                // Surviving entries lose 4 per full pass, so statements that are no longer used
                // fall below 2 over later passes.
                s.decCacheCount(4);
                // Remembers up to ten decremented unreferenced entries as the fallback eviction set.
                if (ec < 10 && s.getRefCount() == 0) {
                    firstEntries.add(e);
                    ec++;
                }
            }
            // If statistics are logged about cache size, cache counters are
            // reset and items are added to the sorted map.
            if (reportStats) {
                // Run times are read and reset, so each report covers only the last interval.
                // Removed entries are still reported.
                Long runtime = new Long(s.getTotalRunTime());
                s.resetTotalRunTime();
                // TreeMap sorts ascending, so the report lists the lowest run times first. Equal
                // run times share one list.
                List l = (List)timeReport.get(runtime);
                if (l == null) {
                    l = new ArrayList();
                    timeReport.put(runtime, l);
                }
                l.add(s);
            }
        }
        // remove first 10 items in list.

        if (needClean && !removed) {
            Iterator i1 = firstEntries.iterator();
            while(i1.hasNext()) {
                Map.Entry e = (Map.Entry) i1.next();
                Object key = e.getKey();
                PreparedQuery pq = (PreparedQuery)_preparedQueryCache.remove(key);
                pq.release();
                mNumStatementsRemovedRND++;
            }
        }

        if (reportStats) {
            queryStats.fine("Query usage statistics for channelUnit " + this + " at time " +
                            new Date(mLastStatsReportTime));
            queryStats.fine("   Cache size (after clean): " + _preparedQueryCache.size() +
                            ", stmts created:" + mNumStatementsCreated + ", stmts removed (low use):" +
                            mNumStatementsRemovedLowUse + ", stmts removed (rnd):" + mNumStatementsRemovedRND);

            // Counters restart after each report, so each report shows activity since the previous
            // one.
            mNumStatementsRemovedRND = 0;
            mNumStatementsRemovedLowUse = 0;
            mNumStatementsCreated = 0;

            if (queryStats.isLoggable(Level.FINER)) {
                Iterator rtiter = timeReport.entrySet().iterator();
                while (rtiter.hasNext()) {
                    Map.Entry e = (Map.Entry) rtiter.next();
                    List stmts = (List)e.getValue();

                    Iterator siter = stmts.iterator();
                    while (siter.hasNext()) {
                        PreparedQuery pq = (PreparedQuery)siter.next();
                        queryStats.finer("stmt: " + pq.getSQL() +
                                         " runtime: " + pq.getTotalRunTime() +
                                         " useCount= " + pq.getUseCount());
                    }
                }
            }
        }
        // Runs on every pass that gets past the early return while FINER logging is on. It lists
        // statements prepared more than once.
        if (queryStats.isLoggable(Level.FINER) && _timesPrepared != null) {
            Iterator i1 = _timesPrepared.entrySet().iterator();
            while(i1.hasNext()) {
                Map.Entry e = (Map.Entry) i1.next();
                Integer count = (Integer)e.getValue();
                if (count.intValue() > 1) {
                    queryStats.finer("Query:" + e.getKey() +
                                     " has been prepared " + count +
                                     " times on connection " + this);
                }
            }
        }
    }
    
    public abstract void cancel();
    public void cancel(int seq) {
        synchronized(mSequenceNumberLock) {
            // -1 cancels whatever is running; any other value cancels only if that statement is
            // still the current one.
            if (seq == -1 || mSequenceNumber == seq) cancel();
        }
    }
    
    // -------------------------------------------------------------
    // Cancel a statement after a period of time.
    public static void scheduleTimedCancel(StoreChannelUnit stu, int seq, int timeout) {
        if (sTimer != null) {
           // Seconds to milliseconds in long arithmetic, so large timeouts do not overflow int.
           // Skipped once the timer has been destroyed.
           sTimer.schedule (new CancelTask(stu, seq), timeout*1000L);
        }
    }

    // ------------------------------------------------------------

    /**
     * Commit the channel, saving any changes made to store.
     *
     * @param notify notify of errors. Note - may not be called for all errors.
     */

    public void commit(ErrorNotifier notify) {
        
        if (driverLogger.isLoggable(Level.FINER)) {
            driverLogger.log(Level.FINER, "[DRIVER] commit." + id);
        }
        // Commit and rollback both move to a new transaction name.
        fakeXactID++;
    }

    /**
     * rollback the channel, restoring the initial state of the store, since the
     * commit or checkpoint.
     *
     * @param notify notify of errors. Note - may not be called for all errors.
     */

    public void rollback(ErrorNotifier notify) {
        if (driverLogger.isLoggable(Level.FINER)) {
            driverLogger.log(Level.FINER, "[DRIVER] rollback." + id);
        }
        fakeXactID++;
    }

    /**
     * Return a name for the current transaction of this channel unit.
     *
     * @return the name of the transaction.
     */
    public String getXactName() {
      return "XACT-" + fakeXactID;
    }

    /**
     * Release a channel unit.
     */

    public void release() {
      if (driverLogger.isLoggable(Level.FINER)) {
        driverLogger.log(Level.FINER, "[DRIVER] release." + id);
      }
      // Clears the timeout so the next user of this unit starts without one.
      setMaximumQueryExecutionTime(0);
    }

    /**
     * Close a channel unit.
     */

    public void close() {
        if (driverLogger.isLoggable(Level.FINER)) {
            driverLogger.log(Level.FINER, "[DRIVER] close." + id);
        }
        // release all cached statements
        cleanCache(true);
    }

    /**
     * Execute a SQL query producing a result in this channel.
     *
     * @param query the data object query statement.
     * @param notify notify of errors. Note - may not be called for all errors.
     *
     * @return the query result for the result of the query.
     */
    public QueryResult executeQuery(String query, ErrorNotifier notify) {
        // The sequence number is taken before scheduling, so the timed cancel targets exactly this
        // statement.
        int seq = incSequenceNumber();
        if (getMaximumQueryExecutionTime() != 0) {
            scheduleTimedCancel(this, seq, getMaximumQueryExecutionTime());
        }

        // Counted only when a shared counter was supplied.
        if (counter != null) {
            counter.incrementAndGet();
        }
        return null;
    }

    /**
     * Prepare a DBMS query for later execution.
     *
     * @param query sql statement.
     * @param notify notify of errors. Note - may not be called for all errors.
     *
     * @return prepared query ready for later execution or null if not supported.
     */

    public PreparedQuery prepareQuery(String query, ErrorNotifier notify) {
        return null;
    }


    /**
     * Prepare a DBMS query for later execution.
     *
     * @param query sql statement.
     *
     * @return prepared query ready for later execution or null if not supported.
     *
     */
    public PreparedQuery prepareQuery(String query) {
        long time1 = 0;
        // Timing is measured only when FINER is on, to avoid clock calls otherwise.
        boolean logIt = execLogger.isLoggable(Level.FINER);
        if (logIt) time1 = System.currentTimeMillis();

        PreparedQuery q = prepareQuery(query, null);

        if (logIt) {
            long timeIt = System.currentTimeMillis() - time1;
            execLogger.log(Level.FINER, "[SQLEXEC] preparequery." + id +" " + query + " - " + timeIt+ "ms");
        }
        return q;
    }



    public QueryResult executeQuery(String query)
    {
        long time1 = 0;
        boolean logIt = execLogger.isLoggable(Level.FINER);
        if (logIt) time1 = System.currentTimeMillis();

        QueryResult qr = executeQuery(query,null);

        if (logIt) {
            long timeIt = System.currentTimeMillis() - time1;
            execLogger.log(Level.FINER, "[SQLEXEC] query." + id +" " + query + " - " + timeIt + "ms");
        }
        return qr;
    }

    /**
     * Default command execution: schedules a timed cancel when a maximum
     * execution time is set, logs the statement and counts it.
     *
     * @param command the command to execute  - something other than a SELECT
     * @param  notify
     *          the notifier for backend exection exceptions
     *
     * @return   boolean true if return a result set (not used now).
     */
    public boolean executeCommand(String command, ErrorNotifier notify) {

        // The sequence number is taken before scheduling, so the timed cancel targets exactly this
        // statement.
        int seq = incSequenceNumber();
        if (getMaximumQueryExecutionTime() != 0) {
            scheduleTimedCancel(this, seq, getMaximumQueryExecutionTime());
        }

        int statementID = EventLogger.logOperationSQLStatementStart(0-seq, command);

        EventLogger.logOperationSQLStatementEnd(statementID);

        if (counter != null) {
            counter.incrementAndGet();
        }
        return false;
    }

    public boolean executeCommand(String command) {
        long time1 = 0;
        boolean logIt = execLogger.isLoggable(Level.FINER);
        if (logIt) time1 = System.currentTimeMillis();

        boolean br = executeCommand(command, null);

        if (logIt) {
            long timeIt = System.currentTimeMillis() - time1;
            execLogger.log(Level.FINER, "[SQLEXEC] command." + id +" " + command + " - " + timeIt+ "ms");
        }
        return br;
    }
    /**
     * Return metadata information about the channel unit.
     *
     * @return StoreMetaData the metadata for this channel unit.
     */
    public StoreMetaData getMetaData()
    {
        if (driverLogger.isLoggable(Level.FINER)) {
            driverLogger.log(Level.FINER, "[DRIVER] getMetaData." + id);
        }

        return null;
    }

    // support for logging
    protected void log(Level level, String head, String msg, Throwable t) {

        if (t == null) {
            driverLogger.log(level, "[DRIVER] " + head + "." + id + " " + msg);
        } else {
            driverLogger.log(level, "[DRIVER] " + head + "." + id + " " + msg, t);
        }
    }

    protected void logerr(Level level, String head, String msg, Throwable t)
    {
      // At WARNING or above, the full stack trace is logged as a separate record before the
      // message.
      if(level.intValue() >= Level.WARNING.intValue())
        driverLogger.log(level, "[DRIVER-THROWN-EXCEPTION] " + StackTrace.getStackTrace(t));

      driverLogger.log(level, "[DRIVER-ERR] " + head + "." + id + " " + msg, t);
    }

    protected void warning(String msg) {

        driverLogger.warning(msg);
    }


    // Query timeout in seconds; 0 disables the timed cancel.
    public void setMaximumQueryExecutionTime(int sec) {
      mMaxExecutionTime = sec;
    }

    // Query timeout in seconds; 0 disables the timed cancel.
    public int getMaximumQueryExecutionTime() {
      return mMaxExecutionTime;
    }

    /**
     * Determine if this channel can be written to by updates.
     */
    public boolean isWritable() {
        return _writeable;
    }

    public void setWritable(boolean writable) {
        _writeable = writable;
    }

    /**
     * Determine if this channel unit is closed.
     */
    public boolean isClosed() {
        return _isClosed;
    }

    protected void setClosed() {
        _isClosed = true;
    }

    /**
     * Reconnect if necessary.
     */
    public void reconnect() {

        // Cached statements belong to the old connection, so all are released once
        // refreshConnection reports a new one.
        if (refreshConnection()) {
            cleanCache(true);
            _isClosed = false;
        }
    }

    public void setCounter(AtomicInteger c) {
        counter = c;
    }

    // this will be jdbc driver specific.
    protected abstract boolean refreshConnection();
}
