/*
 * Combines two child criteria into an AND criterion. Child 1 is interpreted, then child 0, and
 * both results are popped back off.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.Criterion;

import java.util.Stack;

public class CritAndNode extends BaseCritNode {
  public CritAndNode(int i) {
    super(i);
  }

  public CritAndNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

    // Java evaluates arguments left to right, so child 0's criterion is passed first.
    stack.push(new ANDCriterion((Criterion)stack.pop(), (Criterion)stack.pop()));
  }
}
