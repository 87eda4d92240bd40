/*
 * Contract for a store channel. It checks out StoreChannelUnit objects, lends out a reserved unit
 * and takes it back, and carries isolation and concurrency settings.
 */
package com.raldevik.datastore.store;

import com.raldevik.datastore.store.dbms.DBMSConfig;

/**
 * General interface common to all Store Channels
 */

public interface StoreChannel {

    /**
     * Isolation levels as plain ints, from the weakest (0) to the strongest (3), for setIsolation
     * and getIsolation.
     */
    int READ_UNCOMMITTED = 0;
    int READ_COMMITTED = 1;
    int REPEATABLE_READ = 2;
    int SERIALIZABLE = 3;

    StoreChannelUnit checkOut(boolean connect);

    void close();

    void enforceIsolation(boolean enforce);

    DBMSConfig getConfig();

    boolean getEnforceIsolation();

    void setIsolation(int level);

    int getIsolation();

    boolean getConcurrent();

    void setConcurrent(boolean concurrent);

    StoreChannelUnit checkOutReserved();

    void checkInReserved(StoreChannelUnit unit);

    void reconnectClosedStoreChannels();
}
