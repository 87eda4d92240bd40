package com.raldevik.datastore.broker;

import com.raldevik.datastore.DataStoreException;

/**
 * Thrown by the {@link com.raldevik.datastore.broker broker} if invalid criteria or
 * other syntax elements result when query criteria or other criteria are used.
 */
public final class QuerySyntaxException extends DataStoreException {

	/**
	 * Kept fixed so serialized instances of this exception stay readable across builds.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Constructs the exception
	 * @param message description of the syntax error
	 */
	public QuerySyntaxException(String message) {
		super(message);
	}
}
