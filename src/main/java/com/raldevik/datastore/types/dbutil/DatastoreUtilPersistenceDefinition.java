/*
 * Registers the persistence definitions of three object types, LocationUsage, MissingReference and
 * PKValue. Each type is created through addObjectType, tagged with its class name, qualified name,
 * SQL table name and namespace prefix, and then given fields with their own tags. loadDefinition
 * runs this registration and then records a DBMS version pair. PKValue's usage field is typed by
 * the LocationUsage class name, which links the two types.
 */
package com.raldevik.datastore.types.dbutil;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;

public class DatastoreUtilPersistenceDefinition extends SOADefinition {

    /**
     * These class names are the addObjectType keys and className tags, and LOCATIONUSAGE also
     * serves as the type of PKValue's usage field.
     */
    private static final String LOCATIONUSAGE = "com.raldevik.datastore.types.dbutil.impl.LocationUsage";
    private static final String MISSINGREFERENCE = "com.raldevik.datastore.types.dbutil.impl.MissingReference";
    private static final String PKVALUE = "com.raldevik.datastore.types.dbutil.impl.PKValue";

    /**
     * The two locals are reused for each type in turn, so every tag call applies to the type or
     * field created just above it.
     */
    private void LoadDefinitions_0() {
        Category type;
        Field field;
        // LocationUsage
        type = addObjectType(LOCATIONUSAGE);

        type.tag("className", LOCATIONUSAGE);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/dbutil:LocationUsage");
        type.tag("sqlName", "AmbPt_LocationUsage");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "tns");

        // In each type the fourth argument of add runs from 0 to one less than the field count,
        // with no repeats. It follows the alphabetical order of the field names rather than the
        // order of the add calls, so dbPKRef, dbPK and dbTypeId are added last here but take 3, 2
        // and 4.
        field = type.add("colName", "string", ILocationUsage.class, 0, 0);
        field.tag("sqlName", "colName");

        field = type.add("dbOwner", "string", ILocationUsage.class, 1, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        // Every dbVersion field in the three types carries the same two tags, dbVersion "true" and
        // defaultValue "0".
        field = type.add("dbVersion", "int", ILocationUsage.class, 5, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        field = type.add("rowPKValue", "string", ILocationUsage.class, 6, 0);
        field.tag("sqlName", "rowPKValue");

        field = type.add("tableName", "string", ILocationUsage.class, 7, 0);
        field.tag("sqlName", "tableName");

        field = type.add("dbPKRef", "string", ILocationUsage.class, 3, 1);
        // dbPKRef is tagged with key "ref" and dbPK with key "1.oid". In PKValue, which has no
        // dbPK field, the "1.oid" key sits on pkValue instead.
        field.tag("key", "ref");
        field.tag("sqlName", "dbPKRef");

        field = type.add("dbPK", "string", ILocationUsage.class, 2, 1);
        field.tag("key", "1.oid");
        field.tag("sqlName", "dbPK");

        field = type.add("dbTypeId", "int", ILocationUsage.class, 4, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");


        // MissingReference
        type = addObjectType(MISSINGREFERENCE);

        type.tag("className", MISSINGREFERENCE);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/dbutil:MissingReference");
        type.tag("sqlName", "AmbPt_MissingReference");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "tns");

        field = type.add("colName", "string", IMissingReference.class, 0, 0);
        field.tag("sqlName", "colName");

        field = type.add("dbOwner", "string", IMissingReference.class, 1, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        field = type.add("dbVersion", "int", IMissingReference.class, 4, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        field = type.add("missingPKValue", "string", IMissingReference.class, 5, 0);
        field.tag("sqlName", "missingPKValue");

        field = type.add("rowPKValue", "string", IMissingReference.class, 6, 0);
        field.tag("sqlName", "rowPKValue");

        field = type.add("tableName", "string", IMissingReference.class, 7, 0);
        field.tag("sqlName", "tableName");

        field = type.add("typeName", "string", IMissingReference.class, 8, 0);
        field.tag("sqlName", "typeName");

        field = type.add("dbPK", "string", IMissingReference.class, 2, 1);
        field.tag("key", "1.oid");
        field.tag("sqlName", "dbPK");

        field = type.add("dbTypeId", "int", IMissingReference.class, 3, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");


        // PKValue
        type = addObjectType(PKVALUE);

        type.tag("className", PKVALUE);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/dbutil:PKValue");
        type.tag("sqlName", "AmbPt_PKValue");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "tns");

        field = type.add("dbOwner", "string", IPKValue.class, 0, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        field = type.add("dbVersion", "int", IPKValue.class, 2, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        field = type.add("pkValue", "string", IPKValue.class, 3, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "pkValue");

        field = type.add("staleRefs", "boolean", IPKValue.class, 4, 0);
        field.tag("sqlName", "staleRefs");

        field = type.add("tableName", "string", IPKValue.class, 5, 0);
        field.tag("sqlName", "tableName");

        field = type.add("typeName", "string", IPKValue.class, 6, 0);
        field.tag("sqlName", "typeName");

        // The field type is a class name rather than a primitive name such as "string". With the
        // cardinality tag "0N", IPKValue exposes this field as a TypedList. Its sqlName "Cusage"
        // also differs from the field name, unlike every other field here.
        field = type.add("usage", LOCATIONUSAGE, IPKValue.class, 7, 1);
        field.tag("sqlName", "Cusage");
        field.tag("cardinality", "0N");

        field = type.add("usageCount", "int", IPKValue.class, 8, 0);
        field.tag("sqlName", "usageCount");

        field = type.add("dbTypeId", "int", IPKValue.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");

    }
    /**
     * The three types are registered before addDbmsVersion is called with "1" and "0".
     */
    public void loadDefinition() {
        LoadDefinitions_0();
        addDbmsVersion("1", "0");
    }
}
