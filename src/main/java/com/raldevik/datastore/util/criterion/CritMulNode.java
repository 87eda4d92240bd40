/*
 * Evaluates a multiplication node. Both operands are interpreted onto the stack, their payloads
 * multiplied, and one DataValue product pushed back.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritMulNode extends BaseCritNode {
  public CritMulNode(int i) {
    super(i);
  }

  public CritMulNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    ((BaseCritNode)jjtGetChild(1)).interpret(stack);
    ((BaseCritNode)jjtGetChild(0)).interpret(stack);

    // Child 0's result is on top, so dv1 is the left operand and dv2 the right.
    Object dv1 = ((DataValue)stack.pop()).getDataValue();
    Object dv2 = ((DataValue)stack.pop()).getDataValue();

		double result;

		// Any Double operand makes the product a double, so 3 * 0.5 pushes 1.5. Two Longs stay
		// long, so 3 * 4 pushes 12 as a long.
		if (dv1 instanceof Long && dv2 instanceof Double) {
			result = ((Long)dv1).longValue() * ((Double)dv2).doubleValue();
		} else if (dv1 instanceof Double && dv2 instanceof Long) {
			result = ((Double)dv1).doubleValue() * ((Long)dv2).longValue();
		} else if (dv1 instanceof Double && dv2 instanceof Double) {
			result = ((Double)dv1).doubleValue() * ((Double)dv2).doubleValue();
		} else if (dv1 instanceof Long && dv2 instanceof Long) {
			long lresult = ( ((Long)dv1).longValue() *
							 ((Long)dv2).longValue() );
			stack.push(new DataValue(lresult));
			return;
		} else {
			// Payloads other than Long or Double are rejected.
			throw new IllegalArgumentException("Illegal Arguments :: " + dv1.toString() +
			 									" * " + dv2.toString());
		}

		stack.push(new DataValue(result));
		return;
  }
}
