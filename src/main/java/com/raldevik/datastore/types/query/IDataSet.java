/*
 * Declares DataSet, a BaseData that carries one TypedList. IFunction uses it to hold its
 * parameters.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IDataSet extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "DataSet");

    /**
     * Returns the list held under DataSet; this signature does not fix its element type.
     */
    public TypedList getDataValue();

    public void setDataValue(TypedList data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IDataSet copyFrom, int clonePersistenceState)
      throws SerializationException;
}
