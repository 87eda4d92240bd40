/*
 * Turns an IN or NOT IN list into a criterion. The property and every listed value are evaluated
 * onto the stack, the values gathered into a DataSet, and the set compared with the property.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.DataSet;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.NECriterion;

import java.util.Stack;

public class CritInNode extends BaseCritNode {
  Boolean not = Boolean.FALSE;

  public CritInNode(int i) {
    super(i);
  }

  public CritInNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }
  		
  public void interpret(Stack stack)
  {
    int numchild  = jjtGetNumChildren();
    // Reverse order leaves child 0, the property, on top of the stack.
    for (int i = (numchild - 1); i >= 0; i--) {
      ((BaseCritNode)jjtGetChild(i)).interpret(stack);
    }
    // first child is the property, the rest are the set members
    BaseData prop = (BaseData)stack.pop();
    DataSet set   = new DataSet();
    // Pops numchild - 1 values in child order, so x IN (1, 2) builds the set {1, 2}.
    for (int i=1; i < numchild; i++) {
      set.addDataValue((DataValue)stack.pop());
    }
    // When not is set, the same set yields an inequality criterion, so NOT IN maps to NECriterion.
    if (not) {
      stack.push(new NECriterion(prop, set));
    } else {
      stack.push(new EQCriterion(prop, set));
    }
  }
}
