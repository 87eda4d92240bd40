/*
 * Declares OrderByDesc, an IOrderBy subtype that adds nothing but its schema name and a copy
 * overload typed to itself.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IOrderByDesc extends DataClass, DataHolder, IOrderBy {

    /**
     * Hides the OrderBy name, so IOrderByDesc.s_schemaType yields OrderByDesc.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "OrderByDesc");

    /**
     * Chosen over the IOrderBy and IDataProperty overloads when the argument's static type is
     * IOrderByDesc.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IOrderByDesc copyFrom, int clonePersistenceState)
      throws SerializationException;
}
