package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.dbms.DBMSBroker;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.SchemaManager.DatabaseSchema;
import com.raldevik.datastore.store.dbms.SchemaManager.Table;
import com.raldevik.datastore.store.dbms.SchemaManager.View;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SchemaStatus class is used to track all actions needing to be performed during the
 * upgrade of the schema to the desired version
 */

public final class SchemaStatus {
	/**
	 * The logger is looked up under this class name.
	 */
	private final static String CLASS_NAME = "com.raldevik.datastore.store.dbms.SchemaStatus";
    // the Text Manager
    private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
    
    private static Logger logger = APLogManager.getLogger(CLASS_NAME);
	
	/**
	 * An error has occurred while attempting to determine the 
	 * status of the DBMS store.
	 */
	public final static int STATUS_ERROR = -1;
	
	/**
	 * Before a store can be checked to ensure it is at the 
	 * "Up to date" stage a call to setStatus must be made
	 * with a status of "Up to date".  If not this code is
	 * returned by the getStatus call.  This indicates a code fault.
	 */
	public final static int STATUS_NO_STATUS = 0;
	
	/**
	 * No table exists in the DBMS with the name AmbPt_SchemaUsage or
	 * the table does not contain the same schemaName, changed by and changed at values
	 * as the schema being attempted to be upgraded to.
	 * 
	 * That is if the schema being upgraded to has a SchemaName of "V4.1" 
	 * and the table AmbPt_SchemaUsage has SchemaName of "V3.5" this return code would be returned.
	 * A full create would be performed.
	 */
	public final static int STATUS_NO_TABLE = 1;
	
	/**
	 * The table AmbPt_SchemaUsage exists in the DBMS and has the same schemaName, changed by and changed at values
	 * as the schema being attempted to be upgraded to.  There is no need to perform any further action.
	 */
	public final static int STATUS_UP_TO_DATE = 2;
	
	/**
	 * The table AmbPt_SchemaUsage exists in the DBMS but the same schemaName, changed by and changed at
	 * values are not present in the table.  A selective upgrade from the store schema to the schema the upgrade
	 * is being attempted to is required.
	 */
	public final static int STATUS_NEED_UPGRADE = 3;
	
	/**
	 * The store is about to be emptied.
	 */
	public final static int STATUS_EMPTYING = 4;
	
	/**
	 * During schema detection it was determined it was an empty SCHEMA but is reusable.  Thats it has all tables
	 * you expect to find in an empty store 
	 */
	public final static int STATUS_REUSABALE = 5;
	
	
	/**
	 * Text gathered by log() and returned after the status text by toString().
	 */
	private StringBuffer activityLog = new StringBuffer();
	private ArrayList	tableToCreate	= new ArrayList();
	private ArrayList	tableUnchanged	= new ArrayList();
	private ArrayList	tableToUpdate	= new ArrayList();
	private ArrayList   unPartitonedPartionableTables = new ArrayList();
	/**
	 * Set through setPartitioningAvailable. toDDL only partitions new tables when this is true and
	 * no table has been added through addUnPartitonedPartionableTable.
	 */
	boolean partitioningAvailable = false; 
	
	private StoreChannel _channel;
	private int status;	
	private DatabaseSchema databaseSchema;
	private DatabaseSchema upgradeSchema;
	private SQLConverter _converter;
	private Definition _definition; 
	private boolean useDelimitedIDs;	
	
	/** 
	 * Creates a status without a channel; commands cannot be executed
	 * with it, only scripts built
	 */
	public SchemaStatus(SQLConverter cv) {
		// This status has no channel, so upgrade(List, ...) throws for any non-empty script. DDL
		// can still be built as text.
		_converter = cv;
		useDelimitedIDs = DBMSConfig.useDelimitedIDs(cv.databaseType());
	}
	
	public SchemaStatus(StoreChannel channel, SQLConverter cv, Definition definition) {
		_channel = channel;
		_converter = cv;
		_definition = definition;
		// Identifiers are delimited or not depending on the database type. The same flag is passed
		// to the data upgrade and to the AmbPt_Servicevw view built for dropping.
		useDelimitedIDs = DBMSConfig.useDelimitedIDs(cv.databaseType());
	}
	
	/**
	 * Set the status for the store.  This can be one of the following:
	 * STATUS_NO_STATUS
	 * STATUS_NO_TABLE
	 * STATUS_UP_TO_DATE
	 * STATUS_NEED_UPGRADE
	 * @param i
	 */
	public void setStatus(int i) {
		status = i;
	}
	
	/**
	 * Get the status integer
	 * @return int value of store status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Get the String text to describe the status code
	 * @return string text to describe the current store status
	 */
	public String getStringStatus() {
		// Any value not listed gets the default text.
		switch(status) {
			case STATUS_NO_STATUS:
				return "status code not set";
			case STATUS_EMPTYING:
				return "store is about to be emptied";
			case STATUS_NO_TABLE:
				return "no table";
			case STATUS_ERROR:
				return "error";
			case STATUS_UP_TO_DATE:
				return "up to date";
			case STATUS_NEED_UPGRADE:
				return "need upgrade";
			case STATUS_REUSABALE:
				return "empty store is reusable";
			default:
				return "no status code set";
		}
	}
	
	/**
	 * Print an exception, this is used for print
	 * any relevent error message to the activity log
	 * @param t a throwable
	 */
	public void log(Throwable t) {
		// The stack trace is printed into memory and kept in the activity log. Nothing is written
		// to the console or the logger.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		t.printStackTrace(ps);
		activityLog.append(baos.toString());
	}
	
	/**
	 * This will log a string sent.  This will be appended to the activity log.
	 * @param s string
	 */
	public void log(String s) {
		activityLog.append(s).append("\n");
	}
	
	public void addTablesToCreate(Table scht) {
		tableToCreate.add(scht);	
	}
	
	public void addTablesUnchanged(Table scht) {
		tableUnchanged.add(scht);		
	}
	
	public void addTablesToUpdate(Table scht) {
		tableToUpdate.add(scht);
	}
	
	/**
	 * These getters return the live lists, so changes made by a caller change the DDL built later.
	 */
	public ArrayList getTablesToCreate() {
		return tableToCreate;	
	}
	
	public ArrayList getTablesUnchanged() {
		return tableUnchanged;		
	}
	
	public ArrayList getTablesToUpdate() {
		return tableToUpdate;
	}
	
	public ArrayList getUnPartitonedPartionableTables() {
		return unPartitonedPartionableTables;
	}
	
	public void addUnPartitonedPartionableTable(Table changeTable) {
		unPartitonedPartionableTables.add(changeTable);
	}
	
	
	/**
	 * Returns the status text followed by the activity log
	 */
	public String toString() {
		return getStringStatus() +"\n"+activityLog.toString();
	}
	
	/**
	 * Removes the ownership tables (AmbPt_SchemaUsage, AmbPt_NameSuffixMapping
	 * and AmbPt_ServiceUsage) from both the database schema and the upgrade schema
	 */
	public void omitOwnershipTables() {
	    // Each table is removed from both schemas. The comparison and the upgrade DDL then leave
	    // it untouched on both sides.
	    removeTable(databaseSchema,"AmbPt_SchemaUsage");
	    removeTable(upgradeSchema,"AmbPt_SchemaUsage");
	    removeTable(databaseSchema,"AmbPt_NameSuffixMapping");
	    removeTable(upgradeSchema,"AmbPt_NameSuffixMapping");
	    omitServiceUsageTables();
	}
	
	public void omitServiceUsageTables() {
	    removeTable(databaseSchema,"AmbPt_ServiceUsage");
	    removeTable(upgradeSchema,"AmbPt_ServiceUsage");
	}
	
	public void omitDummyTables() {
	    removeTable(databaseSchema,"AmbPt_LockDummy");
	    removeTable(upgradeSchema,"AmbPt_LockDummy");	    
	}
	
	private void removeTable(DatabaseSchema schema, String tableName){
	   // A table that is absent from the schema is skipped. Only an index of 0 or more leads to a
	   // removal.
	   int idx = schema.indexOf(schema.getTable(tableName));
	   if (idx >= 0)
	      schema.remove(idx);
	}
	
	public void upgrade(SchemaVTypeDefinition definition, DBMSBroker broker) {
	    // When there are tables to create or update, upgrade runs in this order: data upgrade
	    // (before schema), view drops, table DDL, view creation from the upgrade schema, data
	    // upgrade (after schema). Both data passes also need each schema to hold more than three
	    // entries.
	    if ((tableToCreate.size() > 0 || tableToUpdate.size() > 0) &&
	            databaseSchema.size() > 3 && upgradeSchema.size() > 3)
	        UpgradeDriver.driveDataUpgrades(_channel, databaseSchema,
	                upgradeSchema, definition, null,
	        useDelimitedIDs, true);

	    if (tableToCreate.size() > 0 || tableToUpdate.size() > 0)
	        upgrade(toDDLViews(false),broker);

	    // This always runs. With both lists empty it yields an empty script, which upgrade(List,
	    // ...) returns on at once.
	    upgrade(toDDL(), broker);

	    if (tableToCreate.size() > 0 || tableToUpdate.size() > 0) {
	        upgrade(toDDLViews(true),broker);

	        if (databaseSchema.size() > 3 && upgradeSchema.size() > 3)
	        UpgradeDriver.driveDataUpgrades(_channel, databaseSchema,
	                upgradeSchema,definition,null,
	            useDelimitedIDs, false);
	        }

	}
	
	
	/**
	 * Each command is committed or rolled back on its own. A failure therefore never undoes the
	 * commands before it, and the later commands still run.
	 */
	public void upgrade(List script, DBMSBroker broker) {
		// do nothing if nothing to execute
		if (script.size() == 0)
			return;
		String cmd;
		
		// This check comes after the empty-script return. A channel-less status can pass an empty
		// script without error.
		if (_channel == null) {
		    String msg = txtMgr.getText("no-db-channel-err");
		    DataStoreException e = new DataStoreException(msg);
		    logger.log(Level.FINE,msg,e);
		    throw e;
		}
		// The unit is released in the finally block, also when a command throws.
		StoreChannelUnit scu = _channel.checkOut(true);
		try {
		for (int i=0; i < script.size(); i++) {
			cmd = (String) script.get(i);
			// The broker is optional. When it is given, every command is traced before it runs.
			if (broker != null)
	            broker.addTrace(cmd);
	        // faults of drop commands are ignored; executeCommand then reports
	        // the command as not executed and it is rolled back
	        boolean ignoreFaults = cmd.startsWith("drop") || cmd.startsWith("DROP");
	        boolean wasExecuted = scu.executeCommand(cmd, null, ignoreFaults);
	        if (wasExecuted)
	            scu.commit(null);
	        else
	          scu.rollback(null);
		}
		} finally { scu.release(); }
	}
	
    /**
     * Creates all tables and views of the upgrade schema
     */
    public void createAll(DBMSBroker broker) {
        // Views are created after the tables, and only from the upgrade schema.
        upgrade(getCreateAllDDL(),broker);
        upgrade(toDDLViews(true),broker);
    }
    
    public List getCreateAllDDL(){
        return toDDL(upgradeSchema, null, null);
    }
    
    public void dropAll(DBMSBroker broker) {
        
        // Views and indexes are dropped before the tables of the database schema.
        upgrade(toDDLViews(databaseSchema,false),broker);
        upgrade(toDDLIndexes(databaseSchema, false),broker);
        upgrade(getDropAllDDL(),broker);
    }
    
    public ArrayList getDropAllDDL() {
        return toDDL(null, null, databaseSchema);
    }
    
    /**
     * Get the versionNames from the upgradeSchema
     * @return ArrayList
     */
    public ArrayList getVersionNames()
    {
        return upgradeSchema.getVersionNames();
    }
    
    /**
     * Get the versionNumbers form the upgradeSchema
     * @return ArrayList
     */
    public ArrayList getVersionNumbers()
    {
        return upgradeSchema.getVersionNumbers();
    }

    public ArrayList toDDL(){
    	// Only the created and updated lists are used here. No tables are dropped in this path.
    	return toDDL(tableToCreate, tableToUpdate, null);    	
    }
    
    public ArrayList toDDLViews(){
    	return toDDLViews(true);    	
    }
    // This performs the work
    protected ArrayList toDDL(ArrayList tablesToCreate, ArrayList tablesToUpdate,
            ArrayList tablesToDrop) {
        boolean usePartioning = false;
        // A single partitionable table that is still unpartitioned turns partitioning off for
        // every table created here. Drops and updates never use partitioning.
        if (partitioningAvailable && unPartitonedPartionableTables.size() == 0)
            usePartioning = true; 
        // The script lists creates first, then drops, then updates. Views are skipped in every
        // list.
        ArrayList script = new ArrayList();
        Table table;
        
        if (tablesToCreate != null) {
            for (int i=0; i < tablesToCreate.size(); i++) {
                // views are handled separately
                table = (Table)tablesToCreate.get(i);
                if (table instanceof View)
                    continue;
                
                script.addAll(SchemaManager.buildDDL(table,SchemaManager.DDL_CREATE, _converter,_definition,usePartioning));
            }
        }

        if (tablesToDrop != null) {
            for (int i=0; i < tablesToDrop.size(); i++) {
                table = (Table)tablesToDrop.get(i);
                if (table instanceof View)
                    continue;
                script.addAll(SchemaManager.buildDDL(table,SchemaManager.DDL_DROP,_converter,_definition,false));
            }
        }
        
        if (tablesToUpdate != null) {
            for (int i=0; i < tablesToUpdate.size(); i++) {
                table = (Table)tablesToUpdate.get(i);
                if (table instanceof View)
                    continue;
                
                script.addAll(SchemaManager.buildDDL(table,SchemaManager.DDL_ALTER,_converter,_definition,false));
            }
        }
        return script;
    }

 // This performs the work
    protected ArrayList toDDLViews(boolean create) {
        return toDDLViews(upgradeSchema, create);
    }
 // This performs the work
    private ArrayList toDDLViews(List tables, boolean create) {
        ArrayList script = new ArrayList();
        Table table;
        
        if (create == true) {
            for (int i=0; i < tables.size(); i++) {
                table = (Table)tables.get(i);
                if (!(table instanceof View))
                    continue;
                script.addAll(SchemaManager.buildDDL(table,SchemaManager.DDL_CREATE, _converter,_definition,false));
            }
        } else {
          for (int i=0; i < tables.size(); i++) {
              table = (Table)tables.get(i);
              if (!(table instanceof View))
                  continue;
              
              script.addAll(SchemaManager.buildDDL(table,SchemaManager.DDL_DROP,_converter,_definition,false));
          }
          // drop the previous view AmbPt_Servicevw regardless of its presence
          // or absence in the tables list
          View oldView = new View("AmbPt_Servicevw",null,null,useDelimitedIDs);
          script.addAll(SchemaManager.buildDDL(oldView,SchemaManager.DDL_DROP,_converter,_definition,false));

        }
        
        return script;
        
    }
    
    private ArrayList toDDLIndexes(List tables, boolean create) {
        ArrayList script = new ArrayList();
        // Nothing is built for create. Only index drops are produced, and only for non-view
        // tables.
        if(create)return script;
        Table table;
        
        for (int i=0; i < tables.size(); i++) {
          table = (Table)tables.get(i);
          if (table instanceof View)
              continue;
          script.addAll(SchemaManager.buildDDL(table,SchemaManager.DDL_DROP_INDEXES, _converter,_definition,false));

        }
        return script;
    }
    /**
     * The database schema and upgrade schema are set.
     * @param dbSchema The DatabaseSchema as read from the database
     * @param upgradeSchema The DatabaseSchema as read from the upgrade XMLs
     *
     */
    void setSchemas(DatabaseSchema dbSchema, DatabaseSchema upgradeSchema) {
        // Both schemas must be set before upgrade, omit*Tables, the create and drop methods or the
        // version getters are used.
        this.databaseSchema = dbSchema;
        this.upgradeSchema = upgradeSchema;
	}

	/**
	 * Get the database schema
	 * @return The DatabaseSchema as read from the database
	 */
	public DatabaseSchema getDatabaseSchema() {
		return databaseSchema;
	}
	
	/**
	 * Get the schema of the target version of the xml file used
	 * to perform the upgrade.  This may be the same as the database
	 * schema but it may not.
	 */
	public DatabaseSchema getSchema() {
	    return upgradeSchema;
	}
	
	/**
	 * Debug method that provides a mechanism to dump the present
	 * database schema to a string for outputting to the log
	 * @return String representation of the present database schema
	 */
	public String dumpDatabaseSchema() {
		return SchemaManager.dumpSchema(databaseSchema);
	}
	
	/**
	 * Gets the DDL that would be required to build the store.
	 * 
	 * @return String representation of the DDL that would be required
	 * to build the store.
	 */
	public String toStringDDL() {
		StringBuffer sBuf = new StringBuffer();
		// This joins the same script that upgrade would run for the tables to create and update,
		// one command per line.
		ArrayList aList = toDDL();
		for(int i=0;i<aList.size();i++)
			sBuf.append((String)aList.get(i)).append("\n");
		return sBuf.toString();
	}
	
	public void setPartitioningAvailable(boolean b) {
	    partitioningAvailable = b; 
	}
}
