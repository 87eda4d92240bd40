/*
 * Sets up a JDBC-backed store in stages. setupDatastore splits the configured driver string into a
 * class name and an optional major.minor version, then loads that class. startDatastore builds a
 * BaseStoreChannel and fills it with channel units, each created with this configurator and a
 * prepared-query cache size. It also caches the URL and properties that createConnection reads, so
 * createConnection depends on startDatastore's loop having run. stopDatastore closes the channel
 * and then shuts down an embedded Derby database when the URL names one.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.store.Configurator;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.JDBCConfig;
import com.raldevik.datastore.util.Common;
import com.raldevik.util.ObjectUtil;

import java.lang.reflect.Constructor;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class JDBCConfigurator extends Configurator {

    DBMSConfig config;
    private String driverName;
    /**
     * Parsed from the driver string. 0 means no version was given or it could not be parsed, and a
     * major of 0 turns off the version mismatch warning in startDatastore.
     */
    private int major;
    private int minor;

    /**
     * Set on each pass of startDatastore's loop and read by createConnection; both stay null until
     * that loop runs.
     */
    private String _url;
    private Properties _properties;

    protected String getDriverName() {
        return driverName;
    }

  private static boolean _apDoNotTranslate;

    public JDBCConfigurator(DBMSConfig config) {
        this.config = config;
        // Fills the private broker field declared further down, which getBroker returns.
        broker = config.getBroker();
    }

    /**
     * Used to setup any Database specific stuff that should be set up before
     * the connection pool and server worker units are created
     *
     * @throws DataStoreException if the driver class cannot be loaded
     */
    @Override
    public void setupDatastore() {
        try {
            String driver = config.getDriver();

            dbConf.log(Level.FINE, "[DBCONF] Initializing DB w/ JDBC driver class " + driver);

            // For "org.h2.Driver:1.4" this gives driverName "org.h2.Driver", major 1 and minor 4.
            // With no colon the whole string is the class name. A trailing colon with nothing
            // after it sets the name and leaves the version at 0.
            int pos = driver.indexOf(':');
            if (pos != -1) {
                this.driverName = driver.substring(0, pos);

                if (pos + 1 < driver.length()) {
                    // Only the first two dot-separated tokens are read, so "2.1.7" gives 2.1 and
                    // "2" sets only the major.
                    StringTokenizer st = new StringTokenizer(driver.substring(pos + 1), ".");
                    try {
                        if (st.hasMoreTokens()) {
                            this.major = Integer.parseInt(st.nextToken());
                        }
                        if (st.hasMoreTokens()) {
                            this.minor = Integer.parseInt(st.nextToken());
                        }
                    } catch (NumberFormatException e) {
                        dbConf.log(Level.FINE,
                                "[DBCONF-ERR] Failed to get the driver version while parsing the driver string name: " + e.getMessage());
                        // Both are reset because the major may already be parsed; "X:3.b" first
                        // sets major 3 and then fails on the minor, ending as 0.0.
                        this.minor = this.major = 0;
                    }
                }
            } else {
                this.driverName = driver;
            }

            if (dbConf.isLoggable(Level.FINEST)) {
                dbConf.log(Level.FINE,
                        "[DBCONF] JDBC driver specified: " + this.driverName +
                                (this.major != 0 ? (" version " + this.major + '.' + this.minor) : ""));
            }

            // load the driver
            Class.forName(this.driverName);
        }
        catch (Exception e) {
            // Any exception in this block, not only a failed class load, is reported as a missing
            // driver. It is then rethrown as DataStoreException with the original cause.
            String msg =
                    "Data store setup failed: could not find the driver '" + this.driverName +
                    "' in the classpath. " +
                    "The original exception caught is: " + "'" + e.getClass().getName() + "/" +
                    e.getMessage() + "'";
            dbConf.fine("[DBCONF-ERR] " + msg);
            dbConf.throwing(this.getClass().getName(), "initialize", e);
            throw new DataStoreException(msg, e);
        }
    }

    /**
     * Return a String array of properties that must be defined in the
     * DataStore configuration for this Impl to function properly.
     *
     * @return a String [] of property names
     */
    public String[] neededProperties() {
        // An empty array: no configuration property is required.
        return new String[]{ };
    }

    @Override
    public void initializeDatastore() {
    }
    
    /**
     * Used to start any Database specific stuff that should be started before
     * the connection pool and server worker units are created.
     *
     * @throws DataStoreException if a connection to the database cannot be established
     */
    @Override
    public StoreChannel startDatastore() {
        JDBCConfig dbConfig = null;
        BaseStoreChannel pool = null;
        SQLException origE;
        String msg;
        try {
            // The channel is created before anything else so that both catch blocks can close it
            // if a later step fails.
            pool = new BaseStoreChannel(config);

            dbConfig = (JDBCConfig) config.getChannelConfig();

            // get the isolation level
            int isolation_level = dbConfig.getDefaultIsolationLevel();

            // For the HSQL subclass, isolation enforcement is switched on before the level is
            // applied.
            if (this instanceof HsqlConfigurator) {
                pool.enforceIsolation(true);
            }
            pool.setIsolation(isolation_level);
            
            String snumconnections = dbConfig.getValue("ambpt_connectionsperunit");
            String spreparaedquerycachesize = dbConfig.getValue("ambpt_preparedquerycachesize");

            int numconnections = 0;
            
            int pqcachesize=0;
                        
            // Both settings are parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException, which the generic catch turns into DataStoreException. A
            // count of 0 or less skips the loop and returns an empty channel.
            if(spreparaedquerycachesize != null){
                pqcachesize = Integer.parseInt(spreparaedquerycachesize);
            }else{
            	pqcachesize = DBMSConfig.DEFAULT_PREPARED_QUERY_CACHE_SIZE;
            }
            
            if (snumconnections != null) {
                numconnections = Integer.parseInt(snumconnections);
            } else {
                numconnections = JDBC_POOL_SIZE;
            }

            boolean first = true;
            for (int i = 0; i < numconnections; i++) {
                if (dbConf.isLoggable(Level.FINE)) {
                    dbConf.log(Level.FINE,
                            "[DBCONF] Initializing using JDBC url=" +
                            dbConfig.getUrl() + " username=" + dbConfig.getUserName());
                }
                // Re-read on every pass, so the last values read stay cached for createConnection.
                _url = dbConfig.getUrl();
                _properties = dbConfig.getProperties();
                
                // A unit from the test hook, if any, takes precedence; otherwise a default
                // DBMSChannelUnit is built with the same channel, configurator and cache size.
                DBMSChannelUnit wu = getTestChannelUnit(pool, pqcachesize);
                if (wu == null)
                    wu = new DBMSChannelUnit(pool, this,pqcachesize);
                pool.addWorkUnit(wu);
                // The driver version is logged only for the first unit, not once per connection.
                if (first) {
                    dbConf.log(Level.INFO, "[DBCONF] Using driver version: " + wu.getDriverVersion());
                    first = false;
                }

                // The check runs when a version was configured or FINE logging is on.
                // DriverManager.getDriver throws SQLException if no registered driver accepts the
                // URL, which leads to the SQLException handler below.
                if (this.major != 0 || dbConf.isLoggable(Level.FINE)) {
                    Driver driver = DriverManager.getDriver(dbConfig.getUrl());
                    if (driver != null) {
                        int majUse = driver.getMajorVersion(), minUse = driver.getMinorVersion();
                        dbConf.log(Level.FINE, "[DBCONF] Using driver " + driver.getClass().getName() +
                                " version " + majUse + '.' + minUse);
                        // A mismatch only logs a warning. For example, configured 1.4 against a
                        // driver reporting 2.1 warns and startup continues.
                        if ((majUse != this.major || minUse != this.minor) && this.major != 0) {
                            dbConf.log(Level.WARNING, "[DBCONF-ERR] JDBC driver configuration mismatch. " +
                                    "Specified driver " + this.driverName + " version " + this.major + '.' + this.minor +
                                    " but using driver " + driver.getClass().getName() + " version " +
                                    majUse + '.' + minUse);
                        }
                    }
                }
            }
            return pool;
        } catch (SQLException e) {
            SQLException sqlE = e;
            origE = sqlE;
            msg = "Failed to establish a connection to the database using the connection '" +
                    dbConfig.toString() + "': " + sqlE.getMessage();
            dbConf.log(Level.FINE, "[DBCONF-ERR] " + msg);

            // Walks the chained SQLExceptions and logs each one. The first exception in the chain
            // stays the cause of the DataStoreException.
            for (; sqlE != null; sqlE = sqlE.getNextException()) {
                sqlE.printStackTrace();
                dbConf.log(Level.INFO,
                        MessageFormat.format("Error connecting to the database using the connection string \"{0}\" within the context \"{1}\" - error: \"{2}\"",
                                new Object[]{dbConfig.toString(), ObjectUtil.getResourceLoggingInfo(), sqlE.getMessage()}));
            }
            // Closes the partly filled channel so the units already added are released before the
            // failure propagates.
            if (pool != null)
                pool.close();
            throw new DataStoreException(msg, origE);
        } catch (Exception e) {
            msg = "Failed to establish a connection to the database using the connection '" +
                    dbConfig.toString() + "': " + e.getMessage();
            dbConf.log(Level.INFO,
                    MessageFormat.format("Error connecting to the database using the connection string \"{0}\" within the context \"{1}\" - error: \"{2}\"",
                            new Object[]{dbConfig.toString(), ObjectUtil.getResourceLoggingInfo(), e.getMessage()}));
            dbConf.log(Level.FINE, "[DBCONF-ERR] " + msg);
            if (pool != null)
                pool.close();
            throw new DataStoreException(msg, e);
        }
    }

	/**
	 * Reads the system property named by TEST_CHANNEL_UNIT_CLASSNAME. Its value must pass
	 * Common.isDefined and must not contain that property name. The class is then instantiated
	 * through its (StoreChannel, Configurator, int) constructor. Any failure returns null, so the
	 * caller builds the default unit instead.
	 */
	private DBMSChannelUnit getTestChannelUnit(BaseStoreChannel pool, int pqcachesize) {
		DBMSChannelUnit wu = null;
        final String channelUnitClass = System.getProperty(TEST_CHANNEL_UNIT_CLASSNAME);
        if (Common.isDefined(channelUnitClass) && channelUnitClass.indexOf(TEST_CHANNEL_UNIT_CLASSNAME) == -1) {
            try {
				Class clazz = Class.forName(channelUnitClass);
				Class[] params = {StoreChannel.class, Configurator.class, int.class};
				Constructor con = clazz.getConstructor(params);
				// The cache size is boxed here; reflection unboxes it for the int parameter.
				Object[] args = {pool, this,new Integer(pqcachesize)};
                wu = (DBMSChannelUnit) con.newInstance(args);
			} catch (Exception e) {
				wu = null;
			} 
        }
		return wu;
	}

    /**
     * Used to stop any Database specific stuff that should be stopped before
     * the connection pool and server worker units are released.
     *
     * @param channel The connection pool
     */
    @Override
    public void stopDatastore(StoreChannel channel) {
        // The channel is closed before the Derby shutdown so that no pooled connection is open
        // when the database stops.
        if (channel != null)
            channel.close();

        JDBCConfig dbConfig = (JDBCConfig) config.getChannelConfig();
        String url = dbConfig.getUrl();
        // shut down an embedded Derby instance
        if (url.startsWith("jdbc:derby:") && !(url.startsWith("jdbc:derby://"))) {
            try {
                String shutdownURL = url + (";shutdown=true");
                DriverManager.getConnection(shutdownURL, dbConfig.getProperties()).close();
                } 
                catch (SQLException e) {
                    for (SQLException e1 = e; e1 != null; e1 = e1.getNextException()) {
                        dbConf.log(Level.INFO, "[DBCONF-ERR] Failed stopping Derby instance " +
                                url + " for the following reason: " + e1.getMessage());
                    }
                }
        }
    }
    
    @Override
    public void releaseDatastore() {
    }

    @Override
    public Object createConnection() throws SQLException {
        // Uses the URL and properties cached by startDatastore. When the config has a wrapper
        // callback, the wrapped object is returned instead of the raw connection.
        Object conn = DriverManager.getConnection(_url, _properties);
        if(config.getConnectionWrapperCallback() !=null)
        	return config.getConnectionWrapperCallback().wrapConnection(conn);
        else 
        	return conn;
    }

    @Override
    public DBMSConfig getConfig() {
        return config;
    }

    private DBMSBroker broker;

    @Override
    public DBMSBroker getBroker() {
        return this.broker;
    }

    /**
     * Number of channel units created when ambpt_connectionsperunit is not set.
     */
    public static final int JDBC_POOL_SIZE = 5;
	/**
	 * Used both as the system property name and as text the property's value must not contain.
	 */
	public static final String TEST_CHANNEL_UNIT_CLASSNAME = "com.raldevik.datastore.UseTestChannelUnit";

}
