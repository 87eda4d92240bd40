/*
 * Concrete plus-expression node: its constructors feed PlusExpression_Base, and toString renders
 * both operands in parenthesized infix form.
 */
package com.raldevik.datastore.types.query.impl;

import java.util.Map;

public class PlusExpression
extends PlusExpression_Base
{

    public PlusExpression(Map valuesMap)
    {
        super(valuesMap);
    }

    public PlusExpression(BaseData left, BaseData right)
    {
        super(left, right);
    }

    public String toString()
    {
        // Operands printing a and b give "( a + b )"; both getLeft() and getRight() must be
        // non-null.
        return
            "( "
            + getLeft().toString()
            + " + "
            + getRight().toString()
            + " )";
    }

}
