/*
 * Evaluates a division node. The operands are interpreted onto the stack, their payloads divided,
 * and the quotient pushed as a double DataValue.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritDivNode extends BaseCritNode {
  public CritDivNode(int i) {
    super(i);
  }

  public CritDivNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

  	// Child 0 was interpreted last and sits on top, so dv1 is the dividend and dv2 the divisor.
  	Object dv1 = ((DataValue)stack.pop()).getDataValue();
    Object dv2 = ((DataValue)stack.pop()).getDataValue();

		double result;

		// Every accepted pair yields a double, so 7 / 2 pushes 3.5. Dividing by zero follows
		// double rules and gives Infinity or NaN rather than an exception.
		if (dv1 instanceof Long && dv2 instanceof Double) {
			result = ((Long)dv1).longValue() / ((Double)dv2).doubleValue();
		} else if (dv1 instanceof Double && dv2 instanceof Long) {
			result = ((Double)dv1).doubleValue() / ((Long)dv2).longValue();
		} else if (dv1 instanceof Double && dv2 instanceof Double) {
			result = ((Double)dv1).doubleValue() / ((Double)dv2).doubleValue();
		} else if (dv1 instanceof Long && dv2 instanceof Long) {
			// integer operands are still divided as floating point
			result = (((Long)dv1).doubleValue() / ((Long)dv2).doubleValue());
		} else {
			// Operands other than Long or Double are rejected.
			throw new IllegalArgumentException("Illegal Arguments :: " + dv1.toString() +
			 									" / " + dv2.toString());
		}

		stack.push(new DataValue(result));
		return;
  }
}
