package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.StoreMetaData;
import com.raldevik.datastore.store.dbms.SchemaManager.Column;
import com.raldevik.datastore.store.dbms.SchemaManager.DatabaseSchema;
import com.raldevik.datastore.store.dbms.SchemaManager.Table;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The driver which takes care of the data changes required to take the database to the
	desired version. (Which is found in XML schema + data after executing the columns/tables
	changes that take it to the same level as the given XML version */
public final class UpgradeDriver {
    private UpgradeDriver(){}
	
	// the Text Manager, logger, and trace status
	private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
	private static Logger logger = APLogManager.getLogger("com.raldevik.datastore.upgrade");
	private static final Level logLevel = Level.INFO;
	
	/**
	 * This table holds one row per upgrade action: its id, its start time and its completion time,
	 * stored as text.
	 */
	private static final String STATUS_TABLE_NAME ="AmbPt_UpgradeStatus";
	//The name of column which indicatates the upgrade actions performed.
	private static final String ACTION_COL = "ActionType";
	
	// The id for each upgrade action.
	private static final int UPGRADE_TYPE_IDS = 1;
	private static final int UPGRADE_CREDENTIAL_KEYS = 2;
	private static final int UPGRADE_SERVICE_DESCS = 3;
	private static final int UPGRADE_INSTRUMENT_DATA_AUDI = 4;
	private static final int UPGRADE_OBSERVERS_AUDI       = 5;
	private static final int UPGRADE_EPGENRE_AUDI         = 6;
	public static final int UPGRADE_FRUIT_TEST            = 7;
	
	// range of action ids that get a row in the upgrade status table
	private static final int UPGRADE_FIRST_ID = 4,
			UPGRADE_LAST_ID = UPGRADE_FRUIT_TEST;
	
	/** prepares the upgrade status table and runs the upgrade actions */
	public static void driveDataUpgrades(StoreChannel mainChann,
			DatabaseSchema dbVersionInfo, 
			DatabaseSchema upgradingSchema, SchemaVTypeDefinition definition,
			String defaultSchema, boolean useDelimitedIDs, boolean beforeSchemaCreation) {
		logger.log(logLevel,"Upgrade processing beginning at "+new Date());

		// get the metadata from the channel
		StoreChannelUnit mainChannUnit = mainChann.checkOut(false);
		StoreMetaData dMeta = mainChannUnit.getMetaData();
		mainChannUnit.commit(null);
		mainChannUnit.release();
		// The table and columns are built only to produce their SQL names, quoted or not according
		// to useDelimitedIDs.
		Table upgradeTable = new Table(STATUS_TABLE_NAME,defaultSchema,useDelimitedIDs);
			Column aCol = new Column(ACTION_COL, "text", null, false, null, false, false, useDelimitedIDs, false, null);
			Column sCol = new Column("StartedTime", "text", null, false, null , false, false, useDelimitedIDs, false, null);
			Column eCol = new Column("CompletedTime", "text", null, false, null , false, false, useDelimitedIDs, false, null);
		prepareUpgradeTable(mainChann, dMeta, defaultSchema, upgradeTable, aCol, sCol, eCol);
		driveUpgradeActions(mainChann,dbVersionInfo, upgradingSchema, definition, upgradeTable, aCol,sCol,eCol, beforeSchemaCreation);
		logger.log(logLevel,"Upgrade processing complete at "+new Date());		
	}
	
	/** get the upgrade table if exists
		 * create it otherwise. Add the missing rows for the known upgrade actions
		 */
	private static void prepareUpgradeTable(StoreChannel mainChann, StoreMetaData dMeta,
			String defaultSchema, Table upgradeTable, Column actionCol, Column startCol, Column endCol) {
		// A null defaultSchema is passed on to getTables as the schema pattern.
		QueryResult result = dMeta.getTables(mainChann,defaultSchema,STATUS_TABLE_NAME);
		boolean tabExists=false;
		// The match ignores case because the name returned by the metadata may be cased
		// differently from STATUS_TABLE_NAME.
		while (result.next() && !tabExists) // unique table name / site => no plural
			if (STATUS_TABLE_NAME.equalsIgnoreCase(result.getString("TABLE_NAME"))) {
				tabExists=true;
			} else { // debugging
				logger.log(logLevel,result.getString("TABLE_NAME"));
			}
		result.release();
	    
	    StoreChannelUnit mainChannUnit = mainChann.checkOut(true);
	    try {
		if (!tabExists)	{
			logger.log(logLevel,"Upgrade status table does not yet exist.");
				// the table creation statement
			String cmd  = "CREATE TABLE "+upgradeTable.getSQLName()+"(";
			cmd +=  actionCol.getSQLName() + " int not null,"
					+startCol.getSQLName()+" varchar(50),"
					+endCol.getSQLName()+" varchar(50),"
				  + "constraint ustatus_pk primary key("+actionCol.getSQLName()+"))"; 
			// The create is committed before ensureRow queries the new table.
			runCommand(mainChannUnit,cmd);
			mainChannUnit.commit(null);
		} 
		else
			logger.log(logLevel,"Upgrade status table already exists");
		// Each missing row is added, so an existing table gains rows for actions added later.
		// Existing rows are left as they are.
		for (int i=UPGRADE_FIRST_ID; i<=UPGRADE_LAST_ID; i++)
			ensureRow(mainChannUnit, i, upgradeTable, actionCol, startCol, endCol);
		mainChannUnit.commit(null);
	    } finally {
		mainChannUnit.release();	    
	    }
	
	}
	
	// if the action has no row yet, add one with 'none' as started and completed times
	private static void ensureRow(StoreChannelUnit mainChannUnit,
			int action, Table upgradeTable, Column actionCol, Column startCol, Column endCol) {
			QueryResult result = mainChannUnit.executeQuery(
					"SELECT "+actionCol.getSQLName()+ " from "+upgradeTable.getSQLName()+"   WHERE "+actionCol.getSQLName()+" = "+action);
			boolean found=result.next();
			result.release();
			if (!found) {
				logger.log(logLevel,"Inserting a row for new action "+action);
				mainChannUnit.executeCommand("INSERT INTO "+upgradeTable.getSQLName()+" ("+actionCol.getSQLName()
						+","+ startCol.getSQLName()+","+endCol.getSQLName()+") "+ " values ("+action+",'none','none')");			
			}
	}
	

	/**
	 * Executes the actions listed in the upgrade status table and records
	 * their started and completed times there.
	 */
	private static void driveUpgradeActions(StoreChannel mainChann,
			DatabaseSchema dbVersionInfo,
			DatabaseSchema upgradingSchema, SchemaVTypeDefinition definition, Table upgradeTable,
			Column actionCol, Column startCol, Column endCol, boolean beforeSchemaCreation) {
		mainChann.getConfig();
		StoreChannelUnit mainUnit = mainChann.checkOut(false);
		// additional units are handed to the instrument data upgrade
		StoreChannelUnit otherUnit = mainChann.checkOut(false);
		StoreChannelUnit otherUnit2 = mainChann.checkOut(false);
		StoreChannelUnit otherUnit3 = mainChann.checkOut(false);
		try {
		
		// Every row in the table is executed on each call, in ascending action order. The recorded
		// times are not checked before running.
		QueryResult result = mainUnit.executeQuery(
				"SELECT * from "+upgradeTable.getSQLName()+"   ORDER BY "+actionCol.getSQLName());
		ArrayList upgradeActions = new ArrayList();
		while (result.next()) {
			upgradeActions.add(new Integer(result.getInt(ACTION_COL)));
		}
		result.release();
		for (int i=0; i < upgradeActions.size(); i++) {
			int action = ((Integer) upgradeActions.get(i)).intValue();
			logger.log(logLevel,"Executing upgrade action "+ action);
			String startedTime = new Date().toString();
			switch (action) {
			case UPGRADE_FRUIT_TEST:
			case UPGRADE_TYPE_IDS:
			case UPGRADE_CREDENTIAL_KEYS:
			case UPGRADE_SERVICE_DESCS:
			case UPGRADE_OBSERVERS_AUDI:
			case UPGRADE_EPGENRE_AUDI:
				break;
			case UPGRADE_INSTRUMENT_DATA_AUDI:
				// The instrument upgrade runs only in the pass after the schema has been changed.
				// Its row's times are still rewritten in both passes.
				if (!beforeSchemaCreation) {
					UpgradeInstruments ui = new UpgradeInstruments(
						upgradingSchema, mainUnit, otherUnit, otherUnit2, otherUnit3);
					ui.performUpgrade();
				}
				break;
			default:
				// An unknown id in the table stops the loop here. Actions already done keep their
				// committed time updates.
				throw new DataStoreException("Unknown upgrade action "+ action);			
			}
			// Both times are overwritten on every run, so they describe the latest pass only.
			mainUnit.executeCommand("UPDATE "+upgradeTable.getSQLName()+" SET "+
					startCol.getSQLName()+"='"+startedTime+"', "+
					endCol.getSQLName()+"='"+new Date().toString()+"' WHERE "+
					actionCol.getSQLName()+" = "+action);
			mainUnit.commit(null);
		}
		} finally {
	    mainUnit.release();
	    otherUnit.release();
	    otherUnit2.release();
	    otherUnit3.release();
		}
	}

	/** execute a single command, without ignoring faults */ 
	private static void runCommand(StoreChannelUnit unit, String cmd) {
		unit.executeCommand(cmd, null, false);
	}

}
