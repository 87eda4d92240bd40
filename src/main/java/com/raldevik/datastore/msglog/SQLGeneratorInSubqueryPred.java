/*
 * Renders a membership test of one column against a nested select, as "col in (select ...)", with
 * the column in select-list form and the subquery rendered by its own toSQL; the parameter list
 * goes unused.
 */
package com.raldevik.datastore.msglog;

import java.util.List;

/*
 * Represents a expression plus subquery predicate
 */
public final class SQLGeneratorInSubqueryPred extends SQLGeneratorExpr {    

    protected SQLGeneratorColumn  mColumn;
    protected SQLGeneratorSelectStmt mSelect;

    public SQLGeneratorInSubqueryPred(SQLGeneratorColumn col, SQLGeneratorSelectStmt select) {
        mColumn = col;
        mSelect = select;
    }
    
    public final void toSQL(StringBuffer sb, int dbms, List parameters) {
        mColumn.toSQL(sb, dbms, SQLGeneratorColumn.FQ_COLUMN_SELECT_LIST);
        sb.append(" in ");
        sb.append("(");
        sb.append(mSelect.toSQL(dbms, false));
        sb.append(")");
    }
    
}
