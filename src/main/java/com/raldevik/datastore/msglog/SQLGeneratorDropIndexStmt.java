package com.raldevik.datastore.msglog;

/**
 * This class defines a drop index statement
 */

public final class SQLGeneratorDropIndexStmt {

	protected String mTable; // table name
	protected String mIndex; // index name

	public SQLGeneratorDropIndexStmt(String table, String index) {
		mTable = table;
		mIndex = index;
	}

	// gen statement and check for each db type
	public String toSQL(int dbms) {

		boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);

		// SQL Server and Sybase qualify the index with its table (table.index); the other types
		// name the index alone.
		switch (dbms) {
			case SQLGenerator.MSSQL:
			case SQLGenerator.SYBASE: {
					if (useDelimitedIDs)
						return "drop index \""+ mTable +"\".\"" + mIndex + "\"";
					else
						return "drop index "+ mTable +"." + mIndex;
				}

			default: {
					if (useDelimitedIDs)
						return "drop index \"" + mIndex + "\"";
					else
						return "drop index " + mIndex ;
			}

		}
	}

}
