/*
 * Renders a binary operation between two sub-expressions as "left op right", in parentheses unless
 * both operands were flat at construction. setPreparedQuery passes the prepared mode down to both
 * operands.
 */
package com.raldevik.datastore.msglog;

import java.util.List;

/*
 * An binary operator expression (e.g., "(A + B)")
 */
public final class SQLGeneratorOP extends SQLGeneratorExpr 
{
    
    protected SQLGeneratorExpr mLeft;
    protected SQLGeneratorExpr mRight;
    protected String                mOp;
    
    public SQLGeneratorOP(SQLGeneratorExpr l, String op, SQLGeneratorExpr r) {
        mLeft = l;
        mRight = r;
        mOp = op;
        if (r.isFlat() && l.isFlat()) setFlat(true);
    }
    
    public void setPreparedQuery(boolean b) {
        super.setPreparedQuery(b);
        mLeft.setPreparedQuery(b);
        mRight.setPreparedQuery(b);
    }
    
    public final void toSQL(StringBuffer sb, int dbms, List parameters) {
        sb.append(!isFlat()?"(":"");
        
        // Both sides get the same parameter list, left first, so parameters are collected in the
        // order their placeholders appear.
        sb.append(mLeft.toSQL(dbms, parameters));
        sb.append(" ");
        sb.append(mOp);
        sb.append(" ");
        mRight.toSQL(sb, dbms, parameters);
        sb.append(!isFlat()?")":"");
    }

}
