/*
 * Builds an equality criterion from a node's two children, each evaluated onto the stack and then
 * popped.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.EQCriterion;

import java.util.Stack;

public class CritEQNode extends BaseCritNode {
  public CritEQNode(int i) {
    super(i);
  }

  public CritEQNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

	  // The first pop yields child 0's result, which becomes the first constructor argument.
	  stack.push(new EQCriterion((BaseData)stack.pop(), (BaseData)stack.pop()));
  }
}
