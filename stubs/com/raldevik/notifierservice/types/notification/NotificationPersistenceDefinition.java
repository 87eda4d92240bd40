package com.raldevik.notifierservice.types.notification;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.standin.StandInDataHolder;

/**
 * Stand-in, not project code: replaces the notifier service's persistence definition, part of the
 * sphere schema that datastoreUtil loads by name. A Notification is keyed by id, and its cdoId
 * column is a key reference to the id of a CdoObject.
 */
public class NotificationPersistenceDefinition extends SOADefinition {

    private static final String NOTIFICATION = "com.raldevik.notifierservice.types.notification.impl.Notification";

    private void LoadDefinitions_0() {
        Category type;
        Field field;
        type = addObjectType(NOTIFICATION);
        type.tag("className", StandInDataHolder.class.getName());
        type.tag("sqlName", "AmbPt_Notification");
        type.tag("concurrentRoot", "true");
        type.tag("nsPrefix", "notif");

        field = type.add("cdoId", "string", StandInDataHolder.class, 0, 1);
        field.tag("key", "ref");
        field.tag("sqlName", "cdoId");

        field = type.add("dbOwner", "string", StandInDataHolder.class, 1, 1);
        field.tag("sqlName", "dbOwner");
        field.tag("dbOwner", "true");

        field = type.add("dbVersion", "int", StandInDataHolder.class, 3, 0);
        field.tag("sqlName", "dbVersion");
        field.tag("dbVersion", "true");
        field.tag("defaultValue", "0");

        field = type.add("id", "string", StandInDataHolder.class, 4, 0);
        field.tag("key", "1.oid");
        field.tag("sqlName", "id");

        field = type.add("message", "string", StandInDataHolder.class, 5, 1);
        field.tag("sqlName", "message");

        field = type.add("dbTypeId", "int", StandInDataHolder.class, 2, 1);
        field.tag("sqlName", "dbTypeId");
        field.tag("defaultValue", "0");
    }

    public void loadDefinition() {
        LoadDefinitions_0();
        addDbmsVersion("1", "0");
    }
}
