/*
 * Persistent clustered task ordered by next run time, plus in-memory scheduling links. Lease
 * operations hand this task to a caller-supplied LeaseHelperInterface, which does the work.
 * compareTo orders tasks by nextRunTime, then by id hash, then by id. equals and hashCode rest on
 * that same comparison and on the id, so tasks behave consistently in sorted and hashed
 * collections. The handler, callback task and argument are plain fields that callers set.
 */
package com.raldevik.datastore.types.scheduler.impl;

import com.raldevik.datastore.lease.LeaseHelperInterface;
import com.raldevik.datastore.lease.LeaseNotHeldException;
import com.raldevik.datastore.lease.LeasedObjectNotFoundException;
import com.raldevik.util.Assert;
import com.raldevik.util.CallbackScheduler;
import com.raldevik.util.UUID;

import java.util.Map;

/**
 * A cluster task implementation.
 */
public class ClusteredTask extends ClusteredTask_Base implements Comparable {

  /**
   * These three fields exist only in this subclass and are not among the property descriptors in
   * ClusteredTask_Base, so the serialization and copy utilities driven by those descriptors do not
   * carry them.
   */
  private Object arg = null;
  private CallbackScheduler.Callback handler = null;
  private CallbackScheduler.Task callbackTask = null;
  
  /**
   * Constructor
   * 
   * @param valuesMap
   */
  public ClusteredTask( Map valuesMap ) {
    super( valuesMap );
  }
  
  /**
   * Constructor
   */
  public ClusteredTask() {
  }
  
  /**
   * Each lease method passes this task and its arguments to the helper and returns the helper's
   * result unchanged; any exception comes from the helper.
   */
  public void initializeLease( LeaseHelperInterface helper, String name, boolean useTransaction ) {
    helper.initializeLease( this, name, useTransaction );
  }
  
  /**
   * @throws com.raldevik.datastore.lease.LeasedObjectNotFoundException
   */
  public boolean acquireLease( LeaseHelperInterface helper, String name, UUID instanceUUID, long timeoutInSeconds ) 
                    throws LeasedObjectNotFoundException {
    return helper.acquireLease( this, name, instanceUUID, timeoutInSeconds );
  }
  
  /**
   * @throws com.raldevik.datastore.lease.LeaseNotHeldException,com.raldevik.datastore.lease.LeasedObjectNotFoundException
   */
  public void releaseLease( LeaseHelperInterface helper, String name, UUID instanceUUID, boolean useTransaction ) 
                        throws LeaseNotHeldException, LeasedObjectNotFoundException{
    helper.releaseLease( this, name, instanceUUID, useTransaction );
  }
  
  /**
   * @throws com.raldevik.datastore.lease.LeasedObjectNotFoundException
   */
  public boolean extendLease( LeaseHelperInterface helper, String name, UUID instanceUUID, long extensionInSeconds ) 
  				throws LeasedObjectNotFoundException {
	  return helper.extendLease( this, name, instanceUUID, extensionInSeconds );
  }
  
  /**
   * @return the task id, used as the database primary key
   */
  public String getDbPK() {
    return getId();
  }

  public String toString() {
    // Example output with no lease: CT:id=t1[interval=60 next=1000 (lease==null) ].
    String lease = " (lease==null) ";
    if ( getLease() != null ) {
      lease = " lease.owner=" + getLease().getOwnerUUID()
    	  + " lease.expiry=" + getLease().getLeaseExpiry();
    }
    StringBuffer buf = new StringBuffer();
    buf.append( "CT:id=" ).append( getId() )
       .append( "[interval=" ).append( getInterval() )
       .append( " next="
    ).append( getNextRunTime() )
       .append( lease ).append( "]" ); 
    return buf.toString();
  }
  
  /**
   * Orders by next run time, then by id hash code, then by id.
   */
  public int compareTo( ClusteredTask anotherTask ) {
    
    // Example: next run times 1000 and 2000 give -1. With equal times and ids "a" and "b", hashes
    // 97 and 98 give -1. Only colliding hashes fall back to String.compareTo, so ties on run time
    // are not in alphabetical order in general.
    long thisRT = this.getNextRunTime();
    long anotherRT = anotherTask.getNextRunTime();
    if ( thisRT == anotherRT ) {
      if ( this.getId().equals( anotherTask.getId() ) ) {
        return 0;
      } else {
        int thisHash = this.getId().hashCode();
        int anotherHash = anotherTask.getId().hashCode();
        return thisHash < anotherHash ? -1
            : ( thisHash == anotherHash ? this.getId().compareTo( anotherTask.getId() ) : 1 );
      }
    } else if ( thisRT < anotherRT ) {
      return -1;
    } else {
      Assert.check( ( thisRT > anotherRT ), "logic error in comparison" );
      return 1;
    }
  }
  
  public int compareTo( Object o ) {
    // An argument that is not a ClusteredTask throws ClassCastException.
    return compareTo( ( ClusteredTask ) o );
  }

  public int hashCode() {
    // Equal tasks share an id and so a hash, which keeps hashCode consistent with equals. Changing
    // nextRunTime or id while a task sits in a sorted or hashed collection breaks its placement
    // there.
    return getId().hashCode();
  }
  
  public boolean equals( Object obj ) {
    if ( obj instanceof ClusteredTask ) {
      return compareTo( obj ) == 0;
    } else {
      return false;
    }
  }
  
  public Object getArg() { return arg; };
  public void setArg( Object obj ) { arg = obj; }
  
  /**
   * @param theHandler
   */
  public void setHandler( CallbackScheduler.Callback theHandler ) {
    handler = theHandler;
  }
  
  /**
   * @return the handler
   */
  public CallbackScheduler.Callback getHandler() {
    return handler;
  }
  
  /**
   * @return the callback task
   */
  public CallbackScheduler.Task getCallbackTask() {
    return callbackTask;
  }
  
  /**
   * @param theTask
   */
  public void setCallbackTask( CallbackScheduler.Task theTask ) {
    callbackTask = theTask;
  }
}
