/*
 * Pushes the floating-point constant held in value onto the stack as a double DataValue.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritFloatConstNode extends BaseCritNode {
	/**
	 * Must be set before interpret runs, because it is unboxed there.
	 */
	Double value;
  public CritFloatConstNode(int i) {
    super(i);
  }

  public CritFloatConstNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    stack.push(new DataValue(value.doubleValue()));
  }
}
