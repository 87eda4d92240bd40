/*
 * Turns an IS NULL or IS NOT NULL test into a criterion. The single child's result is compared
 * with a null DataValue.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.BaseData;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.NECriterion;

import java.util.Stack;

public class CritNullNode extends BaseCritNode {
  Boolean not = Boolean.FALSE;

  public CritNullNode(int i) {
    super(i);
  }

  public CritNullNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }
  		
  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);
    // The child's result must be a BaseData, usually the tested property.
    BaseData prop = (BaseData)stack.pop();
    DataValue value = new DataValue((Object)null);
    // When not is set, the comparison becomes an inequality, so IS NOT NULL maps to NECriterion.
    if (not) {
      stack.push(new NECriterion(prop, value));
    } else {
      stack.push(new EQCriterion(prop, value));
    }
  }
}
