/*
 * Pushes the integer constant held in value onto the stack as a long DataValue.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritIntConstNode extends BaseCritNode {
	/**
	 * Must be set before interpret runs, because it is unboxed there.
	 */
	Long value;
  public CritIntConstNode(int i) {
    super(i);
  }

  public CritIntConstNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
	  stack.push(new DataValue(value.longValue()));
  }
}
