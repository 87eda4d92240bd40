/*
 * Callback contract for reporting an error message together with its throwable.
 */
package com.raldevik.datastore.util;

public interface ErrorNotifier 
{
	public void notifyError(String message, 
                            Throwable theException);
}
