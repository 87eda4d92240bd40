package com.raldevik.datastore.access.dbms;

import com.raldevik.util.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an "SQLState" (this is a data structure defined in the "ANSI-92" standard).
 * <br><br>Each driver handles the description of errors slightly differently.
 * Since SQL State and error codes have to be used to determine the type of an error
 * this class lets us keep that logic here in one class instead of spread out all over the place.
 * <br><br> Use the methods "isXXX() " to decide if a certain error was thrown.
 *
 */
public class SQLState {

    /**
     * mStates and mNativeErrors are parallel lists. Index i in both describes one error of a
     * chain, with states held as String and native errors as Integer.
     */
    private List mStates, mNativeErrors;
    /**
     * Filled only by the single-error constructor. With the list constructor it stays null, so
     * message-based checks are skipped.
     */
    private List mMessages;

    /** Construct a new SQL state from two lists.
     * <br>The first one of the param lists is for the state, the second one for the
     * native error. <br>The lengths of both lists must match.
     */
    public SQLState(List states, List nativeErrors) {
        Assert.isNotNull(states, "states");
        Assert.isNotNull(nativeErrors, "nativeErrors");
        // Every check reads both lists at the same index, so unequal lengths would misalign or
        // overrun them.
        Assert.check(states.size() == nativeErrors.size(), "array lengths must match");
        mStates = states;
        mNativeErrors = nativeErrors;
    }

    /**
     * Builds a one-entry chain and keeps the message, which only isDeadlockOrQuerytimeout reads.
     */
    public SQLState(String state, int nativeError, String msg) {
        mStates = new ArrayList();
        mNativeErrors = new ArrayList();
        mMessages = new ArrayList();

        mStates.add(state);
        mNativeErrors.add(new Integer(nativeError));
        mMessages.add(msg);
    }

    /** Get the ANSI SQL State error codes.
     * <br><br><b>Note:</b>You are supposed to use this state only for logging.
     * Use {@link #getNativeErrors()} to decide about what error exactly was thrown.
     */
    public List getSQLStates() {
        // Returns the stored list itself, so changes made by the caller change what later checks
        // see.
        return mStates;
    }

    /** Get the the driver specific error code.
     * This code is mostly used to decide about what error was thrown.
     */
    public List getNativeErrors() {
        return mNativeErrors;
    }

    /** returns <code>true</code> if this was either a deadlock or a querytimeout error.
     */
    public boolean isDeadlockOrQuerytimeout() {
        // Each check scans all entries and returns true on the first match; empty lists give
        // false.
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            // This state alone is enough, whatever the native error.
            if ("40001".equals(mState)) {
                // serialization failure / deadlock
                return true;
            } else if ("72000".equals(mState) && mNativeError == 8177) {
                // ORA-08177 cannot serialize access, a deadlock for our purposes
                return true;
            } else if ("40506".equals(mState) && mNativeError == -1476 && mMessages != null) {
                // IBM
                String msg = (String) mMessages.get(i);
                // The message text is searched case-sensitively for "SQLERRMC=-911".
                if (msg.indexOf("SQLERRMC=-911") != -1) {
                    return true;
                }
            } else if ("deadlock".equals(mState)) {
                // deadlock reported by name
                return true;
            }
        }
        return false;
    }

    /** checks the SQL state for an error which indicates
     * that we have tried to insert a duplicate value into a unique key column.
     *
     */
    public boolean isDuplicateKey() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("23000".equals(mState) && (mNativeError == 1 || mNativeError == 2601
                    || mNativeError == 2627 || mNativeError == 1062 || mNativeError == -9
                    || mNativeError == -104 || mNativeError == 335544665
                    || mNativeError == 335544349)) {
                // a primary or unique key violation (Oracle, SQL Server, MySQL, HSQLDB, Firebird);
                // other integrity violations share this state
                return true;
            } else if ("23505".equals(mState)) {
                // duplicate key
                return true;
            } else if ("S0001".equals(mState) && mNativeError == 2601) {
                //Sybase ASE duplicate key error
                return true;
            } else if ("S0003".equals(mState) && mNativeError == 2601) {
                //Sybase ASA duplicate key error
                return true;
            }
        }
        return false;
    }

    /** Check if we've been notified that an object (e.g. a table or a foreign key constraint) existed.
     * This Exception only occurs when creating objects using ddl.
     *
     */
    public boolean isObjectExists() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("42710".equals(mState)) {
                // object already exists
                return true;
            } else if (mNativeError == 2714) {
                // there is already an object with this name
                return true;
            } else if (mNativeError == -21 && mState.equals("S0001")) {
                return true;
            } else if (mNativeError == 1913) {
                return true;
            } else if ("42000".equals(mState) && 955 == mNativeError) {
                // ORA-00955 name is already used by an existing object
                return true;
            } else if ("X0Y32".equals(mState)) {
                // Derby object already exists
                return true;
            } else if ("S0011".equals(mState) && -23 == mNativeError) {
                return true;
            } else if ("42622".equals(mState) && mNativeError == -107) {
                return true;
            } else if (mState != null) {
            	// the state carries the message text of an already existing table
            	if (mState.indexOf("Table") != -1 && mState.indexOf(" already exists") != -1)
            		return true;
            }
        }
        return false;
    }

	@Override
	public String toString() {
		// Messages are left out. Two entries give "(state=23505, nativeError=1),(state=40001,
		// nativeError=2)", and no entries give an empty string.
		String s = "";
		for (int i=0; i<mStates.size(); i++) {
			if (i != 0) s += ",";
			String mState = (String) mStates.get(i);
			Integer val = (Integer) mNativeErrors.get(i);
			int mNativeError = val.intValue();
			s += "(state=" + mState + ", nativeError=" + mNativeError + ")";
		}
		return s;
	}

    /** Check if we've been notified that an object (e.g. a table) was not found.
     *
     */
    public boolean isObjectNotFound() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("42S02".equals(mState)) {
                // generic object not found
                return true;
            } else if ("42S12".equals(mState)) {
                return true;
            } else if ("72000".equals(mState) && mNativeError == 1418) {
                // ORA-01418 specified index does not exist
                return true;
            } else if ("42000".equals(mState) && mNativeError == 942) {
                // ORA-00942 table or view does not exist
                return true;
            } else if ("99999".equals(mState) && mNativeError == 31608) {
                // ORA-31608 specified object not found
                return true;
            } else if (mNativeError == 3701) {
                // Sybase table was not found
                return true;
            } else if (mNativeError == 1911) {
                return true;
            } else if ("42X65".equals(mState)) {
                return true;
            } else if ("S0022".equals(mState) && mNativeError == -28) {
                return true;
            } else if ("S0012".equals(mState) && mNativeError == -26) {
                return true;
            } else if ("S0002".equals(mState) && mNativeError == -22) {
                return true;
            } else if ("42704".equals(mState) && mNativeError == -204) {
                // DB2 undefined name
                return true;
            } else if ("42703".equals(mState) && mNativeError == -205) {
                // DB2 column not found in table
                return true;
            } else if ("ZZZZZ".equals(mState) && mNativeError == 2760) {
                return true;
            } else if (mNativeError == -607) {
                return true;
            }
        }
        return false;
    }

    /** Check if we've been notified that a column was not found.
     *
     */
    public boolean isColumnNotFound() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("42000".equals(mState) && mNativeError == 904) {
                // ORA-00904 invalid identifier
                return true;
            }
        }
        return false;
    }

    /** Oracle specific ERROR ORA-00054
     */
    public boolean isResourceBusy() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("61000".equals(mState) && mNativeError == 54) {
                // ORACLE
                // ERROR ORA-00054: resource busy and acquire with NOWAIT specified
                return true;
            }
        }
        return false;
    }

    /** Check if the row size was too big.
     */
    public boolean isRowSizeTooBig() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("01ZZZ".equals(mState) && mNativeError == 1708) {
                return true;
            }
        }
        return false;
    }

    /** Indicates that a query was cancelled for some reason.
     *<br><br>The codes stand for:
     *<br>ORA-01013 -- user requested cancel of current operation
     */
    public boolean isQueryCancelled() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("72000".equals(mState) && mNativeError == 1013) {
                // ORA-01013 user requested cancel of current operation
                return true;
            }
        }
        return false;
    }

    /** Check if a value was too long for its column.
     */
    public boolean isDataTooLong() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("72000".equals(mState) && mNativeError == 12899) {
                // ORA-12899 value too large for column
                return true;
            }

            // Either code counts; the two tests are independent.
            if ("72000".equals(mState) && mNativeError == 1461) {
                // ORA-01461 can bind a LONG value only for insert into a LONG column
                return true;
            }

        }
        return false;
    }

    public boolean isNoMoreDataFromSocket() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("08000".equals(mState) && mNativeError == 17410) {
                return true;
            }
        }
        return false;
    }

    public boolean isQuotaExceeded() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            if ("72000".equals(mState) && mNativeError == 1536) {
                return true;
            }
        }
        return false;
    }

    public boolean isTableSpaceFull() {
        for (int i = 0; i < mStates.size(); i++) {
            String mState = (String) mStates.get(i);
            Integer val = (Integer) mNativeErrors.get(i);
            int mNativeError = val.intValue();

            // Any of the listed native errors under state 72000 counts as a full tablespace; other
            // codes under that state fall through.
            if ("72000".equals(mState)) {
                switch (mNativeError) {
                    case 1653:
                    case 1654:
                    case 1655:
                    case 1658:
                    case 1659:
                    case 1680:
                    case 1683:
                    case 1688:
                    case 1691:
                    case 1692:
                        return true;
                }

            }
        }
        return false;
    }
}
