/*
 * Answers catalog questions about tables, indexes, columns and database version from the JDBC
 * DatabaseMetaData of one connection, captured once in the constructor. Unless delimited
 * identifiers are configured, table lookups first fold the requested names to the case the
 * database stores identifiers in, then try a sequence of schemas until one yields rows. Results
 * are returned as MetaDataQueryResult rows of string-valued maps, or for indexes as a map from
 * index name to its ordered column list. SQLExceptions are rethrown as DataStoreException or
 * RuntimeException.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.StoreMetadataBase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBMSMetaData extends StoreMetadataBase implements StoreMetaData 
{
    private static boolean _apDoNotTranslate;
    /**
     * Fixed to the connection given to the constructor, even if the caller later replaces its own
     * connection.
     */
    private DatabaseMetaData _metaData = null;

    public DBMSMetaData(Connection dbConn) {
        try {
            _metaData = dbConn.getMetaData();
        }
        catch (SQLException e)
        {
            throw new DataStoreException("connection.getMetaData failed", e);
        }
    }

    @Override
    public QueryResult getTables(StoreChannel channel, String explicitSchema, String table) {
        // An explicit schema is used as given after case folding, and hsql with no schema searches
        // every schema. Otherwise the schema is guessed in order: the user name upper-cased, the
        // user name as given, then (only when no table was named) the user name with a '%'
        // pattern, and finally the channel's default schema. The first non-empty result wins; for
        // example, user "app" tries "APP" before "app".
        DBMSConfig config = channel.getConfig();
        boolean preserveCase = config.useDelimitedIDs();
        String databaseType = config.databaseType();
        // Folding follows the driver's storage rule: on a database that stores upper case,
        // "orders" becomes "ORDERS"; if it stores neither upper nor lower case, names are left
        // unchanged.
        if ((table != null || explicitSchema != null) && !preserveCase) {
            try {
                if (_metaData.storesUpperCaseIdentifiers()) {
                    if (table != null) table = table.toUpperCase();
                    if (explicitSchema != null) {
                        explicitSchema = explicitSchema.toUpperCase();
                    }
                } else if (_metaData.storesLowerCaseIdentifiers()) {
                    if (table != null) table = table.toLowerCase();
                    if (explicitSchema != null) {
                        explicitSchema = explicitSchema.toLowerCase();
                    }
                }
            } catch (SQLException e) {
                throw new DataStoreException("MetaData call failed", e);
            }
        }
        //use schemas if present
        if (explicitSchema != null) 
            return getTablesInternal(explicitSchema, table);
        else if (databaseType.equals("hsql")) 
            return getTablesInternal(null, table);

        //else need to find the schema
        //try the user
        MetaDataQueryResult res = getTablesInternal(config.getUserName().toUpperCase(), table);
        if (res.size() > 0) return res;

        res = getTablesInternal(config.getUserName(), table);
        if (res.size() > 0) return res;

        if (table == null) {
            res = getTablesInternal(config.getUserName(), "%");
            if (res.size() > 0) return res;
        }
        // This last fallback is returned even when it is empty.
        return getTablesInternal(getDefaultSchema(channel), table);

    }

    @Override
    protected QueryResult getTables(String table, boolean preserveCase)
    {
        // Same case folding as the public getTables, followed by a search across all schemas.
        if (table != null && !preserveCase) {
            try {
                if (_metaData.storesUpperCaseIdentifiers()) {
                    table = table.toUpperCase();
                } else if (_metaData.storesLowerCaseIdentifiers()) {
                    table = table.toLowerCase();
                }
            } catch (SQLException e) {
                throw new DataStoreException("MetaData call failed", e);
            }
        }
        return getTablesInternal(null, table); //lets try without the schema/user
    }

    /**
     * Lists tables and views only, and a null schema or table matches any. Each row renames the
     * JDBC TABLE_CAT, TABLE_SCHEM and TABLE_NAME columns and stores VIEW as the string "true" or
     * "false". The ResultSet is closed even if reading a row fails.
     */
    private MetaDataQueryResult getTablesInternal(String schema, String table) {
        ResultSet result;
        try {
            String usertables[] = new String[] {"TABLE","VIEW"};
            result = _metaData.getTables(null, schema, table, usertables);
            MetaDataQueryResult res = new MetaDataQueryResult();
            try {
                while (result.next()) {
                    HashMap mdr = res.addResult();
                    mdr.put("TABLE_CATALOG", result.getString("TABLE_CAT"));
                    mdr.put("TABLE_SCHEMA", result.getString("TABLE_SCHEM"));
                    mdr.put("TABLE_NAME",  result.getString("TABLE_NAME"));
                    mdr.put("VIEW", Boolean.toString(result.getString("TABLE_TYPE").equals("VIEW")));
                }
            } finally {
                result.close();
            }
            return res;
        } catch (SQLException e) {
            throw new DataStoreException("metaData.getTables failed", e);
        }
    }

    public Map getIndexes(String catalog, String schema, String table) {
        try {
            Map ret = new HashMap();
            // false includes non-unique indexes and true allows approximate statistics. Rows
            // without a column or index name are skipped, and ORDINAL_POSITION is 1-based, so
            // position 1 lands at list index 0.
            ResultSet result = _metaData.getIndexInfo(catalog, schema, table, false, true);

            try {
            while (result.next()) {
                String colName = result.getString("COLUMN_NAME");
                String indexName = result.getString("INDEX_NAME");
                short pos = result.getShort("ORDINAL_POSITION");

                if (colName != null && indexName != null) {
                    List cols = (List)ret.get(indexName);
                    if (cols == null) {
                        cols = new ArrayList();
                        ret.put(indexName, cols);
                    }
                    cols.add(pos - 1, colName);
                }
            }
            } finally {
                result.close();
            }
            return ret;
        } catch (SQLException e) {
            throw new DataStoreException("metaData.getIndexes failed for catalog=" + catalog + ",schema=" + schema + ",table=" + table, e);
        }
    }

    @Override
    public QueryResult getColumns(String catalog, String schema, String table)
    {
        try {
            Map indexes = new HashMap();
            // Each row carries DATA_TYPE as the string form of its java.sql.Types code, alongside
            // the driver's own TYPE_NAME.
            ResultSet result = _metaData.getColumns(catalog, schema, table, null);
            MetaDataQueryResult res = new MetaDataQueryResult();
            while (result.next()) {
                HashMap mdr = res.addResult();
                String colName = result.getString("COLUMN_NAME");
                mdr.put("COLUMN_NAME", colName);
                mdr.put("DATA_TYPE", result.getString("DATA_TYPE"));
                mdr.put("NULLABLE", result.getString("NULLABLE"));
                mdr.put("COLUMN_SIZE", result.getString("COLUMN_SIZE"));
                mdr.put("RAW_DATA_TYPE", result.getString("TYPE_NAME")); //useful when data_type == OTHER.
                String indexName = (String)indexes.get(colName);
                if (indexName != null) {
                    mdr.put("INDEX", indexName);
                }
            }
            result.close();
            return res;
        } catch (SQLException e) {
            throw new DataStoreException("metaData.getColumns failed for catalog=" + catalog + ",schema=" + schema + ",table=" + table, e);
        }
    }

    @Override
    public int getDatabaseMajorVersion() {
        // Driver errors in the version getters surface as a plain RuntimeException rather than
        // DataStoreException.
        try {
            return _metaData.getDatabaseMajorVersion();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    public int getDatabaseMinorVersion() {
        try {
            return _metaData.getDatabaseMinorVersion();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
