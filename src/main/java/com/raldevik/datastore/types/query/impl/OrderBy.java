/*
 * A concrete order-by type whose three constructors (from a values map, with no arguments, or from
 * a name) each pass straight through to OrderBy_Base.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class OrderBy extends OrderBy_Base {
    //============================================================================================
    // CONSTRUCTORS
    //============================================================================================

    public OrderBy(Map valuesMap) {
        super(valuesMap);
    }

    public OrderBy() {
        super();
    }

    public OrderBy(String name) {
        super(name);
    }
}
