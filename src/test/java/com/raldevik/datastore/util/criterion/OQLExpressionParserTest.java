/*
 * Parses OQL text with OQLExpressionParser and compares the resulting Query against compact
 * strings built by shape(). shape() walks criteria, values, sets, counts, functions and order-by
 * items recursively, printing class names so operator mapping and constant types are both checked.
 * The tests cover operator precedence, ORDER BY lists, the mapping of each operator to a criterion
 * class, constant folding, NOW, and malformed input. Malformed input must raise OQLParseException
 * naming the input text.
 */
package com.raldevik.datastore.util.criterion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataCount;
import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.DataSet;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.Function;
import com.raldevik.datastore.types.query.impl.OrderBy;
import com.raldevik.datastore.types.query.impl.Query;

/**
 * OQL text through the generated CriterionExpressionParser and the Crit*Node interpreters into a Query.
 */
public class OQLExpressionParserTest
{
	@Test
	public void criterionNestingAndOrderBy() throws Exception
	{
		Query q = new OQLExpressionParser().parseExpression(
			"name = 'x' AND (size > 10 OR kind LIKE 'a%') ORDER BY name DESC");
		// The parentheses keep the OR as AND's right operand; quoted text becomes a String and a
		// bare 10 becomes a Long.
		assertEquals("ANDCriterion(EQCriterion(name, String x), "
			+ "ORCriterion(GTCriterion(size, Long 10), LikeCriterion(kind, String a%)))", shape(q.getObjectQuery()));
		assertEquals("[OrderByDesc name]", shape(q.getOrderBy()));

		// AND binds tighter than OR; an item without DESC is ascending
		q = new OQLExpressionParser().parseExpression("a = 1 OR b = 2 AND c = 3 ORDER BY d, e ASC");
		assertEquals("ORCriterion(EQCriterion(a, Long 1), ANDCriterion(EQCriterion(b, Long 2), EQCriterion(c, Long 3)))",
			shape(q.getObjectQuery()));
		// Items keep their written order, so d comes before e.
		assertEquals("[OrderByAsc d, OrderByAsc e]", shape(q.getOrderBy()));
	}

	@Test
	public void operatorsAndConstants() throws Exception
	{
		// Pairs of input and expected shape. IN and NOT IN map to EQ and NE against a DataSet, and
		// IS NOT NULL to NE with a null value. TRUE yields the String "true", a doubled quote
		// stands for one quote, and 0x1F reads as Long 31. Arithmetic is folded while parsing: 2 +
		// 3 * 4 gives 14, and 10 - 4 - 3 gives 3 by grouping from the left, where right grouping
		// would give 9.
		String[][] cases = {
			{ "id IN ('a', 'b')", "EQCriterion(id, DataSet[String a, String b])" },
			{ "id NOT IN ('c')", "NECriterion(id, DataSet[String c])" },
			{ "ref IS NOT NULL", "NECriterion(ref, null)" },
			{ "x NOT LIKE 'a%'", "NotLikeCriterion(x, String a%)" },
			{ "COUNT(items) >= 2", "GECriterion(DataCount(items), Long 2)" },
			{ "COUNT(items:price > 100) <> 0", "NECriterion(DataCount(GTCriterion(items:price, Long 100)), Long 0)" },
			{ "score INTOP 10", "InTopCriterion(score, Long 10)" },
			{ "lease:ownerUUID = 'it''s'", "EQCriterion(lease:ownerUUID, String it's)" },
			{ "flag = TRUE", "EQCriterion(flag, String true)" },
			{ "k = PBI(0x1F, 1.5)", "EQCriterion(k, PBI(DataSet[Long 31, Double 1.5]))" },
			{ "size = 2 + 3 * 4", "EQCriterion(size, Long 14)" },
			{ "x = 10 - 4 - 3", "EQCriterion(x, Long 3)" },
		};
		for (String[] c : cases)
		{
			Query q = new OQLExpressionParser().parseExpression(c[0]);
			assertEquals(c[1], shape(q.getObjectQuery()), c[0]);
			// None of these inputs has ORDER BY, so the list prints as [].
			assertEquals("[]", shape(q.getOrderBy()), c[0]);
		}

		// NOW is fixed at parse time, so its value must lie between this reading and the one taken
		// after parsing.
		long before = System.currentTimeMillis();
		Criterion now = (Criterion)new OQLExpressionParser().parseExpression("t < NOW").getObjectQuery();
		// Only the left part is compared, because the right side varies with the clock.
		assertEquals("LTCriterion(t", shape(now).split(", ")[0]);
		long at = ((Long)((DataValue)now.getRight()).getDataValue()).longValue();
		assertTrue(at >= before && at <= System.currentTimeMillis());
	}

	@Test
	public void malformedExpressionsAreRefused()
	{
		// a missing operand, a dangling AND, an unterminated string (a lexical error), a chained comparison
		for (String text : new String[] { "name =", "name = 'x' AND", "name = 'abc", "a = 1 = 2" })
		{
			// The message must quote the whole input between single quotes.
			OQLParseException e = assertThrows(OQLParseException.class,
				() -> new OQLExpressionParser().parseExpression(text), text);
			assertTrue(e.getMessage().contains("'" + text + "'"), e.getMessage());
		}
	}

	/**
	 * Writes a parse result with the class of each criterion and value, e.g. EQCriterion(a, Long 1).
	 */
	private static String shape(Object o)
	{
		if (o instanceof Criterion)
		{
			Criterion c = (Criterion)o;
			return c.getClass().getSimpleName() + "(" + shape(c.getLeft()) + ", " + shape(c.getRight()) + ")";
		}
		if (o instanceof DataValue)
		{
			Object v = ((DataValue)o).getDataValue();
			// A null value prints as "null", as in the IS NOT NULL case; otherwise the value's
			// simple class name precedes it, e.g. "Long 10".
			return v == null ? "null" : v.getClass().getSimpleName() + " " + v;
		}
		if (o instanceof DataSet)
		{
			return "DataSet" + shape(((DataSet)o).getDataValues());
		}
		if (o instanceof DataCount)
		{
			DataCount dc = (DataCount)o;
			// COUNT(items) carries a property, while COUNT(items:price > 100) carries a nested
			// criterion instead.
			return "DataCount(" + shape(dc.getDataProperty() != null ? dc.getDataProperty() : dc.getObjectQuery()) + ")";
		}
		if (o instanceof Function)
		{
			return ((Function)o).getName() + "(" + shape(((Function)o).getParameters()) + ")";
		}
		if (o instanceof OrderBy)
		{
			return o.getClass().getSimpleName() + " " + ((OrderBy)o).getPropertyName();
		}
		if (o instanceof DataProperty)
		{
			return ((DataProperty)o).getPropertyName();
		}
		if (o instanceof List)
		{
			List parts = new ArrayList();
			for (Object item : (List)o)
			{
				parts.add(shape(item));
			}
			return parts.toString();
		}
		// Anything else, including null, falls back to String.valueOf.
		return String.valueOf(o);
	}
}
