/*
 * Builds an InBottomCriterion from two children, which are evaluated onto the stack and popped.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.InBottomCriterion;

import java.util.Stack;

public class CritInBottomNode extends BaseCritNode {
  public CritInBottomNode(int i) {
    super(i);
  }

  public CritInBottomNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }
  		
  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

	  // Left-to-right argument evaluation passes child 0's result first.
	  stack.push(new InBottomCriterion((BaseData)stack.pop(), (BaseData)stack.pop()));
  }
}
