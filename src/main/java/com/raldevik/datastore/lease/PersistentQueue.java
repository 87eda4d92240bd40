package com.raldevik.datastore.lease;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.dbms.SQLQuery;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.DataValue;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.LTCriterion;
import com.raldevik.datastore.types.query.impl.ORCriterion;
import com.raldevik.util.Assert;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.UUID;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.List;
import java.util.logging.Logger;

/**
 * This class provides support for a simple queue.  Items being added to the queue
 * are stored in persistent storage.
 */
public class PersistentQueue
{
	private static final String 	CLASS_NAME = "com.raldevik.datastore.lease.PersistentQueue";
	private static final Logger logger = APLogManager.getLogger(CLASS_NAME);
	
	private Broker		m_broker;
	private String		m_typeName;
	private UUID		m_instanceUUID;
	private long		m_timeout;
	private LeaseHelperInterface  m_leaseHelper;

	/**
	 * Private so that every instance passes through createPersistentQueue, which checks the
	 * arguments. setTimeout does not repeat the positive-timeout check.
	 */
	private PersistentQueue(Broker broker, String typeName, UUID instanceUUID, long timeout)
	{
		m_broker = broker;
		m_typeName = typeName;
		m_instanceUUID = instanceUUID;
		m_timeout = timeout;
		m_leaseHelper = LeaseHelper.createLeaseHelper(broker);
	}

	/**
	 * This method creates a PersistentQueue object for use in managing data
	 * in a store queue.  Note that this method simply creates a data structure
	 * that performs operations on objects in a store that should be managed
	 * by this queue.
	 *
	 * The objects themselves need to subclass the LeaseFields class.  To subclass
	 * the LeaseFields class, the object needs to <b>not</b> be placed in something
	 * like a collection class, since the collection classes will not persist
	 * data from the LeaseFields structure.
	 * 
	 * @param broker the Broker object.
	 * @param typeName the LeaseFields subclass type.
	 * @param instanceUUID the UUID that this queue will use when performing operations.
	 * @param timeout the timeout (in ms) to use when checking for valid entries on the queue.
	 * @return the PersistentQueue object.
	 */
	public static PersistentQueue createPersistentQueue(Broker broker, String typeName, UUID instanceUUID, long timeout)
	{
		Assert.isNotNull(broker, "broker");
		Assert.isNotNull(typeName, "typeName");
		Assert.isNotNull(instanceUUID, "instanceUUID");
		Assert.check((timeout > 0), "timeout must be greater than 0");
		return new PersistentQueue(broker, typeName, instanceUUID, timeout);
	}

	/**
	 * Reports the timeout associated with this PersistentQueue object.
	 * 
	 * @return the timeout (in ms).
	 */
	public long getTimeout()
	{
		return m_timeout;
	}

	/**
	 * Sets the timeout associated with the PersistentQueue object.  If the timeout
	 * is currently being changed, then items being located with the <code>getNextItem</code>
	 * will use the old timeout (until the old lease expires).
	 * 
	 * @param timeout the timeout (in ms) to use when checking items for their queued status.
	 */
	public void setTimeout(long timeout)
	{
		m_timeout = timeout;
	}

	/**
	 * This method will add the LeaseFields subclass passed in to the queue.  The lease parameters
	 * will be initialized by using the <code>initializeLease</code> with the type and UUID
	 * associated with the queue.  The item will also be stored in the backing store.
	 * 
	 * @param item the object that needs to be added to the queue.
	 * @return <code>true</code> if the item was added to the queue successfully, and <code>false</code> if
	 *	the item was not.  The item may not have been added to the queue if there was an error
	 *	with the backing data store.
	 */
	public boolean addItem(LeaseFields item)
	{
		return addItem(item, true);
	}


	/**	
	 * This method will add the LeaseFields subclass passed in to the queue.  The lease parameters
	 * will be initialized by using the <code>initializeLease</code> with the type and UUID
	 * associated with the queue.  The item will also be stored in the backing store.
	 * 
	 * @param item the object that needs to be added to the queue.
	 * @param useNewTransaction <code>true</code> if this method should use its
	 *    own transaction to interact with the store, <code>false</code> if
	 *    this method should piggy back on an existing transaction, if one
	 *    exists.   The default behavior is <code>true</code> unless overridden
	 *    by the call to <code>addItem(LeaseFields)</code>.
	 *
	 * @return <code>true</code> if the item was added to the queue successfully, and <code>false</code> if
	 *	the item was not.  The item may not have been added to the queue if there was an error
	 *	with the backing data store.
	 */
	public boolean addItem(LeaseFields  item, boolean useNewTransaction)
	{
		// Starts as true so that any exception thrown by store or initializeLease leaves it true,
		// and the finally block then rolls back before the exception reaches the caller.
		boolean				error = true;

		try
		{
			// When false, this method never begins, commits or rolls back. A failure then
			// propagates into the caller's transaction untouched.
			if(useNewTransaction)
			{
				try
				{
					m_broker.begin();
				}
				catch(Exception ex)
				{
					logger.warning("Unable to start transaction "
					                + m_typeName 
					                + " "
					                + m_instanceUUID 
					                +   ": " + ObjectUtil.getMessage(ex));
					// The finally block still runs on this return. error is still true, so it
					// calls rollback.
					return false;
				}
			}
			

			// Initialize the lease
			m_leaseHelper.initializeLease(item, m_typeName, false);

			// Store the item in the backing store.
			m_broker.store(item);
			// Reached only when both the store and the lease initialization returned normally.
			error = false;
		}
		finally
		{
			if(useNewTransaction)
			{
				if(error == true)
				{
					m_broker.rollback();
				}
				else
				{
					m_broker.commit();
				}
			}
		}

		// If we have no errors, then just return success
		return (!error);
	}

	/**
	 * This method will remove an item from the queue.  Removing the item will cause
	 * the object to be removed from the persistent store as well, so the object
	 * will no longer be recoverable.  This may not be the desired behavior, so
	 * the caller may wish to record the details of the object before making
	 * the call to <code>removeItem</code>.
	 * 
	 * @param item the item to remove from the queue.
	 * @return <code>true</code> if the item was removed from the queue successfully, and <code>false</code> if
	 *	the item was not.  The item may not have been added to the queue if there was an error
	 *	with the backing data store.
	 */
	public boolean removeItem(LeaseFields item)
		throws LeaseNotHeldException, LeasedObjectNotFoundException
	{
		boolean		error = true;
		
		try
		{
			// Unlike addItem, this method always opens its own transaction, so it cannot join a
			// caller's transaction.
			m_broker.begin();
		}
		catch(Exception ex)
		{
			logger.warning("Unable to start transaction " + m_typeName 
			                            + " " + m_instanceUUID +   ": " + ObjectUtil.getMessage(ex));
			return false;
		}
		
		try
		{
			// Update the object with the lease, since this cannot be done with a query, and
			//  then release the lease on the object.
			ILeasedObject		tmpObj = item.getLease();
			item.setLease(tmpObj);
			m_broker.update(item);
			// The lease is released before the remove, in the same transaction. If the release
			// throws, the remove is never reached and the update is rolled back.
			m_leaseHelper.releaseLease(item, m_typeName, m_instanceUUID, false);
			
			m_broker.remove(item);
			error = false;
		}
		catch(LeasedObjectNotFoundException e) { throw e; }				// Propogate this exception upwards
		catch(LeaseNotHeldException e) { throw e; }				// This also, since we do not hold the lease
		finally
		{
			// Both rethrown checked exceptions leave error true, so rollback runs before they
			// propagate.
			if(error == true)
			{
				m_broker.rollback();
			}
			else
			{
				m_broker.commit();
			}
		}
		
		// If we have no errors, then just return success
		return (!error);
	}
	
	/**
	 * This method will update an item on the queue.  Updating the item will cause
	 * the object to be updated in the persistent store as well.
	 * 
	 * @param item the item to update in the queue.
	 * @return <code>true</code> if the item was updated in the queue successfully, and <code>false</code> if
	 *	the item was not.  The item may not have been added to the queue if there was an error
	 *	with the backing data store.
	 */
	public boolean updateItem(LeaseFields item)
		throws LeaseNotHeldException, LeasedObjectNotFoundException
	{
		boolean		error = true;
		try
		{
			m_broker.begin();
		}
		catch(Exception ex)
		{
			logger.warning("Unable to start transaction " + m_typeName 
			                            + " " + m_instanceUUID +   ": " + ObjectUtil.getMessage(ex));
			return false;
		}
		
		try
		{
			m_broker.update(item);
			// The lease is released in the same transaction as the update. A failed release
			// therefore undoes the update as well.
			m_leaseHelper.releaseLease(item, m_typeName, m_instanceUUID, false);

			error = false;
		}
		catch(LeasedObjectNotFoundException e) { throw e; }				// Propogate this exception upwards
		catch(LeaseNotHeldException e) { throw e; }				// This exception is propogated also.
		finally
		{
			if(error == true)
			{
				m_broker.rollback();
			}
			else
			{
				m_broker.commit();
			}
		}
		
		// If we have no errors, then just return success
		return (!error);
	}

	/**
	 * This method returns an item from the queue, and does so by
	 * finding the first item in the queue that meets the timeout and
	 * obtaining a lease on the lease object.  If an object cannot be
	 * obtained, then the next object in the queue will be tried.
	 * 
	 * @return a non-<code>null</code> value if an object was found, or
	 *	<code>null</code> if no object could be found.
	 */
	public LeaseFields getNextItem()
	{
		return getNextItem(null, null);
	}

	/**
	 * This method returns an item from the queue, and does so by
	 * finding the first item in the queue that meets the timeout and
	 * obtaining a lease on the lease object.  If an object cannot be
	 * obtained, then the next object in the queue will be tried.
	 * 
	 * In addition to normal operation adding a criterion to a query
	 * to further select objects from the queue, the objects can be
	 * ordered if desired.
	 * 
	 * @param additionalCriterion an optional query criterion to filter
	 *	further the objects found to be un-leased.
	 * @param orderBy an optional list of strings specifying fields that
	 *   the objects should be ordered by.
	 * @return a non-<code>null</code> value if an object was found, or
	 *	<code>null</code> if no object could be found.
	 */
	public LeaseFields getNextItem(Criterion additionalCriterion, List orderBy)
	{
		// These criteria determine whether the lease is available
		//  or not.
		Criterion		nullCrit;
		Criterion		expiredCrit;
		Criterion		finalCrit;

		// Create the criterion that finds all instances whose lease
		//  ownerUUID is null.
		nullCrit = new EQCriterion(new DataProperty("lease:ownerUUID"),
		                           DataValue.nullValue());

		// The time is taken once for the whole query. Only an expiry strictly earlier counts as
		// free: with an expiry of 1000 and now at 1000, the item is not selected.
		long		now = System.currentTimeMillis();		
		expiredCrit = new LTCriterion("lease:leaseExpiry", now);
		
		// Create the final criterion as: nullCrit or expiredCrit (LTCriterion);
		finalCrit = new ORCriterion(nullCrit, expiredCrit);
		
		// Now, if there is an additionalCriterion provided, then
		//   add this criterion as well.
		if(additionalCriterion != null)
		{
			// The caller's criterion is ANDed with the availability test. It can only narrow the
			// result and never selects an item that is leased and unexpired.
			finalCrit = new ANDCriterion(finalCrit, additionalCriterion);
		}
		
		// Execute the query now.  This query will return all LeaseFields
		//  subclass objects that are not owned by somebody.

		SQLQuery		theQuery;
		// Without orderBy the two-argument query is used, so nothing here fixes the order in which
		// items are tried.
		if(orderBy == null)
		{
			theQuery = m_broker.buildQuery(m_typeName, finalCrit);
		}
		else
		{
			theQuery = m_broker.buildQuery(m_typeName, finalCrit, orderBy);
		}

		// All candidates are read before any lease is taken. Another holder can take an item in
		// between, so acquireLease may fail and the loop moves on.
		List			theList = theQuery.readAll();
            
		// Now try to acquire the lease
		for(int ii = 0; ii < theList.size(); ii++)
		{
			boolean gotLease = false;
			// Assumes every object stored under m_typeName is a LeaseFields; any other object
			// causes a ClassCastException.
			LeaseFields theItem = (LeaseFields)theList.get(ii);
			try{
			   // m_timeout is read on each attempt, so a concurrent setTimeout applies to later
			   // attempts in the same loop.
			   gotLease = 
			   m_leaseHelper.acquireLease(theItem, m_typeName, m_instanceUUID, m_timeout);
			} 
			// The entry was not found, so we can just continue
			// on to the next object on the list.
			catch(LeasedObjectNotFoundException e){
				logger.finer("Unable to find object in acquireLease: " +
					     ObjectUtil.getMessage(e));
				// Lets continue with the queue.
				continue;
			} 
			// Only the first item leased successfully is returned. Later candidates are left
			// untouched and unleased.
			if(gotLease) { return theItem; }
		}
		
		// If we got here, then none of the items could actually be obtained.  So,
		//  by default we just return null.
		return null;
	}

	/**
	 * Constructs a list of the objects that are on the queue, with the associated
	 * lease details.
	 * 
	 * @return a <code>java.util.List</code> object that contains all of the
	 *	objects on the queue.
	 */
	public List getEntireList()
	{
		// Returns every stored object of the type, leased or not, with no filtering by lease
		// state.
		return m_broker.readAll(m_typeName);
	}

	/**
	 * Dumps the entire queue in a readable format
	 */
	public String dumpQueue()
	{
		List		fullList = getEntireList();
		// Output looks like "Queue size is 1:\n\t(no lease) object: ...\n", one line per item.
		String		msg = "Queue size is " +  fullList.size() + ":\n";
		for(int ii = 0; ii < fullList.size(); ii++)
		{
			LeaseFields		theItem = (LeaseFields)fullList.get(ii);
			ILeasedObject		theLease = theItem.getLease();
			// An item read from the store may carry no lease, for example one that was stored but
			// never had its lease initialized.
			if(theLease == null)
			{
				msg += "\t(no lease) ";
			}
			else
			{
				msg += "\t(owner: " + theLease.getOwnerUUID() + ", expires: " 
				    + theLease.getLeaseExpiry() + ") ";
			}

			msg += "object: " + theItem.toString() + "\n";
		}
		
		return msg;
	}

	/**
	 * This method provides a mechanism for extending (or reducing) the current lease
	 * that the caller holds on an object.  The object in question must be obtained
	 * from the queue (i.e., via <code>getNextItem</code>).  By calling this method,
	 * the caller can extend the lease for a period time beyond the value set when
	 * the object was extracted from the queue.
	 * 
	 * @param item the item on the queue that the lease should be extended on.
	 * @param extensionInSeconds the delta to extend the lease expiry by.
	 * @return <code>true</code> if the extension was successful, or <code>false</code>
	 *	otherwise.
	 */
	public boolean extendLease(LeaseFields item, long extensionInSeconds)
		throws LeasedObjectNotFoundException
	{
		// The extension is passed through unchanged in seconds. The queue's millisecond timeout
		// plays no part here.
		return m_leaseHelper.extendLease(item, m_typeName, m_instanceUUID, extensionInSeconds);
	}	
}
