/*
 * Declares Exclude, which extends only DataClass and DataHolder, not IObjectQuery. It holds a key
 * string, an int type id and one nested IObjectQuery; IQuery_Base keeps one of these as its
 * exclude clause.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IExclude extends DataClass, DataHolder {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "Exclude");

    public String getDbPK();

    public void setDbPK(String data);

    /**
     * The type id is a primitive int, so unlike the Boolean in IQuery_Base it can never be null.
     */
    public int getDbTypeId();

    public void setDbTypeId(int data);

    /**
     * Holds a single nested object query rather than a list.
     */
    public IObjectQuery getObjectQuery();

    public void setObjectQuery(IObjectQuery data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IExclude copyFrom, int clonePersistenceState)
      throws SerializationException;
}
