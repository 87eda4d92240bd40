/*
 * Declares the ANDCriterion type. It extends ICriterion directly rather than ISingleCriterion, and
 * adds only its own schema name and a copy overload typed to itself.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IANDCriterion extends DataClass, DataHolder, ICriterion {

    /**
     * Hides the s_schemaType inherited from ICriterion_Base, so reading IANDCriterion.s_schemaType
     * yields ANDCriterion in the query namespace.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "ANDCriterion");

    /**
     * Java picks this overload over the ICriterion one when the argument's static type is
     * IANDCriterion.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         IANDCriterion copyFrom, int clonePersistenceState)
      throws SerializationException;
}
