package com.raldevik.datastore.types.query.impl;

import java.util.Map;

/**
 * Adds a readable text to OrderByDesc_Base; the constructors only forward their arguments.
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

    /**
     * Prefixes the base text, e.g. base text "x" gives "orderBy desc x".
     */
    @Override
    public String toString() {
        return "orderBy desc " + super.toString();
    }
}
