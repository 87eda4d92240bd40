/*
 * Contract for a definition that holds named schemas and builds them up. Callers add categories
 * through the add methods, run the load and compile steps, and read back schemas, text dumps and
 * the object factory. The constants are shared string keys for schema names and for tags set on
 * categories and fields.
 */
package com.raldevik.datastore.definition;

import com.raldevik.datastore.data.DataHolderFactory;

public interface Definition
{

    /**
     * Returns the schema held under a name such as SCHEMA_OBJECT or SCHEMA_DBMS below.
     */
    SchemaDefinition getSchemaDefinition(String name);
    public DataHolderFactory getObjectFactory();
    void loadDefinition();
    void compileDefinition();
    public void compileSuffixTypes(int tableSuffixLimit);
    boolean hasDefinitionFor(String qname);
    void registerDefinitionGroup(DefinitionGroup group);
    String dump();

    String dumpDBMS();
    String dumpObjects();

    /**
     * Each add method returns a Category that the caller then fills with fields and tags;
     * addDbmsVersion also takes a version string.
     */
    Category addObjectType(String typename);
    Category addDbmsType(String typename);
    Category addDbmsMap(String typename);
    Category addDbmsVersion(String typename, String version);

    boolean hasSuffixTypes();


    /**
     * Every field here is a compile-time String constant, so the compiler copies its value into
     * each class that uses it; after a literal changes, those classes must be recompiled before
     * they see the new value.
     */
    public static final String SCHEMA_OBJECT = "object";    // Schema for class definitions
    public static final String SCHEMA_DBMS = "dbms";        // Schema for table definitions
    public static final String VERSION = "version";     // Schema for versioning
    public static final String KEY = "key";             // Attribute in object, field in DBMS
    public static final String NULLABLE = "nullable";   // Marks an attribute or column as nullable
    public static final String SCHEMA = "schema";       // Tag name to identify a category's schema
    public static final String DOMAIN = "domain";       // Tag name to identify an attribute's or field's associated domain(sql type)
    public static final String CARDINALITY = "cardinality"; // Tags associated with attributes (for queries)
    /***
     * to add extra indexes we should use "extraIndexes.indexName".
     */
    public static final String INDEX_NAME = "indexName";
    public static final String INDEX_VERSION = "indexVersion";
    public static final String UNIQUE = "unique";
    public static final String CLUSTERED = "clustered";

    public static final String CLASS_NAME = "className";// Tags associated with field (for Suffixed Objects)
    public static final String ATTRIBUTE = "attribute";
    public static final String SQL_NAME = "sqlName";
    public static final String PARTITION_CONFIG = "partitionConfig";
    public static final String SUFFIX_MAP = "suffixMap";
    public static final String FRAG_NAME = "fragName";

    public static final String NS_PREFIX = "nsPrefix";

    public static final String INDEX = "index";
    public static final String SQL_TYPE = "sqlType";
    public static final String ABSTRACT  = "abstract";

    public static final String SUB_CLASSES = "subclasses";
    public static final String REFERENCED_TYPE = "reftype";
    public static final String VAR_TEXT = "vartext";

    /**
     * When tags are held by TaggedImpl, a null or empty value is never stored, so such an option
     * reads back as null, the same as one that was never set.
     */
    public static final String CACHABLE = "cachable";
    public static final String CONCURRENT_ROOT = "concurrentRoot";
    public static final String DB_VERSION = "dbVersion";
    public static final String DB_OWNER = "dbOwner";
    public static final String GENERIC = "generic";
    public static final String QNAME = "qname";
    public static final String SIZE_CHANGED = "sizeChanged";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String NO_INSTANTIATE = "noInstantiate";
    public static final String DB_PK_INDEX = "dbPkIndex";
    public static final String AUTO_SET_INSERT_DATE = "autoSetInsertDate";
    public static final String EXTRA_INDEXES_NAME = "extraIndexes";
    public static final String EXTRA_CREATE_TABLE_OPTIONS = "extraTableOptions";

    /**
     * VIEW_NAME and SQL_VIEW_NAME are declared final static, which for interface fields means the
     * same as the other constants.
     */
    public static final String VIEW = "view";
    public static final String VIEW_DEFINITION = "viewDef";
    public static final String VIEW_REFERENCE = "viewRef";
    public static final String VIEW_TABLES = "viewTables";
    public final static String VIEW_NAME = "viewName";
    public final static String SQL_VIEW_NAME = "sqlViewName";
    public static final String SQL_NAME_VARTEXT = "sqlNameVarText";
    
    
    public static final String VARTEXT_KEY_COL = "refpk";
    public static final String VARTEXT_SN_COL = "chunkSequence";
    public static final String VARTEXT_VALUE_COL = "chunkValue";
    
    /**
     * Keys for vartext size settings; the interface defines only the key strings, so any default
     * sizes come from whatever code reads them.
     */
    public static final String VARTEXT_DEFAULT_SIZE = "vartextSize";
    public static final String VARTEXT_CHUNK_SIZE = "vartextChunkSize";
}
