/*
 * Declares DataCount, a BaseData that pairs one IDataProperty with one IObjectQuery. Each part is
 * read and replaced through its own getter and setter.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IDataCount extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "DataCount");

    /**
     * The property reference is a full IDataProperty, so its name is reached as
     * getDataProperty().getPropertyName().
     */
    public IDataProperty getDataProperty();

    public void setDataProperty(IDataProperty data);

    /**
     * Holds one IObjectQuery, not the TypedList that criteria keep under the same getter name.
     */
    public IObjectQuery getObjectQuery();

    public void setObjectQuery(IObjectQuery data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IDataCount copyFrom, int clonePersistenceState)
      throws SerializationException;
}
