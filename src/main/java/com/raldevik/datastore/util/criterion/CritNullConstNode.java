/*
 * Pushes a DataValue holding null onto the stack.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritNullConstNode extends BaseCritNode {
  public CritNullConstNode(int i) {
    super(i);
  }

  public CritNullConstNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    // The cast selects the constructor overload that takes an Object.
    stack.push(new DataValue((Object)null));
  }
}
