/*
 * Adapts a JDBC ResultSet to the store's QueryResult interface, reading columns either by 1-based
 * position or by column label. Each accessor delegates to the ResultSet; an SQLException is logged
 * as a warning on the SQL execution trace logger and rethrown as a DataStoreException naming the
 * column. String reads turn a lone space into an empty string. release closes the result set and,
 * unless it is a PreparedStatement, the statement that produced it.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.util.tracelogging.APLogManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

/* 
 * returns a (more or less) typical JDBC query result.
 */
public final class DBMSQueryResult implements QueryResult {

    private static boolean _apDoNotTranslate;
    private final static String PACKAGE_NAME = "com.raldevik.datastore.dbms";
    private final static String CLASS_NAME = "com.raldevik.datastore.dbms.DBMSQueryResult";

    private static final Logger execLogger = APLogManager
	   .getLogger("com.raldevik.datastore.util.Trace.SQLExecution");

    /**
     * Set to null by release, so any read after release fails with NullPointerException instead of
     * SQLException.
     */
    protected ResultSet rs;
	/**
	 * The statement that produced rs; runQuery passes its prepared statement here.
	 */
	protected java.sql.Statement s;
    
	public DBMSQueryResult(java.sql.Statement s, ResultSet rs) {
	    this.rs = rs;
		this.s = s;
    }
    
    /**
     * A fresh ResultSet is positioned before the first row, so this must be called once before the
     * first read; it returns false after the last row.
     */
    public boolean next() {
		try {
            return rs.next();
		} catch (java.sql.SQLException e) {
		    execLogger.warning("[SQLEXEC-ERR] Failed to get next because of the error: "
					    + e.getMessage());
			throw new DataStoreException("result.next() failed: "
                 + DBMSChannelUnit.SQLExceptionToMsgString(e),
                 e);
		}
    }
    
    /**
     * Reports whether the most recent column read was SQL NULL, so it must follow the getter it
     * refers to.
     */
    public boolean wasNull() {
    	try {
            return rs.wasNull();
    	} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
                			   + e.getMessage());
            throw new DataStoreException("result.wasNull() failed: "
                               + DBMSChannelUnit.SQLExceptionToMsgString(e), e);
    	}
    }
    
    /**
     * For SQL NULL this returns 0, so only wasNull distinguishes NULL from a stored zero.
     */
    public int getInt(int position) {
		try {
            return rs.getInt(position);
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
                			   + e.getMessage());
			throw new DataStoreException("result.getInt("+position+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }

    public int getInt(String name) {
    	try {
            return rs.getInt(name);
    	} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
								+ e.getMessage());
            throw new DataStoreException("result.getInt("+name+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
    	}
    }
	
    /**
     * As with getInt, SQL NULL reads as 0.
     */
    public long getLong(int position) {
		try {
            return rs.getLong(position);
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
			                    + e.getMessage());
			throw new DataStoreException("result.getLong("+position+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }

    public long getLong(String name) {
    	try {
            return rs.getLong(name);
    	} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
                			   + e.getMessage());
            throw new DataStoreException("result.getLong("+name+") failed: "
                                + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                                e);
    	}
    }

    /**
     * SQL NULL reads as 0.0; check wasNull to tell it apart.
     */
    public double getDouble(int position) {
		try {
            return rs.getDouble(position);
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
					            + e.getMessage());
			throw new DataStoreException("result.getDouble("+position+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }

    public double getDouble(String name) {
		try {
            return rs.getDouble(name);
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
		                        + e.getMessage());
			throw new DataStoreException("result.getDouble("+name+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}        
    }
    
    public java.util.Date getTimestamp(int position) {
		try {
            // Returns a java.sql.Timestamp, a Date subclass, or null for SQL NULL, so no wasNull
            // check is needed.
            return rs.getTimestamp(position);
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
                    			+ e.getMessage());
			throw new DataStoreException("result.getTimestamp("+position+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }

    public java.util.Date getTimestamp(String name) {
		try {
            return rs.getTimestamp(name);
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
					            + e.getMessage());
			throw new DataStoreException("result.getTimestamp("+name+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }
    
    public String getString(int position) {
		try {
            // A column holding exactly " " comes back as "", while null stays null.
            return SybaseClean(rs.getString(position));
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
                               + e.getMessage());
			throw new DataStoreException("result.getString("+position+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }

    public String getString(String name) {
		try {
            return SybaseClean(rs.getString(name));
		} catch (java.sql.SQLException e) {
            execLogger.warning("[SQLEXEC-ERR] Failed to read value because of the error: "
              				    + e.getMessage());
			throw new DataStoreException("result.getString("+name+") failed: "
                    + DBMSChannelUnit.SQLExceptionToMsgString(e), 
                    e);
		}
    }
    
    
    // a single blank is treated as an empty string
    private String SybaseClean ( String s ) {
    	// Only a single space is replaced; "  " with two spaces or " a" are returned unchanged.
    	if (s != null && s.equals(" ")) return "";
    	return s;
    }
    
    public void release() {
    	try {
            // Nulling each field after closing makes a second release skip what was already
            // closed.
            if (rs != null)
            {
        	    rs.close();
        	    rs = null;
            }
            
            // A PreparedStatement stays open because DBMSPreparedStatement reuses it and closes it
            // in its own release.
            if (s != null && ! (s instanceof PreparedStatement))
            {
        	    s.close();
        	    s=null;
            }
        } catch (java.sql.SQLException e) {
            // Close failures are only logged, so release never propagates an SQLException.
            execLogger.warning("[SQLEXEC-ERR] Failed to close result: "
                               + DBMSChannelUnit.SQLExceptionToMsgString(e));
    	}
    }
    
}
