package com.raldevik.datastore.cli;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.DBMSTypeConverter;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.store.Configurator;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SQLConverter;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaStatus;
import com.raldevik.datastore.types.configuration.DBInstanceInfoPersistenceDefinition;
import com.raldevik.datastore.util.UtilityMethods;
import com.raldevik.util.Assert;
import com.raldevik.util.ObjectUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to provide facilities for checking Data Store schemas.
 */
public class CheckSchemaUtil {


    /**
     * schemaTypes and fileFriendlyNames are parallel arrays. Index i of one must match index i of
     * the other for getFileFriendlyName.
     */
    public static final String[] schemaTypes = new String[] { "exm",
                                                              "monitorgroup",
                                                              "msglog",
                                                              "sphere",
                                                              "performance", };

    public static final String[] fileFriendlyNames = new String[] { "ExM",
                                                                    "MonitorGroup",
                                                                    "MsgLog",
                                                                    "Sphere",
                                                                    "Performance", };

    /**
     * Every entry must be accepted by getSchemaType, or initialization fails and getSchemaDef
     * returns null for all types.
     */
    public static final String[] SOA_SCHEMA_NAMES = { "monitorgroup",
                                                          "msglog",
                                                          "sphere", "exm",
                                                          "performance" };

    public final Map soaSchemas = new HashMap();

    private boolean initialized = false;

    // If a string greater than MAX_SQL_STRING_LITERAL in length then drop the excess
    // characters. This is the suffix to be added to the truncated string
    public static final String TRUNCATED_STRING_SUFFIX = " [TRUNCATED]...";

    // The maximun allowed length for a string literal in a SQL statement
    public static final int MAX_SQL_STRING_LITERAL = 4000 - TRUNCATED_STRING_SUFFIX.length();

    /**
     * These are the values processSchema accepts as schemaAction. Any other value throws.
     */
    static final int SCHEMA_CHECK = 1;
    static final int SCHEMA_CREATE = 2;
    static final int SCHEMA_DROP = 3;
    static final int SCHEMA_UPGRADE = 4;

    // Init an array of schemas represented as SOADefinitions.
    synchronized boolean initSOASchemas(PrintStream out) {
        // Stops at the first schema name that fails. Names added before it stay in soaSchemas.
        try {

            for (int i = 0; i < SOA_SCHEMA_NAMES.length; i++) {
                String soaSchemaName = SOA_SCHEMA_NAMES[i];
                Definition def = getSchemaType(soaSchemaName);
                soaSchemas.put(soaSchemaName.toUpperCase(), def);
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace(out);
            out.println("initialization SOA schema failed because of an exception "
                        + e.getMessage());
            return false;
        }

    }

    /**
     * Builds a new SOADefinitions for a schema name given in any case. Unknown names and
     * instantiation failures both throw RuntimeException. Classes named by string are loaded by
     * reflection, so they must be present at run time.
     */
    public static Definition getSchemaType(String schema) {
        try {
            if ("msglog".equalsIgnoreCase(schema)) {
                SOADefinitions def = new SOADefinitions();
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.msglogdb.types.MsglogdbPersistenceDefinition"));
                return def;
            } else if ("monitorgroup".equalsIgnoreCase(schema)) {
                SOADefinitions def = new SOADefinitions();
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.monitorgroupdb.types.LogEntryPersistenceDefinition"));
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.datastore.types.configuration.DBInstanceInfoPersistenceDefinition"));
                return def;
            } else if ("sphere".equalsIgnoreCase(schema)) {
                SOADefinitions def = new SOADefinitions();
                // CDO schema is part of the overall sphere schema.
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.cdo.CdoPersistenceDefinition"));
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.notifierservice.types.notification.NotificationPersistenceDefinition"));
                def.addDefinition(new DBInstanceInfoPersistenceDefinition());
                return def;
            } else if ("exm".equalsIgnoreCase(schema)) {
                SOADefinitions def = new SOADefinitions();
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.exmservice.types.exmPersistenceDefinition"));
                def.addDefinition(new DBInstanceInfoPersistenceDefinition());
                return def;
            } else if ("performance".equalsIgnoreCase(schema)) {
                SOADefinitions def = new SOADefinitions();
                // CDO schema is part of the overall performance schema.
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.slm.instrumentData.InstrumentDataTypesPersistenceDefinition"));
                def.addDefinition((Definition) ObjectUtil.instantiate("com.raldevik.cdo.CdoPersistenceDefinition"));
                def.addDefinition(new DBInstanceInfoPersistenceDefinition());
                return def;
            }
        }
        catch (Exception e) {
            throw new RuntimeException("could not load schema type '"
                                       + schema + "' requested", e);
        }
        throw new RuntimeException("unknown schema type '" + schema
                                   + "' requested");
    }

    public static String getSchemaTypeHelp(boolean allowMsgLog) {
        // The first entry is always listed, even when msglog is excluded. For example, allowMsgLog
        // false gives "exm|monitorgroup|sphere|performance".
        String hh = schemaTypes[0];
        for (int i = 1; i < schemaTypes.length; i++) {
            String schemaType = schemaTypes[i];
            if (allowMsgLog
                || !schemaType.equalsIgnoreCase("msglog"))
                hh += "|" + schemaType;
        }
        return hh;
    }

    public static boolean hasSchemaTypes(String type, boolean allowMsgLog) {
        // Matching is case-insensitive. msglog is rejected whenever allowMsgLog is false.
        if (!allowMsgLog && type.equalsIgnoreCase("msglog")) return false;
        for (int i = 0; i < schemaTypes.length; i++) {
            if (schemaTypes[i].equalsIgnoreCase(type)) return true;
        }
        return false;
    }



    /**
     * Build a file with the DDL for the given schema type. Failure to build a file
     * with the DDL is a non-fatal error - it is reported, and the processing of
     * other schema types continues.
     *
     * @param schemaType a schema type; should be one of the schemaTypes entries
     * @param dir a directory into which create a file; the DDL is saved in a file with a well defined
     * file name for each database
     * @param dbType a database for which to generate the DDL
     * @param targetSchema  a user specified database schema for which to generate the DDL.
     * @param out a print stream for output messages
     *
     * @return true if the creation was successful and false otherwise.
     */
    boolean buildDDL(String schemaType,
                     String dir, String dbType, String targetSchema,
                     PrintStream out,
                     boolean usePartitioning, int suffixNumber, int numDummySuffixTables) {
        Definition soaDef = getSchemaDef(schemaType, out);
        if (soaDef == null) return false;

        // Suffix 0 means no suffix. Otherwise the suffix is compiled in before the script is
        // generated.
        if (suffixNumber != 0) {
            soaDef.compileSuffixTypes(suffixNumber);
        }

        // if not exist, create the directory
        File fileDir = new File(dir);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            out("Failed to create or access the directory "+dir+
                " or any of its subdirectory, "
                + "therefore the DDL for " + schemaType + " has not been generated.",out);
            return false;
        }

        String name = getFileFriendlyName(schemaType);
        // The trailing slash is added so the file name can be appended directly.
        if (!dir.endsWith("/")) dir = dir + "/";
        DBMSConfig.DatabaseSettings ds = DBMSConfig.getDatabaseSettings();
        String displayName = ds.getDisplayName(dbType);

        DBMSConfig converter = new DBMSConfig(dbType);

        // we need to set the schema name, it is used for partitioning
        converter.setSchema(targetSchema);

        // The file name will be $displayName + $name + Schema.sql
        FileWriter fw = null;
        try {
            // For example, schema type "msglog" yields dir + displayName + "MsgLog" +
            // "Schema.sql". An existing file is overwritten.
            String file = dir + displayName + name + "Schema.sql";
            fw = new FileWriter(file);
            List list = getCreationScript(soaDef, converter, targetSchema, out, usePartitioning);
            // Suffix copies are appended after the full creation script.
            getNameSuffixCreationScript(list, soaDef,  numDummySuffixTables,  suffixNumber);

            fw.write("--\n");
            StringBuffer title = new StringBuffer("--  This is the ");
            if (name != null) title.append(name).append(" ");
            title.append("schema for the database ");
            fw.write(title.append(displayName).toString());
            fw.write("\n--\n\n");
            for (int i = 0; i < list.size(); i++) {
                String str = (String) list.get(i);
                // Each statement is terminated with a semicolon and blank lines before it is split
                // into lines of about 100 characters.
                str += ";\n\n\n";
                splitAndWrite(str, fw);
            }

            fw.close();
            return true;
        }
        catch (Exception e) {
            closeQuietly(fw);
            out("Failed to produce a schema for " + displayName + ": "
                          + e.getMessage(),out);
            return false;
        }
    }


    /**
     * Copies every statement that mentions a suffixed table name, so that numDummySuffixTables
     * versions exist in total. For example, initial suffix 1 and numDummySuffixTables 3 append
     * copies for suffixes 2 and 3 after the originals. A value of 0 or 1 adds nothing.
     */
    private void getNameSuffixCreationScript(List list, Definition soaDef, int numDummySuffixTables, int intialSuffixNumber) {
        if (!soaDef.hasSuffixTypes()) { return; }

        // get list of tables with multiple suffix
        List suffixList = SchemaManager.getSuffixNameList((SOADefinition)soaDef);

        for (int i=0; i < suffixList.size(); i++) {
            String suffix = (String)suffixList.get(i);

            for (int j=0; j < list.size(); j++) {
                String line = (String)list.get(j);
                if (line.toUpperCase().contains(suffix) && numDummySuffixTables > 1) {
                    for (int k=1; k < numDummySuffixTables; k++){
                        int newSuffix = k+1;
                        // Every occurrence of the initial number's digits in the name is replaced,
                        // not only the trailing one. replaceAll treats its arguments as a regular
                        // expression and a replacement string.
                        String newSuffixTable = suffix.replaceAll("" + intialSuffixNumber, "" + newSuffix);
                        // The "(?i)" flag matches the name in any case. The replacement is always
                        // written in lower case.
                        String tmp1 = line.replaceAll("(?i)" + suffix.toLowerCase(), newSuffixTable.toLowerCase());
                        // Also renames "Z" followed by the initial number and " on", again as a
                        // regular expression.
                        String tmp2 = tmp1.replaceAll("Z" + intialSuffixNumber + " on", "Z" + newSuffix + " on");
                        // Because list grows while the j loop runs, the loop also visits the new
                        // copies. A copy is copied again only if it still contains suffix.
                        list.add(tmp2);
                    }

                }
            }

        }
    }

    /**
     * Build a file with the database dump for the given schema type. Failure to build a file
     * with the database dump is a non-fatal error - it is reported, and the processing of
     * other schema types continues.
     *
     * @param schemaType a schema type; should be one of the schemaTypes entries
     * @param dir a directory into which create a file; the dump is saved in a file with a well defined
     * file name for each database
     * @param dbType a database for which to generate the dump
     * @param out a print stream for output messages
     * @param channel a store channel
     *
     * @return true if the file creation was successful and false otherwise.
     */
    boolean buildDumpSQL(String schemaType, Definition soaDef,
                         String dir, String dbType,
                         PrintStream out,
                         StoreChannel channel, DBMSConfig config, String monitorGroupName
    ) {
        // if not exist, create the directory
        File fileDir = new File(dir);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            out("Failed to create or access the directory "+dir+
                " or any of its subdirectory, "
                + "therefore the database dump for " + schemaType + " has not been generated.",out);
            return false;
        }


        String name = getFileFriendlyName(schemaType);
        // A null soaDef fails here, after the directory may already have been created.
        Assert.isNotNull(soaDef, "soa definition");
        if (!dir.endsWith("/")) dir = dir + "/";
        DBMSConfig.DatabaseSettings ds = DBMSConfig.getDatabaseSettings();
        String displayName = ds.getDisplayName(dbType);

        DBMSConfig converter = new DBMSConfig(dbType);

        // The file name will be $displayName + $name + Dump.sql
        Writer fw = null;
        try {
            String file = dir + displayName + name + "Dump.sql";
            fw = new BufferedWriter(new FileWriter(file));

            fw.write("--\n");
            StringBuffer title = new StringBuffer("--  This is the ");
            if (name != null) title.append(name).append(" ");
            title.append("database dump in ");
            title.append(displayName);
            title.append(" format.");
            fw.write(title.toString());
            fw.write("\n--\n\n");

            // converter sets the format of the dump file, while config is used to read the open
            // database.
            doDumpScript(fw, soaDef, converter, out, channel, config, monitorGroupName);

            fw.close();
            return true;
        }
        catch (Exception e) {
            closeQuietly(fw);
            out("Failed to produce a database dump for " + displayName + ": "
                          + e.getMessage(),out);
            return false;
        }
    }

    /**
     * Writes s in chunks of about 100 characters. Only chunks cut at a space or comma get a
     * newline added. Chunks cut at an existing newline keep that newline. Throws RuntimeException
     * for text that cannot be broken, and part of s may already be written by then.
     */
    private static void splitAndWrite(String s, FileWriter fw) throws IOException {
        /* This method splits the given String into individual lines
        of about 100 characters. The heuristic used is this:
        o When a new line character is found with-in the standard
          length, it is considered an implict line end
        o If the character at the 100 char postition is a space or a comma,
          then it is considered a line end
        o If the 100 char position is not a space or a comma then
          we step back through up to 80 characters
          until we find the first space or comma. If we find one then
          we consider that to be the line end.
        o if we did not find one in those 80 characters
          then we throw a RuntimeException because
          it is a unbreakable DDL String
        */

        while (s.length() > 100) {
            // A newline within the first 100 characters ends the chunk as it is, newline included,
            // and no extra newline is added.
            int nl = s.indexOf('\n');
            if (nl >= 0 && nl < 100) {
                nl++; // let nl point beyond new line
                fw.write(s.substring(0, nl));
                s = s.substring(nl);
                continue;
            }

            // Scans backward from index 100 down to index 21 for a space or comma. The while
            // condition guarantees at least 101 characters, so charAt(100) is always in range.
            for (int i = 0; i < 80; i++) {
                if (s.charAt(100-i) == ' ' || s.charAt(100-i) == ',') {
                    // The decrement makes the cut include the break character itself. For example,
                    // a space at index 95 (i = 5) gives i = 4, so substring(0, 96) ends with that
                    // space. A space at index 100 gives substring(0, 101).
                    i--;
                    fw.write(s.substring(0, 100-i) + "\n");
                    s = s.substring(100-i);
                    break;
                }
                // Reached only when indexes 21 through 100 hold no space or comma. The whole
                // remaining text goes into the exception message.
                if (i == 79) {
                    // We couldn't find a line break within 80 chars before the 100 char marker
                    throw new RuntimeException("Unbreakable DDL String: "+s);
                }
            }
        }
        // What is left is at most 100 characters and is written without a trailing newline.
        fw.write(s);
    }

    /**
     * Process the DB schema in the deployed mode for a given schema type.
     * The available actions are check, create, drop and upgrade of the database schema.
     *
     * @param schemaType a schema type; should be one of the schemaTypes entries
     * @param schemaAction an action to be performed; one of the SCHEMA_XXX constants.
     * @param out a print stream for output messages
     *
     */
    void processSchema(String schemaType, StoreChannel channel, SQLConverter converter,
                       int schemaAction, PrintStream out, boolean usePartitioning, String monitorGroupName) {

        Definition soaDef = getSchemaDef(schemaType, out);
        if (soaDef == null) return;
        try {
            List list = getSchemaStatusFromChannel(soaDef, converter, channel, monitorGroupName);
            for (int j = 0; j < list.size(); j++) {
                SchemaStatus status = (SchemaStatus) list.get(j);
                // A status of -1 is printed and ends processing for this schema type.
                if (status.getStatus() == SchemaStatus.STATUS_ERROR) {
                    out(status.toString(),out);
                    return;
                }
                status.setPartitioningAvailable(usePartitioning);
                if (schemaAction == SCHEMA_CREATE) {
                    // Status 2 is treated as up-to-date, so nothing is created.
                    if (status.getStatus() == SchemaStatus.STATUS_UP_TO_DATE) {
                        // The summary is printed once, after the last status in the list.
                        if (j+1 == list.size())
                            out("\nThe database schema '" + schemaType
                                          + "' is up-to-date.",out);
                    }
                    else {
                        status.createAll(null);
                        if (j+1 == list.size())
                            out("\nThe database schema '" + schemaType
                                          + "' has been created.",out);
                    }
                }
                else if (schemaAction == SCHEMA_UPGRADE) {
                    if (status.getStatus() == SchemaStatus.STATUS_UP_TO_DATE) {
                        if (j+1 == list.size())
                            out("\nThe database schema '" + schemaType
                                          + "' is up-to-date.",out);
                    }
                    else {
                        status.upgrade((SchemaVTypeDefinition) soaDef.getSchemaDefinition("dbms"), null);
                        if (j+1 == list.size())
                            out("\nThe database schema '" + schemaType
                                          + "' has been upgraded.",out);
                    }
                }
                else if (schemaAction == SCHEMA_DROP) {
                    // Tables are dropped first. The names read afterwards are the tables that
                    // remain, and suffixed tables and fragments are dropped from that list.
                    status.dropAll(null);
                    SOADefinition definition = (SOADefinition) soaDef;
                    // Get all the tables
                    List tableList = SchemaManager.readTableNames(channel);
                    // drop sufffixed tables
                    dropSuffixTables(converter, status, definition, tableList);
                    // now drop fragments
                    List fragNames = SchemaManager.getFragmentNameList(soaDef);
                    // Fragment DDL is applied only when the definition names at least one
                    // fragment.
                    if (fragNames.size() > 0)
                        status.upgrade(SchemaManager.getDropFragmentsDDL(converter, fragNames, tableList), null);
                    if (j+1 == list.size())
                        out("\nThe database schema '" + schemaType
                                      + "' has been dropped.",out);
                }
                else if (schemaAction == SCHEMA_CHECK) {
                    // The header is printed once, before the first status.
                    if (j == 0)
                        out("\n\nFollowing is the database schema "
                                      + "status for '" + schemaType + "':\n",out);
                    out(status.toString(),out);
                    if (status.getStatus() != SchemaStatus.STATUS_UP_TO_DATE) {
                        out("\n\nTo upgrade the schema, you "
                                      + "need to apply the following DDL:\n",out);
                        // toDDL and toDDLViews together form the upgrade script. The list returned
                        // by toDDL is extended in place.
                        ArrayList aList = status.toDDL();
                        aList.addAll(status.toDDLViews());
                        for (int i = 0; i < aList.size(); i++)
                            out(aList.get(i) + ";\n\n",out);
                    }
                }
                else
                    throw new RuntimeException("unknown schema action (" + schemaAction + ")");
            }
        }
        catch (Exception e) {
            // Failures are reported and not rethrown. The stack trace goes to standard error, not
            // to out.
            out("\n\nProcessing the database schema failed for the following reason: "
                          + e.getMessage(),out);
            out("\nThe entire stack trace is:\n",out);
            e.printStackTrace();
        }
    }

    private void dropSuffixTables(SQLConverter converter, SchemaStatus status, SOADefinition definition, List tableList) {
        // drop table with suffix
        List suffixNamesBare = SchemaManager.getBareSuffixNameList(definition);
        for (int i=0; i < suffixNamesBare.size(); i++) {
            String tabName = (String)suffixNamesBare.get(i);
            // go through all the tables and drop the ones that match
            for (int k=0; k < tableList.size(); k++) {
                String existingTable = (String)tableList.get(k);
                // For example, bare name "T_" drops "T_12" but skips "T_X". A table named exactly
                // "T_" is also skipped, because decoding an empty string throws. Integer.decode
                // also accepts forms such as "0x1F" and "-3".
                if (existingTable.startsWith(tabName)) {
                    // get table suffix
                    String remainder = existingTable.substring(tabName.length());
                    try {
                        // whatever is being returned must be a number
                        Integer.decode(remainder);
                        // drop table
                        SchemaManager.Table tableData  = new SchemaManager.Table(existingTable, null, converter.useDelimitedIDs());
                        List script = SchemaManager.buildDDL(tableData, SchemaManager.DDL_DROP, converter, null, false);
                        status.upgrade(script, null);
                    } catch (NumberFormatException nfe) {
                        // not a numeric suffix, so not one of our suffixed tables
                    }
                }
            }
        }
    }

    private static String getFileFriendlyName(String type) {
        for (int i = 0; i < schemaTypes.length; i++) {
            if (schemaTypes[i].equalsIgnoreCase(type))
                return fileFriendlyNames[i];
        }
        // An unknown type falls back to the type string itself as the file name part.
        return type;
    }

    /**
     * For each status, the table creation DDL comes before its views. On failure the trace goes to
     * out, and only the message is rethrown.
     */
    public static List getCreationScript(Definition def, SQLConverter converter, String targetSchema, PrintStream out, boolean usePartitioning) {
        try {
            List ret = new ArrayList();
            List list = getSchemaStatus(def, converter, targetSchema);
            for (int i = 0; i < list.size(); i++) {
                SchemaStatus status = (SchemaStatus) list.get(i);
                status.setPartitioningAvailable(usePartitioning);
                ret.addAll(status.getCreateAllDDL());
                ret.addAll(status.toDDLViews());
            }
            return ret;
        }
        catch (Exception e) {
            e.printStackTrace(out);
            throw new RuntimeException(e.getMessage());
        }
    }

    private static List getSchemaStatus(Definition def, SQLConverter converter, String targetSchema)
    {
        List ret = new ArrayList();
        // A null definition gives an empty list, so no statements are produced.
        if (def != null) {
            SchemaManager sm = new SchemaManager();
            SchemaStatus status = sm.load(def, converter, targetSchema);
            ret.add(status);
        }
        return ret;
    }

    private static List getSchemaStatusFromChannel(Definition def, SQLConverter converter, StoreChannel channel, String monitorGroupName)
    {
        Assert.isNotNull(def, "soa def");
        int suffix = 0;

        // Without a monitor group name, no suffix is compiled and the definition is loaded as it
        // is.
        if (monitorGroupName != null) {
            // Read suffix from the NameSuffixMapping table

            StoreChannelUnit unit = channel.checkOut(true);
            try {
                // Single quotes in the name are doubled so the name stays inside the string
                // literal.
                QueryResult result = unit.executeQuery("select * from AmbPt_NameSuffixMapping where name = '"
                        + monitorGroupName.replace("'", "''") + "'");
                if (result.next()) {
                    suffix = result.getInt("suffix");
                }
                result.release();
            }
            catch (DataStoreException dse) {
                // A missing mapping table counts as suffix 1. Any other DataStoreException leaves
                // suffix at 0 and leads to the exception below.
                if (dse.isObjectNotFound()) {
                    suffix = 1;
                }
            }
            finally {
                // The unit is released on every path, including when an exception is thrown.
                unit.release();
            }
            // Also reached when the name has no row or its stored suffix is 0.
            if (suffix == 0) {
                throw new IllegalStateException("Could not find entry for name '"+monitorGroupName+"'");
            }


            // The suffix must be compiled into the definition before load, so the status covers
            // the suffixed table names.
            def.compileSuffixTypes(suffix);
        }
        List ret = new ArrayList();
        SchemaManager sm = new SchemaManager();
        SchemaStatus status = sm.load(def, channel, converter, true);
        ret.add(status);
        return ret;
    }

    private void doDumpScript(Writer fw, Definition def, DBMSConfig converter, PrintStream out,
                              StoreChannel channel, DBMSConfig config, String monitorGroupName) {
        try {
            List list = getSchemaStatusFromChannel(def, config, channel, monitorGroupName);
            for (int j = 0; j < list.size(); j++) {
                SchemaStatus status = (SchemaStatus) list.get(j);

                // Only a schema whose status is 2 (up-to-date) can be dumped.
                if (status.getStatus() != SchemaStatus.STATUS_UP_TO_DATE) {
                    throw new RuntimeException("Schema to be dumped is not up to date. The status is '"+ status.getStringStatus() + "'.");
                }

                // omit Service Usage tables from database dumps
                status.omitServiceUsageTables();

                SchemaManager.DatabaseSchema schema = status.getDatabaseSchema();
                SchemaManager.DatabaseSchema schemaFromDef = status.getSchema();

                // Tables come from the database. Views and tables without a definition are
                // skipped.
                for (int i=0; i<schema.size(); i++) {
                    SchemaManager.Table dbTable = schema.getTable(i);
                    if (dbTable.isView()) continue;
                    String name = dbTable.getName();
                    SchemaManager.Table tableFromDef = schemaFromDef.getTable(name);
                    // We might have some tables in the database which are not defined in the schema.
                    if  (tableFromDef == null) continue;
                    dumpTable(fw, dbTable, tableFromDef, channel, converter, config);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace(out);
            // Only the message is carried into the new exception. The trace is printed to out
            // first.
            throw new RuntimeException(e.getMessage());
        }
    }

    private void dumpTable(Writer fw, SchemaManager.Table table, SchemaManager.Table tableFromDef,
                           StoreChannel channel, DBMSConfig converter, DBMSConfig config) throws IOException {

        char delimiter = '"';
        Assert.isNotNull(table, "table");
        Assert.isNotNull(tableFromDef, "tableFromDef");

        // The select runs against the open database and follows its delimiter setting. The insert
        // statements target the script's database and follow converter's setting.
        boolean useDelimitedIdsOpenDb = config.useDelimitedIDs();
        boolean useDelimitedIdsScript = converter.useDelimitedIDs();


        DBMSTypeConverter typeConverter = new DBMSTypeConverter(converter);

        // Always get tName (table name) from the current database since
        // columns read from the database are case sensitive.
        // However, tNameFromDef is the name from the definition.
        // It makes sense to dump the definition name into the file.
        String tName = table.getName();
        String tNameFromDef = tableFromDef.getName();

        Assert.isNotNull(tNameFromDef, "tNameFromDef");
        // Names may differ only in case. Any other mismatch fails the assertion.
        Assert.check(tName.equalsIgnoreCase(tNameFromDef), "table names don't match");

        StoreChannelUnit unit = channel.checkOut(false);
        QueryResult result = null;
        try {
        StringBuffer select = new StringBuffer("select ");
        StringBuffer commonInsert = new StringBuffer("insert into ");
        if (useDelimitedIdsScript) commonInsert.append(delimiter);
        commonInsert.append(tNameFromDef);
        if (useDelimitedIdsScript) commonInsert.append(delimiter);

        commonInsert.append(" (");

        int j = 0;


        // Assert that the colums from database are the same as those
        // defined in our definition.
        for (Iterator cols = table.iterator(); cols.hasNext(); ) {
            SchemaManager.Column col = (SchemaManager.Column) cols.next();
            String cName = col.getName();

            //The column that we get from the database is case sensitive, we need to insert columns accordingly. So for inserts use col name from
            // the definition.
            SchemaManager.Column columnFromDef = tableFromDef.getColumn(cName);
            //Take all the values for insert, with column names from the definition; agrresive and to the point check
            Assert.isNotNull(columnFromDef, "columnFromDef");
            String cNameFromDef = columnFromDef.getName();
            Assert.check(cName.equalsIgnoreCase(cNameFromDef), "col names don't match");
            if (j > 0) {
                select.append(",");
                commonInsert.append(", ");
            }
            // Identifiers in the select come from the definition, but values are read back by the
            // database column name cName.
            if (useDelimitedIdsOpenDb) select.append(delimiter);
            select.append(cNameFromDef);
            if (useDelimitedIdsOpenDb) select.append(delimiter);

            if (useDelimitedIdsScript) commonInsert.append(delimiter);
            commonInsert.append(cNameFromDef);
            if (useDelimitedIdsScript) commonInsert.append(delimiter);

            j++;
        }

        select.append(" from ");
        if (useDelimitedIdsOpenDb) select.append(delimiter);
        select.append(tNameFromDef);
        if (useDelimitedIdsOpenDb) select.append(delimiter);

        commonInsert.append(") values (");

        // Select, insert column list and row values all follow table.iterator() order, which keeps
        // each value lined up with its column.
        result =  unit.executeQuery(select.toString());

        int numRows = 0;
        while (result.next()) {
            StringBuffer insert = new StringBuffer(100);
            insert.append(commonInsert);
            numRows++;
            int numCols = 0;
            for (Iterator cols1 = table.iterator(); cols1.hasNext(); ) {
                if (numCols != 0) insert.append(", ");
                numCols++;

                SchemaManager.Column col = (SchemaManager.Column) cols1.next();
                String cName = col.getName();
                SchemaManager.Column columnFromDef = tableFromDef.getColumn(cName);
                Assert.isNotNull(columnFromDef, "columnFromDef");
                Assert.check(cName.equalsIgnoreCase(columnFromDef.getName()), "names don't match");
                Class typeClass = columnFromDef.getTypeClass();

                // Oracle CLOB columns are read untruncated and written in concatenated pieces.
                // Every other string column is cut by truncate.
                if (converter.databaseType().equals("oracle") && columnFromDef.getRawType().equalsIgnoreCase("clob") ) {
                    Object val = getResultValue(typeClass, result, cName, table, false);
                    appendOracleClobValue(insert, (String)val);

                } else {
                    Object val = getResultValue(typeClass, result, cName, table, true);
                    boolean quoteStrings = true;
                    // Raw types starting with "numeric" are written without quotes, even when the
                    // value class is String.
                    if (columnFromDef.getRawType().startsWith("numeric"))
                        quoteStrings = false;

                    insert.append(typeConverter.convert(typeClass, typeClass, val, quoteStrings));

                }            }

            insert.append(");\n");
            fw.write(insert.toString());
        }
        // An empty table still leaves a comment line in the dump.
        if (numRows == 0)
            fw.write("-- no rows for table "+tNameFromDef+";\n");
        }
        finally {
            if (result != null) result.release();
            unit.release();
        }
    }

    /**
     * Writes a CLOB literal in pieces of 4000 characters. One piece gives to_clob('a'). Three
     * pieces give to_clob('a') || 'b' || 'c', so only the first piece is wrapped and the rest are
     * concatenated to it. Single quotes are doubled in each piece after the split.
     */
    private void appendOracleClobValue(StringBuffer insert, String strVal) {

        // A SQL NULL is written as the bare keyword null, not as a quoted string.
        if (strVal == null) {
            insert.append("null");
            return;
        }
        List splitStr = splitLongStrings(strVal, 4000);
        insert.append("to_clob('");
        for(int i = 0; i < splitStr.size(); i++) {
           String str = (String) splitStr.get(i);
           String escapedStr = UtilityMethods.replaceAll(str, "'", "''", false);
           if (i == 1) insert.append("') || '");
           if (i > 1) insert.append("' || '");
           insert.append(escapedStr);
        }
        insert.append("'");
        // With several pieces, the closing parenthesis was already written before the second
        // piece.
        if (splitStr.size() <= 1)
            insert.append(")");
    }

    private List splitLongStrings(String string, int partitionSize) {

        List parts = new ArrayList();
        int len = string.length();
        // For example, 9000 characters with size 4000 yield pieces of 4000, 4000 and 1000. An
        // empty string yields an empty list.
        for ( int i=0; i<len; i+=partitionSize )
        {
            parts.add(string.substring(i, Math.min(len, i + partitionSize)));
        }
        return parts;
    }

    /**
     * wasNull is checked after each read, so SQL NULL becomes a Java null rather than 0 or false.
     */
    private Object getResultValue(Class typeClass, QueryResult result, String cName, SchemaManager.Table table,
            boolean truncate) {
        Object val;
        if ( typeClass.equals(String.class) ) {
            String str = result.getString(cName);
            if (result.wasNull()) {
                val = null;
            }
            else if (truncate) {
                val = truncate(str);
            }
            else {
                val = str;
            }
        }
        else if ( typeClass.equals(Integer.class) ) {
            int ival = result.getInt(cName);
            if (result.wasNull()) {
                val = null;
            }
            else {
                val = new Integer(ival);
            }
        }
        else if ( typeClass.equals(Long.class) ) {
                long ival = result.getLong(cName);
                if (result.wasNull()) {
                    val = null;
                }
                else {
                    val = new Long(ival);
                }
        }
        else if ( typeClass.equals(Double.class) ) {
            double fval = result.getDouble(cName);
            if (result.wasNull()) {
                val = null;
            }
            else {
                val = new Double(fval);
            }
        }
        else if ( typeClass.equals(Date.class) ) {
            // Dates are read as timestamps.
            val = result.getTimestamp(cName);
            if (result.wasNull()) {
                val = null;
            }
        }
        else if (typeClass.equals(Boolean.class)) {
            // Booleans are stored as "T" or "F" strings in any case. Any other value throws.
            val = result.getString(cName);
            if (result.wasNull()) {
                val = null;
            }
            else if ("T".equalsIgnoreCase((String)val))
                val = Boolean.TRUE;
            else if ("F".equalsIgnoreCase((String)val))
                val = Boolean.FALSE;
            else
                throw new RuntimeException("Bad bool val=" + val);
        }
        else {
            throw new RuntimeException("unexpected column type "+typeClass+" for column "
                                       +cName+" of table "+table.getName());
        }
        return val;
    }
    /**
     * Cuts strings longer than MAX_SQL_STRING_LITERAL so the result, suffix included, is at most
     * 4000 characters. Null input throws NullPointerException.
     */
    public static String truncate(String str) {
        if (str.length()>MAX_SQL_STRING_LITERAL) {
            char[] arr = new char[MAX_SQL_STRING_LITERAL];
            // For example, a 5000-character string keeps its first 3985 characters and gets the
            // 15-character suffix, giving exactly 4000.
            str.getChars(0, MAX_SQL_STRING_LITERAL, arr, 0);
            StringBuffer sb = new StringBuffer(str.length()+TRUNCATED_STRING_SUFFIX.length());
            sb.append(arr);
            sb.append(TRUNCATED_STRING_SUFFIX);
            return sb.toString();
        }
        return str;

    }

    public Definition getSchemaDef(String type, PrintStream out) {
        // A failed initialization is retried on the next call, because initialized stays false.
        if (!initialized) {
            if (!initSOASchemas(out))
                return null;
            initialized = true;
        }
        // Keys are stored upper-cased, so type matches in any case.
        Definition def = (Definition) soaSchemas.get(type.toUpperCase());
        if (def == null) {
            out("There is no schema definition for the schema type: "
                          + type,out);
            return null;
        }
        else {
            try {
                // The same Definition instance from soaSchemas is loaded and compiled on every
                // call and handed to every caller.
                def.loadDefinition();
                def.compileDefinition();
                return def;
            }
            catch (Exception e) {
                out("Cannot obtain the schema definition for " + type
                              + " because the schema cannot be loaded: " + e.getMessage(),out);
                return null;
            }
        }
    }

    /**
     * Sets up and starts the datastore from config on each call, and closes the channel once the
     * status is loaded.
     */
    public static SchemaStatus getSchemaStatus(DBMSConfig config, Definition def) {

        Configurator storeConfigurator = config.getConfigurator();
        storeConfigurator.setupDatastore();
        storeConfigurator.initializeDatastore();
        StoreChannel channel = storeConfigurator.startDatastore();

        SchemaStatus status;
        try {
            def.loadDefinition();
            def.compileDefinition();
            SchemaManager sm = new SchemaManager();
            status = sm.load(def, channel, config, false);
        }
        finally {
            channel.close();
        }

        return status;
    }
    private static void out(String str, PrintStream out) {
        out.println(str);
    }

    private static void closeQuietly(Writer w) {
        if (w == null) return;
        try {
            w.close();
        }
        catch (IOException ignore) {
            // nothing more can be done here
        }
    }

}
