/*
 * Pools StoreChannelUnit objects for one DBMSConfig: a main list handed out under the inherited
 * read-write lock, plus a reserved list served separately. By default checkOut takes a read or
 * write lock, removes a unit and counts it, and checkIn undoes the count, releases the lock and
 * puts the unit back at the list front. With concurrent mode on and isolation not enforced, both
 * skip the lock and count every unit as a read. close marks the pool as closing, closes idle units
 * and wakes all waiters so they fail.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaseStoreChannel extends AbstractStoreChannel
        implements StoreChannel {

    private static final Logger poolLogger = APLogManager
            .getLogger("com.raldevik.datastore.util.Trace.ConnectionPool");

    private static TextManager errors = com.raldevik.datastore.Package.errors;

    /**
     * Units currently out for write and for read; in the unlocked concurrent mode every unit is
     * counted in _reads.
     */
    private int _writes;
    private int _reads;
    /**
     * Starts true and turns false only when addWorkUnit puts a unit in the main list, so close on
     * a pool that never got one does nothing.
     */
    private boolean _closed;
    /**
     * Set by close and never cleared; each of the three wait loops checks it so waiters fail
     * instead of blocking forever.
     */
    private boolean _closeInProgress;
    /**
     * Idle main units; each list also serves as the monitor for its own waits and notifications.
     */
    private final List _workUnits;
    private final List _reservedWorkUnits;
    /**
     * Counts units ever added to the main list and is the ceiling read check-outs wait on.
     */
    private int _maxPoolSize;

    private int mIsolationLevel = READ_COMMITTED;
    private boolean mConcurrent;

    private boolean mInforceIsolation = false;

    private DBMSConfig _config;

    public BaseStoreChannel(DBMSConfig config) {
        _config = config;
        _closed = true;
        _writes = 0;
        _reads = 0;
        _maxPoolSize = 0;
        _workUnits = new ArrayList();
        _reservedWorkUnits = new ArrayList();
    }

    public DBMSConfig getConfig() {
        return _config;
    }

    /**
     * The reserved list takes a unit only when it is empty and the main list already has one. For
     * example, adding A, B and C puts A in the main list (size 1), B in reserve and C in the main
     * list (size 2).
     */
    protected void addWorkUnit(StoreChannelUnit wu) {
        if (_reservedWorkUnits.size() == 0 && _maxPoolSize > 0) {
            _reservedWorkUnits.add(wu);
        } else {
            _workUnits.add(wu);
            _maxPoolSize++;
            _closed = false;
        }
    }

    /**
     * Uses neither the read-write lock nor the counters, and reconnects a closed unit before
     * returning it.
     */
    public StoreChannelUnit checkOutReserved() {
        StoreChannelUnit ret;
        synchronized (_reservedWorkUnits) {
            // The close flag is checked before waiting and after each wake-up, so a waiter sees
            // it once close() notifies this list.
            if (_closeInProgress) {
                throw new IllegalStateException(
                        "Failed to get a work unit because "
                                + "the connection pool is closing.");
            }
            while (_reservedWorkUnits.size() == 0) {
                try {
                    _reservedWorkUnits.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(
                            "StoreChannel work unit check out has been interrupted: "
                                    + e.getMessage());
                }

                if (_closeInProgress) {
                    throw new IllegalStateException(
                            "Failed to get a work unit because "
                                    + "the connection pool is closing.");
                }
            }
            ret = (StoreChannelUnit) _reservedWorkUnits.remove(0);
            if (ret.isClosed()) {
                ret.reconnect();
            }
        }
        return ret;
    }

    public void checkInReserved(StoreChannelUnit stu) {
        synchronized (_reservedWorkUnits) {
            if (_closeInProgress) {
                stu.close();
                return;
            }

            _reservedWorkUnits.add(0, stu);
            _reservedWorkUnits.notifyAll();
        }
    }

    /**
     * Calls reconnect on every idle main unit whatever its state; checked-out and reserved units
     * are not touched.
     */
    public void reconnectClosedStoreChannels() {
        synchronized (_workUnits) {
            for (int i = 0; i < _workUnits.size(); i++) {
                StoreChannelUnit unit = (StoreChannelUnit) _workUnits.get(i);
                unit.reconnect();
            }
        }
    }

    /**
     * The concurrent and isolation flags must not change while units are out, because checkIn
     * reads them again to decide whether a lock was taken.
     */
    public StoreChannelUnit checkOut(boolean writeAccess) {
        String mode = null;

        // we get an unblocked channel here
        if (getConcurrent() && !getEnforceIsolation()) {
            return getChannelForConcurrentBroker(writeAccess);
        }

        if (poolLogger.isLoggable(Level.FINEST)) {
            mode = writeAccess ? "w" : "r";
            poolLogger.log(Level.FINEST, "[CNXPOOL]" + " checkOut(" + mode + ")"
                    + " - waiting for work unit " + "r:" + _reads + " w:"
                    + _writes);
        }
        // If removing a unit then fails, _checkOut releases this lock again, since the boolean
        // boxes to a non-null flag.
        this.acquireLock(writeAccess);
        StoreChannelUnit ret = this._checkOut(writeAccess);

        if (poolLogger.isLoggable(Level.FINEST)) {
            poolLogger.log(Level.FINEST, "[CNXPOOL]" + " checkOut(" + mode + ")"
                    + " - work unit obtained " + "r:" + _reads + " w:"
                    + _writes);
        }
        if (ret.isClosed()) {
            ret.reconnect();
        }
        // checkIn and _checkIn read this flag later to pick the counter and lock to release, so it
        // is set on every check-out.
        ret.setWritable(writeAccess);

        return ret;
    }

    private StoreChannelUnit getChannelForConcurrentBroker(boolean writeAccess) {
        StoreChannelUnit ret;

        synchronized (_workUnits) {
            try {
                // With no lock held here, readers and writers alike are bounded only by the pool
                // size through _reads.
                while (_reads == this._maxPoolSize && !_closeInProgress) {
                    _workUnits.wait();
                }
            } catch (final InterruptedException e) {
                throw new RuntimeException(
                        "StoreChannel work unit check out has been interrupted: "
                                + e.getMessage());
            }

            //Shut down has been activated via the connection pool.
            if (_closeInProgress) {
                throw new IllegalStateException(
                        "Failed to get a work unit because "
                                + "the connection pool is closing.");
            }
            ret = (StoreChannelUnit) _workUnits.remove(0);
            _reads++;
        }
        ret.setWritable(writeAccess);

        return ret;
    }

    protected StoreChannelUnit _getChannelUnit(boolean write)
            throws Exception {
        StoreChannelUnit ret;
        synchronized (_workUnits) {
            // The write path does not wait, because it relies on the exclusive write lock already
            // held; it is counted once a unit is removed. With an empty pool, remove(0) throws, and _checkOut wraps that as
            // DataStoreUnavailable.
            if (!write) {
                // For example, with _maxPoolSize 2 and two readers out, a third waits here until
                // checkIn lowers _reads and notifies.
                if (_reads == _maxPoolSize) {
                    try {
                        while (_reads == _maxPoolSize && !_closeInProgress) {
                            _workUnits.wait();
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(errors.getText(
                                "Illegal-State-Exception2", new Object[]{e
                                .getMessage()}));
                    }
                }
                // Checked even when no wait happened, so a reader arriving after close fails at
                // once.
                if (_closeInProgress) {
                    throw new IllegalStateException(errors.getText("Illegal-State-Exception"));
                }
                _reads++;
            }
            ret = (StoreChannelUnit) _workUnits.remove(0);
            if (write) {
                _writes++;
            }
        }
        return ret;
    }

    /**
     * Check in the specified work unit, returning it to the connection pool,
     * or closing it if the pool is being closed.
     */
    void checkIn(StoreChannelUnit wu) {
        boolean writeAccess = wu.isWritable();
        if (poolLogger.isLoggable(Level.FINEST)) {
            String mode = writeAccess ? "w" : "r";
            poolLogger.log(Level.FINEST, "[CNXPOOL]" + " checkIn(" + mode + ")"
                    + " - releasing work unit" + "r:" + _reads + " w:"
                    + _writes);
        }
        // Counters are lowered inside the monitor before the lock and unit are released, so a
        // woken reader checking _reads sees the new value.
        synchronized (_workUnits) {
            // While closing, the unit is closed instead of returned to the pool; its count and
            // lock are released all the same.
            if (_closeInProgress) {
                if (getConcurrent() && !getEnforceIsolation()) {
                    _reads--;
                } else {
                    if (writeAccess) {
                        _writes--;
                    } else {
                        _reads--;
                    }
                    releaseLock(writeAccess);
                }
                wu.close();
                return;
            }
            // getChannelForConcurrentBroker counted the unit as a read and took no lock, so none
            // is released for it.
            if (getConcurrent() && !getEnforceIsolation()) {
                _reads--;
                _releaseChannelUnit(wu);
                return;
            }
            if (writeAccess) {
                _writes--;
            } else {
                _reads--;
            }
            // _checkIn releases the lock, then calls _releaseChannelUnit, which needs this monitor
            // held because it notifies on _workUnits.
            this._checkIn(wu);
            _workUnits.notifyAll();
        }
        if (poolLogger.isLoggable(Level.FINEST)) {
            String mode = writeAccess ? "w" : "r";
            poolLogger.log(Level.FINEST, "[CNXPOOL]" + " checkIn(" + mode + ")"
                    + " - work unit released " + "r:" + _reads + " w:"
                    + _writes);
        }
    }

    /**
     * Callers must hold the _workUnits monitor or notifyAll throws IllegalMonitorStateException;
     * adding at the front means remove(0) next hands out the most recently returned unit.
     */
    protected void _releaseChannelUnit(StoreChannelUnit unit) {
        _workUnits.add(0, unit);
        _workUnits.notifyAll();
    }

    /**
     * Only idle units are closed here; units out at that moment are closed by checkIn or
     * checkInReserved when they return.
     */
    public void close() {
        synchronized (_workUnits) {
            if (_closed) {
                return;
            }
            _closeInProgress = true;
            for (int i = 0; i < _workUnits.size(); i++) {
                StoreChannelUnit cub = (StoreChannelUnit) _workUnits.get(i);
                cub.close();
            }
            _workUnits.notifyAll();
            _closed = true;
        }
        synchronized (_reservedWorkUnits) {
            for (int i = 0; i < _reservedWorkUnits.size(); i++) {
                StoreChannelUnit cub = (StoreChannelUnit) _reservedWorkUnits
                        .get(i);
                cub.close();
            }
            _reservedWorkUnits.notifyAll();
        }
    }

    /**
     * With setConcurrent this picks the check-out path: the unlocked one is used only when
     * concurrent is on and enforcement is off.
     */
    public void enforceIsolation(boolean enforce) {
        this.mInforceIsolation = enforce;
    }

    public boolean getEnforceIsolation() {
        return this.mInforceIsolation;
    }

    /**
     * The level is only stored here and returned by getIsolation.
     */
    public void setIsolation(int level) {
        mIsolationLevel = level;
    }

    public int getIsolation() {
        return mIsolationLevel;
    }

    public void setConcurrent(boolean c) {
        mConcurrent = c;
    }

    public boolean getConcurrent() {
        return mConcurrent;
    }

    public int getMaxPoolSize() {
        return _maxPoolSize;
    }

    /**
     * Counts idle main units only; reserved units are left out.
     */
    public int getAvailableUnitCount() {
        int size;
        synchronized (_workUnits) {
            size = _workUnits.size();
        }
        return size;
    }
}
