/*
 * Holds the connection settings for one relational store as string key/value pairs, and pairs them
 * with a static registry of per-database knowledge: driver classes, connection URL templates, DDL
 * fragments, SQL type names and time queries. Factory methods pick the JDBC or ADO subclass from
 * the runtime. Setters funnel through putValue, which rejects an unreplaced storage-directory
 * token in the URL. The SQLConverter methods turn logical type names into the SQL of
 * databaseType() by looking them up in the shared DatabaseSettings instance. A single store
 * channel is opened lazily through the inherited configurator and kept until closeStoreChannel
 * clears it, so opens and closes must be paired.
 */
package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.store.Configurator;
import com.raldevik.datastore.store.ConnectionWrapperCallback;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreConfig;
import com.raldevik.datastore.util.Common;
import com.raldevik.util.Assert;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Specify the database specific info/settings.
 */
public class DBMSConfig
	extends StoreConfig
	implements SQLConverter
{
	/**
	 * Fully qualified class name handed to APLogManager to obtain the class logger below.
	 */
	private static final String CLASS_NAME =
		"com.raldevik.datastore.store.dbms.DBMSConfig";
	private static Logger logger = APLogManager.getLogger(CLASS_NAME);

	/**
	 * Localized message source; isDotNet reads its "cannt-guess" text when no URL is stored.
	 */
	private static TextManager errors =
		com.raldevik.datastore.Package.errors;

	/**
	 * Keys into _configValues. Each named getter and setter below reads or writes one of these
	 * entries, so changing a key's text changes which stored entry the accessors see.
	 */
	public static final String DB_INFO_USER           = "user";
	public static final String DB_INFO_PASSWORD       = "password";
	public static final String DB_INFO_DRIVER         = "provider";
	public static final String DB_INFO_URLCONNECTION  = "connection";
	public static final String DB_INFO_SCHEMA         = "targetSchema";
	/**
	 * Stored as the decimal text of the level; getDefaultIsolationLevel parses and validates it on
	 * each read.
	 */
	public static final String DB_INFO_DEFAULT_ISOLATION    = "defaultisolationlevel";

	/**
	 * Holds the connection count as decimal text. The five-argument constructor stores the count
	 * as given, while setConnectionsPerSC stores one more than its argument.
	 */
	public static final String DB_INFO_CONNECTIONSPERUNIT     = "ambpt_connectionsperunit";
	public static final String DB_INFO_PREPARAEDQUERYCACHESIZE =
		"ambpt_preparedquerycachesize";

	/**
	 * Token that must be replaced by a real directory path before a URL is stored. putValue throws
	 * if a URL still contains it anywhere, not just at the start.
	 */
	public static final String DB_STORAGE_DIRECTORY  = "AP-DEFAULT";

    private static final String SS2K = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    private static final String SS2K5 = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	/**
	 * Backing map for every setting, keyed by the DB_INFO_ names; values may be null. Because it
	 * is protected, subclasses can write it directly and so bypass the URL check in putValue.
	 */
	protected HashMap _configValues = new HashMap();
	/**
	 * One registry shared by all instances and created during class initialization. Its
	 * synchronized methods guard the caches it builds lazily.
	 */
	private static DatabaseSettings _dbi = new DatabaseSettings();
	// default size of the prepared statement cache
	public static final int DEFAULT_PREPARED_QUERY_CACHE_SIZE = 60;

	/**
	 * Prefix of the provider name registered for DB_TYPE_FIREBIRD in loadFirebird, which is
	 * "FbConnection.Firebird".
	 */
	public static final String FIREBIRD_DRIVER = "FbConnection";

    /**
     * Broker attached through setBroker; this class only stores it and returns it.
     */
    private DBMSBroker broker = null;
    /**
     * Logical database key, one of the DB_TYPE_ constants, used for every registry lookup. Of the
     * constructors shown, only DBMSConfig(String) sets it. While it is unset, type-dependent
     * lookups return null or false, and getCurrentDateQuery fails its assertion.
     */
    protected String _databaseType;

	/**
	 * Leaves every setting absent, so the getters return null, except getPassword, which returns
	 * an empty string.
	 */
	protected DBMSConfig() {
	}
	/**
	 * Protected so dotNet, javaConfig subclass can use this constructor
	 */
	protected DBMSConfig(
		String user,
		String password,
		String driver,
		String url) {

		// Chains to the empty constructor so field initializers run first, then records the four
		// connection values through putValue, which checks the URL for the storage token. The
		// schema entry is set to null explicitly, so getSchema reports it as absent.
		this();

		putValue(DB_INFO_USER,user);
		putValue(DB_INFO_PASSWORD,password);
		putValue(DB_INFO_DRIVER,driver);
		putValue(DB_INFO_URLCONNECTION,url);
		putValue(DB_INFO_SCHEMA,null);
	}

	protected DBMSConfig(
		String user,
		String password,
		String driver,
		String url, int connections_per_unit) {

		// Stores the same four values again after the chained constructor, then adds the
		// connection count as text. For example, 8 becomes "8" with no adjustment, unlike
		// setConnectionsPerSC.
		this(user,password,driver,url);

		putValue(DB_INFO_USER,user);
		putValue(DB_INFO_PASSWORD,password);
		putValue(DB_INFO_DRIVER,driver);
		putValue(DB_INFO_URLCONNECTION,url);
		putValue(DB_INFO_SCHEMA,null);
		putValue(DB_INFO_CONNECTIONSPERUNIT,connections_per_unit +"");
	}

    //subclasses override this
    public DBMSConfig getCopy() {
        // Reached whenever a subclass does not override getCopy. An override can build an empty
        // instance of its own type and fill it through the package-private getCopy(DBMSConfig).
        throw new IllegalStateException("should never be called");
    }

    /**
     * Copies user, password, driver, URL and connection count into the given target and returns
     * that same object. Schema, default isolation level, database type, broker and channel are not
     * copied. Each value passes through the target's putValue, so the URL storage-token check runs
     * again.
     */
    DBMSConfig getCopy(DBMSConfig copy){
        copy.putValue(DB_INFO_USER,getValue(DB_INFO_USER));
		copy.putValue(DB_INFO_PASSWORD,getValue(DB_INFO_PASSWORD));
		copy.putValue(DB_INFO_DRIVER,getValue(DB_INFO_DRIVER));
		copy.putValue(DB_INFO_URLCONNECTION,getValue(DB_INFO_URLCONNECTION));
		copy.putValue(DB_INFO_CONNECTIONSPERUNIT,getValue(DB_INFO_CONNECTIONSPERUNIT));

        return copy;
    }

    /**
     * Sets only the database type. No connection values are stored, so isDotNet() throws until a
     * URL is set.
     */
    public DBMSConfig(String dbtype) {
        _databaseType = dbtype;
    }

    public String databaseType() {
        return _databaseType;
    }

	/**
	 * The runtime decides which type of connector to
	 * use.
	 */
	public static DBMSConfig newInstance(
		String user,
		String password,
		String driver,
		String url) {
		// Chooses the ADO-based subclass when ObjectUtil reports a .NET runtime and the JDBC-based
		// one otherwise; both receive the same four values.
		if (ObjectUtil.isDotNet()) {
			return new ADOConfig(user,password,driver,url);
		}
		else {
			return new JDBCConfig(user,password,driver,url);
		}
	}

	public static DBMSConfig newInstance(
		String user,
		String password,
		String driver,
		String url, int connections_per_unit) {

		// Makes the same runtime choice as the four-argument factory and also passes the
		// connection count on.
		if (ObjectUtil.isDotNet()) {
			return new ADOConfig(user,password,driver,url,connections_per_unit);
		}
		else {
			return new JDBCConfig(user,password,driver,url,connections_per_unit);
		}
	}

	/**
	 * Should be used to create DBMSConfig temporary, but not to connect
	 * to a server.
	 */
	public static DBMSConfig newInstance()
	{
		if (ObjectUtil.isDotNet()) {
			return new ADOConfig();
		}
		else {
			return new JDBCConfig();
		}
	}

	/**
	 * Should be used to create DBMSConfig temporary, but not to connect
	 * to a server.
	 * @param isDotNet, a boolean to say if its dotnet
	 */
	public static DBMSConfig newInstance(boolean isDotNet)
	{
		// Lets the caller force the flavor; for example, true yields an ADOConfig even on a JDBC
		// runtime.
		if (isDotNet) {
			return new ADOConfig();
		}
		else {
			return new JDBCConfig();
		}
	}

	public boolean isThisDotNet() {
		// Decided by the object's class, unlike isDotNet(), which inspects the URL text. The two
		// can disagree when a JDBC instance holds a URL that does not start with "jdbc:".
		return this instanceof ADOConfig;
	}

	/**
	 * Check if the configurator is minimally constructed.
	 */
	public boolean isEmpty()
	{
		// True only when the user name, driver and URL are all undefined according to
		// Common.isDefined; if any one of them is defined the result is false. Password and schema
		// are not considered.
		return
			!	Common.isDefined(getUserName())	&&
			!	Common.isDefined(getDriver())	&&
			!	Common.isDefined(getUrl())
		;
	}

	/**
	 * Guess if the configurator is for .NET or java based on
	 * the connection URL.
	 */
	public boolean isDotNet()
	{
		// Any URL that does not start with the lowercase prefix "jdbc:" counts as .NET. For
		// example, "jdbc:derby:x" gives false and "Provider=SQLOLEDB;..." gives true. The test is
		// case-sensitive, so "JDBC:..." also gives true. With no URL there is nothing to judge by,
		// so the method throws IllegalStateException.
		String url = getUrl();
		if (url != null)
			return !url.startsWith("jdbc:");

		throw new IllegalStateException(errors.getText("cannt-guess"));
	}

	/**
	 * Add a value into config hash
	 */
	protected void putValue(final String key,final String value)
	{
		//see if string is supposed to be replaced
		if (key.equals(DB_INFO_URLCONNECTION)) {
			// Only the URL key is checked, and a null URL passes and is stored as null. A URL such
			// as "jdbc:derby:AP-DEFAULT/db" is rejected with DataStoreException before the put, so
			// the previous value stays.
			if (value != null) {
				//see if value is DB_STORAGE_DIRECTORY
				if (value.indexOf(DB_STORAGE_DIRECTORY) >= 0)
				{
				    throw new DataStoreException
				        ("The Database Connection String contained '" +
				         value + "'. The String '" + DB_STORAGE_DIRECTORY +
				         "' should have been replaced by the full path " +
				         "of the deployment's persistent storage directory.");
				}
			}
		}

		// Overwrites any earlier value for the same key. A null value leaves the key present, but
		// getValue still returns null.
		_configValues.put(key,value);
	}

	/**
	 * Get a value given a key
	 */
	public String getValue(final String key)
	{
		// Returns null both for an absent key and for a key stored as null.
		return (String)_configValues.get(key);
	}

	/**
	 * Set a value given a key
	 */
	public void setValue(final String key,final String value)
	{
		// Public entry point for arbitrary keys, including keys not declared here; it still
		// applies the URL check.
		putValue(key,value);
	}

	public String getUserName()
	{
		return getValue(DB_INFO_USER);
	}

	public String getPassword()
	{
		// Never returns null: a missing password comes back as an empty string, whereas
		// getUserName can return null.
		String pw = getValue(DB_INFO_PASSWORD);
		return (pw == null) ? "" : pw;
	}

	public String getDriver()
	{
		return getValue(DB_INFO_DRIVER);
	}

	public String getSchema()
	{
		return getValue(DB_INFO_SCHEMA);
	}

	public String getUrl()
	{
		return getValue(DB_INFO_URLCONNECTION);
	}

	/**
	 * Stores one more than requested; for example, setConnectionsPerSC(4) stores "5". Negative
	 * input is not rejected.
	 */
	public void setConnectionsPerSC(int num)
	{
		//one extra connection on top of the requested number
		putValue(DB_INFO_CONNECTIONSPERUNIT,(num + 1) + "");
	}

	/**
     * Sets the default isolation level.
	 */
	public void setDefaultIsolationLevel(int level)
	{
		// No range check is made here; an out-of-range level is rejected only when
		// getDefaultIsolationLevel reads it.
		putValue(DB_INFO_DEFAULT_ISOLATION , "" + level);
	}

	/**
	 * Gets the default level of transaction concurrency control (0 to 3, default 1).
	 */
	public int getDefaultIsolationLevel()
	{
		// Falls back to READ_COMMITTED when no level is stored.
		int ret = StoreChannel.READ_COMMITTED;

		String value = getValue(DB_INFO_DEFAULT_ISOLATION);

		if (value != null) {
			// Non-numeric text such as "high" makes parseInt throw NumberFormatException.
			ret = Integer.parseInt(value);
			// Only the four StoreChannel isolation constants pass. Any other stored number throws
			// here on every read.
			switch(ret)
			{
				case StoreChannel.READ_UNCOMMITTED:
				case StoreChannel.READ_COMMITTED:
				case StoreChannel.REPEATABLE_READ:
				case StoreChannel.SERIALIZABLE:
					break;
				default:
					throw new RuntimeException("invalid isolation level value");
			}
		}

	    return ret;

	}

	/*---------------------------------------------------------------------
	 * DBMS SPECIFIC METHODS
	 *---------------------------------------------------------------------*/

	/**
	 * Set the connection string for drivers (e.g. microsoft)
	 */
	public void setUrl(String url)
	{
		// Routed through setValue, so the storage-token check also applies to URLs set after
		// construction.
		setValue(DB_INFO_URLCONNECTION,url);
    }

	public void setSchema(String schema)
	{
		setValue(DB_INFO_SCHEMA,schema);
	}

	public DBMSConfig getChannelConfig()
	{
		// The configuration serves as its own channel configuration; callers get this same
		// instance, not a copy.
		return this;
	}

	public String toString() {
		// The password is always masked, and absent values print as "null". Properties are
		// appended after a comma, unlike the semicolons between the other fields, e.g.
		// "User=a;Password=[...];Driver=d;Url=u,Properties=p".
		String ss =
			"User=" + getValue(DB_INFO_USER)
			+ ";Password=" + "[...]"
			+ ";Driver=" + getValue(DB_INFO_DRIVER)
			+ ";Url=" + getValue(DB_INFO_URLCONNECTION)
			;
		String props = getPropertiesForURL();
		// Skips the suffix for both null and an empty string, so the base implementation, which
		// returns null, never adds it.
		if (props != null && props.length() > 0)
			ss += (",Properties=" + props);
		return ss;
	}

	/**
	 * Extra connection properties, or null if there are none.
	 * Subclasses may override this.
	 */
	public String getPropertiesForURL(){
		return null;
	}


	public boolean useDelimitedIDs() {
		// Uses this instance's database type; with no type set, the static form receives null and
		// returns false.
		return useDelimitedIDs(databaseType());
	}
	public static boolean useDelimitedIDs(String databaseType) {
		// The comparison ignores case, so "DERBY" also matches. Only DB_TYPE_FIREBIRD and
		// DB_TYPE_DERBY use delimited identifiers.
		return DBMSConfig.DB_TYPE_FIREBIRD.equalsIgnoreCase(databaseType)
			|| DBMSConfig.DB_TYPE_DERBY.equalsIgnoreCase(databaseType)
		;
	}

	public static boolean supportsExplicitSchema(String databaseType) {
		// True only for DB_TYPE_DERBY, compared without regard to case.
		return DBMSConfig.DB_TYPE_DERBY.equalsIgnoreCase(databaseType);
	}

	public boolean supportsExplicitSchema() {
		return supportsExplicitSchema(databaseType());
	}

	public String getConnectionSettings() {
		// In the registry, only the DB_TYPE_ORACLE entry carries connection settings, namely a
		// session date-format statement. Every other type, and an unset or unknown type, gives
		// null.
		return _dbi.getConnectionSettings(databaseType());
	}

	public Map getSupportedDriversMappedToDatabaseType() {
		// Delegates to the shared registry, which builds a fresh map on each call.
		return _dbi.getSupportedDriversMappedToDatabaseType();
	}

	public List getUIVisibleDBTypes() {
		// Filters by this object's class through isThisDotNet, not by its URL.
		return _dbi.getUIVisibleDBTypes(isThisDotNet());
	}

	public List getUIVisibleDrivers() {
		return _dbi.getUIVisibleDrivers(isThisDotNet());
	}

	public String getDatabaseDisplayName(String dbType) {
		return _dbi.getDisplayName(dbType);
	}

	public String getConnection(String provider) {
		// Looks up the URL template of a UI-visible provider for this object's platform; a
		// provider registered as hidden gives null.
		return _dbi.getConnection(provider, isThisDotNet());
	}

	public String getGetTimeQuery(String dbType) {
		// Takes the type as an argument rather than using databaseType(), so any registered type
		// can be queried.
		return _dbi.getGetTimeQuery(dbType);
	}

	public String getCurrentDateQuery() {
		// Unlike the other lookups, this one requires the type to be set: Assert fails on a null
		// type before the registry is consulted.
		Assert.isNotNull(_databaseType, "_databaseType");
		return _dbi.getCurrentDateQuery(_databaseType);
	}

    // Class used to store the database info
    public static class SupportedDriverInfo {
        /**
         * Describes one driver through which a database type can be reached: the logical type,
         * whether it is JDBC (false marks an ADO provider), the provider name, a connection URL
         * template with {placeholders}, and whether the UI offers it.
         */
        String _DBType;
        boolean _isJDBC;
        String _provider;
        String _connection;
		boolean _uiVisible;

        public SupportedDriverInfo(String dbType, 
        		boolean isJDBC, 
        		String provider, 
        		String connection,
        		boolean uiVisible) {
            _DBType = dbType;
            _isJDBC = isJDBC;
            _provider = provider;
            _connection = connection;
			_uiVisible = uiVisible;
        }
        public String getDBType() { return _DBType; }
        public String getProvider() { return _provider; }
        public boolean isJDBC() { return _isJDBC; }
        public String getConnection() { return _connection; }
        public boolean isVisible() { return _uiVisible; }
    }

    ///////////////////////////////////////////
    //     Database specific info            //
    ///////////////////////////////////////////
    public final static class DatabaseSettings {

        // logical types
        public static final String AFTER_CREATE = "after_create";
        public static final String END = "end";
        /**
         * Logical keys of DBType entries. DDL_ keys name statement fragments and SQL_ keys name
         * column types. Each load method maps them to its own SQL text, and getType and
         * convertType look entries up by these exact strings.
         */
        public static final String DDL_DROP_INDEX = "ddl-drop-index";
        public static final String DDL_CREATE_TABLE = "ddl-create-table";
        
        /**
         * Clustered-storage fragments. Among the loaders, only DB_TYPE_ORACLE defines the
         * organization key and only DB_TYPE_HSQL defines the keyword and location keys, so getType
         * returns null for these keys with any other type.
         */
        public static final String DDL_CLUSTERED_ORGANIZATION = "ddl-clustered_organization";
        public static final String DDL_CLUSTERED_INDEX_KEYWROD = "ddl-clustered-index-keyword";
        public static final String DDL_CLUSTERED_INDEX_LOCATION = "ddl-clustered-index-location";

        /**
         * DDL_NULL maps to an empty string for some types, so callers must handle an empty
         * fragment as well as null.
         */
        public static final String DDL_NULL = "ddl-null";
        public static final String DDL_NOT_NULL = "ddl-not-null";

        /**
         * The SQL_ values also serve as the targets of getTypesMapping; "text", for instance, is
         * both SQL_TEXT and the key looked up for a string column.
         */
        public static final String SQL_LONG = "long";
        public static final String SQL_DOUBLE = "double precision";
        public static final String SQL_DATE = "timestamp";
        
        public static final String SQL_TEXT = "text";
        public static final String SQL_TEXT255 = "text255";
        public static final String SQL_TEXT512 = "text512";
        public static final String SQL_TEXT2K = "text2k";
        
        public static final String SQL_BOOLEAN = "boolean";
        public static final String SQL_CLOB = "clob";
        public static final String SQL_BLOB = "blob";
        public static final String SQL_NULL = "null";
        public static final String SQL_INT = "int";
        public static final String SQL_NUMERIC = "numeric";
        
        /**
         * Maps each database type to its DBType entries sorted by descending name length;
         * buildConversionList fills it on demand.
         */
        private Map _macroConversionHash = new HashMap();
        /**
         * Lazily built maps from provider to URL template for UI-visible drivers, one per
         * platform; see getUIVisibleProviders.
         */
        private HashMap _uiVisibleDotNetDrivers;
        private HashMap _uiVisibleJavaDrivers;
        
        /**
         * Maps each database type key to its DBInfo. The constructor fills it once, and none of
         * the methods here changes it afterwards.
         */
        private HashMap _supportedDBs = new HashMap();
        
    	/**
    	 * Lazily created map from data-platform type name to SQL_ constant; see getTypesMapping.
    	 */
    	private HashMap _typeMap;
        
        /**
         * Registers the eight known database types, each built by its own load method, under their
         * DB_TYPE_ keys.
         */
        DatabaseSettings() {
            _supportedDBs.put(DBMSConfig.DB_TYPE_ORACLE, loadOracle());
            _supportedDBs.put(DBMSConfig.DB_TYPE_MSSQL, loadMSSQL());
            _supportedDBs.put(DBMSConfig.DB_TYPE_SYBASE, loadSybase());            
            _supportedDBs.put(DBMSConfig.DB_TYPE_DB2, loadDB2());
            _supportedDBs.put(DBMSConfig.DB_TYPE_MYSQL, loadMYSQL());
            _supportedDBs.put(DBMSConfig.DB_TYPE_FIREBIRD, loadFirebird());
            _supportedDBs.put(DBMSConfig.DB_TYPE_HSQL, loadHSQL());
            _supportedDBs.put(DBMSConfig.DB_TYPE_DERBY, loadDerby());
            
        }

        /**
         * Builds, caches and returns the DBType list for one database type, ordered longest name
         * first, so a longer name such as "text255" comes before a shorter one such as "text". An
         * unknown type still caches an empty list, and that cached entry is what stops getType
         * from recursing a second time.
         */
        private List buildConversionList(String dbType) {
            List convert = new ArrayList();
            List convertNames = new ArrayList();
            DBInfo n = (DBInfo)_supportedDBs.get(dbType);
            if(n != null) {
                Iterator iterTypes = n.getTypeMappings().values().iterator();
                while(iterTypes.hasNext()) {
                    DBType t = (DBType)iterTypes.next();
                    // keep the list ordered by descending name length
                    String name = t.getName();
                    int index = -1;

                    // Finds the first name strictly shorter than the new one and inserts the new
                    // name before it, so equal lengths keep arrival order. For example, with
                    // ["vartext", "long"], adding "text255" (7 letters) stops at "long" and gives
                    // ["vartext", "text255", "long"].
                    for (int i = 0; i < convertNames.size(); i++) {
                        String s = (String)convertNames.get(i);

                        if (s.length() < name.length()) {
                            index = i;

                            break;
                        }
                    }

                    // No shorter name exists, so the new entry goes at the end.
                    if (index == -1) {
                        convertNames.add(name);
                        convert.add(t);
                    } else {
                        // Both lists stay index-aligned; convertNames exists only for the length
                        // comparisons.
                        convertNames.add(index,name);
                        convert.add(index,t);
                    }
                }
            }
            _macroConversionHash.put(dbType,convert);
            
            return convert;
        }
        
        ///////////////////////////////////////////
        //     Database Type Access Methods      //
        ///////////////////////////////////////////
        
        /**
         * Returns a mapping of data platform type names to the DatabaseSettings.SQL_ constants.
         */
    	public synchronized java.util.Map getTypesMapping() {
    		// Built once under the method lock, then the same mutable map is returned to every
    		// caller.
    		if (_typeMap == null) {
    	    	_typeMap = new HashMap();
    	    	// Both "date" and "dateTime" map to SQL_DATE, so columns of either kind share one
    	    	// SQL type.
    	    	_typeMap.put("string",DBMSConfig.DatabaseSettings.SQL_TEXT);
    	    	_typeMap.put("int", DBMSConfig.DatabaseSettings.SQL_INT);
    	    	_typeMap.put("long", DBMSConfig.DatabaseSettings.SQL_LONG);
    	    	_typeMap.put("double", DBMSConfig.DatabaseSettings.SQL_DOUBLE);
    	    	_typeMap.put("date", DBMSConfig.DatabaseSettings.SQL_DATE);
    	    	_typeMap.put("dateTime", DBMSConfig.DatabaseSettings.SQL_DATE);
    	    	_typeMap.put("boolean", DBMSConfig.DatabaseSettings.SQL_BOOLEAN);
    	    	_typeMap.put("clob", DBMSConfig.DatabaseSettings.SQL_CLOB);
    	    	_typeMap.put("blob", DBMSConfig.DatabaseSettings.SQL_BLOB);
    		}
    		return _typeMap;
    	}
        
        /**
         * @return the SQL_ constant as a string.
         */
    	public String getSQLType(String objectType) {
    		// Returns null for a name that is not in the map, such as "float".
    		Map typeMap = getTypesMapping();
    		return (String) typeMap.get(objectType);
    	}
        
        /**
         * @return the type definition for the logical type, or null if none
         */
     	public synchronized DBType getType(String dbType, String type) {
            // The first call for a type builds and caches its list, then recurses once. The second
            // pass finds the cached list even when it is empty.
            java.util.List convert = (java.util.List) _macroConversionHash.get(dbType);

     		if (convert == null) {
     			buildConversionList(dbType);

     			return getType(dbType,type);
     		}

            // Matches the name exactly and case-sensitively. Names are unique keys within each
            // DBInfo, so the length ordering does not change which entry is found.
            for (int i = 0; i < convert.size(); i++) {
     			DBType dbt = (DBType) convert.get(i);

                if (dbt.getName().equals(type)) {
     				return dbt;
     			}
     		}

     		return null;
         }

        String convertType(String dbType, String dataType) {
            // Direct lookup by logical name, without the cached list. Returns null for an unknown
            // database type or for a name the type does not define, e.g. SQL_CLOB for
            // DB_TYPE_MYSQL.
            DBInfo db = (DBInfo) _supportedDBs.get(dbType);
            if(db != null) {
                DBType type = (DBType)db.getTypeMappings().get(dataType);
                if(type != null) {
                    return type.getType();
                }
            }
            return null;
        }
        
        ///////////////////////////////////////////
        //     Database  Access Methods          //
        ///////////////////////////////////////////

        /**
         * @return the connection settings of the database type
         */
        public String getConnectionSettings(String dbType) {
            DBInfo db = (DBInfo) _supportedDBs.get(dbType);
            if(db != null) {
                return db.getConnectionSettings();
            }
            return null;
        }
        
        public Iterator getDatabaseTypes() {
            // Iterates over the live key set of the registry.
            return _supportedDBs.keySet().iterator();
        }
        
        public Map getSupportedDriversMappedToDatabaseType() {
        	// Maps each provider name to its database type, building a fresh map on every call. A
        	// provider registered twice, such as the driver class shared by two DB_TYPE_MSSQL
        	// entries, collapses into one key.
        	Map ret = new HashMap();
            Iterator iterDbNodes = _supportedDBs.values().iterator();
        	while(iterDbNodes.hasNext()) {
        		DBInfo db = (DBInfo)iterDbNodes.next();

        		List dbDrivers = db.getSupportedDrivers();
        		for (int i = 0; i < dbDrivers.size(); i++) {
        			SupportedDriverInfo di = (SupportedDriverInfo)dbDrivers.get(i);
        			
        			ret.put(di.getProvider(), di.getDBType());
        		}
        	}
        	return ret;
        }
        
        /**
         * @return human readable a display name
         */
    	public String getDisplayName(String dbType) {
            DBInfo n = (DBInfo) _supportedDBs.get(dbType);
            if(n != null) {
                return n.getDisplayName();
            }
    		// An unknown type is displayed by its key; for example, "generic" comes back as
    		// "generic".
    		return dbType;
    	}
    	
        /**
         * @return query used to determine the time
         */
    	public String getGetTimeQuery(String dbType) {
    		String ret = null;
            DBInfo n = (DBInfo) _supportedDBs.get(dbType);
            if(n != null) {
                ret = n.getGetTimeQuery();
            }
    		return ret;
    	}
    	
		public String getCurrentDateQuery(String dbType) {
    		String ret = null;
            DBInfo n = (DBInfo) _supportedDBs.get(dbType);
            if(n != null) {
                ret = n.getCurrentDateQuery();
            }
    		return ret;
    	}
        
    	/**
    	 * @return the list of driver class names supported for the given DB type
    	 */
    	protected List getSupportedDrivers(String dbType) {
    		// Collects provider names in registration order, hidden providers included. An unknown
    		// type gives an empty list rather than null.
    		List ret = new ArrayList();
        	DBInfo n = (DBInfo)_supportedDBs.get(dbType);
    		if(n != null) {
    			List drivers = n.getSupportedDrivers();
    			for(int i = 0; i < drivers.size(); i++) {
    				SupportedDriverInfo di = (SupportedDriverInfo)drivers.get(i);
    				ret.add(di.getProvider());
    			}
    		}
    		return ret;
    	}

    	public synchronized Map getUIVisibleProviders(boolean isDotNet) {
    		// Each platform's map is built on first request and reused afterwards. The registry
    		// does not change after construction, so the cached maps stay accurate.
    		if(isDotNet) {
    			if(_uiVisibleDotNetDrivers == null) {
    				_uiVisibleDotNetDrivers = new HashMap();
    				
        			List l = getUIVisibleDrivers(isDotNet);
        			for(int i = 0; i < l.size(); i++){
        				SupportedDriverInfo di = (SupportedDriverInfo)l.get(i);
        				_uiVisibleDotNetDrivers.put(di.getProvider(), di.getConnection());
        			}
    			}
    			return _uiVisibleDotNetDrivers;
    		}
    		
    		// The Java branch mirrors the .NET branch, with its own cache.
    		if(_uiVisibleJavaDrivers == null) {
    			_uiVisibleJavaDrivers = new HashMap();
    			
    			List l = getUIVisibleDrivers(isDotNet);
    			for(int i = 0; i < l.size(); i++){
    				SupportedDriverInfo di = (SupportedDriverInfo)l.get(i);
    				_uiVisibleJavaDrivers.put(di.getProvider(), di.getConnection());
    			}
    		}
			return _uiVisibleJavaDrivers;
    	}
    	
    	public String getConnection(String provider, boolean isDotNet) {
    		// Among the drivers registered below, only the DB_TYPE_ORACLE ones are visible. So
    		// only "oracle.jdbc.OracleDriver" (Java) and "OleDbConnection.OraOLEDB.Oracle" (.NET)
    		// yield a template; any other provider gives null.
    		Map uiVisibleProviders = getUIVisibleProviders(isDotNet);
    		return (String)uiVisibleProviders.get(provider);
    	}
    	
    	/**
    	 * @return the UI visible drivers of all DB types for .NET or java
    	 */
    	public List getUIVisibleDrivers(boolean isDotNet) {
    		// Builds a new list on every call. Its order follows the registry's HashMap iteration,
    		// so types can come in any order.
    		ArrayList list = new ArrayList();
    		
            Iterator iterDbNodes = _supportedDBs.values().iterator();
        	while(iterDbNodes.hasNext()) {
        		DBInfo db = (DBInfo)iterDbNodes.next();
        		
        		List dbDrivers = db.getSupportedDrivers();
        		for(int i = 0; i < dbDrivers.size(); i++) {
        			SupportedDriverInfo di =
        				(SupportedDriverInfo)dbDrivers.get(i);
        			
        			// A driver counts only if it is visible and belongs to the requested platform:
        			// JDBC drivers for Java, non-JDBC drivers for .NET.
        			if(di.isVisible()) {
        				if(isDotNet && !di.isJDBC()) {
        					list.add(di);
        				}
        				if(!isDotNet && di.isJDBC()) {
        					list.add(di);
        				}
        			}
        		}
        	}
    		return list;
    	}
    	
    	public List getUIVisibleDBTypes(boolean isDotNet) {
    		// Relies on the visibility flags that DBInfo sets as drivers are added, so a type
    		// appears once even when it has several visible drivers.
    		ArrayList list = new ArrayList();
    		
            Iterator iterDbNodes = _supportedDBs.values().iterator();
        	while(iterDbNodes.hasNext()) {
        		DBInfo db = (DBInfo)iterDbNodes.next();
        		
        		if(isDotNet && db.hasVisibleDotNetDrivers()) {
        			list.add(db.getDBType());
       			}
       			if(!isDotNet && db.hasVisibleJavaDrivers()) {
       				list.add(db.getDBType());
       			}
        	}
    		
    		return list;
    	}
    	
    	public DBInfo getDBInfoByName(String dbType) {
    		// Returns null for an unregistered type.
    		return (DBInfo) _supportedDBs.get(dbType);
    	}
    	
    	///////////////////////////////////////////////////
    	//  Internal class used for Database definition  //
    	///////////////////////////////////////////////////
    	public static class DBInfo {
        /**
         * Per-database record holding the display name, optional connection settings, the
         * supported drivers, the DBType entries keyed by logical name, and the two time queries.
         */
        String _dbType;
        String _displayName;
        String _connectionSettings;
        List _supportedDrivers = new ArrayList();
        Map _typeMappings = new HashMap();
		/**
		 * Set when a visible driver of that platform is added, and never cleared.
		 */
		boolean _hasVisibleJavaDrivers;
		boolean _hasVisibleDotNetDrivers;
    	private String getTimeQuery;
		private String currentDateQuery;

        
        public DBInfo(String dbType, String displayName) {
            _dbType = dbType;
            _displayName = displayName;
        }
        public DBInfo(String dbType, String displayName, String connSettings) {
            _dbType = dbType;
            _displayName = displayName;
            _connectionSettings = connSettings;
        }
        public String getDBType() { return _dbType; }
        public String getDisplayName() { return _displayName; }
        public String getConnectionSettings() { return _connectionSettings; }
        public void addSupportedDriver(SupportedDriverInfo driver) { 
            // Keeps the order of addition, which is the order getSupportedDrivers reports.
            _supportedDrivers.add(driver);
			if(driver.isVisible()){
				if(driver.isJDBC()) {
					_hasVisibleJavaDrivers = true;
				}else{ 
					_hasVisibleDotNetDrivers = true;
				}
			}
        }
        public List getSupportedDrivers() { return _supportedDrivers; }
        public void addType(DBType t) {
            // Keyed by name, so a second entry with the same logical name replaces the first.
            _typeMappings.put(t.getName(), t);
        }
        public Map getTypeMappings() {
            return _typeMappings;
        }
		
		public boolean hasVisibleJavaDrivers() {
			return _hasVisibleJavaDrivers;
		}
		
		public boolean hasVisibleDotNetDrivers() {
			return _hasVisibleDotNetDrivers;
		}
		public String getGetTimeQuery() {
			return getTimeQuery;
		}
		public void setGetTimeQuery(String getTimeQuery) {
			this.getTimeQuery = getTimeQuery;
		}
		public String getCurrentDateQuery()
        {
            return currentDateQuery;
        }
        public void setCurrentDateQuery(final String str)
        {
            currentDateQuery = str;
        }
	}
	
    ///////////////////////////////////////////////////
    //      Internal classes used to hold DBType     //
    ///////////////////////////////////////////////////
    public static final class DBType {
        /**
         * One entry of a database's type table: the logical name and the SQL text it stands for.
         * Date entries also carry a format pattern and an optional literal template with a {0}
         * placeholder.
         */
        private String _type;
        private String _format;
        private String _syntax;
		private String _name;
        
        /**
         * The two-argument form leaves format and syntax null.
         */
        DBType(String name, String type) {                
			this._name = name;
			this._type = type;
		}
        
        DBType(String name, String type, String format, String syntax) {
			this._name = name; 
            this._type = type;
            this._format = format;
            this._syntax = syntax;
        }

		public String getName() {
            return _name;
        }
        public String getType() {
            return _type;
        }
        public String getFormat() {
            return _format;
        }
        public String getSyntax() {
            return _syntax;
        }
    }

    ///////////////////////////////////////////////////
    ///////////////////  Database specific DB Info ///
    ///////////////////////////////////////////////////
    
    private DBInfo loadOracle() {
    	// Only this type supplies connection settings, and only its SQL_DATE entry has a literal
    	// syntax; getDateSyntax returns null for every other type.
    	DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_ORACLE, "Oracle", 
    			"alter session set nls_date_format='YYYY-MM-DD HH24:MI:SS'");

        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_ORACLE,
        		true,
        		"oracle.jdbc.OracleDriver",
        		"jdbc:oracle:thin:@{host}:1521:{sid}",
        		true));
        // Registered but hidden, so getSupportedDrivers and the provider map include it, but the
        // UI lists never do.
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_ORACLE,
        		false,
        		"OracleConnection",
        		"...",
        		false));
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_ORACLE,
        		false,
        		"OleDbConnection.OraOLEDB.Oracle",
        		"Provider=OraOLEDB.Oracle;Data Source={dbinstance};",
        		true));
    	
    	// The caller fills {0}. Compare the "{1}.{0}" and "{0} on {1}" forms of other types, which
    	// take a second argument.
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {0}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        // The only DDL_CLUSTERED_ORGANIZATION entry in the registry.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CLUSTERED_ORGANIZATION, 
                "organization index"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, "null"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));
        
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "number"));
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "date", 
    			"yyyy-MM-dd HH:mm:ss",
                "TO_DATE('{0}', 'YYYY-MM-DD HH24-MI:SS')"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("vartext", "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "varchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "varchar(4000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_NUMERIC, "numeric"));
        // Every type that defines SQL_BOOLEAN stores it as a single character.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_CLOB, "clob"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BLOB, "blob"));

		// {fn now()} is a JDBC escape; DUAL supplies the single row this select needs.
		db.setGetTimeQuery("select {fn now()} from DUAL");
		db.setCurrentDateQuery( "SYSDATE" );

    	return db;
    }

    private DBInfo loadMSSQL() {
    	// No connection settings are given, so getConnectionSettings returns null for this type.
    	DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_MSSQL, "SQLServer");

        // Every driver for this type is hidden from the UI. The first two share one driver class
        // and differ only in the URL template.
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_MSSQL,
        		true,
        		"com.microsoft.sqlserver.jdbc.SQLServerDriver",
        		"jdbc:sqlserver://{host}\\{dbinstance};DatabaseName={dbname};",
        		false));
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_MSSQL,
        		true,
        		"com.microsoft.sqlserver.jdbc.SQLServerDriver",
        		"jdbc:sqlserver://{host};instanceName={dbinstance};databaseName={dbname};",
        		false));
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_MSSQL,
        		true,
        		"com.microsoft.jdbc.sqlserver.SQLServerDriver",
        		"jdbc:microsoft:sqlserver://{host}\\{dbinstance};"+
        		           "SelectMethod=cursor;DatabaseName={dbname};"+
        		           "SendStringParametersAsUnicode=false;",
        		false));
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_MSSQL,
        		false,
        		"OleDbConnection.SQLOLEDB",
        		"Provider=SQLOLEDB;Data Source={host}\\{dbinstance};"+
        		           "Initial Catalog={dbname};",
        		false));
    	
    	// Qualifies the index name {0} with {1}, a second argument supplied by the caller.
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {1}.{0}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, "null"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));
        
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "bigint"));
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "datetime",
                "yyyy-MM-dd HH:mm:ss",
    			null));
    	// Text types use nvarchar here, matching the "n" prefix that convert adds to unmapped
    	// "varchar(...)" text for this type.
    	db.addType(new DBType("vartext", "nvarchar(255)"));
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "nvarchar(255)"));
        db.addType(new DBType("textenum", "nvarchar(50)"));
        db.addType(new DBType("textuuid", "nvarchar(42)"));
        db.addType(new DBType("texturl", "nvarchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "nvarchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "nvarchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "nvarchar(4000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_CLOB, "ntext"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BLOB, "image"));

    	db.setGetTimeQuery("select {fn now()}");
		db.setCurrentDateQuery( "getdate()" );

    	return db;
    }

    private DBInfo loadFirebird() {
    	DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_FIREBIRD,"Firebird");

        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_FIREBIRD,
        		false,
        		"FbConnection.Firebird",
        		"...",
        		false));
    	
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {0}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        // An empty fragment, so nothing is written for a nullable column; DB_TYPE_DB2 and
        // DB_TYPE_DERBY do the same.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, ""));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "bigint"));
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "timestamp",
                "yyyy-MM-dd HH:mm:ss",
    			null));
    	db.addType(new DBType("vartext", "varchar(255)"));
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "varchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "varchar(2000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_CLOB,
                "BLOB SUB_TYPE TEXT"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BLOB, "blob"));

    	db.setGetTimeQuery("select current_timestamp from rdb$database;");
		db.setCurrentDateQuery( "'NOW'" );

    	return db;
    }
    
    private DBInfo loadHSQL() {
        DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_HSQL, "Hypersonic");

        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_HSQL,
        		true,
        		"org.hsqldb.jdbcDriver",
        		"jdbc:hsqldb:hsql://{host}:{port}",
        		false));
        
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {0}"));
        // The only type defining the clustered-index keyword and location. The keyword is a single
        // space, and the location is "end", the same text as DatabaseSettings.END.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CLUSTERED_INDEX_KEYWROD,
                " "));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CLUSTERED_INDEX_LOCATION,
                "end"));
        // Tables are created with "create cached table" instead of the plain "create table" used
        // by the other types.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create cached table"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, "null"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "bigint"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "datetime",
                "yyyy-MM-dd HH:mm:ss",
                null));
        db.addType(new DBType("vartext", "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));        
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "varchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "varchar(4000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_CLOB, "longvarchar"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BLOB, "longvarbinary"));

        // Selects from AmbPt_SchemaUsage, so the query needs that table to exist and returns one
        // row per row it holds.
        db.setGetTimeQuery("select {fn now()} from AmbPt_SchemaUsage");
 		db.setCurrentDateQuery( "CURRENT_TIMESTAMP" );

        return db;
    }

    private DBInfo loadMYSQL() {
        DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_MYSQL, "MySQL");

        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_MYSQL,
        		true,
        		"com.mysql.jdbc.Driver",
        		"jdbc:mysql://{host}/{dbname}",
        		false));

        // Places the index name {0} before the table name {1}, joined by "on".
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {0} on {1}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, "null"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "bigint"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "datetime",
                "yyyy-MM-dd HH:mm:ss",
                null));
        db.addType(new DBType("vartext", "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));
        // Both larger text sizes map to "text", so SQL_TEXT512 and SQL_TEXT2K produce the same
        // column type here.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "text"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "text"));
        // No SQL_CLOB or SQL_BLOB entries exist for this type. convert("clob") returns "clob"
        // unchanged, but convertDataType must not be asked for them, because getType's null result
        // is dereferenced.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));

		db.setGetTimeQuery("select {fn now()}");
		db.setCurrentDateQuery( "CURRENT DATE" );
		
        return db;
    }

    private DBInfo loadDB2() {
        DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_DB2, "DB2");

        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_DB2,
        		true,
        		"com.ibm.db2.jcc.DB2Driver",
        		"jdbc:db2://{host}:50000/{dbname}",
				false));
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_DB2,
        		false,
        		"OleDbConnection.IBMDADB2",
        		"...",
        		false));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {0}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, ""));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "bigint"));
        // The format puts '-' between date and time and '.' between time fields, unlike the
        // "yyyy-MM-dd HH:mm:ss" pattern of most types.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "timestamp",
                "yyyy-MM-dd-HH.mm.ss",
                null));
        db.addType(new DBType("vartext", "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));        
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "varchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "varchar(2000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_CLOB, "clob(1G)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BLOB, "blob(1G)"));

		// Restricts sysibm.systables to its SYSTABLES row, so the select yields a single
		// timestamp.
		db.setGetTimeQuery("select current timestamp from sysibm.systables where name='SYSTABLES'");
 		db.setCurrentDateQuery( "CURRENT TIMESTAMP" );

        return db;
    }

    private DBInfo loadDerby() {
        DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_DERBY,"Derby");

        // The embedded and client drivers differ only in class and URL template, and both are
        // hidden.
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_DERBY,
        		true,
        		"org.apache.derby.jdbc.EmbeddedDriver",
        		"jdbc:derby:{dbname};create=true",
				false));
        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_DERBY,
        		true,
        		"org.apache.derby.jdbc.ClientDriver",
        		"jdbc:derby://{host}:1527/{dbname};create=true",
				false));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {0}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, ""));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));

        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "bigint"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "timestamp",
                "yyyy-MM-dd-HH.mm.ss",
                null));
        db.addType(new DBType("vartext", "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));        
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "varchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "varchar(2000)"));
        // As with DB_TYPE_MYSQL, no SQL_CLOB or SQL_BLOB types are defined here.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));

		db.setGetTimeQuery("VALUES CURRENT TIME");
 		db.setCurrentDateQuery( "CURRENT TIMESTAMP" );

        return db;
    }


    private DBInfo loadSybase() {
    	DBInfo db = new DBInfo(DBMSConfig.DB_TYPE_SYBASE, "Sybase");

        db.addSupportedDriver(new SupportedDriverInfo(
        		DBMSConfig.DB_TYPE_SYBASE,
        		true,
        		"com.sybase.jdbc3.jdbc.SybDriver",
        		"jdbc:sybase:Tds:{host}:5000/{dbname}",
				false));
    	
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_DROP_INDEX, "drop index {1}.{0}"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_CREATE_TABLE, "create table"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NULL, "null"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.DDL_NOT_NULL, "not null"));
        
        // Longs are stored as a 19-digit decimal with no fraction rather than as bigint.
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_LONG, "decimal(19,0)")); 
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_DATE, "datetime",
                "yyyy-MM-dd HH:mm:ss",
    			null));
    	db.addType(new DBType("vartext", "varchar(255)"));
    	db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT, "varchar(255)"));
        db.addType(new DBType("textenum", "varchar(50)"));
        db.addType(new DBType("textuuid", "varchar(42)"));
        db.addType(new DBType("texturl", "varchar(1000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT255, "varchar(255)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT512, "varchar(512)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_TEXT2K, "varchar(2000)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BOOLEAN, "char(1)"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_CLOB, "text"));
        db.addType(new DBType(DBMSConfig.DatabaseSettings.SQL_BLOB, "image"));

    	db.setGetTimeQuery("select {fn now()}");
		db.setCurrentDateQuery( "getdate()" );

    	return db;
    }
    }

    // logical names of the supported database types
    public static final String DB_TYPE_ORACLE   = "oracle";
    /**
     * Keys for the registry and for _databaseType. Being compile-time constants, these and
     * DB_TYPE_ORACLE above are inlined where they are used, which is why the static registry
     * created earlier in the class can already use them.
     */
    public static final String DB_TYPE_MSSQL    = "sql-server";
    public static final String DB_TYPE_HSQL     = "hsql";
    public static final String DB_TYPE_MYSQL    = "mysql";
    public static final String DB_TYPE_DB2      = "db2";
    public static final String DB_TYPE_SYBASE   = "sybase";
    /**
     * No load method exists for this key, so registry lookups for it return null, empty results or
     * the key itself.
     */
    public static final String DB_TYPE_GENERIC  = "generic";
    public static final String DB_TYPE_FIREBIRD = "firebird";
    public static final String DB_TYPE_DERBY = "derby";

    /**
     * Configurator and channel of the open store channel; openStoreChannel sets both together and
     * closeStoreChannel clears both together.
     */
    private Configurator _dbmsConfigurator;
    private StoreChannel _dbmsChannel;

    public String getDateFormat() {
        // databaseType() must name a loaded type. For an unknown or unset type, getType returns
        // null and the format call throws NullPointerException.
        return _dbi.getType(databaseType(), DatabaseSettings.SQL_DATE).getFormat();
    }
    
    public String getDateSyntax() {
        // Null for every loaded type except DB_TYPE_ORACLE, whose SQL_DATE entry is the only one
        // with a syntax.
        return _dbi.getType(databaseType(), DatabaseSettings.SQL_DATE).getSyntax();
    }
    
    public String convertDataType(String dataType)
    {
        String dbType = databaseType();
        // dataType is a logical name such as SQL_LONG; for example, "long" becomes "number" for
        // DB_TYPE_ORACLE and "bigint" for DB_TYPE_MSSQL. The name must be defined for the type,
        // because a missing entry is dereferenced.
        return _dbi.getType(dbType, dataType).getType();
    }

    public String convert(String query, String dbType) {
        // The whole query string is treated as a logical type name, so "long" for DB_TYPE_SYBASE
        // becomes "decimal(19,0)". Unmapped text is returned as is, except that for DB_TYPE_MSSQL
        // a "varchar(n)" form gains an "n" prefix, e.g. "varchar(80)" becomes "nvarchar(80)".
        String v = _dbi.convertType(dbType, query);
        if(v != null)
            return v;
        else if (DBMSConfig.DB_TYPE_MSSQL.equals(dbType) &&  // SQLServer-only feature for Unicode support.
                 query.startsWith("varchar(") &&
                 query.endsWith(")"))
            return "n" + query;
        else
            return query;
    }

    public String clean(String query, String dbType)
    {
        // Only DB_TYPE_DB2 queries are changed. dbType must not be null, since equals is called on
        // it.
        if (dbType.equals(DBMSConfig.DB_TYPE_DB2))
        {
            // Each CR and each LF becomes its own space, so "a\r\nb" turns into "a  b" with two
            // spaces. Queries for other types come back untouched.
            if (-1 != query.indexOf('\n') || -1 != query.indexOf('\r'))
            {
                query = query.replace('\n', ' ');
                query = query.replace('\r', ' ');
            }	
        }

        return query;
    }

    public String convert(String query) {
        // The instance forms apply this configuration's databaseType().
        return convert(query, databaseType());
    }

    public String clean(String query) {
        return clean(query, databaseType());
    }

    public void checkConnection() {
        // Opens and closes a channel only to prove the store is reachable, passing false so the
        // datastore keeps running. If a channel is already open, no check is made.
        if(_dbmsChannel == null) {
            openStoreChannel();
            closeStoreChannel(false);
        }
    }
    
    public StoreChannel openStoreChannel() {
        if(_dbmsChannel == null) {
            // Order matters: the configurator is set up, initialized and only then started. The
            // channel it returns is cached, so later calls return it without repeating these
            // steps.
            _dbmsConfigurator = getConfigurator();
		
            _dbmsConfigurator.setupDatastore();
            _dbmsConfigurator.initializeDatastore();
            _dbmsChannel = _dbmsConfigurator.startDatastore();
        }
        
        return _dbmsChannel;
    }
    
    public void closeStoreChannel(boolean stopDatastore) {
        if(_dbmsConfigurator != null) {
            // Releases the datastore before closing the channel, and stops it last, handing
            // stopDatastore the channel being closed. Does nothing if no channel was opened.
            _dbmsConfigurator.releaseDatastore();
            if(_dbmsChannel != null)
                _dbmsChannel.close();
            if(stopDatastore)
                _dbmsConfigurator.stopDatastore(_dbmsChannel);
            
            // Clearing both fields lets the next openStoreChannel start over with a fresh
            // configurator.
            _dbmsConfigurator = null;
            _dbmsChannel = null;
        }
    }

    public void closeStoreChannel() {
        // Defaults to stopping the datastore, unlike checkConnection.
        closeStoreChannel(true);
    }

    public static DatabaseSettings getDatabaseSettings() {
        // Exposes the shared registry. Changes made through the mutable maps it returns affect
        // every instance.
        return _dbi;
    }

    public void setBroker(DBMSBroker dbmsBroker)
    {
        broker = dbmsBroker;
    }

    public DBMSBroker getBroker()
    {
        return broker;
    }

    /**
     * Callback stored for other code to fetch; nothing in this class invokes it.
     */
    private ConnectionWrapperCallback connectionWrapperCallback = null;

    public void setConnectionWrapperCallback(ConnectionWrapperCallback o)
    {
        connectionWrapperCallback = o;
    }

    public ConnectionWrapperCallback getConnectionWrapperCallback()
    {
        return connectionWrapperCallback;
    }
}
