/*
 * Checked exception that reports criterion parse failures, optionally carrying the underlying
 * cause.
 */
package com.raldevik.datastore.util.criterion;

public class OQLParseException extends Exception {

	public OQLParseException(String errorMessage) {
		super(errorMessage);
	}

	public OQLParseException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}
}
