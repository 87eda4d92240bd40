/*
 * Pushes the current time, in milliseconds since the epoch, as a long DataValue.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritNowConstNode extends BaseCritNode {
  String value;

  public CritNowConstNode(int i) {
    super(i);
  }

  public CritNowConstNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
	  // Read on every interpret call, so interpreting the same tree twice can give different
	  // values.
	  long currentTime = System.currentTimeMillis();
	  stack.push(new DataValue(currentTime));
  }
}
