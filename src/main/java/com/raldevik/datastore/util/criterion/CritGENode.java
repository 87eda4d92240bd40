/*
 * Builds a greater-or-equal criterion from two children evaluated onto the stack.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.GECriterion;

import java.util.Stack;

public class CritGENode extends BaseCritNode {
  public CritGENode(int i) {
    super(i);
  }

  public CritGENode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

	  // The first pop gives child 0's result, passed as the first argument.
	  stack.push(new GECriterion((BaseData)stack.pop(), (BaseData)stack.pop()));
  }
}
