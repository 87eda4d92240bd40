package com.raldevik.datastore.msglog;

import java.util.List;

/**
 * This class is the abstract base class for expressions that affect
 * SQL. Not all derived classes are used all the time.
 */

public abstract class SQLGeneratorExpr {

    /**
     * These flags are only stored here; expressions start flat and not prepared.
     */
    protected boolean mFlat = true;
    protected boolean mPrepared = false;
	/**
	 * parameters may be null; the convenience overloads always pass null.
	 */
	abstract public void toSQL(StringBuffer sb, int dbms, List parameters);

	final public String toSQL(int dbms) {
		return toSQL(dbms, null);
	}

	final public void toSQL(StringBuffer sb, int dbms) {
		toSQL(sb, dbms, null);
	}

	final public String toSQL(int dbms, List parameters) {
        StringBuffer sb = new StringBuffer( 1024 );
		toSQL(sb, dbms, parameters);
        return sb.toString();
    }

    public void setFlat(boolean b) {
        mFlat = b;
    }

    public void setPreparedQuery(boolean b) {
        mPrepared = b;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public boolean getPreparedQuery() {
        return mPrepared;
    }

}
