/*
 * Binary expression over two query operands stored in a two-slot list, left at index 0 and right
 * at index 1. The constructor stamps order numbers 0 and 1 on the operands. sortLeftAndRight uses
 * those numbers to restore the slot order recursively. gatherDataProperties walks the same tree
 * and collects every DataProperty leaf into a Criterion.DataList.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.util.TypedList;

import java.util.Map;

public class BaseDataExpression extends BaseDataExpression_Base
 {
    public BaseDataExpression(Map valuesMap)
     {
        super(valuesMap);
    }
    public BaseDataExpression()
     {
        super();
    }
    /**
     * Null operands are still added, so each side keeps its index; only non-null operands get an
     * order number.
     */
    public BaseDataExpression(BaseData left, BaseData right)
     {
        TypedList tl = new TypedList(BaseData.class, 2);
        if (left != null) left.setOrderNumber(0);
        tl.add(left);
        if (right != null) right.setOrderNumber(1);
        tl.add(right);
        setBaseData(tl);
    }

    /**
     * Returns true for any query, including null.
     */
    public boolean isEquivalent(IObjectQuery newQuery)
     {
        return true;
    }

    public BaseData getLeft()
     {
        return (BaseData)getBaseData().get(0);
    }

    public BaseData getRight()
     {
        return (BaseData)getBaseData().get(1);
    }

    /**
     * Visits left before right, so properties are added in left-to-right tree order; operands that
     * are neither kind are skipped.
     */
    void gatherDataProperties(Criterion.DataList list)
     {
        // Left and Right are either DataPropertys or other BaseData
        BaseData left = getLeft();
        BaseData right = getRight();
        if (left instanceof DataProperty)
         {
            list.addDataProperty((DataProperty)left);
        }
        // it's either an expression or a constant - recurse
        else if (left instanceof BaseDataExpression)
         {
            ((BaseDataExpression)left).gatherDataProperties(list);
        }
        if (right instanceof DataProperty)
         {
            list.addDataProperty((DataProperty)right);
        }
        // it's either an expression or a constant - recurse
        else if (right instanceof BaseDataExpression)
         {
            ((BaseDataExpression)right).gatherDataProperties(list);
        }
    }

    /**
     * A null right operand returns at once, without recursing into the left side.
     */
    void sortLeftAndRight()
     {
        BaseData l = getLeft();
        BaseData r = getRight();
        if (r == null)
         {
            return;
        }
        else
         {
            int rightNum = r.getOrderNumber();
            // Swaps when either operand is out of place: left order 1 with right order 0 gives the
            // list [right, left]; with a null left and a right of order 0, the list becomes
            // [right, null].
            if ((l != null && l.getOrderNumber() == 1) || rightNum == 0)
             {
                TypedList tl = new TypedList(BaseData.class);
                tl.add(r);
                tl.add(l);
                setBaseData(tl);
            }
        }
        // Recursion uses the operands read before any swap, so both subtrees are sorted either
        // way.
        if (l instanceof BaseDataExpression)
         {
            ((BaseDataExpression)l).sortLeftAndRight();
        }
        if (r instanceof BaseDataExpression)
         {
            ((BaseDataExpression)r).sortLeftAndRight();
        }
    }
}
