package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.types.query.impl.Criterion;

import java.util.List;

/**
 * A query path whose equi-constraint is only returned when reachable from the base type.
 * If the broker rejects unreachable criteria, an unreachable constraint causes an exception.
 */
public class SimpleQueryPath extends QueryPath {
	public SimpleQueryPath(DataHolderClass rootType, DataHolderClass rootClass, List names,
			DataHolderFactory factory, Broker broker, Joins joins, Criterion crit, boolean isSubQuery) {
		super(rootType, rootClass, names, factory, broker, joins, crit, isSubQuery);
	}

	@Override
	public String getEquiConstraint() {
		// With no equi-constraint the result is null. An unreachable leaf table also gives null,
		// unless the broker rejects unreachable criteria, in which case a RuntimeException is
		// thrown instead.
		if (_equiConstraint != null) {
			String cons = _equiConstraint.toString();
			if (_joins.isReachable(_leafTable)) {
				return cons;
			}
			if(_broker.rejectUnreachableCriteria()) {
				throw new RuntimeException("Query constraint '"+cons+"' is not reachable from the base type");
			}
		}
		return null;
	}
}
