/*
 * Carries out the SQL work of a DBMS broker. Saves and deletes of DataHolders become SQLCommand
 * statement lists, which are then run; type names, criteria and order-by lists become SQLQuery
 * objects; rows are read back into DataHolders, with referenced objects and array elements loaded
 * by further queries. Every operation borrows a StoreChannelUnit through getChannelUnit and
 * returns it through releaseChannelUnit. A thread that called startTransaction reuses its own unit
 * until stopTransaction; otherwise each call commits or rolls back a unit of its own. Reads
 * consult a shared DatastoreCache and a per-thread TransactionCache, and commitWork merges the
 * latter into the former just before the database commit.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.broker.QuerySyntaxException;
import com.raldevik.datastore.broker.StoreCommand;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataFactory;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderHelper;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaStatus;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.DataProperty;
import com.raldevik.datastore.types.query.impl.OrderByAsc;
import com.raldevik.datastore.util.Common;
import com.raldevik.datastore.util.DatastoreCache;
import com.raldevik.datastore.util.EventLogger;
import com.raldevik.datastore.util.TransactionCache;
import com.raldevik.util.Assert;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.StackTrace;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used internally by the DBMSBroker to perform all of its
 * database operations.
 */
public final class SQLEngine {

	/**
	 * Owning broker; it supplies the options, statistics counters, type converter and tracing, and
	 * the prepared and batched statement settings consulted throughout.
	 */
	private DBMSBroker _broker;
	private DBMSConfig _config;
	/**
	 * Source of StoreChannelUnits; close sets it to null, and a second close then skips the
	 * channel shutdown.
	 */
	private StoreChannel _storeChannel;
	/**
	 * Resolves type names to DataHolderClass definitions; updateFactory can replace it, and each
	 * TransactionCache created afterwards is built with the new one.
	 */
	private DataHolderFactory _factory;
	
	/**
	 *  Maps a Thread to a StoreChannelUnit, which means that a thread
	 *  can join/leave a in-progress transaction and perform multiple
	 *  store operations, as internal or external transactions.
	 */
	private Map _currentTransactions; // Thread -> StoreChannelUnit

	/**
	 * Per-thread TransactionCache. getTransactionalCache creates it lazily; releaseChannelUnit
	 * drops it for internal units and stopTransaction drops it for external ones. commitWork
	 * copies its contents into _cache before the database commit.
	 */
	private Map _currentTransactionalCaches; // Thread -> TransactionCache

	private static final String CLASS_NAME = "com.raldevik.datastore.broker.dbms.SQLEngine";
	private static final TextManager txtMgr =
		com.raldevik.datastore.Package.errors;
	private static Logger logger = APLogManager.getLogger(CLASS_NAME);
	/**
	 * Separate trace loggers for queries, updates, retrieves and initialization, so each area can
	 * be turned up independently of the class logger.
	 */
	private static Logger queryLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Query");
	private static Logger updateLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Update");
	private static Logger retrieveLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Retrieve");
	private static Logger initLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Initialize");

	/**
	 * Cache shared by all threads. fetchFromCache reads it, processClass fills it,
	 * recursivelyRemoveFromCache moves objects out of it, and every rollback calls
	 * forgetAbortedCacheResidentObjects on it.
	 */
	private DatastoreCache _cache;

	private static final String START_KEY = "[";
	private static final String END_KEY = "]";

	/**
	 * Sole constructor.
	 *
	 * @param broker not null
	 * @param storeChannel not null
	 * @param cache (hard reference) not null
	 */
	public SQLEngine(DBMSBroker broker, StoreChannel storeChannel, DatastoreCache cache) {

		// The config and factory are taken from the broker once, here; only updateFactory replaces
		// the factory later.
		_broker = broker;
		_config = broker.getStoreChannelConfig();
		_storeChannel = storeChannel;
		// Hashtable gives synchronized access, needed because both maps are keyed by Thread and
		// used from many threads at once.
		_currentTransactions   = new Hashtable();
		_currentTransactionalCaches   = new Hashtable();
		_cache = cache;
		_factory = _broker.getDataHolderFactory();
	}

	/**
	 * Creates a SQL command to create/update the specified object.
	 * If you're going to use this from other code it probably
	 * means you've made a mistake.
	 *
	 * @param object (not null)
	 * @return a StoreCommand (SQLCommand instance)
	 */
	StoreCommand update(DataHolder object) {

		// The command gets the current thread's transaction cache (created if missing) and the
		// shared cache; generate fills its statement list, which updateObject later reads through
		// listCommands.
		SQLCommand cmd = new SQLCommand(_broker, StoreCommand.UPDATE, getTransactionalCache(), _cache);
    	cmd.generate(object);
    	return cmd;
	}

	/**
	 * This method generates a StoreCommand to delete the specified object.
	 * If you're going to use this from other code it probably
	 * means you've made a mistake.
	 *
	 * @param object (not null)
	 * @return a StoreCommand (SQLCommand instance)
	 */
	public StoreCommand delete(DataHolder object) {
		// Built the same way as update but with REMOVE, so the generated statements delete the
		// object.
		StoreCommand cmd = new SQLCommand(_broker, StoreCommand.REMOVE, getTransactionalCache(), _cache);
    	cmd.generate(object);
		return cmd;
	}

	/**
	 * This method creates/updates or deletes an object in the underlying store.
	 *
	 * @param dh (not null)
	 * @param remove true means delete, false means save/update
	 * @throws DataStoreException if any JDBC or other errors are encountered
	 * @return true if database save was actually performed, false if the save
	 * was unnecessary (ie object was in sync)
	 */
	boolean updateObject(DataHolder dh, boolean remove, int operationID) {

		_broker.verifyConcurrentRootsForUpdate(dh);

		// optimistic concurrency: prepare the update on a separate unit
		StoreChannelUnit occUnit = null;
		// Under multi-process concurrent access, OCC preparation runs on a unit of its own, and
		// releaseChannelUnit commits it if it is internal before any statement is generated;
		// without that option occUnit stays null and the finally does nothing.
		try {
			if (_broker.hasOption(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) {
				occUnit = getChannelUnit(true, false);
				_broker.prepareForUpdateOCC(dh, occUnit, remove);
			}
		} finally {
			if (occUnit != null) // in case of error
				releaseChannelUnit(occUnit, true);
		}

		// Generating the command only builds statements; nothing reaches the database until the
		// loop below.
		StoreCommand cmd = null;
		if (remove) {
			cmd = delete(dh);
		} else {
			cmd = update(dh);
		}
        if (_broker.hasEnableTrace())
		   _broker.addTrace(cmd.toString());
		// Counts an internal transaction when this thread has no external one; getChannelUnit then
		// checks out a fresh unit, which releaseChannelUnit finishes at the end of this method.
		if (!hasTransaction())
			_broker.statInternalXactBegin++;
	    StoreChannelUnit unit = getChannelUnit(true, false);
    	List list = cmd.listCommands();
		// For a save, delete statements are moved ahead of the others; a remove keeps the
		// generated order.
		if (!remove) {
			moveDeletesToStartOfList(list);
		}
		try {
			for (int i=0; i<list.size(); i++) {
				SQLCommand.SQLStatement s = (SQLCommand.SQLStatement)list.get(i);
				int statementID = -1;
				if (EventLogger.isLogging())
				statementID = EventLogger.logOperationSQLStatementStart(operationID, s.getSQL());
				// Prepared statements are fetched from the unit by their SQL text and always
				// handed back in the finally, so the unit can reuse them for the next statement
				// with the same SQL.
				if (s.usePrepared()) {
					Assert.check(_broker.usePreparedStatements(),
							"broker and statement disagree about using prepared");
					PreparedQuery pq = unit.getPreparedStatement(s.getSQL());
					// Batching needs both the broker setting and driver support for this
					// statement.
					boolean useBatch = _broker.useBatchedUpdate() && pq.supportsBatch();
					try {
						int numBatch = 0;
						int maxBatch = 100;
						List instances = s.getInstances();
						Iterator si = instances.iterator();
						while (si.hasNext()) {
							if (useBatch) {
								// Flushes the pending batch once 100 instances have been added:
								// with 150 instances, 100 run before the 101st is bound and the
								// other 50 run in the final runCommandBatch after the loop.
								if (numBatch++ >= maxBatch) {
									pq.runCommandBatch();
									pq.clearParameters();
									numBatch = 0;
								}
							}
							List params = (List)si.next();

							pq.bindParameters(params);
							if (!useBatch)
								pq.runCommand();
							else
								pq.addBatch();
						}
						if (useBatch) {
							// Each entry is the update count of one batched instance. Anything
							// other than 1 or SUCCESS_NO_INFO throws, and the Throwable catch
							// below rolls back and turns that into a DataStoreException.
							int[] res = pq.runCommandBatch();
							for (int j=0; j<res.length; j++) {
								int retVal = res[j];
								// JDBC returns -2 which means # unknown
								if (retVal != 1 && retVal != java.sql.Statement.SUCCESS_NO_INFO) {
									throw new RuntimeException("jdbc returns unexpected " + retVal + " for " + s.getSQL());
								}
							}
							_broker.statPreparedBatchUpdates.addAndGet(instances.size());
						}
						else
							_broker.statPreparedNonBatchUpdates.addAndGet(instances.size());
					} finally {
						unit.putPreparedStatement(s.getSQL(), pq);
					}
				} else {
					// Non-prepared statements carry their values in the SQL text and are executed
					// directly.
					unit.executeCommand(s.getSQL());
				}
				if (EventLogger.isLogging())
				EventLogger.logOperationSQLStatementEnd(statementID);
			}
		} catch (DataStoreException dse) {
			// On failure an internal unit is rolled back (an external one is left for
			// stopTransaction) and the command is told it failed before the exception leaves.
			releaseChannelUnit(unit, false);
			cmd.failed();
			throw dse;
		} catch (Throwable t) {
			releaseChannelUnit(unit, false);
			cmd.failed();
			// ThreadDeath is rethrown unchanged; every other Throwable becomes a
			// DataStoreException that names the object's type and the cause's message.
			if (t instanceof ThreadDeath) throw (ThreadDeath)t;
			String name = dh.dhGetDataHolderClass(_factory).getName();
			String msg = txtMgr.getText("store-object-failed-err",
                                         new Object[] { name,
                                              ObjectUtil.getMessageWithCause(t)});
			DataStoreException e = new DataStoreException(msg);
			updateLog.log(Level.FINE, msg, e);
			throw e;
		}
		// succeeded is called before releaseChannelUnit; for an internal unit, that release runs
		// commitWork, which publishes this thread's transaction cache into the shared cache.
		cmd.succeeded();
		releaseChannelUnit(unit, true);
		return !list.isEmpty();
	}

	/* copy of updateObject for a list of DataHolders */

	boolean updateObject(List dhList, boolean remove, int operationID) {
		// Same flow as the single-object updateObject, applied to every DataHolder in dhList.
		// Unlike it, this version merges the statements of all commands by identical SQL before
		// running them, binds all instances of a batched statement without the 100-instance flush,
		// and does not count an internal transaction begin. ii and pp record the statement index
		// and the parameter set being bound, for the failure log.
		for (int i = 0; i < dhList.size(); i++) {
			DataHolder dh = (DataHolder)dhList.get(i);
			_broker.verifyConcurrentRootsForUpdate(dh);
		}

		// optimistic concurrency: prepare the updates on a separate unit
		StoreChannelUnit occUnit = null;
		try {
			if (_broker.hasOption(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) {
				occUnit = getChannelUnit(true, false);
				for (int i = 0; i < dhList.size(); i++) {
					DataHolder dh = (DataHolder)dhList.get(i);
					_broker.prepareForUpdateOCC(dh, occUnit, remove);
				}
			}
		} finally {
			if (occUnit != null) // in case of error
				releaseChannelUnit(occUnit, true);
		}

		List cmdList = new ArrayList();
		for (int i = 0; i < dhList.size(); i++) {
			DataHolder dh = (DataHolder)dhList.get(i);
			StoreCommand cmd = null;
			if (remove) {
				cmd = delete(dh);
			} else {
				cmd = update(dh);
			}
			cmdList.add(cmd);
		}

		for (int i = 0; i < cmdList.size(); i++) {
			StoreCommand cmd = (StoreCommand)cmdList.get(i);
			if (_broker.hasEnableTrace())
			   _broker.addTrace(cmd.toString());
		}
	    StoreChannelUnit unit = getChannelUnit(true, false);

		// Merging turns, for example, three saves that each produce the same INSERT text into one
		// statement carrying three parameter sets, so each distinct SQL is prepared once.
		List list = mergeStatements(cmdList);

		if (!remove) {
			moveDeletesToStartOfList(list);
		}

		int ii = 0;
		int pp = -1;

		try {
			for (ii=0; ii<list.size(); ii++) {
				SQLCommand.SQLStatement s = (SQLCommand.SQLStatement)list.get(ii);
				int statementID = -1;
				if (EventLogger.isLogging())
				statementID = EventLogger.logOperationSQLStatementStart(operationID, s.getSQL());

				// pp restarts at 0 for each statement and is incremented before binding, so a
				// failure on the third parameter set leaves it at 3 and the log prints the
				// parameters at index 2.
				pp = 0;
				if (s.usePrepared()) {
					Assert.check(_broker.usePreparedStatements(),
							"broker and statement disagree about using prepared");
					PreparedQuery pq = unit.getPreparedStatement(s.getSQL());
					boolean useBatch = _broker.useBatchedUpdate() && pq.supportsBatch();
					try {
						List instances = s.getInstances();
						Iterator si = instances.iterator();
						while (si.hasNext()) {
							pp++;

							List params = (List)si.next();
							pq.bindParameters(params);
							if (!useBatch)
								pq.runCommand();
							else
								pq.addBatch();
						}
						if (useBatch) {
							int[] res = pq.runCommandBatch();
							for (int j=0; j<res.length; j++) {
								int retVal = res[j];
								// JDBC returns -2 which means # unknown
								if (retVal != 1 && retVal != java.sql.Statement.SUCCESS_NO_INFO) {
									throw new RuntimeException("jdbc returns unexpected " + retVal + " for " + s.getSQL() + " (list update)");
								}
							}
							_broker.statPreparedBatchUpdates.addAndGet(instances.size());
						}
						else
							_broker.statPreparedNonBatchUpdates.addAndGet(instances.size());
					} finally {
						unit.putPreparedStatement(s.getSQL(), pq);
					}
				} else {
					unit.executeCommand(s.getSQL());
				}
				if (EventLogger.isLogging())
				EventLogger.logOperationSQLStatementEnd(statementID);
			}
		} catch (DataStoreException dse) {
			releaseChannelUnit(unit, false);
			for (int i = 0; i < cmdList.size(); i++) {
				StoreCommand cmd = (StoreCommand)cmdList.get(i);
				cmd.failed();
			}
			throw dse;
		} catch (Throwable t) {
			releaseChannelUnit(unit, false);
			for (int i = 0; i < cmdList.size(); i++) {
				StoreCommand cmd = (StoreCommand)cmdList.get(i);
				cmd.failed();
			}
			if (t instanceof ThreadDeath) throw (ThreadDeath)t;
			String msg = txtMgr.getText("store-object-failed-err",
                                         new Object[] { "a list of DataHolders",
                                              ObjectUtil.getMessageWithCause(t)});
			DataStoreException e = new DataStoreException(msg);
			msg = msg + "  Full stacktrace: " + StackTrace.getStackTrace(t);
			updateLog.log(Level.INFO, msg, e);
			// The detailed dump names the failing statement and, when it is prepared, the failing
			// parameter values, then lists every statement with its parameter-set count; ii equals
			// list.size() only after the loop has finished, which the else branch reports as out
			// of bounds.
			if (updateLog.isLoggable(Level.FINE)) {
				String stmt;
				if (ii < list.size()) {
					SQLCommand.SQLStatement s = (SQLCommand.SQLStatement)list.get(ii);
					stmt = s.getSQL();
					if (s.usePrepared()) {
						List paramList = s.getInstances();
						stmt += "\n on paramSet " + pp + " out of " + paramList.size() + " sets of parameters.";
						stmt += " where broker.useBatch = " + _broker.useBatchedUpdate();
						// pp is 0 when the failure came before the first binding, and then no
						// parameter values are printed.
						if (pp > 0 && pp <= paramList.size()) {
							stmt += "\n";
							List params = (List)paramList.get(pp - 1);
							for (int jj=0; jj<params.size(); jj++) {
								stmt += params.get(jj) + ", ";
							}

						}
					}
				} else {
					stmt = "index: " + ii + "out of bounds for list of size: " + list.size();
				}

				updateLog.fine("Failed on statement " + ii + " which was: " + stmt);
				String allStmts = "";
				for (int jj=0; jj<list.size(); jj++) {
					SQLCommand.SQLStatement s = (SQLCommand.SQLStatement)list.get(jj);
					List paramList = s.getInstances();
					allStmts += s.getSQL() + " *WITH* " + paramList.size() + " sets of parameters \n";
				}
				updateLog.fine("Full set of " + list.size() + " statements was: " + allStmts);
			}
			throw e;
		}
		// All commands are marked succeeded before the unit is released, as in the single-object
		// version.
		for (int i = 0; i < cmdList.size(); i++) {
			StoreCommand cmd = (StoreCommand)cmdList.get(i);
			cmd.succeeded();
		}
		releaseChannelUnit(unit, true);
		return !list.isEmpty();
	}

	/*
	 *  eliminate duplicate commands and merge parameters
	 */
	private List mergeStatements(List cmdList) {
		// Result order follows the first appearance of each SQL in the commands, in the order they
		// were generated. Instances under one SQL keep command order.
		Map map = new LinkedHashMap();
		for (int i = 0; i < cmdList.size(); i++) {
			StoreCommand storeCommand = (StoreCommand)cmdList.get(i);
			List list = storeCommand.listCommands();
			for (int j = 0; j < list.size(); j++) {
				SQLCommand.SQLStatement sqlStatement = (SQLCommand.SQLStatement)list.get(j);
				String sql = sqlStatement.getSQL();
				// Statements are keyed by their exact SQL text; the first occurrence decides
				// whether the merged statement is prepared, and later ones only add their
				// parameter lists.
				SQLCommand.SQLStatement rollup = (SQLCommand.SQLStatement)map.get(sql);
				if (rollup == null) {
					rollup = new SQLCommand.SQLStatement(sql, sqlStatement.usePrepared());
					map.put(sql, rollup);
				}
				List instances = sqlStatement.getInstances();
				for (int k = 0; k < instances.size(); k++) {
					List params = (List)instances.get(k);
					rollup.addInstance(params);
				}
			}
		}
		Collection co = map.values();
		// A new ArrayList is returned because LinkedHashMap.values() does not support add, and
		// moveDeletesToStartOfList both removes from and adds to the list.
		List ret = new ArrayList(co);
		return ret;
	}

	/**
	 *  Moves the delete statements to the start of the list
	 *  so that they are executed first.
	 */
	private void moveDeletesToStartOfList(List list) {
		// Stable partition: with [insert A, delete B, update C, delete D], the non-deletes are
		// removed in order and appended, giving [delete B, delete D, insert A, update C]. The list
		// is changed in place, so it must support remove and addAll.
		List notdelete = new ArrayList();
		Iterator i = list.iterator();
		while (i.hasNext()) {
			SQLCommand.SQLStatement sql = (SQLCommand.SQLStatement)i.next();
			if (!sql.isDelete()) {
				notdelete.add(sql);
				i.remove();
			}
		}

		list.addAll(notdelete);
	} // end moveDeletesToStartOfList

	/**
	 * Builds an SQLQuery from a type name, which may be compound, a criterion and a list of
	 * DataProperty order-by items. A null name, an unknown type or an order-by property missing
	 * from its resolved type raises a QuerySyntaxException, logged at FINE.
	 */
	public SQLQuery buildQuery(String name, Criterion criterion,
                               List orderByProperties, boolean subQuery) {
		SQLQuery query = null;
		if (criterion != null) {
			// sortLeftAndRight runs before any check, so the caller's criterion is changed even if
			// the name check below then throws.
			criterion.sortLeftAndRight();
		}

		if (name == null) {
			String msg = txtMgr.getText("query-null-type-name-err");
			QuerySyntaxException e = new QuerySyntaxException(msg);
			queryLog.log(Level.FINE, msg, e);
			throw e;
		}
		if (queryLog.isLoggable(Level.FINER))
                    queryLog.finer(new StringBuilder().append("[QUERY] Building: '").append(name).append("'").append(" criterion='").append(criterion != null
                    ? criterion.toString() : "none").append("'").append(" orderBy='").append(orderByProperties != null ?
                    Common.asString(orderByProperties) : "none").append("'").toString());
		// For a compound name, the first segment is the root type and the rest is a property path;
		// for example, segments [Order, customer] give root Order and path [customer], and the
		// queried type becomes the type of Order.customer.
		boolean compoundRootType = DataProperty.isCompound(name);
		List names = null;
		String rootName;
		if (compoundRootType){
			names = DataProperty.getNames(name);
			rootName = (String)names.get(0);
			names = names.subList(1, names.size());
		} else {
			rootName = name;
		}

		// getQualifiedName returns null for an unknown type, which is reported using the name
		// exactly as given.
		rootName = _factory.getQualifiedName(rootName);
		if (rootName == null) {
			String msg = txtMgr.getText("query-unknown-type-err", name );
			QuerySyntaxException e = new QuerySyntaxException(msg);
			queryLog.log(Level.FINE, msg, e);
			throw e;
		}
		DataHolderClass rootType = _factory.getObjectDefinition(rootName);
		Joins joins = null;
		List roots = new ArrayList();
        if (compoundRootType){
        	// The QueryPath object is not kept; it is constructed with the new Joins and the
        	// criterion, and those same Joins are then passed to SQLQuery.
        	joins = new Joins(_config, false);
        	new QueryPath(rootType, rootType, names, _factory,
										   _broker, joins, criterion, false);
        	rootType = getTypeFromPath(rootType, names);
        }

        List subtypes = rootType.getSubTypeNames();
        // A top-level query on a type with subtypes covers the type itself when it is concrete,
        // plus every listed subtype. A subquery, or a type without subtypes, covers only the type
        // itself. Under the read-only no-upgrade option, subtypes whose tables are still to be
        // created are left out.
        if (subtypes != null && !subQuery){
        	if (!rootType.isAbstract())
        		roots.add(rootType);
        	for (int i = 0; i < subtypes.size(); i++) {
				String st = (String)subtypes.get(i);
				st = _factory.getQualifiedName(st);
				if (_broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE)) {
					DataHolderClass arrayDhc = _factory.getObjectDefinition(st);
					SchemaManager.Table table = (SchemaManager.Table)arrayDhc.getSchemaMapping();
					if (isMissingTable(table)) {
						continue;
					}
				}
				roots.add(_factory.getObjectDefinition(st));
			}
        } else {
        	roots.add(rootType);
        }
        if (queryLog.isLoggable(Level.FINEST))
		queryLog.finest("[QUERY] Root types='" + Common.asString(roots) + "'");
		query = new SQLQuery(roots, criterion, joins, _broker, this,
				             _factory, subQuery);
		if (orderByProperties != null) {
			for (int i = 0; i < orderByProperties.size(); i++) {
				DataProperty dp = (DataProperty)orderByProperties.get(i);

				// Order-by paths are resolved from the first root. When the parsed path has
				// several names, the last is the property and the rest lead to its owning type;
				// for example, [customer, name] orders by name on the type of customer.
				DataHolderClass dhc = (DataHolderClass)roots.get(0);
				List propNames = new ArrayList();
				dhc = SQLConstraint.parsePath(dhc, dp, propNames, _factory,
						                       criterion);
				String propName;
				if (propNames.size() > 1) {
					propName = (String)propNames.get(propNames.size() - 1);
					propNames = propNames.subList(0, propNames.size() - 1);
					dhc = getTypeFromPath(dhc, propNames);
				} else {
				    propName = (String)propNames.get(0);
				}

				if (dhc.getProperty(propName) == null) {
					String msg = txtMgr.getText("query-orderby-no-property",
							                      new Object[] { propName,
					                                             dhc.getName(),
					                                             name,
					                                             criterion == null
					                                              ? "null"
					                                              : criterion.toString()});
					QuerySyntaxException e = new QuerySyntaxException(msg);
					queryLog.log(Level.FINE, msg, e);
					throw e;
				}
				// The last argument is true only when the item is an OrderByAsc.
				query.addOrderByClause(dhc, propName, dp instanceof OrderByAsc);
			}
		}

		if (queryLog.isLoggable(Level.FINE)) {
		queryLog.fine("[QUERY] Built: '" + query.toString());
		}
		return query;
	}

	/**
	 * Follows a path of property names from the root type and returns
	 * the type at its end.
	 * @param rootType
	 * @param names - List of Strings
	 */
	private DataHolderClass getTypeFromPath(DataHolderClass rootType, List names) {

		// Walks the path one property at a time, taking each property's type name as the next
		// type; for example, root Order with [customer, address] returns the type of
		// Order.customer.address. An unknown property or an unresolvable type name raises
		// QuerySyntaxException.
		DataHolderClass baseType = rootType;
		for (int i = 0; i < names.size(); i++) {
			String propName = (String)names.get(i);
			DataHolderProperty dhp = baseType.getProperty(propName);
			// the property name is not a property of the containing type
			if (dhp == null) {
				String msg = txtMgr.getText("query-unkown-property-name",
                						   new Object[] { propName,
                                                     baseType.getName(),
                                                     rootType,
                                                     Common.asString(names)});
				QuerySyntaxException e = new QuerySyntaxException(msg);
				queryLog.log(Level.FINE, msg, e);
				throw e;
			}
			String typeName = dhp.getTypeName();
			String qTypeName = _factory.getQualifiedName(typeName);
			if (qTypeName == null) {
				String msg = txtMgr.getText("query-unknown-type-name",
						 				     new Object[] { typeName,
						 				                    _factory.toString()});
				QuerySyntaxException e = new QuerySyntaxException(msg);
				queryLog.log(Level.FINE, msg, e);
				throw e;
			}
			baseType = _factory.getObjectDefinition(qTypeName);
		}
		return baseType;
	}

	/**
	 * Executes specified query and returns number of rows.
	 *
	 * @param query SQL to execute
	 * @param parameters prepared query parameters (or null)
	 * @return row count
	 */
	public int count(String query, List parameters)
	{
		int ret = 0;
		if (!hasTransaction())
			_broker.statInternalXactBegin++;
		// Reads use a read-only unit and skip the broker-state check; the unit is still released
		// with commit true, which commits it when it is internal.
		StoreChannelUnit unit = getChannelUnit(false, false);
		try {
			if (retrieveLog.isLoggable(Level.FINER))
			retrieveLog.finer("[RETRIEVE] " + query);
			PreparedQuery pq = null;
			QueryResult qr = null;
			if (_broker.usePreparedStatements()) {
				pq = unit.getPreparedStatement(query);
				pq.bindParameters(parameters, true);
				qr = pq.runQuery(0);
				_broker.statPreparedReads.incrementAndGet();
			} else {
				qr = unit.executeQuery(query);
			}
			try {
				// The result is the integer in column 1 of the first row; for example, a count
				// query returning 42 gives 42. With no row, only a query starting with "select 1"
				// returns 0, and any other query throws IllegalStateException.
				if (qr.next()) {
					ret = qr.getInt(1);
				} else if (!query.startsWith("select 1")){
					// a "select 1" check may legitimately return no row
					String msg = txtMgr.getText("count-no-result-err", query);
					throw new IllegalStateException(msg);
				}
			} finally {
				// The result is released, and the prepared statement returned to the unit, even
				// when reading fails.
				qr.release();
				if (pq != null) {
					unit.putPreparedStatement(query, pq);
				}
			}
		} finally {
			releaseChannelUnit(unit, true);
		}
		return ret;
	}

	/**
	 * Runs query on underlying data store.
	 *
	 * @param c criterion, may be null
	 * @param mainType not null
	 * @param skip number of leading rows to skip
	 * @param count limit to returned records, -1 means no limit, 0 means nothing
	 * @param maxQuerySeconds jdbc query timeout
	 * @param checkBrokerState whether to check broker state
	 * @param accessIntention access intention
	 * @param query transient SQLQuery instance used to build this
	 * @return List (of DataHolders) or empty List (not null)
	 */
	List read(String sql, SQLConstraint c, String mainType, SQLQuery query,
			int skip, int count, int maxQuerySeconds, int operationID,
			boolean checkBrokerState, int accessIntention)
	{
		// Delegates to processClass with no extra constraint, usePKFetch false and no cachable
		// root, taking bind parameters from the constraint; the finally releases the unit with
		// commit true even if processClass throws.
		if (!hasTransaction())
			_broker.statInternalXactBegin++;
		StoreChannelUnit unit = getChannelUnit(false, checkBrokerState);
		List param = null;
		if (c != null) param = c.getParameters();

		List read;
		try {
			read = processClass(sql, mainType, query, unit, null, skip, count,
					            param, operationID, maxQuerySeconds, false,
					            checkBrokerState, accessIntention, null, null);
		} finally {
			releaseChannelUnit(unit, true);
		}
		return read;
	} // end read

	DataHolder fetchFromCache(StoreChannelUnit unit,
								 DataHolderClass dhc,
	                             Object pkValue,
	                             int accessIntention,
	                             Integer version)
	{
		TransactionCache cache;

	    // Only cachable types are looked up; for any other type the result is null, so
	    // processClass builds the object from the row.
	    if (!dhc.isCachable())
	    	return null;

		_broker.statCacheFetches++;
		DataHolder cachedDh = (DataHolder)_cache.get(pkValue);

		DataHolder tranCachedDh = null;
		cache = (TransactionCache)_currentTransactionalCaches.get(Thread.currentThread());
		if (cache != null)
			tranCachedDh = (DataHolder)cache.get(pkValue);

		// An object must sit in at most one of the two caches; recursivelyRemoveFromCache takes
		// objects out of the shared cache when it puts them into the transaction cache.
		if (cachedDh != null && tranCachedDh != null)
			throw new RuntimeException("How did " + dhc.getName() + " with key " +
									   pkValue + " end up in both caches?");

		// A transaction-cache hit is returned as is, and this is allowed only with a known access
		// intention.
		if (tranCachedDh != null) {
			if (accessIntention != DBMSBroker.ACCESS_UNKNOWN)
				return tranCachedDh;
			else
				throw new RuntimeException("Why are you looking for " + dhc.getName() +
						                   " with key " + pkValue + " but not passing " +
						                   "the right access intention?");
		}

		if (cachedDh != null) {

			// Under multi-process access, a shared-cache entry that fails checkAllVersions is
			// removed and null is returned, so the caller reads the row again;
			// fetchReferencedObject passes a null version here.
			if (_broker.hasOption(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) {
				boolean valid = _broker.checkAllVersions(cachedDh, unit, version);
				if (!valid) {
					_cache.remove(pkValue);
					return null;
				}
			}

			_broker.statCacheHits++;

			// Inside a write transaction, an unknown intention returns a clone, so changes made by
			// the caller do not reach the shared instance, and a for-update intention moves the
			// object and everything it references into the transaction cache. Outside a write
			// transaction, or with any other intention, the shared instance itself is returned.
			if (hasWriteTransaction()) {
				if (accessIntention == DBMSBroker.ACCESS_UNKNOWN) {
					_broker.statCacheClones++;
					try {
						// Types listed in classesToAvoidCloning make this path throw instead of
						// cloning.
						if (shouldNotClone(cachedDh))
							throw new DataStoreException("Cloning a " + cachedDh.getClass().getName());
						cachedDh = cachedDh.dhClone();
					} catch (SerializationException e) {
						String msg =
							txtMgr.getText("serialization-err",
								new Object[] { ObjectUtil.getMessageWithCause(e)});
						throw new DataStoreException(msg, e);
					}
				} else if (accessIntention == DBMSBroker.ACCESS_FOR_UPDATE) {
					if (cache == null)
						throw new DataStoreException("No tCache yet?");
					recursivelyRemoveFromCache(cachedDh, cache);
				}
			}
			return cachedDh;
		}
		return null;
	}

	/**
	 * Runs one select for one type and turns each row into a DataHolder, then loads queued
	 * references and array properties through nested calls (fetchReferencedObject and this
	 * method), and finally files cachable results in a cache. A given select is used as is;
	 * otherwise the SQL comes from constraint, from the table's PK fetch string when usePKFetch is
	 * set, or from its FK fetch string. cachableRoot and cachableRootKey name the cached object
	 * under which non-cachable results are registered.
	 */
	private List processClass(String select, String name, SQLQuery sqlQuery,
							  StoreChannelUnit unit,
			                  String constraint,
			                  int skip,
			                  int count,
			                  List parameters,
			                  int operationID,
			                  int maxQuerySeconds,
	                          boolean usePKFetch,
	                          boolean checkBrokerState,
	                          int accessIntention,
	                          DataHolder cachableRoot,
	                          Object cachableRootKey)
	{
		HashMap refMap = null;
		DataHolderClass dhc = _factory.getObjectDefinition(name);
		DataHolderClass instantiatedType = _factory.getInstantiationMapping(name);

		boolean cachable = dhc.isCachable();
		Object pkValue = null;
		List objects = null;
		List cachedObjects = null;
		List keys = null;

		// Cachable types go through the caches only when the query has no order-by for this type,
		// because cache hits are appended after the freshly read rows and would break the order.
		if (cachable) {
			if (!sqlQuery.hasOrderBy(name)) {
				cachedObjects = new ArrayList();
				keys = new ArrayList();
			} else {
				cachable = false;
			}
		}

		SchemaManager.Table table = (SchemaManager.Table)dhc.getSchemaMapping();
		// In read-only no-upgrade mode, a type whose table has not been created yields an empty
		// list, except while the broker is initializing.
		if (!_broker.isInitializing()) {
			if (_broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE) && isMissingTable(table)) {
				return new ArrayList();  // short circuit  the process if table is missing
			}
		}
		SchemaManager.Column keyCol = table.getKeyColumn();
		SchemaManager.Column typeCol = table.getTypeColumn();
		DataHolderProperty dhpKey = null;
		DataHolderProperty dhVersion = dhc.getDBVersionProperty();

		if (keyCol != null)
			dhpKey = ((DataClassImpl)dhc).getKeyProperty();

		// Three ways to build the SQL when none was passed: the PK fetch string (a single object,
		// hence a list of capacity 1), the FK fetch string plus any order-by, or "select * from
		// <table> where <constraint>" plus the order-by.
		if (select == null) {
			if (constraint == null) {
				if (usePKFetch) {
					select = table.getPKFetchString();
					objects = new ArrayList(1);
				} else {
					select = table.getFKFetchString((DataClassImpl)dhc);
					if (sqlQuery.hasOrderBy(name)) {
						StringBuffer query = new StringBuffer(select);
						sqlQuery.addOrderBy(name, query, false, null);
						select = query.toString();
					}
				}
			} else {
				StringBuffer query = new StringBuffer(256);
				query.append("select * from ");
				query.append(table.getSQLName()).append(" ");
				query.append("where ").append(constraint);
				sqlQuery.addOrderBy(name, query, false, null);
				select = query.toString();
			}
		}

		if (checkBrokerState)
			_broker.checkState();

		if (objects == null) {
			objects = new ArrayList(25);
		}

		if (_broker.hasEnableReadTrace())
          _broker.addTrace(select);
		int statementID = -1;
		if (EventLogger.isLogging())
			statementID = EventLogger.logOperationSQLStatementStart(operationID, select);

		QueryResult result = null;
		PreparedQuery pq = null;
		int readRows = 0;

		try {
	    	if (_broker.usePreparedStatements()) {
				pq = unit.getPreparedStatement(select);
				pq.bindParameters(parameters, true);
				pq.setMaxQuerySeconds(maxQuerySeconds);
				// The row limit given to runQuery includes the skipped rows: skip 10 with count 5
				// asks for 15 rows, and a negative count is passed unchanged.
				result = pq.runQuery(count < 0 ? count : skip + count);
				_broker.statPreparedReads.incrementAndGet();
			} else {
				result = unit.executeQuery(select);
			}

			if (checkBrokerState)
				_broker.checkState();

			// Key values already seen in this result are skipped, so each object appears once in
			// the returned list.
			HashSet keysRead = new HashSet();

			// count counts down the rows still wanted and skip the rows still to drop. With skip 2
			// and count 3, rows 1–2 are dropped, rows 3–5 are kept, and the loop ends when count
			// reaches 0. A count of -1 never reaches 0, so every row is read, and a count of 0
			// reads nothing. readRows includes skipped rows.
			while (result.next() && count != 0) {

				readRows++;

				if (skip > 0) {
					skip--;
					continue;
				}

				if (count > 0)
					count--;

				DataHolderClass databaseType;
				// The row's type column selects the concrete subtype to instantiate; when subtypes
				// are switched off, the queried type is used instead.
				if (!_broker.hasOption(Broker.OPTION_NO_SUBTYPES))
					databaseType = ((DataFactory)_factory).getInstantiationType(dhc, readDBValue(typeCol, ((DataClassImpl)dhc).getTypeIdProperty(), result));
				else
					databaseType = dhc;
				if (dhpKey != null) {

					Integer versionValue = null;  // only needed with OCC
					pkValue = readDBValue(keyCol, dhpKey, result);

					// The version is read only under multi-process access, for the version check
					// in fetchFromCache.
					if (_broker.hasOption(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS) && dhVersion != null) {
						SchemaManager.Column col = (SchemaManager.Column)dhVersion.getSchemaMapping();
						Assert.isNotNull(col,"Can't find column from dhVersion for  " + dhc.getName() +
											 " table=" + table);
						versionValue = (Integer)readDBValue(col, dhVersion, result);
					}
					if (!keysRead.add(pkValue))
						continue;

					// A cache hit replaces the row: the cached object is collected separately and
					// no new instance is built from this row.
					if (cachable) {
						DataHolder cachedDh = fetchFromCache(unit, databaseType, pkValue, accessIntention, versionValue);
						if (cachedDh != null) {
							cachedObjects.add(cachedDh);
							continue;
						}
					}
				}

				DataHolder dh;
				// When the factory has an instantiation mapping for this name, that mapping
				// creates the instance for the row's type.
				if (instantiatedType != null) {
					dh = instantiatedType.newInstance(databaseType);
				} else {
					dh = databaseType.newInstance(databaseType);
				}

				List props = databaseType.getProperties();
				for (int i=0; i<props.size(); i++) {

					DataHolderProperty dhp = (DataHolderProperty)props.get(i);

					// skip readonly upgrade stuff if not supported by this backend
					SchemaManager.Column col = (SchemaManager.Column)dhp.getSchemaMapping();
					// Columns marked missing during a read-only upgrade are skipped, so the
					// property keeps whatever the new instance holds; an unmapped property that is
					// not an array is a mapping error.
					if (col != null && col.isMissing()) {
						queryLog.finest("processClass skipping missing col='" + col.getName() + "' during readonly upgrade");
					} else {
						if (col == null && !dhp.isIndexed()) {
                        	throw new QuerySyntaxException("Property " + dhp.getName() +
                                                           " in class " + dhc.getName() +
                                                           " is not mapped to a database column");
                    	}
						// Reference values are only queued here and loaded in the second pass
						// below, so the nested queries that load them run after this result has
						// been released. The queue key compares the object and the property by
						// identity.
						if (dhp.isReference()) {
							// queue the referenced key; the object is loaded
							// after all rows have been read
							String refClassName = dhp.getTypeName();
							_factory.getObjectDefinition(refClassName);
							Object keyValue = readDBValue(col, dhp, result);
							// A missing mandatory reference is printed and logged, not thrown; the
							// object is still returned with the reference unset.
							if (keyValue == null) {
								if (!dhp.isOptional()) {
									DataStoreException dse = new DataStoreException(
										dhc.getName() + " is missing mandatory value for " + dhp.getName()
	                                    );
	                                dse.printStackTrace();
	                                queryLog.log(Level.INFO, dse.getMessage(), dse);
								}
							} else {
								if (refMap == null)
									refMap = new HashMap();

								QueuedReferenceValue val = new QueuedReferenceValue(keyValue);
								refMap.put(new QueuedReference(dh, dhp), val);
							}
						} else {
							if (!dhp.isIndexed()) {
								Object propertyValue = null;
								// reuse the key value already read
								if (col.isKey() && pkValue != null) {
									dh.set(dhp, pkValue);
									propertyValue = pkValue;
								} else {
									propertyValue = readDBValue(col, dhp, result);
									dh.set(dhp, propertyValue);
								}
								// Empty strings count as missing because readDBValue turns a NULL
								// non-key string column into "". Numeric properties and the
								// read-only no-upgrade mode are exempt, and, as with references,
								// the problem is only logged.
								if ((propertyValue == null || (propertyValue instanceof String && "".equals(propertyValue)))
										  && !dhp.isOptional()
										  && !dhp.isNumericType()
										  && !_broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE)) {
									DataStoreException dse = new DataStoreException(
										dhc.getName() + " is missing mandatory value for " + dhp.getName()
	                                    );
	                                dse.printStackTrace();
	                                queryLog.log(Level.INFO, dse.getMessage(), dse);
								}
							}
						}
					}
				}
				// Objects read from the database start out persisted. While cachable, keys gets
				// one entry for each object added to objects, so keys.get(i) later matches
				// objects.get(i). A cachable object is registered with the cache as its own root;
				// any other object is registered under the root passed in.
				DataHolderHelper.persisted(dh); // clears modified bit
				objects.add(dh);
				if (cachable) keys.add(pkValue);

				// cache it immediately
				if (cachable) {
					// add self as root for object to cache self
					dh.dhSetCache(_cache, pkValue, dh);
				} else {
					// add parent as root for this object
					dh.dhSetCache(_cache, cachableRootKey, cachableRoot);
				}
			}

		} finally {
			// Cleanup runs even on failure; the timeout is reset to 0 before the prepared
			// statement goes back to the unit, so a later reuse does not inherit it.
			if (result != null)
				result.release();
			if (pq != null) {
				pq.setMaxQuerySeconds(0);
				unit.putPreparedStatement(pq.getSQL(), pq);
			}
		}


		if (retrieveLog.isLoggable(Level.FINER))
		retrieveLog.finer("[RETRIEVE] " + select + ": " +
						readRows + "(" + count + ")");

		if (EventLogger.isLogging())
		EventLogger.logOperationSQLStatementEnd(statementID);

		// now read referenced objects
		int maxobjs = objects.size();
		// Second pass, after the result has been released: each object's queued references are
		// loaded through fetchReferencedObject, and each array property through nested
		// processClass calls. A cachable object becomes the cache root of whatever it loads;
		// otherwise the root passed in is handed down.
		for (int i=0; i<maxobjs; i++) {
			DataHolder dh = (DataHolder)objects.get(i);

			DataHolderClass databaseType = dh.dhGetDataHolderClass(_factory);
			List props = databaseType.getProperties();

			DataHolder cRoot = (cachable) ? dh    : cachableRoot;
			Object cKey      = (cachable) ? keys.get(i) : cachableRootKey;

			int maxprops = props.size();
			for (int j=0; j<maxprops; j++) {
				DataHolderProperty dhp = (DataHolderProperty)props.get(j);
				if (dhp.isReference()) {
					if (refMap != null) {
						QueuedReferenceValue val = (QueuedReferenceValue)refMap.get(new QueuedReference(dh, dhp));
						if (val != null) {
							Object keyValue = val.keyValue;
							fetchReferencedObject(dhc, dh, dhp, keyValue, sqlQuery,
									unit, operationID, checkBrokerState,
	                                accessIntention, cRoot, cKey);
						}
					}
				} else if (dhp.isIndexed()) {
					// Array elements are the rows of the element type's table whose key-ref column
					// holds the owner's key, converted from the owner key's class to the column's
					// class.
					DataHolderProperty keyProp = getKeyPropertyProp(dh, _config, _factory);
					Object keyValue = dh.get(keyProp);
					Object constraintValue = null;
					Class keyClass = dh.dhGetDataHolderClass(_factory).getProperty(keyProp.getName()).getTypeClass();

					DataHolderClass arrayDhc = _factory.getObjectDefinition(dhp.getTypeName());

					// read the elements of the array type and of all its subtypes
					List subtypes = new ArrayList();
					// The listed subtypes are queried first and the declared element type last,
					// with abstract types skipped; the matches of each concrete type are appended
					// to the array in that order.
					if (arrayDhc.getSubTypeNames() != null) {
					  subtypes.addAll(arrayDhc.getSubTypeNames());
					}
					subtypes.add(dhp.getTypeName());

					for (int k=0; k<subtypes.size(); k++) {
						String typeName = (String)subtypes.get(k);
						typeName = _factory.getQualifiedName(typeName);
						arrayDhc = _factory.getObjectDefinition(typeName);
						 if (!arrayDhc.isAbstract()) {
							table = (SchemaManager.Table)arrayDhc.getSchemaMapping();
// check for missing table if readonly upgrade option used
							if (!_broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE) || !isMissingTable(table)) {
								SchemaManager.Column col = table.getKeyRefColumn((DataClassImpl)arrayDhc);
								List p = new ArrayList(2);
								// Prepared mode binds the key and the type id and clears
								// constraint, so the nested call uses the FK fetch string.
								// Otherwise the condition is written into the SQL text, and the
								// type column is added only for a multi-mapped table.
								if (_broker.usePreparedStatements()) {
									p.add(_broker.getTypeConverter().convertParameterValue(keyClass, col.getTypeClass(), keyValue));
									p.add(((DataClassImpl)arrayDhc).getTypeID());
									constraint = null;
								} else {
									constraintValue = _broker.getTypeConverter().convert(keyClass, col.getTypeClass(), keyValue);
									constraint = col.getSQLName() + "=" + constraintValue;
									if (table.isMultiMapped()) // does this have a typeID?
										constraint += " and " +
											table.getTypeColumn().getSQLName() +
				                            "=" +
				                            ((DataClassImpl)arrayDhc).getTypeID().toString();
								}
								List elts = processClass(null, typeName,
										sqlQuery, unit, constraint, SQLQuery.SKIP_NONE, SQLQuery.COUNT_ALL,
					 	                p, operationID, maxQuerySeconds, false,
					 	                checkBrokerState, accessIntention, cRoot,
					 	                cKey);
								for (int kk=0; kk<elts.size(); kk++) {
									dh.add(dhp, elts.get(kk));
								}
							}
						}
					}
				}
			}
		}

		// Freshly read cachable objects are filed into the shared cache, or into this thread's
		// transaction cache when the intention is for update. In a write transaction with an
		// unknown intention, the shared cache gets a clone while the caller keeps the instance
		// held in objects.
		if (cachable) {
			TransactionCache cache = (TransactionCache)_currentTransactionalCaches.get(Thread.currentThread());
			DataHolder retrievedDh;
			for (int i=0; i<objects.size(); i++) {
				retrievedDh = (DataHolder)objects.get(i);
				if ((hasWriteTransaction() && (accessIntention == DBMSBroker.ACCESS_UNKNOWN)) ) {
					_broker.statCacheClones++;
					try {
						if (shouldNotClone(retrievedDh))
							throw new DataStoreException("Cloning a " + retrievedDh.getClass().getName());
						retrievedDh = retrievedDh.dhClone();
					} catch (SerializationException e) {
						String msg =
							txtMgr.getText("serialization-err",
								new Object[] { ObjectUtil.getMessageWithCause(e)});
						throw new DataStoreException(msg, e);
					}
				}

				if (accessIntention != DBMSBroker.ACCESS_FOR_UPDATE) {
					_broker.statCacheReadPuts++;
					// A key already present in the transaction cache is an error, since the same
					// object would then sit in both caches.
					if (cache != null && cache.get(keys.get(i)) != null) {
						throw new RuntimeException("Why is " +
						                           retrievedDh.getClass().getName() +
						                           " with key " + keys.get(i) +
						                           " already in the tran cache?");
					}
					_cache.put(keys.get(i), retrievedDh);
				} else {
					cache.put(keys.get(i), retrievedDh);
				}

			}
		}

		// Cache hits come last, after all freshly read objects.
		if (cachedObjects != null)
			objects.addAll(cachedObjects);

		return objects;
	} // end processClass

	/**
	 * Matches by table name against the tables the upgrade status still has to create; the Assert
	 * limits this to read-only no-upgrade mode.
	 */
	private boolean isMissingTable(SchemaManager.Table table) {
		Assert.check(_broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE), "can only use in readonly upgrade");
		SchemaStatus status = _broker.getUpgradeStatus();
		List missingTables = status.getTablesToCreate();
		boolean missing = false;
		for (int l = 0; l < missingTables.size(); l++) {
			SchemaManager.Table missingTable = (SchemaManager.Table)missingTables.get(l);
			if (missingTable.getName().equals(table.getName())) {
				missing = true;
				break;
			}
		}
		return missing;
	}

	/**
	 * Reconnects store channels that have been closed.
	 */
	public void reconnectClosedStoreChannels() {
		_storeChannel.reconnectClosedStoreChannels();
	}

	public void updateFactory(DataHolderFactory factory) {
		// Later type lookups, and transaction caches created afterwards, use the new factory.
		_factory = factory;
	}

	/**
	 * Keeps track of foreign-key references that need to be resolved in
	 * another pass thru the database query results.
	 */
	static final class QueuedReferenceValue {

		/**
		 * The foreign-key value read from the row, held until the second pass of processClass
		 * loads the referenced object.
		 */
		Object keyValue;

		QueuedReferenceValue(Object keyVal) {
			keyValue = keyVal;
		}
	} // end QueuedReferenceValue


	/**
	 * Identifies a reference property of a particular DataHolder instance.
	 */
    private static final class QueuedReference {
    	private DataHolder theDH;
    	private DataHolderProperty theDHP;

    	public QueuedReference(DataHolder dh, DataHolderProperty dhp) {
    		theDH = dh;
    		theDHP = dhp;
		}

		@Override
		public int hashCode() {
			// Equality is by identity of both the DataHolder and the property, so two distinct
			// objects that compare equal still get separate queue entries; the hash agrees with
			// this, since identical fields give identical hashes.
			return theDH.hashCode() + theDHP.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			if (!(o instanceof QueuedReference))
				return false;
			QueuedReference other = (QueuedReference)o;
			return other.theDH  == theDH &&
			       other.theDHP == theDHP;
		}

    }

    /**
	 * Looks for an object of the type of the specified DataHolderProperty
	 * with the specified key, and adds it to the DataHolder.
	 */
	private void fetchReferencedObject(DataHolderClass dhc,
									   DataHolder dh,
					                   DataHolderProperty dhp,
					                   Object keyValue,
					                   SQLQuery sqlQuery,
					                   StoreChannelUnit unit,
					                   int operationID,
					                   boolean checkBrokerState,
				 	                   int accessIntention,
	                                   DataHolder cachableRoot,
	                                   Object cachableRootKey)
	{
		if (checkBrokerState)
			_broker.checkState();

		// Lookup order: the caches for the declared type, then the caches for each listed subtype,
		// then a database read of the declared type's table, then of each subtype's table. The
		// first single match is set on dh.
		String refClassName = dhp.getTypeName();
		DataHolderClass refDhc = _factory.getObjectDefinition(refClassName);
		if (refDhc == null) {
			throw new RuntimeException("can't find dhc for " +
					                   refClassName +
					                   " key=" + keyValue);
		}
		SchemaManager.Table table = (SchemaManager.Table)refDhc.getSchemaMapping();
		SchemaManager.Column col = table.getKeyColumn();
		List p = new ArrayList(1);
		String constraint;
		// Prepared mode binds the converted key and leaves constraint null, so with usePKFetch
		// true, processClass uses the table's PK fetch string; otherwise the key is written into
		// the SQL as "col=value".
		if (_broker.usePreparedStatements()) {
			p.add(_broker.getTypeConverter().convertParameterValue(dhp.getTypeClass(), col.getTypeClass(), keyValue));
			constraint = null;
		} else {
			Object constraintValue =
			   (_broker.getTypeConverter().convert(dhp.getTypeClass(), col.getTypeClass(), keyValue)).toString();
			constraint = new StringBuffer(col.getSQLName()).
								append("=").
						        append(constraintValue).toString();
		}

		DataHolder cachedDh = fetchFromCache(unit, refDhc, keyValue, accessIntention, null);
		if (cachedDh != null) {
			// The assignment is bracketed by dhSetIgnoreChanges(true) and
			// dhSetIgnoreChanges(false), here and on both other success paths.
			dh.dhSetIgnoreChanges(true);
			dh.set(dhp, cachedDh);
			dh.dhSetIgnoreChanges(false);
			return;
		}

		// check the cache for subtypes

		List subtypes = refDhc.getSubTypeNames();
		if (subtypes != null) {
			for (int i=0; i<subtypes.size(); i++) {
				cachedDh = fetchFromCache(unit,
						_factory.getObjectDefinition(_factory.getQualifiedName((String)subtypes.get(i))),
			 	          		keyValue, accessIntention, null);
				if (cachedDh != null) {
					dh.dhSetIgnoreChanges(true);
					dh.set(dhp, cachedDh);
					dh.dhSetIgnoreChanges(false);
					return;
				}
			}
		}

		// These reads use a query timeout of 0; zero rows or several rows both count as not found
		// and move the search on to the subtypes.
		List elts = processClass(null, refClassName, sqlQuery, unit,
				                 constraint, SQLQuery.SKIP_NONE, SQLQuery.COUNT_ALL, p, operationID, 0, true,
				                 checkBrokerState, accessIntention, cachableRoot, cachableRootKey);

		if (checkBrokerState)
			_broker.checkState();

		if (elts.size() == 1) {
			dh.dhSetIgnoreChanges(true);
			dh.set(dhp, elts.get(0));
			dh.dhSetIgnoreChanges(false);
			return;
		} else {
			if (subtypes != null) {
				for (int i=0; i<subtypes.size(); i++) {
					String subTypeName = (String)subtypes.get(i);
					// Abstract subtypes, and subtypes whose tables are still missing, are skipped
					// only in read-only no-upgrade mode; otherwise every listed subtype is
					// queried.
					if (_broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE)) {
						DataHolderClass arrayDhc = _factory.getObjectDefinition(subTypeName);
						if (arrayDhc.isAbstract())
							continue;
						SchemaManager.Table subTypeTable = (SchemaManager.Table)arrayDhc.getSchemaMapping();
						if (isMissingTable(subTypeTable)) {
							continue;
						}
					}
					elts = processClass(null,
					_factory.getQualifiedName(subTypeName),
					sqlQuery, unit, constraint, SQLQuery.SKIP_NONE, SQLQuery.COUNT_ALL, p, operationID, 0,
					true, checkBrokerState, accessIntention, cachableRoot,
					cachableRootKey);
					if (elts.size() == 1) {
						dh.dhSetIgnoreChanges(true);
						dh.set(dhp, elts.get(0));
						dh.dhSetIgnoreChanges(false);
						return;
					}
				}
			}
		}
		// When no type yields exactly one object, a mandatory reference is printed and logged, not
		// thrown, and the property stays unset.
		if (!dhp.isOptional()) {
			DataStoreException dse = new DataStoreException(
				dhc.getName() + " is missing mandatory value for " + dhp.getName()
            );
            dse.printStackTrace();
            queryLog.log(Level.INFO, dse.getMessage(), dse);
		}
		return;
	}

	private Object readDBValue(SchemaManager.Column col,
			                   DataHolderProperty dhp,
			                   QueryResult result) {

		// Each column is read by name with the getter for its class; wasNull tells SQL NULL apart
		// from the 0 that the numeric getters return.
		if (col.getTypeClass() == Integer.class) {
			int iVal = result.getInt(col.getName());
			if (result.wasNull())
				return null;
			else
				return new Integer(iVal);

		} else if (col.getTypeClass() == String.class) {
			String str = result.getString(col.getName());
			// A NULL string becomes "" except in key and key-ref columns, which keep null so that
			// a missing key or reference is still seen as absent.
			if ((str == null) && !col.isKeyRef() && !col.isKey()) {
				return "";
			}
			return str;

		} else if (col.getTypeClass() == Long.class) {
			long longValue = result.getLong(col.getName());
			if (result.wasNull())
				return null;

			// A Long column holds milliseconds when the property is a Date; for example, 0 becomes
			// the Date at the epoch.
			if (dhp.getTypeClass() == Date.class)
				return new Date(longValue);
			else
				return new Long(longValue);

		} else if (col.getTypeClass() == Double.class) {
			double doubleVal = result.getDouble(col.getName());
			if (result.wasNull())
				return null;
			else
				return new Double(doubleVal);

		} else if (col.getTypeClass() == Date.class) {
			Date ts = result.getTimestamp(col.getName());
			if (result.wasNull())
				return null;

			// A timestamp column is returned as a Date, as its milliseconds in a Long, or as text
			// from the type converter, depending on the property's class; any other property class
			// falls out of this branch to the unsupported-type error below.
			if (dhp.getTypeClass() == Date.class)
				return ts;
			else if (dhp.getTypeClass() == Long.class)
				return new Long(ts == null ? 0L : ts.getTime());
			else if (dhp.getTypeClass() == String.class) {
				TypeConverter cv = _broker.getTypeConverter();
				return cv.convertToString(ts);
			}
		} else if (col.getTypeClass() == Boolean.class) {
			String value = result.getString(col.getName());
			if (result.wasNull())
				return null;
			// Boolean columns are read as text and converted by the broker's converter, which must
			// be a DBMSTypeConverter for this cast.
			return ((DBMSTypeConverter)_broker.getTypeConverter()).convertToBoolean(value);
		}

		// unsupported type - fall through to error
		String msg = txtMgr.getText("non-supported-SQL-type-err",
				                    col.getTypeClass().getName());
		DataStoreException e = new DataStoreException(msg);
		retrieveLog.log(Level.FINE, msg, e);
		throw e;
	} // end readDBValue

	/**
	 * Returns the name of the key property of the given DataHolder's type.
	 * @param dh (not null)
	 * @param config (not null)
	 * @param factory (not null)
	 * @return the key property name
	 */
	public static String getKeyProperty(DataHolder dh, DBMSConfig config, DataHolderFactory factory) {

		// Null when the type has no key property.
		DataHolderProperty keyProp = getKeyPropertyProp(dh, config, factory);
		if (keyProp != null)
			return keyProp.getName();
		else
			return null;
	} // end getKeyProperty

	/**
	 * Returns the key property of the given DataHolder's type.
	 * @param dh (not null)
	 * @param config (not null)
	 * @param factory (not null)
	 * @return the key property
	 */
	public static DataHolderProperty getKeyPropertyProp(DataHolder dh, DBMSConfig config, DataHolderFactory factory) {
		// The key property comes from the type definition rather than the instance, and the cast
		// requires the holder's class to be a DataClassImpl.
		DataClassImpl dhc = (DataClassImpl)dh.dhGetDataHolderClass(factory);
		return dhc.getKeyProperty();
	} // end getKeyPropertyProp

	/**
	 * Returns the value of the key by asking the data definition.
	 */
	public static Object getKeyValue(DataHolder dh, DBMSConfig config, DataHolderFactory factory) {
		DataHolderProperty keyProp = getKeyPropertyProp(dh, config, factory);
		if (keyProp != null)
			return dh.get(keyProp);
		else
			return null;
	} // end getKeyValue


// jdbc helpers

	/**
	 * Checks out the appropriate JDBC connection (within a transaction if
	 * needed).  Caller is expected to call releaseChannelUnit,
	 * even if the result is a no-op.
	 *
	 * @param writeAccess
	 * @return not null
	 */
	StoreChannelUnit getChannelUnit(boolean writeAccess) {
		// This package-level form always checks broker state before checking out a new unit.
		return getChannelUnit(writeAccess, true);
	} // end getChannelUnit

	private StoreChannelUnit getChannelUnit(boolean writeAccess, boolean checkBrokerState) {
		// A thread between startTransaction and stopTransaction always gets its transaction unit
		// back, so all of its operations share one connection. Otherwise a new unit is checked out
		// for this one operation, and the caller's releaseChannelUnit commits or rolls it back.
		StoreChannelUnit scu = (StoreChannelUnit)_currentTransactions.get(Thread.currentThread());
		if (scu != null) {
			return scu;
		} else {
			if (checkBrokerState)
				_broker.checkState();
			StoreChannelUnit storeChannelUnit = _storeChannel.checkOut(writeAccess);
			// Each newly checked-out unit is handed the broker's counter for non-prepared
			// operations.
			storeChannelUnit.setCounter(_broker.statNonPreparedOps);
		    return storeChannelUnit;
		}
	} // end getChannelUnit

	/**
	 * Commits/Rollsback or releasing the JDBC connection (within a
	 * transaction if needed).  This must match a preceding
	 * getChannelUnit.  The unit of an external transaction is left
	 * alone and is committed or rolled back by stopTransaction.
	 *
	 * @param unit
	 * @param commit true commit, false rollback
	 */
	void releaseChannelUnit(StoreChannelUnit unit, boolean commit) {
		StoreChannelUnit scu = (StoreChannelUnit)_currentTransactions.get(Thread.currentThread());
		// Identity comparison with the thread's registered unit decides ownership: only a unit
		// that is not this thread's transaction unit is finished here.
		if (unit != scu) { // internal
			try {
				if (commit) {
					_broker.statInternalXactCommit++;
					commitWork(unit);
				} else {
					_broker.statInternalXactRollback++;
					try {
						// A rollback also tells the shared cache to forget aborted objects;
						// exceptions from either call are swallowed, so the unit is still
						// released.
						_cache.forgetAbortedCacheResidentObjects();
						unit.rollback(null);
					} catch (Exception e) {
						// eat
					}
				}
			} finally {
				// The thread's transaction cache is dropped whenever an internal unit ends,
				// committed or not; on commit, commitWork has already copied its contents into the
				// shared cache.
				_currentTransactionalCaches.remove(Thread.currentThread());
				unit.release();
			}
		} // else external, leave the connection alone
	} // end releaseChannelUnit

	public boolean hasTransaction() {
		return (_currentTransactions.get(Thread.currentThread()) != null);
	} // end hasTransaction

	public boolean hasWriteTransaction() {
		StoreChannelUnit scu = (StoreChannelUnit)_currentTransactions.get(Thread.currentThread());
		// A thread without a registered transaction, or with a read-only one, gets false.
		if (scu != null && scu.isWritable()) {
			return true;
		} else {
			return false;
		}
	}
	public void startTransaction() {
		startTransaction(true);
	}
	/*package*/ void startTransaction(boolean writeAccess) {
		startTransaction(writeAccess, true); // check state
	}
	/*package*/ void startTransaction(boolean writeAccess, boolean checkBrokerState) {
		// Only one transaction per thread is allowed. The unit is registered for the thread, and a
		// write transaction creates the transaction cache at once, so the update commands issued
		// in it share that cache.
		if (_currentTransactions.get(Thread.currentThread()) == null) {
			_currentTransactions.put(Thread.currentThread(),
						 getChannelUnit(writeAccess, checkBrokerState));
			if (writeAccess) {
				getTransactionalCache();
			}
		} else {
			throw new DataStoreException("Nested transaction begin?");
		}
	} // end startTransaction

	public String getXactName() {
		StoreChannelUnit scu = (StoreChannelUnit)_currentTransactions.get(Thread.currentThread());
		if (scu != null) {
			return scu.getXactName();
		}
		return null;
	}

	/**
	 * This returns the transaction cache for the current thread, creating
	 * it if there is none yet.
	 */
	TransactionCache getTransactionalCache() {

		TransactionCache cache =
			(TransactionCache)_currentTransactionalCaches.get(Thread.currentThread());
		// Created lazily here, so update and delete create one even outside an external
		// transaction; releaseChannelUnit or stopTransaction removes it.
		if (cache == null) {
			cache = new TransactionCache(_factory);
			_currentTransactionalCaches.put(Thread.currentThread(), cache);
		}
		return cache;
	}


	public void stopTransaction(boolean commit) {

		// Stopping without a transaction is an error. Otherwise the unit is committed or rolled
		// back, then always released and unregistered together with the thread's transaction
		// cache.
		StoreChannelUnit scu = (StoreChannelUnit)_currentTransactions.get(Thread.currentThread());
		if (scu == null) {
			String msg = txtMgr.getText("no-transaction-in-progress-err");
			DataStoreException e = new DataStoreException(msg);
			logger.log(Level.FINE, msg, e);
			throw e;
		}
		try {
			if (commit) {
				commitWork(scu);
			} else {
				_cache.forgetAbortedCacheResidentObjects();
				scu.rollback(null);
			}
		} finally {
			scu.release();
			_currentTransactions.remove(Thread.currentThread());
			_currentTransactionalCaches.remove(Thread.currentThread());
		}
	} // end stopTransaction

	private void commitWork(StoreChannelUnit scu) {

		TransactionCache cache =
			(TransactionCache)_currentTransactionalCaches.get(Thread.currentThread());

		// Order matters here. Any dirty object in the transaction cache aborts the commit with an
		// exception before anything is invalidated or published. After that check, the broker
		// invalidates what the cache records, the cache is copied into the shared cache, and only
		// then is the unit committed.
		complainIfHasAnyDirtyObjects(cache);

		// invalidate the objects recorded in the transaction cache
		if (cache != null && cache.invalidateSize() > 0)
			_broker.invalidate(cache);

		if (cache != null &&
			cache.getTCache().size() > 0) {
			_broker.statCacheCommits++;
			_broker.statCacheCommitPuts += cache.getTCache().size();
			_cache.put(cache.getTCache());
		}

		scu.commit(null);
	} // end commitWork

	public void close() {

		// iterate over a copy of the values
		ArrayList ar = new ArrayList();
		// Every thread's open transaction unit is rolled back, iterating over a copy of the values
		// taken first.
		ar.addAll(_currentTransactions.values());
		Iterator it = ar.iterator();
		while(it.hasNext()) {
			StoreChannelUnit scu = (StoreChannelUnit)it.next();
			scu.rollback(null);
		}

		// The channel is closed once; setting it to null makes a second close skip this step.
		if (_storeChannel != null) {
			if (initLog.isLoggable(Level.FINER))
			   initLog.finer("[INIT] Releasing opened connections");
			_storeChannel.close();
			_storeChannel = null;
		}
	} // end close

	/**
	 * Determines whether the connected database enforces proper transaction
	 * isolation, ie if servers in a cluster will detect XID collisions.
	 *
	 * @return true if isolation is correctly enforced by database
	 */
	public boolean brokerEnforcesIsolation() {
		return _storeChannel.getEnforceIsolation();
	} // end brokerEnforcesIsolation

	/**
	 * Classes whose instances must never be cloned.
	 */
	private static final String[] classesToAvoidCloning = {
			"com.raldevik.cdo.impl.SphereIntendedPolicyFragment",
			"com.raldevik.cdo.impl.CdoIntendedPolicy", "com.raldevik.cdo.impl.CdoContainer",
			"com.raldevik.cdo.impl.CdoIntermediary", "com.raldevik.cdo.impl.CdoAgent",
			"com.raldevik.cdo.impl.CdoAppliedPolicy"
	};

	/**
	 * Compares exact class names, so a subclass of a listed class is not matched; fetchFromCache
	 * and processClass throw DataStoreException when this returns true.
	 */
	private boolean shouldNotClone(Object object) {
		  for (int i = 0; i < classesToAvoidCloning.length; i++) {
		  	 if (classesToAvoidCloning[i].equals(object.getClass().getName()))
		  	 	return true;
		  }
		  return false;
	}

	/**
	 * Recursively moves an object and the objects it references from the
	 * application cache to the transaction cache.
	 */
	private boolean recursivelyRemoveFromCache(Object cachedObject, TransactionCache t_cache) {
		// A null reference or array element ends that branch and counts as success.
		if (cachedObject == null)
			return true;

        DataHolder dh = (DataHolder)cachedObject;
        DataHolderClass dhc = dh.dhGetDataHolderClass(_factory);
        // A cachable object leaves the shared cache and enters the transaction cache under its
        // key, and its references and array elements are then walked the same way; a non-cachable
        // object is left in place and returns false.
        if (dhc.isCachable()) {
        	Object pkValue = dh.get(((DataClassImpl)dhc).getKeyProperty());

        	// remove from the application cache
			_broker.statCacheRemoves++;
        	_cache.remove(pkValue);

        	// add the object to the t_cache
        	t_cache.put(pkValue, dh);
        	List props = dhc.getProperties();
        	int numProps = props.size();
        	for (int i = 0; i < numProps; i++) {
        		DataHolderProperty dhp = (DataHolderProperty)props.get(i);
        		if (dhp.isReference()) {
        			// The result for a referenced object is ignored; only inside arrays does false
        			// stop the walk.
        			recursivelyRemoveFromCache(dh.get(dhp), t_cache);
        		} else if (dhp.isIndexed()) {
            			Object value = dh.get(dhp);
						if (value != null) {
                			List array = (List)value;
                			int maxa = array.size();
                			for (int a=0; a<maxa; a++) {
                				if (!recursivelyRemoveFromCache(array.get(a), t_cache))
                					break;
                			}
						}

        			}
        	}
        } else {
        	return false; // not cachable: stops the walk over the remaining array elements
        }
        return true;
	} // end recursivelyRemoveFromCache

	/**
	 * Throws at the first reachable object that is not up to date, reporting its type, key and
	 * changes; references and array elements are checked recursively, whether or not they are
	 * cachable.
	 */
	private void complainIfDirty(Object cachedObject) {
		if (cachedObject == null)
			return;

        DataHolder dh = (DataHolder)cachedObject;
        DataHolderClass dhc = dh.dhGetDataHolderClass(_factory);
		if (!dh.dhIsUpToDate()) {
        	  throw new DataStoreException(
	          new StringBuilder().append("Dirty object of type ").append(
              dhc.getName()).append(" found in tran cache. ").append(
              "The object's key is ").append(dh.get(((DataClassImpl)dhc).
				  getKeyProperty())).append(", and the changes are: ").append(
              _broker.summarizeObjectChanges(dh)).toString());
		}

		List props = dhc.getProperties();
		int sz = props.size();
		for (int i=0; i<sz; i++) {
			DataHolderProperty dhp = (DataHolderProperty)props.get(i);
			if (dhp.isReference()) {
				complainIfDirty(dh.get(dhp));
			} else if (dhp.isIndexed()) {
				Object value = dh.get(dhp);
				if (value != null) {
              		List array = (List)value;
              		int maxa = array.size();
              		for (int a=0; a<maxa; a++) {
                       complainIfDirty(array.get(a));
              		}
				}
			}
		}
	} // end complainIfDirty

	private void complainIfHasAnyDirtyObjects(TransactionCache tranCache) {
		if (tranCache != null) {
			// Every object held in the transaction cache, and everything it reaches, must be up to
			// date before commitWork publishes the cache.
			Iterator it  = tranCache.getTCache().valueKeys().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				complainIfDirty(tranCache.getTCache().get(key));
			}
		}
	}

	/**
	 * Prints the open transactions and transaction caches.
	 */
	public void snap(PrintWriter prt)
		 throws Exception
	{

		// Diagnostic dump: one line per registered transaction unit, marked WRITE when writable,
		// then each transaction cache with its size and the class and key of every entry.
		prt.println("SQLEngine transactions (" + _currentTransactions.size() + "):");
		Iterator it = _currentTransactions.values().iterator();
		for (int tranNo = 1; it.hasNext(); tranNo++) {
			StoreChannelUnit scu = (StoreChannelUnit) it.next();
			prt.println("=> tran " + tranNo + ": " + scu + (scu.isWritable() ? " (WRITE)" : ""));
		}
		prt.println("SQLEngine t_caches (" + _currentTransactionalCaches.size() + "):");
		it =  _currentTransactionalCaches.values().iterator();
		for (int tcNo = 1; it.hasNext(); tcNo++) {
			TransactionCache tranCache = (TransactionCache)it.next();
			prt.println("=> t_cache " + tcNo  + ", size=" + tranCache.getTCache().size());
			Iterator it2 = tranCache.getTCache().valueKeys().iterator();
			while (it2.hasNext()) {
				Object key = it2.next();
				DataHolder dh = (DataHolder)tranCache.getTCache().get(key);
				prt.println("   ...:" + dh.getClass().getName() +
						    ", key=" + key);
			}
		}
	}

} // end SQLEngine
