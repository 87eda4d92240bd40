/*
 * Declares the shared Criterion schema type: a friendly name string and a TypedList of object
 * queries. Its copy overload takes ICriterion as the source rather than ICriterion_Base, so copies
 * are made from the extended type.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface ICriterion_Base extends DataClass, DataHolder, IObjectQuery {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "Criterion");

    public String getFriendlyName();

    public void setFriendlyName(String data);

    /**
     * Unlike IDataCount and IQuery_Base, which hold a single IObjectQuery under this getter name,
     * criteria hold a TypedList.
     */
    public TypedList getObjectQuery();

    public void setObjectQuery(TypedList data);

    /**
     * Because the source is typed ICriterion, this overload accepts any criterion here, from an
     * IEQCriterion to an IORCriterion.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         ICriterion copyFrom, int clonePersistenceState)
      throws SerializationException;
}
