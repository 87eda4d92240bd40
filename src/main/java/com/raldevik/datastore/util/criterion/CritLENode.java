/*
 * Builds a less-or-equal criterion from two children evaluated onto the stack.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.LECriterion;

import java.util.Stack;

public class CritLENode extends BaseCritNode {
  public CritLENode(int i) {
    super(i);
  }

  public CritLENode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);
	  // The first pop gives child 0's result, passed as the first argument.
	  stack.push(new LECriterion((BaseData)stack.pop(), (BaseData)stack.pop()));
  }
}
