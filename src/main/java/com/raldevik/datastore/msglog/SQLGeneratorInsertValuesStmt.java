/*
 * Builds an INSERT ... VALUES statement for one table, either with the current values inlined
 * (toSQL) or with one "?" per column for a prepared query (getPreparedQuerySQL, then setValues to
 * bind). Both paths start from a cached prefix, "insert [hint] into table(cols) VALUES (", which
 * createCache builds once and resetCache discards whenever the columns or the direct-path setting
 * change. Values and their quoting flags sit in two maps keyed by column name, so a value is found
 * only under the name its column carries.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * represents an INSERT <b>values</b> SQL statement.
 */
public final class SQLGeneratorInsertValuesStmt extends SQLGeneratorPreparedStmt implements CachableStatement {
	protected String mTableName;
	protected List mCols = new ArrayList();
	protected HashMap mVals = new HashMap();
	/**
	 * Per column name, whether toSQL wraps the value in quotes when inlining it.
	 */
	protected HashMap mQuote = new HashMap();
	protected StringBuffer mStringBuffer = new StringBuffer();
	protected StringBuffer mCachedInsert = new StringBuffer();
	protected boolean mCacheValid = false;
	private String mCacheKey;
	private boolean mUseDirectPath = false;
	private int mDirectPathParallel = 1;
	private boolean mIsUnlogged;

	public void setUseDirectPath(boolean useDirectPath) {
		setUseDirectPath(useDirectPath, 1);
	}

	public void setUseDirectPath(boolean useDirectPath, int parallelDegree) {
		// Under .NET the call does nothing, so the direct-path setting and the cached prefix stay
		// as they were.
		if (!ObjectUtil.isDotNet()) {
		     mUseDirectPath = useDirectPath;
		     mDirectPathParallel = parallelDegree;
		     resetCache();
		}
	}

	public boolean isDirectExec() {
		return mUseDirectPath;
	}

	public void setTable(String tableName) {
		mTableName = tableName;
	}

	public void addColumn(String colname, String nulltype) {
		// A name already in the column list is skipped, so addValue can be called again for the
		// same column without adding it twice; the overload taking a column object adds without
		// this check.
		if (!containsCol(colname)) {
			SQLGeneratorColumn c = new SQLGeneratorColumn(colname, null);
			c.setPreparedQueryNULLType(nulltype);
			mCols.add(c);
			resetCache();
		}
	}

	public void addColumn(SQLGeneratorColumn c) {
		mCols.add(c);
		resetCache();
	}

	public void addValue(String colname, Object value, String nulltype) {
		addColumn(colname, nulltype);
		setValue(colname, value);
	}

	public void setValue(String colname, Object value) {
		mVals.put(colname, value);
		if (value != null) {
			// The quoting flag is taken from the value's runtime class here, and from the column
			// itself in the other overload.
			mQuote.put(colname, SQLGeneratorUtils.isTypeQuoted(value.getClass()) ? Boolean.TRUE : Boolean.FALSE);
		} else {
			mQuote.put(colname, Boolean.FALSE); // Just set a default value.
		}
	}

	public void setValue(SQLGeneratorColumn c, Object value) {
		String colname = c.getName();
		mVals.put(colname, value);
		if (value != null) {
			mQuote.put(colname, SQLGeneratorUtils.isTypeQuoted(c) ? Boolean.TRUE : Boolean.FALSE);
		} else {
			mQuote.put(colname, Boolean.FALSE); // Just set a default value.
		}
	}

	public void resetValues() {
		mVals.clear();
		mQuote.clear();
	}

	@Override
	public void setCacheKey(String key) {
		mCacheKey = key;
	}

	@Override
	public String getCacheKey() {
		return mCacheKey;
	}

	/**
	 * recreate the cached insert.
	 */
	public void resetCache() {
		mCacheValid = false;
		mCachedInsert.delete(0, mCachedInsert.length());
		// The prepared query is released too, since its SQL was built from the old prefix.
		unprepareQuery();
	}

	public void createCache(int dbms) {

		if (!mCacheValid) {

			boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);
			String directPathHint = "";
			if (dbms == SQLGenerator.ORACLE && mUseDirectPath) {
				directPathHint = "/*+ APPEND_VALUES ";
				if (mDirectPathParallel > 1)
				    directPathHint += " PARALLEL("+mTableName+", "+mDirectPathParallel+") ";
				directPathHint += " */";
			}

			mCachedInsert.append("insert ");
			mCachedInsert.append(directPathHint);
			mCachedInsert.append(" into ");
			if (useDelimitedIDs)
				mCachedInsert.append("\"").append(mTableName).append("\"");
			else
				mCachedInsert.append(mTableName);

			if (mCols.size() > 0) {
				mCachedInsert.append("(");
				mCachedInsert.append(SQLGeneratorUtils.columnListToSQL(mCols, dbms, SQLGeneratorColumn.INSERT_NAME));
				mCachedInsert.append(")");
				mCachedInsert.append(" VALUES (");
			}
			mCacheValid = true;
		}
	}

	/**
	 * Generates the insert statement with the current values inlined.
	 */
	public String toSQL(int dbms) {
		mStringBuffer.delete(0, mStringBuffer.length());
		createCache(dbms);

		mStringBuffer.append(mCachedInsert);

		// finish off with parens and the list of values.
		for (int i = 0; i < mCols.size(); i++) {
			if (i != 0)
				mStringBuffer.append(",");

			SQLGeneratorColumn col = (SQLGeneratorColumn) mCols.get(i);
			Object val = mVals.get(col.getName());
			Boolean needQuote = (Boolean) mQuote.get(col.getName());

			// Booleans become 't' or 'f' before the quote flag is checked; a column whose value
			// was never set, or was set to null, is appended as null.
			if (val instanceof Boolean) {
				Boolean flag = ((Boolean) val);
				mStringBuffer.append("'").append(flag.booleanValue() ? 't' : 'f').append("'");
			} else if (needQuote != null && needQuote.booleanValue()) {
				mStringBuffer.append(SQLGeneratorUtils.quote(val.toString()));
			} else {
				mStringBuffer.append(val);
			}
		}
		mStringBuffer.append(')');

		return mStringBuffer.toString();

	}

	public String getPreparedQuerySQL(int dbms, boolean standardToSQL) {
		// explicitly add a standard toSQL to the class if wanted
		if (standardToSQL)
			return this.toSQL(dbms);

		createCache(dbms);
		mStringBuffer.delete(0, mStringBuffer.length());
		mStringBuffer.append(mCachedInsert);

		int size = mCols.size();
		for (int i = 0; i < size; i++) {
			if (i != 0)
				mStringBuffer.append(",");
			mStringBuffer.append("?");
		}
		mStringBuffer.append(")");
		return mStringBuffer.toString();
	}

	public void setValues(PreparedQuery query) {
		query.clearParameters();

		int size = mCols.size();

		// start at index 1
		for (int i = 1; i <= size; i++) {
			SQLGeneratorColumn col = (SQLGeneratorColumn) mCols.get(i - 1);
			Object val = mVals.get(col.getName());
			// Every bound value is recorded so a failed batch can log what each column received.
			trackValue(col.getName(), val);
			query.setObject(i, val, col.getPreparedQueryNULLType());
		}
		// Each call counts one row; when batching, incrementBatchCount also adds the bound values
		// to the batch, and it throws if the count passes the batch size.
		incrementBatchCount();
	}

	public boolean containsCol(String col) {
		return SQLGeneratorColumn.listContainsColumn(mCols, col, null);
	}
}
