/*
 * A concrete ascending order-by type that passes its three constructors to OrderByAsc_Base and
 * adds a labelled toString.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class OrderByAsc extends OrderByAsc_Base {
    //============================================================================================
    // CONSTRUCTORS
    //============================================================================================

    public OrderByAsc(Map valuesMap) {
        super(valuesMap);
    }

    public OrderByAsc() {
        super();
    }

    public OrderByAsc(String name) {
        super(name);
    }

    @Override
    public String toString() {
        // Prefixes the base text; for example, a base result of "x" gives "orderBy asc x".
        return "orderBy asc " + super.toString();
    }
}
