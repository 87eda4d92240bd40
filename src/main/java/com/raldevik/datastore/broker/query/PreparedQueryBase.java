/*
 * Holds the bookkeeping that prepared query implementations share: reference, cache and use
 * counters, the SQL text, a record of bound parameters and timing totals. setObject and
 * bindParameters send each value to the abstract typed setters according to its runtime class, and
 * NullType markers and plain nulls become setNull calls with a SQL type name. executeQueryStart
 * and executeQueryEnd bracket one execution. The start call counts the execution and, when FINE
 * logging is on, records the time and a message. The end call adds the elapsed time, logs, and
 * clears the recorded parameters.
 */
package com.raldevik.datastore.broker.query;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.NullType;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * abstract class implementing PreparedQuery base functionality
 */
public abstract class PreparedQueryBase
    implements PreparedQuery
{
    /**
     * Counts current holders of this query; decReferenceCount refuses to take it below zero.
     */
    private int      mRefCount  = 0;

    // the SQL query executed by this PreparedQuery
    private String   mSQL       = null;

    // max query execution time in seconds
    private int      mMaxExecutionTime = 0;

    // number of times this prepared query has been used since created
    private int      mUseCount;

    // number of times this prepared query is held in a cache
    private int      mCacheCount = 0;
    
    // parameters passed to the last call to bindParameters
    private List    mParameters           = new ArrayList();

    /**
     * While true, bindParameters adds to the recorded parameters instead of clearing them first,
     * so the lists for all rows of a batch are kept.
     */
    private boolean mInBatch = false;
    
    /**
     * Set only when a FINE logger is enabled at executeQueryStart; executeQueryEnd subtracts it to
     * get the runtime.
     */
    private long mExecStartTime;

    /**
     * Built at start so the logged text shows the parameters before executeQueryEnd clears them.
     */
    private String mExecMsg;

    /**
     * Incremented only while FINE logging is on, so it may undercount real run time;
     * mNumExecutions counts every execution.
     */
    private long mTotalRunTime;
    private long mNumExecutions;

    /**
     * While true, setObject leaves mParameters alone. bindParameters sets it after binding;
     * executeQueryEnd and a bindParameters call outside a batch reset it.
     */
    private boolean mBoundUsingSetParameters = false;
    
    /**
     * FINE on the execution logger logs each statement with its parameters and duration; FINE on
     * either logger turns on timing.
     */
    private static Logger execLogger = APLogManager.getLogger("com.raldevik.datastore.util.Trace.SQLExecution");
    private static Logger queryStats = APLogManager.getLogger("com.raldevik.datastore.util.Trace.SQLQueryRuntimeStats");
    
    public void incUseCount(int amt)
    {
        mUseCount += amt;
    }

    public int getCacheCount()
    {
        return mCacheCount;
    }

    public void incCacheCount(int amt)
    {
        mCacheCount += amt;
    }

    public void decCacheCount(int amt)
    {
        mCacheCount -= amt;
        // Clamped so that over-decrementing leaves the count at zero instead of negative.
        if (mCacheCount < 0) {
            mCacheCount = 0;
        }
    }

    public int getUseCount()
    {
        return mUseCount;
    }

    public long getTotalRunTime()
    {
        return mTotalRunTime;
    }

    public void resetTotalRunTime()
    {
        mTotalRunTime = 0;
    }

    public int incReferenceCount()
    {
        return ++mRefCount;
    }

    public int getRefCount()
    {
        return mRefCount;
    }
    
    public int decReferenceCount()
    {
        // Going from 0 would make the count negative, so the call throws and the count is left
        // unchanged.
        if(mRefCount==0) {
            throw new IllegalStateException(
                        "prepared query reference count going below 0");
        }
        return --mRefCount;
    }

    public void setMaximumQueryExecutionTime(int sec) 
    {
        // Only 0 is accepted, so mMaxExecutionTime can only ever be 0.
        if (sec != 0) {
            throw new RuntimeException(
                "this method is not supported on PreparedQuery");
        }
        mMaxExecutionTime = sec;
    }

    public int getMaximumQueryExecutionTime()
    {
        return mMaxExecutionTime;
    }

    public void setSQL(String sql)
    {
        mSQL = sql;
    }

    public String getSQL()
    {
        return mSQL;
    }

    public void setObject(int i, Object val, String nulltype)
    {
        if (!mBoundUsingSetParameters) {
            // mParameters starts out empty until setObject is called
            int size = mParameters.size();
            // Parameter indexes are 1-based. When i is past the end, placeholder strings fill the
            // gap so the value lands at index i-1. For example, size 1 and i 4 adds two
            // placeholders and then the value at index 3.
            if (i > size) {
                int numToAdd = i - size - 1;
                for (int j = 0; j < numToAdd; j++) {
                    mParameters.add("placeholder -- should be replaced");
                }
                mParameters.add(val);
            }
            else {
                mParameters.set(i - 1, val);
            }
        }

        if (val instanceof String) {
            setString(i, (String) val);
        }
        else if (val instanceof Long) {
            setLong(i, ((Long) val).longValue());
        }
        else if (val instanceof Integer) {
            setInt(i, ((Integer) val).intValue());
        }
        else if (val instanceof Double) {
            setDouble(i, ((Double) val).doubleValue());
        }
        else if (val instanceof java.util.Date) {
            // trim off the milliseconds part
            java.util.Date d = (java.util.Date)val;
            // Integer division drops the milliseconds, for example 1234567 becomes 1234000.
            long dval = d.getTime();
            dval/=1000;
            dval*=1000;
            val = new java.util.Date(dval);
            
            setTimestamp(i, (java.util.Date) val);
        }
        else if (val instanceof NullType) {
            setNull(i, getNullType(val));
        }
        else if (val != null) {
            // Types without a setter branch, such as Boolean, are rejected here.
            throw new RuntimeException("unknown class type:"
                                       + val.getClass().getName());
        }
        else {
            // A plain null with no type name is bound as text.
            if(nulltype==null) {
                // use text as a safe default bet.
                nulltype="text";
            }
            setNull(i, nulltype);
        }
    }

    public void bindParameters(List parameters)
    {
        bindParameters(parameters, false);
    }
    
    public void bindParameters(List parameters, boolean skipNulls)
    {
        // A null list leaves the earlier bindings in place.
        if(parameters==null) {
            return;
        }
        if (!mInBatch) {
            clearParameters();
            mParameters.clear();
            mBoundUsingSetParameters = false;
        }

        // The whole list is recorded as a single element, not value by value.
        mParameters.add(parameters);

        int paramno = 1;
        for(Iterator i = parameters.iterator(); i.hasNext(); )
        {
            Object o = i.next();
            String nulltype = "unused";
            Object value = o;
            if (o instanceof NullType) {
                // Skipped entries take no position, so later values shift down. For example, [a,
                // NullType, b] binds a to 1 and b to 2.
                if (skipNulls) {
                    continue;
                }
                // The marker becomes a type name and a null value, which sends setObject to its
                // null branch.
                nulltype = getNullType(o);
                value = null;
            }
            setObject(paramno, value, nulltype);
            paramno++;
        }

        mBoundUsingSetParameters = true;
    }

    /**
     * Can be used to convert NullType's into string representations for
     * setObject method.
     *
     * @param nulltype instance of NullType
     */
    public String getNullType(Object nulltype)
    {
        if (!(nulltype instanceof NullType)) {
            throw new RuntimeException(
                "getNullType must be passed a nulltype object");
        }

        Object c = ((NullType)nulltype).getNullType();
        // Booleans are bound as text when null; Date and any other class fall through to the
        // exception.
        if (c == String.class || c == Boolean.class) {
            return "text";
        }
        else if (c == Long.class || c == Integer.class) {
            return "long";
        }
        else if (c == Double.class) {
            return "double precision";
        }

        // Date null bindings are not supported
        throw new DataStoreException("unknown null type");
    }

    protected List getParameters() 
    {
        // Returns the same list object the class changes, so a caller sees later clears and
        // additions.
        return mParameters;
    }

    protected void setInBatch(boolean b)
    {
        mInBatch = b;
    }
    
    public long getNumExecutions()
    {
        return mNumExecutions;
    }

    protected void executeQueryStart()
    {
        boolean execLogging = execLogger.isLoggable(Level.FINE);
        boolean queryStatLogging = queryStats.isLoggable(Level.FINE);

        // Counted on every call, whether or not logging is on.
        mNumExecutions++;
        if (execLogging || queryStatLogging) {
            mExecStartTime = System.currentTimeMillis();
            if (execLogging) {
                mExecMsg = "executing query " + getSQL() + 
                    " with parameters" + mParameters;
            }
        }
    }

    protected void executeQueryEnd()
    {
        boolean execLogging = execLogger.isLoggable(Level.FINE);
        boolean queryStatLogging = queryStats.isLoggable(Level.FINE);

        if (execLogging || queryStatLogging) {
            long runtime = System.currentTimeMillis() - mExecStartTime;
            mTotalRunTime += runtime;
            if (execLogging) {
                execLogger.log(Level.FINE,
                                mExecMsg 
                                + " -- " + runtime + "ms");
                mExecMsg = null;
            }
        }

        // Cleared after every execution, which also ends any batch collection of parameter lists.
        mParameters.clear();
        mBoundUsingSetParameters = false;
    }
    
    /**
     * Client side query timeout; not supported by this base class, so the
     * value is ignored.
     */
    public void setMaxQuerySeconds(int maxQuerySeconds) {}
}
