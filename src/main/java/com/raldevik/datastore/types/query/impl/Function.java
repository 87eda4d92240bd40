package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.IDataSet;
import com.raldevik.datastore.types.query.IObjectQuery;

/**
 * This is the persistent class from which all built in function and custom functions are subclassed.
 * Note that any function that includes non-datastore data as a parameter must override this method.
 *
 */
public class Function extends Function_Base {

    /**
     * Every query is treated as equivalent. Functions taking non-datastore parameters must
     * override this.
     */
    public boolean isEquivalent(IObjectQuery newQuery){
        return true;
    }
    
    /**
     * A function named max with no parameter set prints "max()".
     */
    public String toString(){

        StringBuffer sb = new StringBuffer(getName()+"(");


        IDataSet set = getParameters();
        if (set != null){
            sb.append(set.toString());
        }
        sb.append(")");


        return sb.toString();
    }

}
