/*
 * Pushes a boolean constant onto the stack as a string-valued DataValue.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritBoolNode extends BaseCritNode {
  Boolean value;
  public CritBoolNode(int i) {
    super(i);
  }

  public CritBoolNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    // toString turns the flag into "true" or "false".
    stack.push(new DataValue(value.toString()));
  }
}
