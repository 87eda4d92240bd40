/*
 * Declares BaseData, an object query that adds no accessors of its own. It is the parent of
 * IDataValue, IDataProperty, IDataSet, IFunction and the other data types here.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IBaseData extends DataClass, DataHolder, IObjectQuery {

    /**
     * Hides IObjectQuery_Base.s_schemaType, so code reading the name through IBaseData sees
     * BaseData.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "BaseData");

    /**
     * Copies from any IBaseData. The contract gives clonePersistenceState no fixed set of values.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IBaseData copyFrom, int clonePersistenceState)
      throws SerializationException;
}
