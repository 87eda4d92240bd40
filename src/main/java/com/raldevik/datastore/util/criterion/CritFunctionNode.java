/*
 * Builds a named Function from a node's children. Each child's DataValue is collected into a
 * DataSet in child order, and the name comes from the parser's token image for op.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataSet;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.Function;

import java.util.Stack;

public class CritFunctionNode extends BaseCritNode {
  Integer op;

  public CritFunctionNode(int i) {
    super(i);
  }

  public CritFunctionNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    int numchild = jjtGetNumChildren();
    // Interpreting from the last child down leaves child 0 on top. For f(a, b) this pushes b then
    // a, and the pops below add a then b.
    for (int i = numchild-1; i >= 0; i--) {
      ((BaseCritNode)jjtGetChild(i)).interpret(stack);
    }
    DataSet set = new DataSet();
    for (int i=0; i < numchild; i++) {
      set.addDataValue((DataValue)stack.pop());
    }
    Function function = new Function();
    // op indexes the parser's token table. The quoted image "max" becomes max.
    function.setName(stripQuotes(CriterionExpressionParserConstants.tokenImage[op.intValue()]));
    // A call with no children gets no parameter set.
    if (numchild > 0) {
      function.setParameters(set);
    }
    stack.push(function);
  }
  // token images are quoted, e.g. "\"name\""
  private String stripQuotes(String name) {
    // Drops the first and last characters, so the image must be at least two characters long.
    return name.substring(1,name.length()-1);
  }
}
