package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.util.Utils;
import com.raldevik.util.UUID;

/**
 * Abstract implementation of StoreMetaData
 */
public abstract class StoreMetadataBase implements StoreMetaData {

    /**
     * Creates a QueryResult that contains the table names in this
     * store that match the specified regular expressions
     * @param store store whose metadata is sought
     * @param tableSchemaPattern a schema name pattern; "" retrieves those
     *      without a schema; null means that the schema name should not be
     *      used to narrow the search
     * @param tableNamePattern a table name pattern; must match the table
     *      name as stored in the store
     * @return a QueryResult object in which each row is a table description
     * @see StoreMetaData
     */
    public abstract QueryResult getTables(StoreChannel store,
         String tableSchemaPattern, String tableNamePattern);
        
    /**
     * Creates a QueryResult that contains the table names in this
     * store that match the specified table name pattern
     * @param tableNamePattern a table name pattern; must match the table
     *      name as stored in the store
     * @param ignorePrefix whether a name prefix is ignored
     * @return a QueryResult object in which each row is a table description
     * @see StoreMetaData
     */
    protected abstract QueryResult getTables(String tableNamePattern, boolean ignorePrefix);

    /**
     * Returns the major version number of the underlying database
     *
     * @return the underlying database's major version
     */
    public int getDatabaseMajorVersion() {
        // The default reports 0. Subclasses that know the database version are expected to
        // override it.
        return 0;
    }

    /**
     * Returns the minor version number of the underlying database
     *
     * @return the underlying database's minor version
     */
    public int getDatabaseMinorVersion() {
        return 0;
    }

    /**
     * Creates a QueryResult that contains the columns from a
     * table that matches the specified regular expressions
     * @param tableSchemaPattern a schema name pattern; "" retrieves those
     *      without a schema; null means that the schema name should not be
     *      used to narrow the search
     * @param tableNamePattern a table name pattern; must match the table
     *      name as stored in the store
     * @param columnNamePattern a column name pattern; must match the column
     *      name as stored in the store
     * @return a QueryResult object in which each row is a table column
     *      description
     * @see StoreMetaData
     */
    public abstract QueryResult getColumns(String tableSchemaPattern,
        String tableNamePattern, String columnNamePattern);

    /**
     * Get the default schema from the store
     * Uses connection to creating a nouse table and complimentary
     * functions to get the auth to which this table is assigned
     *
     * @param channel The channel from which connection to be obtained
     * @return schema string value
     */
    public String getDefaultSchema(StoreChannel channel) {
        Exception last = null;
        boolean isDeadLock = false;
        boolean isDuplicate = false;
        // try it a few times, in case the table name duplicates an existing table
        // and/or there is a deadlock
        int retries = 0;
        // This makes at most six attempts. Only deadlock or timeout errors and "object exists"
        // errors lead to a retry. Any other error is thrown after the finally block has cleaned
        // up.
        while (retries++ < 6) {
            String uuid = new UUID().toSimpleString();
            // The name is "t" plus the first 16 characters of a fresh UUID string, which gives 17
            // characters in all. A clash with an existing table is unlikely, and is handled by the
            // retry if it happens.
            String tableName = "t" + uuid.substring(0, 16);
            // The name is uppercased so the pattern given to getTables matches how an unquoted
            // identifier is stored where the database folds names to upper case.
            tableName = tableName.toUpperCase();

            // create bogus table
            String createSQL = "create table " + tableName + " ( c char(10) ) ";
            String dropSQL = "drop table " + tableName;

            QueryResult qr = null;
            StoreChannelUnit u = channel.checkOut(false);
            try {
                u.executeCommand(createSQL);
                // The create is committed before the lookup, so the metadata query can see the
                // table.
                u.commit(null);

                // ask about it
                qr = getTables(tableName, false);
                // The schema the database put the probe table in is taken as the default schema.
                if (qr.next())
                    return qr.getString("TABLE_SCHEMA");
                // can't happen except if the DB didn't actually create it in the expected schema
                throw new DataStoreException("Unable to retrieve schema information for newly-created table " + tableName);

            } catch (Exception e) {
                last = e;
                DataStoreException dse = new DataStoreException("getMetaData failed", e);
                isDeadLock = Utils.isDeadLockOrQueryTimeoutError(dse);
                isDuplicate = Utils.isObjectExistsError(dse);
                if (isDeadLock || isDuplicate) {
                    // wait a little while, so the other guy has a chance to commit
                    try {
                        // The wait grows with each attempt: 100 ms after the first failure, up to
                        // 600 ms after the sixth. An interruption only cuts the wait short.
                        Thread.sleep(100 * retries);
                    } catch (InterruptedException e1) {
                    }
                } else
                    throw dse;
            } finally {
                // This also runs on the successful return. The result is released and the probe
                // table dropped before the schema reaches the caller.
                if (qr != null)
                    qr.release();
                try { // the table may not exist; a failing drop is ignored
                    u.executeCommand(dropSQL);
                } catch (Exception e) {
                }
                u.commit(null);
                u.release();
            }
        }
        throw new DataStoreException("could not get schema after " + retries + " tries. Deadlock=" + isDeadLock +
                " duplicate=" + isDuplicate, last);
    }

}
