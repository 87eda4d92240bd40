/*
 * Builds a greater-than criterion from two children evaluated onto the stack.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.GTCriterion;

import java.util.Stack;

public class CritGTNode extends BaseCritNode {
  public CritGTNode(int i) {
    super(i);
  }

  public CritGTNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

	  // The first pop gives child 0's result, passed as the first argument.
	  stack.push(new GTCriterion((BaseData)stack.pop(), (BaseData)stack.pop()));
  }
}
