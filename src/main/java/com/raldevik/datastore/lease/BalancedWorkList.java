package com.raldevik.datastore.lease;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.work.impl.InstanceObject;
import com.raldevik.datastore.types.work.impl.WorkObject;
import com.raldevik.util.UUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that renews this instance's leases and balances work objects of one type across the
 * instances in the instance queue.
 */
public class BalancedWorkList extends TimerTask
{
	public interface Notification
	{
		public abstract void aquireItem(UUID instanceId, String workUUID);
		public abstract void releaseItem(UUID instanceId, String workUUID);
	}

	private PersistentQueue workQueue;
	private PersistentQueue instanceQueue;
	private final UUID instanceId;
	private final String _typeName;
	private LeaseHelper helper;
	private Broker broker;
	private final List items;
	private int instanceCount = 0; // total number of instances enrolled
	private int workCount = 0; // total number of work items in the wild
	private List instances = null; // all active instances
	private Notification notify;
	private InstanceObject me = null; // local copy; not necessarily the same thing as the one at the db
	private Timer renewal = null; // renewal timer
	private final long renewalFreq;
	/**
	 * These names are both the queue names and the lease names passed to the helper.
	 */
	private final String INSTANCE_OBJECT_NAME = "InstanceObject";
	private final String WORK_OBJECT_NAME = "WorkObject";

	/**
	 *
	 * @param notify Notification instance that will recieve notifies when work objects
	 * are acquired and released
	 * @param typeName name of the type of object that will be tracked by this work list
	 * @param broker broker used to access the queues
	 * @param instanceId UUID that uniquely identifies this instance
	 *
	 * @param freq frequency in seconds to renew leases on accquired items
	 */
	public BalancedWorkList(UUID instanceId, String typeName, Notification notify, Broker broker, long freq)
	{
		this.renewalFreq = freq;
		this._typeName = typeName;
		this.broker = broker;
		this.notify = notify;
		this.instanceId = instanceId;
		items = Collections.synchronizedList(new ArrayList());
	}

	/**
	 * @return if this instance is being managed
	 */
	public boolean isRunning()
	{
		// Running requires both a queue-backed instance object and a live timer.
		return me != null && renewal != null;
	}

	public long getFrequency()
	{
		return renewalFreq;
	}

	/**
	 *
	 *	Starts this instance managing the BalanceWorkList.  This adds itself
	 *	to the InstanceQueue and starts the timer that renews its accquired leases.
	 */
	public void start()
	{
		// if renewals are running, then it's already running
		if (renewal != null)
			return;

		// ensure that there is a helper
		helper = LeaseHelper.createLeaseHelper(broker);

		// ensure that there are queues
		workQueue = PersistentQueue.createPersistentQueue(broker, WORK_OBJECT_NAME, instanceId, renewalFreq);
		// Both queues use this instance's id and the same lease length in seconds.
		instanceQueue = PersistentQueue.createPersistentQueue(broker, INSTANCE_OBJECT_NAME, instanceId, renewalFreq);

		// first add myself to the list
		addMyInstance();

		// now we will run a timer
		renewal = new Timer(true);
		// First run is immediate, then every quarter of the lease: freq 60 gives 15000 ms.
		renewal.schedule(new TimerTask()
		{
			public void run()
			{
				BalancedWorkList.this.run();
			}
		}, 0, renewalFreq * 1000 / 4);

		/**
		 * remove zombie instance objects from the instance queue
		 */
		cleanInstances();
	}

	/**
	 * Stops the renewals, which the timer runs as a task of their own.
	 */
	public boolean cancel()
	{
		if (renewal == null)
			return false;
		renewal.cancel();
		return true;
	}

	/**
	 * will stop the renewal timer, wait 5 secs,
	 * then release all items and remove this instance
	 */
	public void stop()
	{
		// this crap allows us give the
		// queue time to drain before we
		// remove this instanceObject
		if (renewal != null)
		{
			// cancel does not interrupt a run already in progress. The sleep gives it time to
			// finish before items are released.
			renewal.cancel();
			try
			{
				Thread.sleep(5000);
			}
			catch(InterruptedException ie)
			{
			}
			renewal = null;
		}

		// Each shutdown step swallows its own failure, so instance removal is still attempted
		// after a failed release.
		try
		{
			// now release all remaining items
			releaseItems();
		}
		catch(Exception e)
		{
		}

		try
		{
			// now remove me
			removeMyInstance();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * the timer will wakeup every 1/4 of the total renewal time so as
	 * to make sure leases dont inadvertantly expire
	 */
	public void run()
	{
		//
		// renew our lease
		//
		if ( renewal == null ) return;

		// Catching everything keeps the timer thread alive. An exception escaping a TimerTask
		// cancels its Timer.
		try
		{
			// Fallbacks in order: extend own lease, then re-acquire it, then enroll a fresh
			// instance object.
			try
			{
				// update me
				me.extendLease(helper, INSTANCE_OBJECT_NAME, instanceId, renewalFreq);
			}
			catch(Exception e)
			{
				try
				{
					System.err.println(me.getInstanceUUID() + " lost the lease" +
										" on its own instance object;  " +
										"trying to re-acquire it");

					me.acquireLease(helper, INSTANCE_OBJECT_NAME,instanceId, renewalFreq);
				}
				catch(Exception e2)
				{
					// we have been garbage collected!
					// so, my local's me is now bogus
					addMyInstance();
				}
			}

			//
			// 1.) extend all leases that we currently
			// holds
			//
			extendItems();

			//
			// 2.) update the instanceCount
			//
			updateInstanceCount();

			//
			// 3.) update the workCount
			//
			updateWorkCount();

			//
			// 4.) if no new work items
			// then release overworked items
			//
			if (!checkForNewWork())
			{
				// Recount just before deciding how much to give up.
				updateWorkCount();
				checkForOverWork();
			}
		}
		catch(Exception e)
		{
			System.err.println("BalancedWork instance " + instanceId + " throws: ");
			e.printStackTrace();
		}
	}

	//
	// support for balanced work allocation to instances
	//
	private void updateInstanceCount()
	{
		// A null list counts as one instance, this one.
		instances = instanceQueue.getEntireList();
		if ( instances != null )
			instanceCount = instances.size();
		else
			// we must always have one
			instanceCount = 1;
	}

	/**
	 * will return true if any work items were grabbed
	 */
	protected boolean checkForNewWork()
	{
		// allocCount rounds up: 7 items over 3 instances gives 3. Holding 1 means up to 2 pickups,
		// and only successful grabs are counted.
		int count = 0;

		// get best item ceiling to grab;
		long allocCount = Math.round(Math.ceil(1.0 * workCount / instanceCount));

		// number of items still missing up to our share
		long pickupCount = allocCount - items.size();
		if (pickupCount < 0)
			pickupCount = 0;

		// see if there is more work not assigned
		for (int i = 0; i < pickupCount; i++)
			if (getWork()) ++count;

		// notify instance object of new count
		if (count > 0)
			updateMe();

		return count != 0;
	}

	/**
	 * will get work from queue
	 */
	private boolean getWork()
	{
		Criterion crt = new EQCriterion("type", _typeName);
		LeaseFields lf = workQueue.getNextItem(crt, null);
		if (lf != null)
		{
			WorkObject wo = (WorkObject)lf;
			items.add(wo);
			notify.aquireItem(instanceId, wo.getWorkUUID());
			return true;
		}

		return false;
	}

	protected void updateMe()
	{
		if ( me != null )
		{
			me.setWorkCount(items.size());// sync with db
			broker.begin();
			try
			{
				broker.update(me);
				broker.commit();
			}
			catch (RuntimeException e)
			{
				broker.rollback();
				throw e;
			}
		}
	}

	/**
	 * will return true if I have least
	 * amount of work items
	 */
	protected boolean checkLowest()
	{
		// now check if you're the lowest
		Iterator i = instances.iterator();
		InstanceObject io;
		while (i.hasNext())
		{
			io = (InstanceObject)i.next();
			// Ties count as lowest, so several instances can be lowest at once.
			if (me.getWorkCount() > io.getWorkCount())
				return false;
		}

		return true;
	}

	/**
	 * will return true;
	 * if this instance is the highest in the instance pool
	 */
	protected boolean checkHighest()
	{
		// now check if you're the highest
		Iterator i = instances.iterator();
		InstanceObject io;
		while (i.hasNext())
		{
			io = (InstanceObject)i.next();
			// Ties count as highest.
			if (me.getWorkCount() < io.getWorkCount())
				return false;
		}

		return true;
	}

	/**
	 * will release items above this instance's share
	 */
	protected boolean checkForOverWork()
	{
		/**
		 * rule 1 - an instance must have more than 1 item
		 * rule 2 - there must be at least 2 instances or else
		 * the only instance's item count won't adjust
		 */
		if (items.size() <= 1 || instances.size() <= 1) return false;

		/**
		 * we will released overworked amount
		 * always asume homogeneous workload instances
		 */
		long allocCount = Math.round(1.0 * workCount / instanceCount);
		long giveupCount = items.size() - allocCount;
		if (giveupCount < 0) giveupCount = 0;

		/**
		 * if we have less than 2 work item then do no work
		 */
		if (giveupCount < 2) giveupCount = 0;

		// release these many items
		int count = 0;
		for (int i = 0; i < giveupCount; i++)
			if (releaseWorkItem())
				++count; // this will help re-track "me"

		if (count > 0)
			updateMe();

		// Returns true even when nothing was released.
		return true;
	}

	/**
	 * will reove and release the first work item in the list
	 * this melds with "me" to move items from working instances
	 * to underworked instances
	 */
	private boolean releaseWorkItem()
	{
		if (items.size() == 0) return false;
		// Items are appended by getWork, so this releases the oldest held item first.
		WorkObject w = (WorkObject)items.remove(0);
		if (w != null)
		{
			releaseItem(w);
			return true;
		}

		throw new RuntimeException("release couldn't find an item");
	}

	private int getWorkCount()
	{
		List work = workQueue.getEntireList();
		if ( work != null ) return work.size();

		return 0;
	}

	private void updateWorkCount()
	{
		workCount = getWorkCount();
	}

	/**
	 * will add this instance to the instanceQueue
	 */
	private boolean addMyInstance()
	{
		// setup instance queue item to hold work item object
		me = new InstanceObject(instanceId.toString());

		LeaseFields m = null;

		// we will try 10 times
		// sometimes, makinf the added instance the next item in the queue is a timing
		// issue; so, lets do it a few times before throwing an exception
		int tries = 10;
		// Runs tries + 1 = 11 times. Add failures are retried silently until the last pass, which
		// prints the failure and still checks the queue.
		for(int i=0;i <= tries;i++)
		{
			try
			{
				// put me in the instanceQueue
				instanceQueue.addItem(me);
			}
			catch(Exception e)
			{
				if ( i < tries ) continue;
				e.printStackTrace();
			}

			//
			// ensure that "I" am in the instanceQueue
			//
			Criterion crit = 
				new EQCriterion("instanceUUID", instanceId.toString());
			// Throws only if the last lookup also finds nothing. On success, me becomes the
			// queue's object rather than the one constructed above.
			m = instanceQueue.getNextItem(crit, null);
			if ( m != null ) break;
			else
				if ( i >= tries )
					throw new RuntimeException("Instance object never appeared on queue");
		}

		// define me
		me = (InstanceObject)m;

		return true;
	}

	/**
	 * will remove me from the instanceQueue
	 * will not look back if this fails
	 */
	private boolean removeMyInstance()
	{
		if (me != null)
		{
			try
			{
				// remove from queue
				instanceQueue.removeItem(me);

				/**
				 * give the lease back
				 */
				me.releaseLease(helper, INSTANCE_OBJECT_NAME, instanceId, true);
			}
			catch(LeaseNotHeldException lnhe)
			{
			}
			catch(LeasedObjectNotFoundException lonfe)
			{
			}
		}

		// remove refedrence to me
		me = null;

		return true;
	}

	/**
	 * will remove all entries in the instance queue
	 * this removes all zombi instances
	 */
	private boolean cleanInstances()
	{
		LeaseFields lf;
		// Removes every entry getNextItem yields, whichever instance enrolled it.
		while ((lf = instanceQueue.getNextItem()) != null)
		{
			try
			{
				instanceQueue.removeItem(lf);
			}
			catch(LeaseNotHeldException lnhe)
			{
			}
			catch(LeasedObjectNotFoundException lonfe)
			{
			}
		}

		return true;
	}

	/**
	 * will extends lease of all work object items in items
	 */
	protected synchronized void extendItems()
	{
		Iterator i = items.iterator();
		while (i.hasNext())
		{
			WorkObject wo = (WorkObject)i.next();

			try
			{
				wo.extendLease(helper, WORK_OBJECT_NAME, instanceId, renewalFreq);
			}
			catch(Exception e)
			{
				// assume that a failed lease extendes
				// is forfiet to the world
				// any working instance can renew and start working
				// on this item
				// remove it from the local list
				// to ensure dangling references dont survive
				System.err.println("[" + me.getInstanceUUID() + "] " +
									System.currentTimeMillis() +
									" item on list has a problem '" +
									wo.getWorkUUID() + "' " + wo);
				e.printStackTrace();
				// A failed extension drops the item locally without a release notification. The
				// work object is then free for any instance to lease.
				i.remove();
			}
		}
	}

	/**
	 * will release all work object items in items
	 * and remove them all from the list
	 */
	private synchronized boolean releaseItems()
	{
		Iterator i = items.iterator();
		while (i.hasNext())
		{
			WorkObject wo = (WorkObject)i.next();
			// Removing before releaseItem means its items.remove returns false, so workCount is
			// not decremented here. updateMe then stores a count of 0.
			i.remove();

			releaseItem(wo);
		}

		// ensure list is cleard
		items.clear();

		updateMe();

		return true;
	}

	private synchronized void releaseItem(WorkObject wo)
	{
		try
		{
			if (wo != null)
			{
				// give the lease back
				// the release is notified before the lease is given back
				notify.releaseItem(instanceId, wo.getWorkUUID());
				helper.releaseLease(wo, WORK_OBJECT_NAME, instanceId, true);
				if (items.remove(wo))
					--workCount;
			}
		}
		catch(LeaseNotHeldException lnhe)
		{
		}
		catch(LeasedObjectNotFoundException lonfe)
		{
		}
	}

	/**
	 * will add a single item to the workQueue
	 */
	public synchronized boolean addItem(String id)
	{
		WorkObject item = new WorkObject(id, _typeName);
		return workQueue.addItem(item);
	}

	/**
	 * will remove a single item held by this instance from the workQueue
	 */
	public synchronized boolean removeItem(String id)
	{
		// The held item is found through equals on a fresh WorkObject. Only items this instance
		// holds can be removed, and no release notification is sent.
		WorkObject item = new WorkObject(id, _typeName);
		int i = items.indexOf(item);
		if (i >= 0)
		{
			item = (WorkObject)items.get(i);
			items.remove(item);
			try
			{
				return workQueue.removeItem(item);
			}
			catch(Exception e)
			{
				return false;
			}
		}

		return false;
	}

	/**
	 * will add all the items in the list to the work queue
	 */
	public synchronized boolean addItems(List ids)
	{
		boolean result = true;
		Iterator i = ids.iterator();
		while (i.hasNext())
		{
			String id = (String)i.next();
			// Non-short-circuit, so every id is added. The result is false if any add failed, and
			// true for an empty list.
			result &= addItem(id);
		}

		return result;
	}

	/**
	 * will returnm WorkObjects
	 */
	public synchronized List getCurrentWork()
	{
		if ( items != null && items.size() != 0 )
			return Collections.unmodifiableList(items);

		return null;
	}

	public synchronized List getCurrentWorkUUIDs()
	{
		if ( items != null && items.size() != 0 )
		{
			ArrayList l = new ArrayList();
			synchronized (items)
			{
				Iterator i = items.iterator();
				while ( i.hasNext() )
				{
					WorkObject w = (WorkObject)i.next();
					l.add(w.getWorkUUID());
				}
			}
			return l;
		}

		// Unlike getCurrentWork, an empty result is an empty list, not null. A non-empty result is
		// a copy.
		return Collections.EMPTY_LIST;
	}

	public synchronized String dump()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("instance ID: " + instanceId.toString());
		sb.append("\n items:" + dumpItems());
		sb.append("\n work: " + workQueue.dumpQueue());
		sb.append("\n instances: " + instanceQueue.dumpQueue());
		return sb.toString();
	}

	private String dumpItems()
	{
		return items.toString();
	}
}
