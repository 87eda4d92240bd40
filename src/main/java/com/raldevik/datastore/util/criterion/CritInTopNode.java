/*
 * Builds an InTopCriterion from two children, which are evaluated onto the stack and popped.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.InTopCriterion;

import java.util.Stack;

public class CritInTopNode extends BaseCritNode {
  public CritInTopNode(int i) {
    super(i);
  }

  public CritInTopNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }
  		
  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

    // Left-to-right argument evaluation passes child 0's result first.
    stack.push(new InTopCriterion((BaseData)stack.pop(), (BaseData)stack.pop()));
  }
}
