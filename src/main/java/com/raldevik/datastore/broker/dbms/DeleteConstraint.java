/*
 * Builds and runs a SQL delete against one table, reusing the where clause and parameters that
 * SQLConstraint derives from the criterion and joins. executeDelete builds the command text first,
 * takes a prepared statement for that exact text from the store channel unit, binds the parameters
 * and runs the command. It hands the statement back to the unit afterwards, whatever the outcome.
 */
package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.broker.query.PreparedQuery;
import com.raldevik.datastore.data.DataHolderClass;
import com.raldevik.datastore.data.DataHolderFactory;
import com.raldevik.datastore.store.StoreChannelUnit;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.types.query.impl.Criterion;

import java.util.List;

public class DeleteConstraint extends SQLConstraint
{
    protected SchemaManager.Table deleteTable;

    public DeleteConstraint(DataHolderClass rootType, Criterion criterion, Joins joins, DataHolderFactory factory,
                            Broker broker, SQLEngine engine, boolean subQuery, SchemaManager.Table table)
    {
        super(rootType, criterion, joins, factory, broker, engine, subQuery);
        deleteTable = table;
    }


    public String getDeleteCommand()
    {
        // The where clause comes from the superclass, so the joins and criterion passed to the
        // constructor must already describe rows of deleteTable.
        return "delete from " + deleteTable.getSQLName() + " where " + getWhereClause();
    }

    protected QueryPath newQueryPath(DataHolderClass rootClass, List names)
    {
       return new SimpleQueryPath (_rootType, rootClass, names, _factory, _broker, _joins, _criterion, _subQuery);
    }

    public String getDeleteTableName()
    {
        return deleteTable.getSQLName();
    }

    public int executeDelete(StoreChannelUnit scu)
    {
        String command = getDeleteCommand();
        PreparedQuery pq = scu.getPreparedStatement(command);
        try {
            pq.bindParameters(getParameters());
            return pq.runCommand();
        } finally {
            // Sits in finally so the statement is returned under its command text even when
            // binding or running throws.
            scu.putPreparedStatement(command, pq);
        }
    }
}
