package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

/**
 * This class represents a column that is associated with a SQL aggregate
 * function (count, avg, etc).
 * You can combine multiple aggregates or aggregates with other columns.
 * e.g. "select avg(a), count(*) c from foo"
 */
public final class SQLGeneratorAggColumn extends SQLGeneratorColumn {

    /**
     * Passing STAR as the column name gives count(*), because the delimited form leaves "*"
     * unquoted.
     */
    public static final String STAR  = "*";

    private int mAggType; // see constants below
	private static TextManager errors = com.raldevik.datastore.Package.errors;    

    /**
     * Constants for the aggType parameter of the constructor
     */
    public static final int AGG_COUNT = 1;
    public static final int AGG_SUM = 2;
    public static final int AGG_MIN = 3;
    public static final int AGG_MAX = 4;
    public static final int AGG_AVG = 5;

    /**
     * Constructor to create a new instance of SQLGeneratorAggColumn class
     *
     * @param aggtype aggregate type (e.g. AGG_COUNT)
     * @param colName column name (or star character "*")
     * @param corrName correlation name
     */
    public SQLGeneratorAggColumn(int aggtype, String colName, String corrName) {
        // There is no underlying schema column, so this column cannot be added to a create table
        // statement.
        super(colName, corrName);
        mAggType = aggtype;
    }

    /**
     * The constructor accepts any aggtype; a value outside 1..5 only fails here, when SQL is
     * generated.
     */
    public String getAggName() {
        switch (mAggType) {
            case AGG_COUNT: return "count";
            case AGG_SUM: return "sum";
            case AGG_MIN: return "min";
            case AGG_MAX: return "max";
            case AGG_AVG: return "avg";
            default:
                throw new RuntimeException(errors.getText("SQLGenerator-Runtime-Exception"));
        }
    }

    @Override
    public String toSQL(int dbms, int type) {
        // The type argument is ignored. For example, AGG_AVG on column "a" with correlation "t"
        // gives avg(t.a), or avg(t."a") on Derby.
        return getAggName() + "(" + getFQName(dbms) + ")";
    }
}
