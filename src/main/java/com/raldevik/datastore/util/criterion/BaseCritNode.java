/*
 * Base of the criterion tree nodes. interpret evaluates a node, using a stack shared with its
 * children to pass results upward.
 */
package com.raldevik.datastore.util.criterion;

import java.util.Stack;

public abstract class BaseCritNode extends SimpleNode {
  public BaseCritNode(int i) {
    super(i);
  }

  public BaseCritNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public abstract void interpret(Stack stack);
}
