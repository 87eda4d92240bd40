package com.raldevik.datastore.msglog;

import com.raldevik.datastore.broker.dbms.DBMSTypeConverter;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Base class for generating SQL statements against a loaded database schema.
 */

public abstract class SQLGenerator {

    /**
     * Default symbol table; the three-argument constructor replaces it after the schema has been
     * loaded.
     */
    protected SymbolTable mSymbolTable = new SymbolTable();

    // constants for DBMS type
    public static final int ORACLE   = 900;
    public static final int MSSQL    = 901;
    public static final int DERBY    = 902;
    public static final int SYBASE   = 903;
    public static final int DB2      = 904;
    public static final int HSQL     = 905;
    public static final int MYSQL    = 906;
    public static final int OTHER    = 907;  
    public static final int FIREBIRD = 908;

    protected SchemaManager.DatabaseSchema mDbSchema; // internal class that represents the db schema
    protected int  mDbmsType;
    protected DBMSTypeConverter  mTypeConverter;
    protected SchemaManager mSchemaManager;
    protected SchemaStatus mSchemaStatus;

    /**
     * The order matters: mDbSchema is read from the status that SchemaManager.load returns, so the
     * load has to run first. Every generator loads the schema once, here.
     */
    protected SQLGenerator(DBMSConfig dbmsConfig, Definition def) {
        mTypeConverter = new DBMSTypeConverter(dbmsConfig.getChannelConfig());
        mSchemaManager = new SchemaManager();
        mSchemaStatus = mSchemaManager.load(def, dbmsConfig, null);
        mDbSchema = mSchemaStatus.getSchema();
        mDbmsType = mapDbType(dbmsConfig.databaseType());
    }

    /**
     * Runs the full schema load first and only then swaps in the caller's symbol table, so the
     * default table is thrown away.
     */
    protected SQLGenerator(DBMSConfig dbmsConfig, Definition def, SymbolTable s) {
        this(dbmsConfig, def);
        mSymbolTable = s;
    }


    /**
     * Unknown codes give "unknown". OTHER gives "generic", which mapDbType does not match, but it
     * still maps back to OTHER through the fallback.
     */
    public String dbmsTypeToString(int type) {
        switch (type) {
            case SQLGenerator.ORACLE: return "oracle";
            case SQLGenerator.MSSQL: return "sql-server";
            case SQLGenerator.DERBY: return "derby";
            case SQLGenerator.SYBASE: return "sybase";
            case SQLGenerator.DB2: return "db2";
            case SQLGenerator.HSQL: return "hsql";
            case SQLGenerator.MYSQL: return "mysql";
            case SQLGenerator.OTHER: return "generic";
            case SQLGenerator.FIREBIRD: return "firebird";
            default: return "unknown";
        }
    }

     /**
     * Maps a String type from ChannelConfig to an int type constant defined in this class.
     * @param s the DBMS type identifier.
     * @return the associated constant.
     */
    public static int mapDbType(String s) {
        // Matching is exact and case-sensitive, so "Oracle" or "SQL-Server" become OTHER. A null s
        // throws NullPointerException.
        if (s.equals("sql-server"))
            return SQLGenerator.MSSQL;
        else if (s.equals("mysql"))
            return SQLGenerator.MYSQL;
        else if (s.equals("oracle"))
            return SQLGenerator.ORACLE;
        else if (s.equals("derby"))
            return SQLGenerator.DERBY;
        else if (s.equals("firebird"))
            return SQLGenerator.FIREBIRD;
        else if (s.equals("sybase"))
            return SQLGenerator.SYBASE;
        else if (s.equals("db2"))
            return SQLGenerator.DB2;
        else if (s.equals("hsql"))
            return SQLGenerator.HSQL;
        else
            return SQLGenerator.OTHER;
    }

   /**
     * Identifies whether a particular DBMS uses delimited identifiers from a database type.
     * @param dbmsType the type of dbms (e.g. SQLGenerator.DERBY).
     * @return true if the DBMS type is DERBY or FIREBIRD.
     */
    public static boolean useDelimitedIDs(int dbmsType) {
        // Only Derby and Firebird get double-quoted identifiers. Every other type gets bare names.
        switch (dbmsType) {
            case DERBY: return true;
            case FIREBIRD: return true;
            default: return false;
        }
    }

        /**
     * Get a SELECT list of all columns for a table.
     *
     * @param corrName the correlation name to use for the select list columns
     * @param t the table definition
     *
     * @return a List of SQLGeneratorColumn objects
     */
    public static List getSelectList(String corrName, SchemaManager.Table t) {

        // One entry per column, in the table's iteration order. A table with no columns gives an
        // empty list.
        List select_list = new ArrayList();

        Iterator cols = t.iterator();
        while (cols.hasNext()) {
            SchemaManager.Column c = (SchemaManager.Column)cols.next();

            // Columns are not autonumber and have no cursor. A SQL type that contains lowercase
            // "char" (for example "varchar(64)") gets the NULL type "text", anything else gets
            // "long"; "VARCHAR" would get "long".
            SQLGeneratorColumn sqlcol = new SQLGeneratorColumn(c, corrName, false, null);
            // setting null value type here
            sqlcol.setPreparedQueryNULLType(c.getSqlType().indexOf("char") != -1 ? "text" : "long");
            select_list.add(sqlcol);
        }

        return select_list;
    }

    /**
     * Generates a list of FROM entries from the symbol table. This is just a list of
     * table name and correlation pairs.
     *
     * @return the from list
     */
    public List getFromClause() {
        List from_list = new ArrayList();
        // One FROM entry per referenced table, in the symbol table's iteration order.
        Iterator i = mSymbolTable.getReferencedTableIterator();
        while (i.hasNext()) {
            SQLGeneratorSymbolTableEntry val = (SQLGeneratorSymbolTableEntry)i.next();
            from_list.add(new SQLGeneratorFromEntry(mSymbolTable.tableEntryGetTableName(val),
                                                    mSymbolTable.tableEntryGetCorrelationName(val)));
        }
        return from_list;
    }        
 
    /**
     * Adds at most one reference per key, so repeated calls keep the first correlation name.
     * extraInfo is only used when the key is first seen.
     */
    protected void generateTableRef(Object queryprop, Object extraInfo) { 

        String refkey = objectGetTableRefKey(queryprop);

        // if the table is already referenced, there is nothing to add
        if (mSymbolTable.tableRefKeyGetCorrelationName(refkey) != null)
            return;
        else {
            String tablename = objectGetTableName(queryprop);
            mSymbolTable.addNewTableAndReference(refkey, tablename, extraInfo);
        }
    }

    /**
     * Get the Table Reference key associated to the query property. This key is used
     * when mapping this object to a correlation name.
     */
    protected abstract String objectGetTableRefKey(Object queryprop);

    /**
     * Get the corresponding table name associated to the query property.
     */
    protected abstract String objectGetTableName(Object queryprop);

}
