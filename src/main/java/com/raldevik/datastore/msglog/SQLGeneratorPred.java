package com.raldevik.datastore.msglog;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.List;

/*
 * An binary predicate expression (e.g., "(A = B)")
 */
public final class SQLGeneratorPred extends SQLGeneratorExpr 
{    
    
    protected String mLeft;
    protected Object        mRight;
    protected String            mOp;
    protected boolean           mNonParameterized; 
    protected String            mPropName;
        
    public SQLGeneratorPred(String l, String op, Object r, String propName) {
	this(l, op, r, propName, false);
    }
    
    public SQLGeneratorPred(String l, String op, Object r, String propName, boolean nonParameterized) {
        mLeft = l;
        mOp = op;
        mRight = r;
        mNonParameterized = nonParameterized;
        mPropName = propName;
    }
    
    public final void toSQL(StringBuffer sb, int dbms, List parameters) 
	{
        // A value becomes a "?" placeholder only when the expression is prepared and the predicate
        // is not marked non-parameterized.
        final boolean parameterized = !mNonParameterized && mPrepared;
        
        Object value = mRight;
        
        if (!parameterized) 
        {
	        // a value of an unparameterized predicate is checked to see what op we are doing it to.
	        // for type handling, the OP and it's operands need to be type checked. 
	        if (mOp.startsWith("is")) {
	            // if the op is like a null, and the value was supposed to be
	            // non parameterized, then just set value=null
	            value = null;
	        } else if (mRight instanceof DataValue) {
	            // we have query predicates that use un-parameterized (static) values. We
	            // convert and grab the string-value of the predicate.
	            DataValue dv = (DataValue) value;
	            // When prepared but non-parameterized, the DataValue is kept as it is and written
	            // through its toString.
	            if (!mPrepared)
	                value = dv.getValueAsString();
	        }
	        
	        // between values are not quoted here, so callers must not quote
	        // them either.
	        if (value instanceof String && !"between".equals(mOp))
	            value = SQLGeneratorUtils.quote(value);

		// Boolean values become 't' / 'f'
		if (value instanceof Boolean)
		    {
		    Boolean flag = ((Boolean)value);
		    value = "'" + (flag.booleanValue() ? 't' : 'f') + "'";
		    }
	    } else {
	    	value = mRight;
	    	if (value instanceof DataValue) {
	    	    DataValue dv = (DataValue) mRight;
	    	    
	    	    // String values use the plain value accessor, all other types
	    	    // use the data value accessor to get the JDBC value.
	    	    if (dv.getDataValueType() == String.class)
		    		value = dv.getValue();
	    	    else
	    	    	value = dv.getDataValue();	    	    
	    	}
	    }
	    
        sb.append(mLeft).append(" ").append(mOp).append(" ").append(parameterized ? "?" : value != null ? value: "");
        
        // The parameter carries mPropName and the resolved value. With a null list the "?" is
        // still written but nothing is recorded.
        if (parameterized && parameters != null) 
        {
            // add the parameter to the list
            parameters.add(new SQLGeneratorParameter(mPropName, value));
        }
    }
}
