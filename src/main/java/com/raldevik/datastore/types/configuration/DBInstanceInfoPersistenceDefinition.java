/*
 * Registers five configuration record types with the SOADefinition base class. For each type,
 * addObjectType returns a Category, which is tagged with its class, XML qualified name, SQL table
 * and namespace prefix. add then declares each field with its value kind, owning interface and two
 * numbers, and each field's Field handle is tagged with a column name and options such as key,
 * default, version, owner or index. loadDefinition is the entry point: it runs LoadDefinitions_0
 * and then records a DBMS version pair. All state is kept in the base class, and each tag goes to
 * whichever handle was returned last.
 */
package com.raldevik.datastore.types.configuration;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;

/**
 * Persistence definition for
 * com.raldevik.datastore.types.configuration package.
 */
public class DBInstanceInfoPersistenceDefinition extends SOADefinition {
    /**
     * Each of these five class names serves both as the key passed to addObjectType and as the
     * type's className tag, so the two always agree.
     */
    private static final String DEFINITIONINSTANCE = "com.raldevik.datastore.types.configuration.impl.DefinitionInstance";
    private static final String LOCKDUMMY = "com.raldevik.datastore.types.configuration.impl.LockDummy";
    private static final String NAMESUFFIXMAPPING = "com.raldevik.datastore.types.configuration.impl.NameSuffixMapping";
    private static final String SCHEMAUSAGE = "com.raldevik.datastore.types.configuration.impl.SchemaUsage";
    private static final String SERVICEUSAGE = "com.raldevik.datastore.types.configuration.impl.ServiceUsage";

    /**
     * The locals type and field are reused for every type and field, so a tag call belongs to the
     * addObjectType or add call just above it; moving a tag line above its add would attach it to
     * the previous field.
     */
    private void LoadDefinitions_0() {        
        Category type;
        Field field;
        // Unlike the next four types, this one has no cachable, concurrentRoot, dbOwner or
        // dbVersion entries, and its interface is the only one of the five not extending
        // ConcurrentRoot.
        type = addObjectType(DEFINITIONINSTANCE);
        type.tag("className", DEFINITIONINSTANCE);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/configuration:DefinitionInstance");
        type.tag("sqlName", "AmbPt_DefinitionInstance");
        type.tag("nsPrefix", "dbinst");
        // In every type the fourth argument numbers the fields 0 to n-1 in alphabetical order of
        // their names, not in the order they are added: here dbPK 0, dbTypeId 1, name 2, value 3.
        // Adding a field while keeping this pattern would shift the numbers of the fields sorting
        // after it.
        field = type.add("name", "string", com.raldevik.datastore.types.configuration.IDefinitionInstance.class, 2, 0);
        field.tag("sqlName", "name");
        field = type.add("value", "string", com.raldevik.datastore.types.configuration.IDefinitionInstance.class, 3, 0);
        // The column name need not equal the field name: the field value is stored in column
        // Cvalue.
        field.tag("sqlName", "Cvalue");
        // Here dbPK carries the key tag, whereas in LockDummy dbPK is declared without one.
        field = type.add("dbPK", "string", com.raldevik.datastore.types.configuration.IDefinitionInstance.class, 0, 1);
        field.tag("key", "1.oid");
        field.tag("sqlName", "dbPK");
        field = type.add("dbTypeId", "int", com.raldevik.datastore.types.configuration.IDefinitionInstance.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        // dbTypeId is added last in every type, yet its fourth argument still takes its
        // alphabetical slot, 1 here and 2 in the types that also have a dbOwner field.
        field.tag("defaultValue", "0");

        // This type is marked noInstantiate and has only bookkeeping fields (owner, primary key,
        // type id and version) and no key tag.
        type = addObjectType(LOCKDUMMY);
        type.tag("noInstantiate", "true");
        type.tag("className", LOCKDUMMY);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/configuration:LockDummy");
        type.tag("sqlName", "AmbPt_LockDummy");
        type.tag("cachable", "false");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "dbinst");
        field = type.add("dbOwner", "string", com.raldevik.datastore.types.configuration.ILockDummy.class, 0, 1);
        field.tag("sqlName", "dbOwner");
        // A field named dbOwner is also tagged dbOwner true; the four concurrent-root types each
        // declare one in this same way.
        field.tag("dbOwner", "true");
        field = type.add("dbPK", "string", com.raldevik.datastore.types.configuration.ILockDummy.class, 1, 0);
        field.tag("sqlName", "dbPK");
        // Each dbVersion field is an int, tagged dbVersion true with a default of 0, in each of
        // the four types that declare one.
        field = type.add("dbVersion", "int", com.raldevik.datastore.types.configuration.ILockDummy.class, 3, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");
        field = type.add("dbTypeId", "int", com.raldevik.datastore.types.configuration.ILockDummy.class, 2, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");

        // Follows the same pattern as the type above, with id as the key field and extra string
        // fields for dates and a name.
        type = addObjectType(NAMESUFFIXMAPPING);
        type.tag("className", NAMESUFFIXMAPPING);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/configuration:NameSuffixMapping");
        type.tag("sqlName", "AmbPt_NameSuffixMapping");
        type.tag("cachable", "false");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "dbinst");
        field = type.add("createdDate", "string", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 0, 0);
        field.tag("sqlName", "createdDate");
        field = type.add("dbOwner", "string", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 1, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");
        field = type.add("dbVersion", "int", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 3, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");
        field = type.add("id", "string", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 4, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");
        field = type.add("lastOpened", "string", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 5, 0);
        field.tag("sqlName", "lastOpened");
        field = type.add("name", "string", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 6, 0);
        field.tag("sqlName", "name");
        field = type.add("suffix", "int", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 7, 0);
        field.tag("sqlName", "suffix");
        // suffix is the only field in this method given an index tag, with value unique.
        field.tag("index", "unique");
        field = type.add("dbTypeId", "int", com.raldevik.datastore.types.configuration.INameSuffixMapping.class, 2, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");

        type = addObjectType(SCHEMAUSAGE);
        type.tag("className", SCHEMAUSAGE);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/configuration:SchemaUsage");
        type.tag("sqlName", "AmbPt_SchemaUsage");
        type.tag("cachable", "false");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "dbinst");
        field = type.add("dbOwner", "string", com.raldevik.datastore.types.configuration.ISchemaUsage.class, 0, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");
        field = type.add("dbVersion", "int", com.raldevik.datastore.types.configuration.ISchemaUsage.class, 2, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");
        // For this type and the following two, the key tag sits on id, not on dbPK, and those
        // three types declare no dbPK field.
        field = type.add("id", "string", com.raldevik.datastore.types.configuration.ISchemaUsage.class, 3, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");
        field = type.add("schemaName", "string", com.raldevik.datastore.types.configuration.ISchemaUsage.class, 4, 0);
        field.tag("sqlName", "schemaName");
        field = type.add("schemaVersion", "string", com.raldevik.datastore.types.configuration.ISchemaUsage.class, 5, 0);
        field.tag("sqlName", "schemaVersion");
        field = type.add("dbTypeId", "int", com.raldevik.datastore.types.configuration.ISchemaUsage.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");

        // This type has the most fields, twelve, numbered 0 to 11 by the alphabetical rule.
        type = addObjectType(SERVICEUSAGE);
        type.tag("className", SERVICEUSAGE);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/configuration:ServiceUsage");
        type.tag("sqlName", "AmbPt_ServiceUsage");
        type.tag("cachable", "false");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "dbinst");
        field = type.add("connectionInfo", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 0, 0);
        field.tag("sqlName", "connectionInfo");
        // connectionInfo is the only field given an explicit sqlType; the other fields carry none.
        field.tag("sqlType", "text512");
        field = type.add("dbOwner", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 1, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");
        field = type.add("dbVersion", "int", com.raldevik.datastore.types.configuration.IServiceUsage.class, 3, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");
        field = type.add("id", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 4, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");
        // indexName here names the index on the key column id, separate from the table name
        // AmbPt_ServiceUsage.
        field.tag("indexName", "AmbPt_ServUsgX");
        field = type.add("lastOpened", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 5, 0);
        field.tag("sqlName", "lastOpened");
        // Along with dbOwner and dbTypeId, replicateId, resourceName and serviceId take 1 as the
        // fifth argument; the other fields of this type take 0.
        field = type.add("replicateId", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 6, 1);
        field.tag("sqlName", "replicateId");
        field = type.add("resourceName", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 7, 1);
        field.tag("sqlName", "resourceName");
        field = type.add("serviceId", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 8, 1);
        field.tag("sqlName", "serviceId");
        field = type.add("serviceName", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 9, 0);
        field.tag("sqlName", "serviceName");
        field = type.add("serviceType", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 10, 0);
        field.tag("sqlName", "serviceType");
        field = type.add("serviceVersion", "string", com.raldevik.datastore.types.configuration.IServiceUsage.class, 11, 0);
        field.tag("sqlName", "serviceVersion");
        field = type.add("dbTypeId", "int", com.raldevik.datastore.types.configuration.IServiceUsage.class, 2, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");
    }

    /**
     * Field and type registration runs first, and only then is the DBMS version pair added, so the
     * base class already holds all five types when the version is recorded.
     */
    public void loadDefinition() {
		LoadDefinitions_0();
		addDbmsVersion("3", "0");
    }
}
