package com.raldevik.datastore.store;

import com.raldevik.datastore.broker.query.QueryResult;

import java.util.Map;

/**
 * StoreMetaData is used for getting column, table and index information from a store.
 */
public interface StoreMetaData {

    /**
     * Names shared by implementations and callers for metadata fields. Each value equals its
     * constant name.
     */
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String TABLE_CATALOG = "TABLE_CATALOG";
    public static final String TABLE_SCHEMA = "TABLE_SCHEMA";
    public static final String COLUMN_NAME = "COLUMN_NAME";
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String RAW_DATA_TYPE = "RAW_DATA_TYPE";
    public static final String COLUMN_SIZE = "COLUMN_SIZE";
    public static final String NULLABLE = "NULLABLE";
    public static final String INDEX = "INDEX";
    public static final String VIEW = "VIEW";

    /**
     * Gets the meta data for tables.
     * 
     * @param dbc store channel
     * @param tableName table name
     * @param catalog catalog
     * @return table meta data
     */
    QueryResult getTables(StoreChannel dbc, String tableName, String catalog);

    /**
     * Gets the meta data for columns.
     * 
     * @param tableName table name
     * @param columnName column name
     * @param key key
     * @return column meta data
     */
    QueryResult getColumns(String tableName, String columnName, String key);

    /**
     * Gets the index information.
     * 
     * @param dbName database name
     * @param catalog catalog
     * @param schema schema
     * @return a map containing index information
     */
    Map getIndexes(String dbName, String catalog, String schema);
}
