/*
 * Registers one object type with six tagged columns (owner, version, type id, key id, message,
 * severity) and declares dbms version 1.0 when loadDefinition runs.
 */
package com.raldevik.msglogdb.types;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.standin.StandInDataHolder;

/**
 * Stand-in, not project code: replaces the message-log database's persistence definition, which
 * datastoreUtil loads by name for the msglog schema. One type, LogMessage, keyed by id.
 */
public class MsglogdbPersistenceDefinition extends SOADefinition {

    private static final String LOGMESSAGE = "com.raldevik.msglogdb.types.impl.LogMessage";

    private void LoadDefinitions_0() {
        Category type;
        Field field;
        type = addObjectType(LOGMESSAGE);
        type.tag("className", StandInDataHolder.class.getName());
        type.tag("sqlName", "AmbPt_LogMessage");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "msglog");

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

        field = type.add("message", "string", StandInDataHolder.class, 4, 1);
        field.tag("sqlName", "message");

        field = type.add("severity", "int", StandInDataHolder.class, 5, 0);
        field.tag("sqlName", "severity");

        field = type.add("dbTypeId", "int", StandInDataHolder.class, 1, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");
    }

    public void loadDefinition() {
        LoadDefinitions_0();
        addDbmsVersion("1", "0");
    }
}
