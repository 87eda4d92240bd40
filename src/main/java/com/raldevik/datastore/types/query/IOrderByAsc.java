/*
 * Declares OrderByAsc, an IOrderBy subtype that adds nothing but its schema name and a copy
 * overload typed to itself.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IOrderByAsc extends DataClass, DataHolder, IOrderBy {

    /**
     * Hides the OrderBy name, so IOrderByAsc.s_schemaType yields OrderByAsc.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "OrderByAsc");

    /**
     * Chosen over the IOrderBy and IDataProperty overloads when the argument's static type is
     * IOrderByAsc.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IOrderByAsc copyFrom, int clonePersistenceState)
      throws SerializationException;
}
