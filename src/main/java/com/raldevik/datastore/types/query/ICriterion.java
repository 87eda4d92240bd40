/*
 * Extends ICriterion_Base with an equivalence test and toSQL, which renders the criterion as a
 * String.
 */
package com.raldevik.datastore.types.query;

public interface ICriterion extends ICriterion_Base {

    public boolean isEquivalent(IObjectQuery object);

    public String toSQL();
}
