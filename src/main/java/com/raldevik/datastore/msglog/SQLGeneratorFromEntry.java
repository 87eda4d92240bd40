/*
 * Renders one table reference for a FROM list: the table name, double-quoted when the DBMS type
 * uses delimited identifiers, followed by the correlation name if one was given.
 */
package com.raldevik.datastore.msglog;

import java.util.List;

/**
 * This class represents a single table reference or joined table reference.
 */

public class SQLGeneratorFromEntry extends SQLGeneratorExpr {

	protected String mTableName;
	protected String mCorrName; // correlation name (optional)

	public SQLGeneratorFromEntry(String table, String corr) {
		mTableName = table;
		mCorrName = corr;
		setFlat(true);
	}

	@Override
	public void toSQL(StringBuffer sb, int dbms, List parameters) {

		boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);
    
		if (useDelimitedIDs)
			sb.append("\"").append( mTableName ).append("\"");
		else
			sb.append( mTableName );
	
		// With no correlation name, only the table name is written.
		if (mCorrName != null) {
		    sb.append(" ").append(mCorrName);
		}
	}

    public String getCorrName() {
        return mCorrName;
    }

}
