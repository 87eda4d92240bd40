/*
 * AND node of a query criterion tree; two criteria duplicate each other only if both are AND nodes
 * whose left and right sides duplicate pairwise.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class ANDCriterion extends ANDCriterion_Base
 {
    public ANDCriterion()
     {
        super();
    }

    public ANDCriterion(Map valuesMap)
     {
        super(valuesMap);
    }

    public ANDCriterion(Criterion left, Criterion right)
     {
        super(left, right);
    }

    public int getOperation()
     {
        return AND;
    }

    /**
     * Sides are compared in position, so A AND B does not duplicate B AND A; the instanceof test
     * runs before the casts.
     */
    public boolean duplicates(Criterion other)
     {
        return (other instanceof ANDCriterion) && 
               (((Criterion)getLeft()).duplicates((Criterion)other.getLeft())) && 
               (((Criterion)getRight()).duplicates((Criterion)other.getRight()));
    }
}
