/*
 * Contract for one unit of work on a store. It runs queries, updates and commands, prepares
 * queries and caches them by string key, and commits or rolls back. Several methods have overloads
 * that report failures to an ErrorNotifier.
 */
package com.raldevik.datastore.store;

import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.util.ErrorNotifier;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * General interface common to all Store Channel Units
 */

public interface StoreChannelUnit {

    void commit(ErrorNotifier error);

    void rollback(ErrorNotifier error);

    void release();

    void releaseReserved();

    QueryResult executeQuery(String query, ErrorNotifier error);

    QueryResult executeQuery(String query);

    PreparedQuery prepareQuery(String query);

    PreparedQuery prepareQuery(String query, ErrorNotifier error);

    PreparedQuery getPreparedStatement(String statementKey);

    /**
     * Stores a prepared query under a key, so a later getPreparedStatement call with the same key
     * can reuse it.
     */
    void putPreparedStatement(String statementKey, PreparedQuery pq);

    String getXactName();

    boolean executeCommand(String cmd, ErrorNotifier error);

    /**
     * Same as the two-argument form, with an extra flag that requests asynchronous execution.
     */
    boolean executeCommand(String cmd, ErrorNotifier error, boolean async);

    boolean executeCommand(String cmd);

    int executeUpdate(String cmd);

    StoreMetaData getMetaData();

    void setMaximumQueryExecutionTime(int seconds);

    int getMaximumQueryExecutionTime();

    void cancel(int queryId);

    boolean executeAutocommitCommand(String cmd);

    void reconnect();

    boolean isClosed();

    void setIsolationlevel(int level);

    boolean isWritable();

    void setWritable(boolean b);
    
    void setCounter(AtomicInteger counter);
    
    void close();
}
