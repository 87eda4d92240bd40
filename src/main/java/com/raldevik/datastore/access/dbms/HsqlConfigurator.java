/*
 * Prepares and stops an HSQLDB data store on top of the generic JDBC configurator.
 * initializeDatastore tries to make the driver register itself, logs the database file path
 * derived from the URL, then opens an admin connection to apply a log-size setting, turning any
 * failure there into a DataStoreException. stopDatastore runs the inherited stop and then, for the
 * "hsql" database type, sends SHUTDOWN unless the URL names a separate server that the caller has
 * not asked to stop.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.JDBCConfig;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public final class HsqlConfigurator extends JDBCConfigurator {

    private static boolean _apDoNotTranslate;
    /**
     * Keeps the configuration also handed to the superclass, for its URL and channel
     * configuration.
     */
    private DBMSConfig config;

    public HsqlConfigurator(DBMSConfig config) {
        super(config);
        this.config = config;
    }

    @Override
    public void initializeDatastore() {
        String url = config.getUrl();

        dbConf.log(Level.FINE,
                "[DBCONF] Initializing datastore for hypersonic w/: " + url);

        try {
            // Looks up a public no-argument method named ensureDriverRegistered on the driver
            // class; any failure, including a missing class or method, is ignored.
            Class jdbcDriver = Class.forName(getDriverName());
            Method ensureLoaded = jdbcDriver.getMethod(
                    "ensureDriverRegistered", null);
            // The null target and arguments call it as a static method with no arguments.
            ensureLoaded.invoke(null, null);
        } catch (Exception e) {
            // don't worry about it
        }

        if (url != null) {
            // Assumes the URL starts with "jdbc:hsqldb:"; for "jdbc:hsqldb:data/store" dbName
            // becomes "data/store".
            String dbName = url.substring("jdbc:hsqldb:".length());
            // treat dbName as a file path
            dbName = dbName.replace('/', java.io.File.separatorChar);

            // With "data/store" on a system using '/', sepIndex is 4, the directory "data" is made
            // canonical, for example "/work/data", a separator is added, and dbName becomes
            // "/work/data/store".
            int sepIndex = dbName.lastIndexOf(java.io.File.separatorChar);
            if (sepIndex != -1) {
                String path = dbName.substring(0, sepIndex);
                try {
                    java.io.File f = new java.io.File(path);
                    // If the canonical path cannot be resolved, the directory part stays as
                    // written.
                    path = f.getCanonicalPath();
                } catch (Exception e) {
                    // don't worry about it
                }
                if (!path.endsWith(java.io.File.separator)) {
                    path += java.io.File.separator;
                }
                dbName = path + dbName.substring(sepIndex+1);
            }
            // The resolved path is only logged; the connection below still uses the URL unchanged.
            dbConf.log(Level.FINE, "[DBCONF] Using datastore file " + dbName);
        }

        // Connects as the "sa" user with a null password.
        try (Connection cn = DriverManager.getConnection(config.getUrl(), "sa",
                    null);
             Statement st = cn.createStatement()) {
            // Runs the HSQLDB statement that sets the log size to 20 for this database.
            st.execute("SET LOGSIZE 20");
            st.close();
            cn.close();
        } catch (Exception e) {
            dbConf.log(Level.WARNING, "[DBCONF-ERR] Failed to create the hsqldb connection "
                            + "while initializing the datastore with the URL "
                            + "setting " + config.getUrl() + " for the admin user. "
                            + "The exception caught is: "
                            + e.getMessage(),
                    e);
            // Logs each nested cause at WARNING, walking the chain until getCause returns null.
            Throwable th = e.getCause();
            while (th != null) {
                th.printStackTrace();
                dbConf.log(Level.WARNING, th.getMessage(), th);
                th = th.getCause();
            }
            if (dbConf.isLoggable(Level.FINE)) {
                e.printStackTrace();
            }
            // Connection or statement failures stop initialisation by rethrowing as
            // DataStoreException.
            throw new DataStoreException("Failed to create the main "
                    + "connection: " + e.getMessage(), e);
        }

    }

    @Override
    public synchronized void stopDatastore(StoreChannel sc) {
        // The one-argument form never stops an external server.
        stopDatastore(sc, false);
    }

    /**
     * Shuts down the hypersonic database instance. The method checks the URL
     * of the hypersonic database. If the URL specifies to use an external
     * hypersonic server instance, then no action is taken unless
     * stopExternalServer is true.
     *
     * @param sc the store channel
     * @param stopExternalServer true if an external server should be shutdown
     */
   
    public synchronized void stopDatastore(
            StoreChannel                            sc,
            boolean                                 stopExternalServer) {
        // The inherited stop runs first, before any shutdown is sent.
        super.stopDatastore(sc);
        // This local shadows the field and casts the channel configuration to JDBCConfig; another
        // configuration type would throw ClassCastException.
        JDBCConfig config = (JDBCConfig) this.config.getChannelConfig();
        if (config.databaseType().equals("hsql")) {
            String url = config.getUrl();
            if (stopExternalServer ||
                    ((url.indexOf("jdbc:hsqldb:hsql:") == -1)
                        && (url.indexOf("jdbc:hsqldb:http:") == -1)
                        && (url.indexOf("jdbc:hsqldb:https:") == -1))) {
                // Unlike initialisation, this connects with the configured connection properties
                // instead of the "sa" user.
                try (Connection cc = DriverManager.getConnection(config.getUrl(),
                            config.getProperties());
                     Statement st = cc.createStatement()) {
                    st.execute("SHUTDOWN");
                    st.close();
                    cc.close();
                } catch (SQLException e) {
                    // Shutdown failures are logged at FINE only and not rethrown, so stopping
                    // always completes.
                    dbConf.log(Level.FINE, "[DBCONF-ERR] Failed stopping in-memory or file-base hsqldb "
                            + "instance " + config.getUrl() + " for the "
                            + "following reason: " + e.getMessage());
                }
            }
        }
    }
}
