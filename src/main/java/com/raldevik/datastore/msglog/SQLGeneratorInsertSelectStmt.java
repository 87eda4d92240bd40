package com.raldevik.datastore.msglog;

import java.util.List;

/**
 * represent an <b>insert select</b> SQL Statement.  This statement is not supported by all
 * databases and should be used with caution.
 */
public final class SQLGeneratorInsertSelectStmt implements CachableStatement {    
    protected SQLGeneratorSelectStmt mSelect;
    // table to insert into
    protected String mTable;
    // columns to insert into.
    protected List   mColumns;
    // cache key to retrieve this object by
    private String mCacheKey;
    
    public SQLGeneratorInsertSelectStmt(String table, List columns, SQLGeneratorSelectStmt sel) {
        mSelect = sel;
        mTable = table;
        mColumns = columns;
    }
    
    /**
     * An ORDER BY in the select is rejected with a RuntimeException before any SQL is built.
     */
    public String toSQL(int dbms) {
         if (mSelect.hasOrderBy())
            throw new RuntimeException("INSERT/SELECT/ORDER BY not supported");
        
        StringBuffer sb = new StringBuffer(1024);
        generateInsert(sb, dbms);
        sb.append(" ");
        sb.append(mSelect.toSQL(dbms, true));
        return sb.toString();
    }
        
    /**
     * The table name is double-quoted only when the dbms uses delimited IDs. With no columns the
     * column list is left out, so the select must produce a value for every table column.
     */
    private void generateInsert(StringBuffer sb, int dbms) {            
	sb.append("INSERT INTO ");
        if (SQLGenerator.useDelimitedIDs(dbms))
            sb.append("\"").append(mTable).append("\"");
        else
            sb.append(mTable);
        if (mColumns.size() > 0) {
            sb.append("(");
            sb.append(SQLGeneratorUtils.columnListToSQL(mColumns, dbms, SQLGeneratorColumn.INSERT_NAME));
            sb.append(") ");
        }
    }

	@Override
	public void resetValues(){
		// nothing for now.
	}
	
	@Override
	public String getCacheKey() {
		return mCacheKey;
	}
	@Override
	public void setCacheKey(String key) {
		mCacheKey = key;
	}
    
}
