package com.raldevik.datastore.msglog;

/**
 * This class represents a delete statement.
 * A delete statement is the name of the table to delete from
 * and some predicate (that can be null) which represents the rows to delete.
 */

public final class SQLGeneratorDeleteStmt {

    SQLGeneratorFromEntry mTable;
    SQLGeneratorExpr mWhere;

    public SQLGeneratorDeleteStmt(SQLGeneratorFromEntry from, SQLGeneratorExpr where) {
        mTable = from;
        mWhere = where;
    }

    public String toSQL(int dbms) {
        // A null predicate gives a delete with no where clause, which removes every row.
        return "delete from " + mTable.toSQL(dbms) +
                    ((mWhere != null) ? (" where " + mWhere.toSQL(dbms)) : "");
    }
}
