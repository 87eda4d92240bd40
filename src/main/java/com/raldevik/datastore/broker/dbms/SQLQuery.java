/*
 * Builds and runs the SQL select and count statements for a set of root classes, an optional
 * criterion and a set of joins, returning the matching DataHolder objects or their count. prepare
 * groups the non-abstract roots by mapped table name into QueryTable entries and, when a criterion
 * exists, builds one SQLConstraint per table. compile turns each table into one select string and
 * one count string and caches both lists. The read methods all go through internalRead, which
 * compiles on demand, runs each table's query in turn and joins the rows. Because the compiled
 * strings are cached, order-by clauses added later only take effect after reset clears them.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.QueryCancelledException;
import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.QuerySyntaxException;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderHelper;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.types.query.impl.Criterion;
import com.raldevik.datastore.util.EventLogger;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SQL query over a given {@link Criterion} The arguments are in the _roots and in
 * _constraints (after calling {@link #prepare}), which come from the base class and from the
 * selector (respectively).
 * 
 * The queries are assembled in {@link #compile}
 */
public final class SQLQuery {
    private DBMSBroker _broker;
    private DataHolderFactory _factory;
    private Criterion _criterion;
    private SQLEngine _engine;
    /**
     * One SQLConstraint per entry of _queryTables, at the same index; built only when a criterion
     * is present, otherwise it stays null and callers pass null parameters.
     */
    private List _constraints;
    /**
     * Compiled select strings, one per query table; null means not compiled yet, and reset sets it
     * back to null to force a rebuild.
     */
    private List _queries;
    /**
     * Count statements kept parallel to _queries, so index i of both covers the same table and
     * rows.
     */
    private List _countQueries;
    /**
     * Offset used by the read methods that take no explicit skip; rewind, reset and resetParameter
     * clear it back to SKIP_NONE.
     */
    private int _skip;

    /**
     * Extra SQL condition ANDed into the compiled statements; setExternalWhereClauseJoin sets it,
     * and it must be set before compile to take effect.
     */
    private String _externalWhereClauseJoin;

    // The constraint is used for nested searches.
    private SQLConstraint _sqlConstraint;

    /**
     * Guards prepare so tables and constraints are built once; nothing clears it, so reset keeps
     * the existing constraints.
     */
    private boolean _prepared = false;

    public static final int SKIP_NONE = 0;
    /**
     * Marks an unlimited read; internalRead never decrements the row budget when it holds this
     * value.
     */
    public static final int COUNT_ALL = -1;

    /**
     * OrderByClause entries in insertion order, created on first use; compile picks the ones whose
     * type name matches each table's root class.
     */
    private List _orderByClause;

    private List _roots; // List of all the roots
    /**
     * Filled by computeQueryTables with one entry per distinct table name among the non-abstract
     * roots.
     */
    private List _queryTables; // Referenced tables to be used in the query

    /**
     * May be null when constructed; evaluateJoinsIndependently creates one on demand.
     */
    private Joins _joins;

    /** The text manager */
    private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
    /**
     * Traces compile, reset and order-by events, while retrieveLog records read timing and result
     * dumps.
     */
    private static Logger queryLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Query");
    private static Logger retrieveLog = APLogManager.getLogger("com.raldevik.datastore.util.Trace.Retrieve");

    /** True if this query is a sub-query */
    private boolean _subQuery;

    /** Creates a new query over a set of 'roots' and a 'criterion' with a 'joins' */
    public SQLQuery(List roots, Criterion criterion, Joins joins, Broker broker, SQLEngine engine,
            DataHolderFactory factory, boolean subQuery) {
        _factory = factory;
        // The cast means this class only works with a DBMSBroker; any other Broker fails here with
        // a ClassCastException.
        _broker = (DBMSBroker) broker;
        // Both lists start null so the first read, count or toSQL call compiles the statements.
        _queries = null;
        _countQueries = null;
        _criterion = criterion;
        _engine = engine;
        _roots = roots;
        _joins = joins;
        _subQuery = subQuery;
    }

    /** Initialize the query */
    private void prepare() {
        // Makes prepare idempotent; compile calls it on every invocation.
        if (_prepared)
            return;

        // Must run first, because one constraint is built per query table.
        computeQueryTables();

        if (_criterion != null) {
            _constraints = new ArrayList(_queryTables.size());

            for (int i = 0; i < _queryTables.size(); i++) {
                // Each constraint is tied to its table's root class and only precompiled here; its
                // full compile happens in compile().
                SQLConstraint sc = new SQLConstraint(((QueryTable) _queryTables.get(i)).getRootClass(), _criterion,
                        _joins, _factory, _broker, _engine, _subQuery);
                sc.precompile();
                _constraints.add(sc);
            }
        }
        _prepared = true;
    }

    /**
     * Makes sub-query (EXISTS clauses in WHERE) evaluate independently of parent tables.
     */
    public void evaluateJoinsIndependently() {
        // Creates the joins from the broker's store channel configuration when none were supplied,
        // so the flag below always has a target.
        if (_joins == null) {
            _joins = new Joins(_broker.getStoreChannelConfig(), _subQuery);
        }
        _joins.setEvaluateIndependently();
    }

    /**
     * transforms/compiles the query and basic optimizations are made here
     */
    void compile() {
        // Ensures _queryTables and _constraints exist before the cached-result check and the loop
        // below use them.
        prepare();

        // If already compiled, don't do it over again
        if (_queries != null)
            return;

        // create a list of RRSets and try to find the unique roots
        // to make the optimization work
        _queries = new ArrayList(_queryTables.size());

        // Countqueries is the same length as queries, except we use the table's
        // key column
        _countQueries = new ArrayList(_queryTables.size());

        // Default alias used when there is no criterion; with a criterion each table takes its
        // alias from the constraint's main table short name instead.
        String mainAliasName = (_subQuery) ? "tt1" : "t1";

        for (int i = 0; i < _queryTables.size(); i++) {
            boolean hasJoin = false;
            QueryTable qTable = (QueryTable) _queryTables.get(i);
            if (_criterion != null) {
                // Overwritten on every pass, so after compile this field holds the last table's
                // constraint, which getSQLConstraint returns.
                _sqlConstraint = (SQLConstraint) _constraints.get(i);
                _sqlConstraint.compile();
                // A join can make several rows qualify for one object, which the count statement
                // accounts for below.
                hasJoin = _sqlConstraint.hasJoin();
                mainAliasName = _sqlConstraint.getMainTableShortName();
            }

            DataHolderClass dhc = qTable.getRootClass();
            StringBuffer tail = new StringBuffer(256);
            StringBuffer qHead = new StringBuffer(1024).append("select ");
            StringBuffer countHead = new StringBuffer(1024).append("select count(");

            SchemaManager.Table table = null;

            // For sub-queries over types that have subtypes, the view mapping is preferred; if it
            // is null the plain schema table is used.
            if (_subQuery && dhc.hasSubtypes()) {
                table = (SchemaManager.Table) dhc.getViewMapping();
            }

            if (table == null) {
                // this will always be a real table
                table = (SchemaManager.Table) dhc.getSchemaMapping();
            }

            // A table without a key column makes the count statement fall back to count(*).
            SchemaManager.Column col = table.getKeyColumn();
            String mainKeyColumn = null;
            if (col != null) {
                mainKeyColumn = table.getKeyColumn().getSQLName();
            }

            // Without a constraint the tail is just table and alias. Example: external join "a=b"
            // on a multi-mapped table with type IDs 3 and 5 gives " T t1 where (a=b) and (t1.c=3
            // or t1.c=5)", where c is the type column.
            if (_sqlConstraint == null) {
                tail.append(" ").append(table.getSQLName()).append(" ").append(mainAliasName);

                String wc;

                // A multi-mapped table holds rows of several types, so rows are limited to the
                // type IDs that computeQueryTables gathered for this table.
                if (table.isMultiMapped()) {
                    wc = makeTypeClause(table.getTypeColumn(), mainAliasName, qTable.getTypeIDs());
                } else {
                    wc = null;
                }

                if (_externalWhereClauseJoin != null) {
                    tail.append(" where (").append(_externalWhereClauseJoin).append(")");

                    if (wc != null) {
                        tail.append(" and ").append(wc);
                    }
                } else {
                    if (wc != null) {
                        tail.append(" where ").append(wc);
                    }
                }
            } else {
                // The constraint's join clause supplies the FROM part; the external join and the
                // type restriction are appended only when the constraint's where clause is
                // non-empty.
                tail.append(" ").append(_sqlConstraint.getJoinClause());
                String wc = _sqlConstraint.getWhereClause();
                if (wc != null && wc.length() > 0) {
                    tail.append(" where ").append(wc);

                    if (_externalWhereClauseJoin != null) {
                        tail.append(" and (").append(_externalWhereClauseJoin).append(")");
                    }

                    if (table.isMultiMapped()) {
                        wc = makeTypeClause(table.getTypeColumn(), mainAliasName, qTable.getTypeIDs());
                    } else {
                        wc = null;
                    }

                    if (wc != null) {
                        tail.append(" and ").append(wc);
                    }
                }
            }

            // The same tail feeds both statements so the select and the count cover the same rows.
            String tailString = tail.toString();

            // distinct applies only when a join is present, the query is not a sub-query and a key
            // column exists to count.
            if (hasJoin && !_subQuery && mainKeyColumn != null) {
                // Use distinct since multiple rows can qualify since we join to
                // child.
                // Also, it is disabled for sub-queries since distinct is not allowed with
                // SELECT COUNT(DISTINCT ..)
                countHead.append("distinct ");
            }

            // Produces for example "select count(distinct t1.K) from ..." or, with no key, "select
            // count(*) from ...".
            if (mainKeyColumn != null) {
                countHead.append(mainAliasName).append(".").append(mainKeyColumn);
            } else {
                countHead.append("*"); //No key defined so use *
            }

            // The tail starts with a space, so this yields for example "select t1.* from T t1
            // where ...".
            qHead.append(mainAliasName).append(".* from");
            countHead.append(") from");

            qHead.append(tailString);
            countHead.append(tailString);

            // Ordering is added to the select only, never to the count, and only for clauses
            // registered under this root class's name.
            addOrderBy(dhc.getName(), qHead, true, _sqlConstraint);

            // Keeps index i aligned across _queries, _countQueries, _queryTables and _constraints.
            _queries.add(qHead.toString());
            _countQueries.add(countHead.toString());
        }
    }

    /**
     * Swaps the first bound parameter of every constraint without recompiling the SQL. The loop
     * bound comes from _queries, so with a criterion this needs a prior compile. It also clears
     * the skip.
     */
    public void resetParameter(String newParm) {
        if (_constraints != null) {
            for (int i = 0; i < _queries.size(); i++) {
                List parameters = ((SQLConstraint) _constraints.get(i)).getParameters();
                parameters.remove(0);
                parameters.add(0, newParm);
            }
        }

        // Reset skip
        _skip = SKIP_NONE;
    }

    /** Rewind the query */
    public void rewind() {
        // Only the skip is cleared; the compiled SQL and constraints stay, so the next read reuses
        // them.
        _broker.checkState();

        if (queryLog.isLoggable(Level.FINEST)) {
            queryLog.finest("[QUERY] Rewind " + this.toString());
        }

        // Reset skip
        _skip = SKIP_NONE;
    }

    /**
     * Reset the query. Any skip specification is cleared and any compilation information is
     * removed. Calling reset() is required to allow addition of ORDER BY clauses after a query
     * was run.
     */
    public void reset() {
        _broker.checkState();

        // Logs only when compiled, because toString calls toSQL and would otherwise compile as a
        // side effect.
        if (queryLog.isLoggable(Level.FINEST) && isCompile())
            queryLog.finest("[QUERY] Reset " + this.toString());

        rewind();
        // Dropping _queries makes the next compile rebuild both statement lists, picking up
        // order-by clauses added since; constraints are kept because _prepared stays true.
        _queries = null;
    }

    private boolean isCompile() {
        return _queries != null;
    }

    /** Skip the initial "offset" objects */
    public void skip(int count) {
        // The value persists across reads until rewind, reset or resetParameter clears it.
        _skip = count;
    }

    public List readAll() {
        return readAll(DBMSBroker.ACCESS_UNKNOWN);
    }

    // No way to use an access intent with timeout.
    public List readAllWithTimeout(int maxQuerySeconds) {
        // A timeout of zero is passed by the other read methods; here the caller's limit goes to
        // the engine with an unknown access intent.
        return internalRead(_skip, COUNT_ALL, maxQuerySeconds, true, DBMSBroker.ACCESS_UNKNOWN);
    }

    public List readAll(int accessIntention) {
        return internalRead(_skip, COUNT_ALL, 0, true, accessIntention);
    }

    public List read(int count) {
        return internalRead(_skip, count, 0, true, DBMSBroker.ACCESS_UNKNOWN);
    }

    // No way to use an access intent with timeout.
    public List readWithTimeout(int count, int maxQuerySeconds) {
        return internalRead(_skip, count, maxQuerySeconds, true, DBMSBroker.ACCESS_UNKNOWN);
    }

    public List read(int skip, int count) {
        return internalRead(skip, count, 0, true, DBMSBroker.ACCESS_UNKNOWN);
    }

    public List read(int skip, int count, int accessIntention) {
        return internalRead(skip, count, 0, true, accessIntention);
    }

    /** This is to read while initializing the DB */
    List readAllDuringInitialization() {
        // Passes false so neither the state check nor the transaction begin and commit check
        // broker state while the database is being initialized.
        return internalRead(_skip, COUNT_ALL, 0, false, DBMSBroker.ACCESS_UNKNOWN);
    }

    /**
     * evaluates the query into a List of DataHolder
     */
    private List internalRead(int skip, int count, int maxQuerySeconds, boolean checkBrokerState, int accessIntention) {
        // The counter is bumped before the state check, so rejected calls are counted too.
        _broker.statQueryRead++;

        if (checkBrokerState) {
            _broker.checkState();
        }

        boolean startedTransaction = false;

        try {

            // A private transaction is started only when none is open and multi-process concurrent
            // access is enabled; the flag makes finally commit it and allows deadlock retries.
            if (!_broker.hasTransaction() && _broker.hasOption(Broker.OPTION_MULTIPROCESS_CONCURRENT_ACCESS)) {
                _broker.begin(checkBrokerState);
                startedTransaction = true;
            }

            // NOTE: The broker might be open now so we should not log that a part.
            // The real query has not started
            int tCount = count;
            boolean skipIt = false;
            long time1 = 0;

            if (retrieveLog.isLoggable(Level.FINE)) {
                time1 = System.currentTimeMillis();
            }

            // Stays -1 when event logging is off; the engine still receives it.
            int operationID = -1;
            if (EventLogger.isLogging()) {
                operationID = EventLogger.logOperationStart("SELECT", _engine.getXactName());
                if (_criterion != null) {
                    EventLogger.logOperationCriterion(operationID, _criterion.toString(), _criterion.getFriendlyName());
                }
            }

            if (skip != SKIP_NONE) {
                skipIt = true;
            }

            // Compiling inside the try means compile errors are routed through reportFail like
            // query errors.
            compile(); // Compile the query on the fly

            List results = new ArrayList();

            boolean runQuery = true;
            int numRetries = 0;
            // Repeats the whole multi-table read after a deadlock retry; a clean pass sets
            // runQuery to false.
            while (runQuery) {
                try {
                    // Clearing here stops a retried attempt from keeping rows collected before the
                    // deadlock.
                    results.clear();
                    for (int i = 0; i < _queries.size(); i++) {
                        String query = (String) _queries.get(i);
                        SQLConstraint c = null;

                        if (_constraints != null) {
                            c = (SQLConstraint) _constraints.get(i);
                        }

                        // The root class name is handed to the engine with the statement; only
                        // this root class is passed, not each subtype.
                        DataHolderClass dhc = ((QueryTable) _queryTables.get(i)).getRootClass();

                        // NOTE:
                        // We do not retrieve more than one subclass!
                        List rSet = _engine.read(query, c, dhc.getName(), this, skip, tCount, maxQuerySeconds,
                                operationID, checkBrokerState, accessIntention);

                        // If skip was specified and there is more than one type in the reult
                        // we have to make sure that we do not read more than the skip indicated
                        if (skipIt && (skip > 0)) {
                            // Each table's full count is subtracted from the remaining skip so the
                            // next table skips only what is left. Example: skip 10 and a first
                            // table counting 4 leaves 6; a first table counting 15 gives -5,
                            // clamped to 0.
                            skip -= _engine.count((String) _countQueries.get(i), (c == null) ? null : c.getParameters());

                            if (skip < 0) {
                                skip = 0;
                            }
                        }

                        results.addAll(rSet);

                        // Here we hurt ourselves in the search with
                        // multiple types of objects
                        if (tCount != COUNT_ALL) {
                            // The row budget shrinks by what each table returned. Example: count
                            // 20, first table returns 12, so the next table may return 8; at zero
                            // or below the loop stops early.
                            tCount -= rSet.size();

                            if (tCount <= 0)
                                break;
                        }
                    }
                    runQuery = false;
                } catch (DataStoreException ex) {

                    // Retries only deadlocks, at most 10 times, and only inside the transaction
                    // this method started: it waits 300 ms, rolls back, begins anew and reruns
                    // every table.
                    if (ex.isDeadlock() && (numRetries < 10) && startedTransaction) {
                        runQuery = true;
                        Thread.sleep(300);
                        numRetries++;
                        retrieveLog.info("Trying again as we were a deadlock victim " + numRetries);
                        _broker.rollback(checkBrokerState);
                        _broker.begin(checkBrokerState);
                    } else {
                        // Other store errors, or a deadlock outside a private transaction, go to
                        // the outer handlers.
                        throw ex;
                    }
                }
            }

            if (EventLogger.isLogging()) {
                EventLogger.logOperationEnd(operationID);
            }

            if (retrieveLog.isLoggable(Level.FINE)) {
                long timeIt = System.currentTimeMillis() - time1;
                // The skip logged here is the value left after the per-table adjustment, not the
                // caller's original skip.
                retrieveLog.finer("[RETRIEVE] Result size=" + results.size() + " (skip="
                        + ((skip == SKIP_NONE) ? "none" : "" + skip) + " / count="
                        + ((count == COUNT_ALL) ? "all" : "" + count) + ") - " + timeIt + "ms");
            }

            // Dumps every returned DataHolder with its position, for example "(2/5)".
            if (retrieveLog.isLoggable(Level.FINEST)) {
                StringBuffer result = new StringBuffer();
                for (int i = 0; i < results.size(); i++) {
                    result.append("\n[RETRIEVE] - (" + (i + 1) + "/" + results.size() + ") ");
                    result.append(DataHolderHelper.dump((DataHolder) results.get(i), _factory));
                }

                retrieveLog.finest(result.toString());
            }

            _broker.reportSuccess();

            return results;
        } catch (QuerySyntaxException dbe) {
            throw dbe;
        } catch (QueryCancelledException qce) {
            throw qce;
        } catch (Exception e) {
            throw _broker.reportFail(e);
        } finally {
            // Runs on success and failure alike, so a transaction this method opened is always
            // committed.
            if (startedTransaction) {
                _broker.commit(checkBrokerState);
            }
        }
    }

    /** Count the objects that will satisfy this query */
    public int count() {
        // Unlike internalRead, counting opens no transaction of its own and does not retry on
        // deadlock.
        _broker.statQueryCount++;
        _broker.checkState();
        try {
            compile(); // Compile the query on the fly
            int count = 0;

            // Loops on _queries.size() but reads _countQueries; compile always builds the two
            // lists with the same length.
            for (int i = 0; i < _queries.size(); i++) {
                String query = (String) _countQueries.get(i);
                SQLConstraint c = null;
                if (_constraints != null)
                    c = (SQLConstraint) _constraints.get(i);

                // NOTE: We do not retrieve more than one subclass!
                count += _engine.count(query, (c != null) ? c.getParameters() : null);
            }

            _broker.reportSuccess();

            return count;
        } catch (Exception e) {
            throw _broker.reportFail(e);
        }
    }

    /** Return the SQL queries */
    public List toSQL() {
        // Returns the cached list itself, compiling first if needed.
        compile();
        return _queries;
    }

    /** Return the SQL count queries */
    public List toSQLCount() {
        compile();
        return _countQueries;
    }

    /** Return String suitable for trace logging. */
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        // Calling toString compiles the query as a side effect.
        List queries = toSQL();
        for (int i = 0; i < queries.size(); i++) {
            String query = (String) queries.get(i);
            ret.append("\n    (" + ((i + 1) + "/" + queries.size()) + ")= " + "'" + query + "'");
        }

        return ret.toString();
    }

    public String toStringWithParameters() {
        StringBuffer ret = new StringBuffer(this.toString());

        // toString has just compiled, so _queries is non-null in this loop.
        if (_constraints != null) {
            for (int i = 0; i < _queries.size(); i++) {
                List parameters = ((SQLConstraint) _constraints.get(i)).getParameters();
                ret.append("\n   (Parm " + (i + 1) + "/" + _queries.size() + ")='" + listToString(parameters) + "'");
            }
        }

        return ret.toString();
    }

    private String listToString(List p) {
        // A missing parameter list prints as "(null)"; otherwise values are joined with commas,
        // for example "7,abc".
        if (p == null)
            return "(null)";

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < p.size(); i++) {
            if (i > 0) {
                buf.append(",");
            }

            buf.append(p.get(i).toString());
        }

        return buf.toString();
    }

    /** Dump the query and its structures */
    private void dumpQuery(PrintStream out, String message) {
        out.println("******* QUERY DUMP *******");
        out.println("******* " + message + " *******");
        if (_criterion != null) {
            out.println("Criterion: " + _criterion.toString());
        }

        out.println("   ** Roots and Constraints **");
        // Constraints are per query table, not per root, so abstract roots or roots sharing a
        // table leave fewer constraints than roots, which the else branch reports. With a
        // criterion this needs prepare to have run.
        for (int i = 0; i < _roots.size(); i++) {
            DataHolderClass dhc = (DataHolderClass) _roots.get(i);
            out.println("Root " + i + ": " + dhc.toString());

            if (_criterion != null) {
                if (i < _constraints.size()) {
                    out.println("Constraint " + i + ": " + _constraints.get(i).toString());
                } else {
                    out.println("==> There are only " + _constraints.size() + " constraints in this query!");
                }
            }
        }

        if (_queries != null) {
            out.println("   ** Queries: ");

            for (int i = 0; i < _queries.size(); i++) {
                out.println("Query " + i + ": " + _queries.get(i).toString());
            }
        }

        out.println("******* QUERY DUMP END *******");
    }

    /**
     * Returns null rather than an empty list when no clause matches; addOrderBy relies on that to
     * add nothing.
     */
    private List getOrderByClauses(String name) {
        ArrayList ret = null;
        if (_orderByClause != null) {
            for (int i = 0; i < _orderByClause.size(); i++) {
                OrderByClause clause = (OrderByClause) _orderByClause.get(i);
                if (clause.getTypeName().equals(name)) {
                    if (ret == null) {
                        ret = new ArrayList();
                    }
                    ret.add(clause);
                }
            }
        }

        return ret;
    }

    boolean hasOrderBy(String name) {
        if (_orderByClause != null) {
            for (int i = 0; i < _orderByClause.size(); i++) {
                OrderByClause clause = (OrderByClause) _orderByClause.get(i);
                if (clause.getTypeName().equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For the main query each column gets an alias prefix; the constraint, when given, resolves it
     * from the clause's type and table. Example: clauses A asc and B desc with no constraint
     * outside a sub-query give " order by t1.A asc, t1.B desc".
     */
    void addOrderBy(String name, StringBuffer query, boolean mainQuery, SQLConstraint constraint) {
        List list = getOrderByClauses(name);

        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                query.append(" order by ");
            } else {
                query.append(", ");
            }

            OrderByClause clause = (OrderByClause) list.get(i);

            if (mainQuery) {
                String aliasName = (_subQuery) ? "tt1" : "t1";

                if (constraint != null) {
                    aliasName = constraint.getTableShortName(clause.getType(), clause.getTable());
                }

                query.append(aliasName).append(".").append(clause.getColumnName()).append(clause.isAscendent() ? " asc"
                        : " desc");
            } else {
                // Other callers get bare column names with no alias.
                query.append(clause.getColumnName()).append(clause.isAscendent() ? " asc" : " desc");
            }
        }
    }

    /** Adds an ORDER BY on the given property of the given type */
    public void addOrderByClause(DataHolderClass dhc, String propName, boolean asc) {
        if (queryLog.isLoggable(Level.FINER))
            queryLog.finer("[QUERY] Adding orderBy for type='" + dhc.getName() + "' propName='" + propName + "' "
                    + (asc ? "asc" : "desc"));

        if (_orderByClause == null) {
            _orderByClause = new ArrayList();
        }

        // Stores the class's schema table and the property's column SQL name; the clause takes
        // effect only at the next compile, so a compiled query needs reset first.
        SchemaManager.Table table = (SchemaManager.Table) dhc.getSchemaMapping();
        DataHolderProperty dhp = dhc.getProperty(propName);
        SchemaManager.Column col = (SchemaManager.Column) dhp.getSchemaMapping();
        // ToDo: Check if propertyname is a reference (many ?) and if make sure
        // it is included in the generated query. !!

        _orderByClause.add(new OrderByClause(dhc, table, col.getSQLName(), asc));
    }

    /**
     * True when any registered clause targets a type other than the given name.
     */
    public boolean hasMoreOrderBy(String name) {
        if (_orderByClause != null) {
            for (int i = 0; i < _orderByClause.size(); i++) {
                OrderByClause clause = (OrderByClause) _orderByClause.get(i);
                if (!(clause.getTypeName().equals(name))) {
                    return true;
                }
            }
        }

        return false;
    }

    /** Set an external WHERE clause join and inject it into every SQL query */
    void setExternalWhereClauseJoin(String ss) {
        _externalWhereClauseJoin = ss;
    }

    /**
     * Holds one ordering request: owning type and its name, the schema table (kept in _aliasName
     * and returned by getTable), column SQL name and direction.
     */
    private static final class OrderByClause {
        private String _typeName;

        private String _colName;

        private boolean _asc;

        private DataHolderClass _dhc;

        private SchemaManager.Table _aliasName;

        public OrderByClause(DataHolderClass dhc, SchemaManager.Table aliasName, String colName, boolean asc) {
            _aliasName = aliasName;
            _dhc = dhc;
            // The type name is read once here so hasOrderBy and getOrderByClauses compare plain
            // strings.
            _typeName = dhc.getName();
            _colName = colName;
            _asc = asc;
        }

        public String getColumnName() {
            return _colName;
        }

        public boolean isAscendent() {
            return _asc;
        }

        public DataHolderClass getType() {
            return _dhc;
        }

        public SchemaManager.Table getTable() {
            return _aliasName;
        }

        public String getTypeName() {
            return _typeName;
        }
    }

    /**
     * Returns the constraint of the last table compiled, or null if there is no criterion or
     * compile has not run.
     */
    public SQLConstraint getSQLConstraint() {
        return _sqlConstraint;
    }

    // This is to avoid joining using union,
    // Compute the dataHolderClasses to be used based on the roots and
    // the intersection of the classes found in the subtypes.
    // This is nested queries on the same table are optimized
    private void computeQueryTables() {
        // Parallel lists: index t2 of uniqueTableNames, uniqueTables, uniqueRoots and mappedTypes
        // all describe the same table.
        List uniqueTableNames = new ArrayList(_roots.size());
        List uniqueTables = new ArrayList(_roots.size());
        List uniqueRoots = new ArrayList(_roots.size());
        List mappedTypes = new ArrayList(_roots.size());

        for (int i = 0; i < _roots.size(); i++) {
            DataHolderClass rootType = (DataHolderClass) _roots.get(i);

            // Ignore abstract roots since are not needed
            if (!rootType.isAbstract()) {
                // Abstract roots are skipped, so if every root is abstract no query table exists
                // and reads return an empty list while count returns 0.
                SchemaManager.Table t = (SchemaManager.Table) rootType.getSchemaMapping();
                String tableName = t.getName();

                //
                // Check the name and see if they are repeated
                //
                boolean found = false;
                for (int t2 = 0; (t2 < uniqueTableNames.size()) && (!found); t2++) {
                    String tName = (String) uniqueTableNames.get(t2);

                    // A root whose table was already seen only adds its type ID to that table's
                    // list. Example: roots A and B on table T and C on table U give two entries, T
                    // with A's and B's IDs, and U with C's ID.
                    if (tName.equals(tableName)) {
                        found = true;
                        List typeMappings = (List) mappedTypes.get(t2);
                        typeMappings.add(((DataClassImpl) rootType).getTypeID());
                    }
                }

                if (!found) {
                    uniqueTableNames.add(tableName);
                    // The first root seen for a table becomes that QueryTable's root class, and
                    // tables keep the order of first appearance.
                    uniqueRoots.add(rootType);
                    uniqueTables.add(t);

                    List typeMappings = new ArrayList(_roots.size());

                    typeMappings.add(((DataClassImpl) rootType).getTypeID());
                    mappedTypes.add(typeMappings);
                }
            }
        }

        _queryTables = new ArrayList(uniqueRoots.size());

        for (int i = 0; i < uniqueRoots.size(); i++) {
            _queryTables.add(new QueryTable((DataHolderClass) uniqueRoots.get(i), (List) mappedTypes.get(i)));
        }
    }

    /**
     * Builds an OR-list of type tests, for example "(t1.c=3 or t1.c=5)"; every QueryTable has at
     * least one type ID, so the list is never empty here.
     */
    private String makeTypeClause(SchemaManager.Column c, String pfx, List l) {
        StringBuffer buf = new StringBuffer();

        buf.append("(");

        for (int i = 0; i < l.size(); i++) {
            if (i > 0) {
                buf.append(" or ");
            }

            buf.append(pfx).append(".").append(c.getSQLName()).append("=").append(l.get(i));
        }

        buf.append(")");

        return buf.toString();
    }

    /**
     * Pairs the root class chosen for a table with the type IDs of every root that maps to that
     * table.
     */
    public static final class QueryTable {
        private DataHolderClass _rootClass;

        private List _typeIDs;

        public QueryTable(DataHolderClass root, List typeIDs) {
            _rootClass = root;
            _typeIDs = typeIDs;
        }

        public DataHolderClass getRootClass() {
            return _rootClass;
        }

        public List getTypeIDs() {
            return _typeIDs;
        }
    }
}
