package com.raldevik.monitorgroupdb.types;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.standin.StandInDataHolder;

/**
 * Stand-in, not project code: replaces the monitor-group database's persistence definition, which
 * datastoreUtil loads by name for the monitorgroup schema. Its one type, LogEntry, is suffixed
 * (suffixMap): each monitor group gets its own table AmbPt_LogEntry&lt;n&gt;, n being the suffix
 * that AmbPt_NameSuffixMapping holds for the group's name.
 */
public class LogEntryPersistenceDefinition extends SOADefinition {

    private static final String LOGENTRY = "com.raldevik.monitorgroupdb.types.impl.LogEntry";

    private void LoadDefinitions_0() {
        Category type;
        Field field;
        type = addObjectType(LOGENTRY);
        type.tag("className", StandInDataHolder.class.getName());
        type.tag("sqlName", "AmbPt_LogEntry");
        type.tag("suffixMap", "NameSuffixMapping");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "mg");

        field = type.add("dbOwner", "string", StandInDataHolder.class, 0, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        field = type.add("dbVersion", "int", StandInDataHolder.class, 2, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        field = type.add("id", "string", StandInDataHolder.class, 3, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");

        field = type.add("detail", "string", StandInDataHolder.class, 4, 1);
        field.tag("sqlName", "detail");

        field = type.add("dbTypeId", "int", StandInDataHolder.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");
    }

    public void loadDefinition() {
        LoadDefinitions_0();
        addDbmsVersion("1", "0");
    }
}
