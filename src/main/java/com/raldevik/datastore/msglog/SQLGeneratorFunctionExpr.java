package com.raldevik.datastore.msglog;

import java.util.List;

/**
 * This class represents both SQL built-in functions and user-defined
 * functions taking a single argument.
 * <p>
 * Example:
 * abs(z)
 */
public class SQLGeneratorFunctionExpr extends SQLGeneratorExpr {

    private String mFunctionName; 
    private SQLGeneratorExpr mExprArg; // the expr argument
    private SQLGeneratorColumn mColumnArg; // the column argument

    /**
     * Make a new function SQLGeneratorExpr object
     *
     * @param functionName the function name
     * @param arg the expression argument for the function
     */
    public SQLGeneratorFunctionExpr(String functionName, SQLGeneratorExpr arg) {
        // Each constructor sets only one of the two argument fields.
        mFunctionName = functionName;
        mExprArg = arg;
    }

    /**
     * Make a new function SQLGeneratorExpr object
     *
     * @param functionName the function name
     * @param arg the column argument for the function
     */
    public SQLGeneratorFunctionExpr(String functionName, SQLGeneratorColumn arg) {
        mFunctionName = functionName;
        mColumnArg = arg;
    }

    @Override
    public void toSQL(StringBuffer sb, int dbms, List parameters) {

        sb.append(mFunctionName);
        sb.append('(');

        // The expression argument wins if both are set; if neither is set the output is name().
        // For example, a column argument renders fully qualified, abs(t.z), or abs(t."z") on
        // Derby.
        if (mExprArg != null)
            mExprArg.toSQL(sb, dbms, parameters);
        else if (mColumnArg != null)
            mColumnArg.toSQL(sb, dbms, SQLGeneratorColumn.FQ_COLUMN_SELECT_LIST);
        sb.append(')');
    } 
       


}
