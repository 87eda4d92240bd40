package com.raldevik.datastore.store.dbms;

/**
 * SQLConverter is an interface for the converter classes that translate sql statements for a DBMS store.
 */
public interface SQLConverter {
    /**
     * Converts the SQL so that it can be accepted by the DBMS store it runs on.
     * @param sql the sql statement to update
     * @return the sql statement after it has been transformed to something workable
     */
    String convert(String sql);

    /**
     * Remove or update any artifacts (like embedded comments) from the SQL statement.
     * @param sql The sql statement to clean
     * @return the sql statement after it has been cleaned.
     */
    String clean(String sql);

    /**
     * @return the name of the Database
     */
    String databaseType();

    /**
     * Tells whether delimited identifiers are used.
     * @return true if delimited names are allowed.
     */
    boolean useDelimitedIDs();
}
