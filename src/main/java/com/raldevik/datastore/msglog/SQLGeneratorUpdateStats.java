/*
 * Builds statements that refresh table statistics. addTable records each schema and table pair,
 * and toSQL later turns every pair into one statement in the dialect of the given database. The
 * statements come out in the order the tables were added.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SQLGeneratorUpdateStats  {

    List mTables = new ArrayList();


    private static TextManager errors = com.raldevik.datastore.Package.errors;

    public SQLGeneratorUpdateStats() {
    }
		

    public void addTable(String schema, String table) {

        // The table goes in as the column name and the schema as the correlation name, which the
        // Oracle builder reads back as the owner.
        mTables.add(new SQLGeneratorColumn(table, schema));
    }

    public List toSQL(int dbms) {
        List sql = new ArrayList();
        for (Iterator i = mTables.iterator(); i.hasNext(); ) {
            SQLGeneratorColumn tab = (SQLGeneratorColumn) i.next();
            // A dbms value other than these three cases adds nothing, so the returned list is
            // empty for it.
            switch (dbms) {
            case SQLGenerator.MSSQL:
                sql.add(generateStatisticsMSSQL(tab));
                break;
            case SQLGenerator.ORACLE:
                sql.add(generateStatisticsORACLE(tab));
                break;
            case SQLGenerator.SYBASE:
                sql.add(generateStatisticsSYBASE(tab));
                break;
            }
        }
        return sql;
    }

    private String generateStatisticsORACLE(SQLGeneratorColumn tab) {
        // cascade => true makes DBMS_STATS gather statistics on the table's indexes as well.
        return "begin DBMS_STATS.GATHER_TABLE_STATS(ownname => " +
            "'" + tab.getCorrName() +  
            "', tabname => '" +
            tab.getName() +
            "', cascade => true); end;";
    }

    private String generateStatisticsSYBASE(SQLGeneratorColumn tab) {
        return "update all statistics " +
            tab.toSQL(SQLGenerator.SYBASE, SQLGeneratorColumn.NAME_ONLY);
    }


    private String generateStatisticsMSSQL(SQLGeneratorColumn tab) {
        return "update statistics " +
            tab.toSQL(SQLGenerator.MSSQL, SQLGeneratorColumn.NAME_ONLY);
    }


}
