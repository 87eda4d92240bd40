/*
 * Guards unit check-out and check-in with one fair read-write lock. Callers take a read or write
 * lock through acquireLock, then _checkOut asks the subclass hook _getChannelUnit for a unit.
 * _checkIn releases the lock kind named by the unit's writable flag before _releaseChannelUnit
 * takes the unit back. On a failed check-out, _checkOut releases the lock itself.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.DataStoreUnavailable;
import com.raldevik.datastore.DatastoreUnsupportedException;
import com.raldevik.datastore.store.StoreChannelUnit;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractStoreChannel {
    private static boolean _apDoNotTranslate = false;

    /**
     * Fair mode hands the lock out roughly in arrival order, so a steady flow of readers cannot
     * hold off a waiting writer.
     */
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
    private ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
    private ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();


    /**
     * A null flag asks for a read unit but releases no lock on failure, so it suits only callers
     * that took no lock; otherwise the flag must match the lock already held.
     */
    protected StoreChannelUnit _checkOut(Boolean writeAccess) {
        boolean write = false;
        if (writeAccess != null) {
            write = writeAccess.booleanValue();
        }
        try {
            return _getChannelUnit(write);
        } catch (DatastoreUnsupportedException dsue) {
            if (writeAccess != null) {
                releaseLock(writeAccess);
            }
            throw dsue;
        } catch (Exception e) {
            if (writeAccess != null) {
                releaseLock(writeAccess);
            }
            throw new DataStoreUnavailable(e);
        }
    }

    /**
     * The writable flag alone picks the lock to release, so it must still match the lock taken at
     * check-out.
     */
    public void _checkIn(StoreChannelUnit unit) {
        boolean writeAccess = unit.isWritable();
        releaseLock(writeAccess);
        _releaseChannelUnit(unit);
    }

    protected abstract StoreChannelUnit _getChannelUnit(boolean writeAccess) throws Exception;

    protected abstract void _releaseChannelUnit(StoreChannelUnit unit);

    protected void releaseLock(boolean writeAccess) {
        try {
            if (writeAccess) {
                // Release the write lock
                if (readWriteLock.isWriteLockedByCurrentThread()) {
                    writeLock.unlock();
                } else {
                    throw new RuntimeException(Thread.currentThread() + " does not own the lock, but it tries to release the write lock");
                }
            } else {
                // Release the read lock
                if (readWriteLock.getReadHoldCount() > 0) {
                    readLock.unlock();
                } else {
                    throw new RuntimeException(Thread.currentThread() + " does not hold any readlock here. The total read lock count on this lock is " + readWriteLock.getReadLockCount());
                }
            }
        } catch (IllegalMonitorStateException e) {
            // Translated here to a more meaningful error.
            throw new RuntimeException("attempt to free channel twice?" + e);
        }
    }

    protected void acquireLock(boolean writeAccess) {
        if (writeAccess) {
            writeLock.lock();
        } else {
            // A thread holding the write lock is refused a read lock, although the library would
            // grant one, so one thread never holds both kinds at once.
            if (readWriteLock.isWriteLockedByCurrentThread()) {
                throw new RuntimeException("attempt to obtain a read channel when write channel"
                        + " is held by thread");
            }
            readLock.lock();
        }
    }
}
