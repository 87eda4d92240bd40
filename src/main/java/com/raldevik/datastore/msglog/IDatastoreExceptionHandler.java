/*
 * Callback that lets an implementer handle a DataStoreException passed to it.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.datastore.DataStoreException;

public interface IDatastoreExceptionHandler
{
	public void handleDataStoreException(DataStoreException aException);
}
