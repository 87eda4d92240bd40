/*
 * Declares SingleCriterion, the common parent of IEQCriterion, ILikeCriterion, IInTopCriterion and
 * the other single criterion types. It adds only a schema name and a copy overload, and it sits
 * beside, not above, IANDCriterion and IORCriterion.
 */
package com.raldevik.datastore.types.query;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface ISingleCriterion extends DataClass, DataHolder, ICriterion {

    /**
     * Hides the Criterion name from ICriterion_Base; each subtype hides this one in turn with its
     * own name.
     */
    static public final QName s_schemaType = new QName(
                                                     "http://schemas.raldevik.com/datastore/types/query",
                                                     "SingleCriterion");

    /**
     * Accepts any single criterion subtype as the source, and is chosen over the ICriterion
     * overload for those.
     */
    public void copyFrom(Deserializer deserializer, Map valuesMap,
                         ISingleCriterion copyFrom, int clonePersistenceState)
      throws SerializationException;
}
