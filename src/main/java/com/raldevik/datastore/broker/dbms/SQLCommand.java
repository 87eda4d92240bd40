/*
 * Turns a graph of data holders into the SQL needed to store or remove it: generate hands the root
 * object to process, which recurses into referenced objects and indexed lists and builds one
 * insert, update or delete per object, either as literal text or with placeholders. Statements go
 * into a list where equal SQL text is merged into one SQLStatement that holds one parameter list
 * per object, and a child's statements come before its owner's. Each change to an object's
 * persistent, changed-properties, removed-properties or deleted state is recorded first, so
 * failed() can undo it. Along the walk, cachable objects are dropped from the shared cache, put
 * into or taken out of the transactional cache, and their cachable ancestors are registered for
 * invalidation.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.broker.StoreCommand;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderHelper;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.data.DataSetImpl;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.util.Common;
import com.raldevik.datastore.util.DatastoreCache;
import com.raldevik.datastore.util.TransactionCache;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * generate may be called for several roots on one instance; statements and undo records pile up
 * across those calls.
 */
public final class SQLCommand implements StoreCommand
{
    /**
     * One distinct SQL text plus the parameter lists of every object that produced it, so a
     * placeholder statement can be run once per instance.
     */
    public static class SQLStatement
    {
        String mSQL;
        /**
         * Each entry is the parameter List of one object, in placeholder order; for literal SQL
         * these lists stay empty, because process adds values only on the placeholder path.
         */
        ArrayList mInstances;
        private boolean _usePrepared;

        public SQLStatement(String stmt, boolean usePrepared)
        {
            mSQL = stmt;
            mInstances = new ArrayList();
            _usePrepared = usePrepared;
        }

        public boolean isDelete()
        {
            // Relies on the lowercase "delete from" prefix that process writes.
            return mSQL.startsWith("delete");
        }

        public void addInstance(List params)
        {
            mInstances.add(params);
        }

        public List getInstances()
        {
            return mInstances;
        }

        public String getSQL()
        {
            return mSQL;
        }

        /**
         * Equality and hash use only the SQL text and ignore usePrepared and the instances, which
         * lets indexOf in addSQLStatement find an earlier statement with the same text.
         */
        public boolean equals(Object s)
        {
            if (!(s instanceof SQLStatement)) {
                return false;
            }
            return mSQL.equals(((SQLStatement) s).mSQL);
        }

        public int hashCode() {
            return mSQL.hashCode();
        }

        public boolean usePrepared()
        {
            return _usePrepared;
        }

    }

    private final static TextManager txtMgr = com.raldevik.datastore.Package.errors;

    /**
     * Undo log of DataChangesRecord entries in the order the changes were made; failed() replays
     * it and then sets it to null.
     */
    private ArrayList _changes;

    private final static Logger updateLog  = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Update");
    /**
     * Static, so once any generate call sees FINER enabled the flag stays true for every instance,
     * since nothing here resets it; process checks it instead of asking the logger again.
     */
    private static boolean _logFiner = false;
    /**
     * Per-transaction cache: saved cachable objects are put here, deleted ones are removed, and
     * ancestors are registered on it for invalidation.
     */
    private TransactionCache _transactionalCache;
    /**
     * Shared cache: each cachable object that process handles is removed from it, and saved
     * objects are branded with it as their cache.
     */
    private DatastoreCache _Cache;

    /**
     * SQL_NONE means the mode is chosen from the object's state; DELETE_DH appears only in undo
     * records, where it marks a deleted flag to clear.
     */
    private static final int SQL_NONE   = 0;
    private static final int SQL_INSERT = 1;
    private static final int SQL_UPDATE = 2;
    private static final int SQL_DELETE = 3;
    private static final int DELETE_DH  = 4;

    /**
     * Generated SQLStatements in the order they were first added.
     */
    private List _list;
    /**
     * Compared only with SQL_DELETE in generate; any other value makes generate save rather than
     * remove.
     */
    private int _mode;
    private DBMSBroker _broker;
    private DBMSConfig _storeConfig;
    private TypeConverter _converter;
    private DataHolderFactory _factory;

    /**
     * Takes the config, type converter and factory from the broker once, so every process call in
     * this command uses the same ones.
     */
    public SQLCommand(DBMSBroker broker, int mode, TransactionCache transactionalCache, DatastoreCache Cache )
    {
        _mode = mode;
        _list = new ArrayList();
        _changes = new ArrayList();
        _storeConfig = broker.getStoreChannelConfig();
        _broker = broker;
        _converter = _broker.getTypeConverter();
        _factory = _broker.getDataHolderFactory();
        _Cache = Cache;
        _transactionalCache = transactionalCache;
    }

    /**
     * Returns the live list, so statements added by later generate calls show up in it too.
     */
    public List listCommands()
    {
        return _list;
    }

    /**
     * Renders each statement with its parameter lists, e.g. one insert with two instances prints
     * as "insert into T (A) values (?),instances:[[1], [2]]" followed by a newline.
     */
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < _list.size(); i++) {
            SQLStatement s = (SQLStatement) _list.get(i);
            ret.append(s.getSQL()).append(",instances:[");
            // f and first only control the ", " separators, the one between instances and the one
            // between parameters.
            boolean f = true;
            for (Iterator j=s.mInstances.iterator(); j.hasNext(); ) {
                List p = (List) j.next();
                if (!f) {
                    ret.append(", ");
                }
                ret.append("[");
                boolean first = true;
                for (Iterator piter=p.iterator(); piter.hasNext(); ) {
                    if (!first) {
                        ret.append(", ");
                    }
                    Object param = piter.next();
                    ret.append(param);
                    first = false;
                }
                ret.append("]");
                f = false;
            }
            ret.append("]\n");
        }
        return ret.toString();
    }

    /**
     * Entry point for one root object: when the command mode is SQL_DELETE the root and everything
     * it references or lists are deleted; otherwise each object in the graph is inserted, updated
     * or left alone as its state requires.
     */
    public void generate(DataHolder dh)
    {
        if (updateLog.isLoggable(Level.FINER)) {
            _logFiner = true;
            updateLog.finer("[UPDATE] " +
                    ((_mode == SQL_DELETE) ? "Remove " : "Update ") +
                    dh.dhGetDataHolderClass(_factory).getName());

            if (updateLog.isLoggable(Level.FINEST)) {
                updateLog.finest("[UPDATE] " + DataHolderHelper.dumpDebug(dh, _factory) );

                // A throwaway exception supplies the caller's stack trace for the FINEST log; it
                // is never thrown.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                (new Exception()).printStackTrace(new PrintStream(baos));
                updateLog.finest("[CALL_STACK]\n " + baos.toString() + "\n");
            }
        }

        // One context is shared by the whole recursion; after process returns, hasObjectChanged
        // tells whether the root or anything below it produced a change.
        RecurseContext ctx = new RecurseContext();
        // Looked up before processing so that the same class is used for the invalidation
        // afterwards.
        DataHolderClass dhc = dh.dhGetDataHolderClass(_factory);
        if (_mode == SQL_DELETE) {
            process(dh, ctx, SQL_DELETE, _factory);
        }
        else {
            process(dh, ctx, SQL_NONE, _factory);
        }
        // Invalidate the cachable ancestors of the given object, but only
        // if some persistent change actually happened.
        if (ctx.hasObjectChanged)
        {
            // Starts the walk with an empty path; unlike the walk inside process, this one runs
            // whether or not the root class itself is cachable.
            LinkedList ll = new LinkedList();
            invalidateCache(ll, dhc, dhc, dh, (_mode == SQL_DELETE));
        }
    }


    /**
     * Walks every parent data set up the class graph. ll holds the path of sets from the class to
     * the current parent, pushed and popped around each step. Each cacheable ancestor is
     * registered with that path. Reaching the starting class again, or a set already on the path,
     * skips that parent, which stops cycles from recursing forever.
     */
    private void invalidateCache(LinkedList ll, DataHolderClass dhc, DataHolderClass self, DataHolder dh, boolean isForDelete)
    {
        // Assumes the class is a DataClassImpl whose parent list holds DataSetImpl entries.
        List parents = ((DataClassImpl)dhc).getParents();

        // walk up the parent chain, keeping the path to the current parent in ll
        for (int i=0;i<parents.size();i++)
        {
            DataSetImpl set = (DataSetImpl)parents.get(i);
            // The class that owns the parent set is the next step up the graph.
            DataHolderClass dhcp = set.getDataHolderClass();

            if (dhcp == self || ll.contains(set))
                continue;
            // Added before registering, so the path handed on ends with this set.
            ll.addLast(set);

            // Non-cachable ancestors are not registered but are still walked, so a cachable class
            // further up is still reached.
            if (dhcp.isCachable())
                _transactionalCache.registerForInvalidate(dhcp, ll, dh, isForDelete);
            invalidateCache(ll, dhcp, self, dh, isForDelete);
            ll.removeLast();
        }
    }

    /**
     * Only labels FINER log lines; unknown values print as "mode=" plus the number.
     */
    private String modeToString(int mode) {
        switch(mode) {
            case SQL_NONE: return "SQL_NONE";
            case SQL_INSERT: return "SQL_INSERT";
            case SQL_UPDATE: return "SQL_UPDATE";
            case SQL_DELETE: return "SQL_DELETE";
            default: return "mode="+mode;
        }
    }

    /**
     * Mutable state shared down one recursion; process saves the fields it overrides around each
     * child call and restores them afterwards, except hasObjectChanged, which carries the child's
     * result back.
     */
    final static class RecurseContext
    {
        /**
         * Depth of nesting, raised and lowered around each child call and shown only in toString.
         */
        int recurseLevel;
        Object keyUID;     // set to the keyValue if process is recursing into an array.
                           // this value contains the keyValue from the owner DataHolder
        boolean isArrayElement; // set here to true if process is recursing into an array.
        /**
         * Owner class, set only while recursing into an indexed list.
         */
        DataHolderClass dhc;
        /**
         * Owner property currently being followed, for references and for indexed lists.
         */
        DataHolderProperty dhp;
        public boolean hasObjectChanged; // set to true if an sql statement has been generated affecting
                           // this object.
        DataHolder cachableRoot;  // the root value of the cache object hierarchy that leads to
                           // the actual cachable object.
        Object cachableRootKey; // the root keyValue of the cache object hierarchy

        public String toString()
        {
            StringBuffer ret = new StringBuffer();
            ret.append("[").append(recurseLevel).append("]").
                append("keyUID=").append((keyUID == null) ? "null" : keyUID.toString()).
                append(" isArrayElt=").append(isArrayElement).
                append(" class=").append((dhc == null) ? "null" : dhc.getName()).
                append(" property=").append((dhp == null) ? "null" : dhp.getName()).
                append(" cacheRoot=").append((cachableRoot == null) ? "null" : cachableRoot.toString()).
                append(" cacheKey=").append((cachableRootKey == null) ? "null" : cachableRootKey.toString());

            return ret.toString();
        }
    }

    /**
     * Runs before the properties are walked, so a persistent non-cachable object is tied to the
     * current root even when no statement is built for it; the cache argument is null here, and
     * branding with the shared cache happens only after an insert or update.
     */
    private void verifyCacheBranding(DataHolder dh, DataHolderClass dhc, RecurseContext context)
    {
        // persistent non-cachable objects are branded with the current cache root
        if (dh.dhIsPersistent() && !dhc.isCachable()) {
            dh.dhSetCache(null, context.cachableRootKey, context.cachableRoot);
        }
    }

    /**
     * Builds and queues the statement for one object and recurses into its references and lists.
     * The entry mode is SQL_NONE or SQL_DELETE: SQL_NONE becomes SQL_INSERT for a non-persistent
     * object, becomes SQL_UPDATE for one that is not up to date and has changed properties, or
     * stays SQL_NONE, in which case only the children are walked. Children are handled during the
     * property loop, so their statements come before this object's.
     */
    private void process(DataHolder dh, RecurseContext context, int mode, DataHolderFactory factory) {
        String preCmdSeparator = null;
        String cmdSeparator = null;
        Set changedSet = null;
        boolean hasKey = false;
        boolean hasChanged = false;
        Object keyValueForCache = null;
        boolean forcePrecmdExecution = false;   // process needs to note if an sql statement will be needed to complete this method.


        DataHolderClass dhc = dh.dhGetDataHolderClass(factory);
        if (dhc == null)
            throw new RuntimeException("can't find DataHolderClass for '" +dh+ "': check your PersistenceDefinition");

        // A new object reached in save mode is inserted; a persistent one may still turn into an
        // update below.
        if (mode == SQL_NONE && dh.dhIsPersistent() == false) {
            mode = SQL_INSERT;
        }
        if (mode == SQL_INSERT) { //Insert
            // Only a root owned for multi-process concurrent access gets its version column set
            // before the insert.
            if (_broker.hasOption(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS) && _broker.isOwnedConcurrentRoot(dh)) {
                DataHolderProperty versionProp = _broker.getDBVersionProperty(dh);
                Object versionValue = dh.get(versionProp);
                Object v = convertVersionValue(versionProp, versionValue);
                dh.set(versionProp, v);
            }
        } else if (mode == SQL_NONE || mode == SQL_DELETE) {
            // An up-to-date object skips both the removal handling and the switch to update, so it
            // keeps SQL_NONE or SQL_DELETE.
            if (dh.dhIsUpToDate() == false) {
                if(dh.dhGetRemovedDataHolderProperties() != null)
                {
                    List removed = dh.dhGetRemovedDataHolderProperties();

                    // The key is read here because removed children are processed before the
                    // property loop reaches the key column that would otherwise set it.
                    if(dhc.isCachable()) keyValueForCache = dh.get(((DataClassImpl)dhc).getKeyProperty());
                    for(int i = 0, maxi=removed.size(); i < maxi; i++)
                    {
                        DataHolder remove = (DataHolder)removed.get(i);
                        // The context is shared, so its cache root is saved here and restored
                        // after each removal.
                        DataHolder saveCachableRoot = context.cachableRoot;
                        Object saveCachableRootKey = context.cachableRootKey;

                        if (dhc.isCachable()) { // need to set the root in order to remove the object from the cache
                            context.cachableRoot = null; // so as to scrub the cache
                            context.cachableRootKey = keyValueForCache;
                        }
                        // Each removed child is deleted with its own statements, which are queued
                        // before anything for this object.
                        process(remove, context, SQL_DELETE, factory);
                        context.cachableRoot = saveCachableRoot;
                        context.cachableRootKey = saveCachableRootKey;
                    }
                    // The removed list is logged before it is cleared, so failed() can put it
                    // back.
                    recordChanges(SQL_DELETE, dh, removed);
                    dh.dhSetRemovedDataHolderProperties(null);
                }
                // Only a save can turn into an update; in a delete the changed properties are left
                // in place.
                if(dh.dhGetChangedProperties() != null && (mode == SQL_NONE))
                {
                    changedSet = dh.dhGetChangedProperties();
                    mode = SQL_UPDATE;
                }
            }
        }

        if (mode == SQL_DELETE) {
            // An object already marked deleted stops here, so an object reached twice, or through
            // a cycle, produces only one delete.
            if (dh.dhIsDeleted() == true) {
                return;
            }
            // Logged before the flag is set, and failed() clears the flag again.
            recordChanges(DELETE_DH, dh, null);
            dh.dhSetDeleted(true);
            // A never-stored object needs no delete SQL, though it stays marked deleted; with a
            // cache key it goes on, so a delete is built and its cache entries are removed.
            if (dh.dhIsPersistent() == false && keyValueForCache == null) {
                return;
            }
        }

        verifyCacheBranding(dh, dhc, context);

        List props = dhc.getProperties();

        if (_logFiner) updateLog.finer("[UPDATE] " + dh.dhGetDataHolderClass(factory).getName() +
                              " - " + modeToString(mode) + " ctx(" + context.toString() + ")");
        StringBuffer preCmd  = null;
        StringBuffer cmd  = null;
        List params = null;
        List preparams = null;
        // The buffers exist only when a statement will be built; in SQL_NONE they stay null, and
        // the loop below only recurses, because every branch that writes to them checks the mode
        // first.
        if (mode != SQL_NONE) {
            preCmd = new StringBuffer(4096);
            cmd  = new StringBuffer(256);
            params = new ArrayList();
            preparams = new ArrayList();
        }

        SchemaManager.Table table = (SchemaManager.Table) dhc.getSchemaMapping();
        // preCmd gets the statement head: for insert the column names go to preCmd and the values
        // to cmd, for update the set pairs go to preCmd and the where pairs to cmd, and a delete
        // writes everything into preCmd.
        switch(mode) {
            case SQL_INSERT:
                preCmdSeparator = "(";
                cmdSeparator = "(";
                preCmd.append("insert into ").append(table.getSQLName()).append(" ");
                break;
            case SQL_UPDATE:
                preCmdSeparator = " ";
                cmdSeparator = " ";
                preCmd.append("update ").append(table.getSQLName()).append(" set");
                // With a key, update and delete match on the key column alone; without one they
                // compare the other plain columns.
                hasKey = SQLEngine.getKeyProperty(dh,_storeConfig,factory) != null;
                break;
            case SQL_DELETE:
                preCmdSeparator = " ";
                preCmd.append("delete from ").append(table.getSQLName()).append(" where ");
                hasKey = SQLEngine.getKeyProperty(dh,_storeConfig,factory) != null;
                break;
        }

        // Classes with an auto-date column always use literal SQL, so the store's current-date
        // expression can be written into the text; otherwise placeholders are used only when the
        // broker allows them.
        boolean usePrepared = _broker.usePreparedStatements() &&
                              !dhc.hasAutoDate() ;

        int numFieldsUpdated = 0; // counts the number of fields about to be updated, so if
        // there's nothing to update then we don't construct the quasi-SQL statement.
        int maxi = props.size();
        // Each property is one of three kinds: a reference to another object, whose key becomes
        // this column's value; an indexed list of objects that point back through their own
        // key-ref column; or a plain column.
        for (int i = 0; i < maxi; i++) {
            DataHolderProperty dhp = (DataHolderProperty) props.get(i);
            SchemaManager.Column col = (SchemaManager.Column) dhp.getSchemaMapping();

            Object value = null;

            if (dhp.isReference()) {
                if (value == null) {
                    value = dh.get(dhp);
                }

                // A missing mandatory reference throws in every mode, deletes included.
                if (value == null && !dhp.isOptional()) {
                    DataStoreException dse = new DataStoreException(dhc.getName() + " is missing mandatory value for " + dhp.getName());
                    dse.printStackTrace();
                    throw dse;
                }
                if (value != null) {
                    switch(mode) {
                        case SQL_INSERT:
                            // The insert names the column now, but its value is written only after
                            // the child has been processed and has a key.
                            preCmd.append(preCmdSeparator).append(col.getSQLName());
                            preCmdSeparator=",";
                            break;
                    }

                    boolean saveIsArrayElement = context.isArrayElement;
                    DataHolderProperty saveDhp = context.dhp;
                    Object saveKeyUID = context.keyUID;

                    // The child is not a list element, has no owner key to inherit and starts with
                    // no change recorded, so the hasObjectChanged read afterwards belongs to this
                    // child alone.
                    context.isArrayElement = false;
                    context.dhp = dhp;
                    context.recurseLevel += 1;
                    context.keyUID = null;
                    context.hasObjectChanged = false;

                    DataHolder saveCachableRoot = context.cachableRoot;
                    Object saveCachableRootKey = context.cachableRootKey;

                    // A cachable object becomes the cache root for what it references; otherwise
                    // the inherited root passes through.
                    if (dhc.isCachable()) {
                        context.cachableRoot = dh;
                        context.cachableRootKey = keyValueForCache;
                    }
                    // Deletes cascade to referenced objects; in a save the child picks its own
                    // insert, update or no-op.
                    int childMode = (mode == SQL_DELETE) ? mode : SQL_NONE;
                    process((DataHolder)value, context, childMode, factory);

                    context.isArrayElement = saveIsArrayElement;
                    context.dhp = saveDhp;
                    context.recurseLevel -= 1;
                    context.keyUID = saveKeyUID;

                    context.cachableRoot = saveCachableRoot;    // important!
                    context.cachableRootKey = saveCachableRootKey;
                    hasChanged = hasChanged || context.hasObjectChanged;

                    switch(mode) {
                        case SQL_INSERT:
                            // Read after the child's process call, so a key generated for a new
                            // child during that call is what this column receives.
                            Object idValue = SQLEngine.getKeyValue((DataHolder)value,_storeConfig,factory);
                            cmd.append(cmdSeparator);
                            if (usePrepared) {
                                Object v = _converter.convertParameterValue(dhp.getTypeClass(), col.getTypeClass(), idValue);
                                addDataValue(params, v);
                                cmd.append("?");
                            }
                            else {
                                Object v = _converter.convert(dhp.getTypeClass(), col.getTypeClass(), idValue).toString();
                                cmd.append(v);
                            }
                            cmdSeparator = ",";
                            break;
                    }

                }
                // A changed reference in an update sets the column to the new target's key, or to
                // the converted form of null if the reference was cleared.
                switch(mode) {
                    case SQL_UPDATE:
                        if(changedSet.contains(dhp.getName()))
                        {
                            numFieldsUpdated++;
                            Object strKeyValue = null;

                            if(value != null)
                                strKeyValue = SQLEngine.getKeyValue((DataHolder)value, _storeConfig, factory);

                            preCmd.append(preCmdSeparator).append(col.getSQLName()).append("=");
                            if (usePrepared) {
                                addDataValue(preparams, _converter.convertParameterValue(dhp.getTypeClass(),col.getTypeClass(), strKeyValue));
                                preCmd.append("?");
                            }
                            else {
                                preCmd.append(_converter.convert(dhp.getTypeClass(),col.getTypeClass(), strKeyValue));
                            }
                            preCmdSeparator=",";
                        }
                        break;
                }
            }
            else if(dhp.isIndexed())
            {
                if(value == null) {
                    value = dh.get(dhp);
                }

                if(value != null)
                {
                    // Elements inherit this object's key as keyUID and are flagged as list
                    // elements, so their key-ref column can be filled from the owner and must not
                    // stay empty.
                    boolean saveIsArrayElement = context.isArrayElement;
                    Object saveKeyUID = context.keyUID;
                    DataHolderClass saveDhc = context.dhc;
                    DataHolderProperty saveDhp = context.dhp;
                    context.dhp = dhp;
                    context.dhc = dhc;
                    context.isArrayElement = true;
                    context.keyUID = SQLEngine.getKeyValue(dh,_storeConfig,factory);
                    context.recurseLevel += 1;
                    // As with references, deletes cascade to the elements.
                    int childMode = (mode == SQL_DELETE) ? mode : SQL_NONE;

                    List array = (List)value;
                    int maxj = array.size();
                    for(int j = 0; j < maxj; j++)
                    {
                        DataHolder adh = (DataHolder)array.get(j);
                        // Null entries in the list are skipped.
                        if(adh != null)
                        {
                            // Reset for each element, so each element's result is merged into
                            // hasChanged on its own.
                            context.hasObjectChanged = false;
                            DataHolder saveCachableRoot = context.cachableRoot;
                            Object saveCachableRootKey = context.cachableRootKey;

                            if (dhc.isCachable()) {
                                context.cachableRoot = dh;
                                context.cachableRootKey = keyValueForCache;
                            }
                            process(adh, context, childMode, factory);
                            hasChanged = hasChanged || context.hasObjectChanged;

                            context.cachableRoot = saveCachableRoot;    // important!
                            context.cachableRootKey = saveCachableRootKey;
                        }
                    }

                    context.dhp = saveDhp;
                    context.dhc = saveDhc;
                    context.isArrayElement = saveIsArrayElement;
                    context.keyUID = saveKeyUID;
                    context.recurseLevel -= 1;
                }
            }
            else
            {
                // Plain column: after the key, key-ref and type-id special cases, the value goes
                // straight into the statement.
                boolean isKey = col.isKey();
                // The key of a cachable object is kept in keyValueForCache for the cache work
                // after the loop; an update whose object is the very instance held by the shared
                // cache is refused, because cached instances must not be changed in place.
                if (dhc.isCachable() && isKey) {
                    keyValueForCache = dh.get(dhp);
                    if (mode == SQL_UPDATE && keyValueForCache != null && _Cache.get(keyValueForCache) == dh) {
                        String theError = "Attempted to update object of type '" + dhc.getName() + "' in cache";
                        updateLog.severe(theError);
                        DataStoreException e = new DataStoreException(theError);
                        e.printStackTrace();
                        throw e;
                    }
                }
                switch(mode) {
                    case SQL_INSERT:
                        if (isKey && dhc.isCachable()) {
                            value = keyValueForCache;
                        }
                        else if (value == null) {
                            value = dh.get(dhp);
                        }
                        if (isKey) {
                            // For an OID key, a null value, a zero Long or an empty String marks a
                            // new independent root and gets a generated id, and without the
                            // aggregator option a property named dbPK is always regenerated; the
                            // result is converted to the property type and stored back on the
                            // object.
                            if (col.isKeyOid()) {
                                if (value == null
                                    || value instanceof Long && ((Long) value).longValue() == 0
                                    || (value instanceof String && value.equals(""))
                                    || (!_broker.getDbmsAggregator() && "dbPK".equals(dhp.getName()))) {

                                    // this is an independent root. generate a new oid value and assign it
                                    // to this value.
                                    value = _broker.generateUniqueID(col.getTypeClass());
                                    keyValueForCache = value;
                                }
                                dh.set(dhp, DBMSTypeConverter.convert(dhp.getTypeClass(), value));
                            }

                            // A key that is still null or blank, e.g. a non-OID String key made of
                            // spaces, fails the insert.
                            if (value == null || value.toString().trim().length() == 0) {
                                String msg = txtMgr.getText("key-is-null-err",
                                                new Object[] {table.getName(), col.getName(),
                                                              dhc.getName(), dhp.getName()});
                                DataStoreException e = new DataStoreException(msg);
                                updateLog.log(Level.FINE, msg, e);
                                throw e;
                            }

                            // From here on this object is the cache root for its remaining
                            // properties and children.
                            if (dhc.isCachable()) {
                                context.cachableRoot = dh;
                                context.cachableRootKey = value;
                            }
                        }
                        else if(col.isKeyRef()) {
                            // A key reference left null, zero or empty, or any property named
                            // dbPKRef, takes the owner key from keyUID when one is set; e.g. a
                            // list element with a null reference under an owner keyed 42 gets 42.
                            if (((value == null) || (value instanceof Long && ((Long) value).longValue() == 0) || (value instanceof String && value.equals("")) || ("dbPKRef".equals(dhp.getName()))) && (context.keyUID != null)) {
                                value = context.keyUID;
                            }

                            // A list element whose key reference is still undefined cannot be
                            // linked to its owner, so the insert throws.
                            if ((value == null || !Common.isDefined(value.toString())) && context.isArrayElement == true)
                            {
                                String msg = txtMgr.getText("key-ref-is-null-err",
                                                new Object[] {table.getName(), col.getName(),
                                                              dhc.getName(), dhp.getName()});
                                DataStoreException e = new DataStoreException(msg);
                                updateLog.log(Level.FINE, msg, e);
                                throw e;
                            }
                            // Stored back so the object carries the reference it was inserted
                            // with.
                            dh.set(dhp, value);
                        }
                        else if (col.isTypeId()) {
                            // The type id comes from the class and replaces any value held on the
                            // object.
                            value = ((DataClassImpl)dhc).getTypeID();
                            if (value == null) {
                                throw new RuntimeException("Missing Type Info");
                            }
                            dh.set(dhp, value);
                        }
                        // The value must be defined unless the property is optional; an optional
                        // null passes this check but is then left out below.
                        if (!(value == null ||	!Common.isDefined(value.toString())) || dhp.isOptional()) {
                            // A cachable object's null String is stored as an empty string, both
                            // in the row and on the object.
                            if (value == null && dhc.isCachable() && dhp.getTypeClass() == String.class) {
                                value = "";
                                dh.set(dhp, "");
                            }
                            if (dhp.isAutoDate()) {
                                // auto stamp happens here, don't allow user value, throw exception if present
                                if (value != null)
                                    throw new IllegalStateException(
                                        "Cannot set field marked with 'soa:autoSetInsertDate'");
                                else
                                    value = _storeConfig.getCurrentDateQuery();
                            }

                            // Null values leave the column out of the insert entirely.
                            if (value != null) {
                                preCmd.append(preCmdSeparator).append(col.getSQLName());
                                preCmdSeparator = ",";

                                cmd.append(cmdSeparator);
                                cmdSeparator=",";
                                if (usePrepared) {
                                    cmd.append("?");
                                    addDataValue(params, _converter.convertParameterValue(dhp.getTypeClass(), col.getTypeClass(), value));
                                }
                                else if (dhp.isAutoDate()) {
                                    // we don't want the converter method to add the quotes. our dbms-specific
                                    // sql string takes care of this already.
                                    cmd.append(value);
                                }
                                else {
                                    cmd.append(_converter.convert(dhp.getTypeClass(), col.getTypeClass(), value));
                                }
                            }
						}
						else {
							DataStoreException dse = new DataStoreException(dhc.getName() + " is missing mandatory value for " + dhp.getName());
							dse.printStackTrace();
							throw dse;
						}
                        break;
                    case SQL_UPDATE:
                        if(changedSet.contains(dhp.getName())) // process changed values
                        {
                            if (isKey && dhc.isCachable()) {
                                value = keyValueForCache;
                            }
                            else if (value == null) {
                                value = dh.get(dhp);
                            }
                            if (!(value == null || !Common.isDefined(value.toString())) || dhp.isOptional()) {
                                if (value == null && dhc.isCachable() && dhp.getTypeClass() == String.class) {
                                    value = "";
                                    dh.set(dhp, "");
                                }
                                // A changed key column is refused even when its value is valid;
                                // key columns appear only in the where clause.
                                if (isKey) {
                                    String msg = txtMgr.getText("cannot-update-key-column-err",
                                                    new Object[] {table.getName(), col.getName(),
                                                                  dhc.getName(), dhp.getName()});
                                    DataStoreException e = new DataStoreException(msg);
                                    updateLog.log(Level.FINE, msg, e);
                                    throw e;
                                }
                                // Only changed plain and reference columns count, so an update
                                // that changes none of them is dropped below.
                                numFieldsUpdated++;
                                preCmd.append(preCmdSeparator).append(col.getSQLName()).append("=");
                                if (usePrepared) {
                                    preCmd.append("?");
                                    addDataValue(preparams, _converter.convertParameterValue(dhp.getTypeClass(), col.getTypeClass(), value));
                                }
                                else {
                                    preCmd.append(_converter.convert(dhp.getTypeClass(), col.getTypeClass(), value));
                                }
                                preCmdSeparator=",";
                            }
                            else {
                                DataStoreException dse = new DataStoreException(dhc.getName() + " is missing mandatory value for " + dhp.getName());
                                dse.printStackTrace();
                                throw dse;
                            }
                        }
                        else if (hasKey && isKey || !hasKey) // only process the key property if this is unchanged
                        {
                            // With a key only the key column gets this far; without one, every
                            // unchanged column with a non-null value is compared, joined by " and
                            // ".
                            if (isKey && dhc.isCachable()) {
                                value = keyValueForCache;
                            }
                            else if (value == null) {
                                value = dh.get(dhp);
                            }
                            
                            // Null values are left out rather than compared.
                            if (value != null) {
                                cmd.append(cmdSeparator).append(col.getSQLName()).append("=");
                                if (usePrepared) {
                                    cmd.append("?");
                                    addDataValue(params, _converter.convertParameterValue(dhp.getTypeClass(), col.getTypeClass(), value));
                                }
                                else {
                                    cmd.append(_converter.convert(dhp.getTypeClass(), col.getTypeClass(), value));
                                }
                                cmdSeparator=" and ";
                            }
                        }
                        break;
                    case SQL_DELETE:
                        if (hasKey && isKey) {
                            // The column name comes from the table's key column rather than from
                            // this property's mapping.
                            col = table.getKeyColumn();
                            preCmd.append(col.getSQLName()).append("=");
                            if (dhc.isCachable()) {
                                value = keyValueForCache;
                            }
                            else if (value == null) {
                                value = dh.get(dhp);
                            }
                            if (usePrepared) {
                                preCmd.append("?");
                                Object convertedKeyValue = _converter.convertParameterValue(dhp.getTypeClass(),col.getTypeClass(),value);
                                addDataValue(params, convertedKeyValue);
                            }
                            else {
                                Object convertedKeyValue = _converter.convert(dhp.getTypeClass(), col.getTypeClass(), value);
                                preCmd.append(convertedKeyValue);
                            }
                        }

                        if (!hasKey) {
                            // without a key every column is matched with "=",
                            // which variable text columns don't support
                            if (col.isVariableText()) {
                                String msg = txtMgr.getText("missing-ukey-for-vartext-err",
                                                new Object[] {table.getName(), col.getName(),
                                                              dhc.getName(), dhp.getName()});
                                DataStoreException e = new DataStoreException(msg);
                                updateLog.log(Level.FINE, msg, e);
                                throw e;
                            }
                            if (value == null) {
                                value = dh.get(dhp);
                            }
                            // For a keyless table with columns A and B this yields "delete from T
                            // where  A=? and B=?".
                            preCmd.append(preCmdSeparator).append(col.getSQLName()).append("=");
                            if (usePrepared) {
                                preCmd.append("?");
                                addDataValue(params, _converter.convertParameterValue(dhp.getTypeClass(), col.getTypeClass(), value));
                            }
                            else {
                                preCmd.append(_converter.convert(dhp.getTypeClass(), col.getTypeClass(), value));
                            }
                            preCmdSeparator=" and ";
                        }
                        break;
                }
            }
        }
        // An insert alone leaves hasChanged false, so only deletes, updates with real fields and
        // changed children count as changes.
        if ((mode == SQL_DELETE) || ((mode == SQL_UPDATE) && (numFieldsUpdated > 0))) {
            hasChanged = true; // either the object has been deleted or it has updated fields
        }
        // Reported to the caller, which reset the flag before this call.
        context.hasObjectChanged = hasChanged; // pass this on to the ctx
        // The shared-cache copy is dropped for every processed cachable object with a key, even in
        // SQL_NONE; a saved object then lives in the transactional cache, while a deleted one is
        // removed from both.
        if (dhc.isCachable() && keyValueForCache != null) {
            _broker.statCacheRemoves++;
            _Cache.remove(keyValueForCache);
            if (hasChanged) { // if we've done a change, invalidate the cachable parents
                LinkedList ll = new LinkedList();
                invalidateCache(ll, dhc, dhc, dh, (mode == SQL_DELETE));
            }
            if (mode != SQL_DELETE) {
                _transactionalCache.put(keyValueForCache, dh);
            }
            else {
                _transactionalCache.remove(keyValueForCache);
                _Cache.forgetCacheResidentObject(keyValueForCache);
            }
        }

        if (mode == SQL_UPDATE && numFieldsUpdated == 0 && !forcePrecmdExecution) {
            // There are no persistent fields to be updated, so don't put anything
            // into the list of sql statements.
            // set changedSet to null for this dh, but record it in case we need to roll back
            recordChanges(SQL_UPDATE, dh, changedSet);
            dh.dhSetChangedProperties(null);
            return ;
        }

        switch(mode) {
            case SQL_INSERT:
                // With columns A and B this completes "insert into T (A,B) values (?,?)".
                preCmd.append(") values ");
                cmd.append(")");
                preCmd.append(cmd);
                // Logs the persistent flag as it was before DataHolderHelper.persisted runs, for
                // failed() to restore.
                recordChanges(SQL_INSERT, dh, dh.dhIsPersistent());
                DataHolderHelper.persisted(dh);
                break;
            case SQL_UPDATE:
                // Gives e.g. "update T set A=? where K=?", since cmd already begins with a space.
                preCmd.append(" where");
                preCmd.append(cmd);
                recordChanges(SQL_UPDATE, dh, changedSet);
                // Cleared only after it has been logged for rollback.
                dh.dhSetChangedProperties(null);
                break;
        }

        // After a save, a cachable object becomes its own cache root and so needs a key; other
        // objects are tied to the root held in the context.
        if (mode == SQL_INSERT || mode == SQL_UPDATE) // brand this object with its cache root
        {
            if(dhc.isCachable())
            {
                if (keyValueForCache == null) {
                    throw new DataStoreException("Newly-inserted cachable " + dhc.getName() + " " +
                    "object has no value for primary key " + SQLEngine.getKeyProperty(dh, _storeConfig, factory));
                }
                dh.dhSetCache(_Cache, keyValueForCache, dh); // make ourselves a new cache root
            }
            else
                dh.dhSetCache(_Cache, context.cachableRootKey, context.cachableRoot);
        }

        if (mode != SQL_NONE) {
            // preparams holds the set values, and params holds the insert values or the where and
            // delete values, so appending params keeps the order of the ? marks; e.g. "update T
            // set A=?,B=? where K=?" gets [a, b, k].
            preparams.addAll(params);
            add(preCmd, preparams, usePrepared);
            if (_logFiner) updateLog.finer("[UPDATE] " + dh.dhGetDataHolderClass(factory).getName() +
                                           " SQL=" + preCmd.toString() );
        }
    }

    /**
     * Keeps a positive stored version and otherwise starts at 1, e.g. Integer 0 gives 1 and Long 7
     * stays 7; any type other than Integer is cast to Long.
     */
    private Object convertVersionValue(DataHolderProperty versionProp, Object versionValue) {
        Object v = null;
        if (versionProp.getTypeClass() == Integer.class) {
            if (versionValue != null) {
                Integer i = (Integer)versionValue;
                if (i.intValue() > 0)
                    v = i;
            }
            if (v == null)
                v = new Integer(1);
        }
        else {
            if (versionValue != null) {
                Long l = (Long)versionValue;
                if (l.longValue() > 0)
                    v = l;
            }
            if (v == null)
                v = new Long(1);
        }
        return v;
    }

    private void add(StringBuffer cmd, List params, boolean usePrepared)
    {
        addSQLStatement(cmd, _list, params, usePrepared);
    }

    /**
     * Statements with the same text share one entry at the position of the first one, and each
     * call adds one instance; two literal inserts with different values get two entries, while two
     * placeholder inserts of the same columns become one entry with two parameter lists.
     */
    private static void addSQLStatement(StringBuffer cmd, List statements, List params, boolean usePrepared)
    {
        String sql = cmd.toString();
        SQLStatement stmt = new SQLStatement(sql, usePrepared);
        int idx = statements.indexOf(stmt);
        if(idx == -1)
        {
            statements.add(stmt);
        }
        else
        {
            stmt = (SQLStatement)statements.get(idx);
            // Checks that the entry found by text equality really has the same SQL.
            if(stmt.getSQL().equals(sql) == false)
                throw new IllegalStateException("sql does not match");
        }
        stmt.addInstance(params);
    }

    private void recordChanges(int mode, DataHolder dh, Object changes)
    {
        _changes.add(new DataChangesRecord(mode, dh, changes));
    }

    /**
     * The boolean form wraps the previous persistent flag for insert records.
     */
    private void recordChanges(int mode, DataHolder dh, boolean changes)
    {
        _changes.add(new DataChangesRecord(mode, dh, Boolean.valueOf(changes)));
    }

    /**
     * Called when the SQL executed successfully.
     */
    public void succeeded()
    {

    }

    /**
     * Called when the SQL failed; restores the recorded state of the data holders.
     */
    public void failed()
    {
        if(_changes != null)
        {
            for(int i = 0; i < _changes.size(); i++)
            {
                DataChangesRecord drc = (DataChangesRecord)_changes.get(i);
                // Records are replayed in the order they were made, and each mode restores one
                // piece of state: the persistent flag, the changed-property set, the
                // removed-property list or the deleted flag.
                switch(drc.mode)
                {
                    case SQL_INSERT:
                        drc.dh.dhSetPersistent(((Boolean)drc.changes).booleanValue());
                        break;
                    case SQL_UPDATE:
                        drc.dh.dhSetChangedProperties((Set)drc.changes);
                        break;
                    case SQL_DELETE:
                        drc.dh.dhSetRemovedDataHolderProperties((List)drc.changes);
                        break;
                    case DELETE_DH:
                        drc.dh.dhSetDeleted(false);
                        break;
                }
            }
        }
        // Cleared afterwards, so a second call does nothing.
        _changes = null;
    }

    /**
     * Used to keep a record of changes that were made to the dh structure,
     * so they can be undone if the store fails.
     */
    final static class DataChangesRecord
    {
        /**
         * What changes holds depends on mode: a Boolean for insert, a Set for update, a List for
         * SQL_DELETE and null for DELETE_DH.
         */
        DataHolder dh;
        Object changes;
        int mode;

        DataChangesRecord(int _mode, DataHolder _dh, Object _changes)
        {
            dh = _dh;
            mode = _mode;
            changes = _changes;
        }
    }

    /**
     * Used for every placeholder value that process adds.
     */
    public static void addDataValue(List params, Object copyValue)
    {
        // null values are passed on as the string "null"
        if (copyValue == null || copyValue.equals("null"))
        {
            params.add("null");
            return;
        }

        // Any other value, already converted by the caller, goes in as it is.
        params.add(copyValue);
    }
}
