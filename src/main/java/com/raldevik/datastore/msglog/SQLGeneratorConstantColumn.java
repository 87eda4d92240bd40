package com.raldevik.datastore.msglog;

/**
 * This class is just a pass thru to the SQLGeneratorConstant
 */

public class SQLGeneratorConstantColumn extends SQLGeneratorColumn {

	SQLGeneratorConstant mConstant;

	public SQLGeneratorConstantColumn(SQLGeneratorConstant c) {
		// Placeholder names. Only toSQL(int, int) is routed to the constant, so other methods see
		// empty names.
		super("", "");
		mConstant = c;
	}

	@Override
	public String toSQL(int dbms, int type) {
		return mConstant.toSQL(dbms);
	}

}
