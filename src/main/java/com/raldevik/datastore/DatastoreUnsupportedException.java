/*
 * Data store error carrying only a caller-supplied message, with no cause.
 */
package com.raldevik.datastore;

public class DatastoreUnsupportedException extends DataStoreException {

    public DatastoreUnsupportedException( String errorString ) {
        super( errorString ) ;
    }
}
