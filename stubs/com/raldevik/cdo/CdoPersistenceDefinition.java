/*
 * Registers one object type with six tagged columns (owner, version, type id, key id, indexed
 * name, description) and declares dbms version 1.0 when loadDefinition runs.
 */
package com.raldevik.cdo;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.standin.StandInDataHolder;

/**
 * Stand-in, not project code: replaces the CDO product's persistence definition, which datastoreUtil
 * loads by name for the sphere and performance schemas. One type, CdoObject, keyed by id; the
 * notifier service's Notification refers to it.
 */
public class CdoPersistenceDefinition extends SOADefinition {

    private static final String CDOOBJECT = "com.raldevik.cdo.impl.CdoObject";

    private void LoadDefinitions_0() {
        Category type;
        Field field;
        type = addObjectType(CDOOBJECT);
        type.tag("className", StandInDataHolder.class.getName());
        type.tag("sqlName", "AmbPt_CdoObject");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "cdo");

        field = type.add("dbOwner", "string", StandInDataHolder.class, 0, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        field = type.add("dbVersion", "int", StandInDataHolder.class, 2, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        field = type.add("description", "string", StandInDataHolder.class, 3, 1);
        field.tag("sqlName", "description");

        field = type.add("id", "string", StandInDataHolder.class, 4, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");

        field = type.add("name", "string", StandInDataHolder.class, 5, 0);
        field.tag("sqlName", "name");
        field.tag("index", "true");

        field = type.add("dbTypeId", "int", StandInDataHolder.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");
    }

    public void loadDefinition() {
        LoadDefinitions_0();
        addDbmsVersion("1", "0");
    }
}
