package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.Query;
import com.raldevik.util.TypedList;

import java.io.StringReader;
import java.util.Stack;

public final class OQLExpressionParser {

	/**
	 * Returns a Query whose criterion and order-by are each optional. Every failure, including
	 * parser errors and class casts, surfaces as OQLParseException.
	 */
	public Query parseExpression(String expression) throws OQLParseException {
		if (null == expression)
			throw new OQLParseException(
					"Criterion not created as expression was null ");

		try {
			StringReader reader = new StringReader(expression);

			CriterionExpressionParser parser = new CriterionExpressionParser(
					reader);

			CritStartNode rootNode = parser.Start();

			// use the result processor to interpret the parse tree
			// build the list of results from the interpretation

			// use an explicit stack here. We need a stack such that
			// results from nodes (which may involve results from child
			// nodes) can be managed easily.
			Stack resultsStack = new Stack();
			rootNode.interpret(resultsStack);

			Query qry = new Query();
			Criterion criterion = null;
			TypedList orderBy = null;

			// With two results the order-by list is on top and is popped first. A null there is
			// accepted and passed to setOrderBy.
			if (resultsStack.size() == 2) {
				Object result = resultsStack.pop();
				if ((result != null) && !(result instanceof TypedList))
					throw new OQLParseException(
							"Order By TypedList not created, instance is '"
									+ result.getClass()
									+ "' class and the expression was '"
									+ expression + "'");

				orderBy = (TypedList) result;
				qry.setOrderBy(orderBy);
				// continue to fetch criteria
			}
			// One remaining result is taken as the criterion. Three or more results skip both
			// branches and fail the emptiness check below.
			if (resultsStack.size() == 1) {
				Object result = resultsStack.pop();
				if ((result != null) && !(result instanceof Criterion))
					throw new OQLParseException(
							"Criterion not created, instance is '"
									+ result.getClass()
									+ "' class and the expression was '"
									+ expression + "'");
				criterion = (Criterion) result;
				qry.setObjectQuery(criterion);
			}
			// ensure no rubbish left on the stack
			if (!resultsStack.isEmpty())
				throw new OQLParseException(
						"Result stack not empty - Fatal Error in grammar -  the expression was '"
								+ expression + "'");

			return qry;

		} catch (Throwable ex) {
			throw new OQLParseException(
					"Fatal Error in parsing expression '" + expression
							+ "' Error : " + ex.getMessage(), ex);
		}
	}

}
