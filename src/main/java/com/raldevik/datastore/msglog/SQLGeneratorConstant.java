package com.raldevik.datastore.msglog;

import java.util.List;

/**
 * This class represents a constant.
 * This is similar to the SQLGenerator Column class except
 * that it is a constant.
 * <p>
 * Example is string literal 'a' in a predicate like "where col1 = 'a'".
 */

public class SQLGeneratorConstant extends SQLGeneratorExpr {

    Object mValue;
    boolean mQuoted;

    public SQLGeneratorConstant(long val) {
        // Numbers are rendered unquoted, for example 42.
        mValue = new Long(val);
        mQuoted = false;
    }

    /**
     * Strings are quoted by default; setQuoted(false) emits the text as is.
     */
    public SQLGeneratorConstant(String s) {
        mValue = s;
        mQuoted = true;
    }

    public void setQuoted(boolean b) {
        mQuoted = b;
    }

    @Override
    public void toSQL(StringBuffer sb, int dbms, List parameters) {
        // A null value renders as null whatever mQuoted is. parameters is unused.
        if (mValue == null) {
            sb.append("null");
        }
        else if (!mQuoted) {
            sb.append(mValue);
        }
        else {
            sb.append(SQLGeneratorUtils.quote(mValue));
        }
    }


}
