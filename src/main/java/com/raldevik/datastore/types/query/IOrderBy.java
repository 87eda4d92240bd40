/*
 * Declares OrderBy, a DataProperty that adds nothing, so an ordering entry is a property name
 * under its own schema name.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IOrderBy extends DataClass, DataHolder, IDataProperty {

    /**
     * Hides the DataProperty name, so IOrderBy.s_schemaType yields OrderBy.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "OrderBy");

    /**
     * Chosen over the IDataProperty overload when the source's static type is IOrderBy.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IOrderBy copyFrom, int clonePersistenceState)
      throws SerializationException;
}
