package com.raldevik.datastore.broker.query;

import java.util.Date;
import java.util.List;

/**
 * generic interface for prepared queries. a prepared query is parsed and
 * prepared once, and can be cached so that the statement does not have to be
 * re-parsed each time it is used again.
 */
public interface PreparedQuery
{
    /**
     * Parameter positions are 1-based. The base implementation records position i at list index
     * i-1.
     */
    public void setInt(int param, int value);
    public void setLong(int param, long value);
    public void setDouble(int param, double value);
    public void setTimestamp(int param, Date d);
    public void setString(int param, String value);

    /**
     * nulltype param is a string representing a sql type which is used when
     * setting objects to null so the parser knows what data type to send to
     * the server
     */
    public void setObject(int param, Object value, String nulltype);
    /**
     * The type string uses the names that getNullType produces: "text", "long" or "double
     * precision".
     */
    public void setNull(int param, String cstype);
    
    public QueryResult runQuery(int timeOut);
    public int runCommand();
    public int[] runCommandBatch();
    public String getSQL();
    
    public void clearParameters();
    
    public void release();
    
    public void bindParameters(List parameters);
    public void bindParameters(List parameters, boolean skipNulls);
    
    public boolean supportsBatch();
    public void addBatch();
    
    /**
     * The reference count methods return the count after the change. The base implementation
     * refuses to let it drop below zero.
     */
    public int decReferenceCount();
    public int incReferenceCount();
    
    public int getRefCount();
    public int getUseCount();
    
    public void incCacheCount(int amt);
    public void decCacheCount(int amt);
    public int getCacheCount();
    public void incUseCount(int amt);
    
    public long getTotalRunTime();
    public long getNumExecutions();
    public void resetTotalRunTime();
    public void clearBatch();
    public void setMaxQuerySeconds(int seconds);
}
