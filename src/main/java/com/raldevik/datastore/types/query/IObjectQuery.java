/*
 * Adds an equivalence test to IObjectQuery_Base; ICriterion redeclares the same signature.
 */
package com.raldevik.datastore.types.query;

public interface IObjectQuery extends IObjectQuery_Base {

    public boolean isEquivalent(IObjectQuery object);
}
