/*
 * Declares DataValue, a BaseData that stores two strings, a type and a value, so a value travels
 * as text with its type string beside it.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IDataValue extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "DataValue");

    /**
     * The type is a String, and the interface fixes no set of allowed names.
     */
    public String getType();

    public void setType(String data);

    /**
     * The value stays a String whatever the type says, so turning it into a number or date is up
     * to the reader.
     */
    public String getValue();

    public void setValue(String data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IDataValue copyFrom, int clonePersistenceState)
      throws SerializationException;
}
