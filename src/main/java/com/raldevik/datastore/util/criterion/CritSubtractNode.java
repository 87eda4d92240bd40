/*
 * Subtracts the right subtree's value from the left subtree's value, reading both from the shared
 * results stack and mixing Long and Double into double arithmetic.
 */
package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.DataValue;

import java.util.Stack;

public class CritSubtractNode extends BaseCritNode {

	public CritSubtractNode(int id) {
		super(id);
	}

	public CritSubtractNode(CriterionExpressionParser p, int id) {
		super(p, id);
	}

	public void interpret(Stack results) {

		((BaseCritNode) this.jjtGetChild(1)).interpret(results);
		((BaseCritNode) this.jjtGetChild(0)).interpret(results);

		// Child 1 is pushed first and child 0 last, so this first pop gives the left operand and
		// the next pop gives the right one; 7L and 2.5 give 7.0 - 2.5 = 4.5. Each popped entry
		// must be a DataValue, or the cast fails.
		Object dv1 = ((DataValue) results.pop()).getDataValue();
		Object dv2 = ((DataValue) results.pop()).getDataValue();

		if (dv1 instanceof Long && dv2 instanceof Double) {
			double result = ((Long) dv1).doubleValue() - ((Double) dv2);
			results.push(new DataValue(result));
		} else if (dv1 instanceof Double && dv2 instanceof Long) {
			double result = ((Double) dv1) - ((Long) dv2).doubleValue();
			results.push(new DataValue(result));
		} else if (dv1 instanceof Double && dv2 instanceof Double) {
			double result = ((Double) dv1) - ((Double) dv2);
			results.push(new DataValue(result));
		} else if (dv1 instanceof Long && dv2 instanceof Long) {
			// Two Longs stay in long arithmetic, which wraps on overflow rather than failing.
			long result = ((Long) dv1) - ((Long) dv2);
			results.push(new DataValue(result));
		} else {
			// Any other pairing, such as a String operand, is rejected here.
			throw new IllegalArgumentException("Illegal Arguments :: "
					+ dv1.toString() + " - " + dv2.toString());
		}
	}

}
