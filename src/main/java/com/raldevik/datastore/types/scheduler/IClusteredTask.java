/*
 * Describes a scheduled task record: stored owner, type id, version and unique id, the run
 * interval, the next run time and a reference to a leased object. It combines data-class,
 * data-holder and lease contracts, and copyFrom fills one task from another.
 */
package com.raldevik.datastore.types.scheduler;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.lease.Lease;
import com.raldevik.datastore.lease.LeaseFields;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

/**
 * Data unit to run a job on scheduled intervals.
 */
public interface IClusteredTask extends DataClass, ConcurrentRoot,
                                       DataHolder, Lease, LeaseFields
{
	/**
	 * Schema type under which tasks are named in the scheduler namespace.
	 */
	public static final QName		s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/scheduler",
															 "ClusteredTask");

	/**
	 * space owner of the object.
	 */
	String getDbOwner();
	void setDbOwner( String value );

	/**
	 * class of the object.
	 */
	int getDbTypeId();
	void setDbTypeId( int value );

	/**
	 * version of the object.
	 */
	int getDbVersion();
	void setDbVersion( int value );

	/**
	 * Unique ID.
	 */
	String getId();
	void setId( String value );

	/**
	 * Interval between runs; SchedulerPersistenceDefinition stores it in the "Cinterval" column.
	 */
	long getInterval();
	void setInterval( long value );

	/**
	 * lease.
	 */
	ILeasedObject getLease();
	void setLease( ILeasedObject value );

	/**
	 * Time of the next run, stored as a long.
	 */
	long getNextRunTime();
	void setNextRunTime( long value );

    public void copyFrom( Deserializer deser, Map valuesMap, IClusteredTask src, int clonePersistenceState )
    throws SerializationException;
}
