package com.raldevik.datastore.lease;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.DataStoreObjectOutOfDate;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.datastore.types.lease.impl.LeasedObject;
import com.raldevik.datastore.util.Utils;
import com.raldevik.util.Assert;
import com.raldevik.util.UUID;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

/**
 * A helper class for lease operations. Instances are created through the
 * factory methods (createLeaseHelper(...) and
 * createTestOnlyInMemoryLeaseHelper()).
 *
 */
public class LeaseHelper implements LeaseHelperInterface{

    // members
    private InternalLease impl;

    // statics
    private static final String CLASS_NAME = "com.raldevik.datastore.lease.LeaseHelper";
    private static final Logger logger = APLogManager.getLogger(CLASS_NAME);
    /**
     * Used only to choose a back-off sleep between retries of extend and release.
     */
    private final Random rand = new Random();

    // constructor
    private LeaseHelper() {
        // for testing only!
        impl = new InMemoryLease();
    }

    private LeaseHelper(Broker broker) {
        impl = new BrokeredLease(broker);
    }

    public static LeaseHelper createLeaseHelper(Broker broker) {
        return new LeaseHelper(broker);
    }

    public static LeaseHelper createTestOnlyInMemoryLeaseHelper() {
        return new LeaseHelper();
    }

    /**
     * Acquires the lease on given LeaseFields if nobody else holds it.
     *
     * @param fields
     *            the object on which a lease is being acquired
     * @param name
     *            name of the lease
     * @param instanceUUID
     *            owner instance's UUID
     * @param timeoutInSeconds
     *            new owner instance's lease timeout in seconds.
     * @return true if successfully acquired lease. False otherwise
     * @throws LeasedObjectNotFoundException
     *             if the lease for the object cannot be found.
     **/
    public boolean acquireLease(LeaseFields fields, String name, UUID instanceUUID, long timeoutInSeconds)
            throws LeasedObjectNotFoundException {

        Assert.isNotNull(fields, "fields");
        Assert.isNotNull(name, "name");

        // A zero or negative timeout would put the expiry at or before now, so any other instance
        // could reclaim the lease at once.
        if (timeoutInSeconds <= 0) {
            throw new IllegalArgumentException("timeout must be positive");
        }

        if (instanceUUID == null) {
            throw new IllegalArgumentException("instanceUUID may not be null");
        }
        // Implementations compare owners as strings, so the same UUID must always produce the same
        // string.
        String uuidStr = instanceUUID.toString();

        // check if the object has been inited for leasing.
        if (fields.getLease() == null) {
            throw new IllegalArgumentException("attempt to acquire lease that has not been initialized");
        }

        logger.fine("acquireLease uuid=" + uuidStr + " timeout=" + timeoutInSeconds);

        // Returns false rather than throwing when another owner holds an unexpired lease.
        return impl.acquire(fields, name, uuidStr, timeoutInSeconds);
    }

    /**
     * Release the lease on given LeaseFields.
     *
     * @param fields
     *            the leasefields on which lease is being released.
     * @param name
     *            name of the lease
     * @param instanceUUID
     *            UUID of current owner.
     * @param useTransaction
     *            if true, then does the load and the store in a transaction. If
     *            false, does it without a transaction.
     * @throws LeaseNotHeldException
     *             if the lease is not held by the given owner.
     * @throws LeasedObjectNotFoundException
     *             if the lease for the object cannot be found.
     */
    public void releaseLease(LeaseFields fields, String name, UUID instanceUUID, boolean useTransaction)
            throws LeaseNotHeldException, LeasedObjectNotFoundException {

        Assert.isNotNull(fields, "fields");
        Assert.isNotNull(name, "name");

        if (instanceUUID == null) {
            throw new IllegalArgumentException("instanceUUID may not be null");
        }
        String uuidStr = instanceUUID.toString();
        logger.fine("releaseLease uuid=" + uuidStr);

        // With useTransaction true no broker transaction may be open; with false the caller's
        // transaction must already be open.
        impl.release(fields, name, uuidStr, useTransaction);
    }

    /**
     * Extend the lease on given LeaseFields.
     *
     * @param fields
     *            the leasefields on which lease is being extended.
     * @param name
     *            name of the lease
     * @param instanceUUID
     *            UUID of current owner.
     * @param extensionInSeconds
     *            new owner instance's lease extension in seconds.
     * @return true if successfully extended lease.
     * @throws LeasedObjectNotFoundException
     *             if the lease for the object cannot be found.
     */

    public boolean extendLease(LeaseFields fields, String name, UUID instanceUUID, long extensionInSeconds)
            throws LeasedObjectNotFoundException {

        Assert.isNotNull(fields, "fields");
        Assert.isNotNull(name, "name");

        if (extensionInSeconds <= 0) {
            throw new IllegalArgumentException("extension must be positive");
        }

        if (instanceUUID == null) {
            throw new IllegalArgumentException("instanceUUID may not be null");
        }

        // Expiry is absolute epoch milliseconds. A lease counts as expired only when now is
        // strictly greater, so at now == expiry it can still be extended.
        long now = System.currentTimeMillis();
        if (now > fields.getLease().getLeaseExpiry()) {
            throw new IllegalArgumentException("lease has already expired and may not be extended");
        }

        String uuidStr = instanceUUID.toString();

        logger.fine("extendLease uuid=" + uuidStr + " extension=" + extensionInSeconds);

        // The new expiry is measured from now, not added to the old one: a 30 s extension with 10
        // s left leaves 30 s, not 40.
        return impl.extend(fields, name, uuidStr, extensionInSeconds);
    }

    /**
     * Initialize the Lease object associated with the LeaseFields
     * object.
     *
     * @param fields
     * @param name
     * @param useTransaction
     *            if true, then initializes lease in a transaction, otherwise
     *            without one.
     */
    public void initializeLease(LeaseFields fields, String name, boolean useTransaction) {
        Assert.isNotNull(fields, "fields");
        Assert.isNotNull(name, "name");

        // Does nothing if the object already has a lease, so repeated calls are harmless.
        impl.initialize(fields, name, useTransaction);
    }

    /*
     * Count the number of leased objects for this lease name.
     */
    public int countLeases(String name) {
        Assert.isNotNull(name, "name");
        return impl.count(name);
    }

    /*
     * Lease strategy: in memory (tests only) or backed by the broker.
     */
    private abstract class InternalLease {
        abstract boolean acquire(LeaseFields fields, String name, String uuidStr, long timeoutInSeconds)
                throws LeasedObjectNotFoundException;

        abstract boolean extend(LeaseFields fields, String name, String uuidStr, long extensionInSeconds)
                throws LeasedObjectNotFoundException;

        abstract void release(LeaseFields fields, String name, String uuidStr, boolean useTrans)
                throws LeaseNotHeldException, LeasedObjectNotFoundException;

        abstract void initialize(LeaseFields fields, String name, boolean useTransaction);

        int count(String name) {
            throw new RuntimeException("NYI");
        }
    }

    /*
     * Implement the lease object logic in memory its all fake.
     */
    private class InMemoryLease extends InternalLease {

        /**
         * One lock is shared by every in-memory lease, so all acquire, extend and release calls in
         * the process are serialized.
         */
        final static private String lock = "InMemoryLease lock";

        @Override
        boolean acquire(LeaseFields leasedObject, String name, String uuidStr, long timeoutInSeconds)
                throws LeasedObjectNotFoundException {

            boolean retVal = false;
            ILeasedObject fields = leasedObject.getLease();
            if (fields == null) {
                throw new LeasedObjectNotFoundException("lease not found for " + leasedObject);
            }

            // lock and modify
            Assert.isNotNull(fields, "fields");

            synchronized (lock) {
                String owner = fields.getOwnerUUID();
                long currentLeaseExpiry = fields.getLeaseExpiry();
                long now = System.currentTimeMillis();

                // if no one owns the object, then we can acquire it.
                if (owner == null) {
                    fields.setOwnerUUID(uuidStr);
                    // With now = 1,000,000 and a 30 s timeout, the expiry becomes 1,030,000.
                    fields.setLeaseExpiry(now + Utils.secsToMillisecs(timeoutInSeconds));
                    retVal = true;
                } else if (now > currentLeaseExpiry) {
                    // someone owns, but their lease expired, so take it back.
                    fields.setOwnerUUID(uuidStr);
                    // An expired lease can be reclaimed by any caller, including its previous
                    // owner.
                    fields.setLeaseExpiry(now + Utils.secsToMillisecs(timeoutInSeconds));
                    retVal = true;
                }
            }
            return retVal;
        }

        @Override
        boolean extend(LeaseFields leasedObject, String name, String uuidStr, long extensionInSeconds) {
            ILeasedObject fields = leasedObject.getLease();
            synchronized (lock) {
                String owner = fields.getOwnerUUID();
                long now = System.currentTimeMillis();

                // if not owned, throw exception
                if (!uuidStr.equals(owner)) {
                    throw new IllegalArgumentException("attempt to extend lease that is not owned");
                }
                fields.setLeaseExpiry(now + Utils.secsToMillisecs(extensionInSeconds));
            }
            return true;
        }

        @Override
        void release(LeaseFields leasedObject, String name, String uuidStr, boolean useTrans)
                throws LeaseNotHeldException {

            ILeasedObject fields = leasedObject.getLease();
            synchronized (lock) {
                String owner = fields.getOwnerUUID();
                // A null owner, whether never acquired or already released, also fails, since
                // uuidStr is never null.
                if (!uuidStr.equals(owner)) {
                    throw new LeaseNotHeldException("The lease was held by uuid " + owner);
                }
                // A null owner and expiry 0 mark the lease as free.
                fields.setOwnerUUID(null);
                fields.setLeaseExpiry(0);
            }
        }

        @Override
        void initialize(LeaseFields fields, String name, boolean useTransaction) {
            if (fields.getLease() == null) {
                ILeasedObject newLease = new LeasedObject();
                fields.setLease(newLease);
            }
        }
    }

    /*
     * Implement the lease object logic through the broker, storing leases in the database.
     */
    private class BrokeredLease extends InternalLease {

        private Broker broker;
        private boolean nonLockingDB;

        BrokeredLease(Broker theBroker) {
            Assert.isNotNull(theBroker, "broker");
            broker = theBroker;

            // An Oracle database is treated as non-locking.
            DBMSConfig config = broker.getStoreChannelConfig();
            String databaseType = config.databaseType();
            // This flag only selects the acquire attempt count (5 or 1). The string comparison is
            // case-sensitive.
            nonLockingDB = databaseType.equals("oracle");
        }

        @Override
        void initialize(LeaseFields origObjectOwningLease, String name, boolean useTrans) {

            if (origObjectOwningLease.getLease() == null) {

                LeaseFields objectOwningLease;
                if (useTrans) {
                    checkNotInTransaction();
                    DataHolder dh = (DataHolder) origObjectOwningLease;

                    // Clone object to avoid transaction begin/end from
                    // updating in memory objects.
                    try {
                        // The clone leaves the caller's object untouched if the transaction fails;
                        // on success the new lease is copied back below.
                        objectOwningLease = (LeaseFields) dh.dhClone();
                    } catch (SerializationException e) {
                        throw new IllegalStateException("failed to clone " + dh + " Exception = " + e);
                    }

                    broker.begin();
                } else {
                    // The caller owns this transaction and its commit, so the original object is
                    // changed and written directly.
                    checkInTransaction();
                    objectOwningLease = origObjectOwningLease;
                }

                LeasedObject fields;
                try {
                    // check that primary key exists.
                    String objectPK = objectOwningLease.getDbPK();
                    checkPKNotNull(objectPK);
                    String key = objectKeyToLeaseKey(name, objectPK);

                    fields = new LeasedObject();
                    objectOwningLease.setLease(fields);
                    // The lease key joins the lease name and the owner's primary key, so one object
                    // can carry several differently named leases.
                    fields.setPkValue(key);

                    broker.update(objectOwningLease);
                } catch (RuntimeException e) {
                    if (useTrans) {
                        // the transaction begun here ends here
                        broker.rollback();
                    }
                    throw e;
                }
                if (useTrans) {
                    broker.commit();
                    // set the lease in the original object without tracking
                    // changes.
                    setLeaseWithoutTrackingChanges(origObjectOwningLease, fields);
                }
            }
        }

        @Override
        boolean acquire(LeaseFields obj, String name, String uuidStr, long timeoutInSeconds)
                throws LeasedObjectNotFoundException {

            checkNotInTransaction();

            boolean updateCompleted = false;
            boolean didUpdate = false;
            ILeasedObject fields = null;
            boolean retVal = false;
            int numTries = getNumAcquireRetries();
            int retries = 0;

            // Counts attempts, not retries: with numTries 1 the body runs exactly once.
            while (retries++ < numTries) {
                boolean possibleRetry = false;
                // Reset on every attempt so a failed earlier attempt cannot leak a true result
                // into the next one.
                updateCompleted = false;
                didUpdate = false;
                retVal = false;
                try {
                    // use a transaction to get the updated row, so local
                    // objects can decided if they acquired the lease.
                    broker.begin();

                    // The row is read and locked for update, so concurrent acquirers on a locking
                    // database wait here until this attempt commits or rolls back.
                    fields = fetchLeaseRow(name, obj);
                    long now = System.currentTimeMillis();
                    String currentOwner = fields.getOwnerUUID();
                    long currentLeaseExpiry = fields.getLeaseExpiry();
                    // if no one owns the object, then we can acquire it.
                    if (currentOwner == null || currentOwner.trim().length() == 0) {
                        fields.setOwnerUUID(uuidStr);
                        fields.setLeaseExpiry((now + Utils.secsToMillisecs(timeoutInSeconds)));
                        didUpdate = true;
                        retVal = true;
                    } else if (now > currentLeaseExpiry) {
                        // someone owns, but their lease expired, so take it
                        // back.
                        fields.setOwnerUUID(uuidStr);
                        fields.setLeaseExpiry((now + Utils.secsToMillisecs(timeoutInSeconds)));
                        didUpdate = true;
                        retVal = true;
                    }
                    // The row is written even when the lease was not taken, and the commit in
                    // finally then releases the row lock.
                    broker.update(fields);
                    updateCompleted = true;
                } catch (LeasedObjectNotFoundException lonfe) {
                    // just rethrow this anyway, as it is our own exception.
                    throw lonfe;
                } catch (Exception e) {
                    boolean needToThrow = true;
                    DataStoreException dse = Utils.findDataStoreException(e);
                    if (dse != null) {
                        // Another writer changed the row after we read it, so the lease is
                        // reported as not acquired and this is not retried.
                        if (dse instanceof DataStoreObjectOutOfDate) {
                            // the lease was changed by someone else, so it
                            // was not acquired.
                            retVal = false;
                            needToThrow = false;
                        } else if (dse.isDeadlock()) {
                            // deadlock: mark the repeat flag and try again.
                            retVal = false;
                            needToThrow = false;
                            // Only a deadlock is retried, and only while attempts remain; after
                            // the last attempt false is returned.
                            possibleRetry = true;
                        }
                    }
                    if (needToThrow) {
                        throw (RuntimeException) e;
                    }
                } finally {
                    // Commit only after the update succeeded; every other path rolls back, so no
                    // attempt leaves a transaction open.
                    if (updateCompleted) {
                        broker.commit();
                    } else {
                        broker.rollback();
                    }
                }

                if (didUpdate) {
                    // set the lease in the orig object.
                    Assert.check(fields != null, "udpated object cannot be null");
                    // Copies the stored row into the caller's object without marking it dirty, so
                    // the caller sees the new owner and expiry.
                    setLeaseWithoutTrackingChanges(obj, fields);
                    break;
                } else if (possibleRetry) {
                    // deadlock, so just try the acquire again.
                } else {
                    break;
                }
            } // try loop
            return retVal;
        }

        /*
         * On a non-locking database (Oracle) the acquire is retried up to 5
         * times after a deadlock; otherwise it is tried once.
         */
        private int getNumAcquireRetries() {
            int numTries;
            if (nonLockingDB) {
                numTries = 5;
            } else {
                numTries = 1;
            }
            return numTries;
        }

        @Override
        boolean extend(LeaseFields obj, String name, String uuidStr, long extensionInSeconds)
                throws LeasedObjectNotFoundException {

            checkNotInTransaction();

            // keep trying while the update fails because the row changed
            // since we read it or because of a deadlock.
            boolean done = false;
            ILeasedObject fields = null;
            long now = 0;
            String owner = null;
            // Retries on a conflict or deadlock with no attempt limit. It exits once extended, or
            // when the row is not ours or has expired.
            while (!done) {
                // use a transaction to get the updated row, so local objects
                // can
                // decided that they ran out of time or are still alive
                broker.begin();
                try {
                    fields = fetchLeaseRow(name, obj);
                } catch (LeasedObjectNotFoundException e) {
                    // the transaction begun here ends here
                    broker.rollback();
                    throw e;
                }
                now = System.currentTimeMillis();
                owner = fields.getOwnerUUID();

                // as long as it is us and the lease hasn't expired, continue
                // the extension,
                // if not, roll back the tran and throw the exception below.
                if (uuidStr.equals(owner) && now < fields.getLeaseExpiry()) {
                    // Ownership and expiry are checked again against the locked row, and now must
                    // be strictly less than the expiry.
                    fields.setLeaseExpiry((now + Utils.secsToMillisecs(extensionInSeconds)));
                    try {
                        broker.update(fields);
                    } catch (Exception e) {
                        boolean needToThrow = true;
                        DataStoreException dse = Utils.findDataStoreException(e);
                        if (dse != null) {
                            if (dse instanceof DataStoreObjectOutOfDate) {
                                // spin again to try to get the update
                                needToThrow = false;
                            } else if (dse.isDeadlock()) {
                                // deadlock may randomly occur, just proceed
                                // to try again after some random sleep.
                                needToThrow = false;
                            }
                        }
                        if (needToThrow) {
                            throw (RuntimeException) e;
                        }
                        try {
                            // A random 0–399 ms sleep spreads out competing retries.
                            Thread.sleep(rand.nextInt(400));
                        } catch (InterruptedException ie) {

                        }
                        // The finally block commits first, so the next pass begins a new
                        // transaction and rereads the row.
                        continue;
                    } finally {
                        broker.commit();
                    }
                    done = true;
                } else {
                    // Nothing was updated, so the rollback only releases the row lock before the
                    // exception below.
                    broker.rollback();
                    break;
                }
            }

            if (done) {
                Assert.isNotNull(fields, "lease object");
                setLeaseWithoutTrackingChanges(obj, fields);
                return true;
            } else {
                throw new IllegalArgumentException(
                        "attempt to extend lease that is not owned or has expired. Expected owner=" + uuidStr
                                + " but was owned by " + owner + " now=" + now + " expiry=" + fields.getLeaseExpiry());
            }
        }

        @Override
        void release(LeaseFields obj, String name, String uuidStr, boolean useTrans)
                throws LeaseNotHeldException, LeasedObjectNotFoundException {

            // As in initialize, useTrans decides who owns the transaction: true means this method
            // does, false means the caller does.
            if (useTrans) {
                checkNotInTransaction();
            } else {
                checkInTransaction();
            }

            // start and retries only feed the exception message.
            long start = System.currentTimeMillis();
            int retries = 0;

            String currentOwner;
            while (true) {
                if (useTrans) {
                    // use a transaction to get the updated row, so local
                    // objects
                    // can decided that they ran out of time or are still alive
                    broker.begin();
                }

                // The row is reread on every pass so a retry sees the latest owner.
                ILeasedObject fields;
                try {
                    fields = fetchLeaseRow(name, obj);
                } catch (LeasedObjectNotFoundException e) {
                    if (useTrans) {
                        // the transaction begun here ends here
                        broker.rollback();
                    }
                    throw e;
                }
                currentOwner = fields.getOwnerUUID();
                // If another instance reclaimed an expired lease, the owner no longer matches and
                // LeaseNotHeldException is thrown.
                if (uuidStr.equals(currentOwner)) {
                    fields.setOwnerUUID(null);
                    fields.setLeaseExpiry(0);
                    try {
                        broker.update(fields);
                    } catch (Exception e) {
                        boolean needToThrow = true;
                        DataStoreException dse = Utils.findDataStoreException(e);
                        if (dse != null) {
                            if (dse instanceof DataStoreObjectOutOfDate) {
                                // spin again to try to get the update
                                needToThrow = false;
                            } else if (dse.isDeadlock()) {
                                // deadlock may randomly occur, just proceed
                                // to try again after some random sleep.
                                needToThrow = false;
                            }
                        }
                        // Only a release that owns its transaction retries. Inside the caller's
                        // transaction the error is rethrown for the caller to handle.
                        if (useTrans && !needToThrow) {
                            try {
                                Thread.sleep(rand.nextInt(400));
                            } catch (InterruptedException ie) {

                            }
                            retries++;
                            continue;
                        } else {
                            throw (RuntimeException) e;
                        }
                    } finally {
                        // Also runs on the retry path, so each pass commits before the next begin.
                        if (useTrans) {
                            broker.commit();
                        }
                    }
                    Assert.isNotNull(fields, "lease object");
                    setLeaseWithoutTrackingChanges(obj, fields);
                    break;
                } else {
                    if (useTrans) {
                        // Only a transaction begun here is rolled back; the caller's transaction
                        // stays open.
                        broker.rollback();
                    }
                    long diff = System.currentTimeMillis() - start;
                    throw new LeaseNotHeldException(
                            "The lease was held by uuid '" + currentOwner + "' instead of '" + uuidStr
                                    + "' release time was " + diff + " ms, number of tries was " + retries + ".");
                }
            }
        }

        /**
         * Callers must be inside a transaction so that the row lock holds until their commit or
         * rollback.
         */
        private LeasedObject fetchLeaseRow(String name, LeaseFields object) throws LeasedObjectNotFoundException {

            // check that primary key exists.
            String objectPK = object.getDbPK();
            checkPKNotNull(objectPK);
            String key = objectKeyToLeaseKey(name, objectPK);

            // read the row and lock it for update
            LeasedObject fields = (LeasedObject) broker.readByIdForUpdate("LeasedObject", key);

            if (fields == null) {
                // No stored row means no lease was initialized under this name for this object.
                throw new LeasedObjectNotFoundException("cannot find lease for object with key " + key);
            }

            return fields;
        }

        @Override
        int count(String name) {
            // Reads every object stored under this name and returns how many there are.
            return broker.readAll(name).size();
        }

        private void checkPKNotNull(String objectPK) {
            if (objectPK == null) {
                throw new IllegalStateException(
                        "Object to be leased has no primary key. This probably means it has not yet been persisted in the DBMS. It must be persisted before a lease can be acquired.");
            }
        }

        private String objectKeyToLeaseKey(String name, String objectPK) {
            // For example, name "poll" and primary key "42" give "{poll}42".
            return '{' + name + '}' + objectPK;
        }

        private void checkNotInTransaction() {
            // Operations that begin their own transactions cannot nest inside the caller's.
            if (broker.hasTransaction()) {
                throw new IllegalStateException("lease operation is illegal if broker is in a transaction");
            }
        }

        private void checkInTransaction() {
            if (!broker.hasTransaction()) {
                throw new IllegalStateException("expected to be in transaction");
            }
        }
    }

    /**
     * This method sets a new lease object on an object that has a lease and does
     * *not* send tracking changes to that object. If the objects lease initially
     * was null then don't worry about not tracking the change.
     */
    private void setLeaseWithoutTrackingChanges(LeaseFields obj, ILeasedObject newLease) {
        if (obj instanceof DataHolder) {
             ILeasedObject lease = obj.getLease();
            if (lease != null) {
                // Prevents swapping in a lease row that belongs to a different name or object.
                Assert.check(lease.getPkValue().equals(newLease.getPkValue()),
                    "setLeaseWithoutTrackingChanges is called with an old and new lease object that do not have the same dbpk");
            }
            // setting the lease with changes tracking on would make the DH
            // dirty and would update the data base which should be avoided.
            DataHolder holder = (DataHolder) obj;
            // Ignoring changes only around setLease keeps later changes to the holder tracked.
            holder.dhSetIgnoreChanges(true);
            obj.setLease(newLease);
            holder.dhSetIgnoreChanges(false);
        } else {
            // Objects that are not DataHolders have no change tracking to suppress.
            obj.setLease(newLease);
        }
    }
}
