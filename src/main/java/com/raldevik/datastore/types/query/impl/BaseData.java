/*
 * Abstract base for query operands; both constructors pass straight through to BaseData_Base.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public abstract class BaseData extends BaseData_Base
 {
    public BaseData(Map valuesMap)
     {
        super(valuesMap);
    }
    public BaseData()
     {
        super();
    }
}
