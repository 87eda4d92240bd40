package com.raldevik.datastore.msglog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents a create view statement with a union
 * per table where all tables have the exact same schema.
 * For example, you have 3 tables with 3 columns: "create table t1 (i int, j char(6), k bigint)"
 * You could merge in all the rows with a view like this:
 * create view t_all as
 * select * from t1
 * union all
 * select * from t2
 * union all
 * select * from t3
 * <p>
 * This class is used to generate such create view statements.
 */

public class SQLGeneratorCreateUnionViewSameSchema {

    private String mViewName;
    private ArrayList mTables;

    public SQLGeneratorCreateUnionViewSameSchema(String viewName) {
        mViewName = viewName;

    }

    public void addTableName(String table) {
        // The list is created only here, so at least one table must be added before toSQL.
        if (mTables == null)
            mTables = new ArrayList();

        mTables.add(table);
    }


    public String toSQL(int dbmsType) {

        StringBuffer sb = new StringBuffer();

        Iterator i;
        boolean first;

        // Only the default branch exists, so every type produces the same SQL and names are never
        // quoted.
        switch (dbmsType) {
            // produce standard sql
            default: {
               // create view <view_name> as
               sb.append("CREATE VIEW ").append(mViewName).append(" AS ");
               // For example, view v over t1 and t2 gives: CREATE VIEW v AS  select * from t1
               // union all  select * from t2. The columns match by position, so the tables must
               // share their column layout.
               first = true;
               i = mTables.iterator();
               while (i.hasNext()) {
                    if (!first)
                        sb.append(" union all ");
                    else
                        first = false;
                    sb.append(" select * from ").append(i.next());
               }
               return sb.toString(); // default
            }
        }
    }
}
