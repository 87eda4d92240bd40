package com.raldevik.datastore.broker;

import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.broker.dbms.DeleteConstraint;
import com.raldevik.datastore.broker.dbms.PartitionCache;
import com.raldevik.datastore.broker.dbms.PartitionedDeleteConstraint;
import com.raldevik.datastore.broker.dbms.SQLQuery;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.Query;
import com.raldevik.util.FacetProvider;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;
import com.raldevik.util.soa.utils.Deserializer;

import java.util.List;

/**
 * Primary interface for all activity related to an RaldeVik datastore instance.
 * <p>
 * Before using the broker, the initialize method must be called.  Failure to
 * do so will cause undefined behavior.
 * <pre>
 *    b.<tt>initialize</tt>();
 * </pre>
 * </p><p>
 * To update the schema to the correct level, call <tt>updateStatus()</tt>.
 * <pre>
 *	b.<tt>updateStatus</tt>()
 * </pre>
 * </p><p>
 * To write objects:
 * <pre>
 *	b.<tt>store</tt>(dao);
 * </pre>
 * </p><p>
 * To retrieve objects:
 * <pre>
 *	RentalCar car = (RentalCar) b.<tt>readById</tt>(type, id);
 * </pre>
 * </p><p>
 * To combine individual updates into one transaction:
 * <pre>
 *	b.<tt>begin</tt>;
 *	.
 *	. <i>updates</i>
 *	.
 *	b.<tt>commit</tt>
 * </pre>
 * </p><p>
 * And to rollback the changes after beginning a tranaction:
 * <pre>
 *	b.<tt>rollback</tt>
 * </pre>
 * </p>
 *
 */
public interface Broker extends FacetProvider {

	/**
	* No options are in effect.
	*/
	public static final int OPTION_NONE				= 0;
	/**
	* Option used to specify that the datastore should be created if it
	* does not exist.
	*/
	public static final int OPTION_EMPTY_DATASTORE	= 0x0001;
	/**
	* Option specifying that the unique ID should be treated as not changing over the entire JVM invocation.
	* @see #OPTION_TEST_FAKE_OWNER
	*/
	public static final int OPTION_TEST_UID			= 0x0002;
	/**
	* Default caching method - caches all objects.
	*/		
	public static final int OPTION_DEFAULT_CACHE	= 0x0010;
	/**
	* Does not cache objects.
	*/	
	public static final int OPTION_NO_CACHE			= 0x0020;
	/**
	* Dumps the schema status.
	*/	
	public static final int OPTION_DUMP_SCHEMA_STATUS = 0x0100;
	/**
	* For scripted processes that access the DBMS from multiple processes at the same time,
	* do not load the entire schema into memory; just load and store the required subset.
	* <p>There is no way to <tt>readAll</tt> or <tt>buildQuery</tt> or use <tt>sampledCount</tt>
	* with this option.
	*/
	public static final int OPTION_MULTIPROCESS_CONCURRENT_ACCESS = 0x0200;
	
	/**
	 * Indicates that the subtypes should also be watched for themselves;
	 * this functionality is used for the aggregators.
	 */
	public static final int OPTION_AGGREGATOR = 0x0400;

	/**
	* Tells the unique ID generator to produce the same sequence 
	 * (0, 1, 2, 3 ... n) of unique IDs 
	 * when run twice in the same test.
	 * @see #OPTION_TEST_UID
	 */
	public static final int OPTION_TEST_FAKE_OWNER = 0x0800;
	
	/**
	 * Read-only option that does not upgrade the schema.
	 */
	public static final int OPTION_READONLY_NO_UPGRADE = 0x2000;

	/**
	 * Do not use sub-typing when rebuilding an object graph
	 */
	public static final int OPTION_NO_SUBTYPES = 0x4000;
	
	/**
	 * Initializes the broker so it can read and write objects.  This method
	 * is required before using the broker.  After initializing, the broker
	 * has a store instance open and has no transaction pending.  It is synonymous
	 * with initialize(OPTION_NONE);
	 * @see #initialize(int, String)
	 */
	public void initialize();

	/**
	 * Initializes the broker so it can read and write objects.  This method
	 * is required before using the broker.  After initializing, the broker
	 * has a store instance open and has no transaction pending.
	 */
	public void initialize(int options);

	/**
	 * Initializes the broker so it can read and write objects.  This method
	 * is required before using the broker.  After initializing, the broker
	 * has a store instance open and has no transaction pending.
	 */
	public void initialize(int options, String friendlyName);

	/**
	 * Closes the broker and causes it to release all resources that it is using.  This method
	 * is only required to shutdown brokers if the JVM is not shutting down
	 */
	public void close();
	
	/**
	 * Writes a new instance of a data access object to the datastore.  This can
	 * only be done if the object is valid and does not exist in the granule.
	 * @param dao the data access object to store.
	 */			 	 	
	public abstract void store(Object dao );

	/**
	 * Removes an instance of a data access object from the datastore.  If the object hasn't
	 * been stored, then this operation has no effect.  This is a 'permanent' deletion.
	 * @param dao the data access object to remove.
	 */			 	 	
	public abstract void remove(Object dao);

	/**
	 * Updates an instance of a data access object in the datastore.
	 *
	 * @param dao the data access object to update
	 */			 	 	
	public abstract void update(Object dao);
	
	/**
	 * Creates a new instance of the specified data holder class that can be used
	 * later to store an object.
	 * @param daoClassName fully qualified name (including package) of the data access interface.
	 * @return a datat holder object that can be later used as a DAO parameter.
	 */
	public abstract DataHolder newInstance(String daoClassName); 

	/**
	 * The broker will find the database implementation specific transaction and
	 * start a transaction on it.  The transaction can be committed or
	 * rolledback.
	 */
	public abstract void begin();
	
	/**
	 * The same as begin(), but supports marking the transaction as read-only
	 * or allowing nested transactions.  If the store implementation does 
	 * not support the specified attributes, then an exception is thrown.  To ensure
	 * that an instance is always supported, set both booleans to false.
	 * 
	 * @param readOnly Whether the transaction will be read-only
	 * @param nested whether nested transactions will be permitted
	 */
	public abstract void begin(boolean readOnly, boolean nested);

	/**
	 * Commit the changes made during a transaction.
	 */
	public abstract void commit();
	
	/**
	 * Undo all changes made to the database during this transaction.
	 */
	public abstract void rollback();

	/**
	 * Returns if the data store has a transaction.
	 * @return boolean
	 */
	public abstract boolean hasTransaction();

	/**
	 * Finds the objects of the given DataHolder type and returns them.
	 * @param dataHolderType fully qualified name (including package) of the data holder.
	 * @return list of DataHolder objects of this type
	 */	
	public List readAll(String dataHolderType);

	/**
	 * Finds the object of the given DataHolder type and identifier and returns
	 * it.
	 * 
	 * @see DataHolder
	 * @param dataHolderType fully qualified name (including package) of the object.
	 * @param id the buisness id of this object to return
	 * @return data holder of this object; this can be used as a DAO and contains
	 * accessor methods for this object.
	 */
	public Object readById(String dataHolderType, String id);

	/**
	 * Finds the object of the given DataHolder type and identifier and returns
	 * it.
	 * @param dataHolderType fully qualified name (including package) of the object
	 * @param id the buisness id of this object to return
	 * @param updateable if true, marks the object as one that will be updated;
	 * if the transaction is committed, this object will be relocked.
	 * @return data holder of this object; this can be used as a DAO and contains
	 * accessor methods for this object.
	 */
	public Object readById(String dataHolderType, String id, boolean updateable);

	/**
	 * Finds the object of the given DataHolder type and identifier and returns
	 * it and marks the object as one that will be updated.  This method is short for
	 * readById(dataHolderType, id, true).
	 * @see DataHolder
	 * @param dataHolderType fully qualified name (including package) of the object.
	 * @param id the buisness id of this object to return
	 * @return data holder of this object; this can be used as a DAO and contains
	 * accessor methods for this object.
	 */
	public Object readByIdForUpdate(String dataHolderType, String id);
	
	/**
	 * Finds the object of the given DataHolder type and identifier and returns
	 * it.  The returned object does not mark it self for updating to the
	 * transaction.  This is the same as readById(dataHolderType, id, false).
	 * @see DataHolder
	 * @see #readById
	 * @param dataHolderType fully qualified name (including package) of the object.
	 * @param id the buisness id of this object to return
	 * @return data holder of this object; this can be used as a DAO and contains
	 * accessor methods for this object.
	 */
	public Object readByIdReadOnly(String dataHolderType, String id);
	
	/**
	 * Returns the data holder factory for this data store instance.  A data holder
	 * factory can be used to instantiate new data holders that can be populated later.
	 * @return the DataHolderFactory for this <code>Broker</code> instance
	 */
	public abstract DataHolderFactory getDataHolderFactory(String className);

	/**
	 * Returns the general data holder factory for this data store instance.  
	 * @return the DataHolderFactory for this store
	 */
	public abstract DataHolderFactory getDataHolderFactory();

	/**
	 * Returns the config that was used to open the store instance.
	 * @return the configuration information for this store channel
	 */	
	public abstract DBMSConfig getStoreChannelConfig();

	/**
	 * Builds a query instance that allows you to access objects of this DataHolder
	 * type and returns them.
	 * @param className fully qualified name (including package) of the DAO object type
	 * @param criterion conditions to apply to the query and object access.
	 * @param orderByCriterion how to sort the results 
	 * @return query object for this criteria
	 * @see SQLQuery
	 */	
	public SQLQuery buildQuery(String className, Criterion criterion, Criterion orderByCriterion);

	/**
	 * Like the other buildQuery overloads, this cannot be used when the broker was initialized
	 * with OPTION_MULTIPROCESS_CONCURRENT_ACCESS.
	 */
	public SQLQuery buildQuery(String className, Query query);

	/**
	 * Builds a query instance that allows you to access objects of this DataHolder
	 * type and returns them.
	 * @param dataHolderType fully qualified name (including package) of the DAO object type
	 * @param criterion conditions to apply to the query and object access.
	 * @return query object for this criteria
	 * @see SQLQuery
	 */	
	public SQLQuery buildQuery(String dataHolderType, Criterion criterion);

	/**
	 * Builds a query instance that allows you to access objects of this DataHolder
	 * type that match a particular extension criteria that will be used during
	 * delete processing.
	 * @param dataHolderType fully qualified name (including package) of the DAO object type
	 * @param criterion conditions to apply to the query and object access.
	 * @return query object for this criteria
	 * @see DeleteConstraint
	 */	
	public DeleteConstraint buildDeleteConstraint(String dataHolderType, Criterion criterion);

	/**
	 * Builds a query instance that allows you to access objects of this DataHolder
	 * type that match a particular extension criteria that will be used during
	 * partitioned delete processing.
	 * @param dataHolderType fully qualified name (including package) of the DAO object type
	 * @param criterion conditions to apply to the query and object access.
	 * @return query object for this criteria
	 * @see PartitionedDeleteConstraint
	 */	
	public PartitionedDeleteConstraint buildPartitionedDeleteConstraint(String dataHolderType, Criterion criterion);

	/**
	 * Builds a query instance that allows you to access subsets of objects of this 
	 * DataHolder type.
	 * @param dataHolderType fully qualified name (including package) of the DAO object type
	 * @param criterion conditions to apply to the query and object access.
	 * @param fields list of field names
	 * @return query object for this criteria
	 * @see SQLQuery
	 */	
	public SQLQuery buildQuery(String dataHolderType, Criterion criterion, List fields);
	
	/**
	 * Builds a query instance that allows you to access subsets of objects of this DataHolder
	 * type.
	 * @param dataHolderType fully qualified name (including package) of the DAO object type
	 * @param criterion conditions to apply to the query and object access.
	 * @param orderCriterion how to sort the results
	 * @param fields list of field names
	 * @return query object for this criteria
	 * @see SQLQuery
	 */	
	public SQLQuery buildQuery(String dataHolderType, Criterion criterion, Criterion orderCriterion, List fields);
	
	/**
	 * Builds a query instance that supports a free form SQL statement and
	 * allows you to read objects of the specified DataHolder type.
	 * 
	 * @param className fully qualified name (including package) of the DAO object type
	 * @param freeFormSQL text of the query.
	 * @return query object for this criteria
	 * @see SQLQuery
	 */	
	public SQLQuery buildQuery(String className, String freeFormSQL);
	
	/**
	 * Get a type converter for this data store
	 * 
	 * @return Type converter for conversions between java and data store types
	 */
	public TypeConverter getTypeConverter();

	/**
	 * Paired with disableRawTraces; traceDir names the directory handed to the tracing.
	 */
	public void enableRawTraces(
		String traceDir);

	public void disableRawTraces();

	/**
	 * Sets the human readable name of this broker.
	 * 
	 * @param friendlyName human readable name
	 */
	public void setFriendlyName(String friendlyName);

	/**
	 * Counterpart of setFriendlyName; initialize(int, String) also accepts a friendly name.
	 */
	public String getFriendlyName();

	/**
	 * Sets whether queries that refer to fields outside the field category
	 * of the DAO interface are rejected with an exception.
	 * 
	 * @param reject whether to reject (true) or silently create objects that
	 * actually never work due to a buried query syntax error
	 */
	public void setRejectUnreachableCriteria(boolean reject);

	/**
	 * Returns whether or not this broker will automatically reject queries
	 * that refer to fields in the DAO class that are not part of the field
	 * category associated with the DAO interface with the same name.
	 * 
	 * @return whether this broker automatically rejects attempts to use fields
	 * beyond the field list of this DAO
	 */
	public boolean rejectUnreachableCriteria();

	/**
	 * Returns the service this broker is published as, or <code>null</code>
	 * if it is not published.
	 * 
	 * @return handle to the underlying service object
	 */
	public RaldeVikServiceInfo getService();

	/**
	 * If a transaction is in progress, then report success on the related 
	 * DataService instance (if any) of this broker.
	 */
	public void reportSuccess();

	/**
	 * If a transaction is in progress, then report failure on the related 
	 * DataService instance (if any) of this broker.
	 * @param e the exception that prevented success
	 */
	public RuntimeException reportFail(Exception e);

	/**
	 * Writes all of the current values in "newDataHolder" to the value store associated
	 * with "oldDataHolder".  This is used internally in supporting the store and
	 * update functionality.
	 */
	public void setChangedBasedOnDH (DataHolder oldDataHolder, DataHolder newDataHolder);

	/**
	 * Writes all of the current values in "newDataHolder" to the value store associated
	 * with "oldDataHolder".  This is used internally in supporting the store and
	 * update functionality.  When changes are detected, a change visitor can be supplied
	 * to handle the detected changes.
	 */
	public void setChangedBasedOnDH (DataHolder oldDataHolder, DataHolder newDataHolder, ChangeVisitor changeVisitor);

	/**
	 * The returned unit is the kind lockTable(StoreChannelUnit, String) expects as "already
	 * checked-out"; releaseUnit takes a unit back.
	 */
	public StoreChannelUnit checkOutConnection(boolean readOnly);

	/**
	 * Counterpart of checkOutConnection for a unit obtained from it.
	 */
	public void releaseUnit(
		StoreChannelUnit unit, 
		boolean b);

	public void setDbmsAggregator(
		boolean b);

	public boolean getDbmsAggregator();

	/**
	 * Return the current time as seen from the DBMS point of view.
	 * 
	 * @return current DBMS time in milliseconds
	 */
	public long now();

	public void setDeserializer(Deserializer deserializer);

	public Deserializer getDeserializer();

	/**
	 * Caching can also be chosen when initializing, through OPTION_DEFAULT_CACHE or
	 * OPTION_NO_CACHE.
	 */
	public int getCacheSize();

	public void setCacheLimit(int limit);

	/**
	 * Runtime switch for the same caching that OPTION_NO_CACHE turns off at initialize time.
	 */
	public boolean enableCaching(boolean enable);

	public Object getUpdateLock();

	/**
	 * close() is the documented way to release the broker's resources.
	 */
	public boolean isClosed();

	public void setDbPKs(Object object);

	/**
	 * Updates the schema (if necessary)
	 */
	public void updateStatus();

	/**
	 * Gets the partition number cache associated with this broker instance.
	 * 
	 * @return partition number cache, or null if none
	 */
	public PartitionCache getPartitionCache();

	/**
	 * Lock a table instead of a single row, using the already checked-out
	 * store channel unit
	 * 
	 * @param unit checked-out unit
	 * @param table name of the table to exclusively lock
	 * @return whether the table lock succeeded
	 */
	public boolean lockTable(StoreChannelUnit unit, String table);

	/**
	 * Alternative for {@link #lockTable(StoreChannelUnit,String)} used to
	 * lock the entire type's table
	 * 
	 * @param type name of type which is to be exclusively locked
	 * @return whether the table lock succeeded
	 */
	public boolean lockTable(String type);

	/**
	 * Alternative for {@link #lockTable(String)} used to lock only the 
	 * type's rows
	 * 
	 * @param type name of type which is to be exclusively locked
	 * @return whether the lock succeeded
	 */
	public boolean lockType(String type);

	/**
	 * Use this method to obtain a sampled count of the selected database
	 * type.  This sample count is used to estimate counts on large tables
	 * where an exact count isn't required.
	 * 
	 * @param type the data holder type for which you will retrieve a
	 * sampled count.
	 * @param factor sample factor, determines how sparse samples will
	 * be to estimate the count.
	 * @return individual aproximate count
	 */
	public long sampledCount(String type, double factor);

}
