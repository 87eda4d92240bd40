/*
 * Collects the table aliases and the equality joins between them that a query needs, then renders
 * them as the body of a FROM clause. Callers register the main table with addSingleTable and add
 * joins, usually through the path form of addJoin. That form reuses an equivalent join when it
 * may, and otherwise resolves its two aliases through getTableJoin, which reuses a matching alias
 * or numbers a new one from a shared counter. orderTheJoins and checkForReachableJoins then adjust
 * the list before toSQL emits the first join's from table followed by one inner or left outer join
 * clause per join, in list order. All lookups read the same shared lists, so joins must be added
 * before ordering and rendering.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Joins
{
    /**
     * Every join in rendering order; the first join's from alias leads the FROM clause, and
     * alreadyJoined, isReachable and getShortName rely on that.
     */
    private List _listAllJoins = new ArrayList();
    /**
     * Aliases that have been the from side of some join, kept only so public addJoin adds each one
     * once.
     */
    private List _fromTables = new ArrayList();
    /**
     * Set once by addSingleTable with primary true; toSQL renders it alone when there are no
     * joins, and it is the root for ordering and reachability.
     */
    private TableJoin _mainTable = null;
    /**
     * Every alias getTableJoin has created, joined or not; its size is the number of distinct
     * aliases.
     */
    private List _allTableJoins = new ArrayList();
    /**
     * Created on the first registerNullReference call and null until then; a join touching any
     * entry is rendered as a left outer join.
     */
    private List _nullJoinReferences;
    private boolean _outerJoinsNeeded = false;
    /**
     * When false, toSQL keeps outer joins once one clause turns outer; when true, each later
     * clause goes back to _outerJoinsNeeded.
     */
    private boolean _independentOuterJoins = false;
    private static Logger queryLog = APLogManager.getLogger(
        "com.raldevik.datastore.util.Trace.Query");

    public final static int JOIN_TYPE_REFERENCE = 0;
    public final static int JOIN_TYPE_LIST      = 1;
    /**
     * Alias prefix, "tt" in a subquery and "t" otherwise, so subquery aliases (tt1, tt2) differ
     * from the outer query's (t1, t2).
     */
    private String _tablePrimaryShortName;

    public Joins(DBMSConfig config, boolean subQuery)
    {
        if (subQuery)
            _tablePrimaryShortName = "tt";
        else
            _tablePrimaryShortName = "t";
    }

    void outerJoinsNeeded()
    {
        _outerJoinsNeeded = true;
    }

    /**
     * Returns an existing join whose from and to aliases match by class and table name and whose
     * columns and type are equal, or else builds a new one. A LIST join with an end path property
     * is reused only if no property of that name is recorded on it yet. With forceNewJoin, a
     * matching join is skipped and the from alias is also made new.
     */
    Join addJoin(DataHolderClass fromDhc, SchemaManager.Table fromTable,
        String fromColumn, DataHolderClass toDhc, SchemaManager.Table toTable,
        String toColumn, int joinType, Join previousJoin, EndPathProperty epp,
        boolean forceNewJoin, int pathMarker)
    {
        boolean forceNewTable = false;
        Join jj = null;

        // Rejected candidates do not end the loop, so jj can hold the last entry afterwards; it is
        // reassigned before it is used.
        for(int i=0; i<_listAllJoins.size(); i++) {
            jj = (Join)_listAllJoins.get(i);
            if (jj.getFromTable().matches(fromDhc, fromTable) &&
                jj.getFromColumn().equals(fromColumn) &&
                jj.getToTable().matches(toDhc, toTable) &&
                jj.getToColumn().equals(toColumn) &&
                jj.getType() == joinType) {
                //--- WARNING
                //---  We will sometimes replicate a join b/c we have a full
                //---  path that leads back over itself.  For example if the
                //---  path were <t1>.<y>.<t2>.<x>.<t1>.<x>.<t2>, we COULD
                //---  have three joins, each consisting of <t2> with <y>
                //---  becoming <x>.  That is not what we want.  We want a
                //---  new JOIN for each <x>.
                if (epp != null && joinType==Joins.JOIN_TYPE_LIST) {
                    //--- On a LIST with an expected endpath property, the
                    //--- join is only reused if that property has not been
                    //--- seen for it yet; otherwise a new join is needed.
                    if (jj.acceptableEndPathProperty(epp)) {
                        jj.setEndPathProperty(epp);
                        jj._reused = true;
                        if (queryLog.isLoggable(Level.FINEST))
                            queryLog.finest("[QUERY] Reusing join - " + jj);
                        return jj;
                    }
                    else {
                        if (queryLog.isLoggable(Level.FINEST))
                            queryLog.finest("[QUERY] Endpath property '" + epp +
                                            "' already seen for join " + jj +
                                            " - need to create a new join");
                        //--- and continue loop searching for a usable join
                    }
                }
                else if (forceNewJoin) {
                    //--- not a simple list, but forcing to create a new join
                    //--- we aren't reusing this one.
                    // We might have a problem trying to reuse this jj in the
                    // getTableJoin method so set the forceNewTable variable
                    if (queryLog.isLoggable(Level.FINEST))
                        queryLog.finest("[QUERY] Forcing to create a new join instead of reusing " + jj);
                    // Only set when a matching join exists, so a forced join with no earlier match
                    // may still share an existing from alias.
                    forceNewTable = true;
                }
                else {
                    //--- FIXME We should only reuse this if the to and from
                    //---       tables are the same
                    jj._reused = true;
                    if (queryLog.isLoggable(Level.FINEST))
                        queryLog.finest("[QUERY] Reusing join - " + jj);
                    return jj;
                }
            }
        }

        TableJoin fromTableJoin = null;
        // Taking the previous join's to alias keeps a multi-step path one connected chain instead
        // of starting a second copy of the table.
        if (previousJoin != null) {
            //--- get the from table from the previous join
            fromTableJoin = previousJoin.getToTable();
        }
        else {
            fromTableJoin = getTableJoin(fromDhc, fromTable, forceNewTable);
            // An equal marker means this alias was already stamped as a from side with the same
            // path marker, so the path has come back to that table and a second alias is taken
            // instead.
            if (fromTableJoin.getPathMarker() == pathMarker) {
                //---  This case comes up for example if you have
                //---  <t1>.<y>.<t2>.<x>.<t1>.<x>.<t2> - obviously violates
                //---  the predicate in the scenarios where only two pieces
                //---  are required, but we can now notice that the t2 at the
                //---  ent has to be a different table than the one just before
                //---  the <x>
                forceNewTable = true;
                fromTableJoin = getTableJoin(fromDhc, fromTable, forceNewTable);
            }
            //--- Remember for real mark this information for getting next
            //--- fromTableJoin
            fromTableJoin.setPathMarker(pathMarker);
        }
        // The to alias is new when the to table already appears in the FROM clause (see
        // alreadyJoined); for example, joining a table that is already t2 yields t3 rather than
        // reusing t2.
        jj = addJoin(fromTableJoin, fromColumn,
                     getTableJoin(toDhc, toTable,
                                  alreadyJoined(toDhc, toTable)),
                     toColumn, joinType);
        // Recording the property makes acceptableEndPathProperty reject the same name on this join
        // later.
        if (epp!=null)
            jj.setEndPathProperty(epp);
        return jj;
    }

    /**
     * Builds a ReferenceJoin for JOIN_TYPE_REFERENCE or a ListJoin for JOIN_TYPE_LIST, appends it
     * last to the rendering list and records it on its from alias.
     */
    public Join addJoin(TableJoin fromTableJoin, String fromColumn,
                        TableJoin toTableJoin, String toColumn, int joinType)
    {
        Join jj = null;

        // Avoid adding the same table more than once in the table join list
        // such as
        //     from foo t1, foo t1
        if (!containsTableJoin(fromTableJoin))  {
            _fromTables.add(fromTableJoin);
        }
        if (joinType == JOIN_TYPE_REFERENCE)
            jj = new ReferenceJoin(fromTableJoin, fromColumn,
                                   toTableJoin, toColumn);
        else if (joinType == JOIN_TYPE_LIST)
            jj = new ListJoin(fromTableJoin, fromColumn, toTableJoin, toColumn);
        if (queryLog.isLoggable(Level.FINEST))
            queryLog.finest("[QUERY] Add join - " + jj);
        _listAllJoins.add(jj);

        fromTableJoin.addJoin(jj);
        return jj;
    }

    /**
     * True when the table is the to side of any join or the from side of the first, which are
     * exactly the aliases toSQL declares.
     */
    private boolean alreadyJoined(DataHolderClass dhc, SchemaManager.Table t)
    {
        //--- FIXME come back and really see what is correct here!
        for(int i=0; i<_listAllJoins.size(); i++) {
            Join join = (Join)_listAllJoins.get(i);
            if (i==0) {
                //--- if this is the first and it matches the from, then it's
                //--- already joined as the main table
                if (join.getFromTable().matches(dhc, t))
                    return true;
            }
            if (join.getToTable().matches(dhc, t))
                return true;
        }
        return false;
    }

    /**
     * Pre-incremented before each use, so the first alias is t1 (or tt1) and no number repeats
     * within one Joins.
     */
    private int _shortNameIndex = 0;
    private TableJoin getTableJoin(DataHolderClass dhc,
                                   SchemaManager.Table table,
                                   boolean forceNewTable)
    {
        TableJoin tj = null;
        boolean found = false;
        // forceNewTable skips the search entirely; otherwise the first alias whose class and table
        // names match is returned.
        for(int i=0; i<_allTableJoins.size() && !found && !forceNewTable; i++) {
            tj = (TableJoin)_allTableJoins.get(i);
            if (tj.matches(dhc, table))
                found = true;
        }
        if (!found) {
            tj = new TableJoin(table, dhc, ++_shortNameIndex,
                               _tablePrimaryShortName);
            _allTableJoins.add(tj);
        }
        return tj;
    }

    /**
     * Registers an alias outside any join; with primary true it becomes the main table, and a
     * second primary registration throws.
     */
    public TableJoin addSingleTable(DataHolderClass dhc,
                                 SchemaManager.Table table, boolean primary)
    {
        TableJoin tj = getTableJoin(dhc, table, false);
        if (primary) {
            if (_mainTable != null)
                throw new RuntimeException("Can't have two main tables");
            _mainTable = tj;
        }
        return tj;
    }

    /**
     * Each clause names its from alias by short name, so that alias must be declared by the
     * leading table or an earlier clause; orderTheJoins arranges the list so this holds.
     */
    public String toSQL(boolean hasSubquery)
    {
        StringBuffer sb = new StringBuffer(1024);
        if (_listAllJoins.size() == 0) {
            sb.append(" ").append(_mainTable.getSQLName())
              .append(" ").append(_mainTable.getShortName());
            return sb.toString();
        }
        boolean outerJoins = _outerJoinsNeeded;
        for(int i=0; i<_listAllJoins.size(); i++) {
            Join join = (Join)_listAllJoins.get(i);
            if ( i==0 ) {
                sb.append(" ")
                  .append(join.getFromTable().getSQLName())
                  .append(" ").append(join.getFromTable().getShortName());
            }

            // Example with _outerJoinsNeeded false and joins A, B, C where only B touches a null
            // reference: by default A is inner, then B and C are outer, because the flag stays
            // set. With setEvaluateIndependently A is inner, B is outer and C is inner again. With
            // hasSubquery the first clause is outer.
            if ((( i == 0 ) && hasSubquery)
                || (( _nullJoinReferences!= null) &&
                    join.startOrEndsWith(_nullJoinReferences))) {
                outerJoins = true;
            }
            else if (_independentOuterJoins) {
                outerJoins = _outerJoinsNeeded;
            }

            if (outerJoins) {
                sb.append(" left outer join ");
            }
            else {
                sb.append(" inner join ");
            }
            // getToTableShortName honours any aux short name, and so does the on condition, so
            // both refer to the same alias.
            sb.append(join.getToTable().getSQLName())
              .append(" ").append(join.getToTableShortName())
              .append(" on ( ");
            sb.append(join.getJoinString())
              .append(") ");
        }
        return sb.toString();
    }

    /**
     * This is a self-referential function to reverse and connect the joins
     * with the same toTable.
     */
     public void connectTheJoins( Join splice )
     {
        // Each other join ending at the splice's to alias is swapped, so its to side becomes its
        // old from alias, and the recursion then repeats the check against that alias.
        Join join;
        for( int qp=0; qp < _listAllJoins.size(); ++qp ) {
            join = (Join)_listAllJoins.get( qp );
            if( join != splice ) {
                if( join.getToTable().equals(splice.getToTable()) ) {
                    join.reverse();
                    connectTheJoins( join );
                }
            }
        }
     }

    /**
     * If the main table is neither the first join's from alias nor any join's to alias, the first
     * join starting at it is moved to the front. Example: [B->C, A->B] with main A becomes [A->B,
     * B->C].
     */
    public void orderTheJoins()
    {
        if (_listAllJoins.size() == 0)
            return;
        if( !isReachable(_mainTable) ) {
            for( int i=0; i<_listAllJoins.size(); ++i ) {
                Join j = (Join) _listAllJoins.get(i);
                if( j.getFromTable().equals(_mainTable) ) {
                    if( i > 0 )
                        _listAllJoins.add( 0, _listAllJoins.remove(i) );
                    break;
                }
            }
        }
        // At most one pass per join; each pass moves at most one join and the loop stops as soon
        // as a full pass moves nothing.
        int maxRetries = _listAllJoins.size();
        for ( int numRetries = 0; numRetries < maxRetries; numRetries++ ) {
            boolean joinMoved = false;
            for( int i=0; i<_listAllJoins.size(); ++i ) {
                Join j = (Join) _listAllJoins.get(i);
                TableJoin myTable = j.getFromTable();
                for( int other=0; other<_listAllJoins.size(); ++other ) {
                    Join otherJoin = (Join) _listAllJoins.get(other);
                    if( myTable.equals(otherJoin.getToTable()) ) {
                        // Only a join found after i that produces i's from alias is pulled in
                        // front of it; the break means only the first such producer is considered.
                        // Example: [A->B, C->D, B->C] becomes [A->B, B->C, C->D] in one pass.
                        if( other > i ) {
                            Join tmp = (Join) _listAllJoins.remove( other );
                            _listAllJoins.add( i, tmp );
                            joinMoved = true;
                        }
                        // we've tried moving other to i, all we can do for
                        // our out of the (other) loop and out of the (i) loop.
                        break;
                    }
                }
                if ( joinMoved )
                    break;
            }
            // if the array is well positioned already, we don't need to
            // work anymore
            if ( !joinMoved )
                break;
        }
    }

    /**
     * True when tj is declared in the FROM clause toSQL would render, meaning it is the leading
     * from alias or any to alias; with no joins only the main table counts.
     */
    public boolean isReachable(TableJoin tj)
    {
        if (_listAllJoins.size() == 0)
            return _mainTable.equals(tj);
        for( int i=0; i<_listAllJoins.size(); ++i ) {
            Join j = (Join) _listAllJoins.get(i);
            if ( i==0 && j.getFromTable().equals(tj))
                return true;
            if( j.getToTable().equals(tj) )
                return true;
        }
        return false;
    }

    /**
     * Walks joins backwards from tj and is true if tj is the main table or some join ending at tj
     * starts at an alias that is itself connected. Depth counts hops from the caller's start
     * value, and passing 50 throws IllegalStateException.
     */
    public boolean isDirectlyConnectedFromRoot(TableJoin tj, int recursionDepth)
    {
        // Guard against a loop in the joins graph
        if (recursionDepth > 50)
            throw new IllegalStateException("The recursion level too deep while processing the joins graph. This usually means there is a loop in the graph. Please try to rewrite your query.");
        recursionDepth+=1;
        if( _mainTable.equals(tj) )
            return true;
        for( int i=0; i<_listAllJoins.size(); ++i ) {
            Join j = (Join) _listAllJoins.get(i);
            if( j.getToTable().equals(tj) )
                if( isDirectlyConnectedFromRoot(j.getFromTable(), recursionDepth) )
                    return true;
        }
        return false;
    }

    /**
     * Empties the join list when the main table would not appear in the rendered FROM clause, so
     * toSQL then falls back to the main table alone.
     */
    public void checkForReachableJoins()
    {
        if( !isReachable(_mainTable) ) {
            _listAllJoins = new ArrayList();
        }
    }

    /**
     * Needs addSingleTable with primary true to have run first.
     */
    SchemaManager.Table getMainTable()
    {
        return _mainTable.getSchemaManagerTable();
    }

    public boolean hasJoin()
    {
        return (_listAllJoins.size() > 0);
    }

    /**
     * Matching in startOrEndsWith is by table name and column, so the registration covers every
     * alias of the same table.
     */
    public void registerNullReference(TableJoin leafTable,
                                      SchemaManager.Column leafColumn)
    {
        if (_nullJoinReferences == null)
            _nullJoinReferences = new ArrayList();
        _nullJoinReferences.add(new HalfJoin(leafTable, leafColumn.getSQLName()));
    }

    public String getMainTableShortName()
    {
        return _mainTable.getShortName();
    }

    /**
     * Searches the aliases that isReachable counts in list order, then the main table, and returns
     * the first match by class and table name. When nothing matches it returns a brace-wrapped
     * message instead of throwing.
     */
    public String getShortName(DataHolderClass dhc, SchemaManager.Table table)
    {
        for(int i=0; i<_listAllJoins.size(); i++) {
            Join join = (Join)_listAllJoins.get(i);
            if (i==0) {
                TableJoin tj = join.getFromTable();
                if (tj.matches(dhc, table))
                    return tj.getShortName();
            }
            TableJoin tj = join.getToTable();
            if (tj.matches(dhc, table))
                return tj.getShortName();
        }
        if (_mainTable.matches(dhc, table))
            return _mainTable.getShortName();
        return "{Can't find shortname for '" + table.getName() + "'}";
    }

    /**
     * TableJoin equality is by short name, so this asks whether the same alias number was already
     * added.
     */
    private boolean containsTableJoin (TableJoin tj)
    {
        return _fromTables.contains(tj);
    }

    public void setEvaluateIndependently()
    {
        _independentOuterJoins = true;
    }

    /**
     * True when exactly one alias was created, so the query touches a single table instance.
     */
    public boolean isSimpleEnoughForPartitionedDelete()
    {
        return (_allTableJoins.size() == 1);
    }


    /*******************************************************************
     ***                 Nested Classes Start Here                   ***
     *******************************************************************/
    public final static class HalfJoin {
        /**
         * One side of a join: an alias and a column name on it.
         */
        private TableJoin _table;
        private String _column;

        public HalfJoin(TableJoin table, String col) {
            _table = table;
            _column = col;
        }
        public TableJoin getTable() {
            return _table;
        }
        public String getColumn() {
            return _column;
        }
    }
    /**
     * A directed equality between two aliases; the direction decides which side toSQL must already
     * have declared and which it joins in. reverse swaps the direction in place.
     */
    public abstract static class Join {
        private HalfJoin _fromTable;
        private HalfJoin _toTable;
        /**
         * End path properties accepted on this join; only their names are compared.
         */
        private List endPathPropertyList = new ArrayList();
        /**
         * Set by the path form of addJoin whenever it hands back this existing join.
         */
        public boolean _reused;

        public Join(TableJoin fromTable, String fromColumn,
                    TableJoin toTable, String toColumn) {
            _fromTable = new HalfJoin(fromTable, fromColumn);
            _toTable = new HalfJoin(toTable, toColumn);
            _reused = false;
        }
        public void reverse() {
            HalfJoin tmp = _fromTable;
            _fromTable = _toTable;
            _toTable = tmp;
        }

        public TableJoin getFromTable() {
            return _fromTable.getTable();
        }
        public TableJoin getToTable() {
            return _toTable.getTable();
        }
        public String getToTableShortName() {
            return getToTable().getShortName();
        }
        public String getFromTableShortName() {
            return getFromTable().getShortName();
        }
        public String getFromColumn() {
            return _fromTable.getColumn();
        }
        public String getToColumn() {
            return _toTable.getColumn();
        }
        public abstract int getType();
        public String getJoinString() {
            return getWhereString();
        }
        /**
         * For from alias t1 with column a and to alias t2 with column b this yields "t1.a = t2.b",
         * which toSQL places inside the on clause.
         */
        public String getWhereString() {
            StringBuffer sb = new StringBuffer(64);
            sb.append(getFromTableShortName()).append(".")
              .append(getFromColumn()).append(" = ")
              .append(getToTableShortName()).append(".")
              .append(getToColumn());
            return sb.toString();
        }
        /**
         * Compares table names, not aliases, so a reference registered on t1 also matches a join
         * using t4 of the same table with the same column.
         */
        public boolean startOrEndsWith(List nullJoinReferences) {
            for(int i=0; i<nullJoinReferences.size(); i++) {
                HalfJoin hj = (HalfJoin)nullJoinReferences.get(i);
                String colName = hj.getColumn();
                if ((hj.getTable().getName().equals(getFromTable().getName()) &&
                    colName.equals(getFromColumn())) ||
                    (hj.getTable().getName().equals(getToTable().getName())&&
                    colName.equals(getToColumn())))
                    return true;
            }
            return false;
        }

        public void setEndPathProperty(EndPathProperty epp)
        {
            endPathPropertyList.add(epp);
        }

        /**
         * Right now assuming that endPathProperty can only be one level deep
         * in the case of a List.
         */
        public boolean acceptableEndPathProperty(EndPathProperty epp)
        {
            for(int i=0; i<endPathPropertyList.size(); i++) {
                EndPathProperty existingEPP =
                    (EndPathProperty)endPathPropertyList.get(i);
                if (existingEPP.endPathPropertyName.equals(epp.endPathPropertyName))
                    return false;
            }
            return true;
        }
    }
    public final static class ReferenceJoin extends Join {
        public ReferenceJoin(TableJoin fromTable, String fromColumn,
                    TableJoin toTable, String toColumn){
            super(fromTable, fromColumn, toTable, toColumn);
        }
        public int getType() {
            return JOIN_TYPE_REFERENCE;
        }
        public String toString() {
            return "Reference Join from " + getFromTable() + "["
                 + getFromColumn() + "] to " + getToTable() + "["
                 + getToColumn() + "]";
        }
    }
    public final static class ListJoin extends Join {
        public ListJoin(TableJoin fromTable, String fromColumn,
                    TableJoin toTable, String toColumn){
            super(fromTable, fromColumn, toTable, toColumn);
        }
        public int getType() {
            return JOIN_TYPE_LIST;
        }
        public String toString() {
            return "List Join from " + getFromTable() + "["
                 + getFromColumn() + "] to " + getToTable() + "["
                 + getToColumn() + "]";
        }

    }
    /**
     * Names an end path property together with its distance; equals compares both values.
     */
    public final static class EndPathProperty {
        public String endPathPropertyName;
        public int endPathPropertyDistance;

        public EndPathProperty(String n, int d)
        {
            endPathPropertyName     = n;
            endPathPropertyDistance = d;
        }

        public boolean equals(Object o)
        {
            if (o!=null && o instanceof EndPathProperty) {
                EndPathProperty oth = (EndPathProperty)o;
                return (endPathPropertyName.equals(oth.endPathPropertyName)
                       && endPathPropertyDistance==oth.endPathPropertyDistance);
            }
            else
                return false;
        }

        /**
         * Probably pointless except that now that we've overloaded equals,
         * we ought to overload hashCode also.
         */
        public int hashCode()
        {
            // Equal objects always share a name, so hashing only the name stays consistent with
            // equals.
            return endPathPropertyName.hashCode();
        }
    }

    /**
     ** These are the SQL table names
     **/
    public static class TableJoin {
        /**
         * One alias of a table as reached through one data holder class; its identity is its short
         * name.
         */
        private SchemaManager.Table _schemaTable;
        private DataHolderClass _dhc;
        private String _shortName;
        private List _joins;
        private int _pathMarker;
        private String _auxShortName=null;

        public TableJoin(SchemaManager.Table table, DataHolderClass dhc,
                         int tableShortNameIndex, String tableShortNamePrefix)
        {
            _schemaTable = table;
            _dhc = dhc;
            // For example, prefix "t" and index 3 give "t3".
            _shortName =  tableShortNamePrefix + tableShortNameIndex;
        }
        /**
         * Ignores the aux name and everything else; within one Joins two aliases never share a
         * number, so equality here means the same alias.
         */
        public boolean equals (Object oth) {
            if (oth != null && oth instanceof TableJoin) {
                TableJoin other = (TableJoin) oth;
                if (_shortName != null && _shortName.equals(other._shortName))
                        return true;
                else
                    return false;
            }
            else
                return false;
        }
        public int hashCode () {
            if ( _shortName == null)
                return 0;
            else
                return _shortName.hashCode();
        }

        public String getShortName()
        {
            // A non-null aux name overrides the numbered alias everywhere SQL is rendered; equals
            // still uses the numbered one.
            if (_auxShortName != null)
                return _auxShortName;  //temp short name
            else
                return _shortName;
        }

        public String toString() {
            return getName() + " as " + getShortName();
        }

        public void setAuxShortName(String name)
        {
            _auxShortName= name;
        }

        public String getName()
        {
            return _schemaTable.getName();
        }

        public String getSQLName()
        {
            return _schemaTable.getSQLName();
        }

        public SchemaManager.Table getSchemaManagerTable()
        {
            return _schemaTable;
        }

        /**
         * Compares names only, class name and table name, so distinct objects with equal names
         * match.
         */
        public boolean matches(DataHolderClass dhc, SchemaManager.Table t)
        {
            if (_dhc.getName().equals(dhc.getName()) &&
                _schemaTable.getName().equals(t.getName())) {
                return true;
            }
            else
                return false;
        }

        public void addJoin(Join jj)
        {
            if ( _joins == null) {
                _joins = new ArrayList();
            }
            _joins.add(jj);
        }

        /**
         * A fresh alias holds 0 until setPathMarker runs, so a marker of 0 also matches an alias
         * never stamped.
         */
        public int getPathMarker()
        {
            return _pathMarker;
        }

        public void setPathMarker(int pathMarker)
        {
            _pathMarker = pathMarker;
        }
    }
}
