/*
 * Reports a cancelled query, holding its run time and limit plus an optional prebuilt message that
 * toString prefers over the default form.
 */
package com.raldevik.datastore;

import java.util.List;

public class QueryCancelledException extends DataStoreException 
{
    public static final long serialVersionUID = 1;
    private long mMaxTime = 0;
    private long mRunTime = 0;

    private String mMsg = null;

    public QueryCancelledException(long runtime, long maxtime, String msg, java.lang.Exception cause) {
        super("", cause);
        mMaxTime=maxtime;
        mRunTime=runtime;
        mMsg = msg;
    }

    public QueryCancelledException(long runtime, long maxtime, java.lang.Exception cause) {
        super ("", cause);
        mRunTime = runtime;
        mMaxTime = maxtime;
        // Only the run time fills the localized message; maxtime is stored but not formatted.
        mMsg = Package.errors.getFormatted ("query-cancelled", new Long (runtime));
    }
    
    public QueryCancelledException(String runtime, Throwable e,
                                   String sql, List parameters) {
        // This form leaves both times at zero and mMsg null, so toString falls back to the base
        // form.
        super(runtime, e, sql, parameters);
    }

    public String toString() {
        if (mMsg != null) return mMsg;

        return super.toString();
    }

    public long getMaxTime() { return mMaxTime; }
    public long getRunTime() { return mRunTime; }
}
