/*
 * Builds a CREATE TABLE statement. addColumn collects columns in the order they are added. toSQL
 * writes the table name, in double quotes for DBMS types that use delimited identifiers. It then
 * renders each column in CREATE_TABLE form inside parentheses.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a create table statement
 */

public final class SQLGeneratorCreateTableStmt {

    protected List mColumns;
    protected String mName; // table name
	private static TextManager errors = com.raldevik.datastore.Package.errors;    

    public SQLGeneratorCreateTableStmt(String tableName) {
        mName = tableName;
        mColumns = new ArrayList();
    }


    public void addColumn(SQLGeneratorColumn c) {
		// Columns built from a bare name carry no schema column, and CREATE_TABLE rendering reads
		// that column's SQL type, so they are refused here.
		if (!c.containsFullColDefn())
			throw new RuntimeException(errors.getText("partial-column-used") );

        mColumns.add(c);
    }

	public SQLGeneratorColumn getColumn(int i) { //  get the i column
		return (SQLGeneratorColumn)mColumns.get(i);
	}

    
    public String toSQL(int dbms) {

		boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);
        StringBuffer sb = new StringBuffer(1024);

        sb.append("create table ");

		if (useDelimitedIDs)
			sb.append("\"").append( mName).append("\"");
		else 
			sb.append(mName);

		sb.append("(");

        // add columns
		sb.append( SQLGeneratorUtils.columnListToSQL(mColumns,  dbms, SQLGeneratorColumn.CREATE_TABLE ));

		// end table definition
        sb.append( ")" );

        return sb.toString();
    }

}
