package com.raldevik.datastore.msglog;

/**
 * This class defines a drop table statement
 */

public final class SQLGeneratorDropTableStmt {

	protected String mTable; // table name

	public SQLGeneratorDropTableStmt(String table) {
		mTable = table;
	}

	public String toSQL(int dbms) {

		// Quoted on Derby and Firebird, in line with how create table names the table.
		if (SQLGenerator.useDelimitedIDs(dbms))
			return "drop table \""+ mTable +"\"";
		else
			return "drop table " + mTable;
	}

}
