/*
 * Registers the persistence mapping for DBSetupData: one object type with its class name,
 * qualified name, SQL table name and flags, followed by its five fields and their SQL columns.
 */
package com.raldevik.datastore.types.setupdata;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;

public class SetupDataPersistenceDefinition extends SOADefinition {

    private static final String DBSETUPDATA = "com.raldevik.datastore.types.setupdata.impl.DBSetupData";

    private void loadDefinitions() {


        Category type;
        Field field;

        type = addObjectType(DBSETUPDATA);
        type.tag("className", DBSETUPDATA);
        type.tag("qname", "http://schemas.raldevik.com/datastore/types/setupdata:DBSetupData");
        type.tag("sqlName", "AmbPt_DBSetupData");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "tns");


        // The fourth argument to add matches the SOA property index used by DBSetupData, e.g.
        // dbOwner is 0 and serializedData is 4. The fields are added out of index order, and
        // dbTypeId, index 1, comes last.
        field = type.add("dbOwner", "string", IDBSetupData.class, 0, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        field = type.add("dbVersion", "int", IDBSetupData.class, 2, 1);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        // id is the only field tagged as a key.
        field = type.add("id", "string", IDBSetupData.class, 3, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");

        field = type.add("serializedData", "string", IDBSetupData.class, 4, 1);
        field.tag("sqlName", "serializedData");
        field.tag("sqlType", "clob");

        field = type.add("dbTypeId", "int", IDBSetupData.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");
        
    }

    public void loadDefinition() {
        loadDefinitions();

        // Runs after the type and its fields have been added.
        addDbmsVersion("10", "0");
    }
}
