package com.raldevik.datastore;

/**
 * The abstract class for exceptions that resulted from an optimistic 
 * concurrency control error.
 */
public abstract class DataStoreOCCException extends DataStoreException
{

    /**
     * Constructor.
     *
     * @param msg string message
     */
    public DataStoreOCCException(String msg)
    {
          // Message-only path: there is no cause chain, so no SQL state flags or native errors are
          // set.
          super(msg);
    }

    /**
     * Constructor.
     *
     * @param msg string message
     * @param t the wrapped exception or null.
     */
    public DataStoreOCCException(String msg, Throwable t)
    {
          super(msg, t);
    }
}
