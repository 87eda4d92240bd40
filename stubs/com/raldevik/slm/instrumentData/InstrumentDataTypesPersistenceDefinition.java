package com.raldevik.slm.instrumentData;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.standin.StandInDataHolder;

/**
 * Stand-in, not project code: replaces the instrument-data persistence definition of the
 * performance schema, which datastoreUtil loads by name. One type per recording period maps to
 * the table AmbPt_IDC_&lt;period&gt; with the columns UpgradeInstruments writes when it moves the
 * rows of an old AmbPt_ID_&lt;period&gt; table; only the Hold table has the id key.
 */
public class InstrumentDataTypesPersistenceDefinition extends SOADefinition {

    private static final String INSTRUMENTDATA = "com.raldevik.slm.instrumentData.impl.InstrumentData";

    private static final String[] PERIODS = { "Sec", "Min", "5Min", "Hour", "Day", "Month", "Year", "Hold" };

    /**
     * Field names in alphabetical order, which numbers them, with their types.
     */
    private static final String[][] FIELDS = {
        { "Ctime", "long" }, { "cnt", "long" }, { "dbOwner", "string" }, { "dbTypeId", "int" },
        { "dbVersion", "int" }, { "id", "string" }, { "instrument_id", "string" }, { "recordingTime", "long" },
        { "segment0", "string" }, { "segment1", "string" }, { "segment2", "string" }, { "segment3", "string" },
        { "segment4", "string" }, { "segment5", "string" }, { "segment6", "string" }, { "segment7", "string" },
        { "segment8", "string" }, { "segment9", "string" }, { "sourceDown", "double" }, { "source_id", "string" },
        { "source_type", "string" }, { "timeInterval", "long" }, { "value1", "double" }, { "value2", "double" },
        { "value3", "double" } };

    private void LoadDefinitions_0() {
        for (int p = 0; p < PERIODS.length; p++) {
            boolean hold = "Hold".equals(PERIODS[p]);
            Category type = addObjectType(INSTRUMENTDATA + "_" + PERIODS[p]);
            type.tag("className", StandInDataHolder.class.getName());
            type.tag("sqlName", "AmbPt_IDC_" + PERIODS[p]);
            // The default index names of these tables would clash (Min/Month, Hour/Hold).
            type.tag("indexName", "AmbPt_IDC" + PERIODS[p] + "x");
            type.tag("nsPrefix", "inst");
            for (int i = 0; i < FIELDS.length; i++) {
                String name = FIELDS[i][0];
                if (name.equals("id") && !hold)
                    continue;
                Field field = type.add(name, FIELDS[i][1], StandInDataHolder.class, i, 1);
                field.tag("sqlName", name);
                if (name.equals("id"))
                    field.tag("key", "1.oid");
                else if (name.equals("dbTypeId") || name.equals("dbVersion"))
                    field.tag("defaultValue", "0");
            }
        }
    }

    public void loadDefinition() {
        LoadDefinitions_0();
        addDbmsVersion("1", "0");
    }
}
