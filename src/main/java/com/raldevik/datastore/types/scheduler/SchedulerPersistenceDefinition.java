/*
 * Registers persistence metadata for two object types, scheduled tasks and leased objects: each
 * type gets class name, qualified name, table name and other tags, then its fields with column
 * names and key, index and default tags. loadDefinition must be used to populate the definition;
 * it runs the registration and then records a DBMS version.
 */
package com.raldevik.datastore.types.scheduler;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.types.lease.ILeasedObject;

public class SchedulerPersistenceDefinition extends SOADefinition
{
    ///////////////////////////////////////////////////////////////////
    //constants

	private static final String CLUSTEREDTASK = "com.raldevik.datastore.types.scheduler.impl.ClusteredTask";

	/**
	 * Used as the field type of the task's lease property, linking that field to the leased-object
	 * type registered below.
	 */
	private static final String LEASEDOBJECT = "com.raldevik.datastore.types.lease.impl.LeasedObject";

	///////////////////////////////////////////////////////////////////
    //constructors

    public SchedulerPersistenceDefinition()
    {
    }

    ////////////////////////////////////////////////////////////////////
    //private interface

	private void LoadDefinitions_0()
	{
        // Reused for each object type in turn.
        Category type;

        // Local var used for field definition creation.
        Field field;

		// ClusteredTask
		type = addObjectType( "com.raldevik.datastore.types.scheduler.impl.ClusteredTask" );
		type.tag( "className", "com.raldevik.datastore.types.scheduler.impl.ClusteredTask" );
		type.tag( "qname", "http://schemas.raldevik.com/datastore/types/scheduler:ClusteredTask" );
		type.tag( "sqlName", "AmbPt_ClusteredTask" );
		type.tag( "concurrentRoot", "true" );
		type.tag( "nsPrefix", "tns" );
		type.tag( "nsPrefix", "scd" );
			// Field arguments are name, type, owning interface, an index and a flag; across this
			// type the indexes run 0 to 6 with each used once.
			field = type.add( "dbOwner", "string", IClusteredTask.class, 0, 1 );
			field.tag( "sqlName", "dbOwner" );
			field.tag( "dbOwner", "true" );

			field = type.add( "dbVersion", "int", IClusteredTask.class, 2, 0 );
			field.tag( "sqlName", "dbVersion" );
			field.tag( "dbVersion", "true" );

			field = type.add( "id", "string", IClusteredTask.class, 3, 1 );
			// The id field is the object key and gets a unique index.
			field.tag( "key", "1.oid" );
			field.tag( "sqlName", "id" );
			field.tag( "index", "unique" );
			field = type.add( "interval", "long", IClusteredTask.class, 4, 0 );
			// The column name differs from the property name here, unlike the other fields.
			field.tag( "sqlName", "Cinterval" );
			field = type.add( "lease", LEASEDOBJECT, IClusteredTask.class, 5, 1 );
			// Tagged as a reference key to the leased-object type.
			field.tag( "key", "ref" );
			field.tag( "sqlName", "lease" );
			field = type.add( "nextRunTime", "long", IClusteredTask.class, 6, 0 );
			field.tag( "sqlName", "nextRunTime" );
			// Added last though its index is 1, filling the gap between dbOwner (0) and dbVersion
			// (2).
			field = type.add( "dbTypeId", "int", IClusteredTask.class, 1,1 );
			field.tag( "sqlName", "dbTypeId" );
			field.tag( "defaultValue", "0" );
      
		// LeasedObject
		type = addObjectType( "com.raldevik.datastore.types.lease.impl.LeasedObject" );
		type.tag( "className", "com.raldevik.datastore.types.lease.impl.LeasedObject" );
		type.tag( "qname", "http://schemas.raldevik.com/datastore/types/lease:LeasedObject" );
		type.tag( "sqlName", "AmbPt_LeasedObject" );
		// Only the leased-object type is marked not cachable.
		type.tag( "cachable", "false" );
		type.tag( "concurrentRoot", "true" );
		type.tag( "nsPrefix", "tns" );
		type.tag( "nsPrefix", "scd" );
			field = type.add( "dbOwner", "string", ILeasedObject.class, 0, 1 );
			field.tag( "sqlName", "dbOwner" );
			field.tag( "dbOwner", "true" );

			field = type.add( "dbTypeId", "int", ILeasedObject.class, 1, 1 );
			field.tag( "sqlName", "dbTypeId" );
			field.tag( "defaultValue", "0" );

			field = type.add( "dbVersion", "int", ILeasedObject.class, 2, 0 );
			field.tag( "sqlName", "dbVersion" );
			field.tag( "dbVersion", "true" );
			field.tag( "defaultValue", "0" );

			field = type.add( "leaseExpiry", "long", ILeasedObject.class, 3, 1 );
			field.tag( "sqlName", "leaseExpiry" );
			field.tag( "defaultValue", "0" );

			field = type.add( "ownerUUID", "string", ILeasedObject.class, 4, 1 );
			field.tag( "sqlName", "ownerUUID" );

			// pkValue is this type's key, tagged like the task's id field.
			field = type.add( "pkValue", "string", ILeasedObject.class, 5, 0 );
			field.tag( "key", "1.oid" );
			field.tag( "sqlName", "pkValue" );
	}

	public void loadDefinition() 
	{
		LoadDefinitions_0();
		// The DBMS version is recorded only after all object types are added.
		addDbmsVersion( "10", "0" );
	}
}
