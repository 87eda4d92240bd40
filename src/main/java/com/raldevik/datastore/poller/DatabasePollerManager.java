package com.raldevik.datastore.poller;

import com.raldevik.datastore.DataStoreObjectDeletedException;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.util.Assert;
import com.raldevik.util.CallbackScheduler;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Manages the listeners on database objects.
 * 
 */
public class DatabasePollerManager {

	final public static String CLASS_NAME = "com.raldevik.datastore.poller.DatabasePollerManager";
	private static final Logger logger = APLogManager.getLogger(CLASS_NAME);
	// the broker to be used to check for database changes
	private final DBMSBroker broker;
	// maps a DatabaseChangeListener (the key) to a PollerCallback (the value)
	private Map map;

	/**
	 * Guards the listener map and the scheduling of its callbacks.
	 */
	private final Object lock;
	private CallbackScheduler callbackScheduler;

	public DatabasePollerManager(DBMSBroker theBroker) {
		broker = theBroker;
		map = new HashMap();
		lock = "DatabasePollerManager lock";
		callbackScheduler = new CallbackScheduler("DatabasePollerManager");
	}

	/**
	 * Add a listener on the any version number changes to the given object.
	 * 
	 * The definition of... <br>
	 * "version number changed for an object" <br>
	 * ...is that...a transaction creates, modifies, or deletes the object <br>
	 * ...and then commits that change. The definition excludes attempts to
	 * modify the object where the transaction rolls back.<br>
	 * <br>
	 * Calls to the DatabaseChangeListener object passed to this method will
	 * start with the next interval and continue until the following conditions
	 * occur:
	 * <ul>
	 * <li>removeListener() is called</li>
	 * <li>the object is deleted by some VM</li>
	 * <li>destroy() is called</li>
	 * </ul>
	 * The lowest interval between calls will be determined by the given
	 * parameter.
	 * 
	 * If the object cannot be found on the database, this method throws the
	 * <code>PolledObjectNotFoundException</code>. Normally, this indicates one
	 * of the following:
	 * <ul>
	 * <li>It is too early to call this method, since the object has not been
	 * created yet on the database.</li>
	 * <li>The object has been deleted from the database by another VM
	 * </ul>
	 * 
	 * @param listener
	 *            the listener to be called
	 * @param objectName
	 *            object name is the name of the table that contains the object
	 * @param dbPrimaryKey
	 *            The primary key of the object.
	 * 
	 * @param interval
	 *            the lowest interval between database polls, in milliseconds:
	 *            one thousandth of a second
	 *            
	 * @throws PolledObjectNotFoundException
	 */
	public void addListener(DatabaseChangeListener listener, String objectName,
			String dbPrimaryKey, long interval)
			throws PolledObjectNotFoundException {

		Assert.isNotNull(broker, "DBMS broker");
		Assert.isNotNull(listener, "listener");
		Assert.isNotNull(dbPrimaryKey, "dbPrimaryKey");
		Assert.isNotNull(objectName, "objectName");

		// The object is read before anything is registered, so a missing object throws and leaves
		// no map entry or timer.
		PollerCallback callback = createPollerCallback(objectName,
				dbPrimaryKey, listener);

		// synchronize changes to the map of active listeners
		synchronized (lock) {
			// A second add for the same listener replaces the entry and cancels the earlier
			// callback, so removeListener reaches the only active one.
			PollerCallback previous = (PollerCallback) map.put(listener, callback);
			if (previous != null) {
				previous.cancelTimer();
			}

			// The callback is passed as its own argument, which onInterval asserts. The interval is
			// set only after scheduling, and cancelTimer does nothing before that.
			CallbackScheduler.Interval intervalTask = callbackScheduler.schedule(
					callback, callback, interval);

			callback.setInterval(intervalTask);
		}

	}

	/**
	 * Remove a listener from the list that is actually being polled.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeListener(DatabaseChangeListener listener) {
		Assert.isNotNull(broker, "DBMS broker");
		Assert.isNotNull(listener, "listener");

		PollerCallback callback;
		// synchronize changes to the map of active listeners
		synchronized (lock) {
			// An unregistered listener is ignored.
			callback = (PollerCallback) map.remove(listener);
		}

		if (callback != null) {
			callback.cancelTimer();
		}
	}

	/**
	 * Creates the poller callback.
	 * 
	 * The version number of the initial object is retrieved from the database.
	 * 
	 * @throws PolledObjectNotFoundException
	 */
	PollerCallback createPollerCallback(String theObjectName,
			String theDbPrimaryKey, DatabaseChangeListener listener)
			throws PolledObjectNotFoundException {

		// retrieve the object based on the given parameters to get the version
		// number and the DataHolderClass used to verify that the data for the
		// object on the DBMS has changed.
		PolledDataHolder object = (PolledDataHolder) broker.readById(
				theObjectName, theDbPrimaryKey, true);
		// A null read means the object is not in the database.
		if (object == null) {
			throw new PolledObjectNotFoundException(
					"Cannot retrieve object with primary key '" + theDbPrimaryKey
							+ "' and object name '" + theObjectName
							+ "' from the DBMS");
		}
		DataHolderClass dhc = object.dhGetDataHolderClass(null);
		// The starting version; only later versions are reported.
		int lastVersionValue = object.getDbVersion();

		// Create the PollerCallback
		return new PollerCallback(theDbPrimaryKey, theObjectName,
				lastVersionValue, listener, dhc);
	}

	/**
	 * Cancels all scheduled polling; the listener map is left as is.
	 */
	public void destroy() {
		callbackScheduler.cancel();
	}

	/**
	 * Callback that uses the CallbackScheduler to poll the DBMS for a change
	 * to the given object.
	 * 
	 */
	class PollerCallback extends CallbackScheduler.CallbackBase implements
			CallbackScheduler.Callback {

		private final String dbPrimaryKey;
		private final String objectName;
		private Long lastVersionValue;
		private final DatabaseChangeListener listener;
		private final DataHolderClass dhc;
		// interval task is invoked to poll the DBMS
		private CallbackScheduler.Interval intervalTask = null;

		PollerCallback(String theDbPrimaryKey, String theObjectName,
				int theLastVersionValue, DatabaseChangeListener theListener,
				DataHolderClass theDhc) {
			dbPrimaryKey = theDbPrimaryKey;
			objectName = theObjectName;

			// The int version is widened to Long to compare with the long versions returned by the
			// broker.
			lastVersionValue = new Long(theLastVersionValue);
			listener = theListener;
			dhc = theDhc;

		}

		/**
		 * Invoked periodically by the timer. Begin a transaction and check if
		 * the data has changed
		 * 
		 * @param arg
		 *            the value registered with the CallbackScheduler, which
		 *            must be this callback; Assert.check() is used to insure
		 *            this actually is the case.
		 */
		public void onInterval(Object arg) {
			Assert.check(arg == this, "argument should equal this object");
			boolean tranBegun = false;
			long version;
			try {
				// tranBegun ensures commit runs only if begin succeeded.
				broker.begin();
				tranBegun = true;
				// -1 means the version is unchanged.
				version = broker.checkReadNeeded(dhc, dbPrimaryKey,
						lastVersionValue);

			} catch (DataStoreObjectDeletedException e) {
				// since the object is deleted, this call back obviously cannot
				// continue
				logger.info("The DatabaseChangeListener on the object with primary key '"
						+ dbPrimaryKey
						+ "' and "
						+ "object name '"
						+ objectName
						+ "' is being cancelled as the object cannot be found in the DBMS");
				// Stops this callback's polling only; its map entry remains until removeListener.
				cancelTimer();
				return;
			} finally {
				// always commit the transaction to get the DBMS transaction back
				// into a known state
				if (tranBegun) {
					broker.commit();
				}
			}
			// The listener is called only for a real version change.
			if (version != -1) {
				try {
					// version only gets bigger
					Assert.check(version > lastVersionValue,
							"non-increasing version number?");
					// change the version number
					lastVersionValue = new Long(version);
					listener.versionNumberChanged();
				} catch (Exception e) {
					// exception does not prevent us from continuing
					logger.info("A call to the DatabaseChangeListener '"
							+ listener
							+ "' threw an exception that is being ignored. The text was '"
							+ e.getMessage() + "'");
				}
			}

		}

		/**
		 * The timer that should be used to register and cancel this callback
		 * 
		 * @param interval
		 */
		public void setInterval(CallbackScheduler.Interval interval) {
			this.intervalTask = interval;
		}

		/**
		 * Cancel the timer task
		 */
		public void cancelTimer() {
			if (intervalTask != null) {
				intervalTask.cancel();
			}
		}

	}
}
