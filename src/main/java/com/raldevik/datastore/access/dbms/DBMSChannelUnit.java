/*
 * Wraps one JDBC connection as a pooled work unit. The constructor gets a connection from the
 * configurator and prepares it with auto-commit off, the channel's isolation level and an HSQL
 * version check; commit, rollback, queries and commands then all run on that connection. Ad-hoc
 * queries and commands share one lazily created Statement, which is closed and dropped after an
 * SQL failure and on release, while release and releaseReserved hand the unit back to the owning
 * channel. SQL failures pass through handleConnectionException, which marks the unit closed when
 * the connection is gone, and refreshConnection swaps in a new connection when the configurator
 * can supply one.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.QueryCancelledException;
import com.raldevik.datastore.access.ChannelUnitBase;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.store.Configurator;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.util.ErrorNotifier;
import com.raldevik.util.StackTrace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class DBMSChannelUnit  extends ChannelUnitBase {
    private static boolean _apDoNotTranslate;
    /**
     * Owning channel, cast to BaseStoreChannel; it supplies the database type and isolation
     * settings and takes the unit back on release.
     */
    private BaseStoreChannel pool;

    protected Connection dbConn;
    /**
     * Shared Statement used by executeQuery, executeCommand and executeUpdate. It is created on
     * first use and set to null after an SQL failure or a release, so the next call creates a
     * fresh one; cancel acts only on this statement.
     */
    private Statement savedStatement;
    private Configurator _connectionFactory;
    /*
     * This variable is set as db2 means we are calling special handling for db2.
     */
    private boolean isDB2 = false;
    
    /**
     * True when an hsql database reports any version other than exactly 1.7 (for example 2.0 or
     * 1.8); prepared statements then get false as their third constructor argument.
     */
    private boolean isJbossHsql = false;

    /**
     * The base constructor runs before _connectionFactory is assigned, which is why getBroker
     * allows a null configurator. pool must be set before connectionSetup, because connectionSetup
     * reads the channel's config and isolation settings. The database type test is case-sensitive,
     * so only the exact string "db2" sets isDB2.
     */
    public DBMSChannelUnit(StoreChannel pool, Configurator conf, int pqcachesize) throws Exception {
        super(pqcachesize);
        _connectionFactory = conf;
        initDeploymentUnitLifecycleDriver();
        this.pool = (BaseStoreChannel) pool;
        if (pool.getConfig().databaseType().equals( "db2" )) {
            isDB2 = true;
        }
        connectionSetup((Connection)_connectionFactory.createConnection());
    }

    @Override
    public DBMSBroker getBroker() {
        // null while the base constructor runs, before the configurator is set
        return _connectionFactory == null ? null : _connectionFactory.getBroker();
    }

    /**
     * Turns auto-commit off so every statement joins the unit's transaction until commit or
     * rollback. Unless the channel already enforces isolation, it applies the channel's isolation
     * level and reports back through enforceIsolation: true if the driver rejected the level,
     * false if it accepted it. dbConn is replaced before any check can fail, which
     * refreshConnection relies on.
     */
    private void connectionSetup(Connection conn) {
        dbConn = conn;
        try {
            dbConn.setAutoCommit(false);
        } catch(SQLException e) {
            // A failure to turn off auto-commit leaves the unit unusable and surfaces as an
            // unchecked exception carrying the full chained SQL message.
            throw new RuntimeException("Failed creating a work unit: " + SQLExceptionToMsgString(e));
        }
        boolean enforceIsolation = false;
        if (!pool.getEnforceIsolation()) {
            try {
                if (pool != null) {
                    setIsolationLevelInternal(pool.getIsolation());
                } else {
                    dbConn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
                }
            } catch(SQLException e) {
                enforceIsolation = true;
            }
            if (pool != null) {
                pool.enforceIsolation(enforceIsolation);
            }
        }
        if (pool.getConfig().databaseType().equals("hsql")) {
            DatabaseMetaData metaData = null;
            try {
                metaData = dbConn.getMetaData();
                if (metaData.getDatabaseMajorVersion() != 1 || metaData.getDatabaseMinorVersion() != 7) {
                    isJbossHsql = true;
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * On an SQL failure, handleConnectionException first gets a chance to mark a dead connection;
     * then DataStoreException is thrown.
     */
    public void setIsolationlevel(int level) {
        try {
            setIsolationLevelInternal(level);
        } catch (SQLException e) {
            handleConnectionException (e);
            throw new DataStoreException("set isolation level failed: " 
                                                  + SQLExceptionToMsgString(e), e);
        }
    }

    /**
     * Maps the channel's own isolation constants to the JDBC ones; any other value throws
     * RuntimeException.
     */
    private void setIsolationLevelInternal(int level) throws SQLException {
        switch(level) {
            case StoreChannel.READ_UNCOMMITTED:  
                dbConn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED); 
                break;
            case StoreChannel.READ_COMMITTED:    
                dbConn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED); 
                break;
            case StoreChannel.REPEATABLE_READ:
                dbConn.setTransactionIsolation(java.sql.Connection.TRANSACTION_REPEATABLE_READ); 
                break;
            case StoreChannel.SERIALIZABLE:      
                dbConn.setTransactionIsolation(java.sql.Connection.TRANSACTION_SERIALIZABLE); 
                break;
            default:
                throw new RuntimeException("unknown isolation level:" + pool.getIsolation());
        }
    }

    /**
     * Reverse of setIsolationLevelInternal, from the connection's current JDBC level to a channel
     * constant; TRANSACTION_NONE or a driver-specific level throws.
     */
    private int getIsolationlevel() throws SQLException {
        int current = dbConn.getTransactionIsolation();
        int ret;
        switch(current) {
            case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:  
                ret = StoreChannel.READ_UNCOMMITTED;
                break;
            case java.sql.Connection.TRANSACTION_READ_COMMITTED:    
                ret = StoreChannel.READ_COMMITTED;
                break;
            case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
                ret = StoreChannel.REPEATABLE_READ;
                break;
            case java.sql.Connection.TRANSACTION_SERIALIZABLE:      
                ret = StoreChannel.SERIALIZABLE;
                break;
            default:
                throw new RuntimeException("unknown isolation level:" + current);
        }
        return ret;
    }

    /**
     * Walks the getNextException chain and appends state, vendor code, message and stack trace for
     * each link, so a two-link chain yields two "SQLState:" sections back to back. Null input
     * gives an empty string.
     */
    public static String SQLExceptionToMsgString(final SQLException e) {
        final StringBuffer sb = new StringBuffer();
        SQLException ex = e;
        while (ex != null) {
            sb.append("SQLState:").append(ex.getSQLState()).append(", ErrorCode:").append(ex.getErrorCode());
            sb.append(", Message:").append(ex.getMessage());
            sb.append(" stack:");
            sb.append(StackTrace.getStackTrace(ex));
            ex = ex.getNextException();
        }
        return sb.toString();
    }

    @Override
    public void cancel() {
        try {
            if (savedStatement != null)
                savedStatement.cancel();
        } catch(SQLException e) {
            logerr(Level.SEVERE, "cancel", "failed", e);
        }
    }

    @Override
    public void commit(ErrorNotifier notifier) {
        // Base bookkeeping runs first, then the connection commit. With a notifier, a failure is
        // reported to it and the method returns normally; without one, it throws.
        super.commit(notifier);
        try {
            if(dbConn != null) 
                dbConn.commit();
        } catch(SQLException e) {
            logerr(Level.SEVERE, "commit", "failed", e);
            handleConnectionException(e);
            if (notifier == null)
                throw new DataStoreException("Commit failed: " + SQLExceptionToMsgString(e), e);
            notifier.notifyError("Commit failed", e);
        }
    }

    @Override
    public void rollback(ErrorNotifier notifier) {
        // Same error contract as commit: report to the notifier if there is one, otherwise throw.
        super.rollback(notifier);
        try {
            if (dbConn != null)
                dbConn.rollback();
        } catch(SQLException e) {
            logerr(Level.SEVERE, "rollback", "failed", e);
            handleConnectionException(e);
            if(notifier == null)
                throw new DataStoreException("Rollback failed: " + SQLExceptionToMsgString(e), e);
            notifier.notifyError("Rollback failed", e);
        }
    }

    @Override
    public void release() {
        // Closes the shared statement, ignoring close errors, and returns the unit through checkIn
        // while the connection stays open for reuse. With no owning channel, nothing at all is
        // done, not even the base release.
        if (pool != null) {
            super.release();
            if(savedStatement != null) {
                try {
                    savedStatement.close();
                } catch(Exception e) {}
                savedStatement = null;
            } 
            pool.checkIn(this);
        }
    }

    /**
     * Same cleanup as release, but the unit goes back through checkInReserved.
     */
    public void releaseReserved() {
        if (pool != null) {
            super.release();
            if(savedStatement != null) {
                try {
                    savedStatement.close();
                } catch(Exception e) {}
                savedStatement = null;
            }
            pool.checkInReserved(this);
        }
    }

    @Override
    public void close() {
        try {
            if(dbConn != null) {
                super.close();
                if(savedStatement != null) {
                    try {
                        savedStatement.close();
                    } catch(SQLException e) {
                        logerr(Level.SEVERE, "error closing statement", e.getMessage(), e);
                    }
                    savedStatement = null;
                } 
                // Rolls back first so no uncommitted work stays pending on the connection; errors
                // are ignored so that closing still proceeds.
                try { dbConn.rollback(); } catch(Exception e) {}
                if(!isDB2) dbConn.close(); // DB2 connections are not closed here
                // A null dbConn turns a later close into a no-op and makes commit and rollback
                // skip the connection.
                dbConn = null;
            }
        } catch (SQLException e) {
            logerr(Level.SEVERE, "close", "", e);
        } 
    }

    @Override
    public StoreMetaData getMetaData()  {
        // Builds a new DBMSMetaData on every call, reading from whatever connection the unit
        // currently holds.
        super.getMetaData();
        return new DBMSMetaData(dbConn);
    }

    @Override
    public PreparedQuery prepareQuery(String query, ErrorNotifier notifier) {
        try {
            super.prepareQuery(query, notifier);
            PreparedStatement p = dbConn.prepareStatement(query);
            DBMSPreparedStatement dp = new DBMSPreparedStatement(this, p, !isJbossHsql);
            dp.setSQL(query);
            return dp;
        } catch (SQLException e) {
            handleConnectionException (e);
            // With a notifier, the failure is reported and null is returned, so callers must check
            // for null.
            if (notifier != null) {
                notifier.notifyError("database query failed", e);
                return null;
            }
            throw new DataStoreException("error preparing query: " 
                                                  + SQLExceptionToMsgString(e), e, query, null);
        } 
    }

    @Override
    public QueryResult executeQuery(String query, ErrorNotifier notifier) {
        // The returned result wraps the live ResultSet of the shared Statement. Under JDBC rules,
        // the next query or command on this unit re-executes that statement and closes the earlier
        // ResultSet.
        ResultSet r;
        int maxtimeout = 0;
        long runtime=0, startTime=0;

        try {
            if (savedStatement == null) {
                savedStatement = dbConn.createStatement();
            }
            super.executeQuery(query, notifier);
            // The limit is compared with elapsed whole seconds below; startTime is recorded only
            // when a limit is set.
            maxtimeout = getMaximumQueryExecutionTime();
            if( maxtimeout > 0 ) 
                startTime = System.currentTimeMillis();
            r = savedStatement.executeQuery(query);
            return new DBMSQueryResult(null, r);
        } catch (SQLException e) {
            handleConnectionException (e);
            if (savedStatement != null) {
                try {
                    savedStatement.close();
                } catch (SQLException ex) {
                    logerr(Level.SEVERE, "error closing statement", ex.getMessage(), ex);
                } finally{
                    savedStatement = null;
                }
            }
            logerr(Level.FINE, "executeQuery " + query, "'" + e.getMessage() + "'", e);
            if (notifier != null) {
                notifier.notifyError("database query failed", e);
               return null;
            }
            // A failure that lasted at least the limit is reported as a cancellation. For example,
            // with a 30-second limit and 31,500 ms elapsed, runtime is 31 and
            // QueryCancelledException is thrown. The check never runs when a notifier is present.
            if( maxtimeout != 0 ) {
                runtime = (System.currentTimeMillis()-startTime)/1000;
                if (runtime >= maxtimeout) 
                    throw new QueryCancelledException(runtime, maxtimeout, e);
            }
            throw new DataStoreException("database query failed: " 
                                                  + SQLExceptionToMsgString(e), e, query, null);
        } finally {
            // The sequence number advances on every call, whether it succeeds, fails or returns
            // null.
            incSequenceNumber();
        }
    } 

    /**
     * Runs one statement outside the unit's transaction by turning auto-commit on just for it. The
     * finally block turns it off again before closing the statement, so the unit returns to
     * transactional mode even after a failure. The method returns true or throws.
     */
    public boolean executeAutocommitCommand(String sql) {
        Statement s = null;
        try {
            dbConn.setAutoCommit( true );
            s = dbConn.createStatement();
            s.executeUpdate( sql );
        } catch (SQLException e) {
            handleConnectionException (e);
            throw new DataStoreException("database update failed: " 
                                                  + SQLExceptionToMsgString(e), e, sql, null);
        } finally {
            try {
                try {
                    dbConn.setAutoCommit( false );
                } finally {
                    if (s != null) {
                        s.close();
                    }
                }
            } catch (SQLException e) {
                throw new DataStoreException("error setting autocommit false", e);
            }
        }
        return true;
    }
    
    @Override
    public boolean executeCommand(String command, ErrorNotifier notifier) {
        return executeCommand(command, notifier, false);
    }
    
    /**
     * With ignoreFaults, an SQL error still closes the shared statement and checks the connection,
     * then returns false without logging, notifying or throwing. Otherwise a notifier receives the
     * error and false is returned; with no notifier, the same timeout-or-DataStoreException rule
     * as executeQuery applies.
     */
    public boolean executeCommand(String command, ErrorNotifier notifier, boolean ignoreFaults) {
        int maxtimeout = 0;
        long runtime=0, startTime=0;
        boolean didIt = true;

        try {
            if(savedStatement==null) {
                savedStatement = dbConn.createStatement();
            }
            super.executeCommand(command, notifier);
            maxtimeout = getMaximumQueryExecutionTime();

            if( maxtimeout > 0 ) {
                startTime = System.currentTimeMillis();
            }
            savedStatement.execute(command);
         } catch (SQLException e) {
            handleConnectionException (e);
            if(savedStatement != null) {
                try {
                    savedStatement.close();
                } catch (SQLException t) {
                    logerr(Level.SEVERE, "error closing statement", t.getMessage(), t );
                }
                savedStatement = null;
            }
            if (!ignoreFaults) {
                logerr(Level.FINE, "executeCommand " + command, "'" + e.getMessage() + "'", e);
                if (notifier != null) {
                    notifier.notifyError("database update failed", e);
                    return false;
                }
                if( maxtimeout != 0 ) {
                    runtime = (System.currentTimeMillis()-startTime)/1000;
                    if ( runtime >= maxtimeout) 
                        throw new QueryCancelledException(runtime, maxtimeout, e);
                }
                throw new DataStoreException("database update failed: " 
                                             + SQLExceptionToMsgString(e), e, command, null);
            }
            didIt = false;
        } finally {
            incSequenceNumber();
        }
        return didIt;
    }

    /**
     * Returns the driver's update count. There is no notifier path, so every SQL failure ends in
     * an exception. The base class sees the call through its executeCommand hook with a null
     * notifier.
     */
    public int executeUpdate(String command) {
        int maxtimeout = 0;
        long runtime=0, startTime=0;

        try {
            if(savedStatement==null) {
                savedStatement = dbConn.createStatement();
            }
            super.executeCommand(command, null);
            maxtimeout = getMaximumQueryExecutionTime();

            if( maxtimeout > 0 ) {
                startTime = System.currentTimeMillis();
            }
            return savedStatement.executeUpdate(command);
        } catch (SQLException e) {
            handleConnectionException (e);
            if(savedStatement != null) {
                try {
                    savedStatement.close();
                } catch (SQLException t) {
                    logerr(Level.SEVERE, "error closing statement", t.getMessage(), t );
                }
                savedStatement = null;
            }
            logerr(Level.FINE, "executeCommand " + command, "'" + e.getMessage() + "'", e);
            if( maxtimeout != 0 ) {
                runtime = (System.currentTimeMillis()-startTime)/1000;
                if ( runtime >= maxtimeout)
                    throw new QueryCancelledException(runtime, maxtimeout, e);
            }
            throw new DataStoreException("database update failed: " 
                                         + SQLExceptionToMsgString(e), e, command, null);
        } finally {
            incSequenceNumber();
        }
    }

    /**
     * The unit is marked closed via setClosed in three cases: the connection reports itself
     * closed, the SQL state reports no more data from the socket, or isClosed itself fails. Any
     * other exception on an open connection leaves the unit as it is.
     */
    void handleConnectionException(Exception e) {
        try {
            if(dbConn.isClosed()) {
                setClosed();
            } else {
                SQLState sState = getSQLState(e);
                if (sState != null && sState.isNoMoreDataFromSocket())
                    setClosed();
            }
        } catch(SQLException e1) {
            setClosed();
        }
    }

    @Override
    protected boolean refreshConnection() {
        if (_connectionFactory != null) {
            Connection oldConnection = dbConn;
            Connection newConnection = null;
            try {
                // The new connection is created and set up before the old one is closed. If
                // creation or setup fails, dbConn still refers to the old connection and false is returned.
                newConnection = (Connection)_connectionFactory.createConnection();
                connectionSetup(newConnection);
                log(Level.FINE, "refreshedConnection", "reconnected to database", null);
                // The shared statement belonged to the old connection, so it is dropped; the old
                // connection is then closed, ignoring any errors.
                if (savedStatement != null) {
                    try {
                        savedStatement.close();
                    } catch (Exception e) {
                        //ignore
                    }
                    savedStatement = null;
                }
                try {
                    if ((!oldConnection.isClosed())) {
                        oldConnection.close();
                    }
                } catch (Exception e) {
                    //ignore
                }

                return true;
            } catch (Exception e) {
                // The old connection is put back only when a new one was created, because
                // connectionSetup has already replaced dbConn by then; if createConnection itself
                // fails, dbConn was never touched.
                if (newConnection != null) {
                    dbConn = oldConnection;
                    try {
                        newConnection.close();
                    } catch (Exception e1) {
                        //ignore
                    }
                }
                log(Level.FINE, "refreshedConnection", "database still offline", null);
                return false;
            }
        } else
            return false;
    }


    /**
     * Builds a SQLState from an SQLException's state, vendor code and message; any other throwable
     * yields null, which callers must handle.
     */
    public static SQLState getSQLState(Throwable t) {
        if ( t instanceof SQLException ) {
            SQLException s = (SQLException) t;
            return new SQLState(s.getSQLState(), s.getErrorCode(), s.getMessage());
        } 
        return null;
    }

    /**
     * @param t throwable to interrogate
     * @return the second throwable, if any, that triggered the first
     */
    public static Throwable getNextException(Throwable t) {
        // For an SQLException this follows the getNextException link rather than getCause.
        if ( t instanceof SQLException ) 
            return ((SQLException)t).getNextException();
        return t.getCause();
    }

    public Configurator getConnectionFactory() {
        return _connectionFactory;
    }
    /**
     * Falls back to "unknown" when the unit has no connection or the driver call fails.
     */
    public String getDriverVersion() {
        String ret = "unknown";
        try {
            if (dbConn != null) {
                DatabaseMetaData meta = dbConn.getMetaData();
                ret = meta.getDriverVersion();
            }
        } catch (SQLException e) {
            //do nothing, leave default
        }
        return ret;
    }
}
