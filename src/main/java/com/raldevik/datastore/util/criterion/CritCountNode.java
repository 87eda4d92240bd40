/*
 * Wraps the single child's result in a DataCount. The child is interpreted, its result is popped,
 * and a count over either a property or a criterion is pushed back.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataCount;
import com.raldevik.datastore.types.query.impl.DataProperty;

import java.util.Stack;

public class CritCountNode extends BaseCritNode {
  public CritCountNode(int i) {
    super(i);
  }

  public CritCountNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);
    // The runtime type of the child's result picks the DataCount constructor. Anything else fails
    // with an exception.
    Object obj = stack.pop();
    if (obj instanceof DataProperty) {
      stack.push(new DataCount((DataProperty)obj));
    } else if (obj instanceof Criterion) {
      stack.push(new DataCount((Criterion)obj));
    } else {
      throw new IllegalArgumentException("A DataCount can only have a Criterion or a DataProperty");
    }
  }
}
