/*
 * Declares the top-level Query type: a key, an int type id, an IExclude clause, an
 * independent-joins flag, one root IObjectQuery and a TypedList for ordering. It extends only
 * DataClass and DataHolder, so it has no order number or key reference of its own.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IQuery_Base extends DataClass, DataHolder {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "Query");

    public String getDbPK();

    public void setDbPK(String data);

    public int getDbTypeId();

    public void setDbTypeId(int data);

    /**
     * Holds an IExclude, which is not itself an IObjectQuery, so it cannot be set as the root
     * query.
     */
    public IExclude getExcludeClause();

    public void setExcludeClause(IExclude data);

    /**
     * A boxed Boolean, so the value may be null; unboxing a null into a boolean throws
     * NullPointerException.
     */
    public Boolean getIndependentJoins();

    public void setIndependentJoins(Boolean data);

    public IObjectQuery getObjectQuery();

    public void setObjectQuery(IObjectQuery data);

    /**
     * The ordering list is a TypedList; this signature does not fix its elements to IOrderBy.
     */
    public TypedList getOrderBy();

    public void setOrderBy(TypedList data);

    /**
     * The source is typed IQuery rather than IQuery_Base, so copies are made from the subtype that
     * adds isEquivalent.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IQuery copyFrom, int clonePersistenceState)
      throws SerializationException;
}
