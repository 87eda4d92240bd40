/*
 * Combines two child criteria into an OR criterion. Child 1 is interpreted, then child 0, and both
 * results are popped.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.ORCriterion;

import java.util.Stack;

public class CritOrNode extends BaseCritNode {
  public CritOrNode(int i) {
    super(i);
  }

  public CritOrNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

    // Java evaluates arguments left to right, so child 0's criterion is passed first.
    stack.push(new ORCriterion((Criterion)stack.pop(), (Criterion)stack.pop()));
  }
}
