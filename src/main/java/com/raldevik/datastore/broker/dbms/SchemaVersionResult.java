package com.raldevik.datastore.broker.dbms;

/**
 * Results of a schema version check.
 */
public class SchemaVersionResult {
    /**
     * Indicates that no database upgrade is required, because the specified database schema
     * is present and matches this version of the store.
     */
    public static final SchemaVersionResult NO_UPGRADE_REQUIRED = new SchemaVersionResult("NO_UPGRADE_REQUIRED");
    /**
     * Indicates that no database upgrade is possible (or necessary) because the
     * specified database schema is not installed.
     */
    public static final SchemaVersionResult SPECIFIED_SCHEMA_NOT_PRESENT = new SchemaVersionResult(
            "SPECIFIED_SCHEMA_NOT_PRESENT");
    /**
     * Indicates that there is a version mismatch, and that a database upgrade
     * is required.
     */
    public static final SchemaVersionResult SCHEMA_PRESENT_NEEDS_UPGRADE = new SchemaVersionResult(
            "SCHEMA_PRESENT_NEEDS_UPGRADE");
    /**
     * Indicates that a database is in use, but there is no Store repository or
     * mapping present.
     */
    public static final SchemaVersionResult NO_SCHEMAS_PRESENT = new SchemaVersionResult("NO_SCHEMAS_PRESENT");

    /**
     * storage for the string name
     */
    private final String myName;

    /**
     * Constructs a <tt>SchemaVersionResult</tt> instance.
     * 
     * @param name diagnostic string
     */
    private SchemaVersionResult(String name) {
        // The constructor is private, so these four constants are the only instances and results
        // can be compared by identity.
        myName = name;
    }

    /**
     * @exclude
     * 
     * Returns the string name of the state represented by this
     * <tt>SchemaVersionResult</tt> instance.
     * 
     * @return the state represented by this <tt>SchemaVersionResult</tt>
     *         instance.
     */
    @Override
    public String toString() {
        // Returns the constant's own name, such as "NO_UPGRADE_REQUIRED", for diagnostics.
        return myName;
    }
}
