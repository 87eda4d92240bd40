package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.types.query.ICriterion;
import com.raldevik.datastore.types.query.IExclude;
import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.datastore.types.query.IQuery;
import com.raldevik.util.TypedList;

/**
 *
 * The Query object represents a complete structured query with a root object query,
 * a list of order by clauses to control the order of the results, and an exclusion filter.
 *
 * The exclusion clause acts to filter out a set of matching results.
 *
 */

public class Query extends com.raldevik.datastore.types.query.impl.Query_Base {

	/**
	 * Constructs a Query from a map of values.
	 */
	public Query(java.util.Map valuesMap) {
		// Map-based construction is handled entirely by Query_Base, which applies only the default
		// values.
		super(valuesMap);
	
	}

	/**
	 * Construct an empty Query with no criterion object
	 */
	public Query() {
	
	}

	/**
	 * Construct a Query from a criterion
	 * @param criterion the criterion for a top level objet group
	 */
	public Query(com.raldevik.datastore.types.query.ICriterion criterion) {
	
		// The criterion becomes the root object query. The order-by list stays the empty default
		// and there is no exclude clause.
		setObjectQuery(criterion);
	}

	/**
	 * Construct a Query from a criterion and an order by list
	 *
	 * @param criterion the criterion for a top level object group
	 * @param orderBy the order by list
	 */
	public Query(com.raldevik.datastore.types.query.ICriterion criterion, com.raldevik.util.TypedList orderBy) {
	
		setObjectQuery(criterion);
		setOrderBy(orderBy);
	}
	
	/**
	 * Construct a Query from a criterion and an exclusion criterion
	 *
	 * @param criterion the criterion for a top level object group
	 * @param excludingCriterion the exclusion criterion for a top level object group
	 */
	public Query(com.raldevik.datastore.types.query.ICriterion criterion, com.raldevik.datastore.types.query.ICriterion excludingCriterion) {
	
		setObjectQuery(criterion);
		setExcludeObjectQuery(excludingCriterion);
	}

	/**
	 * Construct a Query from a criterion, exclusion criterion and an order by list
	 *
	 * @param criterion the criterion for a top level object group
	 * @param excludingCriterion the exclusion criterion for a top level object group
	 * @param orderBy the order by list
	 */
	public Query(com.raldevik.datastore.types.query.ICriterion criterion, com.raldevik.datastore.types.query.ICriterion excludingCriterion, com.raldevik.util.TypedList orderBy) {
	
		setObjectQuery(criterion);
		setOrderBy(orderBy);
		setExcludeObjectQuery(excludingCriterion);
	}

	/**
	 * Construct a Query with an orderBy
	 * @param orderBy the order by list
	 */
	public Query(com.raldevik.util.TypedList orderBy) {
		setOrderBy(orderBy);
	}

	/**
	 * Returns the exclusion criterion
	 */
	public ObjectQuery getExcludeObjectQuery() {
		Criterion retValue = null;
		if(getExcludeClause() != null)
			if (getExcludeClause().getObjectQuery() !=null) {
				// The exclude clause's query must be a Criterion, because any other IObjectQuery
				// fails this cast. A missing clause or a clause without a query yields null.
				retValue = (Criterion)getExcludeClause().getObjectQuery();
			}
		return retValue;
	}
	
	/**
	 * Set the Exclude query with ICriterion object
	 * @param excludeCriterion
	 */
	public void setExcludeObjectQuery(com.raldevik.datastore.types.query.ICriterion excludeCriterion) {
		// A new Exclude is built on every call, even for a null criterion. After this call
		// getExcludeClause() is never null, though its query may be.
		IExclude exClause = new com.raldevik.datastore.types.query.impl.Exclude();
		exClause.setObjectQuery(excludeCriterion);
		setExcludeClause(exClause);
	}

	/**
	 * Provide a string dump of the query
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		ICriterion cc = (ICriterion)getObjectQuery();
		
		if (cc !=null) 
			sb.append(cc.toString());
		else
			sb.append("<no criterion>");

		// A clause that has no query prints a placeholder instead of being skipped, which is the
		// state setExcludeObjectQuery(null) leaves behind.
		IExclude ex = getExcludeClause(); 
		if (ex!=null) {
			ICriterion ec = (ICriterion) ex.getObjectQuery();
			if (ec!=null) {
				sb.append(" Excluding: ");
				sb.append(ec.toString());
			}
			else
				sb.append("<no exclude criterion> ");
		}

		TypedList ob = getOrderBy();
		if (ob !=null) {
			for (int i=0;i<ob.size();i++) {
				sb.append(" ").append(ob.get(i).toString());
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Compare current query against the new query and return true if they are the same.
	 * 
	 * @param newQuery
	 * @return true if queries are the same, false otherwise
	 */
	public boolean isEquivalent(IQuery newQuery){
		// Null object queries on both sides count as a match, but a null on only one side does
		// not.
		if(newQuery==null)
			return false;
		
		IObjectQuery curObjectQuery = getObjectQuery();
		IObjectQuery newObjectQuery = newQuery.getObjectQuery();
		
		if(curObjectQuery!=null){
			if(!curObjectQuery.isEquivalent(newObjectQuery))
				return false;
		}
		else{
			if(newObjectQuery!=null)
				return false;
		}
		
		// Root queries are compared first, so any non-Query IQuery with a matching root still
		// returns false here.
		if (!(newQuery instanceof Query)) {
			return false;
		}
		Query newQ = (Query)newQuery;
		IObjectQuery excQuery = getExcludeObjectQuery();
		IObjectQuery newExcQuery = newQ.getExcludeObjectQuery();
		
		if(excQuery!=null){
			if(!excQuery.isEquivalent(newExcQuery))
				return false;
		}
		else{
			if(newExcQuery!=null)
				return false;
		}
		// Order-by lists, independentJoins and the db fields are not compared.
		return true;
	}
}
