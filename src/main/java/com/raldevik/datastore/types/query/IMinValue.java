/*
 * Declares MinValue, a BaseData that wraps one ICriterion. IMaxValue has the same shape under its
 * own schema name.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IMinValue extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "MinValue");

    /**
     * Typed ICriterion, so either a single criterion or an IANDCriterion or IORCriterion group can
     * be stored here.
     */
    public ICriterion getCriterion();

    public void setCriterion(ICriterion data);

    /**
     * Copies from another IMinValue; an IMaxValue source does not match this overload.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IMinValue copyFrom, int clonePersistenceState)
      throws SerializationException;
}
