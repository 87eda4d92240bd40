/*
 * Implements the commands of an interactive or scripted database utility, plus small helpers that
 * parse "-flag" and "-flag=value" options and split SQL text into statements. Every command shares
 * one context map. The connect command stores user, password, driver and url in it and hands them
 * to CheckConnectionUtil. Later commands read the open StoreChannel under CONNECTION and its
 * DBMSConfig under CONVERTER, so most of them refuse to run until a connection exists. The check,
 * upgrade, create and drop commands share one execute path in SchemaBaseCommand. They differ only
 * in the CheckSchemaUtil command code and three boolean hooks that tune the validation before
 * processSchema is called.
 */
package com.raldevik.datastore.cli;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.oracle.PartitionHelper;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SQLConverter;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaStatus;
import com.raldevik.datastore.types.configuration.impl.SchemaUsage;
import com.raldevik.datastore.types.configuration.impl.ServiceUsage;
import com.raldevik.datastore.util.Common;
import com.raldevik.datastore.util.DriverUtils;
import com.raldevik.util.Assert;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.UUID;
import com.raldevik.util.commandline.CommandBase;
import com.raldevik.util.commandline.CommandSelector;
import com.raldevik.util.commandline.CommonCommands;
import com.raldevik.util.commandline.PasswordReader;
import com.raldevik.util.security.EncryptionEngine;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;
import com.raldevik.util.soa.utils.IDeploymentUnitLifecycleListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holder for static option-parsing helpers and the nested command classes; the private constructor
 * below keeps it from being instantiated.
 */
public final class DatastoreUtilCommands {

    /**
     * The two partition flags are matched as whole tokens by getOptionalParam. The suffix-tables
     * and monitor-group flags are read in "flag=value" form by the int and string helpers.
     */
    public static final String PARTITIONING_PARAM = "-partition";
    public static final String NOPARTITIONING_PARAM = "-nopartition";
    public static final String EXTRA_SUFFIX_TABLES_PARAM = "-extraSuffixTables";
    public static final String MONITORGROUP_NAME_PARAM = "-monitorGroupName";

    private DatastoreUtilCommands() {
    }


    /*
     * Look for param in optionalParams; if found, remove it from the list
     * and return true.
     */
    public static boolean getOptionalParam(List optionalParams, String param) {
       // Only the first exact match is removed, so a repeated flag such as "-partition -partition"
       // leaves one copy behind, which callers then report as not understood.
       for (int i = 0; i < optionalParams.size(); i++) {
            String opt = (String) optionalParams.get(i);
            if (param.equals(opt)) {
                // Removal changes the caller's list in place; callers depend on this, because
                // whatever is still in the list after all known flags are taken is treated as an
                // error.
                optionalParams.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Look for a String parameter of the form PARAM=Value in optionalParams; 
     * if found, remove it from the list and return the value
     */
    public static String getOptionalStringParam(List optionalParams, 
                                                String param) {
        for (int i = 0; i < optionalParams.size(); i++) {
             String candidateParameter = (String)optionalParams.get(i);
             // Both tests are plain substring checks, so a token is only examined by the regex
             // when it contains "=" and the parameter name somewhere.
             if (candidateParameter.contains("=")) {
                 if (candidateParameter.contains(param)) {
                     // The parameter name is used directly as the regex prefix, and everything
                     // after "=" is captured. For example "-monitorGroupName= G1 " yields "G1"
                     // after trimming, and "-monitorGroupName=" yields an empty string, which is
                     // still removed and returned.
                     String  regex = param + "=(.*)";
                     Pattern p = Pattern.compile(regex);
                     Matcher m = p.matcher(candidateParameter);
                     // find() accepts a match anywhere in the token, not only at its start, so the
                     // captured value begins right after the first occurrence of "name=".
                     boolean b = m.find();
                     if (b) {
                         String value = m.group(1).trim();
                         if (value != null) {
                           optionalParams.remove(i);
                           return value;
                         }
                     }
                 }
             }
         }
         // Null signals that the option was not given; the schema and dump commands test for null
         // to decide whether a suffix name was supplied.
         return null;
    }

    /*
     * Look for an integer parameter of the form PARAM=nnnn in optionalParams; if found, remove it from the list
     * and return its value. Returns -1 if the value cannot be parsed and 0 if the parameter is absent.
     */
    public static int getOptionalIntParam(List optionalParams, String param) {
        for (int i = 0; i < optionalParams.size(); i++) {
             String candidateParameter = (String)optionalParams.get(i);
             if (candidateParameter.contains("=")) {
                 if (candidateParameter.contains(param)) {
                     // Only a leading run of digits after "=" is captured. "-extraSuffixTables=12"
                     // gives "12", "-extraSuffixTables=12x" also gives "12", and
                     // "-extraSuffixTables=abc" gives an empty capture.
                     String  regex = param + "=(\\d*)";
                     Pattern p = Pattern.compile(regex);
                     Matcher m = p.matcher(candidateParameter);
                     boolean b = m.find();
                     if (b) {
                         String count = m.group(1).trim();
                         if (count != null) {
                             int val = -1;
                             try {
                               // Integer.decode reads a leading zero as octal, so "010" becomes 8
                               // and "08" fails. An empty capture or a value beyond the int range
                               // also throws, and both cases end in -1.
                               val = Integer.decode(count).intValue();
                             } catch (NumberFormatException e) {
                               // Returning here skips the removal, so the malformed entry stays in
                               // the list; GenerateSchemaCommand prints that list in its error
                               // message.
                               return -1;
                             }
                             optionalParams.remove(i);
                             return val;
                         }
                     }
                 }
             }
         }
         // Zero is returned both when the option is absent and when it is given as "=0"; callers
         // cannot tell the two apart.
         return 0;

    }


    /**
      * Splits a block of text into statements separated by empty lines.
      */
    public static List splitString(String text) {
        // Splits on "\n" and groups consecutive non-blank lines into one statement, each line
        // keeping a trailing newline. For example "A\nB\n\n\nC" becomes ["A\nB\n", "C\n"].
        List list = new ArrayList();
        String[] strings = text.split("\n");
        StringBuffer current = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
          String string = strings[i];
          // A whitespace-only line, including one holding just "\r", counts as blank. Several
          // blank lines in a row produce no empty entries, because the buffer is only flushed when
          // it holds text.
          if (string.trim().length() == 0) {
            // we encounter a empty line. If current length > 0,
            // this an indication of the end of a statement.
            if (isNotEmpty(current.toString())) {
              list.add(current.toString());
              current = new StringBuffer();
            }
          } else {
            current.append(string);
            current.append("\n");
          }
        }
        // Flushes the trailing statement that has no blank line after it; a text made only of
        // blank lines yields an empty list.
        String last = current.toString();
        if (isNotEmpty(last)) {
          list.add(last);
        }
        return list;
    }
    
    /**
     * Whitespace-only text counts as empty because trim runs before the length test.
     */
    private static boolean isNotEmpty(String text) {
        return text.trim().length() > 0;
    }

    /**
     * Base for every command. It binds a long and a short command name, an output stream and a
     * per-instance CheckSchemaUtil to the context map that all commands share, so a value one
     * command stores is visible to the next.
     */
    abstract static public class DatastoreCommandBase
            extends CommandBase {
        protected Map _context;
        private String _commandName;
        private String _commandShortName;
        protected final PrintStream _out;
        /**
         * Each command builds its own CheckSchemaUtil, so nothing cached inside one instance is
         * seen by another command.
         */
        protected CheckSchemaUtil schemaUtil;

        /**
         * Keys under which ConnectCommand stores the credentials; SaveCommand,
         * CheckOwnershipCommand and ExploreCommand read them back.
         */
        public static final String USER = "user";
        public static final String PASSWORD = "password";
        public static final String DRIVER = "driver";
        public static final String URL = "url";

        /**
         * CONNECTION holds the open StoreChannel and CONVERTER holds its configuration object.
         * CMDLINE, when it has a non-null value, marks a scripted run and carries the command list
         * that ExploreCommand forwards.
         */
        static final String CONNECTION = "connection";
        static final String CONVERTER = "converter";
        static final String TEMPORARY_DIRECTORY = "tmpdir";
        static final String CMDLINE = "cmdline";

        DatastoreCommandBase(Map context,
                             String commandName, String commandShortName,
                             PrintStream out) {
            _context = context;
            _commandName = commandName;
            _commandShortName = commandShortName;
            _out = out;
            schemaUtil = new CheckSchemaUtil();
        }

        public void setProperty(String name, Object value) {
            _context.put(name, value);
        }

        /**
         * containsKey is used rather than a null check, so a key that is present but mapped to
         * null returns null instead of falling through to the superclass.
         */
        public Object getProperty(String name) {
            if (_context.containsKey(name)) {
                return _context.get(name);
            }

            return super.getProperty(name);
        }

        public String getName() {
            return _commandName;
        }

        public String getShortName() {
            return _commandShortName;
        }

        public boolean isPublic() {
            return true;
        }

        /**
         * Confirmations and the post-connect hint are shown only in this mode; a non-null CMDLINE
         * entry suppresses them.
         */
        protected boolean isInteractive() {
            return _context.get(CMDLINE) == null;
        }

        protected void println(String str) {
            _out.println(str);
        }
        /**
         * Flushing makes a prompt written without a newline appear before the next console read
         * blocks.
         */
        protected void print(String str) {
            _out.print(str);
            _out.flush();
        }

        Object getGlobalValue(String name) {
            return _context.get(name);
        }

        void setGlobalValue(String name, Object value) {
            _context.put(name, value);
        }

        /**
         * Tokens that are defined and start with "-" become options; everything else, including
         * undefined tokens, stays positional and in order. For example "s1 oracle -partition /tmp"
         * gives params [s1, oracle, /tmp] and options [-partition].
         */
        protected void splitParameters(List params, List optionalParams) {
            List origParams = getParameters();
            for (int i = 0; i < origParams.size(); i++) {
                String p = (String)origParams.get(i);
                if ((Common.isDefined(p)) && p.startsWith("-")) {
                    optionalParams.add(p);
                } else {
                    params.add(p);
                }
            }
        }

        
    }
    
    /**
     * Gathers connection settings from the previous values, a saved file, a database type name or
     * console prompts, then attempts the connection.
     */
    public static class ConnectCommand
            extends DatastoreCommandBase {
        public ConnectCommand(Map context, PrintStream out) {
            super(context, "connect", "connect", out);
        }

        public String getDescription() {
            return "connect to a database using the user specified connection information"
                   + "\n    connect databaseType|filename\n        databaseType - "
                   + DriverUtils.getDBTypes()
                   + "\n"
                   + "        filename - name of a file as specified by the command 'save'\n\n"
                   + "        Prompt for the database connection information and connect to it.\n"
                    + "        Once connected, you might issue the command 'save'\n"
                    + "        to save the connection information within a file.\n"
                    + "        You can provide the file name to the 'connect' command\n"
                    + "        to automatically reconnect to a database. If you provide the\n"
                    + "        the database type, a corresponding default driver will be selected\n"
                    + "        automatically.";
        }

        /**
         * Starting from the values already stored means a second connect in the same session
         * reuses earlier answers and does not prompt again.
         */
        public boolean execute() {
            String user = (String) getGlobalValue(USER);
            String password = (String) getGlobalValue(PASSWORD);
            String driver = (String) getGlobalValue(DRIVER);
            String url = (String) getGlobalValue(URL);

            List params = getParameters();
            // A single argument is first tried as a connection file; only if reading it throws an
            // IOException is it treated as a database type.
            if (params.size() == 1) {
                // The user might have specified a file name containing
                // the connection information. Let's look at whether
                // it is a file name.
                String filename = ((String) params.get(0));

                try {
                    // The file holds four UTF-8 lines in the order SaveCommand writes them: user,
                    // password, driver, url. readLine returns null for any missing line, and that
                    // value is prompted for below.
                    FileInputStream fis = new FileInputStream(filename);
                    BufferedReader in = new BufferedReader(new InputStreamReader(fis,
                            "UTF-8"));
                    user = in.readLine();
                    password = in.readLine();
                    driver = in.readLine();
                    url = in.readLine();

                    // decrypt the password
                    if (EncryptionEngine.isEncrypted(password)) {
                        password = EncryptionEngine.decrypt(password);
                    }
                    fis.close();
                } catch (IOException ioe) {
                    // The user might have used the constant database type names.
                    driver = DriverUtils.getDriver((String) params.get(0));
                    if (driver == null) {
                        println("The specified database type is not valid.");
                        return false;
                    } else {
                        setGlobalValue(DRIVER, driver);

                        user = null;
                        password = null;
                        url = null;
                    }
                }
            }

            // Each of the four values is prompted for only when still null, and is then stored in
            // the context even if the user typed nothing.
            if (user == null) {
                print("\nUser: ");
                user = CommandSelector.readLine();
            } else {
                println("\nUser: " + user);
            }
            setGlobalValue(USER, user);

            if (password == null) {
                print("\nPassword: ");
                try {
                    password = PasswordReader.read();
                } catch (IOException e) {
                    println("Failed reading the password");
                    return false;
                }
            } else {
                println("Password: [...]");
            }
            setGlobalValue(PASSWORD, password);

            if (driver == null) {
                println("\nHere is a list of possible driver names:");
                DriverUtils.printKnownDrivers(_out);
                print("\nDriver: ");
                driver = CommandSelector.readLine();
            } else {
                println("Driver: " + driver);
            }
            setGlobalValue(DRIVER, driver);

            // Aborting here leaves user and password already stored in the context, so the next
            // connect will not ask for them again.
            if ((driver == null) || (driver.trim().length() == 0)) {
                println("You need to specify a driver name in order to connect to the database.");
                return false;
            } else {
                if (url == null) {
                    println("\nList of possible url syntaxes for the specified driver:");
                    DriverUtils.printKnownUrlSyntaxes(_out, driver);
                    print("\nUrl: ");
                    url = CommandSelector.readLine();
                } else {
                    println("Url: " + url);
                }
                setGlobalValue(URL, url);
                
                println("\nTrying to connect to the database ...");

                String dbType;
                // On the .NET runtime the database type is read from the url's Provider entry;
                // otherwise it is looked up from the driver name.
                if (ObjectUtil.isDotNet()) {
                    dbType = getDbTypeFromProvider(_out, url);
                    if (dbType == null) {
                        println("Cannot determine database type from url '" + url + "'.");
                        return false;
                    }
                } else {
                    dbType = DriverUtils.getDbType(driver);
                }
                
                // The returned channel is only used to decide whether to print the success hint;
                // any reporting of a failed attempt happens inside checkConnection.
                StoreChannel channel = CheckConnectionUtil.checkConnection(user, password, driver, url, dbType,
                                                                           this, _out);
                
                if ((channel != null) && (isInteractive())) {
                    println("\nYou are now connected to the database.");
                    println("You might close the connection by exiting or issuing the command 'close'.");
                }

                // The command returns false whether or not the connection succeeded.
                return false;
            }
        }

        /**
         * Determines the database type from the 'Provider=' entry of the url.
         */
		public static String getDbTypeFromProvider(PrintStream out, String url) {
			// Finds "provider=" case-insensitively, takes the text up to the next ';', and matches
			// it against the supported-driver map. For "Data Source=h;Provider=X;" the provider is
			// "x". The value is not trimmed, so "Provider= X;" yields " x", which matches no key.
			Assert.isNotNull(url, "url is null");
			// check if 'Provider=' is in url
			String urlLower = url.toLowerCase();
			String PROVIDER_STR = "provider=";
			int start = urlLower.indexOf(PROVIDER_STR);
			if (start == -1) {
			    out.println("cannot find 'Provider= in url");
			    return null;
			}
			// how does it end
			int end = urlLower.indexOf(";", start);
			if (end == -1) {
			    out.println("Provider string in url must be termintated with a ';'");
			    return null;
			}
			// Provider=<x>;
			String provider = urlLower.substring(start
			                                     + PROVIDER_STR.length(),
			                                     end);
			// The configuration object is built only to read the mapping from supported driver
			// names to database types.
			DBMSConfig helper = new DBMSConfig(null); 
			Map drivers = helper.getSupportedDriversMappedToDatabaseType();
			Set set = drivers.keySet();
			Iterator iterator = set.iterator();
			// The first key that matches wins, either directly ignoring case or after removing one
			// of the two prefixes. For example a key "OleDbConnection.X" matches provider "x";
			// with several matching keys the map's iteration order decides.
			while (iterator.hasNext()) {
			    String key = (String)iterator.next();
			    if (key.equalsIgnoreCase(provider)) {
			        return (String)drivers.get(key);
			    }
			    // 'OleDbConnection.", "FbConnection.'
			    String[] prefixes = new String[] {"OleDbConnection.", "FbConnection."};
			    for (int i = 0; i < prefixes.length; i++) {
			        String prefix = prefixes[i];
			        if (key.toLowerCase().startsWith(prefix.toLowerCase())) {
			            String shortKey = key.substring(prefix.length());
			            if (shortKey.equalsIgnoreCase(provider)) {
			                return (String)drivers.get(key);
			            }
			        }
			    }
			    
			}
			return null;
		}
    }

    /**
     * Writes the current session's connection settings to a file that ConnectCommand can read
     * back; nothing is written unless a connection is open.
     */
    static class SaveCommand
            extends DatastoreCommandBase {
        SaveCommand(Map context, PrintStream out) {
            super(context, "saveConnection", "save", out);
        }

        public String getDescription() {
            return "save the database connection information into a file\n    saveConnection|save filename\n        filename - name of a file where you want to save user, password, url\n                   and driver values.\n\n        Once connected to a database, you might issue this command to save\n        the connection information. This allows you to easily reconnect to the\n        same database by providing the file name to the 'connect' command.\n        Be aware that the connection file contains connection information to the\n        database and although the password is encrypted, you should make sure\n        to protected access to this file.";
        }

        public boolean execute() {
            List params = getParameters();
            if (params.size() != 1) {
                println(getDescription());
                return false;
            } else {
                if (getGlobalValue(CONNECTION) == null) {
                    println("There is no current database connection to save. You need to connect first.");
                    return false;
                }
                String filename = ((String) params.get(0));

                try {
                    // The file is created or overwritten, and the four values are written one per
                    // line in the order ConnectCommand reads them.
                    FileOutputStream fos = new FileOutputStream(filename);
                    String user = getGlobalValue(USER) + "\n";
                    String password = (String) getGlobalValue(PASSWORD);
                    // The password is encrypted before writing, and ConnectCommand decrypts it
                    // only when isEncrypted recognises the stored form.
                    password = EncryptionEngine.encrypt(password) + "\n";
                    String driver = getGlobalValue(DRIVER) + "\n";
                    String url = getGlobalValue(URL) + "\n";

                    fos.write(user.getBytes("UTF-8"));
                    fos.write(password.getBytes("UTF-8"));
                    fos.write(driver.getBytes("UTF-8"));
                    fos.write(url.getBytes("UTF-8"));
                    fos.close();

                    println("Connection information has been saved.");
                } catch (IOException e) {
                    println("Failed to save the connection information: "
                                    + e.getMessage());
                }

                // Write failures are reported but not rethrown; the command returns false in every
                // case.
                return false;
            }
        }
    }

    static class CloseCommand
            extends DatastoreCommandBase {
        /**
         * When false, the command closes or does nothing without printing anything.
         */
        private boolean _echo;

        CloseCommand(Map context, boolean echo, PrintStream out) {
            super(context, "close", "close", out);
            _echo = echo;
        }

        public String getDescription() {
            return "close a connection previously opened through the 'connect' command\n    close";
        }

        public boolean execute() {
            StoreChannel channel = (StoreChannel) getGlobalValue(CONNECTION);
            if (channel != null) {
                // The channel came from the converter's openStoreChannel; its counterpart also stops
                // an embedded database, so that what the session wrote is on disk.
                ((DBMSConfig) getGlobalValue(CONVERTER)).closeStoreChannel();
                // Clearing CONNECTION makes every connection-based command report that no
                // connection exists; the CONVERTER entry is left in place.
                setGlobalValue(CONNECTION, null);

                if (_echo) {
                    println("Connection closed.");
                }
            } else {
                if (_echo) {
                    println("There is no opened database connection to close.");
                }
            }
            return false;
        }
    }

    /**
     * Writes schema DDL to a directory without using any database connection. It takes a schema
     * type and database type, plus an optional output directory and then an optional target
     * schema.
     */
    static class GenerateSchemaCommand
            extends DatastoreCommandBase {
        GenerateSchemaCommand(Map context, PrintStream out) {
            super(context, "generateSchema", "generate", out);
        }

        public String getDescription() {
            return "generate the DDL of the specified schema definition"
                   + "\n    generateSchema|generate schemaType databaseType\n"
                    + "    [-partition|-nopartition] [directory] [targetSchema]\n"
                   + "        schemaType - " + CheckSchemaUtil.getSchemaTypeHelp(true) + "\n"
                   + "        databaseType - " + DriverUtils.getDBTypes()
                   + "\n"
                   + "        directory - where the DDL file is generated (default to local directory)"
                    + "        targetSchema - db schema which should contain the tables";
        }

        public boolean execute() {
            String dir;
            String targetSchema = null;

            List params = new ArrayList(); 
            List optionalParams = new ArrayList();
            splitParameters(params, optionalParams);  
            // Two to four positional arguments are accepted, so a target schema can only be given
            // after an explicit directory.
            if (params.size() < 2 || (params.size() > 4)) {
                println(getDescription());
                return false;
            }

            String schema = ((String) params.get(0));

            // make sure the specified database type is supported.
            String dbTypeParam = ((String) params.get(1));
            String dbType = DriverUtils.checkDbType(dbTypeParam);
            if (dbType == null) {
                println("Database type '" + dbTypeParam
                                + "' is not supported.\n");
                return false;
            }
            // Both flags are removed from the option list before the conflict check, so neither is
            // later reported as not understood.
            boolean partitioningParam = DatastoreUtilCommands.getOptionalParam(optionalParams,
                                                                               PARTITIONING_PARAM);
            boolean nopartitioningParam = DatastoreUtilCommands.getOptionalParam(optionalParams,
                                                                                 NOPARTITIONING_PARAM);
            if (partitioningParam && nopartitioningParam) {
                println("Cannot have both " + PARTITIONING_PARAM + " and " +
                        NOPARTITIONING_PARAM + " options\n");
                return false;
            }
            // -1 means the value failed to parse; when the option is absent the count is 0 and is
            // passed on to buildDDL unchanged.
            int numExtraTables = DatastoreUtilCommands.getOptionalIntParam(optionalParams, EXTRA_SUFFIX_TABLES_PARAM);
            if (numExtraTables == -1) {
                println("Parameters " + Common.listToString(optionalParams) + 
                        " contain error in " + EXTRA_SUFFIX_TABLES_PARAM + " param.\n");
                return false;
            }
            // Leftover options only produce a message; DDL generation lives in the final else
            // branch, so nothing is generated and false is returned.
            if (optionalParams.size() > 1) {
                println("Parameters " + Common.listToString(optionalParams) + 
                        " not understood.\n");
            } else if (optionalParams.size() > 0) {
                println("Parameter '" + optionalParams.get(0) + "' not understood.\n");
            } else {
        		if (params.size() >= 3) {
        			dir = ((String) params.get(2));
        			if (params.size() >= 4) {
        				targetSchema = ((String) params.get(3));
        			}
        		} else {
        			File currentDir = new File(".");
        			dir = currentDir.getAbsolutePath();
        		}
        		
        		boolean success = false;
        		// The second argument true is the same flag that SchemaBaseCommand takes from
        		// allowMsgLog, so generation accepts the wider set of schema types.
        		if (CheckSchemaUtil.hasSchemaTypes(schema, true)) { 
        			Definition soaDef = schemaUtil.getSchemaDef(schema, _out);
        			if (soaDef == null) {
        				return false;
        			} else {
        				// A schema with partitioning needs an explicit choice. With
        				// "-nopartition", partitioningParam stays false and buildDDL receives the
        				// same value as for a schema without partitioning.
        				if (SchemaManager.schemaHasPartitioning(soaDef) &&
        				    !nopartitioningParam && !partitioningParam) {
        					println("The schema '" + schema +
        					        "' requires a partioning parameter. Please specify " +
        					        PARTITIONING_PARAM + " or " + NOPARTITIONING_PARAM + ".\n");
        					return false;
        				}
        				success = schemaUtil.buildDDL(schema, dir, dbType, targetSchema, _out, partitioningParam, 1, numExtraTables);
        			}
        		} else {
        			println("Unknown schema type: " + schema);
        		}
        		if (success) {
        			println("DDL for schema " + schema + " has been generated in directory " + dir);
        		} else {
        			println("Failed to generate DDL for schema " + schema + " in directory " + dir);
        		}
            }
            return false;
        }
    }

    /**
     * Shared execute for schema commands that act on the connected database; subclasses supply the
     * CheckSchemaUtil command code and three hooks.
     */
    static abstract class SchemaBaseCommand
            extends DatastoreCommandBase {
        /**
         * One of the CheckSchemaUtil command codes, forwarded unchanged to processSchema.
         */
        private int _schemaCommand;

        SchemaBaseCommand(Map context,
                          String commandName, String shortCommandName,
                          int schemaCommand,
                          PrintStream out) {
            super(context, commandName, shortCommandName, out);
            _schemaCommand = schemaCommand;
        }

        /**
         * When true, the partition flags are checked against whether the connected database has
         * interval partitioning enabled.
         */
        abstract boolean checkPartioning();

        /**
         * When true, a schema with suffixes cannot be processed without a "-monitorGroupName="
         * value.
         */
        abstract boolean forceNamedSuffix();
        
        /**
         * Passed to hasSchemaTypes to widen the accepted schema types, and also selects which
         * error message an unknown type gets.
         */
        abstract boolean allowMsgLog(); 

        public boolean execute() {
            StoreChannel channel = (StoreChannel) getGlobalValue(CONNECTION);
            // The connection test runs before argument parsing, so without a connection even a
            // malformed command line prints only the connect hint.
            if (channel == null) {
                println("You need to connect to a database before using this command.");
                return false;
            }
            SQLConverter converter = (SQLConverter) getGlobalValue(CONVERTER);

            List params = new ArrayList(); 
            List optionalParams = new ArrayList();
            splitParameters(params, optionalParams);  
            // Exactly one positional argument, the schema type, is allowed; all other input must
            // be one of the recognised "-" options.
            if (params.size() != 1) {
                println(getDescription());
                return false;
            }

            String schema = (String) params.get(0);
            boolean partitioningParam = DatastoreUtilCommands.getOptionalParam(optionalParams,
                                                                               PARTITIONING_PARAM);
            boolean nopartitioningParam = DatastoreUtilCommands.getOptionalParam(optionalParams,
                                                                                 NOPARTITIONING_PARAM);
            if (partitioningParam && nopartitioningParam) {
                println("Cannot have both " + PARTITIONING_PARAM + " and " +
                        NOPARTITIONING_PARAM + " options\n");
                return false;
            }
            // The monitor group option is removed here, so only truly unknown options remain for
            // the checks that follow.
            String monitorGroupName = DatastoreUtilCommands.getOptionalStringParam(optionalParams, 
                                                                                   MONITORGROUP_NAME_PARAM);
            if (optionalParams.size() > 1) {
                println("Parameters " + Common.listToString(optionalParams) + 
                        " not understood.\n");
                
        	} else if (optionalParams.size() > 0)  {
                println("Parameter '" + optionalParams.get(0) + "' not understood.\n");
            } else if (CheckSchemaUtil.hasSchemaTypes(schema, allowMsgLog())) {
                // Does this schema have a suffix?
                Definition soaDef = schemaUtil.getSchemaDef(schema, _out);
                if (soaDef == null) {return false;}
                
                // For a schema with suffixes, check and upgrade require a name, while create and
                // drop accept none and pass null on. For a schema without suffixes any supplied
                // name is discarded.
                if (SchemaManager.schemaHasSuffixes(soaDef)) { 
                    if (forceNamedSuffix() && (monitorGroupName == null)) {
                    	println("The schema '" + schema +
                    	        "' requires a name used to generate suffixes (e.g. a monitor group name).\n" +
                    	        "Please specify one with " +  MONITORGROUP_NAME_PARAM + 
                    	        "=XXX.\n");
 
                        return false;
                    } 
                } else {
                    monitorGroupName = null; // not needed 
                }
                
                // Drop returns false from this hook, so it skips both partition checks and ignores
                // the flags apart from passing the partition flag to processSchema.
                if (checkPartioning()) {
                    // With interval partitioning a partitioned schema needs one of the two flags.
                    // Without it, "-partition" is rejected while "-nopartition" is accepted
                    // silently.
                    if (PartitionHelper.isIntervalPartitioningEnabled(channel)) {
                        if (SchemaManager.schemaHasPartitioning(soaDef) &&
                            !nopartitioningParam && !partitioningParam) {
                            println("The schema '" + schema +
                                    "' requires a partioning parameter. Please specify " +
                                    PARTITIONING_PARAM + " or " + NOPARTITIONING_PARAM + ".\n");
                            return false;
                        }
                    } else {
                        if (partitioningParam) {
                            println("This database does not support partitioning.\n");
                            return false;
                        }
                    }
                }
                // partitioningParam is true only for "-partition"; monitorGroupName is null unless
                // the schema has suffixes and a name was given.
                schemaUtil.processSchema(schema, channel, converter, _schemaCommand, _out, partitioningParam, monitorGroupName);
                
            } else {
                // Check and upgrade pass false to hasSchemaTypes, so any name rejected under that
                // setting, even a plain typo, gets the msglog message instead of "Unknown schema
                // type".
                if (! allowMsgLog()) {
                    println("Msglog upgrade/check cannot be done by datastoreUtil.");
                } else {
                    println("Unknown schema type: " + schema);
                }
            }
            return false;
        }
    }

    /**
     * Read-only status check of a schema: it validates partition flags and requires a suffix name
     * for suffixed schemas.
     */
    static class CheckSchemaCommand
            extends SchemaBaseCommand {
        CheckSchemaCommand(Map context, PrintStream out) {
            super(context, "checkSchema", "check", CheckSchemaUtil.SCHEMA_CHECK, out);
        }

        public String getDescription() {
            return "check the status of the specified schema within the connected database"
                   + "\n    checkSchema|check schemaType\n        schemaType - " + CheckSchemaUtil.getSchemaTypeHelp(false) + "\n\n"
                   + "        [" + PARTITIONING_PARAM + "|" + NOPARTITIONING_PARAM + "]\n"
                    + "        This command checks for the specified schema type within a\n"
                    + "        connected database. A command to 'connect' must have been\n"
                    + "        successfully executed before this command can be issued.\n"
                    + "        The checkSchema command displays the status of the schema\n"
                    + "        as found in the database. If the status of the database\n"
                    + "        schema is not up-to-date, this command displays the differences\n"
                    + "        found as long as the DDL that needs to be applied\n"
                    + "        to upgrade the database schema.\n"
                    + "        This command does not change the database schema.\n"
                    + "        If you wish to automatically upgrade the database schema from\n"
                   + "        this command line utility, use the command 'upgradeSchema'.";
        }

		boolean checkPartioning() {
			return true;
		}

        boolean forceNamedSuffix() { 
            return true;
        }

        boolean allowMsgLog() { 
            return false; 
        }
    }
    
    /**
     * Writes the data of one schema from the connected database into an SQL file for a chosen
     * database type. A suffix name is required whenever the schema has suffixes.
     */
    static class DumpDatabaseCommand
            extends DatastoreCommandBase {
        DumpDatabaseCommand(Map context, PrintStream out) {
            super(context, "dumpDatabase", "dump", out);
        }

        public String getDescription() {
            return "Dump the data from the specified schema within the connected database"
                   + "\n    dumpDatabase|dump schemaType databaseType [directory]\n"
                   + "        schemaType - " + CheckSchemaUtil.getSchemaTypeHelp(true) + "\n"
                   + "        databaseType - " + DriverUtils.getDBTypes() + "\n"
                   + "        directory - where the SQL file is generated (default to local directory)\n\n"
                   + "        This command dumps the data contained in the specified schema to a file.\n"
                   + "        A command to 'connect' must have been\n"
                   + "        successfully executed before this command can be issued.\n";
        }

        public boolean execute() {
            List params = new ArrayList();
            List optionalParams = new ArrayList();
            splitParameters(params, optionalParams);            
            // Arguments are parsed and validated before the connection is looked up, unlike
            // SchemaBaseCommand, so usage errors appear even when not connected.
            if (params.size() < 2 ||
                params.size() > 3 ) {
                println("Bad number of arguments");
                println(getDescription());
                return false;
            }

            String monitorGroupName = DatastoreUtilCommands.getOptionalStringParam(optionalParams, 
                    MONITORGROUP_NAME_PARAM);
            // Leftover options abort here, whereas GenerateSchemaCommand only prints them.
            if (optionalParams.size() > 1) {
                println("Parameters " + Common.listToString(optionalParams) + 
                        " not understood.\n");
                return false;
            } else if (optionalParams.size() > 0) {
                println("Parameter '" + optionalParams.get(0) + "' not understood.\n");
                return false;
            }

            String schema = (String) params.get(0);

            // make sure the specified database type is supported.
            String dbTypeParam = (String) params.get(1);
            String dbType = DriverUtils.checkDbType(dbTypeParam);
            if (dbType == null) {
                println("Database type '" + dbTypeParam +
                                "' is not supported.\n");
                return false;
            }
            String dir;
            if(params.size() == 3) {
                dir = (String) params.get(2);
            }
            else {
                File currentDir = new File(".");
                dir = currentDir.getAbsolutePath();
            }
            

            if (! CheckSchemaUtil.hasSchemaTypes(schema, true)) {
                println("Unknown schema type: " + schema);
                return false;
            } else {
	            StoreChannel channel =
	                    (StoreChannel)getGlobalValue(CONNECTION);
	            if (channel == null) {
	                println("You need to connect to a database before using this command.");
	                return false;
	            }
	            DBMSConfig config = (DBMSConfig)getGlobalValue(CONVERTER);
	            Definition soaDef = schemaUtil.getSchemaDef(schema, _out);
                if (soaDef == null) {
                    println("Unknown schema type: " + schema);
                    return false;
                }
                // Any schema with suffixes needs "-monitorGroupName=" here; there is no hook that
                // relaxes this as there is for create and drop.
                if (SchemaManager.schemaHasSuffixes(soaDef)) { 
                    if (monitorGroupName == null) {
                        println("The schema '" + schema +
                                "' requires a name used to generate suffixes (e.g. a monitor group name).\n" +
                                "Please specify one with " +  MONITORGROUP_NAME_PARAM + 
                                "=XXX.\n");
                        return false;
                    } 
                } else {
                    monitorGroupName = null; // not needed 
                }
	            boolean success = schemaUtil.buildDumpSQL(schema, soaDef, dir, dbType, _out, channel, config, monitorGroupName);
	
	            if (success) {
	                println("Database dump for schema " + schema + " has been generated in directory " + dir);
	            } else {
	                println("Failed to generate database dump for schema " + schema + " in directory " + dir);
	            }
            }
            // True is returned once the dump has been attempted, whether it succeeded or failed;
            // every earlier validation failure returns false.
            return true;
        }
    }
    
    /**
     * Copies tables, their indexes and views from one database schema into another by running DDL
     * through the open channel. It can optionally recreate the target user first and clear the two
     * usage tables afterwards.
     */
    static class CopySchemaCommand
    extends DatastoreCommandBase {
        CopySchemaCommand(Map context, PrintStream out) {
            super(context, "copySchema", "copy", out);
        }

        public String getDescription() {
            return "Copies the BTM tables from one Oracle schema to another"
                   + "\n    copySchema|copy fromSchema toSchema [true|false] [true|false]\n"
                   + "        fromSchema - name of Oracle schema to be copied \n"
                   + "        toSchema - empty Oracle schema where tables will be copied\n\n"
                   + "        A command to 'connect' must have been\n"
                   + "        successfully executed before this command can be issued.\n"
                   + "        The 3rd parameter is optional and requests that the user be created\n"
                   + "        (its password is asked for)\n"
                   + "        The 4th parameter is optional (makes 3rd parameter required) and requests\n"
                   + "        that the schema usage and service usage tables be cleaned\n";
        }

        public boolean execute() {
            List params = new ArrayList(); 
            List optionalParams = new ArrayList();
            splitParameters(params, optionalParams);  
            // Optional flags are positional: the fourth argument is read only by its index, so
            // asking to clean usage means giving the create-user value as well.
            if (params.size() < 2 ||
                params.size() > 4 ) {
                println("Bad number of arguments");
                println(getDescription());
                return false;
            }

            String fromSchema = (String) params.get(0);

            String toSchema = (String) params.get(1);
            
            boolean createUser = false;
            if ( params.size() >= 3 ) {
                String createUserString = (String) params.get(2);
                // Only a case-insensitive "true" enables the option; any other text, such as
                // "yes", leaves it false.
                if ( createUserString.compareToIgnoreCase("true") == 0) {
                    createUser = true;
                }
            }
            boolean cleanUsage = false;
            if ( params.size() >= 4 ) {
                String cleanUsageString = (String) params.get(3);
                if ( cleanUsageString.compareToIgnoreCase("true") == 0) {
                    cleanUsage = true;
                }
            }

            StoreChannel channel =
                    (StoreChannel)getGlobalValue(CONNECTION);
            if (channel == null) {
                println("You need to connect to a database before using this command.");
                return false;
            }
            
            // The password is read before the user is dropped, so a failed read aborts before any
            // database change is made.
            if ( createUser ) {
                String newPassword;
                print("\nPassword for " + toSchema + ": ");
                try {
                    newPassword = PasswordReader.read();
                } catch (IOException e) {
                    println("Failed reading the password");
                    return false;
                }
                println("Droping and creating user  " + toSchema);
                StoreChannelUnit channelUnit = channel.checkOut(true);  
                try {
                    String command = "drop user  " + toSchema + " CASCADE";
                    boolean result;
                    // A failure to drop, reported either by false or by an exception, is only
                    // printed and the sequence continues. The create and grant commands below are
                    // not wrapped this way, so an exception from any of them propagates.
                    try {
                        result = channelUnit.executeCommand(command);
                        if (!result) {
                            println("command '" + command + "' failed.");
                        }
                    } catch ( DataStoreException dse ) {
                        println("command '" + command + "' failed.");
                    }

                    command = "create user  " + toSchema + " identified by " + newPassword +
                                " default tablespace users quota unlimited on " +
                                "users";
                    result = channelUnit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                   
                    command = "grant create session to " + toSchema;
                    result = channelUnit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                    command = "grant create any table to " + toSchema;
                    result = channelUnit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                    command = "grant create any index to " + toSchema;
                    result = channelUnit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                    command = "grant create any view to " + toSchema;
                    result = channelUnit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                    command = "grant analyze any to " + toSchema;
                    result = channelUnit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                } finally {
                    // The commit runs in finally, so statements that succeeded before an exception
                    // are still committed, and then the unit is released.
                    channelUnit.commit(null);
                    channelUnit.release();
                }
            }

            List tables = new ArrayList();
            List views = new ArrayList();
            // Table and view names are collected for the upper-cased source schema name, and the
            // lists are filled in place.
            SchemaManager.getTableAndViewNames(channel, fromSchema.toUpperCase(), 
                                              tables, views);
            
            StoreChannelUnit unit = channel.checkOut(true);
            boolean success = true;
            try {
                for (int i = 0; i < tables.size(); i++) {
                    String table = (String)tables.get(i);
                    // Tables whose names start with "DR$" or "BIN$" are skipped and not copied.
                    if (table.toUpperCase().startsWith("DR$") ||
                        table.toUpperCase().startsWith("BIN$")) {
                        continue;
                    }
                    // Each table is copied with its rows by a create-as-select in the target
                    // schema. A failure marks the copy as failed and leaves the table loop, but
                    // the view loop below still runs.
                    String command ="create table " + toSchema + '.' + table + 
                    " as select * from " + fromSchema + '.' + table +
                    " nologging";
                    boolean result = unit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                        success = false;
                        break;
                    }
                    QueryResult res;
                    try {
                        // Index DDL is fetched per table; a not-found error means the table is
                        // skipped for indexing, and any other DataStoreException propagates, with
                        // the unit released by the outer finally.
                        res = unit.executeQuery("SELECT DBMS_METADATA.GET_DEPENDENT_DDL('INDEX','" + table.toUpperCase()  + "', '" + 
                                      fromSchema.toUpperCase() + "') FROM  DUAL");
                    } catch (DataStoreException dse) {
                        if (dse.isObjectNotFound()) {
                            continue;
                        } else {
                            throw dse;
                        }
                    }
                    
                    try {
                    if (res.next()) {
                        String ddl = res.getString(1);
                        // The returned DDL can hold several statements separated by blank lines,
                        // so it is split and each statement is run separately.
                        List stringList = DatastoreUtilCommands.splitString(ddl);
                        for (int j = 0; j < stringList.size(); j++) {
                          String string = (String)stringList.get(j);
                          // Any statement whose text contains "SYS_IL" is not executed.
                          if (string.contains("SYS_IL")) {
                            continue;
                          }
                          // Only the quoted "FROMSCHEMA" occurrences are retargeted. Both schema
                          // names are matched and inserted as literal text.
                          String indexCreate = string.replace("\"" + fromSchema.toUpperCase() + "\""
                                                                 ,"\"" + toSchema.toUpperCase() +"\"");
                          result = unit.executeCommand(indexCreate);
                          if (!result) {
                              println("command '" + indexCreate + "' failed.");
                              success = false;
                              // This break leaves only the statement loop for the current table;
                              // the outer loop carries on with the next table while success stays
                              // false.
                              break;
                          }
                        }
                    }
                    } finally {
                        res.release();
                    }
                }
                
                
                for ( int i = 0; i < views.size(); i++ ) {
                    String view = (String)views.get(i);
                    // Each view's DDL is fetched from the source schema; unlike the index query
                    // there is no not-found handling, so any DataStoreException here propagates.
                    QueryResult res =
                        unit.executeQuery( "SELECT DBMS_METADATA.GET_DDL('VIEW','" + view.toUpperCase() + 
                                            "', '" + fromSchema.toUpperCase() + "') FROM  DUAL");
                    if (res.next()) {
                        String ddl = res.getString(1);
                        // Re-target the view DDL to the destination schema
                        String vCreate = ddl.replace("\"" + fromSchema.toUpperCase() + "\""
                                                       ,"\"" + toSchema.toUpperCase() +"\"");
                        boolean result = unit.executeCommand(vCreate);
                        if (!result) {
                            println("view command '" + vCreate + "' failed.");
                            success = false;
                            // The result is released before breaking, because the release after
                            // the if block is skipped by the break.
                            res.release();
                            break;
                        }                    
                    }
                    res.release();
                }
                  
        
            } finally {
                unit.release();
            }
            
            // Clearing runs whenever requested, even after a failed copy, and its commands are
            // committed in finally.
            if ( cleanUsage) {
                println("Cleaning schema usage table");
                unit = channel.checkOut(true);
                try {
                    String command = "delete from  " + toSchema +
                                     ".ambpt_schemausage";
                    boolean result = unit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    }
                    command = "delete from  " + toSchema +
                              ".ambpt_serviceusage";
                    result = unit.executeCommand(command);
                    if (!result) {
                        println("command '" + command + "' failed.");
                    } 
                } finally {
                    unit.commit(null);
                    unit.release();
                }
            }
                        
            // Only table, index and view failures decide this message; failed create-user or clean
            // commands are printed but do not change it.
            if (success) {
                println("Copied tables from  " + fromSchema + " to " + toSchema + ".");
            } else {
                println("Failed to copy tables from  " + fromSchema + " to " + toSchema + ".");
            }

            return true;
        }
    }

    /**
     * Adds a yes/no confirmation in interactive mode before the shared schema processing. Check,
     * upgrade and create all return true from checkPartioning.
     */
    static class UpgradeSchemaCommand
            extends SchemaBaseCommand {
        UpgradeSchemaCommand(Map context, PrintStream out) {
            super(context, "upgradeSchema", "upgrade", CheckSchemaUtil.SCHEMA_UPGRADE, out);
        }

        public String getDescription() {
            return "upgrade the specified schema within the connected database"
                   + "\n    upgradeSchema|upgrade schemaType\n        schemaType - " + CheckSchemaUtil.getSchemaTypeHelp(false) + "\n"
                   + "        [" + PARTITIONING_PARAM + "|" + NOPARTITIONING_PARAM + "]\n\n"
                    + "        This command upgrades the specified schema of the \n"
                    + "        connected database. A command to 'connect' must have been\n"
                    + "        successfully executed before this command can be issued.\n"
                    + "        Any missing table, column or index from the database schema will be\n"
                    + "        added by this command. You might want to run 'checkSchema' before\n"
                    + "        executing this command. Upgrading the schema only adds missing\n"
                   + "        elements, nothing is removed. This command cannot be rolled back.\n";
        }

        public boolean execute() {
            if (isInteractive()) {
                print("Although an upgrade command keeps existing data, newly added schema elements - " +
                      "such as tables and columns - cannot be rolled back.\n" +
                      "Please, confirm that you want to upgrade the schema - yes/no: ");
                try {
                    // Only an explicit YES continues; any other answer, or any exception thrown
                    // while selecting, is treated as a refusal.
                    if (CommandSelector.select(CommonCommands.YESNO) == CommonCommands.YES) {
                        return super.execute();
                    }
                } catch (Exception e) {
                }
                println("Upgrade has not been executed.");
                return false;
            }
            return super.execute();
        }

		boolean checkPartioning() {
			return true;
		}
		
        boolean forceNamedSuffix() { 
            return true;
        }

        boolean allowMsgLog() { 
            return false; 
        }
  
    }

    /**
     * Create allows the wider set of schema types and lets a suffixed schema be created without a
     * "-monitorGroupName=" value.
     */
    static class CreateSchemaCommand
            extends SchemaBaseCommand {
        CreateSchemaCommand(Map context, PrintStream out) {
            super(context, "createSchema", "create", CheckSchemaUtil.SCHEMA_CREATE, out);
        }

        public String getDescription() {
            return "create the specified schema within the connected database"
                   + "\n    createSchema|create schemaType\n        schemaType - " + CheckSchemaUtil.getSchemaTypeHelp(true) + "\n"
                   + "        [" + PARTITIONING_PARAM + "|" + NOPARTITIONING_PARAM + "]\n\n"
                    + "        This command creates the specified schema within a\n"
                    + "        (connected) database. A command to 'connect' must have been\n"
                    + "        successfully executed before this command can be issued.\n"
                   + "        You might also want to use the commands 'checkSchema' and\n"
                   + "        'upgradeSchema' before or instead of 'createSchema'.\n";
        }

		boolean checkPartioning() {
			return true;
		}

        // Provide option of not having a suffix on the schema
        boolean forceNamedSuffix() { 
            return false;
        }

        boolean allowMsgLog() { 
           return true; 
        }
    
    }

    /**
     * Drop asks for confirmation interactively, allows the wider set of schema types, and neither
     * requires a suffix name nor checks partition flags.
     */
    static class DropSchemaCommand
            extends SchemaBaseCommand {
        DropSchemaCommand(Map context, PrintStream out) {
            super(context, "dropSchema", "drop", CheckSchemaUtil.SCHEMA_DROP, out);
        }

        public String getDescription() {
            return "drop the entire specified schema from the connected database"
                   + "\n    dropSchema|drop schemaType\n        schemaType - " + CheckSchemaUtil.getSchemaTypeHelp(true) + "\n\n"
                   + "        This command drops the entire schema from the\n"
                    + "        connected database. A command to 'connect' must have been\n"
                    + "        successfully executed before this command can be issued.\n"
                    + "        Beware that the 'dropSchema' command removes any data along\n"
                    + "        with the tables. If you have any unsaved data you want to keep\n"
                   + "        from the connected database, make sure that you have exported/saved\n"
                   + "        it before running this command. The 'dropSchema' command\n"
                   + "        cannot be rolled back.\n";
        }

        public boolean execute() {
            if (isInteractive()) {
                print("All data contained in the schema tables will also be removed.\n" +
                      "Please, confirm that you want to drop the schema - yes/no: ");
                try {
                    // As with upgrade, an exception during the prompt counts as a "no", and
                    // nothing is dropped.
                    if (CommandSelector.select(CommonCommands.YESNO) == CommonCommands.YES) {
                        return super.execute();
                    }
                } catch (Exception e) {
                }
                println("The schema has not been dropped.");
                return false;
            }
            return super.execute();
        }

		boolean checkPartioning() {
			return false;
		}

        // Provide option of not having a suffix on the schema
        boolean forceNamedSuffix() { 
            return false;
        }

        boolean allowMsgLog() { 
           return true; 
        }
    
    }

    /**
     * Lists the rows of the ServiceUsage and SchemaUsage records through a separate broker that is
     * built from the stored credentials.
     */
    static class CheckOwnershipCommand
            extends DatastoreCommandBase {
        CheckOwnershipCommand(Map context, PrintStream out) {
            super(context, "checkOwner", "owner", out);
        }

        public String getDescription() {
            return "displays the users of the database instance (service name and UUID)\n"
                   + "    checkOwner|owner\n"
                   + "        Once connected to a database, you might issue this command to display\n"
                   + "        the service UUID and name, owning the database instance.";
        }

        public boolean execute() {
            if (getGlobalValue(CONNECTION) == null) {
                println("There is no current database connection. You need to connect first.");
                return false;
            }

            String user = (String)getGlobalValue(USER);
            String password = (String)getGlobalValue(PASSWORD);
            String driver = (String)getGlobalValue(DRIVER);
            String url = (String)getGlobalValue(URL);

            // A new configuration is built from the four stored values rather than reusing the
            // open channel, so the session must still hold its credentials.
            DBMSConfig config = DBMSConfig.newInstance(user, password, driver, url);
            // The broker identifies itself with the fixed DatastoreUtilService identity defined
            // below.
            Broker broker = new DBMSBroker(new SOADefinitions(), config, new DatastoreUtilService());
            broker.initialize(0);
            try {

            // First display which services own the DB
            List list = broker.readAll("ServiceUsage");
            println("Services:");
            for (int i = 0; i < list.size(); i++) {
                ServiceUsage su = (ServiceUsage)list.get(i);
                println(" Service id:      " + su.getServiceId());
                println(" Service name:    " + su.getServiceName());
                println(" Service type:    " + su.getServiceType());
                println(" Service version: " + su.getServiceVersion());
                println(" Last opened:     " + su.getLastOpened());
                println(" Connection:      " + su.getConnectionInfo());
                println("");
            }
            // Then display the schemas in use and their versions
            List usageList = broker.readAll("SchemaUsage");
            println("Schemas:");
            for (int s = 0; s < usageList.size(); s++) {
                SchemaUsage sv = (SchemaUsage)usageList.get(s);
                println(" Schema name:    " + sv.getSchemaName());
                println(" Schema version: " + sv.getSchemaVersion());
                println("");
            }

            } finally {
                // The broker is closed even when reading or printing throws.
                broker.close();
            }

            return false;
        }
    }

    /**
     * Hands control to ScanDBCommands for one schema, but only when that schema exists in the
     * connected database and does not need an upgrade.
     */
    static class ExploreCommand
            extends DatastoreCommandBase {
        ExploreCommand(Map context, PrintStream out) {
            super(context, "explore", "explore", out);
        }

        public String getDescription() {
            return "enter the database explore mode (commands to search and display data)."
                   + "\n    explore\n        Provides access to the explore commands, such as scan, search\n"
                   + "        and show. This command is specific to the cdo schema.\n"
                   + "        Access to this command will be denied if the database\n"
                   + "        schema is not up-to-date.";
        }

        public boolean execute() {
            if (getGlobalValue(CONNECTION) == null) {
                println("There is no current database connection. You need to connect first.");
                return false;
            }

            String user = (String)getGlobalValue(USER);
            String password = (String)getGlobalValue(PASSWORD);
            String driver = (String)getGlobalValue(DRIVER);
            String url = (String)getGlobalValue(URL);

            DBMSConfig config = DBMSConfig.newInstance(user, password, driver, url);

            // "sphere" is used when no argument is given, and also when more than one is given,
            // because only a single argument overrides it.
            String schemaType = "sphere";
            List params = getParameters();
            if (params.size() == 1) {
                schemaType = (String)params.get(0);
            }

            Definition sd = schemaUtil.getSchemaDef(schemaType, _out);
            if (sd == null) {
                println("Invalid schema specified for the command explore.");
                return false;
            }

            SchemaStatus status = CheckSchemaUtil.getSchemaStatus(config, sd);
            // Only the no-table and need-upgrade statuses stop here; every other status proceeds
            // to explore mode.
            if (status.getStatus() == SchemaStatus.STATUS_NO_TABLE) {
                println("The database instance you are connected to does not have the " + schemaType + " schema.");
                return false;
            } else if (status.getStatus() == SchemaStatus.STATUS_NEED_UPGRADE) {
                println("The database instance you are connected to does not have an up-to-date " + schemaType + " schema.");
                println("The command scan can only be run between a datastoreUtil and database schema of the same version level.");
                println("Run the command 'checkSchema' to know why your database schema is not up-to-date.");
                return false;
            }

            ScanDBCommands sdbc = new ScanDBCommands(config, sd, _out);
            if (sdbc.initialize(_out)) {
                // The CMDLINE list is passed as the commands to run; in interactive mode it is
                // absent and ScanDBCommands receives null.
                List commands = (List)_context.get(CMDLINE);
                sdbc.run(_context, commands);
            }

            return false;
        }
    }
    
   /**
    * Fixed service identity for this utility, given to DBMSBroker when CheckOwnershipCommand reads
    * the usage tables; its getters return constants.
    */
   public  static class  DatastoreUtilService implements RaldeVikServiceInfo {
       private UUID _uuid;
       private String _friendlyName = "DatastoreUtil";
       private String _type = "DatastoreUtil";
       public DatastoreUtilService() {
          // The UUID is built from a constant string, so every run presents the same identity.
          _uuid = new UUID("uuid:00001111-1111-0000-1111-000011110000");
       }
       public String getServiceTypeName() {
            return _type;
        }

        public String getFriendlyName() {
            return _friendlyName;
        }

        public UUID getServiceUUID() {
            return _uuid;
        }

        public String getServiceVersion() {
            return "12.1.0.6.0_Mainline";
        }

        public boolean isClusterable() {
            return false;
        }

        /**
         * The UUID cannot be changed; the argument is ignored and getServiceUUID keeps returning
         * the constant built in the constructor.
         */
        public void setServiceUUID(UUID uuid) {
            // Nothing to do
        }

        /**
         * No replicate UUID, database resource name or lifecycle listener is provided; each of
         * these getters returns null.
         */
        public UUID getReplicateUUID() {
            return null;
        }

        public String getDBResourceName() {
            return null;
        }

        public boolean canShareDatabase() {
            return false;
        }

        public IDeploymentUnitLifecycleListener getDeploymentUnitLifecycleDriver() {
            return null;
        }

        /**
         * Reports of resource success are accepted and ignored.
         */
        public void setResourceSuccess( String resourceName ) {
        }
    }

}
