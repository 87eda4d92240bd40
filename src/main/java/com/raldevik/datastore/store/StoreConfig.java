/*
 * Abstract base for store configuration that picks and builds the Configurator matching its
 * channel URL and platform. getConfigurator reads the URL from getChannelConfig and chooses a
 * class name from the runtime (.NET or not) and the URL contents. NewConfigurator then loads that
 * class by name and calls its one-argument DBMSConfig constructor, passing this object.
 */
package com.raldevik.datastore.store;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Store Config.
 */
public abstract class StoreConfig {

    private final static String CLASS_NAME = "com.raldevik.datastore.store.StoreConfig";

    private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;

    private static Logger logger = APLogManager.getLogger(CLASS_NAME);

    public static String DELIMITER = ";";

    /**
     * Evaluated once per instance, at construction, and used by getConfigurator to choose the
     * platform branch.
     */
    private boolean isDotNet = ObjectUtil.isDotNet();

    public static final String HSQLDB_URL_DRIVER = "jdbc:hsqldb:";

    public abstract DBMSConfig getChannelConfig();


    protected StoreConfig() {
    }

    /**
     * Any failure is logged at FINE and rethrown as a DataStoreException. This covers a missing
     * class, a class without a public DBMSConfig constructor, and a constructor that throws. The
     * localized message names the class and the cause's message.
     */
    private Configurator NewConfigurator(String className) {
        try {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, className);
            }
            Class clazz = Class.forName(className);
            Class[] params = new Class[] { DBMSConfig.class };
            Constructor ctor = clazz.getConstructor(params);
            Object[] args = new Object[] { this };
            return (Configurator) ctor.newInstance(args);
        } catch (Exception e) {
            String msg = txtMgr.getText("config-instantiation-failed-err", new Object[] { className, e.getMessage() });
            logger.log(Level.FINE, msg, e);
            throw new DataStoreException(msg, e);
        }
    }

    public Configurator getConfigurator() {
        String url = getChannelConfig().getUrl();
        if (isDotNet) {
            // dotNet has no firebird support
            if (useFirebird(url)) {
                throw new RuntimeException("no firebird support");
            } else {
                String configuratorClassName = "RaldeVik.DataStore.Access.DBMS.DotNetConfigurator";
                return NewConfigurator(configuratorClassName);
            }

        } else {
            if (usesHsqlDriver(url)) {
                return NewConfigurator("com.raldevik.datastore.access.dbms.HsqlConfigurator");
            } else {
                return NewConfigurator("com.raldevik.datastore.access.dbms.JDBCConfigurator");
            }
        }

    }

    /**
     * Case-insensitive substring test; a null URL counts as not Firebird.
     */
    private static final boolean useFirebird(String url) {
        if (url != null && url.toLowerCase().indexOf("firebird") != -1) {
            return true;
        }
        return false;
    }

    private static boolean usesHsqlDriver(String url) {
        // Case-sensitive prefix test using the same prefix as HSQLDB_URL_DRIVER; a null URL gives
        // false.
        if (url != null && url.startsWith("jdbc:hsqldb:")) {
            return true;
        } else {
            return false;
        }
    }


}
