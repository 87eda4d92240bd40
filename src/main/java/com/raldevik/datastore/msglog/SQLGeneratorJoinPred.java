/*
 * Renders a join condition between two correlation-qualified columns, such as "a.id = b.id". The
 * operator comes from getJoinOp, which maps the join type and database kind to a comparison or
 * join keyword. Column names are double-quoted when the database uses delimited identifiers, while
 * correlation names never are.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

import java.util.List;

/*
 * Represents a join between two columns or a column expression.
 */
public final class SQLGeneratorJoinPred extends SQLGeneratorExpr 
{

    protected String mLeftCorr;
    protected String mLeftCol;
    protected String mRightCorr;
    protected String mRightCol;
    protected int       mJoinType;
    
    // constants that identify different join operations
    public final static int INNER_JOIN = 100;
    public final static int LEFT_OUTER_JOIN = 201;
    public final static int RIGHT_OUTER_JOIN = 202;
    
    private static TextManager errors = com.raldevik.datastore.Package.errors;
    
    public SQLGeneratorJoinPred(String  lcorr, String lcol, 
                                String  rcorr, String rcol, 
                                int         join_type) {
        mLeftCorr = lcorr;
        mLeftCol = lcol;
        mRightCorr = rcorr;
        mRightCol = rcol;
        mJoinType = join_type;
    }
    
    public final void toSQL(StringBuffer sb, int dbms, List parameters) {
        boolean useDelimitedIDs = SQLGenerator.useDelimitedIDs(dbms);
        String joinop = getJoinOp(mJoinType, dbms);
        if (useDelimitedIDs) {
            sb.append(mLeftCorr).append(".\"").append(mLeftCol).append("\" ").append(joinop).append(" ").append(mRightCorr).append(".\"").append(mRightCol).append("\"");
        } else {
            sb.append(mLeftCorr).append(".").append(mLeftCol).append(" ").append(joinop).append(" ").append(mRightCorr).append(".").append(mRightCol);
        }
    }
    
    public String getJoinOp(int type, int dbms) {
        switch (type) {
        case INNER_JOIN:
            return "=";
        case LEFT_OUTER_JOIN:
            switch (dbms) {
            case SQLGenerator.MSSQL:
            // MSSQL and Sybase express outer joins with the *= and =* comparison forms; other
            // databases get a keyword padded with spaces, which toSQL pads again.
            case SQLGenerator.SYBASE:
                return "*=";
            default:
                return " LEFT OUTER JOIN ";
            }
        case RIGHT_OUTER_JOIN:
            switch (dbms) {
            case SQLGenerator.MSSQL:
            case SQLGenerator.SYBASE:
                return "=*";
            default:
                return " RIGHT OUTER JOIN ";
            }
        // Any type other than the three constants raises a runtime exception with a localized
        // message.
        default:
            throw new RuntimeException(errors.getText(
            "SQLGenerator-Runtime-Exception3"));
        }
    }

}
