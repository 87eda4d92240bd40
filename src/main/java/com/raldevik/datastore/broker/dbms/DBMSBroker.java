/*
 * Connects a definition of data types to a relational database and serves reads, queries, inserts,
 * updates, deletes and transactions through an SQLEngine, counting each call for status facets and
 * reporting success or failure to the operating services. Initialization runs under a JVM-wide
 * monitor in a fixed order: options and object factory, store channel, an exclusive lock on a lock
 * table, schema check or rebuild, mapping of every type to its table and columns, and last the
 * RUNNING state that checkState requires of later calls. For types marked as concurrent roots it
 * keeps version numbers: update preparation walks the object graph, then locks and checks the rows
 * of the affected roots against the database and raises their in-memory versions. Change detection
 * compares a new object graph with a stored one and marks touched and removed properties. Raw SQL
 * traces, partition facets and snapshot files provide the diagnostics.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.DataStoreObjectDeletedException;
import com.raldevik.datastore.DataStoreObjectNotConcurrentRoot;
import com.raldevik.datastore.DataStoreObjectOutOfDate;
import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.ChangeVisitor;
import com.raldevik.datastore.broker.QuerySyntaxException;
import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.datastore.data.CustomObjectIdentity;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderList;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.oracle.PartitionHelper;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaManager.Column;
import com.raldevik.datastore.store.dbms.SchemaManager.Table;
import com.raldevik.datastore.store.dbms.SchemaManager.View;
import com.raldevik.datastore.store.dbms.SchemaStatus;
import com.raldevik.datastore.types.configuration.DBInstanceInfoPersistenceDefinition;
import com.raldevik.datastore.types.query.impl.ANDCriterion;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.types.query.impl.EQCriterion;
import com.raldevik.datastore.types.query.impl.Query;
import com.raldevik.datastore.util.DatastoreCache;
import com.raldevik.datastore.util.EventLogger;
import com.raldevik.datastore.util.TransactionCache;
import com.raldevik.datastore.util.criterion.OQLExpressionParser;
import com.raldevik.datastore.util.criterion.OQLParseException;
import com.raldevik.util.Assert;
import com.raldevik.util.Extension;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.StackTrace;
import com.raldevik.util.UUID;
import com.raldevik.util.datastore.cache.CacheVisitor;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.ServiceFaultRuntimeException;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class provides a DBMS implementation of the Broker interface.
 */
public class DBMSBroker implements Broker {
    /**
     * Supplies the texts of the error messages thrown below, looked up by key (for example
     * "broker-closed"), some with arguments filled in.
     */
    private static final TextManager				txtMgr = com.raldevik.datastore.Package.errors;
    /**
     * Receives initialization progress and, at FINE, most of the exceptions this class throws,
     * each logged with its message just before the throw.
     */
    private static final Logger initLogger = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Initialize");
    /**
     * Used only for query-building errors: unknown type names in buildDeleteConstraint and parse
     * failures in the text form of buildQuery.
     */
    private static final Logger queryLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Query");

    /**
     * Gets a back-reference to this broker in the constructor; every database-type switch (oracle,
     * derby, sql-server and so on) and the delimited-identifier choice read from it.
     */
    protected DBMSConfig _dbmsConfig;
    /**
     * Created in initializeStoreSchema around the initialization channel, so it is null until
     * then; transactions, queries, updates and channel-unit checkouts all go through it.
     */
    protected SQLEngine _sqlEngine;
    /**
     * A static, explicitly constructed String, so every broker in the JVM synchronizes on the same
     * monitor, while code locking the interned "lock" literal does not share it. _initialize holds
     * it for the whole sequence, which lets only one broker initialize at a time.
     */
    public static final String _lockInit = new String("lock");
    /**
     * Created in startInitialization only when a definition is present, and handed the SQL engine
     * in initializeStoreSchema; the facet, cache and snapshot methods read it.
     */
    private DatastoreCache _cache = null;
    /**
     * Holds the single SchemaStatus produced in initializeStoreSchema; completeInitialization
     * reads entry 0 and then drops the list unless OPTION_READONLY_NO_UPGRADE is set, because
     * getUpgradeStatus still needs it in that mode.
     */
    private List            _storeSchemas; // of type SchemaStatus
    private boolean _dbmsAggregator;
    private boolean _tablesCreated = false;
    /**
     * Read by internalReadById: when true, read-by-id queries are compiled once per type name and
     * reused with only the key parameter reset.
     */
    private boolean mUsePreparedStatements = true;
    private boolean mUseBatchedUpdate = true;

    /**
     * Call counters, each reported by getFacetValues in the order of getFacetNames and by
     * brokerStatistics. These are plain ints bumped with ++, unlike the AtomicInteger counters
     * below.
     */
    public int statReadById = 0;
    public int statBuildQuery = 0;
    public int statQueryRead = 0;
    public int statQueryCount = 0;
    public int statInsert = 0;
    public int statUpdate = 0;
    public int statDelete = 0;
    public int statBegin = 0;
    public int statCommit = 0;
    public int statRollback = 0;
    public int statReportSuccess = 0;
    public int statReportFail = 0;
    public int statSetChanged = 0;
    /**
     * statNonPreparedOps is handed to the lock unit in getDatabaseLock through setCounter, so
     * statements run on that unit are counted there.
     */
    public AtomicInteger statPreparedBatchUpdates = new AtomicInteger(0);
    public AtomicInteger statPreparedNonBatchUpdates = new AtomicInteger(0);
    public AtomicInteger statPreparedReads = new AtomicInteger(0);
    public AtomicInteger statNonPreparedOps = new AtomicInteger(0);

    /**
     * Of the cache counters only statCacheIDNotFound is incremented in this class, when a read by
     * id finds no row; getFacetValues derives cache misses as statCacheFetches minus
     * statCacheHits.
     */
    public int statCacheFetches = 0;
    public int statCacheHits = 0;
    public int statCacheClones = 0;
    public int statCacheReadPuts = 0;
    public int statCacheCommits = 0;
    public int statCacheCommitPuts = 0;
    public int statCacheRemoves = 0;
    public int statCacheParentRemoves = 0;
    public int statCacheRefInvalidates = 0;
    public int statCacheIDNotFound = 0;
    public int statCacheClears = 0;

    /**
     * statInternalXactBegin counts the read transactions internalReadById opens itself when its
     * caller has none.
     */
    public int statInternalXactBegin = 0;
    public int statInternalXactCommit = 0;
    public int statInternalXactRollback = 0;

    /**
     * Maps the type name exactly as the caller passed it to a compiled SQLQuery; internalReadById
     * fills and reuses it, so a relative and a qualified spelling of the same type get separate
     * entries. Each query is used under its own monitor because its key parameter is reset and
     * then read.
     */
    private Map readByIdQueries = Collections.synchronizedMap(new HashMap());
    /**
     * Set in initializeStoreSchema; isOwnedConcurrentRoot writes it into objects that lack an
     * owner and compares it with objects that have one.
     */
    private String _databaseOwner = null;
    /**
     * Set from OPTION_AGGREGATOR in initializeStoreAccess; when true, concurrent roots with a
     * foreign owner are skipped instead of rejected.
     */
    private boolean _aggregator = false;
    private Deserializer _deserializer;
    /**
     * Set from PartitionHelper during initializeStoreSchema; while false, isTablePartioned answers
     * false and updateStatus skips the partition refresh.
     */
    private boolean _partitioningEnabledForDBMS;
    /**
     * Upper-cased table names, one per partition found at initialization; their order defines the
     * per-table facet names.
     */
    private List _partitionedTables = new ArrayList();
    /**
     * One Integer per entry of _partitionedTables, in the same order; updatePartitioningFacets
     * replaces the whole list at once.
     */
    private List _partitionFacetValues;
    private PartitionCache partitionCache = new PartitionCache();

    /**
     * Always ends up with a SOADefinitions container that includes
     * DBInstanceInfoPersistenceDefinition: an existing container gets it added, any other
     * definition is wrapped in a new container together with it. The creating service becomes the
     * first operating service and supplies the friendly name.
     */
    public DBMSBroker(Definition def, DBMSConfig config, RaldeVikServiceInfo svc)
    {
        if  (def instanceof SOADefinitions)  {
            ((SOADefinitions) def).addDefinition(new DBInstanceInfoPersistenceDefinition());
            _definition = def;
        } else {
            SOADefinitions defs = new SOADefinitions();
            defs.addDefinition(def);
            defs.addDefinition(new DBInstanceInfoPersistenceDefinition());
            _definition = defs;
        }
        _dbmsConfig = config;
        // The config keeps this broker as its owner from here on, before initialize has run.
        _dbmsConfig.setBroker(this);
        _creatingService = svc;
        _operatingServices.add(svc);
        _friendlyName = svc.getFriendlyName();
    }

    public void setFriendlyName(String name)
    {
        _friendlyName = name;
    }

    public String getFriendlyName()
    {
        return _friendlyName;
    }

    public RaldeVikServiceInfo getService()
    {
        return _creatingService;
    }

    boolean reportedSuccessAlready = false;
    protected Definition _definition;
    private StringBuffer _bufferTrace;
    private boolean _bufferTraceUpdatesOnly;


    /**
     * Notifies every operating service once per run of successes: the reportedSuccessAlready latch
     * suppresses later notifications until reportFail clears it. Example: fail, success, success
     * notifies on the first success only, while statReportSuccess still rises by 2. Nothing is
     * sent when there are no services or no friendly name.
     */
    public void reportSuccess()
    {
        statReportSuccess++;
        if (_operatingServices.isEmpty() || _friendlyName == null || reportedSuccessAlready) {
            return;
        }
        // Closed store channels are reconnected before the services are told the resource works
        // again.
        _sqlEngine.reconnectClosedStoreChannels();
        for (Iterator iterator = _operatingServices.iterator(); iterator.hasNext();) {
            RaldeVikServiceInfo serviceBase = (RaldeVikServiceInfo) iterator.next();
            serviceBase.setResourceSuccess(_friendlyName);
        }

        reportedSuccessAlready = true;
    }

    /**
     * Perform a simple database status-check by executing the "status" query for
     * the current database connection, reporting success when it runs.
     * When partitioning is enabled, the partition facets are refreshed as well.
     */
    public void updateStatus()
    {
        // Only a closed unit is retried, and only once after reconnecting; if the retry also fails
        // the error is dropped and no success is reported, so reportedSuccessAlready keeps its
        // previous value. The unit is released in every case.
        StoreChannelUnit unit = checkOutConnection(false);
        String query = getStatusQuery();
        try {
            QueryResult result = unit.executeQuery(query);
            result.release();
            reportSuccess();
        } catch ( Exception e ) {
            // Retry once on a reconnected unit if the connection was closed
            if (unit.isClosed())
            {
                unit.reconnect();
                try {
                    QueryResult result = unit.executeQuery(query);
                    result.release();
                    reportSuccess();
                } catch (Exception ee ) {

                }
            }
        } finally {
            unit.release();
        }

        // The partition refresh checks out a second unit; any failure is dropped and leaves the
        // previous facet values in place.
        if ( _partitioningEnabledForDBMS )
        {
            unit = checkOutConnection(false);
            try{
                PartitionHelper ph = new PartitionHelper(unit);
                List li = ph.getPartitions();
                updatePartitioningFacets(li);
            } catch (Exception e) {

            } finally {
                unit.release();
            }
        }
    }

    /**
     * Counts, for each partitioned table, the partitions whose table name matches ignoring case.
     * Example: tables [ORDERS, LINES] and partitions orders, ORDERS, lines give [2, 1]. The new
     * list replaces the old one in a single assignment, so getFacetValues sees either the old or
     * the new counts, never a half-built list.
     */
    public void updatePartitioningFacets(List partitionList)
    {
        List facets = new ArrayList();
        for (int i = 0; i < _partitionedTables.size(); i++)
        {
            int count = 0;
            String tableName = (String)_partitionedTables.get(i);
            for (int j = 0; j < partitionList.size();j++)
            {
                PartitionHelper.Partition p = (PartitionHelper.Partition)partitionList.get(j);
                if( p.tableName.equalsIgnoreCase(tableName)){
                    count++;
                }
            }
            facets.add(new Integer(count));
        }
        _partitionFacetValues = facets;
    }

    /**
     * Seeds one value of 1 per entry; initializeStoreSchema passes _partitionedTables, so the
     * values line up with the per-table facet names before the first refresh. With no partitioned
     * tables the list is empty, which getFacetValues can still iterate.
     */
    private void initPartitoningFacetValues(List partitionList)
    {
        _partitionFacetValues = new ArrayList(partitionList.size());
        for (int i = 0; i < partitionList.size(); i++){
            _partitionFacetValues.add(new Integer(1));
        }
    }

    public PartitionCache getPartitionCache(){
        return partitionCache;
    }

    /**
     * Builds a select on a fixed table by a fixed key; the rows are never read, only whether the
     * statement executes matters. Identifiers are double-quoted when the configuration uses
     * delimited IDs.
     */
    private String getStatusQuery()
    {
        String table = "AmbPt_SchemaUsage";
        String keyCol = "id";
        String badKey = "bad key";

        String query;
        if (_dbmsConfig.useDelimitedIDs()) {
            query = "select * from \"" + table + "\" where \"" + keyCol + "\"='" + badKey + "'";
        } else {
            query = "select * from " + table + " where " + keyCol + "='" + badKey + "'";
        }

        return query;

    }

    /**
     * Returns the names of the broker statistics facets, in the same order
     * as the values returned by getFacetValues().
     */
    public List getFacetNames()
    {
        // Must stay aligned with getFacetValues entry by entry: 31 fixed names, then one per
        // partitioned table, then the date entry. Example: two partitioned tables give 34 names.
        // Adding a counter means adding a name here and a value at the same position there.
        List facetNames = new ArrayList();

        facetNames.add("Broker readById calls");
        facetNames.add("Broker buildQuery calls");
        facetNames.add("Broker query.readAll calls");
        facetNames.add("Broker query.count calls");
        facetNames.add("Broker insert calls");
        facetNames.add("Broker update calls");
        facetNames.add("Broker delete calls");
        facetNames.add("Broker begin-tran calls");
        facetNames.add("Broker commit-tran calls");
        facetNames.add("Broker rollback-tran calls");
        facetNames.add("Broker successful calls");
        facetNames.add("Broker failed calls");
        facetNames.add("Broker setChanged calls");


        facetNames.add("Broker jdbc prepared batch updates");
        facetNames.add("Broker jdbc prepared non-batch updates");
        facetNames.add("Broker jdbc prepared reads");
        facetNames.add("Broker jdbc non-prepared operations");

        facetNames.add("Cache object limit");
        facetNames.add("Cached object count");
        facetNames.add("Cache Invalidates");

        facetNames.add("Cache Hits");
        facetNames.add("Cache Misses");
        facetNames.add("Cache Commit-Puts");
        facetNames.add("Cache Not-existent-read-by-ID");
        facetNames.add("Cache Total Fetches");
        facetNames.add("Cache clones");
        facetNames.add("Cache clears");
        
        facetNames.add("Broker begin (internal)");
        facetNames.add("Broker commit (internal)");
        facetNames.add("Broker rollback (internal)");

        facetNames.add("Partitoning enabled");

        // add facet name for every partition table
        for (Iterator iterator = _partitionedTables.iterator(); iterator.hasNext();) {
            String tableName = (String) iterator.next();
            facetNames.add("Table '" + tableName + "' partition count");
        }
        facetNames.add("Partitoning date updated");



        return facetNames;
    }

    public List getFacetValues()
    {
        // Every value is a String, produced in exactly the order of getFacetNames.
        List facetValues = new ArrayList();

        facetValues.add( Integer.toString(statReadById                ) );
        facetValues.add( Integer.toString(statBuildQuery              ) );
        facetValues.add( Integer.toString(statQueryRead               ) );
        facetValues.add( Integer.toString(statQueryCount              ) );
        facetValues.add( Integer.toString(statInsert                  ) );
        facetValues.add( Integer.toString(statUpdate                  ) );
        facetValues.add( Integer.toString(statDelete                  ) );
        facetValues.add( Integer.toString(statBegin                   ) );
        facetValues.add( Integer.toString(statCommit                  ) );
        facetValues.add( Integer.toString(statRollback                ) );
        facetValues.add( Integer.toString(statReportSuccess           ) );
        facetValues.add( Integer.toString(statReportFail              ) );
        facetValues.add( Integer.toString(statSetChanged              ) );

        facetValues.add( statPreparedBatchUpdates.toString()     );
        facetValues.add( statPreparedNonBatchUpdates.toString()  );
        facetValues.add( statPreparedReads.toString()            );
        facetValues.add( statNonPreparedOps.toString()           );

        // A maximum cache size of zero or less is reported as "Unlimited"; a limit of 5000 is
        // reported as "5000".
        String limit = "Unlimited";
        if ( _cache.getCacheMaxSize() > 0 ) {
            limit = Integer.toString(_cache.getCacheMaxSize());
        }
        facetValues.add( limit );
        facetValues.add( Integer.toString(_cache.size())    );

        facetValues.add( Integer.toString(statCacheRefInvalidates) );

        facetValues.add( Integer.toString(statCacheHits)    );
        // Misses are derived rather than counted: 120 fetches with 90 hits report 30 misses.
        facetValues.add( Integer.toString(statCacheFetches - statCacheHits)  );
        facetValues.add( Integer.toString(statCacheCommitPuts)   );
        facetValues.add( Integer.toString(statCacheIDNotFound)   );

        facetValues.add( Integer.toString(statCacheFetches)    );
        facetValues.add( Integer.toString(statCacheClones) );
        facetValues.add( Integer.toString(statCacheClears) );
        
        facetValues.add( Integer.toString(statInternalXactBegin) );
        facetValues.add( Integer.toString(statInternalXactCommit) );
        facetValues.add( Integer.toString(statInternalXactRollback) );
        
        facetValues.add(Boolean.valueOf(_partitioningEnabledForDBMS).toString() );
        // add facet values for each table
        for (Iterator iterator = _partitionFacetValues.iterator(); iterator.hasNext();) {
            Integer value = (Integer) iterator.next();
            facetValues.add(value.toString() );
        }

        // The "date updated" facet carries the time of this call, not the time of the last
        // partition refresh.
        facetValues.add( new Date().toString() );
        
        return facetValues;
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw reportFail(e) and the
     * compiler sees the throw. Clearing the latch makes the next reportSuccess notify the
     * operating services again; the returned fault carries the friendly name and the original
     * exception.
     */
    public RuntimeException reportFail(Exception e)
    {
        statReportFail++;
        setReportedSuccessAlready(false);

        return new ServiceFaultRuntimeException(this.getFriendlyName(), e);
    }

    /**
     * Sets whether success has already been reported to the operating services.
     */
    public void setReportedSuccessAlready(boolean value)
    {
        reportedSuccessAlready = value;
    }

    public void visitCache(CacheVisitor visitor)
    {
        _cache.visitCache(visitor);
    }

    public void enableRawTraces(String filename)
    {
        // Clearing _automaticRawTraces first lets setRawTraces remove a handler installed from the
        // trace.dir property, so the explicit file replaces it.
        _automaticRawTraces = false;
        setRawTraces(filename);
    }
    public void disableRawTraces()
    {
        // Passing null removes only a handler that was not installed automatically; an automatic
        // trace from trace.dir stays active.
        setRawTraces(null);
    }

    private boolean mRejectUnreachableCriteria = false;

    /**
     * The set of options with which this broker has been initialized.
     */
    protected int _options;


    /**
     *
     * The conversion to use when going between the database type and the java type.
     */
    private TypeConverter _converter;

    /**
     *
     * The default factory to use for this broker.
     */
    private DataHolderFactory    _defaultFactory;

    /**
     * The friendly name of the resource for this broker, reported to the
     * operating services on success and used in failure reports.
     */
    private String _friendlyName;

    /**
     * The RaldeVik Service Info for the service that created this Broker.
     */
    private RaldeVikServiceInfo _creatingService;

    /**
     * All of the RaldeVik services that operate against this broker and
     * are told of its successful operations.
     */
    private ArraySet _operatingServices = new ArraySet();

    /**
     * The broker lifecycle state
     */
    protected int _state = INITIALIZING;

    /**
     * Lifecycle: INITIALIZING from construction, RUNNING after initializeComplete, CLOSED after
     * close; checkState rejects every state but RUNNING.
     */
    protected final static int INITIALIZING = 1;
    protected final static int RUNNING = 2;
    protected final static int CLOSED = 3;

    private Handler _rawLogHandler;
    private boolean _useParentHandlers;
    private boolean _automaticRawTraces;
    private String _currentRawTrace;

    /**
     * Byte limit given to each raw-trace FileHandler, which is created with a file count of 1, so
     * each trace is a single file.
     */
    private static final int MAX_RAWLOG_SIZE = 50000000;
    /**
     * Numbers the fallback trace file names dstrace1, dstrace2 and so on; it is static, so the
     * numbering is shared by all brokers.
     */
    private static int TRACE_COUNTER = 0;
    /**
     * Opened by initializeStoreAccess, used by every initialization step and handed to the SQL
     * engine; completeInitialization only drops this reference, while abortInitialization closes
     * the channel.
     */
    protected StoreChannel _storeAccessInit;
    /**
     * The database access intention value which indicates the intention of the access is unknown.
     */
     public static final int ACCESS_UNKNOWN = 1;
    /**
     * The database access intention value which indicates the broker is retrieving rows for reads only.
     */
     public static final int ACCESS_READ_ONLY = 2;
    /**
     * The database access intention value which indicates the broker is retrieving rows for an update.
     */
    public static final int ACCESS_FOR_UPDATE = 3;

    public void initialize() {
        // Initializes with no options, so default caching, upgrade and ownership behaviour apply.
        initialize(OPTION_NONE);
    }


    /** Completes initialization and marks the broker as running.
     */
    public void initializeComplete()
    {
        initLogger.info("Database initialization complete: " + _dbmsConfig.toString());
        // Falls back to the definition's factory only when no earlier step has set one.
        if (_defaultFactory == null) {
            _defaultFactory = _definition.getObjectFactory();
        }
        // Marks the broker usable; because _definition is cleared right after, every method that
        // reads the definition (startInitialization, initializeStoreSchema, loadBootstrapTypes,
        // completeInitialization) has to run before this point.
        _state = RUNNING;
        // Allow GC to perform its task:
        _definition = null;
    }

    /**
     * Checks to see if this broker may still be used to perform work
     * @exception DataStoreException if the broker is not capable of
     *    performing useful work in its current state
     */
    public void checkState()
    {
        if (_state == INITIALIZING)
            throw new DataStoreException(txtMgr.getText("broker-not-initialized"));
        if (_state == CLOSED)
            throw new DataStoreException(txtMgr.getText("broker-closed"));
    }

    /**
     * Tests if this broker is currently in the midst of initialization
     * @return true if this broker is in the midst of initialization
     */
    public boolean isInitializing() {
        return (_state == INITIALIZING);
    }

    public StringBuffer enableTrace(boolean traceUpdatesOnly)
    {
        // Starts a fresh in-memory trace and returns the buffer to the caller, who reads it
        // directly; a second call drops the old buffer. With traceUpdatesOnly set,
        // hasEnableReadTrace answers false, so read traces can be left out.
        _bufferTrace = new StringBuffer();
        _bufferTraceUpdatesOnly = traceUpdatesOnly;
        return _bufferTrace;
    }

    boolean hasEnableTrace()
    {
        return _bufferTrace != null;
    }

    boolean hasEnableReadTrace()
    {
        return hasEnableTrace() && ! _bufferTraceUpdatesOnly;
    }

    public void addTrace(String s)
    {
        // Appends only while a buffer exists, one entry per line.
        if ( _bufferTrace != null )
            _bufferTrace.append(s).append("\n");
    }

    /**
     * This method sets the state for throwing an exception on the fetching
     * of a object which contains a reference for which the other side cannot
     * be read or understood.
     */
    public void setRejectUnreachableCriteria(boolean b)
    {
        mRejectUnreachableCriteria = b;
    }

    public boolean rejectUnreachableCriteria()
    {
        return mRejectUnreachableCriteria;
    }


    /**
     * Returns a new object holder which represents the specialized namespace
     * @param name the relative name of the object within the specialized namespace
     */
    public DataHolder newInstance(String name)
    {
        // The factory qualifies the name before instantiation, so a relative or a qualified name
        // both work; an unknown name yields null rather than an exception.
        DataHolderFactory dhf = getDataHolderFactory(name);
        if (dhf != null) {
            name = dhf.getQualifiedName(name);
            return dhf.newInstance(name);
        }
        else
            return null;
    }

    /**
     * Returns the default data holder factory for this broker.
     */
    public DataHolderFactory getDataHolderFactory()
    {
        return _defaultFactory;
    }

    /**
     * Return a data holder factory for the passed object name. This is a convenience
     * method for apps that have definition documents that have only data definition.
     */
    public DataHolderFactory getDataHolderFactory(String objectName)
    {
        // The single default factory is the only candidate: it matches when it defines the name as
        // given or in its qualified form. Before startInitialization there is no factory, so the
        // result is null.
        if (_defaultFactory != null)
        {
            if (_defaultFactory.hasObjectDefinition(objectName))
                return _defaultFactory;
            String qn = _defaultFactory.getQualifiedName(objectName);
            if (qn != null && _defaultFactory.hasObjectDefinition(qn))
                return _defaultFactory;
        }

        if (initLogger.isLoggable(Level.WARNING)) {
            initLogger.finer("[INIT-ERR] Couldn't find a factory for the object named " + objectName);
        }
        return null;
    }

    private void cleanupMapping(DataHolderFactory dhf) {

        // Clears the schema mapping of every class and every property of the factory, so after
        // close no definition still points at a table or column.
        Iterator it = dhf.getDefinitions();
        while (it.hasNext()) {
            String name = (String)it.next();
            DataHolderClass dhc = dhf.getObjectDefinition(name);
            dhc.setSchemaMapping(null);
            List props = dhc.getProperties();
            for (int j=0; j< props.size(); j++) {
                DataHolderProperty dhp = (DataHolderProperty)props.get(j);
                dhp.setSchemaMapping(null);
            }
        }

    }

    /**
     * Method which determines whether a given DBMSBrokerOption is set
     * in the set of options for this broker.  Additionally, the utility
     * method "isOptionSet" can be called statically.
     */
    public boolean hasOption(int option)
    {
        return isOptionSet(_options, option);
    }
    public static boolean isOptionSet(int options, int test)
    {
        // Every bit of test must be set in options: options 0b0110 with test 0b0010 gives true,
        // with test 0b0011 gives false; a test of zero is always true.
        return ( (options & test) == test );
    }


    public DBMSConfig getStoreChannelConfig()
    {
        return _dbmsConfig;
    }

    /**
     * Create the type converter, used by the broker to convert database
     * specific types to Java types.
     */
    protected void setTypeConverter(TypeConverter converter)
    {
        _converter = converter;
    }

    /**
     * Return the converter used by this broker to map database specific
     * types to Java types.
     */
    public TypeConverter getTypeConverter()
    {
        return _converter;
    }

    private void setRawTraces(String filename)
    {
        // All SQL execution tracing goes to this named logger; the handler installed here decides
        // where that output ends up.
        Logger logger = APLogManager.getLogger("com.raldevik.datastore.util.Trace.SQLExecution");

        // setting the same trace file again is a no-op
        if ( _currentRawTrace != null && filename != null && _currentRawTrace.equals(filename))
             return;

        // Only a handler installed explicitly is removed; an automatic one from trace.dir stays.
        // The logger's use of parent handlers is restored to what it was before that handler was
        // added.
        if (_rawLogHandler != null && !_automaticRawTraces) {
            logger.removeHandler(_rawLogHandler);
            _rawLogHandler.close();
            logger.setUseParentHandlers(_useParentHandlers);
            _rawLogHandler = null;
            _currentRawTrace = null;
        }

        if ( filename == null )
            return;

        try {
            _currentRawTrace = filename;
            // A trailing separator is stripped so "traces/" and "traces" name the same directory.
            if (filename.endsWith("/") || filename.endsWith("\\")) {
                filename = filename.substring(0,filename.length()-1);
            }
            File file = new File(filename);
            if (file.isDirectory()) {

                // name the trace file after the broker, or else after the calling class
                String traceFile = getFriendlyName();
                // Without a friendly name, the name comes from a fresh stack trace: the text
                // between the second ')' and the next '(' is the third frame, for example "at
                // a.b.Loader.start". Dropping the method leaves "a.b.Loader" and its last segment
                // "Loader", so the file is Loader.log. When a step finds nothing, "dstrace" plus
                // the counter is used.
                if (traceFile == null) {
                    TRACE_COUNTER++;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    new Exception().printStackTrace(new PrintStream(baos));
                    String stack = baos.toString();
                    int pos = stack.indexOf(')');
                    if (pos != -1) {
                        pos = stack.indexOf(')', pos + 1);
                        if (pos != -1) {
                            int pos2 = stack.indexOf('(', pos);
                            String name = stack.substring(pos + 1, pos2);
                            pos = name.lastIndexOf('.');
                            if (pos != -1) {
                                name = name.substring(0, pos);
                                pos = name.lastIndexOf('.');
                                if (pos != -1) {
                                    traceFile = name.substring(pos + 1);
                                }
                            }
                        }
                    }
                    if (traceFile == null) {
                        traceFile = "dstrace" + TRACE_COUNTER;
                    }
                }
                // A directory yields <dir>/<name>.log; any other path is taken as a file name and
                // gets ".log" appended.
                _rawLogHandler = new FileHandler(filename + "/" + traceFile + ".log", MAX_RAWLOG_SIZE, 1);
            } else {
                _rawLogHandler = new FileHandler(filename + ".log", MAX_RAWLOG_SIZE, 1);
            }

            // Remember whether the logger used its parent handlers so that
            // it can be restored when the raw traces are removed.
            _useParentHandlers = logger.getUseParentHandlers();
            // With parent handlers off, SQL trace records go only to the trace file.
            logger.setUseParentHandlers(false);

            // The SQL execution trace is written at FINE level.
            logger.setLevel(Level.FINE);
            _rawLogHandler.setFormatter(new SimpleFormatter());
            _rawLogHandler.setLevel(Level.FINE);

            logger.addHandler(_rawLogHandler);
        } catch (IOException e) {
            // Forgetting the name on failure means a later request for the same file is tried
            // again rather than treated as already active.
            _currentRawTrace = null;
            if ( initLogger.isLoggable(Level.INFO) ) {
                initLogger.info("[INIT] Failed to set raw traces for '" + filename + "':" + e.getMessage());
            }
        }
    }

    /**
     *  checks to see if the table is partioned
     *
     * @param table table name to check
     * @return boolean whether or not the tabel if partioned
     *
     */
    public boolean isTablePartioned(String table)
    {
        if (!_partitioningEnabledForDBMS)
            return false;
        // Names are stored upper-cased at initialization, so "orders" and "ORDERS" both match.
        return _partitionedTables.contains(table.toUpperCase());
    }

    /**
     * Prefixes each message with a newline and the thread ID in hexadecimal: thread 26 logging
     * "select 1" gives "\n{1a}\tselect 1". No timestamp or level is written.
     */
    public final static class SimpleFormatter extends Formatter {
        public String format(LogRecord record) {
            return "\n{" + Integer.toString(record.getThreadID(),16) + "}\t" + record.getMessage();
        }
    }

    /**
     * Initializes the connection to the datastore
     *
     * This call may sometimes take a long time to execute.
     *
     * @param options One or methods of controlling broker initialization
     */
     public void initialize(int options) {
        _initialize( options, null);
    }

     public void initialize(int options, String suffixMapName) {
        // suffixMapName is passed through to DatabaseInstanceInfo.checkDatabaseUsage during the
        // schema check.
        _initialize( options, suffixMapName);
    }

    private void _initialize(int options, String suffixMapName) {

        // Only RUNNING is rejected, so a broker whose earlier attempt failed, or one that was
        // closed, runs the initialization steps again.
        if (_state == RUNNING) {
            String msg = txtMgr.getText("already-initialized-err");
            DataStoreException e = new DataStoreException(msg);
            initLogger.log(Level.FINE, msg,e);
            throw e;
        }

        try {
            // Raw traces start automatically when the trace.dir property names an existing
            // directory; any problem reading it is ignored so tracing never stops initialization.
            // The automatic flag is set after the call, so this first setRawTraces still behaves
            // like an explicit one.
            String traceDir = Extension.getProperty("com.raldevik.datastore","trace.dir",null,getClass());
            if (traceDir != null) {
                File file = new File(traceDir);
                if (file.isDirectory()) {
                    setRawTraces(traceDir);
                    _automaticRawTraces = true;
                }
            }
        } catch (Exception e) {
        }

        // Initialization is serialized across all brokers.
        synchronized (_lockInit) {

            boolean aborted = false;
            if ( initLogger.isLoggable(Level.FINEST)) {
                initLogger.finest("[INIT] Initializing DBMS Broker for database " + _dbmsConfig.databaseType() + " with options: " + options);
            }

            StoreChannelUnit dblock = null;

            try {

                // Order matters: options and factory first, then the channel, then the database
                // lock taken on that channel, then the schema check and type mapping while the
                // lock is held, and only then the RUNNING state.
                startInitialization(options);

                initializeStoreAccess();

                // Held until the finally block; it is null in read-only no-upgrade mode or when
                // the channel enforces isolation, and then no lock is taken.
                dblock = getDatabaseLock(_dbmsConfig, _storeAccessInit);

                initializeStoreSchema(suffixMapName);

                completeInitialization();

                initializeComplete();

            } catch (RuntimeException e) {

                // On failure the stack trace goes to standard error, the initialization channel is
                // closed and the original exception is rethrown; the state stays INITIALIZING.
                aborted = true;

                e.printStackTrace();

                abortInitialization();

                throw e;

            } finally {

                // Committing ends the transaction that holds the exclusive table lock; on derby
                // the commit is skipped after an abort, but the reserved unit is released in every
                // case.
                if (dblock != null) {
                    if ( !_dbmsConfig.databaseType().equals("derby") || !aborted) {
                        dblock.commit(null);
                    }
                    dblock.releaseReserved();
                }

            }

        }
    }


    /**
     * Tests if a given table exists in the database.
     *
     * @param dbmsConfig the configuration for this connection
     * @param scu the database connections currently being used
     * @param tableName the table to check for existence
     * @return true iff the table exists
     */
    public static boolean tableExists(DBMSConfig dbmsConfig, StoreChannelUnit scu, String tableName) {
        boolean useDelimitedIds = dbmsConfig.useDelimitedIDs();
        // Only the delimited-identifier choice is taken from the configuration.
        return tableExists(scu, tableName, useDelimitedIds);
    }

    /**
     * Tests if a given table exists in the database.
     *
     * @param scu the database connections currently being used
     * @param tableName the table to check for existence
     * @param useDelimitedIds whether the table name is quoted
     * @return true iff the table exists
     */
    public static boolean tableExists(StoreChannelUnit scu, String tableName, boolean useDelimitedIds) {
        // Any DataStoreException from the probe counts as "table missing", whatever its cause. The
        // rollback after a failure and the commit after success both leave no transaction open on
        // the unit, so it can be reused at once.
        boolean needsRollback = false;
        boolean retVal = true;
        try {
            String sql;
            if (useDelimitedIds) {
                sql = "select * from \"" + tableName + "\" where 1=1";
            } else {
                sql = "select * from " + tableName + " where 1=1";
            }
            scu.executeCommand(sql);
        } catch (DataStoreException e) {
            needsRollback = true;
            retVal = false;
        } finally {
            if (needsRollback)
                scu.rollback(null);
            else
                scu.commit(null);
        }

        return retVal;
    }

    /**
     * Obtains a global database exclusive lock. The broker will try, and wait, to
     * obtain the exclusive lock on the lock table. The returned database lock is held until
     * the user commits and releases it.
     *
     * @return the database lock.
     */
    private StoreChannelUnit getDatabaseLock(DBMSConfig dbmsConfig, StoreChannel sc) {
        // No lock is taken for OPTION_READONLY_NO_UPGRADE or when the channel enforces isolation;
        // the caller then has nothing to commit or release.
        if (hasOption(OPTION_READONLY_NO_UPGRADE))
            return null;

        if (sc.getEnforceIsolation())
            return null;

        // A reserved unit keeps the lock's transaction on one connection until the caller commits
        // and releases it.
        StoreChannelUnit scu = sc.checkOutReserved();
        scu.setCounter(statNonPreparedOps);
        // The lock table is created on demand; an "object exists" error is tolerated, which covers
        // another broker creating it between the existence check and the create.
        if (!tableExists(dbmsConfig, scu, "AmbPt_LockDummy")) {
            boolean needsRollback = false;
            boolean willThrow = false;
            try {
                String sql;
                if (dbmsConfig.useDelimitedIDs()) {
                    sql = "create table \"AmbPt_LockDummy\" (" +
                        "\"dbOwner\" varchar(255), \"dbTypeId\" int, \"dbPK\" varchar(255), \"dbVersion\" int)";
                } else {
                    sql = "create table AmbPt_LockDummy (" +
                        "dbOwner varchar(255), dbTypeId int, dbPK varchar(255), dbVersion int)";
                }
                scu.executeCommand(sql);
            } catch (DataStoreException e) {
                needsRollback = true;
                if (!e.isObjectExists()) {
                    willThrow = true;
                    throw e;
                }
            } finally {
                if (needsRollback)
                    scu.rollback(null);
                else
                    scu.commit(null);
                // The reserved unit is released only when the exception is rethrown; otherwise the
                // same unit goes on to take the lock.
                if (willThrow)
                    scu.releaseReserved();
            }
        }

        int retrycount = 0;
        boolean needtoretry = true;
        while (needtoretry) {
            try {

                // Each supported database type gets its own exclusive-lock statement; an
                // unsupported type releases the unit and fails.
                if (dbmsConfig.databaseType().equals("oracle") || dbmsConfig.databaseType().equals("sybase") ||
                        dbmsConfig.databaseType().equals("db2")) {
                    scu.executeCommand("lock table AmbPt_LockDummy in exclusive mode");
                } else if (dbmsConfig.databaseType().equals("derby")) {
                    scu.executeCommand("lock table \"AmbPt_LockDummy\" in exclusive mode");
                } else if (dbmsConfig.databaseType().equals("sql-server")) {
                    scu.executeCommand("select * from  AmbPt_LockDummy (TABLOCKX)");
                } else if (dbmsConfig.databaseType().equals("firebird")) {
                    scu.executeCommand("select * from  \"AmbPt_LockDummy\" WITH LOCK");
                } else {
                    scu.releaseReserved();
                    throw new RuntimeException("getDatabaseLock not yet implemented on "+dbmsConfig.databaseType());
                }
                needtoretry = false;
            } catch (DataStoreException e) {

                scu.rollback(null);

                // Deadlocks are retried after a rollback: retrycount passes 15 on the sixteenth
                // deadlock, so at most sixteen attempts are made before giving up. Any other error
                // releases the unit and is rethrown.
                if (e.isDeadlock()) {
                    retrycount++;
                    if (retrycount > 15) {
                        scu.releaseReserved();
                        throw new DataStoreException("could not intialize broker -- could not create lock table");
                    }
                } else {
                    scu.releaseReserved();
                    throw e;
                }
            }
        }
        // Returned still reserved and locked; _initialize commits and releases it.
        return scu;
    }

    /**
     * Tries once, without waiting, to lock a table exclusively.
     * Only supports oracle; on hsql it always succeeds.
     *
     * @param tableName table name
     * @return true iff the table was successfully locked.
     */
    public boolean lockTable(StoreChannelUnit scu, String tableName) {
        // On hsql no statement runs and true is returned. On oracle the nowait form fails at once
        // when another session holds the table; that busy error becomes false, and every other
        // error propagates.
        if (_dbmsConfig.databaseType().equals("hsql"))
            return true;
        if (!_dbmsConfig.databaseType().equals("oracle"))
            throw new java.lang.IllegalStateException("lock table only works on oracle");
        try {
            scu.executeCommand("lock table "+tableName+" in exclusive mode nowait");
            return true;
        } catch (DataStoreException e) {
            if (e.isResourceBusy()) {
                return false;
            } else {
                throw e;
            }
        }
    }
    /**
     * Tries to lock a table within the current write transaction.
     *
     * @param tableName table name
     * @return true iff the table was successfully locked.
     */
    public boolean lockTable(String tableName) {
        // Uses the write transaction's own unit, so the lock lasts until that transaction commits
        // or rolls back.
        checkState();
        if (!_sqlEngine.hasWriteTransaction())
            throw new DataStoreException("You must begin a transaction in order to lock a table");
        StoreChannelUnit unit = _sqlEngine.getChannelUnit(true);
        return lockTable(unit,tableName);
    }

    /**
     * Tries to lock the table of a type within the current transaction.
     *
     * @param typeName type name
     * @return true iff the type table was successfully locked.
     */
    public boolean lockType(String typeName) {
        checkState();
        // Accepts any open transaction; the type's mapped table name is resolved before the lock
        // attempt.
        if (!_sqlEngine.hasTransaction())
            throw new DataStoreException("You must begin a transaction in order to lock a table");
        SchemaManager.Table t = getTable(typeName);
        String tableName = t.getSQLName();
        StoreChannelUnit unit = _sqlEngine.getChannelUnit(true);
        return lockTable(unit,tableName);
    }

    /**
     * Returns the schema table for the given type name
     *
     * @param typeName type name
     * @return the schema table for the given type name
     */
    public SchemaManager.Table getTable(String typeName) {
        // Returns the table set by completeTypeMapping; an unmapped type gives null and an unknown
        // type throws.
        DataHolderFactory dhf = getDataHolderFactory(typeName);
        if (dhf == null) {
            throw new DataStoreException("No factory for "+typeName);
        }
        String qName = dhf.getQualifiedName(typeName);
        DataHolderClass dhc = dhf.getObjectDefinition(qName);
        return (SchemaManager.Table) dhc.getSchemaMapping();
    }

    /**
     * Counts the number of rows of a type's table; on oracle only the given
     * percentage of rows is sampled and the count scaled up.
     * @param typeName type name
     * @param sampleRate a number between 0 and 100 inclusive.
     * @return the (estimated) number of rows of the table
     */
    public long sampledCount(String typeName, double sampleRate) {
        // The count is scaled by 100 / sampleRate: a rate of 10 gives a multiplier of 10, so 1234
        // sampled rows are reported as 12340. Only oracle gets the SAMPLE clause; other databases
        // count every row and the multiplier drops to 1. The key column is counted when one
        // exists, otherwise count(*).
        checkState();
        double multiplier = 100.0/sampleRate;
        SchemaManager.Table t = getTable(typeName);
        String tableName = t.getSQLName();
        SchemaManager.Column keyCol = t.getKeyColumn();
        String keyColName = keyCol != null ? keyCol.getSQLName() : "*";
        String query = "select count(" + keyColName + ") from " + tableName;
        if (databaseType().equals("oracle"))
            query += " SAMPLE(" + sampleRate + ")";
        else
            multiplier = 1.0;
        StoreChannelUnit unit = _sqlEngine.getChannelUnit(false);
        QueryResult qr = null;
        try {
            qr = unit.executeQuery(query);
            if (qr.next()) {
                // Read as an int, so the raw count must fit in an int before scaling; longValue
                // truncates the scaled result toward zero.
                int ret = qr.getInt(1);
                return new Double(ret * multiplier).longValue();
            } else {
                throw new IllegalStateException("count did not work");
            }
        } finally {
            if (qr != null)
                qr.release();
            // Released without commit, since only a read ran.
            _sqlEngine.releaseChannelUnit(unit,false);
        }
    }

    public void startInitialization(int options) {

        // Validates the options, then loads and compiles the definition if needed, takes its
        // object factory and creates the cache; a definition without a factory stops
        // initialization here.
        checkLegalOptionCombinations(options);

        _options = options;

        if (_definition != null) {
            if ( ! ((SOADefinition)_definition).isCompiled() )
            {
                _definition.loadDefinition();
                _definition.compileDefinition();
            }
            _defaultFactory = _definition.getObjectFactory();
            if (_defaultFactory == null) {
                String msg = txtMgr.getText("missing-object-factory-err",_definition.dump());
                DataStoreException e = new DataStoreException(msg);
                initLogger.log(Level.FINE, msg,e);
                throw e;
            }

            _cache = new DatastoreCache(_dbmsConfig,this);
            // The cache is always created; OPTION_NO_CACHE only disables it, so the cache methods
            // still have an object to call.
            if ( hasOption(OPTION_NO_CACHE) ) // caching disabled
                enableCaching(false);
        }

    }

    private void checkLegalOptionCombinations(int options)
    {

        // OPTION_EMPTY_DATASTORE and OPTION_READONLY_NO_UPGRADE
        if (isOptionSet(options, OPTION_EMPTY_DATASTORE) &&
              isOptionSet(options, OPTION_READONLY_NO_UPGRADE) )
            throw new IllegalStateException("Cannot have both options OPTION_EMPTY_DATASTORE and OPTION_READONLY_NO_UPGRADE");
    }

    public void initializeStoreAccess()
    {


        // Opens the channel only once. The serializable isolation default is set before
        // openStoreChannel so the new channel picks it up.
        if (_storeAccessInit == null) {
            if (initLogger.isLoggable(Level.FINE)) {
                initLogger.fine("[INIT] Initializing datastore access with " + _dbmsConfig + " on " +
                  (ObjectUtil.isDotNet() ? ".Net" : "Java") );
            }
            if (hasOption(OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) // high availability
                _dbmsConfig.setDefaultIsolationLevel(StoreChannel.SERIALIZABLE);
            if (hasOption(OPTION_AGGREGATOR)) // aggregator
                this.setAggregator(true);
            _storeAccessInit = _dbmsConfig.openStoreChannel();
        }

    }

   public void abortInitialization()
   {
       // Closes the initialization channel and clears the field, so a later initialize opens a
       // fresh one; the config's channel is closed with false here, while close passes true.
       if (_storeAccessInit != null) {
           _storeAccessInit.close();
           _storeAccessInit = null;
       }

       _dbmsConfig.closeStoreChannel(false);
   }

    /**
     * Closes the broker: clears the schema mappings of the default factory,
     * closes the SQL engine and the store channel.
     */
    public void close()
    {
        // The state changes first, so checkState rejects new calls while the engine and channel
        // are being closed. The engine can still be null if initialization never got that far.
        _state = CLOSED;
        if (_defaultFactory != null) {
            cleanupMapping(_defaultFactory);
        }
        if (initLogger.isLoggable(Level.FINER)) {
            initLogger.finer("[INIT] Closing datastore access for " + _dbmsConfig);
        }
        if (_sqlEngine != null) {
            _sqlEngine.close();
        }
        _dbmsConfig.closeStoreChannel(true);
    }

    /**
     * Tests if this broker is closed
     * @return true if this broker is closed
     */
    public boolean isClosed() {
        return (_state == CLOSED);
    }




    boolean updateObject(Object obj, boolean remove, String opType)
    {
        // Requires a transaction. A list is checked element by element first, so one
        // non-DataHolder element rejects the whole list before anything is written, while null
        // elements pass. The return value is the engine's answer on whether anything was written,
        // which decides whether callers report success.
        if (!_sqlEngine.hasTransaction())
            throw new DataStoreException("You must begin a transaction in order to update data");

        boolean madeUpdate = false;
        // The operation ID ties the engine's work to this logged operation and the current
        // transaction name.
        int opID = EventLogger.logOperationStart(opType, _sqlEngine.getXactName());
        if (obj instanceof List) {
            List list = (List) obj;
            for (int i = 0; i < list.size(); i++) {
                Object obj2 = list.get(i);
                if (obj2 != null && !(obj2 instanceof DataHolder)) {
                    String  className = obj2.getClass().getName();
                    String msg = txtMgr.getText("invalid-object-type-in-list-err",className);
                    DataStoreException e = new DataStoreException(msg);
                    initLogger.log(Level.FINE, msg,e);
                    throw e;
                }
            }
            if (_sqlEngine.updateObject(list, remove, opID))
                madeUpdate = true;
        }
        else if (obj instanceof DataHolder) {
            if (_sqlEngine.updateObject((DataHolder) obj, remove, opID))
                madeUpdate = true;
        }
        else {
            // Null and any other unsupported type get the same error, naming "null" or the class.
            String className = obj == null ? "null" : obj.getClass().getName();
            String msg = txtMgr.getText("invalid-object-type-err",className);
            DataStoreException e = new DataStoreException(msg);
            initLogger.log(Level.FINE, msg,e);
            throw e;
        }
        EventLogger.logOperationEnd(opID);
        return madeUpdate;
    }


    /**
     * Writes an object to the store. The object may be a DataHolder or a list of
     * DataHolders. If the store method is called within the scope of a transaction, the
     * write will not be completed until the transaction has been committed.
     */
    public void store(Object obj)
    {
        // Counted even when the state check fails; every error, including a missing transaction,
        // is converted by reportFail.
        statInsert++;
        checkState();
        try {
            if (updateObject(obj, false, "INSERT"))
                reportSuccess();
        }
        catch (Exception e) { throw reportFail(e); }
    }

    /**
     * Mark the object or objects in the list for removal.
     */
    public void remove(Object obj)
    {
        remove(obj, true);
    }

    public void remove(Object obj, boolean check)
    {
        // With check false the broker state is not tested, so removal can run outside RUNNING; the
        // transaction is still required.
        statDelete++;
        if (check)
            checkState();
        try {
            if (updateObject(obj, true,  "DELETE"))
                reportSuccess();
        }
        catch (Exception e) { throw reportFail(e); }
    }

    /**
     * Update the object or list of objects in the datastore. You must call begin()
     * before the update operation.
     */
    public void update(Object obj)
    {
        statUpdate++;
        checkState();
        try {
            if (updateObject(obj, false, "UPDATE"))
                reportSuccess();
        }
        catch (Exception e) { throw reportFail(e); }
    }

    /**
     * Returns a List of DataHolder objects corresponding to the name of
     * the object of the first argument in the datastore.
     */
    public List readAll(String name)
    {
        checkState();

        try {
            // No criterion, exclusion or ordering, so every stored object of the type is returned.
            SQLQuery q = buildQuery(name, null, (Criterion) null, null);
            List rval = q.readAll();
            reportSuccess();
            return rval;
        }
        catch (Exception e) { throw reportFail(e); }
    }

  /**
   * Returns the object with the unique id.  The name is of the object in the object model.
   */
  public Object readById(String name, String id)
  {
      return readById(name, id, false);
  }

  /**
   * Returns the object with the unique id. The name is of the object in the object model.
   */
  public Object readById(String name, String id, boolean nullsOK)
  {
      // A null or empty id never reaches the database: it gives null with nullsOK and an exception
      // otherwise.
      if (id == null || id.length() == 0 )
      {
          if (nullsOK)
            return null;
          else
              throw new DataStoreException("Broker.readById(null)");
      }
      return internalReadById(name, id, nullsOK, ACCESS_UNKNOWN);
  }

  /**
   * Returns the object with the unique id locked for update. The name is of the object in the object model.
   */
  public Object readByIdForUpdate(String name, String id)
  {
      // An empty id returns null before the transaction is checked; otherwise a write transaction
      // is required, and a missing row gives null.
      if (id == null || id.length() == 0 )
      {
            return null;
      }

      if (!_sqlEngine.hasWriteTransaction())
          throw new DataStoreException("readLockedObject must be called from within an update transaction.");

      return internalReadById(name, id, true, ACCESS_FOR_UPDATE);
  }

  /**
   * Returns the object with the unique id in a read-only context.
   * The name is of the object in the object model.
   */
  public Object readByIdReadOnly(String name, String id)
  {
      // Missing ids and missing rows both give null here.
      if (id == null || id.length() == 0)
          return null;
      return internalReadById(name, id, true, ACCESS_READ_ONLY);
  }

  /**
   * Works in two stages: the cache is tried first, and only on a miss is the row queried by the
   * key property. Only types flagged as concurrent roots are accepted.
   */
  private Object internalReadById(String name, String id, boolean nullsOK, int accessIntention)
  {
        // Reads a concurrent root by key, first from the cache and otherwise
        // with a (cached, prepared) key query.

        statReadById++;
        checkState();
        boolean startedTransaction = false;

        DataHolderFactory dhf = getDataHolderFactory(name);
        if (dhf == null) {
            throw new DataStoreException("No factory for "+name);
        }
        String qName = dhf.getQualifiedName(name);
        DataHolderClass dhc = dhf.getObjectDefinition(qName);
        if (!dhc.getIsConcurrentObjectRoot()) {
            throw new DataStoreException("You may only call readById on a data type which has been marked with soa:concurrentRoot=true, not on a "+dhc.getName());
        }

        StoreChannelUnit occUnit = null;
        try {
            // check the cache for the object
            if ( hasOption(OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) { // high availability
                // With OPTION_MULTIPROCESS_CONCURRENT_ACCESS a write unit is used for the cache
                // lookup. Otherwise the first lookup passes no unit, and only a miss checks out a
                // read unit and repeats the lookup with it. Whatever unit was taken is released
                // with commit in the finally block.
                occUnit = _sqlEngine.getChannelUnit(true);
            }
            DataHolder cachedDh = _sqlEngine.fetchFromCache(occUnit, dhc, id, accessIntention, null);
            if (cachedDh == null && occUnit == null) {
                occUnit = _sqlEngine.getChannelUnit(false);
                cachedDh = _sqlEngine.fetchFromCache(occUnit, dhc, id, accessIntention, null);
            }
            if (cachedDh != null)
            {
                // the cached object must be of the requested type
                if (!dhc.getTypeClass().isAssignableFrom(cachedDh.getClass())) {
                    // Example: asking for "Order" with an id the cache holds as an unrelated type
                    // throws instead of returning the wrong object; an instance of a subclass
                    // passes.
                    throw new DataStoreException("Object with id " + id + " is actually a " + cachedDh.getClass() + ", not a " + name);
                } else {
                    return cachedDh;
                }
            }

        } finally {
            if (occUnit != null)
                _sqlEngine.releaseChannelUnit(occUnit,true);
        }

        // query by the key property
        try {
            SQLQuery q = null;

            // With prepared statements the compiled query is reused and only its key parameter
            // changes; without them a new query with the id inside the criterion is built and
            // compiled on every call.
            if ( mUsePreparedStatements && readByIdQueries != null)
                q = (SQLQuery) readByIdQueries.get(name);
            if (q == null) {

                String keyPropName = ((DataClassImpl)dhc).getKeyProperty().getName();
                Criterion c = new EQCriterion(keyPropName, id);
                q = buildQuery(qName,c);
                q.compile();
                if ( mUsePreparedStatements && readByIdQueries != null)
                    readByIdQueries.put(name,q);
            }

            // A caller without a transaction gets a read transaction opened here and ended in the
            // finally block.
            if (!_sqlEngine.hasTransaction()) {
                statInternalXactBegin++;
                _sqlEngine.startTransaction(false);
                startedTransaction = true;
            }
            List rval;
            // The shared query's parameter is set and read under its own monitor, so two threads
            // reading different ids cannot swap parameters between the reset and the read.
            synchronized (q) {
                if (mUsePreparedStatements)
                    q.resetParameter(id);
                rval = q.readAll(accessIntention);
            }
            // Zero rows counts as an id not found; more than one row for a key is an error;
            // exactly one row is returned.
            if (rval.size() == 0) {
                statCacheIDNotFound++;
                if (nullsOK) {
                    reportSuccess();
                    return null;
                } else {
                    throw new DataStoreException("No " + name + " found with id " + id);
                }
            }
            else if (rval.size() != 1) {
                throw new DataStoreException("Found " + rval.size() + " " + name + " objects with id " + id);
            }
            else {
                reportSuccess();
                return rval.get(0);
            }
        }
        catch (Exception e) { throw reportFail(e); }
        finally {
            if (startedTransaction)
                _sqlEngine.stopTransaction(true);
        }
  }

  /**
   * Return a SQLQuery for the given query statement.
   */
  public SQLQuery buildQuery(String name, Query q)
  {
    // The excluded criteria are combined with the query as NOT(<expression>).
    SQLQuery sq = buildQuery(name,(Criterion) q.getObjectQuery(),(Criterion) q.getExcludeObjectQuery() ,q.getOrderBy());
    // Independent join evaluation is turned on only for an explicit TRUE; null counts as false.
    if (q.getIndependentJoins() != null && q.getIndependentJoins())
        sq.evaluateJoinsIndependently();
    return sq;
  }

  public SQLQuery buildQuery(String name, Criterion criterion)
  {
      return buildQuery(name, criterion, (Criterion) null, null);
  }

  public SQLQuery buildQuery(String name, Criterion criterion, Criterion excludeClause)
  {
      return buildQuery(name, criterion, excludeClause, null);
  }


  public SQLQuery buildQuery(String name, Criterion criterion, List orderBy)
  {
      return buildQuery(name,criterion,(Criterion) null,orderBy);
  }

  public SQLQuery buildQuery(String name, Criterion criterion, Criterion excludeClause, List orderBy)
  {

    statBuildQuery++;
    checkState();

      // The exclusion is used only when it carries an object query; its opposite from
      // Criterion.oppositeIt is then ANDed with the criterion, or used alone when there is no
      // criterion. Example: criterion status=open with exclusion owner=x gives status=open AND the
      // opposite of owner=x.
      Criterion oppositeC = null;
      if (excludeClause != null && excludeClause.getObjectQuery() != null)
          oppositeC = Criterion.oppositeIt(excludeClause);

      Criterion finalCriterion = criterion;
      if (oppositeC != null)
      {
          if (criterion != null)
              finalCriterion = new ANDCriterion(criterion, oppositeC);
          else
              finalCriterion = oppositeC;
      }

    // The trailing false goes unchanged to the SQL engine for every query built through this
    // method.
    return _sqlEngine.buildQuery(name, finalCriterion, orderBy, false);
  }

  public PartitionedDeleteConstraint buildPartitionedDeleteConstraint(String name, Criterion criterion )
  {
      // The cast holds because the private builder creates a PartitionedDeleteConstraint when
      // partitionedRequested is true.
      return (PartitionedDeleteConstraint)buildDeleteConstraint(name, criterion, true);
  }

  public DeleteConstraint buildDeleteConstraint(String name, Criterion criterion )
  {
      return buildDeleteConstraint(name, criterion, false);
  }



  private DeleteConstraint buildDeleteConstraint(String name, Criterion criterion, boolean partitionedRequested)
  {
      // Resolves the name through the default factory, reporting an unknown name as a query syntax
      // error, and builds a plain or partitioned constraint on the type's mapped table. precompile
      // runs before compile on the new constraint.
      checkState();
      DataHolderFactory factory = getDataHolderFactory();
      String qName = factory.getQualifiedName(name);
      if ( qName == null )
      {
          String msg = txtMgr.getText("query-unknown-type-err",name);
          QuerySyntaxException e = new QuerySyntaxException(msg);
          queryLog.log(Level.FINE,msg,e);
          throw e;
      }

      DataHolderClass dhc = factory.getObjectDefinition(qName);
      Table excTable =  (Table)(dhc.getSchemaMapping());
      DeleteConstraint dcon;

      if (partitionedRequested)
          dcon = new PartitionedDeleteConstraint( dhc, criterion, null, factory, this, _sqlEngine, false, excTable);
      else
        dcon = new DeleteConstraint( dhc, criterion, null, factory, this, _sqlEngine, false, excTable);
      dcon.precompile();
      dcon.compile();
      return dcon;
  }

  /**
   * Return a SQLQuery for the given query statement.
   */
  public SQLQuery buildQuery(String name, String aqlQuery)
  {
      // Only the parsed object query and order-by are passed on; a parse error becomes a
      // QuerySyntaxException with the query text ("null" for a null text) and the parser's
      // message, and the parser exception is logged.
      OQLExpressionParser parser = new OQLExpressionParser();
      try {
            Query query = parser.parseExpression(aqlQuery);
            return buildQuery(name,(Criterion) query.getObjectQuery(),(Criterion) null,query.getOrderBy());
      } catch (OQLParseException qle) {
          String msg = txtMgr.getText("aql-parse-error",new String[] {(aqlQuery == null ? "null" : aqlQuery), qle.getMessage()});
          QuerySyntaxException qse = new QuerySyntaxException(msg);
          queryLog.log(Level.FINE,msg,qle);
          throw qse;
        }
  }

  
    SQLQuery buildQueryDuringInitialization(String name) {
        // Skips checkState and the build counter, so it works while the state is still
        // INITIALIZING.
        return _sqlEngine.buildQuery(name, null, null, false);
    }

  public long uniqueID = 0;
  public Object generateUniqueID(Class type)
  {
      // With OPTION_TEST_UID a sequential id is returned, otherwise a UUID for string ids.

      if ((this._options & OPTION_TEST_UID) == OPTION_TEST_UID)
      {
          // With OPTION_TEST_UID the ids are "0", "1", "2" in call order, whatever the type;
          // otherwise String ids get a new UUID text and every other type is refused.
          return new Long(uniqueID++).toString();
      }
      else if (type == String.class)
      {
        return new UUID().toString();
      }
      else
      {
		throw new DataStoreException("Please use OPTION_TEST_UID");
      }
  }



    /**
         * Returns true if a transaciton is currently in progress.
         */
    public boolean hasTransaction()
    {
        try {
                // Engine errors go through reportFail like those of other operations.
                return _sqlEngine.hasTransaction();
            }
            catch (Exception e) { throw reportFail(e); }
    }

    /**
     * Begins a transaction. This must always be called before the {@link #store} method is
     * called. Only one transaction may be open at a time.
     */
    public void begin()
    {
        begin(true,true);
    }

    public void begin(boolean checkBrokerState)
    {
        begin(checkBrokerState,true);
    }

    public void begin(boolean checkBrokerState, boolean writeTransaction)
    {
        // Only one transaction at a time: an open transaction makes begin fail. begin() opens a
        // write transaction with the state check; checkBrokerState is also passed on to the
        // engine.
        statBegin++;
        if (checkBrokerState)
            checkState();
        try {
            if (_sqlEngine.hasTransaction()) {
                String msg = txtMgr.getText("transaction-already-in-progress-err");
                DataStoreException e = new DataStoreException(msg);
                initLogger.log(Level.FINE, msg,e);
                throw e;
            }
            EventLogger.logBenchmarkEvent("TRANSACTION-BEGIN");
            _sqlEngine.startTransaction(writeTransaction,checkBrokerState);
        }
        catch (Exception e) { throw reportFail(e); }

    }

    /**
     * Commit the current transaction and write the object or list of objects to
     * the database.
     */
    public void commit() { commit(true); }
    public void commit(boolean checkBrokerState)
    {
        // Ends the transaction through stopTransaction(true); rollback passes false instead.
        statCommit++;
        if (checkBrokerState)
            checkState();
        try {
            EventLogger.logBenchmarkEvent("TRANSACTION-COMMIT");
        _sqlEngine.stopTransaction(true);
        }
        catch (Exception e) { throw reportFail(e); }
    }

    /**
     * Cancel the current transaction.
     */
    public void rollback() {rollback(true);}
    public void rollback(boolean checkBrokerState)
    {
        // Counted even when the state check fails; engine errors go through reportFail.
        statRollback++;
        if (checkBrokerState)
            checkState();
        try {
            EventLogger.logBenchmarkEvent("TRANSACTION-ROLLBACK");
        _sqlEngine.stopTransaction(false);
    }
    catch (Exception e) { throw reportFail(e); }
    }

    public void invalidate(TransactionCache dhi) {
        _cache.invalidate(dhi);
    }

    public int getCacheSize()
    {
        return _cache.size();
    }

    public void setCacheLimit(int size)
    {
         // The value shows up as the "Cache object limit" facet, where zero or less reads as
         // Unlimited.
         _cache.setCacheSize(size);
    }

    public void setUsePreparedStatements(boolean b)
    {
        // Read on every internalReadById call, so turning it off stops use of the cached
        // read-by-id queries at once.
        mUsePreparedStatements = b;
    }

    public boolean usePreparedStatements()
    {
        return mUsePreparedStatements;
    }

    public void setUseBatchedUpdate(boolean b)
    {
        mUseBatchedUpdate = b;
    }

    public boolean useBatchedUpdate()
    {
        return mUseBatchedUpdate;
    }


    public boolean getDbmsAggregator() {
        return _dbmsAggregator;
    }

    public void setDbmsAggregator(boolean dbmsAggregator) {
        this._dbmsAggregator = dbmsAggregator;
    }


    /**
     * Checks out a channel unit from the SQL engine, for statements which are not thread safe,
     * such as large cursors.
     */
  public StoreChannelUnit checkOutConnection(boolean writeAccess) {
      // The caller owns the unit until it hands it back through releaseUnit.
      return _sqlEngine.getChannelUnit(writeAccess);
  }

  /**
   * Releases a unit obtained from checkOutConnection.
   *
   */
  public void releaseUnit(StoreChannelUnit u, boolean commit) {
      _sqlEngine.releaseChannelUnit(u, commit);
  }



    public String summarizeObjectChanges(DataHolder dh)
    {
        // Format: [ClassName(NEW){changed,properties,removed(D)}(property->child summary)]
        DataHolderClass dhc = dh.dhGetDataHolderClass(this.getDataHolderFactory());
        // Example: [Order(NEW){status,total,Line(D)}(lines->[Line{qty}])] describes a new Order
        // with two changed properties, a removed Line, and a child Line with a changed qty. Names
        // in braces are sorted, changed ones first. The result is "" only for a stored object with
        // no changes anywhere below it.
        String ret = "";
        Collection touchedList = dh.dhGetChangedProperties();
        Collection removedList = dh.dhGetRemovedDataHolderProperties();
        if (!dh.dhIsPersistent())
            ret += "(NEW)";
        if ( (touchedList == null || touchedList.size() == 0) && (removedList == null || removedList.size() == 0) )
        {
            // nothing changed at this level
        }
        else
        {
            ret += "{";
            if (touchedList != null && touchedList.size() != 0)
                ret += printList(touchedList, null);
            if (removedList != null && removedList.size() != 0)
            {
                if (touchedList != null && touchedList.size() != 0)
                    ret += ",";
                ret += printList(removedList, "(D)");
            }
            ret += "}";
        }

        List props = dhc.getProperties();
        for (Iterator i = props.iterator(); i.hasNext();)
        {
            DataHolderProperty dhp = (DataHolderProperty) i.next();
            Object newvalue = dh.get(dhp.getName());
            String childRes = "";
            // Every property value is inspected, but only DataHolder values and lists are
            // summarized; list elements are cast to DataHolder.
            if (newvalue instanceof DataHolder)
            {
                childRes = summarizeObjectChanges((DataHolder) newvalue);
            }
            else if (newvalue instanceof List)
            {
                List newlist = (List) newvalue;
                for (Iterator newiter = newlist.iterator(); newiter.hasNext();)
                {
                    DataHolder n = (DataHolder) newiter.next();
                    childRes += summarizeObjectChanges(n);
                }
            }
            if (childRes.length() > 0)
                ret += "(" + dhp.getName() + "->" + childRes +")";
        }
        if (ret.length() > 0)
            return "["+cName(dhc.getName()) + ret+"]";
        else
            return "";

    }

    private String printList(Collection touchedList, String note)
    {
        // Sorts a copy, so the caller's collection keeps its order and the same content always
        // gives the same text.
        String ret = "";
        boolean first = true;
        List sortedList = new ArrayList();
        sortedList.addAll(touchedList);
        Collections.sort(sortedList, new DataHolderComparator());
        for (Iterator i = sortedList.iterator(); i.hasNext();)
        {
            if (!first)
                ret += ",";
            Object o = i.next();
            ret += getDataHolderName(o);
            if (note != null)
                ret += note;
            first = false;
        }
        return ret;
    }

    class DataHolderComparator implements Comparator
    {
        /**
         * Orders by display name: holders by simple class name, other items by toString.
         */
        public int compare(Object o1, Object o2)
        {
            String one = getDataHolderName(o1);
            String two = getDataHolderName(o2);
            return one.compareTo(two);
        }
    }

    private String getDataHolderName(Object o)
    {
        if (o instanceof DataHolder)
        {
            return cName(o.getClass().getName());
        }
        else
            return o.toString();
    }

    private static String cName(String className)
    {
        // "a.b.Order" becomes "Order"; a name without a dot is returned unchanged.
        int dot = className.lastIndexOf('.');
        if ((dot >= 0) && (dot < className.length()))
            return className.substring(dot + 1);
        return className;
    }

    /**
     * Call this method to set the 'changed' and 'removed' properties of a data
     * holder based on the change-flags and object-identity situation of a 'new'
     * data holder relative to an 'old' data holder. This is required for an accurate
     * persistence.
     */
    public void setChangedBasedOnDH(DataHolder newDH, DataHolder oldDH, ChangeVisitor changeVisitor)
    {
        // A stored newDH is left alone only when there is no visitor; with a visitor the
        // comparison always runs so every change is reported. Change marks in the new graph are
        // cleared first so only differences from oldDH remain.
        if ( newDH.dhIsPersistent() && changeVisitor == null )
            return;
        clearDHState(newDH, false);
        setChangedBasedOnDHInternal(newDH, oldDH, changeVisitor);
    }
    public void setChangedBasedOnDH(DataHolder newDH, DataHolder oldDH)
    {
        // A stored newDH is taken as already matching oldDH, so nothing is recomputed.
        if ( newDH.dhIsPersistent() )
            return;
        clearDHState(newDH, false);
        setChangedBasedOnDHInternal(newDH, oldDH, null);
    }
    private void setChangedBasedOnDHInternal(DataHolder newDH, DataHolder oldDH, ChangeVisitor changeVisitor)
    {
        // Requires a transaction; walks both graphs in parallel, property by property, recording
        // differences as touched or removed properties on newDH.
        statSetChanged++;
        checkState();
        if (!_sqlEngine.hasTransaction())
            throw new DataStoreException("setChanged(storeold) requires an active transaction");

        DataHolderClass dhc = newDH.dhGetDataHolderClass(this.getDataHolderFactory());

        Object oldkey = getKey(oldDH);
        Object newkey = getKey(newDH);
        // Keys must match unless either is null or blank: "K1" against "K2" throws, "K1" against
        // null passes.
        if (!isNull(oldkey) && !isNull(newkey) && !oldkey.equals(newkey) )
        {
            throw new DataStoreException("setChangedBasedOnDH: old key " + oldkey.toString() + " does not equal "+newkey.toString());
        }

        // Both graphs are marked persistent; matched children receive the same mark through the
        // recursion below.
        newDH.dhSetPersistent(true);
        oldDH.dhSetPersistent(true); // we know the oldDH is persistent here

        // copy the reference key and type id of the old object into the new one

        Object dhRefkey =  getRefKey(oldDH);
        DataHolderProperty dhRefprop = getRefKeyProperty(oldDH);

        // The reference key and type id come from the stored object; ignore-changes is on while
        // they are copied so the copy does not mark the properties touched.
        if (dhRefprop != null)
        {
            newDH.dhSetIgnoreChanges(true);
            newDH.set(dhRefprop,dhRefkey);
            newDH.dhSetIgnoreChanges(false);
        }

        Object oldTypeID = getTypeId(oldDH);
        DataHolderProperty oldTypeProp = getTypeIdProperty(oldDH);

        if (oldTypeProp != null)
        {
            newDH.dhSetIgnoreChanges(true);
            newDH.set(oldTypeProp,oldTypeID);
            newDH.dhSetIgnoreChanges(false);
        }

        List props = dhc.getProperties();
        int numProps = props.size();
        for (int i = 0; i < numProps; i++)
        {
            DataHolderProperty dhp = (DataHolderProperty) props.get(i);
            Object oldValue = oldDH.get(dhp);
            Object newValue = newDH.get(dhp);

            // For list properties, match each old element in the new list: matched elements
            // are compared recursively, unmatched ones are marked removed.
            if (oldValue instanceof List && newValue instanceof List)
            {
                List oldlist = (List) oldValue;
                List newlist = (List) newValue;

                // Example: old [] and new [A] marks the property touched; old [A, B] and new [A]
                // marks B removed and compares the two A elements.
                if (oldlist.size() == 0 && newlist.size() != 0)
                {
                    newDH.dhTouched(dhp.getName()); // an empty list became non-empty
                }

                int oldsize = oldlist.size();
                for (int j = 0; j < oldsize; j++)
                {
                    DataHolder oldtmp = (DataHolder) oldlist.get(j);
                    DataHolder newtmp = listContainsDH(newlist, oldtmp);
                    // Matched elements are compared recursively, which also marks them persistent;
                    // that is why the second loop reports only elements that had no stored
                    // counterpart.
                    if (newtmp != null)
                    {
                        setChangedBasedOnDHInternal(newtmp, oldtmp, changeVisitor);
                    }
                    else
                    {
                        newDH.dhRemoved(oldtmp);
                        // A removed element is detached from its cache so it no longer counts as
                        // current.
                        oldtmp.dhSetCache(null,null,null);
                        if (changeVisitor != null)
                         changeVisitor.changedProperty(dhp, dhc, newDH, oldtmp, null);
                    }
                }

                int newsize = newlist.size();
                for (int k = 0; k < newsize; k++)
                {
                    DataHolder newtmp = (DataHolder) newlist.get(k);
                    if (!newtmp.dhIsPersistent() && changeVisitor != null)
                        changeVisitor.changedProperty(dhp, dhc, newDH, null, newtmp);
                }
            }
            else if (oldValue instanceof DataHolder && newValue instanceof DataHolder)
            {
                // both are DataHolders - replaced unless they are the same object
                if (!isSameObject((DataHolder) oldValue, (DataHolder) newValue))
                {
                    DataHolder oldV = (DataHolder) oldValue;
                    newDH.dhRemoved(oldV);
                    oldV.dhSetCache(null,null,null);

                    DataHolder n = (DataHolder) newValue;
                    // The replacement is marked new, while the old holder is recorded as removed
                    // and the property touched.
                    n.dhSetPersistent(false);
                    newDH.dhTouched(dhp.getName());
                    if (changeVisitor != null)
                        changeVisitor.changedProperty(dhp, dhc, newDH, oldValue, newValue);
                }
                else
                    setChangedBasedOnDHInternal((DataHolder) newValue, (DataHolder) oldValue, changeVisitor);
            }
            else
            {
                // Scalars: old "abc" with new "" counts as null replacing a value; old null with
                // new "x", and old "a" with new "b", touch the property; "a" against "a", or " "
                // against null, change nothing.
                if ( !isNull(oldValue) && isNull(newValue) ) // null replaces old value
                {
                    if (oldValue instanceof DataHolder)
                    {
                        DataHolder oldV = (DataHolder) oldValue;
                        newDH.dhRemoved(oldV);
                        oldV.dhSetCache(null,null,null);
                    }
                    newDH.dhTouched(dhp.getName());
                    if (changeVisitor != null)
                        changeVisitor.changedProperty(dhp, dhc, newDH, oldValue, newValue);
                }
                if ( isNull(oldValue) && !isNull(newValue) ) // not null replaces null old value
                {
                    newDH.dhTouched(dhp.getName());
                    if (changeVisitor != null)
                        changeVisitor.changedProperty(dhp, dhc, newDH, oldValue, newValue);
                }
                else if (!isNull(oldValue) && !isNull(newValue) && !oldValue.equals(newValue))
                {
                    newDH.dhTouched(dhp.getName());
                    if (changeVisitor != null)
                        changeVisitor.changedProperty(dhp, dhc, newDH, oldValue, newValue);
                }
            }
        }
    }

    private boolean isNull(Object v)
    {
        // Example: null, "" and " " all count as null here, while "  " with two blanks does not.
        if (v == null)
            return true;
        else if (v instanceof String)
        {
            // an empty string or a single blank counts as null
            String s = (String)v;
            int len = s.length();
            return len == 0 || (len == 1 && s.charAt(0) == ' ');
        }

        return false;
    }

    private Object getKey(DataHolder oldtmp)
    {
        // The holder's class comes from the default factory and is cast to DataClassImpl, whose
        // key property selects the value returned; the property lookups below work the same way.
        DataClassImpl dhc = (DataClassImpl)oldtmp.dhGetDataHolderClass(this.getDataHolderFactory());

        return  oldtmp.get(dhc.getKeyProperty());
    }

    private Object getRefKey(DataHolder oldtmp)
    {
        Object refkey = null;
        DataHolderProperty p = getRefKeyProperty(oldtmp);
        if (p != null)
            refkey =  oldtmp.get(p);
        return refkey;
    }

    private Object getTypeId(DataHolder oldtmp)
    {
        Object typeId = null;
        DataHolderProperty p = getTypeIdProperty(oldtmp);
        if (p != null)
            typeId =  oldtmp.get(p);
        return typeId;
    }

    private DataHolderProperty getKeyProperty(DataHolder oldtmp)
    {
        DataClassImpl dhc = (DataClassImpl)oldtmp.dhGetDataHolderClass(this.getDataHolderFactory());

        return   dhc.getKeyProperty();
    }

    private DataHolderProperty getLocalKeyProperty(DataHolder oldtmp)
    {
        DataClassImpl dhc = (DataClassImpl)oldtmp.dhGetDataHolderClass(this.getDataHolderFactory());

        return   dhc.getLocalKeyProperty();
    }

    private DataHolderProperty getRefKeyProperty(DataHolder oldtmp)
    {
        DataClassImpl dhc = (DataClassImpl)oldtmp.dhGetDataHolderClass(this.getDataHolderFactory());

        return   dhc.getRefKeyProperty();
    }

    private DataHolderProperty getTypeIdProperty(DataHolder oldtmp)
    {
        DataClassImpl dhc = (DataClassImpl)oldtmp.dhGetDataHolderClass(this.getDataHolderFactory());

        return   dhc.getTypeIdProperty();
    }

    private DataHolder listContainsDH(List newlist, DataHolder oldtmp)
    {
        // Finds the element of the new list that stands for oldtmp; candidates must have exactly
        // the same class. A candidate with a key matches on an equal key. A keyless candidate
        // matches on an equal local key when the class has that property, else through
        // CustomObjectIdentity.isSameObject, and then gets the old key copied in without a change
        // mark. Example: old key K1 with local key L7 matches a keyless element with L7, which
        // then holds K1.
        DataHolderProperty kp = getKeyProperty(oldtmp);
        Object oldkey = oldtmp.get(kp);
        DataHolderProperty lkp = null;
        Object oldLocalKey = null;
        boolean checkedAltKeys = false;
        boolean hasCustomObjID = false;
        for (int i = 0, sz = newlist.size(); i < sz; i++)
        {
            DataHolder tmp = (DataHolder) newlist.get(i);
            if (oldtmp.getClass() == tmp.getClass())
            {
                Object newkey = tmp.get(kp);
                if (newkey == null)
                {
                    boolean same = false;
                    if (!checkedAltKeys)
                    {
                        lkp = getLocalKeyProperty(oldtmp);
                        hasCustomObjID = oldtmp instanceof CustomObjectIdentity;
                        checkedAltKeys = true;
                    }
                    if (lkp != null)
                    {
                        Object newLocalkey = tmp.get(lkp);
                        if (oldLocalKey == null )
                        {
                            oldLocalKey = oldtmp.get(lkp);
                        }
                        if (oldLocalKey != null && oldLocalKey.equals(newLocalkey))
                            same = true;
                    }
                    else if (hasCustomObjID)
                    {   // objects implementing CustomObjectIdentity decide themselves whether they are the same
                        if (tmp instanceof CustomObjectIdentity)
                        {
                            CustomObjectIdentity oldcustom = (CustomObjectIdentity)oldtmp;
                            CustomObjectIdentity newcustom = (CustomObjectIdentity)tmp;
                            if ( oldcustom.isSameObject(newcustom))
                                same = true;

                        }
                    }
                    if (same)
                    {
                        tmp.dhSetIgnoreChanges(true); // disable set-change flag for this
                        tmp.set(kp, oldkey);        // set old key into new object, w/o considering persistence
                        tmp.dhSetIgnoreChanges(false);
                        return tmp;
                    }
                }
                else if (oldkey.equals(newkey))
                {   // both have equal keys
                    return tmp;
                }
            }
        }
        return null;
    }

    private boolean isSameObject(DataHolder oldValue, DataHolder newValue)
    {
        // If they are the same class and their key is the same or not set but local key is the same or old object changed local key, then we consider them to be the same object
        if (oldValue.getClass() != newValue.getClass()) return false;

        // Same rules as listContainsDH for one pair, with one difference: a keyless new object
        // with neither a local key property nor CustomObjectIdentity on both sides counts as the
        // same object and receives the old key. A new object with a key must equal the old key.
        DataHolderProperty kp = getKeyProperty(oldValue);
        Object oldkey = oldValue.get(kp);
        Object newkey = newValue.get(kp);
        if (newkey == null) {
            boolean same = false;
            DataHolderProperty lkp = getLocalKeyProperty(oldValue);
            if ( lkp != null) {
                Object oldLocalKey = oldValue.get(lkp);
                Object newLocalkey = newValue.get(lkp); // could be null
                if (oldLocalKey != null && oldLocalKey.equals(newLocalkey)) {
                    same = true;
                }
            } else if (oldValue instanceof CustomObjectIdentity && newValue instanceof CustomObjectIdentity){
                same = ((CustomObjectIdentity)oldValue).isSameObject((CustomObjectIdentity)newValue);
            } else {
                same = true;
            }
            
            if (same) {
                newValue.dhSetIgnoreChanges(true); // disable set-change flag for this
                newValue.set(kp, oldkey);		  // set old key into new object, w/o considering persistence
                newValue.dhSetIgnoreChanges(false);// reset
            }
            return same;
        }
        return newkey.equals(oldkey);
    }



    /**
     * @param dh the dh which came from readById().  This method will recurse through the object graph of
     *           held data, clearing its change information.
     */
    public void clearTouched(DataHolder dh)
    {
        // Clears change marks and ignore-changes flags through the whole graph and leaves
        // persistent flags as they are.
        clearDHinfo(dh, true, false, true);
    }

    /**
     * Clears the changed and removed properties and the ignore-changes flag of the
     * object graph, and, if persisted is true, its persistent flags.
     */
    public void clearDHState(DataHolder dh, boolean persisted)
    {
        clearDHinfo(dh, true, persisted, true);
    }

    public void clearDHinfo(DataHolder newDH, boolean clearChanged, boolean clearPersistent, boolean clearIgnoreChanges)
    {
        // The flags apply to this holder; children reached through reference or indexed properties
        // are cleared through clearDHState, which always clears their change marks and ignore
        // flags and passes on only clearPersistent.
        if (clearChanged)
        {
            newDH.dhSetChangedProperties(null);
            newDH.dhSetRemovedDataHolderProperties(null);
        }
        if (clearPersistent)
            newDH.dhSetPersistent(false);
        if (clearIgnoreChanges)
            newDH.dhSetIgnoreChanges(false);

        DataHolderClass dhc = newDH.dhGetDataHolderClass(this.getDataHolderFactory());

        List props = dhc.getProperties();
        int size = props.size();
        for (int i = 0; i < size; i++)
        {
            // recurse into referenced and indexed children
            DataHolderProperty dhp = (DataHolderProperty) props.get(i);
            if (dhp.isReference() || dhp.isIndexed())
            {
                Object newvalue = newDH.get(dhp);
                if (newvalue instanceof DataHolder)
                {
                    clearDHState((DataHolder) newvalue, clearPersistent);
                }
                else if (newvalue instanceof List)
                {
                    List newlist = (List) newvalue;
                    int newsize = newlist.size();
                    for (int j = 0; j < newsize; j++)
                    {
                        DataHolder n = (DataHolder) newlist.get(j);
                        clearDHState(n, clearPersistent);
                    }
                }
            }
        }
    }

    /**
     * Checks the database schema against the definition, creating the SQL engine and,
     * for an empty datastore, dropping and recreating all tables.
     */
    protected void initializeStoreSchema(String suffixMapName)
    {
         // Needs the channel from initializeStoreAccess and a definition containing a "dbms"
         // schema. It then builds the converter and SQL engine, checks the database against the
         // definition, settles the database owner, rebuilds everything for an empty datastore and
         // records partitioned tables.
         if (_storeAccessInit == null) {
             String msg = txtMgr.getText("channel-not-initialized-err");
             DataStoreException e = new DataStoreException(msg);
             initLogger.log(Level.FINE, msg,e);
             throw e;

         }

         _storeSchemas = new ArrayList();


         // The definition must contain a "dbms" schema.

         if (!_definition.hasDefinitionFor("dbms")) {
             String msg = txtMgr.getText("no-dbms-definition-err", new Object[] {_definition.dump()});
             DataStoreException e = new DataStoreException(msg);
             initLogger.log(Level.FINE, msg,e);
             throw e;
         }

         if (initLogger.isLoggable(Level.FINEST)) {
             initLogger.finest("[INIT] Retreived datastore schema " + _definition.dumpDBMS());
         }

         setTypeConverter(new DBMSTypeConverter(_dbmsConfig));



        if (hasOption(OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) // high availability
            _storeAccessInit.setConcurrent(true);
        // The cache and the engine need each other, so the engine is built with the cache and then
        // set into it.
        _sqlEngine = new SQLEngine(this, _storeAccessInit,_cache);
        _cache.setEngine(_sqlEngine);

      _partitioningEnabledForDBMS  =
           PartitionHelper.isIntervalPartitioningEnabled(_storeAccessInit);

         StringBuffer owner = new StringBuffer();
         // checkDatabaseUsage fills the owner buffer; its fifth argument is false only for
         // OPTION_EMPTY_DATASTORE.
         SchemaStatus status = DatabaseInstanceInfo.checkDatabaseUsage(this,
                                                                       _storeAccessInit,
                                                                       this.getService(),
                                                                       _definition,
                                                                       !hasOption(OPTION_EMPTY_DATASTORE),
                                                                       owner, suffixMapName);
         // The factory is read again after the usage check and handed to the engine, so both work
         // from the same factory.
         _defaultFactory = _definition.getObjectFactory();
         _sqlEngine.updateFactory(_defaultFactory);
         // The owner is the one recorded in the database, else a fixed test owner with
         // OPTION_TEST_FAKE_OWNER; with OPTION_MULTIPROCESS_CONCURRENT_ACCESS a missing owner is
         // an error, since isOwnedConcurrentRoot compares against it.
         if (owner.length() > 0) {
             setDatabaseOwner(owner.toString());
         } else if (hasOption(OPTION_TEST_FAKE_OWNER)) {
             setDatabaseOwner("Test Only Database Owner");
         } else if (hasOption(OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) {
             throw new RuntimeException("HA broker initialized without either an raldevik service or pass the OPTION_TEST_FAKE_OWNER option");
         }
         if (initLogger.isLoggable(Level.FINER)) {
             initLogger.finer("[INIT] Datastore schema status: " + status.toString());
         }
         if (this.hasOption(OPTION_DUMP_SCHEMA_STATUS)) // display the DDL
         {
             System.out.println("Schema Status: " + status.toString() + "\n" + status.toStringDDL());
         }

         if (status.getStatus() == SchemaStatus.STATUS_ERROR) {
             String msg = txtMgr.getText("check-schema-failed-err", status.toString());
             DataStoreException e = new DataStoreException(msg);
             initLogger.log(Level.FINE, msg,e);
             throw e;
         }

         if(hasOption(OPTION_EMPTY_DATASTORE) )
         {
           // The schema is loaded again without analysis and this status replaces the checked one.
           // Ownership tables stay out of the drop and create; when the channel does not enforce
           // isolation, the case in which getDatabaseLock created and locked its lock table, dummy
           // tables stay out too.
           status = new SchemaManager().loadWithoutAnalyzing(_definition, _storeAccessInit, _dbmsConfig, _dbmsConfig.getSchema());
           status.setPartitioningAvailable(_partitioningEnabledForDBMS);
           status.omitOwnershipTables();

           if ( ! _storeAccessInit.getEnforceIsolation() )
             status.omitDummyTables();
           status.dropAll(this);
           status.createAll(this);
         }


       // Partition table names are stored upper-cased, which isTablePartioned relies on; the facet
       // values start at 1 per table.
       if ( _partitioningEnabledForDBMS ){
         List li = PartitionHelper.getPartitions(_storeAccessInit);
         for ( int i = 0; i < li.size(); i++){
             PartitionHelper.Partition p =
                     (PartitionHelper.Partition)li.get(i);
                    _partitionedTables.add(p.tableName.toUpperCase());
         }
       }
       initPartitoningFacetValues(_partitionedTables);
       _storeSchemas.add(status);

        if (initLogger.isLoggable(Level.FINEST)) {
            StringBuffer tables = new StringBuffer();
            List tList = status.getSchema();
            for (int i = 0; i < tList.size(); i++) {
                SchemaManager.Table table = (Table) tList.get(i);
                tables.append("\n  ").append(table.getName()).append((table instanceof View ? "[view]" : "[table]"));
            }
            initLogger.finest("[INIT] Table & View list: " + tables);
        }



        // _tablesCreated becomes true when the status lists any table to create.
        Iterator i = _storeSchemas.iterator();
        while (i.hasNext()) {
            SchemaStatus s = (SchemaStatus) i.next();
            if (s.getTablesToCreate() != null && !s.getTablesToCreate().isEmpty())
                _tablesCreated =true;
        }

    }

    /**
     * Ensures that a set of types have valid mappings in the database, upgrading
     * their tables if needed, and completes their type mappings.
     */
    void loadBootstrapTypes(String[] typeNames)
    {
        // Resolves each type to its table through the "schema" tag of the dbms map, loads only
        // those tables, and maps the types once the tables are in place. It reads _definition, so
        // it must run before initializeComplete clears it.
        String[] tableNames = new String[typeNames.length];
        String[] qualifiedTypeNames = new String[typeNames.length];
        SchemaVTypeDefinition dbDefs = (SchemaVTypeDefinition)_definition.getSchemaDefinition("dbms");
        for (int i = 0; i < typeNames.length; i++) {
            String qn = _defaultFactory.getQualifiedName(typeNames[i]);
            qualifiedTypeNames[i] = qn;
            Category map = dbDefs.getMap(qn);
            String tableName = map.getTag("schema");
            tableNames[i] = tableName;
        }

        SchemaStatus status = new SchemaManager().loadBootstrapTables(tableNames, _definition, _storeAccessInit, _dbmsConfig, _dbmsConfig.getSchema());
        if (status.getStatus() == SchemaStatus.STATUS_ERROR) {
            String msg = txtMgr.getText("check-schema-failed-err", status.toString());
            DataStoreException e = new DataStoreException(msg);
            initLogger.log(Level.FINE, msg,e);
            throw e;
        }

        // With empty datastore and concurrent access together the bootstrap tables are dropped and
        // recreated; otherwise they are upgraded only when the status reports a needed upgrade or
        // a missing table, and a current schema is left alone.
        if(hasOption(OPTION_EMPTY_DATASTORE) && hasOption(OPTION_MULTIPROCESS_CONCURRENT_ACCESS) )
        {
          status.dropAll(this);
          status.createAll(this);
        }
        else if (status.getStatus() == SchemaStatus.STATUS_NEED_UPGRADE ||
                 status.getStatus() == SchemaStatus.STATUS_NO_TABLE)
        {
            if (initLogger.isLoggable(Level.FINE)) {
                initLogger.fine("Bootstrap Schema Status: " + status.toString() + "\n" + status.toStringDDL());
            }
            status.upgrade(dbDefs, this);
        }

        SchemaManager.DatabaseSchema schema = status.getSchema();
        for (int i = 0; i < typeNames.length; i++) {
            completeTypeMapping(qualifiedTypeNames[i], dbDefs, schema, status);
        }

    }


    public void completeInitialization()
    {
        // Maps every type named in the dbms definition against the schema recorded by
        // initializeStoreSchema, then flags tables shared by several types.
        if (initLogger.isLoggable(Level.FINEST)) {
            initLogger.finest("[INIT] Retreived schemas definition " + _definition.dump());
        }

        SchemaVTypeDefinition dbDefs = (SchemaVTypeDefinition)_definition.getSchemaDefinition("dbms");
        if (dbDefs == null) {
            String msg = txtMgr.getText("missing-dbdef-err", _definition.dump());
            DataStoreException e = new DataStoreException(msg);
            initLogger.log(Level.FINE, msg,e);
            throw e;
        }

        SchemaStatus status = (SchemaStatus) _storeSchemas.get(0);
        SchemaManager.DatabaseSchema _schema = status.getSchema();

        // Map every type of the dbms definition to its table.
        Iterator mapNames = dbDefs.listMapNames();
        while (mapNames.hasNext()) {
            completeTypeMapping((String) mapNames.next(), dbDefs, _schema, status);
        }

        computeMultimappedTables(dbDefs, _schema);

        // Only the reference is dropped; the channel itself stays open as the SQL engine's
        // channel.
        _storeAccessInit = null;

        if ( !hasOption(OPTION_READONLY_NO_UPGRADE)) {
            _storeSchemas = null;
        }
    }

    SchemaStatus getUpgradeStatus()
    {
        // Non-null only in read-only no-upgrade mode, the one mode in which completeInitialization
        // keeps the list.
        SchemaStatus status = null;

        if ( hasOption(OPTION_READONLY_NO_UPGRADE))
            status = (SchemaStatus) _storeSchemas.get(0);

        return status;
    }

    private void completeTypeMapping(String typeName, SchemaVTypeDefinition dbDefs, SchemaManager.DatabaseSchema schema, SchemaStatus status) {

        // Links a type to its table, each non-indexed property to its column, and records the
        // version and owner properties; every missing definition, table or column stops
        // initialization with a message naming it.
        DataHolderFactory factory = this.getDataHolderFactory();
        DataHolderProperty versionProp;
        DataHolderProperty ownerProp;
        boolean hasKey = false;

        Category map = dbDefs.getMap(typeName);
        String tableName = map.getTag("schema");
        String viewName = map.getTag("viewName");

        if ( initLogger.isLoggable(Level.FINEST)) {
            initLogger.finest("[INIT] Mapping object " + typeName + " with table " + tableName);
        }

        DataHolderClass dhc = factory.getObjectDefinition(typeName);
        Table table = schema.getTable(tableName);

        if (dhc == null) {
            String  msg = txtMgr.getText("no-object-definition-err",typeName);
            DataStoreException e = new DataStoreException(msg);
            initLogger.log(Level.FINE, msg,e);
            throw e;
        }

        // Check for an abstract class whose subclasses map to the same table.
        if (table == null) {
            // Example: abstract Shape without its own table, whose subtypes Circle and Square are
            // both tagged SHAPES, maps to SHAPES. If Square were tagged SQUARES, or SHAPES did not
            // exist, the missing-table error is thrown.
            boolean tableDefinitionMissing = true;
            if (dhc.isAbstract()) {
                String mappedTableName = null;
                boolean allTableNamesMatch = true;
                List stNames = dhc.getSubTypeNames();
                if (stNames != null) {
                    for (int st = 0; st < stNames.size(); st++) {
                        Category stMap = dbDefs.getMap((String) stNames.get(st));
                        String candidateName = stMap.getTag("schema");
                        if (mappedTableName == null) {
                            mappedTableName = candidateName;
                        } else {
                            if (!mappedTableName.equals(candidateName))
                                allTableNamesMatch = false;
                        }
                    }
                }
                if (allTableNamesMatch && mappedTableName != null) {
                    table = schema.getTable(mappedTableName);
                    if (table != null) {
                        tableName = mappedTableName;
                        tableDefinitionMissing = false;
                    }
                }
            }
            if (tableDefinitionMissing) {
                String msg = txtMgr.getText("no-table-definition-err",tableName);
                DataStoreException e = new DataStoreException(msg);
                initLogger.log(Level.FINE, msg,e);
                throw e;
            }
        }
        dhc.setSchemaMapping(table);

        if (viewName != null) {
            Table view = schema.getTable(viewName);
            if (view != null)
                dhc.setViewMapping(view);
        }

        List props = dhc.getProperties();
        versionProp = null;
        ownerProp = null;

        Table changedTable = null;
        // In read-only mode the database is not upgraded, so the table's pending changes are
        // looked up by name; if several entries match, the last one wins.
        if (hasOption(OPTION_READONLY_NO_UPGRADE)) {

            String searchName = table.getName();
            ArrayList updatedTables = status.getTablesToUpdate();
            for (int i=0; i < updatedTables.size(); i++) {
                Table updatedTable = (Table)updatedTables.get(i);
                String updatedTableName = updatedTable.getName();
                if (updatedTableName.equals(searchName) ) {
                    changedTable = updatedTable;
                }
            }

        }

        for (int j=0; j < props.size(); j++) {
            DataHolderProperty dhp = (DataHolderProperty) props.get(j);

            // Indexed properties are skipped; every other property needs a field in the map naming
            // an existing column.
            if ( ! dhp.isIndexed() ) {

                String propName = dhp.getName();
                if (!map.hasField(propName)) {

                    String msg = txtMgr.getText("property-map-missing-err",propName);
                    DataStoreException e = new DataStoreException(msg);
                    initLogger.log(Level.FINE, msg,e);
                    throw e;
                }
                String colName = map.getField(propName).getType();

                if ( initLogger.isLoggable(Level.FINEST)) {
                    initLogger.finest("[INIT] Mapping property object " + propName + " with column " + colName);
                }
                if (colName == null) {
                    String msg = txtMgr.getText("no-column-definition-err", new Object[] {propName,tableName});
                    DataStoreException e = new DataStoreException(msg);
                    initLogger.log(Level.FINE, msg,e);
                    throw e;
                }

                Column column = table.getColumn(colName);
                if (column == null) {
                    String msg = txtMgr.getText("no-column-definition-err", new Object[] {colName,tableName});
                    DataStoreException e = new DataStoreException(msg);
                    initLogger.log(Level.FINE, msg,e);
                    throw e;
                }

                // A column found neither among the existing nor among the resized columns, looked
                // up lower-cased, is marked missing, so mapping still completes against a schema
                // that lacks it.
                if (changedTable != null) {

                    Map nameToCol = changedTable.getNameToColMap("existing columns");
                    Column dbColumn = (Column) nameToCol.get( colName.toLowerCase() );
                    Map nameToColResized = changedTable.getNameToColMap("resized columns");
                    Column dbColumnResized = (Column) nameToColResized.get( colName.toLowerCase() );

                    if (dbColumn == null && dbColumnResized == null)  {
                        // the column is not present in the database table
                        initLogger.finest("[INIT] marking missing column '" + column.getName() + "' in table=" + table.getName());
                        column.setMissing();
                    }
                }
                // Property and column point at each other; when several columns carry the version
                // or owner flag, the last one wins.
                column.setHolderReference(dhp);
                dhp.setSchemaMapping(column);

                if (column.isDbVersionColumn()) {
                    versionProp = dhp;
                }
                if (column.isDbOwnerColumn()) {
                    ownerProp = dhp;
                }
                if (column.isKey()) {
                    hasKey = true;
                }
            }
        }


        dhc.setDBVersionProperty(versionProp);
        dhc.setDBOwnerProperty(ownerProp);

        // A type without a key column is only logged at FINE; its mapping still completes.
        if (!hasKey && initLogger.isLoggable(Level.FINE)) {
            initLogger.fine("[INIT] Mapped object " + typeName + " with table " + tableName + " has no primary key");
        }
    }

    private void computeMultimappedTables(SchemaVTypeDefinition dbDefs, SchemaManager.DatabaseSchema schema) {

        // Example: Circle and Square both tagged SHAPES mark SHAPES as multi-mapped; a table used
        // by one type stays unmarked.
        Iterator mapNames = dbDefs.listMapNames();
        Map tableToTypeMap = new HashMap();

        while (mapNames.hasNext()) {
            String typeName = (String) mapNames.next();
            String tableName = dbDefs.getMap(typeName).getTag("schema");

            ArrayList mappedTypes = (ArrayList)tableToTypeMap.get(tableName);
            if (mappedTypes != null) {
                mappedTypes.add(typeName);
            } else {
                mappedTypes = new ArrayList();
                mappedTypes.add(typeName);
                tableToTypeMap.put(tableName, mappedTypes);
            }

        }

        Iterator itr = tableToTypeMap.keySet().iterator();
        while (itr.hasNext())   {
            String tableName = (String)itr.next();
            ArrayList mappedTypes = (ArrayList)tableToTypeMap.get(tableName);
            if (mappedTypes.size() > 1)
                schema.getTable(tableName).setMultiMapped();
        }

    }

    public void setDeserializer(Deserializer deser){
        _deserializer = deser;
    }

    public Deserializer getDeserializer(){
        return _deserializer;
    }

    public long now()
    {
        // Runs the configured time query for the database type and returns the first column of the
        // first row as epoch milliseconds; a missing query fails the assertion.
        String sql = _dbmsConfig.getGetTimeQuery(_dbmsConfig.databaseType());
        Assert.isNotNull(sql,"no sql string to get time");
        StoreChannelUnit stu = this._sqlEngine.getChannelUnit(false);
        QueryResult qr = null;
        try {
            qr = stu.executeQuery(sql);
            qr.next();
            return qr.getTimestamp(1).getTime();
        } finally {
            if (qr != null)
                qr.release();
            this._sqlEngine.releaseChannelUnit(stu,true);
        }
    }

    public boolean enableCaching(boolean shouldCache)
    {
        // Returns whatever the cache's enable call returns.
        return _cache.enable(shouldCache);
    }

    /**
     * A shared monitor handed to callers; this class never locks it itself.
     */
    private final Object updateLock = new Object();

    public Object getUpdateLock()
    {
        return updateLock;
    }

    private void initializeDatabaseOwnerFields(DataHolder dh)
    {
        // the concurrent root search fills in missing owner fields as a side effect
        this.findUpdateRootsForRead(dh,  new ArraySet());
    }

    /**
     * A new object goes through ownership setup or a comparison with its stored version first.
     * Then three sets are built: roots read, roots updated and roots deleted, each checked against
     * the database in its own way.
     */
    public void prepareForUpdateOCC(DataHolder dh, StoreChannelUnit stu, boolean isDelete)
    {
        // Checks the version numbers of the concurrent roots affected by the update,
        // locks the updated ones, and increments their in-memory version numbers.

        if ( !dh.dhIsPersistent() )  {
            // A new object with version number 0 only needs its owner fields initialized.
            if ( getVersionNumber(dh) == 0 ) {
                this.initializeDatabaseOwnerFields(dh);
                return;
            } else {
                // Otherwise compare it with the stored object and take over its version numbers.
                DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());
                Table t = (Table) dhc.getSchemaMapping();
                DataHolderProperty keyprop = t.getKeyColumn().getHolderReference();
                // The stored object is read by the key, tolerating its absence; a new object
                // without a stored counterpart returns with no checks.
                DataHolder oldDH = (DataHolder) readById(dhc.getName(), ""+dh.get(keyprop),true);
                if (oldDH == null)
                    return;
                this.setChangedBasedOnDH(dh, oldDH);
                copyVersionNumber(dh, oldDH,true );
            }
        }

        // Collection of updated roots starts at dh itself when it is an owned concurrent root;
        // otherwise the first root is found lower in the graph.
        ArraySet updatedUpdateRoots = new ArraySet();
        ArraySet deletedUpdateRoots = new ArraySet();
        ArraySet updateRootsForRead = new ArraySet();
        this.findUpdateRootsForRead(dh, updateRootsForRead);

        DataHolder updateRoot = null;
        DataHolder deleteRoot = null;
        if ( this.isOwnedConcurrentRoot(dh)) {
            updateRoot = dh;
            if ( isDelete )
                deleteRoot = dh;
        }
        this.findUpdateRootsForUpdate(dh,updatedUpdateRoots, deletedUpdateRoots,updateRoot,deleteRoot,isDelete);

        // Roots being updated or deleted need no separate read check.
        for (Iterator i=updatedUpdateRoots.iterator(); i.hasNext();)
        {
            DataHolder tempdh = (DataHolder)i.next();
            updateRootsForRead.remove(tempdh);
        }
        for (Iterator i=deletedUpdateRoots.iterator(); i.hasNext();)
        {
            DataHolder tempdh = (DataHolder)i.next();
            updateRootsForRead.remove(tempdh);
            updatedUpdateRoots.remove(tempdh);
        }


        // Updated and deleted roots are row-locked and checked; deleted ones tolerate a row
        // already gone, and read roots are only checked. Example: an updated root at version 3
        // whose row also holds 3 passes and becomes 4 in memory; a row at 4 throws
        // DataStoreObjectOutOfDate.
        versionNumberCheck(updatedUpdateRoots, true,stu, false, null, null);
        versionNumberCheck(deletedUpdateRoots, true,stu, true, null, null);  // It is ok if someone else deleted it

        versionNumberCheck(updateRootsForRead, false,stu, false, null, null);

        // Only the in-memory version values of updated roots change here.
        incrementVersionNumbers( updatedUpdateRoots );

    }

    /* Tests whether the data type of the holder is flagged as a concurrent root.
     */
    boolean isConcurrentRoot(DataHolder dh)
    {
        // A holder whose class the factory does not know is an error rather than "not a root".
        DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());
        if ( dhc == null )  {
            throw new RuntimeException("can't find DataHolderClass for '" + dh + "': check your PersistenceDefinition");
        }

        return dhc.getIsConcurrentObjectRoot();
    }

    boolean isOwnedConcurrentRoot(DataHolder dh)
    {
        // An aggregator broker treats roots of other owners as not owned.
        if (!isConcurrentRoot(dh)) return false;

        // An owner that is null or empty is filled with the broker's owner when the broker has
        // one; an equal owner passes; a different owner yields false on an aggregator and throws
        // otherwise. Example: broker owner A and object owner B on a non-aggregator throws.
        String brokerOwner = this.getDatabaseOwner();
        DataHolderProperty dp = getDBOwnerProperty(dh);
        Object ownerValue = dh.get(dp);
        if (ownerValue == null || ownerValue.equals(""))
        {
            // an object without owner gets the broker's owner
            if (brokerOwner != null && !brokerOwner.equals(""))
            {
                dh.set(dp, brokerOwner);
            }
        }
        else if (!ownerValue.equals(brokerOwner))
        {
            if (isAggregator())
                return false;
            throw new DataStoreException("The database owner for a concurrent root of class '" + dh.getClass().getName() + "' is incorrect "
                    + "(broker owner='" + brokerOwner + "' != object owner='" + ownerValue + "')");
        }
        return true;
    }

    /* Returns the version number of a concurrent root, or -1 if it is not a root.
    */

    private int getVersionNumber(DataHolder dh)
    {
        // -1 marks holders that are not concurrent roots, so callers can tell them apart from
        // version 0.
        if (!isConcurrentRoot(dh))
            return -1;
        DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());
        DataHolderProperty versionProp = dhc.getDBVersionProperty();

        return getVersionNumber(dh.get(versionProp));
    }

    private static int getVersionNumber(Object versionNumberObj)
    {
        // An Integer is taken as is and a Long is narrowed with intValue; null or any other type
        // throws.
        int ret = 0;
        if (versionNumberObj instanceof java.lang.Integer)
            ret = ((Integer) versionNumberObj).intValue();
        else if (versionNumberObj instanceof java.lang.Long)
            ret = ((Long) versionNumberObj).intValue();
        else
            throw new DataStoreException("invalid version number object type");
        return ret;
    }

    public void versionNumberCheck(ArraySet dhlist, boolean forWrite,
                                   StoreChannelUnit stu, boolean ignoreAlreadyDeleted,
                                   Integer version, DataHolder topRoot)
    {
        // Fills in the broker's factory and configuration and defers to the static form.
        versionNumberCheck(dhlist, forWrite, getDataHolderFactory(), _dbmsConfig,
            stu, ignoreAlreadyDeleted, version, topRoot);
    }
    public static void versionNumberCheck(ArraySet dhlist, boolean forWrite, DataHolderFactory fact,
            DBMSConfig config, StoreChannelUnit unit, boolean ignoreAlreadyDeleted, Integer versionFromDb, DataHolder topRoot)
    {

        // Skips roots not yet stored or with a version of 0. The top root, when a database version
        // is supplied, is compared without a query; every other root is checked against its row.
        // Example: top root at 5 against a supplied 6 throws DataStoreObjectOutOfDate with 5 and
        // 6.
        for (Iterator i=dhlist.iterator(); i.hasNext();) {
            DataHolder updateRoot = (DataHolder)i.next();

            if (updateRoot.dhIsPersistent() &&
                (updateRoot.dhGetDBVersionNumber() != 0))
            {
                DataHolderClass dhc = updateRoot.dhGetDataHolderClass(fact);
                DataHolderProperty versionProp = dhc.getDBVersionProperty();

                Table t = (Table)dhc.getSchemaMapping();

                DataHolderProperty keyProp = t.getKeyColumn().getHolderReference();
                Object keyVal = updateRoot.get(keyProp);
                Object version = updateRoot.get(versionProp);

                // the top root is compared with the version already read from the database
                if(updateRoot == topRoot && versionFromDb != null)
                {
                    int versFomDb = versionFromDb.intValue();
                    int objVersion = getVersionNumber(version);
                    if (objVersion != versFomDb)
                        throw new DataStoreObjectOutOfDate(keyVal, t.getName(), objVersion, versFomDb);
                }
                else
                    versionNumberCheck(forWrite, dhc, config, versionProp, keyProp, keyVal, unit, ignoreAlreadyDeleted, version);
            }
        }
    }

    private static void versionNumberCheck( boolean forWrite, DataHolderClass dhc, DBMSConfig config, DataHolderProperty versionProp , DataHolderProperty keyProp, Object keyVal,
                                            StoreChannelUnit unit, boolean ignoreAlreadyDeleted, Object version )
    {

            // The write lock comes before the version read, so the version is read from a row this
            // unit already holds locked.
            Table t = (Table)dhc.getSchemaMapping();

            if (forWrite) {
                obtainWriteLock(t, versionProp, keyProp, keyVal, unit, ignoreAlreadyDeleted);
            }

            checkVersionNumber(t,versionProp,version, keyProp, keyVal, unit, ignoreAlreadyDeleted);
    }

    public static void versionNumberCheck( boolean forWrite, DBMSConfig config, StoreChannelUnit unit,
                                           boolean ignoreAlreadyDeleted,
                                           Object keyVal, Object version, DataHolderClass dhc )
    {
        // Checks each link of the mapping chain (version property, table, key column, key
        // property) before delegating.
        DataHolderProperty versionProp = dhc.getDBVersionProperty();
        Assert.isNotNull(versionProp,"versionProp");
        Table t = (Table)(dhc.getSchemaMapping());
        Assert.isNotNull(t,"table");
        Column keyColumn  = t.getKeyColumn();
        Assert.isNotNull(keyColumn,"keyColumn");
        DataHolderProperty keyProp = keyColumn.getHolderReference();
        Assert.isNotNull(keyProp,"keyProp");

        versionNumberCheck(forWrite, dhc, config, versionProp, keyProp, keyVal, unit, ignoreAlreadyDeleted, version);
    }


    public static int obtainWriteLock(Table t, DataHolderProperty vp,  DataHolderProperty kp, Object keyval,
                                      StoreChannelUnit cu, boolean ignoreAlreadyDeleted)
    {
        // A null key property means no key column, so the lock statement has no where clause.
        Column kc = null;
        if (kp != null)
          kc = (Column) kp.getSchemaMapping();
        return obtainWriteLock(t, (Column) vp.getSchemaMapping(), kc, keyval, cu, ignoreAlreadyDeleted);
    }
    public static int obtainWriteLock(Table t, Column versionCol, Column keycol, Object keyval,
                                      StoreChannelUnit cu, boolean ignoreAlreadyDeleted)
    {
        // Locks the row(s) by setting the version column to itself.
        StoreChannelUnit stu = cu;

        // Setting the version column to itself changes no value yet row-locks the matched rows.
        // Single quotes in the key are doubled: key ab'c becomes 'ab''c'. Without a key column
        // every row is updated. Zero rows with a key column means the row is gone, which throws
        // unless ignoreAlreadyDeleted.
        StringBuffer query = new StringBuffer(100);
        query.append("update ");
        query.append(t.getSQLName());
        query.append(" set ");
        query.append(versionCol.getSQLName());
        query.append(" = ");
        query.append(versionCol.getSQLName());
        if (keycol != null) {
          query.append(" where ");
          query.append(keycol.getSQLName());
          query.append(" = ");
          query.append("'");
          query.append(String.valueOf(keyval).replace("'", "''"));
          query.append("'");
        }
        String s = query.toString();
        int count = stu.executeUpdate(s);
        if (!ignoreAlreadyDeleted && keycol != null && count == 0)
             throw new DataStoreObjectDeletedException(keyval, t.getName());

        return count;

    }

    private void incrementVersionNumbers(ArraySet updatedDH)
    {
        // Integer 3 becomes 4 and Long 3 becomes 4L, keeping the property's type; any other value
        // throws.
        for (Iterator i = updatedDH.iterator(); i.hasNext();)
        {
            DataHolder dh = (DataHolder) i.next();
            DataHolderProperty dp = getDBVersionProperty(dh);
            Object versionValue = dh.get(dp);

            if (versionValue instanceof Integer)
                versionValue = new Integer( ((Integer) versionValue).intValue() + 1);
            else if (versionValue instanceof Long)
                versionValue = new Long( ((Long) versionValue).longValue() + 1L);
            else
                throw new DataStoreException("version value not found or of incorrect type for " + dh.getClass().getName());
            dh.set(dp, versionValue);
        }
    }

    DataHolderProperty getDBVersionProperty(DataHolder dh)
    {
        // Types without a mapped version column are rejected here rather than later.
        DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());
        DataHolderProperty dhp = dhc.getDBVersionProperty();
        if (dhp == null)
            throw new DataStoreException("version property not found for data holder " + dh.getClass().getName());
        return dhp;
    }

    /**
     * Traverses a DataHolder or DataHolderList graph collecting the owned concurrent
     * roots that are updated (because they or their children changed or lost children)
     * and, when deleting, the roots that are deleted.
     */
    private void findUpdateRootsForUpdate(Object dhEntity, ArraySet updated, ArraySet deleted,
                                          DataHolder closestUpdateRoot, DataHolder closestDeletedRoot,
                                          boolean delete)
    {
        // In a list, the list's owner root is fixed on entry: each new element marks it updated.
        // An element that is itself an owned root becomes the closest root, and when deleting is
        // also recorded as deleted. Only elements with changed properties are searched further.
        if (dhEntity instanceof DataHolderList) {
            DataHolder listOwner = closestUpdateRoot;

            DataHolderList dhl = (DataHolderList) dhEntity;
            Iterator dhIterator = dhl.iterator();
            while (dhIterator.hasNext()) {
                DataHolder dh = (DataHolder) dhIterator.next();
                if (dh == null)
                    continue;
                if ( this.isOwnedConcurrentRoot(dh))  {
                    closestUpdateRoot = dh;
                    if (delete) {
                        closestDeletedRoot = dh;
                        Assert.isNotNull(dh,"should not add null dh to roots list");
                        deleted.add(dh);
                    }
                }

                // a new list element updates the owner of the list
                if (!dh.dhIsPersistent() && listOwner != null) {
                    updated.add(listOwner);
                }

                // only changed elements are searched further
                Set changed = dh.dhGetChangedProperties();
                if (changed != null && !changed.isEmpty()) {
                    findUpdateRootsForUpdate(dh,updated,deleted,closestUpdateRoot, closestDeletedRoot,delete);
                }
            }
        } else if (dhEntity instanceof DataHolder) {
            DataHolder dh = (DataHolder) dhEntity;
            // Nothing is recorded for a holder until an owned root has been seen above it; the
            // recursion below still runs to find roots lower in the graph.
            if (closestUpdateRoot != null)  {
                if ( this.isOwnedConcurrentRoot(dh))  {
                    closestUpdateRoot = dh;
                    if (delete)  {
                        closestDeletedRoot = dh;
                        Assert.isNotNull(dh,"should not add null dh to roots list");
                        deleted.add(dh);
                    }
                }

                Set changed = dh.dhGetChangedProperties();

                // Deleting, or having changed properties, marks the closest root as updated and,
                // when deleting, the closest deleted root as deleted.
                if (delete || (changed != null && !changed.isEmpty() ))
                {
                    Assert.isNotNull(closestUpdateRoot,"should not add null dh to roots list");
                    updated.add(closestUpdateRoot);
                    if (delete && closestDeletedRoot != null ) {
                        deleted.add(closestDeletedRoot);
                    }
                }

            }
            // recurse on all children
            DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());

            for (Iterator i=dhc.getProperties().iterator(); i.hasNext();)
            {

                DataHolderProperty p = (DataHolderProperty) i.next();

                Object o = dh.get(p);
                if (o instanceof DataHolder || o instanceof DataHolderList) {
                    findUpdateRootsForUpdate(o, updated, deleted,closestUpdateRoot,closestDeletedRoot, delete);
                }
            }

            // removed children update the closest root and are searched as deleted
            List removed = dh.dhGetRemovedDataHolderProperties();
            if (removed != null)
            {
                for (Iterator i=removed.iterator(); i.hasNext();)
                {
                    Object robj = i.next();
                    if (robj instanceof DataHolder || robj instanceof DataHolderList)
                    {
                        if (closestUpdateRoot != null)  {
                            updated.add(closestUpdateRoot);
                        }
                        if (delete && closestDeletedRoot != null ) {
                            deleted.add(closestDeletedRoot);
                        }
                        // Removed children are searched with delete forced to true, so roots
                        // inside a removed subtree are collected as deleted.
                        findUpdateRootsForUpdate(robj, updated, deleted, closestUpdateRoot, closestDeletedRoot, true);
                    }
                }
            }
        } else
            throw new IllegalStateException("bad parameter to findUpdateRootsForUpdate " + (dhEntity != null ? dhEntity.getClass().getName() : "null obj"));


    }

    public void findUpdateRootsForRead(Object dhEntity, ArraySet ret)
    {
        // Collects every owned concurrent root in the graph, removed children included, filling
        // missing owners along the way.
        recursiveDataHolderSearch(dhEntity, ret, new ConcurrentRootFunction());
    }

    /**
     * Reads the version number of a row from the database and compares it with the
     * version number of the object, throwing DataStoreObjectOutOfDate if they differ.
     */
 public static void checkVersionNumber(Table t, DataHolderProperty versionProp, Object versionVal, DataHolderProperty keyProp, Object keyVal,
                                       StoreChannelUnit unit, boolean ignoreAlreadyDeleted)
    {
     // Selects the version column of the row with the object's key and compares it with the
     // in-memory version. The key is quoted as in obtainWriteLock, each single quote doubled.
     long dbmsNumber = -1;
        Column key = (Column) keyProp.getSchemaMapping();
        Column version = (Column) versionProp.getSchemaMapping();

        StringBuffer query = new StringBuffer(100);
        query.append("select ");
        query.append(version.getSQLName());
        query.append(" from ");
        query.append(t.getSQLName());
        query.append(" where ");
        query.append(key.getSQLName());
        query.append(" = '");
        query.append(String.valueOf(keyVal).replace("'", "''"));
        query.append("'");
        String sql = query.toString();

        QueryResult qr = null;
        try {
            qr = unit.executeQuery(sql);
            if (qr.next()) {

                // The version is read as long or int according to the property's Java type; other
                // types throw.
                if (versionProp.getTypeClass() == Long.class)
                    dbmsNumber = qr.getLong(1);
                else if (versionProp.getTypeClass() == Integer.class)
                    dbmsNumber = qr.getInt(1);
                else
                    throw new DataStoreException("unknown version number type");

                // More than one row for a key is an error; no row throws unless
                // ignoreAlreadyDeleted, in which case the check ends without comparing.
                if (qr.next())
                    throw new java.lang.RuntimeException("expected 1 row on version number select, but got more than one");
            } else if (!ignoreAlreadyDeleted) {
                throw new DataStoreObjectDeletedException(keyVal, t.getName() + " (sql=" + sql +")");
            } else {
                return;
            }
        } finally {
            if (qr != null)
                qr.release();
        }

        int objVersion = getVersionNumber(versionVal);

        // An existing row with an in-memory version of 0 or less throws, so stored objects must
        // carry a positive version.
        if (objVersion <= 0)
            throw new RuntimeException("version number was not assigned to an existing object! (objVersion=" + objVersion + ") t=" + t.getName());

        // Example: object version 3 against row version 5 throws DataStoreObjectOutOfDate(key,
        // table, 3, 5).
        if (objVersion != dbmsNumber)  {
         throw new DataStoreObjectOutOfDate(keyVal, t.getName(), objVersion, dbmsNumber);
        }
    }

    public void setDbPKs(Object dh)
    {
        // Gives every property named dbPK in the graph, removed children included, a fresh UUID
        // string; the function returns false, so the result set stays empty.
        recursiveDataHolderSearch(dh, new ArraySet(), new SetDbPKFunction());
    }
    
    public void recursiveDataHolderSearch(Object dhEntity, ArraySet ret, Function function)
    {
        recursiveDataHolderSearch(dhEntity,ret,function,0);
    }

    private void recursiveDataHolderSearch(Object dhEntity, ArraySet ret, Function function, int level)
    {
        // The level rises by one per nesting step; lists, child holders and removed children are
        // all visited, and the ArraySet keeps each selected holder once.
        if (dhEntity instanceof DataHolderList)
        {
            DataHolderList dhl = (DataHolderList) dhEntity;
            Iterator dhIterator = dhl.iterator();
            while (dhIterator.hasNext())
            {
                DataHolder dh = (DataHolder) dhIterator.next();
                if (dh == null)
                    continue;
                if (function.evaluate(dh, level))
                    ret.add(dh);
                recursiveDataHolderSearch(dh, ret, function, level + 1);
            }
        }
        else if (dhEntity instanceof DataHolder)
        {
            DataHolder dh = (DataHolder) dhEntity;
            if (function.evaluate(dh, level))
                ret.add(dh);

            // recurse on all children
            DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());

            for (Iterator i = dhc.getProperties().iterator(); i.hasNext();)
            {
                DataHolderProperty p = (DataHolderProperty) i.next();
                Object o = dh.get(p);
                if (o instanceof DataHolder || o instanceof DataHolderList)
                {
                    recursiveDataHolderSearch(o, ret, function, level + 1);
                }
            }
            List removed = dh.dhGetRemovedDataHolderProperties();
            if (removed != null)    // removed children are searched as well
            {
                for (Iterator i = removed.iterator(); i.hasNext();)
                {
                    Object robj = i.next();
                    if (robj instanceof DataHolder || robj instanceof DataHolderList)
                    {
                        recursiveDataHolderSearch(robj, ret, function, level + 1);
                    }
                }
            }
        }
    }

    private class ConcurrentRootFunction implements Function
    {
        public boolean evaluate(DataHolder dh, int level)
        {
            // Selects owned concurrent roots; through isOwnedConcurrentRoot each visited root also
            // gets a missing owner filled in.
            return isOwnedConcurrentRoot(dh);
        }
        
    }
    
    private class SetDbPKFunction implements Function
    {
        public boolean evaluate(DataHolder dh, int level)
        {
            // Uses _defaultFactory directly; a holder whose class is unknown throws.
            DataHolderClass dhc = dh.dhGetDataHolderClass(_defaultFactory);
            if ( dhc == null )  {
                throw new RuntimeException("can't find DataHolderClass for '" + dh + "': check your PersistenceDefinition");
            }

            List props = dhc.getProperties();
            for (int i =0; i < props.size(); i++) {
                DataHolderProperty dhp = (DataHolderProperty) props.get(i);
                if ( "dbPK".equals(dhp.getName()) ) {
                    dh.set(dhp, new UUID().toString());
                }
            }
            
            return false;
        }
        
    }
    
    public static interface Function
    {
        /**
         * Called for each visited holder with its depth; true adds the holder to the result set.
         */
        boolean evaluate(DataHolder dh, int level);
        
    }

    public void verifyConcurrentRootsForUpdate(Object obj)
    {
        ArrayList roots;

        // A single DataHolder must be a concurrent root; an ArrayList is checked element by
        // element and all offending class names are reported together; any other type, including
        // other List classes, is rejected by class name.
        if ( obj instanceof DataHolder ) {
            DataHolder dh = (DataHolder) obj;
            if (!isConcurrentRoot(dh)) {
                throw new DataStoreObjectNotConcurrentRoot(dh.dhGetDataHolderClass(getDataHolderFactory()));
            }
        } else if ( !(obj instanceof ArrayList) ) {
            throw new DataStoreObjectNotConcurrentRoot(obj.getClass().getName());
        } else if ( (roots = findNonConcurrentRoots((ArrayList) obj)) != null) {
            throw new DataStoreObjectNotConcurrentRoot(roots);
        }
    }

    private ArrayList findNonConcurrentRoots(java.util.List objs)
    {
        // Returns null, not an empty list, when every element is a root.
        ArrayList ret = null;
        for (Iterator i=objs.iterator(); i.hasNext();)
        {
            DataHolder dh = (DataHolder)i.next();
            if (!isConcurrentRoot(dh))
            {
                if (ret == null)
                    ret = new ArrayList();
                ret.add(dh.dhGetDataHolderClass(this.getDataHolderFactory()).getName());
            }
        }
        return ret;
    }

    private void copyVersionNumber(DataHolder newDH, DataHolder oldDH, boolean deep)
    {
        // copy the version number of owned concurrent roots
        if (this.isOwnedConcurrentRoot(newDH)) {
            // Owned roots take the old object's version without a change mark. With deep set,
            // child holders are followed only when their keys are equal, and list elements are
            // paired through listContainsDH, which may copy old keys into keyless new elements.
            newDH.dhSetIgnoreChanges(true);
            this.setVersionNumber(newDH, getVersionNumber(oldDH));
            newDH.dhSetIgnoreChanges(false);
        }
        if (!deep)
            return;
        DataHolderClass dhc = newDH.dhGetDataHolderClass(this.getDataHolderFactory());

        List props = dhc.getProperties();
        for (Iterator i = props.iterator(); i.hasNext();)
        {
            DataHolderProperty dhp = (DataHolderProperty) i.next();
            Object newvalue = newDH.get(dhp.getName());
            Object oldvalue = oldDH.get(dhp.getName());

            if (newvalue instanceof DataHolder && oldvalue instanceof DataHolder)
            {
                Object oldkey = getKey((DataHolder) oldvalue);
                Object newkey = getKey((DataHolder) newvalue);
                if (!oldkey.equals(newkey)) // make sure objects have equal PKs
                    continue;
                copyVersionNumber((DataHolder) newvalue, (DataHolder) oldvalue,true);  // do this recursively
            }
            else if (newvalue instanceof List && oldvalue instanceof List)
            {
                List newlist = (List) newvalue;
                List oldlist = (List) oldvalue;

                for (Iterator olditer = oldlist.iterator(); olditer.hasNext();)
                {
                    DataHolder o = (DataHolder) olditer.next();

                    DataHolder n = listContainsDH(newlist, o);
                    if (n != null && o != null)
                    {
                        copyVersionNumber(n, o,true);  // this is recursive.
                    }
                }
            }
        }
    }

    private void setVersionNumber(DataHolder dh, int num)
    {
        // Keeps the existing type: an Integer property gets new Integer(num), a Long gets new
        // Long(num); a missing value throws.
        DataHolderProperty dp = getDBVersionProperty(dh);
        Object versionValue = dh.get(dp.getName());

        if (versionValue instanceof Integer)
            versionValue = new Integer(num);
        else if (versionValue instanceof Long)
            versionValue = new Long(num);
        else
            throw new DataStoreException("version value not found or of incorrect type for " + dh.getClass().getName());
        dh.set(dp.getName(), versionValue);
    }

    public boolean checkAllVersions(DataHolder cachedDh, StoreChannelUnit stu, Integer version)
    {
        // check if this class is concurrent root, if not, then return
        // findUpdateRootsForRead looks for ANY root, so we need this check first
        if (!isOwnedConcurrentRoot(cachedDh))
            return false;
        // Returns false when the holder is not an owned root or any root in its graph is out of
        // date; the holder itself is compared with the supplied version without a query. A row
        // that is gone raises DataStoreObjectDeletedException to the caller.
        ArraySet roots = new ArraySet();
        findUpdateRootsForRead(cachedDh, roots);

        try {
            versionNumberCheck(roots, false, stu, false, version, cachedDh);
            return true;
        } catch (DataStoreObjectOutOfDate e)  {
            return false;
        }
    }

    // Returns -1 if the object's version is current, otherwise the version in the database.
    public long checkReadNeeded(DataHolderClass dhc, Object keyVal, Object version)
    {
        // Usable only with OPTION_MULTIPROCESS_CONCURRENT_ACCESS and inside a transaction.
        // Example: object version 3 against row version 5 returns 5; equal versions return -1.
        Assert.check(this.hasOption(OPTION_MULTIPROCESS_CONCURRENT_ACCESS), "only usable in HA broker");
        if (!_sqlEngine.hasTransaction())
        {
            throw new IllegalStateException("broker is not in a transaction");
        }
        else
        {
            StoreChannelUnit unit = _sqlEngine.getChannelUnit(false);
            try {
                versionNumberCheck(false, this._dbmsConfig, unit, false, keyVal, version, dhc);
                return -1;
            } catch (DataStoreObjectOutOfDate e) {
                return e.getDBVersion();
            }
        }
    }

    public String getDatabaseOwner() {
        return _databaseOwner;
    }

    public void setDatabaseOwner(String owner) {
        _databaseOwner = owner;
    }

    public String databaseType() {
        return _dbmsConfig.databaseType();
    }

    DataHolderProperty getDBOwnerProperty(DataHolder dh) {
        DataHolderClass dhc = dh.dhGetDataHolderClass(getDataHolderFactory());
        DataHolderProperty dhp = dhc.getDBOwnerProperty();
        // Types without a mapped owner column are rejected, so isOwnedConcurrentRoot always has a
        // property to read.
        if (dhp == null)
            throw new DataStoreException("db owner property not found for data holder " + dh.getClass().getName());
        return dhp;
    }

    public void setAggregator(boolean aggregator){
        _aggregator = aggregator;
    }
    public boolean isAggregator(){
        return _aggregator;
    }

    public boolean tablesCreated() {
        return _tablesCreated;
    }

    public void addOperatingService(RaldeVikServiceInfo svc)
    {
        Assert.isNotNull(svc,"svc");
        _operatingServices.add(svc);
    }

    public List getOperatingServices()
    {
        return _operatingServices;
    }

    /**
     * Maps a type name to TRUE once setHasPartitions has been called; entries are never removed,
     * and unknown types answer false.
     */
    private HashMap partitions = new HashMap();

    public boolean hasPartitions(String objectType)
    {
        Boolean b = (Boolean)partitions.get(objectType);
        if (b != null)
            return b.booleanValue();
        return false;
    }
    public void setHasPartitions(String objectType)
    {
        partitions.put(objectType, Boolean.TRUE);
    }

    /**
     * An ArrayList whose add method ignores elements that are already contained.
     */
    
    public static class ArraySet extends ArrayList
    {
        public static final long serialVersionUID = 1;

        public boolean add(Object o)
        {
            // A duplicate by equals leaves the list unchanged and still returns true; contains
            // scans the whole list, so each add is linear in its size.
            if (contains(o))
                return true;
            return super.add(o);
        }

    }

    /**
     * Write msg and then a snapshot of the broker's state to a unique filename,
     * then pause the thread for 10 minutes.
     *
     * @param msg the reason that you are snap()-ing.
     * @return a string containing the msg your passed in, and either the
     *   name of the snapshot file or the "stack trace" from the current thread.
     */
    public String snap(String msg) {

        // Picks the first free name in the working directory: with DatastoreSnapshot.txt and
        // DatastoreSnapshot_1.txt present, the file is DatastoreSnapshot_2.txt.
        int i = 1;
        File f = new File("DatastoreSnapshot.txt");
        while (f.exists()) {
            f = new File("DatastoreSnapshot_"+(i++)+".txt");
        }
        String s = f.getAbsolutePath();

        FileOutputStream fStream = null;
        try {
            fStream = new FileOutputStream(f);
            PrintWriter p  = new PrintWriter(fStream);
            
            p.println("Datastore Snapshot taken " + new Date());
            p.println("This file is named " + s);
            p.println("Snapshot invoked by thread " + Thread.currentThread() + " from : " + StackTrace.getStackTrace());
            p.println("Reason for cache snapshot is: ");
            p.println(msg);
            p.println(brokerStatistics());
            if (_sqlEngine != null)
                _sqlEngine.snap(p);
            if (_cache != null)
                _cache.snap(p);

            p.flush();
            p.close();
            fStream.flush();
            fStream.close();

            // After writing, the calling thread sleeps 600,000 ms before returning; an
            // interruption or a write error lands in the catch, which returns the message with the
            // current stack trace instead of the file name.
            new Exception("PAUSING 10 MINUTES DUE TO DATASTORE CACHE SNAP").printStackTrace();
            Thread.sleep(10L*60L*1000L); // 10 minutes
        } catch (Exception e) {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException ce) {
                }
            }
            return msg + StackTrace.getStackTrace();
        }

        return msg + "\n\n" + "CHECK CONTENTS OF " + s + "\n";
    }

    private String brokerStatistics() {
        // Lists the facet counters plus CacheReadPuts, CacheCommits, CacheRemoves and
        // CacheParentRemoves, without the internal transaction counters, one per line; the atomic
        // counters print through their toString.
        return
        "\nReadById=" + statReadById +
        "\nBuildQuery=" + statBuildQuery +
        "\nQueryRead=" + statQueryRead +
        "\nQueryCount=" + statQueryCount +
        "\nInsert=" + statInsert +
        "\nUpdate=" + statUpdate +
        "\nDelete=" + statDelete +
        "\nBegin=" + statBegin +
        "\nCommit=" + statCommit +
        "\nRollback=" + statRollback +
        "\nReportSuccess=" + statReportSuccess +
        "\nReportFail=" + statReportFail +
        "\nSetChanged=" + statSetChanged + 
        "\nstatPreparedBatchUpdates=" + statPreparedBatchUpdates + 
        "\nstatPreparedNonBatchUpdates=" + statPreparedNonBatchUpdates + 
        "\nstatPreparedReads=" + statPreparedReads + 
        "\nstatNonPreparedOps=" + statNonPreparedOps + 
        "\nCacheFetches=" + statCacheFetches + 
        "\nCacheHits=" + statCacheHits + 
        "\nCacheClones=" + statCacheClones + 
        "\nCacheReadPuts=" + statCacheReadPuts + 
        "\nCacheCommits=" + statCacheCommits + 
        "\nCacheCommitPuts=" + statCacheCommitPuts + 
        "\nCacheRemoves=" + statCacheRemoves + 
        "\nCacheParentrRemoves=" + statCacheParentRemoves + 
        "\nCacheRefInvalidates=" + statCacheRefInvalidates + 
        "\nCacheIDNotFound=" + statCacheIDNotFound + 
        "\nCacheClears=" + statCacheClears;
    }

}
