package com.raldevik.datastore;

import com.raldevik.datastore.access.dbms.DBMSChannelUnit;
import com.raldevik.datastore.access.dbms.SQLState;
import com.raldevik.util.RuntimeExceptionWithCause;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Exception from execution of a DataStore operation.
 *
 */
public class DataStoreException
    extends RuntimeExceptionWithCause
{

    private String mSQL  = null;
    private String mParameters = null;

    private boolean mWasTableSpaceFull = false;
    private boolean mWasQuotaExceeded  = false;
    private boolean mWasDataTooLong    = false;
    private boolean mWasDeadlock       = false;
    private boolean mWasDuplicateKey   = false;
    private boolean mWasObjectExists   = false;
    private boolean mWasObjectNotFound = false;
    private boolean mWasRowSizeTooBig  = false;
    private boolean mWasColumnNotFound = false;
    private boolean mWasResourceBusy = false;

    private HashSet mNativeErrors = null;

    /**
     * Default constructor.
     *
     */
    public DataStoreException() {
    }

    /**
     * Constructor.
     *
     * @param msg message
     */
    public DataStoreException(String msg)
    {
      // Message-only construction scans no cause, so every isXxx flag stays false and
      // hasNativeError always returns false.
      super(msg);
    }

    /**
     * Constructor.
     *
     * @param msg message
     * @param cause the exception's cause.
     */
    public DataStoreException(String msg, Throwable cause)
    {
      super(msg,cause);
      // Flags and native errors are worked out once, here, from the cause chain. The chain is not
      // scanned again later.
      scanErrorCode();
    }

   /**
     * Constructor.
     *
     * @param msg message
     * @param cause the exception's cause.
     * @param sql the SQL statement that caused the exception
     * @param params the list of parameter values for the SQL.
     */
    public DataStoreException(String msg, Throwable cause,
                              String sql, List params)
    {
      super(msg,cause);

      mSQL = sql;
      // Parameters are kept as text from this moment, so later changes to the list do not show in
      // the message. A null list leaves getParameters null.
      mParameters = params != null ? params.toString() : null;

      scanErrorCode();
    }

    /**
     * Determine if this exception has the specified native error.
     *
     * @param error error code
     *
     * @return true if driver has this error
     */
    public boolean hasNativeError(int error)
    {
      // Null means no SQLState in the chain reported any native errors.
      if(mNativeErrors == null)
          return false;

      // Matches only when the stored codes are Integer values equal to error.
      return mNativeErrors.contains(new Integer(error));
    }


    /**
     * Scan error codes.
     */
    private void scanErrorCode()
    {
        // Walks the whole chain, so a flag is set when any exception in it reports the condition.
        // Flags are never cleared.
        for(Throwable cause = getCause();
            cause != null;
            cause = DBMSChannelUnit.getNextException(cause))
        {
          SQLState state = DBMSChannelUnit.getSQLState(cause);

          if(state != null)
          {
            // aggregate the list of native errors
            List list = state.getNativeErrors();
            if(list != null)
            {
              // The set is created only when a state supplies a list. Codes repeated across the
              // chain are kept once.
              if(mNativeErrors == null)
                mNativeErrors = new HashSet();
              mNativeErrors.addAll(list);
            }
          }

          if(state != null)
          {
            if(state.isDataTooLong())
              mWasDataTooLong = true;

            if(state.isDeadlockOrQuerytimeout())
              mWasDeadlock = true;

            if(state.isQuotaExceeded())
              mWasQuotaExceeded = true;

            if(state.isTableSpaceFull())
              mWasTableSpaceFull = true;

            if(state.isDuplicateKey())
              mWasDuplicateKey = true;

            if(state.isObjectExists())
              mWasObjectExists = true;

            if(state.isObjectNotFound())
              mWasObjectNotFound = true;

            if(state.isRowSizeTooBig())
              mWasRowSizeTooBig = true;

            if(state.isColumnNotFound())
                mWasColumnNotFound = true;
                
            if(state.isResourceBusy())
                mWasResourceBusy = true;
          }
        }
    }

    /**
     * Get a string form of the exception.
     *
     * @return string form of exception.
     */
    public String getMessage()
    {
      // Each SQLState found along the cause chain is appended in chain order, after the sql and
      // parameters parts.
      String msg  = super.getMessage();

      if(mSQL != null)
        msg += ", sql=" + mSQL;

      if(mParameters != null)
        msg += ", parameters=" + mParameters;

      // Walk through chained exceptions.
      for(Throwable cause = getCause();
            cause != null;
            cause = DBMSChannelUnit.getNextException(cause))
      {
        // Add any SQL States
        SQLState state = DBMSChannelUnit.getSQLState(cause);
        if(state != null)
          msg += ",SQLState=" + state;
      }

      return msg;
    }

    /**
     * Returns the SQL statement that caused the exception.
     *
     * @return SQL statement
     */
    public String getSQL()
    {
      return mSQL;
    }

    /**
     * Returns the parameters of the SQL statement that caused the exception.
     *
     * @return SQL statement parameter values
     */
    public String getParameters()
    {
      return mParameters;
    }

    /**
     * Check if this is a deadlock or a query timeout
     */
    public boolean isDeadlock() {
      return mWasDeadlock;
    }

    /**
     * Check if duplicate key.
     * @return true if duplicate key.
     */
    public boolean isDuplicateKey() {

      return mWasDuplicateKey;
    }

    /**
     * Check if object already exists.
     * @return true if object already exists
     */
    public boolean isObjectExists() {

      return mWasObjectExists;
    }

    /**
     * Check if object not found.
     * @return true if object not found
     */
    public boolean isObjectNotFound() {

      return mWasObjectNotFound;
    }


    /**
     * Check if row too big exception.
     * @return true if the row is too big
     */
    public boolean isRowSizeTooBig() {

      return mWasRowSizeTooBig;
    }


    /**
     * Check if column not found exception
     * @return true column not found
     */
    public boolean isColumnNotFound() {

        return mWasColumnNotFound;
    }
    
    /**
     * Check if Resource busy exception
     * @return true resource busy
     */
    public boolean isResourceBusy() {

        return mWasResourceBusy;
    }
    
    /**
     * Check if data too long.
     * @return true if data too long.
     */
    public boolean isDataTooLong() {

      return mWasDataTooLong;
    }

    /**
     * Check if quota for disk storage for the table space(s) was exceeded.
     * @return true if quota exceeded.
     */
    public boolean isQuotaExceeded() {

      return mWasQuotaExceeded;
    }

    /**
     * Check if table space full
     * @return true if table space full
     */
    public boolean isTableSpaceFull() {

      return mWasTableSpaceFull;
    }


    /**
     * Determine if this exception has one of the specified native errors.
     *
     * @param errors list of error Integers
     *
     * @return true if driver has any of the errors in the list
     */
    public boolean hasNativeError(List errors)
    {
      if(mNativeErrors == null)
          return false;

      if(errors == null)
          return false;

      Iterator iter = errors.iterator();
      while(iter.hasNext())
      {
        // Every element must be an Integer, or a ClassCastException is thrown. An empty list
        // returns false.
        Integer error = (Integer)iter.next();
        if(mNativeErrors.contains(error))
          return true;
      }

      return false;
    }



}
