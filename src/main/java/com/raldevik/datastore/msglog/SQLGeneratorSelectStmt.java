package com.raldevik.datastore.msglog;

import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the SQL text of one SELECT statement, with UNION and UNION ALL members, optimizer hints
 * and, when prepared, the binding parameters of its WHERE clause.
 */
public class SQLGeneratorSelectStmt extends SQLGeneratorPreparedStmt implements CachableStatement {
    private static Logger sLogger =
        APLogManager.getLogger("com.raldevik.msglogdb.MessageLogRuntime");
    private List mSelect;
    private List mFrom;
    private SQLGeneratorExpr mWhere;
    private List mGroup;
    private SQLGeneratorExpr mHaving;
    private List mOrder;
    /**
     * Top K value meaning that all rows are fetched.
     */
    public static final int ALL_ROWS = -1;
    /**
     * maximum number of rows to fetch, ALL_ROWS when unlimited
     */

    private int mTopK = ALL_ROWS;
    /**
     * <code>mParameters</code> key is the 1-based offset into the SQLGeneratorParameter buffer
     * (see mParameterDescs)
     * value is the value of binding variable at the time the query is executed
     */
    private HashMap mParameters;

    /**
     * A unique opaque identifier (Java String) for the query which can be used to
     * know when the query can be reused.
     */
    private String mCacheKey;

    /**
     * Array of parameter information for binding variables if this query is prepared 
     * 
     */
    private List mParameterDescs;

    /**
     * Array of <code>SQLGeneratorSelectStmt</code> derived from this object
     * on which these subqueries are connected to it via "UNION ALL"
     */
    private List mUnionAllQueries;

    /**
     * Set to true when UNION or UNION ALL subqueries are attached to this
     * query, so that the order by columns are shown by number
     * index into the select list.
     * Default is false.
     */
    private boolean mUseNumericOrderBy = false;

    // Key used to specify that optimizer should not rewrite a query:
    public static final String NO_SUBQUERY_REWRITE = "nosubqueryrewrite";

    // Key used to specify that optimizer should use Hash Joins 
    // (over nested loops).
    public static final String DO_HASH_JOIN = "dohashjoin";

    // Key used to set hints for optimizer. Only supported when generating SQL
    // for Oracle. See addAfterSelectOptimizerHints.
    private HashSet mOptimizerHints = null;

    // Subqueries attached to this query with UNION (not UNION ALL).
    private ArrayList mUnionQueries;

    /**
     * modes for getDependentSubquerySQL
     */
    public final static int INSERT = 1, DELETE = 2;

    /**
     * Constants for subquery generation modes:
     * SUBQ_WITH: generate every subquery that appears in the FROM clause 
     *   using the ANSI SQL WITH clause 
     * SUBQ_TEMP_TABLE: refer to the subquery in the FROM clause through its
     *   sync table, restricted by a query id predicate in the WHERE clause.
     */
    public final static int SUBQ_WITH = 100;
    public final static int SUBQ_TEMP_TABLE = 200;

    // For Oracle - hint key to get the first N rows from 
    // this query, where N is the top K value
    private final static String FIRST_N = "dofirstn";
    
    /**
     * Adds the FIRST_N hint on every call, whatever k is. The hint is only written for dbms 900,
     * and only when neither NO_SUBQUERY_REWRITE nor DO_HASH_JOIN is set.
     */
    public void setTopK(int k) { 
        mTopK = k;
        this.addHint(FIRST_N);
    }

    public SQLGeneratorSelectStmt() {
    }

    public SQLGeneratorSelectStmt(List select,
                                  List from,
                                  SQLGeneratorExpr where,
                                  List group,
                                  SQLGeneratorExpr having,
                                  List order) {
        // The lists are kept as given and not copied, so later changes by the caller show up in
        // the generated SQL.
        mSelect = select;
        mFrom = from;
        mWhere = where;
        mGroup = group;
        mHaving = having;
        mOrder = order;
        mParameterDescs = null;
    }

    /**
     * Sets on each order by column its ordinal position in the select list
     * (-1 if the column is not in the select list).
     */
    private void setOrderByOrdinalPositions() {
        // mSelect must be non-null whenever ORDER BY entries exist, since each entry is looked up
        // in the select list.
        for (Iterator orderbylistiter = mOrder.iterator(); orderbylistiter.hasNext();) {
            SQLGeneratorColumn col = (SQLGeneratorColumn) orderbylistiter.next();
            col.setSetOrdinalPositionForOrderBy(findSelectListPosition(col));
        }
    }

    private int findSelectListPosition(SQLGeneratorColumn col) {
        int size = mSelect.size();
        for (int i = 0; i < size; i++) {
            SQLGeneratorColumn tmp = (SQLGeneratorColumn) mSelect.get(i);
            // Names must be equal. A select column without a correlation name matches an ORDER BY
            // column with any correlation name.
            if (tmp.getName().equals(col.getName()) &&
                (tmp.getCorrName() == null || tmp.getCorrName().equals(col.getCorrName()))) {
                // found entry in select list, return position
                return i + 1;
            }
        }
        // The result is 1-based, e.g. 2 for the second select column, and -1 when the column is
        // not selected.
        return -1;
    }

    public void addSelectListEntry(String colName, String corrName) {
        if (mSelect == null) {
            mSelect = new ArrayList();
        }
        mSelect.add(new SQLGeneratorColumn(colName, corrName));
    }

    public void addFromEntry(String tableName, String corrName) {
        if (mFrom == null) {
            mFrom = new ArrayList();
        }
        mFrom.add(new SQLGeneratorFromEntry(tableName, corrName));
    }

    public void setWhereClause(SQLGeneratorExpr e) {
        mWhere = e;
    }

    public void addOrderBy(String colName,
                           String corrName,
                           int dir) {
        if (mOrder == null) {
            mOrder = new ArrayList();
        }
        mOrder.add(new SQLGeneratorColumn(colName, corrName, null, dir));
    }

    public void addGroupBy(String colName,
                           String corrName) {
        if (mGroup == null) {
            mGroup = new ArrayList();
        }
        mGroup.add(new SQLGeneratorColumn(colName, corrName));
    }

    public void setHaving(SQLGeneratorExpr e) {
        mHaving = e;
    }

    public boolean hasOrderBy() {
        return (mOrder != null && mOrder.size() > 0);
    }

    public void addUnionAllQuery(SQLGeneratorSelectStmt s) {
        if (mUnionAllQueries == null) {
            mUnionAllQueries = new ArrayList();
        }
        mUnionAllQueries.add(s);
    }


    public String toSQL(int dbms, boolean autonumber) {
        // Top level call: ORDER BY is kept, FROM subqueries use their sync tables, and no
        // enclosing WITH exists yet.
        return toSQL(dbms, autonumber, false, SUBQ_TEMP_TABLE, false);
    }

    private String toSQL(int dbms, 
                         boolean autonumber, 
                         boolean supressOrderBy, 
                         int subquery_generate_mode, 
                         boolean insideWith) {
        
        // Ordinals are set before generation because numeric ORDER BY (list type 7) writes these
        // positions.
        if (mOrder != null) {
            // set the ordinal positions of the order by columns
            setOrderByOrdinalPositions();
        }

        String after_select = null, add_to_where = null;
        int selectListType = (autonumber
                              ? SQLGeneratorColumn.AUTONUMBER_SELECT_LIST
                              : SQLGeneratorColumn.FQ_COLUMN_SELECT_LIST);

        // gather the FROM subqueries of this query and its union all queries
        Map withFromEntries = null;
        // Only the outermost call gathers FROM subqueries. Members are generated with insideWith
        // true, so they never repeat a WITH clause.
        if ((subquery_generate_mode == SQLGeneratorSelectStmt.SUBQ_TEMP_TABLE ||
             subquery_generate_mode == SQLGeneratorSelectStmt.SUBQ_WITH) && !insideWith) {
            withFromEntries = gatherWithFromEntries();
        }

        String clwith = null;
        // a fresh parameter descriptor list is only collected for prepared queries
        String clwhere =
            (mWhere != null
             ? mWhere.toSQL(dbms, (mWhere.getPreparedQuery()
                                   ? (mParameterDescs = new ArrayList())
                                   : null))
             : null);
        String clfrom = null;
        String clgroup =
            (mGroup != null
             ? SQLGeneratorUtils.columnListToSQL(mGroup, dbms, SQLGeneratorColumn.FQ_COLUMN_SELECT_LIST)
             : null);
                                   
        // Definitions follow HashMap iteration order, not FROM order. They come from this query
        // and its UNION ALL members, so one WITH clause serves every branch.
        if (subquery_generate_mode == SQLGeneratorSelectStmt.SUBQ_WITH &&
              !insideWith && withFromEntries != null && withFromEntries.size() > 0) {
            clwith = "WITH ";
            // know that at least one entry exists
            boolean first = true;
            for (Iterator i = withFromEntries.values().iterator(); i.hasNext(); ) {
                if (!first) {
                    clwith += ",";
                }
                SQLGeneratorFromEntrySubq s = (SQLGeneratorFromEntrySubq) i.next();
                clwith += s.toWithSQL(dbms);
                first = false;
            }
        }

        // From here on, FROM subqueries are treated as inside the WITH. Union members are also
        // called with this value.
        insideWith = true;

        if (mFrom != null) {
            clfrom = "";
            boolean first = true;
            for (Iterator i = mFrom.iterator(); i.hasNext(); ) {
                SQLGeneratorFromEntry fe = (SQLGeneratorFromEntry) i.next();
                if (!first) {
                    clfrom += ',';
                }

                if (subquery_generate_mode == SQLGeneratorSelectStmt.SUBQ_TEMP_TABLE &&
                      insideWith && fe instanceof SQLGeneratorFromEntrySubq) {
                    // refer to the subquery's sync table, restricted to this query id
                    SQLGeneratorFromEntrySubq subq = (SQLGeneratorFromEntrySubq) fe;
                    clfrom += subq.syncTableToSQL(dbms);
                    // Each sync table subquery wraps the WHERE text once more. With two subqueries
                    // this gives "((w AND p1) AND p2)".
                    String syncPred = subq.getSyncTableQueryIdPred(dbms).toSQL(dbms);
                    clwhere = (clwhere == null ? syncPred : "(" + clwhere + " AND " +
                        syncPred + ")");
                } else if (subquery_generate_mode == SQLGeneratorSelectStmt.SUBQ_WITH &&
                             insideWith && fe instanceof SQLGeneratorFromEntrySubq) {
                    SQLGeneratorFromEntrySubq subq = (SQLGeneratorFromEntrySubq) fe;
                    
                    // do not generate from entry itself
                    clfrom += subq.getCorrelationName();
                } else {
                    clfrom += fe.toSQL(dbms);
                }
                first = false;
            }
        }

        // append an additional predicate to the where clause if needed
        if (add_to_where != null) {
            if (clwhere == null) {
                clwhere = add_to_where;
            } else {
                clwhere += " AND " + add_to_where;
            }
        }

        // Optimizer hints come back empty except for dbms 900.
        String currentQuery = ("SELECT " +
                               addAfterSelectOptimizerHints(dbms) +
                               (after_select != null ? after_select : " ") + 
                               SQLGeneratorUtils.columnListToSQL(mSelect, 
                                                                 dbms, 
                                                                 selectListType) + 
                               " FROM " + clfrom +
                               (clwhere != null ? " WHERE " + clwhere : "") +
                               (clgroup != null ? " GROUP BY " + clgroup : "") +
                               (mHaving != null ? " HAVING " + mHaving.toSQL(dbms) : ""));

        //
        // add in any union queries
        //
        
        if (mUnionQueries != null) {
            // Once set, this flag is never cleared, so later calls on this object also order by
            // select list position.
            mUseNumericOrderBy = true;
		
            for (Iterator i = mUnionQueries.iterator(); i.hasNext();) {
                SQLGeneratorSelectStmt s = (SQLGeneratorSelectStmt) i.next();
                // Members get supressOrderBy true, so only the outermost query writes ORDER BY.
                String next = s.toSQL(dbms, autonumber, true, subquery_generate_mode, insideWith);
                currentQuery += " union " + next;
            }
            // wrap in parentheses
            currentQuery = "(" + currentQuery + ")";
        }

        // prepend the WITH clause
        if (clwith != null) {
            // The WITH clause is prepended after the UNION group is wrapped in parentheses. It
            // then precedes both the group and the UNION ALL members appended below.
            currentQuery = clwith + " " + currentQuery;
        }

        //
        // add in any union ALL queries
        //

        if (mUnionAllQueries != null) {
            // order by columns are referred to by select list position
            mUseNumericOrderBy = true;
            for (Iterator i = mUnionAllQueries.iterator(); i.hasNext(); ) {
                SQLGeneratorSelectStmt s = (SQLGeneratorSelectStmt) i.next();
                String next = s.toSQL(dbms, autonumber, true, subquery_generate_mode, insideWith);
                // the union all maintains duplicates
                currentQuery += " union all " + next;
            }
        }
        if (sLogger.isLoggable(Level.FINEST) && mParameterDescs != null) {
            String msg =  "prepared query: " + currentQuery + " has  " + mParameterDescs.size() + " parameter descriptors:";
            for (Iterator i = mParameterDescs.iterator(); i.hasNext(); ) {
                SQLGeneratorParameter p = (SQLGeneratorParameter) i.next();
                msg += "parameter desc: " + p.getName();
            }
            sLogger.finest(msg);
        }
        // add order by after all other clauses
        if (!supressOrderBy) {
            if (mOrder != null && mOrder.size() > 0) {
                // ORDER BY comes last, so it applies to the whole compound result, e.g. "(...
                // union ...) union all ... ORDER BY 2".
                String clorder = SQLGeneratorUtils.columnListToSQL(mOrder, dbms, 
                                                                   (mUseNumericOrderBy
                                                                    ? SQLGeneratorColumn.ORDER_BY_LIST_ORDINAL
                                                                    : SQLGeneratorColumn.ORDER_BY_LIST));
                currentQuery += " ORDER BY " +  clorder;
            }
        }
        return currentQuery;
    }

    /**
     * Returns the statements that insert into or delete from the sync tables
     * of the FROM subqueries of this query.
     * Only intended to be called with INSERT and DELETE mode
     */
    public List getDependentSubquerySQL(int dbms, int mode) {
        // Any mode other than INSERT or DELETE yields an empty list. Subqueries sharing a
        // correlation name yield only one statement.
        List ret = new ArrayList();
        Map m = gatherWithFromEntries();
        if (m != null) {
            for (Iterator i = m.values().iterator(); i.hasNext(); ) {
                SQLGeneratorFromEntrySubq s = (SQLGeneratorFromEntrySubq) i.next();
                switch (mode) {
                case INSERT:
                    ret.add(s.toSyncTableInsertSQL(dbms));
                    break;
                case DELETE:
                    ret.add(s.toSyncTableDeleteSQL(dbms));
                    break;
                default:
                    break; 
                }
            }
        }
        return ret;
    }

    /**
     * returns a map from correlation name to SQLGeneratorFromEntrySubq entry
     * representing from entries that require a 'with' clause
     */
    private Map gatherWithFromEntries() {
        // Keyed by correlation name, so a later subquery with the same name replaces an earlier
        // one.
        HashMap m = new HashMap();
        if (mFrom != null) {
            for (Iterator i = mFrom.iterator(); i.hasNext(); ) {
                SQLGeneratorFromEntry fe = (SQLGeneratorFromEntry) i.next();
                if (fe instanceof SQLGeneratorFromEntrySubq) {
                    SQLGeneratorFromEntrySubq subq = (SQLGeneratorFromEntrySubq) fe;
                    m.put(subq.getCorrelationName(), subq);
                }
            }	
        }
        if (mUnionAllQueries != null) {
            for (Iterator i = mUnionAllQueries.iterator(); i.hasNext(); ) {
                SQLGeneratorSelectStmt s = (SQLGeneratorSelectStmt) i.next();
                m.putAll(s.gatherWithFromEntries());
                // UNION members are only gathered inside the UNION ALL loop, so they are included
                // only when at least one UNION ALL query exists.
                if (mUnionQueries != null) {
                    for (Iterator j = mUnionQueries.iterator(); j.hasNext(); ) {
                        SQLGeneratorSelectStmt ss =
                            (SQLGeneratorSelectStmt) j.next();
                        m.putAll(ss.gatherWithFromEntries());
                    }
                }
                
            }	
        }
        return m;
    }

    /**
     * Retrieve hints for after 'SELECT' for Oracle
     * 
     * @param dbmsType -  database enumerated type
     * @return - Given Hints or empty string otherwise
     */
    private String addAfterSelectOptimizerHints(int dbmsType) {
        // Priority is NO_REWRITE, then USE_HASH, then FIRST_ROWS. If DO_HASH_JOIN is set but FROM
        // does not have exactly two entries, the result is empty and FIRST_N is not checked.
        if (mOptimizerHints != null && dbmsType == SQLGenerator.ORACLE) {
            
            // These clauses should be mutually exclusive, but we continue to check
            // in the event someone did not add the hints correctly
            if (mOptimizerHints.contains(NO_SUBQUERY_REWRITE)) {
                return " /*+ NO_REWRITE */ ";                
            } else if (mOptimizerHints.contains(DO_HASH_JOIN)) {
                // Assume we must hash join the first two entries of the from clause
                // Note that mFrom should not be null if we are dealing with two
                // entries to join. :)
                if (mFrom.size() == 2) {
                    SQLGeneratorFromEntry fe1 = (SQLGeneratorFromEntry) mFrom.get(0);
                    SQLGeneratorFromEntry fe2 = (SQLGeneratorFromEntry) mFrom.get(1);
                    return " /*+ USE_HASH(" + fe1.getCorrName() + " " + 
                        fe2.getCorrName() + ") */ ";
                }
            // Fetch only the first N rows of this query, where N is the appropriate Top K value
            } else if (mOptimizerHints.contains(FIRST_N)) {
                return " /*+ FIRST_ROWS(" + getTopK() + ") */ ";
            }
        }
        return "";    
    }
    //
    //   for parameter binders
    //

    /**
     * For each parameter descriptor collected when the where clause was generated,
     * looks up the matching parameter in the given list and adds its value
     * to mParameters under the descriptor's 1-based position.
     * @param userparams
     */
    public void addParameterValues(List userparams) {
        // Descriptors exist only after prepared SQL was generated, e.g. by getPreparedQuerySQL.
        // Before that, nothing is added.
        if (mWhere == null)
            return;
        if (mParameterDescs == null)
            return;
        for (int i = 1; i <= mParameterDescs.size(); i++) {
            // XXX:better as lookup table
            SQLGeneratorParameter desc =
                (SQLGeneratorParameter) mParameterDescs.get(i-1);
            // The match uses List.indexOf, so it depends on the parameter's equals method. A
            // descriptor without a match throws RuntimeException.
            int userparamidx = userparams.indexOf(desc);
            if (userparamidx == -1) {
                throw new RuntimeException("parameter " + desc.getName() + " not found");
            }
            SQLGeneratorParameter userparam =
                (SQLGeneratorParameter) userparams.get(userparamidx);
            // Bind positions are 1-based, in the order the descriptors were collected.
            addParameterValue(i, userparam.getValue());
        }	
    }


    public void addParameterValue(int i, Object value) {
        if (mParameters == null) {
            mParameters = new HashMap();
        }
        mParameters.put(new Integer(i), value);
    }

    @Override
    public void setValues(PreparedQuery p) {
        boolean finestLoggable = sLogger.isLoggable(Level.FINEST);
        if (!hasPreparedQuery()) {
            throw new IllegalStateException("no query prepared");
        }
        // With no values, the method returns before clearParameters, so earlier bindings on p are
        // left as they were.
        if (mParameters == null) {
            return;
        }
        p.clearParameters();
        int numUnionQueries = getNumUnionQueries();
        int numParameters = mParameters.size();

        // the parameters are bound once for this query and once per union query
        for (int copy = 0; copy < numUnionQueries + 1; copy++) {
            for (Iterator i = mParameters.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry elt = (Map.Entry) i.next();
                int paramno = ((Integer) elt.getKey()).intValue();
                Object value = elt.getValue();
                // Each copy of the parameters is offset by the parameter count. With 3 parameters
                // and 2 union queries the positions are 1-3, 4-6 and 7-9. Every union member must
                // therefore use the same parameters in the same order.
                int num = copy * numParameters + paramno;
                if (finestLoggable) {
                    sLogger.finest("binding parameter  #" + num + ": " + value);
                }
                p.setObject(num, value, "null");
            }
        }
    }

    @Override
    public String getPreparedQuerySQL(int dbms, boolean standardToSQL) {
        boolean prepared = !standardToSQL;
        String ret = null;
        // The prepared flag lives on shared expressions. It is set only while the SQL is generated
        // and then reset to false.
        setPrepared(prepared);
        ret = toSQL(dbms, false); 
        setPrepared(false);
        return ret;
    }

    private void setPrepared(boolean prepared) {
        if (mWhere != null) {
            mWhere.setPreparedQuery(prepared);
        }
        if (mHaving != null) {
            mHaving.setPreparedQuery(prepared);
        }
        if (mGroup != null) {
            for (Iterator i = mGroup.iterator(); i.hasNext(); ) {
                // addGroupBy adds columns, which are not expressions and hold no parameters
                Object e = i.next();
                if (e instanceof SQLGeneratorExpr) ((SQLGeneratorExpr) e).setPreparedQuery(prepared);
            }
        }
        // since these are dup'd for each union, might as well 
        // quickly set those bits too
        if (mUnionAllQueries != null) {
            for (Iterator i = mUnionAllQueries.iterator(); i.hasNext(); ) {
                SQLGeneratorSelectStmt tmp = (SQLGeneratorSelectStmt) i.next();
                if (tmp.mWhere != null) {
                    tmp.mWhere.setPreparedQuery(prepared);
                }
                if (tmp.mHaving != null) {
                    tmp.mHaving.setPreparedQuery(prepared);
                }
                if (tmp.mGroup != null) {
                    for (Iterator groupIter = tmp.mGroup.iterator(); groupIter.hasNext(); ) {
                        Object e = groupIter.next();
                        if (e instanceof SQLGeneratorExpr) ((SQLGeneratorExpr) e).setPreparedQuery(prepared);
                    }
                }
            }
        }
        // setValues binds the parameters once more for each UNION member, so they are flagged too
        if (mUnionQueries != null) {
            for (Iterator i = mUnionQueries.iterator(); i.hasNext(); ) {
                ((SQLGeneratorSelectStmt) i.next()).setPrepared(prepared);
            }
        }
    }

    public void resetValues() {
        if (mParameters != null) {
            mParameters.clear();
        }
        if (hasPreparedQuery()) {
            getPreparedQuery().clearParameters();
        }
    }
    
    public void setCacheKey(String key) {
        mCacheKey = key;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    /**
     * Adds the given key as a hint for the query optimizer
     * @param hint - a given key
     */
    public void addHint(String hint) {
        if (mOptimizerHints == null) {
            mOptimizerHints = new HashSet();
        }
        mOptimizerHints.add(hint);
    }

    public void addUnionQuery(SQLGeneratorSelectStmt resp_select) {
        if (mUnionQueries == null) {
            mUnionQueries = new ArrayList();
        }
        mUnionQueries.add(resp_select);
    }

    public int getNumUnionQueries() {
        // Mirrors gatherWithFromEntries: the UNION members are counted once more for each UNION
        // ALL member. With 2 UNION and 3 UNION ALL queries this gives 2 + 3 * (1 + 2) = 11.
        int numQueries = 0;
        if (mUnionQueries != null) {
            numQueries += mUnionQueries.size();
        }
        if (mUnionAllQueries != null) {
            for (Iterator i = mUnionAllQueries.iterator(); i.hasNext(); ) {
                SQLGeneratorSelectStmt s = (SQLGeneratorSelectStmt) i.next();            
                numQueries++;
                if (mUnionQueries != null) {
                    numQueries += mUnionQueries.size();
                }
            }	
        }
        return numQueries;
    }

    public int getTopK() {
        return mTopK;
    }

    public void setTopKForAllQueries(int maxRowsRequested) {
        // UNION ALL members are updated recursively, but UNION members keep their own top K.
        setTopK(maxRowsRequested);
        if (mUnionAllQueries != null) {
            for (Iterator i = mUnionAllQueries.iterator(); 
                 i.hasNext(); ) {
                SQLGeneratorSelectStmt s = (SQLGeneratorSelectStmt) i.next();
                s.setTopKForAllQueries(maxRowsRequested);
            }
        }
    }
}
