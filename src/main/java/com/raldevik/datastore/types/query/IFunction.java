/*
 * Declares Function, a BaseData made of a name string and one IDataSet of parameters, so a call's
 * values are reached as getParameters().getDataValue().
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IFunction extends DataClass, DataHolder, IBaseData {

    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "Function");

    public String getName();

    public void setName(String data);

    /**
     * One IDataSet holds all parameters, and setParameters swaps that set as a whole.
     */
    public IDataSet getParameters();

    public void setParameters(IDataSet data);

    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IFunction copyFrom, int clonePersistenceState)
      throws SerializationException;
}
