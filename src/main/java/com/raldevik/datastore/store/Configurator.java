/*
 * Abstract base for the object that sets up, initializes, starts, stops and releases a datastore,
 * and that creates raw connections to it. startDatastore returns a StoreChannel and stopDatastore
 * takes one. StoreConfig builds concrete subclasses reflectively through a public constructor that
 * takes a DBMSConfig.
 */
package com.raldevik.datastore.store;

import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.logging.Logger;

/**
 * Store Configurator.
 */

public abstract class Configurator {

    /**
     * Store logger.
     */
    protected static Logger dbConf = APLogManager.getLogger("com.raldevik.datastore.util.Trace.DatabaseConfig");

    public static final String TEST_CHANNEL_UNIT_CLASSNAME = "com.raldevik.datastore.UseTestChannelUnit";


    protected Configurator() {
    }

    // lifecycles

    public abstract void setupDatastore();

    public abstract void initializeDatastore();

    public abstract StoreChannel startDatastore();

    public abstract void stopDatastore(StoreChannel secondaryChannel);

    public abstract void releaseDatastore();


    /**
     * Create a connection to the data store.
     * 
     * @return a connection to a data store
     */
    public abstract Object createConnection() throws Exception;

    public abstract DBMSConfig getConfig();

    /**
     * The default returns null, so callers must cope with a configurator that supplies no broker
     * unless a subclass overrides this method.
     */
    public DBMSBroker getBroker() {
        return null;
    }

}
