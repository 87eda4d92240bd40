/*
 * Declares BaseDataExpression, a BaseData that holds one TypedList read and replaced as a whole.
 * IPlusExpression and IMinusExpression extend it without adding members.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IBaseDataExpression extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "BaseDataExpression");

    /**
     * The signature fixes neither the element type nor whether the returned list is shared, so
     * check the implementing class before mutating it.
     */
    public TypedList getBaseData();

    /**
     * Replaces the whole list reference rather than adding to it.
     */
    public void setBaseData(TypedList data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IBaseDataExpression copyFrom, int clonePersistenceState)
      throws SerializationException;
}
