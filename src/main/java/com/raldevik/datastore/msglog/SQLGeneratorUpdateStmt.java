/*
 * Builds an SQL UPDATE statement for one table from a list of columns, a map of column values and
 * an optional WHERE expression, and binds those values to a prepared query. The "update <table>
 * SET " prefix is cached in mSQLCache until a setter calls resetCache, which also unprepares the
 * query. toSQL then appends one assignment per column and the WHERE text. setValues binds column
 * values as parameters 1..n and WHERE values after them, so the column list order must match the
 * order used to render the SQL. resetValues and the cache key let StatementCache hold the
 * statement for reuse.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.datastore.broker.query.PreparedQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>UPDATE</code> statement.
 */

public final class SQLGeneratorUpdateStmt extends SQLGeneratorPreparedStmt
                                          implements CachableStatement
{
  /**
   * Holds one WHERE parameter: its position counted from the first WHERE placeholder, and the
   * value and null type passed to setObject.
   */
  public static class whereValue {
      
        Object mValue;
        String mNullType;
        int mParamNo;
        whereValue( int param, Object value, String nulltype )
        {
            mParamNo = param;
            mValue = value;
            mNullType = nulltype;
        }
        int getParamNo() 
        { 
            return mParamNo; 
        }
        Object getValue() 
        { 
            return mValue; 
        }
        String getNulltype() 
        { 
            return mNullType; 
        }
  };
    protected String mTable;
    /**
     * SQLGeneratorColumn entries; their order fixes both the SET clause order and the parameter
     * numbers used in setValues.
     */
    protected List mColumns;
    /**
     * Maps a column name to its value; addValue never stores null, so a lookup returns null for a
     * column that has no value.
     */
    protected HashMap mValues;
    protected SQLGeneratorExpr mWhere;
    /**
     * Caches only the "update <table> SET " prefix, and is used only while mSQLCacheValid is true.
     */
    protected StringBuffer mSQLCache;
    protected boolean mSQLCacheValid;
    /**
     * Created on the first addWhereClauseValue call; stays null when no WHERE values are bound.
     */
    private ArrayList mWhereValues=null;
    

    public SQLGeneratorUpdateStmt()
    {
        mTable = null;
        mColumns = new ArrayList();
        mValues = new HashMap();
        mWhere = null;
        mSQLCache = new StringBuffer(128);

    }

    /**
     * Uses the given list and map as the statement's own state; the prefix starts invalid, so the
     * first toSQL builds it.
     */
    public SQLGeneratorUpdateStmt(String table, List columns,  
                                  HashMap values,
                                  SQLGeneratorExpr where)
    {
        mTable = table;
        mColumns = columns;
        mValues = values;
        mWhere = where;
        mSQLCache = new StringBuffer(128);
    }

    public void setTable(String table)
    {
        mTable = table;
        resetCache();
    }

    
    /**
     * The null type is kept on the column so setValues can bind a typed null when the column has
     * no value.
     */
    public void addColumn (String column, String nulltype)
    {
        SQLGeneratorColumn c = new SQLGeneratorColumn(column, null);
        //just to provide a nulltype if its used by setObject method in prepared query
        c.setPreparedQueryNULLType(nulltype);
        mColumns.add(c);
        resetCache();
    }

    /**
     * Does not reset the cache, since values are not part of the cached prefix.
     */
    public void addValue (String column, Object value)
    {
                /*
                 * Skip null values.
                */
                if (value == null)
                    return;
        mValues.put(column, value);
    }
/**
 * Adds where clause key value pair. 
 * @param num int
 * @param value Object
 * @param nulltype String
 */
    public void addWhereClauseValue(int num,Object value,String nulltype){
        if(mWhereValues==null){
            mWhereValues=new ArrayList();
        }
        // Numbers are relative to the WHERE clause: with 3 columns, num 1 binds parameter 4.
        mWhereValues.add(new whereValue(num,value,nulltype));
    }
    public void setWhere(SQLGeneratorExpr e)
    {
        mWhere = e;
        resetCache();
    }

    /**
     * Clears the prefix and unprepares the query so the next prepare uses the changed SQL.
     */
    public void resetCache()
    {
        mSQLCacheValid = false;
        mSQLCache.delete(0, mSQLCache.length());
		unprepareQuery();
    }

    public String toSQL(int dbms, boolean preparedQuery)
    {
        boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);
        StringBuffer sb = new StringBuffer(512);
        // The prefix is built for the dbms of the call that fills it and is reused until
        // resetCache.
        if (!mSQLCacheValid) {
 
                mSQLCache.append("update ");
                if ( useDelimitedIDs )
                        mSQLCache.append("\"").append(mTable).append("\"");
                else
            mSQLCache.append(mTable);

                // no line break before SET for dbms 904
                mSQLCache.append(dbms == SQLGenerator.DB2 ? "" : "\n");

            mSQLCache.append(" SET ");
            mSQLCacheValid = true;
        }
        sb.append(mSQLCache);

        boolean first = true;
        for (Iterator i = mColumns.iterator(); i.hasNext(); ) {
            SQLGeneratorColumn col = (SQLGeneratorColumn) i.next();
            Object value = null;
            boolean quoted = false;
            // In literal mode a column is written only if it has a value; in prepared mode every
            // column gets an unnamed placeholder, matching the parameter count setValues binds.
            if (!preparedQuery) {
                value = mValues.get(col.getName());
                if (value != null)
                    quoted = SQLGeneratorUtils.isTypeQuoted(value.getClass());
            } else {
                value = SQLGeneratorParameter.UNNAMED;
            }

            // Columns without a value are skipped.

            if (value != null) {
                    if (!first) sb.append(",");
                    SQLGeneratorUtils.genQual(col.getCorrName(), col.getName(), value, "=", null,
                            false, useDelimitedIDs).toSQL(sb, dbms);
                first = false;
            } 
        }
        if (mWhere != null) {
            sb.append(" WHERE ");
            // The WHERE expression renders placeholders or literals to match the SET clause.
            mWhere.setPreparedQuery(preparedQuery);
            mWhere.toSQL(sb, dbms);
        }

        return sb.toString();
    }

    public String getPreparedQuerySQL(int dbms, boolean standardToSQL)
    {
        // standardToSQL true yields literal values; false yields placeholders.
        return toSQL(dbms, !standardToSQL);
    }

    public void setValues(PreparedQuery p)
    {
        p.clearParameters();
        int i;
        int numColumns = mColumns.size();
        for (i = 1; i <= numColumns; ++i) {
            SQLGeneratorColumn col = (SQLGeneratorColumn) mColumns.get(i-1);
            Object val = mValues.get(col.getName());
            // A column with no value binds null with the column's null type, which keeps parameter
            // numbers aligned with the prepared SQL.
            p.setObject(i, val, col.getPreparedQueryNULLType());
        }
        if(mWhereValues!=null){
            int paramBase = numColumns;
            int paramidx = 0;
            for(Iterator iter = mWhereValues.iterator(); iter.hasNext();){
                whereValue w =(whereValue) iter.next();
                // Example: with 2 columns, a WHERE value numbered 1 is bound as parameter 3.
                paramidx = paramBase+w.getParamNo();
                p.setObject(paramidx,w.getValue(),w.getNulltype());
            }
        }

		incrementBatchCount();
    }
    /**
     * Clears bound data but keeps table, columns and WHERE expression, so the cached SQL and
     * prepared query stay usable; StatementCache calls this on release.
     */
    public void resetValues(){
        mValues.clear();
	if (mWhereValues != null)
	  mWhereValues.clear();
    }
    
    // CachableStatement interface support
    private String mCacheKey;
    /**
     * Key under which StatementCache files this statement on release; release throws if it is
     * null.
     */
    public void setCacheKey(String s) { mCacheKey = s; }
    public String getCacheKey() { return mCacheKey; }
}
