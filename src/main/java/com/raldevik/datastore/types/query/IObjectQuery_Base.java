/*
 * Declares the root ObjectQuery type shared by criteria and base data. It holds a key string, a
 * key reference string, an int type id and an int order number, each with a getter and setter.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IObjectQuery_Base extends DataClass, DataHolder {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "ObjectQuery");

    /**
     * A String, so the key may be null, unlike the two int fields below.
     */
    public String getDbPK();

    public void setDbPK(String data);

    public String getDbPKRef();

    public void setDbPKRef(String data);

    public int getDbTypeId();

    public void setDbTypeId(int data);

    /**
     * A primitive int, so every object query carries an order number and it can never be null.
     */
    public int getOrderNumber();

    public void setOrderNumber(int data);

    /**
     * The source is typed IObjectQuery rather than IObjectQuery_Base, so any subtype can be
     * passed. Subtypes add narrower overloads, which Java prefers when the static type matches.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IObjectQuery copyFrom, int clonePersistenceState)
      throws SerializationException;
}
