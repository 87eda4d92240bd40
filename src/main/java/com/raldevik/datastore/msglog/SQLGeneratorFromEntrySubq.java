/*
 * Represents a parenthesized subquery in a FROM list, keeping the parent's correlation name while
 * leaving the table name null. It renders inline or as a WITH entry. It also builds SQL for a sync
 * table: an insert-select that copies the subquery rows, a delete of rows whose id column equals
 * the sync id, a reference to the sync table under the same correlation name, and the matching id
 * predicate.
 */
package com.raldevik.datastore.msglog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a subquery used as a table reference, with an
 * optional sync table the subquery results can be copied into.
 */

public class SQLGeneratorFromEntrySubq extends SQLGeneratorFromEntry {

    private SQLGeneratorSelectStmt mSelect;    
    private String mSyncTable;
    private String mSyncId;
    private String mSyncIdColumn;
    private List mSyncProjection;

    public SQLGeneratorFromEntrySubq(SQLGeneratorSelectStmt select,
                                    String corr, 
                                    String syncTable,
                                    String syncIdColumn,
                                    String syncId, 
                                    List syncProjection) {
        // The table name stays null because the overridden toSQL below writes the subquery instead
        // of a table name.
        super(null, corr);
        mSelect = select;
        mSyncTable = syncTable;
        mSyncIdColumn = syncIdColumn;
        mSyncId = syncId;
        mSyncProjection = syncProjection;
    }

    @Override
    public void toSQL(StringBuffer sb, int dbms, List parameters) {
        sb.append('(');
        sb.append(mSelect.toSQL(dbms, false));
        sb.append(')');
        if (mCorrName != null) {
            sb.append(" ").append(mCorrName);
        }
    }

    public String toWithSQL(int dbms) { //similar to above, but for use in a WITH statement
        StringBuffer ret = new StringBuffer();
        ret.append(mCorrName);
        ret.append(" as ");
        ret.append("(");
        ret.append(mSelect.toSQL(dbms, false));
        ret.append(")");
        return ret.toString();
    }

    public String toSyncTableInsertSQL(int dbms) {
        // A null projection is replaced by an empty list before the insert-select is built.
        return new SQLGeneratorInsertSelectStmt(mSyncTable, mSyncProjection != null ? mSyncProjection : new ArrayList(), mSelect).toSQL(dbms);
    }

    public String toSyncTableDeleteSQL(int dbms) {
        return new SQLGeneratorDeleteStmt(new SQLGeneratorFromEntry(mSyncTable, null),
                                         SQLGeneratorUtils.genQual(null, mSyncIdColumn, mSyncId, "=", null, SQLGenerator.useDelimitedIDs(dbms))).toSQL(dbms);
    }

    public String getCorrelationName() {
        return mCorrName;
    }

    public Object getSubQuery() {
        return mSelect;
    }

    public String syncTableToSQL(int dbms) {
        return new SQLGeneratorFromEntry(mSyncTable, mCorrName).toSQL(dbms);
    }

    public SQLGeneratorExpr getSyncTableQueryIdPred(int dbms) {
        // Qualified by the correlation name to match the reference from syncTableToSQL, whereas
        // the delete above passes null because it targets the bare sync table.
        return SQLGeneratorUtils.genQual(mCorrName, mSyncIdColumn, mSyncId, "=", null, SQLGenerator.useDelimitedIDs(dbms));
    }
}
