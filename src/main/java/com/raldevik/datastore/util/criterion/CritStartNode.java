/*
 * Root of a parse tree; it interprets its first child, then a second child if there is one, so the
 * second child's results end up above the first's on the stack.
 */
package com.raldevik.datastore.util.criterion;

import java.util.Stack;

public class CritStartNode extends BaseCritNode {

  public CritStartNode(int id) {
    super(id);
  }

  public CritStartNode(CriterionExpressionParser p, int id) {
    super(p, id);
  }

  public void interpret(Stack results) {
    ((BaseCritNode) this.jjtGetChild(0)).interpret(results);
    if (this.jjtGetNumChildren() == 2) {
      ((BaseCritNode) this.jjtGetChild(1)).interpret(results);
    }
  }

}
