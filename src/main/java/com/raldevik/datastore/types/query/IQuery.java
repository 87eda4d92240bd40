/*
 * Adds isEquivalent to IQuery_Base; it compares against another IQuery, not an IObjectQuery as
 * criteria do.
 */
package com.raldevik.datastore.types.query;

public interface IQuery extends IQuery_Base {

    public boolean isEquivalent(IQuery query);
}
