package com.raldevik.datastore.types.query.impl;

import java.util.Map;

/**
 * Adds nothing beyond OrderByDesc_Base; the constructors only forward their arguments.
 */
public class OrderByDesc extends OrderByDesc_Base {
    //============================================================================================
    // CONSTRUCTORS
    //============================================================================================

    public OrderByDesc(Map valuesMap) {
        super(valuesMap);
    }

    public OrderByDesc() {
        super();
    }

    public OrderByDesc(String name) {
        super(name);
    }
}
