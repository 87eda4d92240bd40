/*
 * Pools idle prepared statements by cache key so a statement with a given SQL shape can be reused
 * instead of rebuilt. Callers take one with allocate, which returns null when none is idle, and
 * hand it back with release, which clears its bound values first.
 * clearAllStatementsAndUnprepareQueries empties every pool and unprepares each statement's query.
 * All methods synchronize on the cache instance, so the lists in mTable are touched only under
 * that lock.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.util.StackTrace;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * tracks open statements for reuse by prepared queries.
 */

public final class StatementCache {

    /**
     * Maps a cache key to a list of idle statements; a list stays in the map once created, even
     * when empty.
     */
    protected Hashtable mTable = new Hashtable();
    protected int mNumStatements;
    /**
     * Per-key limit; a statement released into a full list is not kept.
     */
    private static final int MAX_CACHE_SIZE = 100;
    private static Logger sLogger = APLogManager.getLogger("com.raldevik.msglogdb.MessageLogRuntime");
    public StatementCache() { }

    public synchronized boolean hasObject(Object key)
    {
        List stmtList = (List)mTable.get(key);
        return stmtList != null && stmtList.size() > 0;
    }

    public synchronized Object allocate(Object key)
    {
        List stmtlist = (List) mTable.get(key);
        if (stmtlist != null && stmtlist.size() > 0) {
            // Hands out the oldest idle statement and removes it, so it cannot be allocated twice.
            return stmtlist.remove(0);
        }
        return null;
    }

    public synchronized void release(CachableStatement obj)
    {
        String key = obj.getCacheKey();
        if (key == null)
            throw new IllegalStateException("statement cache key is null");
        List stmtlist = (List) mTable.get(key);
        if (stmtlist == null) {
            stmtlist = new ArrayList();
            mTable.put(key, stmtlist);
        }
        // Values are cleared only for statements that are kept; a dropped statement keeps its
        // values.
        if (stmtlist.size() < MAX_CACHE_SIZE) {
            obj.resetValues();
            stmtlist.add(obj);
        }
    }

        public synchronized void clearAllStatementsAndUnprepareQueries() {
            for (Iterator i = mTable.values().iterator(); i.hasNext();) {
                List stmtList = (List) i.next();
                for (Iterator j = stmtList.iterator(); j.hasNext();) {
                    // Reset for each statement so a failure on one does not affect the check for
                    // the others.
                    boolean errorOnReset = false;
                    SQLGeneratorPreparedStmt p = (SQLGeneratorPreparedStmt) j.next();
                            if (p.hasPreparedQuery()) {
                                    PreparedQuery pq = p.getPreparedQuery();
                                    try {
                                            // Pending batched work is cleared before the query is
                                            // unprepared; a failure is logged and the loop still
                                            // goes on to the next step.
                                            if (pq.supportsBatch()) {
                                                    pq.clearBatch();
                                                    }
                                    } catch (Exception e) {
                                            sLogger.info("error in prepared query operation: " + StackTrace.getStackTrace(e));
                                            errorOnReset = true;
                                    }
                                    try {
                                            p.unprepareQuery();
                                    } catch (Exception e) {
                                            sLogger.info("error in prepared query operation: " + StackTrace.getStackTrace(e));
                                            errorOnReset = true;
                                    }

                            }

                            // Logged only when both steps succeeded but the statement still
                            // reports a prepared query.
                            if (!errorOnReset && p.hasPreparedQuery())
                                    sLogger.fine("after unprepare, query is still prepared");
                            // Each statement is removed whether or not its reset failed, leaving
                            // every list empty.
                            j.remove();
                }
            }
        }

}
