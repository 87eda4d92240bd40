/*
 * Maps one connection object to another, both typed only as Object.
 */
package com.raldevik.datastore.store;

public interface ConnectionWrapperCallback {
    Object wrapConnection(Object con);
}
