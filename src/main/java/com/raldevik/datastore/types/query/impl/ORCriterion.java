package com.raldevik.datastore.types.query.impl;

import java.util.Map;

/**
<CODE>ORCriterion</CODE> is glue used to create a criterion consisting of two 
other criteria joined by the OR operator into a <CODE>Criterion</CODE> data 
graph, for example, 

<PRE>
    Criterion graph = new ANDCriterion(
        new ORCriterion(
            new LikeCriterion(CUSTOMER_ID, "LS1%"),
            new LikeCriterion(ORDER_NUM, "3%")
        ),
        new EqualCriterion(CUSTOMER, new DataReference(customer))
    );
</PRE>
 */
public class ORCriterion extends ORCriterion_Base {

    public ORCriterion(Map valuesMap) {
        super(valuesMap);
    }

    public ORCriterion() {
        super();
    }

    public ORCriterion(Criterion left, Criterion right) {
        super(left, right);
    }

    /**
     * The operation code for OR; NotLikeCriterion returns 11.
     */
    public int getOperation() { return OR; }


    /**
     * Returns false for null or for any non-OR criterion. Operands are compared by position, so
     * OR(a, b) matches OR(b, a) only when each crosswise pair also duplicates.
     */
    public boolean duplicates(Criterion crit) {
        return crit instanceof ORCriterion &&  
            ((Criterion)getLeft()).duplicates((Criterion)((ORCriterion)crit).getLeft()) &&
            ((Criterion)getRight()).duplicates((Criterion)((ORCriterion)crit).getRight());
    }
}
