/*
 * Turns one ORDER BY item into an ascending or descending OrderBy. The single child is interpreted
 * and its property name is used.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.OrderBy;
import com.raldevik.datastore.types.query.impl.OrderByAsc;
import com.raldevik.datastore.types.query.impl.OrderByDesc;

import java.util.Stack;

public class CritOrderByItemNode extends BaseCritNode {
  Boolean asc = Boolean.TRUE;

  public CritOrderByItemNode(int i) {
    super(i);
  }

  public CritOrderByItemNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
	  ((BaseCritNode)jjtGetChild(0)).interpret(stack);
	  // The child must yield a DataProperty, and only its property name is kept.
	  DataProperty dp = (DataProperty)stack.pop();
	  OrderBy orderBy;
	  // asc starts as TRUE, so an item sorts ascending unless the flag is changed.
	  if (asc == Boolean.TRUE) {
	    orderBy = new OrderByAsc(dp.getPropertyName());
	  } else {
		  orderBy = new OrderByDesc(dp.getPropertyName());
	  }
	  stack.push(orderBy);
  }
}
