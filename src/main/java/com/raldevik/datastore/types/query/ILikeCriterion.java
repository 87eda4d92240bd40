/*
 * Declares the LikeCriterion type, an ISingleCriterion subtype that adds only a schema name and a
 * copy overload typed to itself.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface ILikeCriterion extends DataClass, DataHolder, ISingleCriterion {

    /**
     * Hides the inherited SingleCriterion name, so ILikeCriterion.s_schemaType yields
     * LikeCriterion.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "LikeCriterion");

    /**
     * Chosen over the ISingleCriterion and ICriterion overloads when the argument's static type is
     * ILikeCriterion.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         ILikeCriterion copyFrom, int clonePersistenceState)
      throws SerializationException;
}
