/*
 * Declares MinusExpression, a BaseDataExpression that inherits its TypedList and adds only a
 * schema name and a copy overload typed to itself.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IMinusExpression extends DataClass, DataHolder, IBaseDataExpression {

    /**
     * Hides the BaseDataExpression name, so IMinusExpression.s_schemaType yields MinusExpression.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "MinusExpression");

    /**
     * Chosen over the IBaseDataExpression and IBaseData overloads when the argument's static type
     * is IMinusExpression.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IMinusExpression copyFrom, int clonePersistenceState)
      throws SerializationException;
}
