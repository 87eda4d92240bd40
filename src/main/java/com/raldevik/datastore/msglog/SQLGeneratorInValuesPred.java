package com.raldevik.datastore.msglog;

import java.util.ArrayList;
import java.util.List;

/*
 * Represents a expression plus subquery predicate
 */
public final class SQLGeneratorInValuesPred extends SQLGeneratorExpr {
    
    protected SQLGeneratorColumn  mColumn;
    protected List           mValuesList;
    protected boolean             mValuesQuoted;// true if the values within
                                        // the mValuesList need to be quoted.
    private  boolean		  mNotIn;
    /*
     * Maximum number of values placed in a single IN list; larger lists are
     * split into several IN lists joined by OR (or AND for NOT IN).
     */
    private static final int ONE_IN_CUTOFF = 300;

    
    /**
     * The values are copied, so the caller's list is left unchanged.
     */
    public SQLGeneratorInValuesPred(SQLGeneratorColumn col, List values,
            boolean valuesQuoted) {
        mColumn = col;
        mValuesList = new ArrayList();
        mValuesList.addAll(values);
        mValuesQuoted = valuesQuoted;
    }
    
    public void setNotIn(boolean notIn) {
    	mNotIn = notIn;
    }
    
    /**
     * Splits the values into IN lists of at most 300, so 650 values give "( c in (300) OR c in
     * (300) OR c in (50))". NOT IN joins the lists with AND. The stored list is left whole.
     */
    public final void toSQL(StringBuffer sb, int dbms, List parameters) {
	sb.append( "( " );
	int		iter = 0;
	String	op;
	
	if (mNotIn)
	    op = " AND ";
	else
	    op = " OR ";
	
	boolean last = false;
	List values = new ArrayList(mValuesList);
        while (!last && values.size() > 0) {
	    if (iter > 0)
		sb.append(op);	    
	    
	    List tmp = null;
	    if (values.size() < ONE_IN_CUTOFF) {
		tmp = values;
		last = true;	
	    } else {
		if (tmp == null)
		    tmp = new ArrayList();
		else
		    tmp.clear();
	        tmp.addAll(values.subList(0,ONE_IN_CUTOFF));
	        values.removeAll(tmp);
	    }
	    
	    mColumn.toSQL(sb, dbms, SQLGeneratorColumn.FQ_COLUMN_SELECT_LIST);
	    sb.append(mNotIn?" not in ":" in ");
            sb.append("(");
            SQLGeneratorUtils.valueListToSQL(sb, tmp, mValuesQuoted);
            sb.append(")");
	    iter ++;
	}
	sb.append(')');
    }
    
}
