/*
 * Translates a dotted property path from a root type into SQL joins and ends at a leaf table and
 * column that a criterion compares against. The constructor bumps a static marker, takes a shared
 * Joins or creates one, and then initialize walks the names one at a time on a current type. A
 * plain property either ends the path by recording its column, or adds a reference or list join
 * and moves on to the referenced type. A reverse-reference name adds joins through a holder type,
 * and a name missing on a proxy type hops across its key proxy column. The fields filled in this
 * way are read later by getEquiConstraint, checkJoinForNullValue and the leaf getters.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.QuerySyntaxException;
import com.raldevik.datastore.data.DataClassImpl;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.data.DataHolderProperty;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.types.query.impl.Criterion;

import java.util.List;
import java.util.logging.Level;

/**
 * A QueryPath represents a complete object reference path from a root Type
 * of a constraining Criterion.  It may be a simple value Type (i.e., not a
 * Type resolved via Interus references) traversed through "dot" notation,
 * or it may be an interus Type resolved through a
 * proxy reference to an Interus Impl Type, or recursively through multiply
 * nested Interus Impl references.
 *
 * @see Criterion
 * @see com.raldevik.datastore.types.query.impl.DataProperty
 */
public class QueryPath {
    /**
     * Holds only the leaf column's SQL name; getEquiConstraint adds the table short name in front
     * of it. It stays null when names is empty, and in that case getEquiConstraint returns null.
     */
    protected StringBuffer _equiConstraint;
    /**
     * Set together with _equiConstraint whenever the path ends on a column; the leaf getters read
     * it directly, so they rely on that having happened.
     */
    private SchemaManager.Column _leafColumn;
    /**
     * The to-table of the most recent join this path added, or the lone table registered when the
     * path is a single plain property.
     */
    protected Joins.TableJoin _leafTable;
    protected Joins _joins;
    protected Broker _broker;

    // Incremented for each path and passed to every join it adds,
    // so that joins from different paths can be told apart
    private static int pathMarker = 0;    

    
    /**
     * @param rootType      - The DataObject class name that the
     *                        query Criterion applies to
     * @param rootClass     - The root DataClassImpl that serves as
     *                        the left hand bound of the join path
     *                        specified by the property path names argument
     * @param names         - A List of String property names that comprise the full object path
     *                        from the root object
     * @param factory       - A DataHolderFactory that is used for obtaining
     *                        type definition schema mappings
     * @param broker        - The executing Broker
     * @param joins         - An existing Joins object that
     *                        is shared with other parts of the
     *                        expression and/or child/parent queries.
     *                        If null, a new Joins collection will
     *                        be created for this query path
     * @param criterion     - A pointer to the criterion being translated into SQL.
     *                        This is used for error and log messages
     * @param subQuery      - True when the path is built for a subquery;
     *                        also passed to a newly created Joins
     */
    public QueryPath(DataHolderClass rootType, DataHolderClass rootClass,
                     List names, DataHolderFactory factory, Broker broker,
                     Joins joins, Criterion criterion, boolean subQuery) {

        // Incremented before initialize runs, so every join this instance adds carries the same
        // new marker value.
        pathMarker++;
        
        // Without a shared Joins, the path gets its own collection built from the broker's store
        // channel config; with a shared one, its joins merge with those already present.
        if (joins == null) {
            joins = new Joins(broker.getStoreChannelConfig(), subQuery);
        }
        _joins = joins;
        _broker = broker;
        // Runs last because it adds joins through _joins and may read _broker, so both must
        // already be assigned.
        initialize(rootType, rootClass, names, factory, broker, criterion, subQuery);
    }

    private void initialize (DataHolderClass rootType, DataHolderClass rootClass,
                             java.util.List names, DataHolderFactory factory, Broker broker,
                             Criterion criterion, boolean subQuery){
        // Consulted only when the very first name is not a property of rootClass; that name is
        // then resolved through this proxy reference type instead.
        String referencedType = rootClass.getProxyReferenceTypeName();
        Joins.Join lastJoin = null;
        DataHolderProperty dhp;
        DataHolderProperty previousProperty = null;
        // The type on which the next name is resolved; it moves forward each time a join is added.
        DataHolderClass dhc = rootClass;

        // i only advances when a property was resolved directly; a proxy
        // reference step re-examines the same name on the referenced type
        int i = 0;
        while (i < names.size()) {
            String name = (String) names.get(i);
            String refTypeName = null;
            SchemaManager.Table table = null;
            SchemaManager.Column col = null;
            // A type with subtypes is read through its view mapping, except for the root type of a
            // non-subquery, which keeps its own table. A null view falls back to the schema
            // mapping.
            if ((dhc.hasSubtypes()) && ((dhc != rootType) || subQuery)) {
                table = (SchemaManager.Table) dhc.getViewMapping();
            }
            if (table == null) {
                table = (SchemaManager.Table) dhc.getSchemaMapping();
            }

            // Each reverse-reference name first resolves to a holder type and the type it refers
            // to; joins lead to that referenced type and, when needed, on to the holder.
            while (SQLConstraint.isReverseRefTraversal(name)) {

                DataHolderClass reverseRefHolderDhc = SQLConstraint.getReverseRefHolderDhc(name, factory);

                if (reverseRefHolderDhc == null) {
                    String msg = SQLConstraint.errors.getText("no-property-def-err", new Object[] {name, dhc.getName(), criterion == null ? "null" : criterion.toString()});
                    QuerySyntaxException e = new QuerySyntaxException(msg);
                    SQLConstraint.logger.log(Level.FINE, msg, e);
                    throw e;
                }

                DataHolderProperty reverseRefHolderDhp = SQLConstraint.getReverseRefHolderDhp(name, reverseRefHolderDhc);
                DataHolderClass reverseRefDhc = SQLConstraint.getReverseRefType(name, reverseRefHolderDhp, factory);

                if (reverseRefDhc == null) {
                    throw new QuerySyntaxException (SQLConstraint.errors.getText("Invalid-reverse-ref2", new Object[] {name}));
                }

                // When the referenced type is not the root class and both it and the current type
                // proxy to matching types, a join first goes from the current table's key proxy
                // column to the proxy target's key column, and the walk moves onto that target.
                SchemaManager.Column targetCol = null;
                if (rootClass.getName().equals(reverseRefDhc.getName()) == false) {
                    if ((reverseRefDhc.getProxyReferenceTypeName() != null) && 
                        (dhc.getProxyReferenceTypeName() != null) &&
                        matchingTypes(factory, reverseRefDhc.getProxyReferenceTypeName(), dhc.getProxyReferenceTypeName())) {
                        DataHolderClass interpClass = factory.getObjectDefinition (dhc.getProxyReferenceTypeName());
                        targetCol = (SchemaManager.Column) ((DataClassImpl) interpClass).getKeyProperty().getSchemaMapping();

                        lastJoin = _joins.addJoin(dhc, table, table.getKeyProxyColumn().getSQLName(), interpClass, getToTable(interpClass), targetCol.getSQLName(), Joins.JOIN_TYPE_REFERENCE,
                                                  lastJoin, new Joins.EndPathProperty((String) names.get(names.size()-1), names.size()),
                                                  ((lastJoin != null) && (lastJoin._reused == false)), pathMarker);
                        _leafTable = lastJoin.getToTable();
                        dhc = interpClass;
                    }
                }
                // Column choice: a non-proxy referenced type that the current type proxies to
                // joins key proxy to key; a referenced type equal to the current type needs no
                // join; otherwise the referenced type must proxy to the current type, or to a type
                // that lists it as a subtype, and joins key to key proxy.
                boolean joinNeeded = true;
                if ((reverseRefDhc.getProxyReferenceTypeName() == null) && 
                    (dhc.getProxyReferenceTypeName() != null) && 
                    dhc.getProxyReferenceTypeName().equals(reverseRefDhc.getName())) {

                    col = (SchemaManager.Column) ((DataClassImpl)dhc).getKeyProxyProperty().getSchemaMapping();
                    targetCol = (SchemaManager.Column) ((DataClassImpl)reverseRefDhc).getKeyProperty().getSchemaMapping();
                }
                else if (reverseRefDhc.getName().equals(dhc.getName())) {
                    joinNeeded = false;
                    col = (SchemaManager.Column) ((DataClassImpl)dhc).getKeyProperty().getSchemaMapping();
                }
                else {
                    if (reverseRefDhc.getProxyReferenceTypeName() == null) {
                        throw new QuerySyntaxException (reverseRefDhc.getName() + " has no proxy reference, but we " +
                                                        "expected to find a proxy to " + dhc.getName());
                    }
                    if (! (reverseRefDhc.getProxyReferenceTypeName().equals(dhc.getName()) || 
                          equalsParentTypeName(reverseRefDhc.getProxyReferenceTypeName(), dhc, factory))){
                      String msg = SQLConstraint.errors.getText("no-property-def-err", new Object[] {name, dhc.getName(), criterion == null ? "null" : criterion.toString()});
                      QuerySyntaxException e = new QuerySyntaxException(msg);
                      SQLConstraint.logger.log(Level.FINE, msg, e);
                      throw e;
                    }
                    col = (SchemaManager.Column) ((DataClassImpl)dhc).getKeyProperty().getSchemaMapping();
                    targetCol = (SchemaManager.Column) ((DataClassImpl)reverseRefDhc).getKeyProxyProperty().getSchemaMapping();
                }
                SchemaManager.Table targetTable = getToTable(reverseRefDhc);
                // No join is added when the referenced type is the root class, or when the
                // referenced type is the current type.
                if (joinNeeded && (rootClass.getName().equals(reverseRefDhc.getName()) == false)) {
                    lastJoin = _joins.addJoin(dhc, table, col.getSQLName(), reverseRefDhc, targetTable, targetCol.getSQLName(), Joins.JOIN_TYPE_REFERENCE,
                                              lastJoin, new Joins.EndPathProperty((String) names.get(names.size()-1), names.size()),
                                              ((lastJoin != null) && (lastJoin._reused == false)), pathMarker);
                    _leafTable = lastJoin.getToTable();
                }

                //
                // If there are no more names left in this query path we are done
                //
                if (++i == names.size()) {
                    _equiConstraint = new StringBuffer(64);
                    _equiConstraint.append(col.getSQLName());
                    _leafColumn = col;
                    break;
                }
                else {
                    name = (String) names.get(i);
                    // The name after a reverse reference must be another reverse reference, or a
                    // property of either the referenced type or the holder type; anything else is
                    // a syntax error.
                    if ((SQLConstraint.isReverseRefTraversal(name) == false)
                            && (reverseRefDhc.getProperty(name) == null)
                            && (reverseRefHolderDhc.getProperty(name) == null)) {
                        String msg = SQLConstraint.errors.getText("no-property-def-err", new Object[] {name, reverseRefHolderDhc.getName(), criterion == null ? "null" : criterion.toString()});
                        QuerySyntaxException e = new QuerySyntaxException(msg);
                        SQLConstraint.logger.log(Level.FINE, msg, e);
                        throw e;
                    }
                }
                dhc = reverseRefDhc;
                table = targetTable;
                // The continue re-tests the inner loop with the new name, which fails, so control
                // falls through and resolves the name on the referenced type; i was already
                // advanced above.
                if ((SQLConstraint.isReverseRefTraversal(name) == false)
                    && (reverseRefDhc.getProperty(name) != null)) {
                    continue;
                }
                // Otherwise the walk goes on to the holder. A reference-valued holder property
                // joins the referenced key column to that property's column; a non-reference one
                // joins the referenced type's ref key column to the holder's key column.
                targetTable = getToTable(reverseRefHolderDhc);
                if (reverseRefHolderDhp.isReference()) {
                    dhp = ((DataClassImpl)dhc).getKeyProperty();
                    col = (SchemaManager.Column) dhp.getSchemaMapping();
                    targetCol = (SchemaManager.Column) reverseRefHolderDhp.getSchemaMapping();
                }
                else {
                    dhp = ((DataClassImpl)dhc).getRefKeyProperty();
                    col = (SchemaManager.Column) dhp.getSchemaMapping();
                    DataHolderProperty holderKey = ((DataClassImpl)reverseRefHolderDhc).getKeyProperty();
                    targetCol = (SchemaManager.Column) holderKey.getSchemaMapping();
                }

                lastJoin = _joins.addJoin(dhc, table, col.getSQLName(), reverseRefHolderDhc, targetTable, targetCol.getSQLName(),
                                          0, lastJoin, new Joins.EndPathProperty((String) names.get(names.size()-1), names.size()),
                                          ((lastJoin != null) && (lastJoin._reused == false)), pathMarker);
                _leafTable = lastJoin.getToTable();
                dhc = reverseRefHolderDhc;
                table = targetTable;
            }

            // A name not found on the current type becomes a proxy hop. Its target is the root's
            // proxy reference type only while no property has been resolved, and otherwise the
            // reference type of the previous property.
            dhp = dhc.getProperty(name);
            if (dhp == null) {
                if ((previousProperty == null) && (referencedType != null)) {
                    refTypeName = referencedType;
                }
                else {
                    refTypeName = SQLConstraint.getReferenceType(previousProperty, factory);
                }

                if (refTypeName == null) {
                    String msg = SQLConstraint.errors.getText("no-property-def-err", new Object[] {name, dhc.getName(), criterion == null ? "null" : criterion.toString()});
                    QuerySyntaxException e = new QuerySyntaxException(msg);
                    SQLConstraint.logger.log(Level.FINE, msg, e);
                    throw e;
                }
            }
            // Records null after a proxy hop, so the next missing name looks first at whether a
            // property has been resolved yet.
            previousProperty = dhp;
            String propType;

            if (refTypeName == null) {
                col = (SchemaManager.Column) dhp.getSchemaMapping();
            }
            else {
                // A proxy hop leaves from the current table's key proxy column, using the key
                // proxy property as its property.
                col = table.getKeyProxyColumn();
                dhp = ((DataClassImpl)dhc).getKeyProxyProperty();
            }

            // The path ends here only for the last name, a mapped column and no proxy hop. Example
            // names ["a","b"]: "a" joins to a's type at i=0, then "b" at i=1 sets the leaf column
            // on that type's table.
            if ((i == (names.size() - 1)) && (col != null) && (refTypeName == null)) {
                // A one-name path adds no join, so its table is registered alone to give the
                // constraint a table to qualify.
                if (i == 0) {
                    _leafTable = _joins.addSingleTable(dhc, table, false);
                }
                String colName = col.getSQLName();
                _equiConstraint = new StringBuffer(64);
                _equiConstraint.append(colName);
                _leafColumn = col;
            }
            else {
                if (refTypeName != null) {
                    propType = refTypeName;
                }
                else {
                    propType = dhp.getTypeName();
                }

                // Both the proxy target and the declared property type must qualify through the
                // factory, or the path is rejected.
                String qualPropType = factory.getQualifiedName(propType);
                if (qualPropType == null) {
                    String msg = SQLConstraint.errors.getText("no-property-type-err", new Object[] {dhp.getName(), propType, factory.toString(), criterion == null ? "null" : criterion.toString()});
                    QuerySyntaxException e = new QuerySyntaxException(msg);
                    SQLConstraint.logger.log(Level.FINE, msg, e);
                    throw e;
                }
                DataHolderClass refDhc = factory.getObjectDefinition(qualPropType);
                SchemaManager.Table tableRef = getToTable(refDhc);

                String colName = null;
                String colNameRef = null;
                int joinType = Joins.JOIN_TYPE_REFERENCE;

                // References and proxy hops join the current column to the referenced table's key
                // column. Other properties become list joins, from the current table's key column
                // to the referenced table's key ref column for refDhc.
                if (dhp.isReference() || (refTypeName != null)) {
                    colName = col.getSQLName();
                    colNameRef = tableRef.getKeyColumn().getSQLName();
                }
                else {
                    joinType = Joins.JOIN_TYPE_LIST;
                    colName = table.getKeyColumn().
                              getSQLName();
                    colNameRef = tableRef.getKeyRefColumn(
                            (DataClassImpl) refDhc).getSQLName();
                }
                Joins.EndPathProperty endPathProperty =
                        new Joins.EndPathProperty((String) names.get(names.size() - 1), names.size());

                // The flag before pathMarker is true only when a previous join exists and was not
                // marked reused.
                lastJoin = _joins.addJoin(dhc, table, colName, refDhc, tableRef, colNameRef, joinType, lastJoin, endPathProperty, ((lastJoin != null) && (lastJoin._reused == false)), pathMarker);
                _leafTable = lastJoin.getToTable();
                dhc = refDhc;
            }
            if (refTypeName == null) {
                i++;
            }
        }
    }


    /**
     * Prefers the view mapping for a type with subtypes and falls back to the schema mapping;
     * unlike the lookup in initialize, no root-type exception applies here.
     */
    private SchemaManager.Table getToTable (DataHolderClass refDhc) {
        SchemaManager.Table tableRef = null;
        if (refDhc.hasSubtypes()) {
            tableRef = (SchemaManager.Table) refDhc.getViewMapping();
        }
        if (tableRef == null) {
            tableRef = (SchemaManager.Table) refDhc.getSchemaMapping();
        }
        return tableRef;
    }

    /**
     * True when dhc's name equals the qualified form of a subtype name listed on the type named
     * referencedType. A type that lists no subtypes gives false, and only the names it lists are
     * checked.
     */
    private boolean equalsParentTypeName (String referencedType, DataHolderClass dhc, DataHolderFactory factory) {
        DataHolderClass rootType = factory.getObjectDefinition(referencedType);

        List subtypes = rootType.getSubTypeNames();

        if (subtypes == null) {
            return false;
        }

        for (int i = 0; i < subtypes.size(); i ++) {
            String st = (String) subtypes.get(i);
            st = factory.getQualifiedName(st);
            if (st.equals(dhc.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names match when they are equal, or when either type lists the other among its subtype
     * names.
     */
    private boolean matchingTypes (DataHolderFactory factory, String typeName1, String typeName2) {

        if (typeName1.equals(typeName2)) {
            return true;
        }
        else {
            DataHolderClass type1 = factory.getObjectDefinition(typeName1);
            DataHolderClass type2 = factory.getObjectDefinition(typeName2);

            if (equalsParentTypeName (typeName1, type2, factory)) {
                return true;
            }
            else if (equalsParentTypeName (typeName2, type1, factory)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Hands the leaf to the joins only when the path ended on a key or key-ref column; paths
     * without a leaf column do nothing here.
     */
    public void checkJoinForNullValue () {
        if ((_leafColumn != null) && 
            ((_leafColumn.isKeyRef()) || (_leafColumn.isKey()))){
            _joins.registerNullReference(_leafTable, _leafColumn);
        }
        return;
    }


    /**
     * With short name S and column C this yields "S.C" when the leaf table is reachable in the
     * joins. Otherwise it throws if the broker rejects unreachable criteria, and returns null if
     * not.
     */
    public String getEquiConstraint() {
        if (_equiConstraint != null) {
            String cons = _leafTable.getShortName() + "." + _equiConstraint.toString();
            if (_joins.isReachable(_leafTable)) {
                return cons;
            }
            else {
                if (_broker.rejectUnreachableCriteria()) {
                    throw new RuntimeException("Query constraint '" + cons +
                                               "' is not reachable from the base type");
                }
            }
        }
        return null;
    }

    public SchemaManager.Column getLeafColumn(){
        return _leafColumn;
    }

    public Joins.TableJoin getLeafTableJoin(){
        return _leafTable;
    }

    /**
     * The name getters return logical names and the SQL getters return mapped SQL names; each
     * reads the leaf fields, which only a path that ended on a column has set.
     */
    public String getLeafTableName(){
        return _leafTable.getName();
    }

    public String getLeafColumnName(){
         return _leafColumn.getName();
    }

    public String getLeafTableSQLName(){
        return _leafTable.getSQLName();
    }

    public String getLeafColumnSQLName(){
        return _leafColumn.getSQLName();
    }

    /**
     * Reports the Java type class of the leaf column, which callers can use to match the
     * criterion's value.
     */
    public Class getColumnType(){
        return _leafColumn.getTypeClass();
    }

}
