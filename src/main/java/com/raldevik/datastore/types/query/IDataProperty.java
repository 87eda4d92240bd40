/*
 * Declares DataProperty, a BaseData whose only value is a property name string. IOrderBy,
 * IOrderByAsc and IOrderByDesc extend it, so every ordering entry carries a property name as well.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IDataProperty extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "DataProperty");

    /**
     * The contract puts no format on the name; it is a plain String.
     */
    public String getPropertyName();

    public void setPropertyName(String data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IDataProperty copyFrom, int clonePersistenceState)
      throws SerializationException;
}
