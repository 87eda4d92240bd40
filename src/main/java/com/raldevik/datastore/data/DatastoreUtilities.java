/*
 * Static helpers that hand copy and deserialization work to Utilities and
 * DeserializationUtilities, passing a shared instance of this class as the list creator so that
 * lists built along the way are DataHolderList objects. The constructor is private, and the only
 * instance is the static listCreator.
 */
package com.raldevik.datastore.data;

import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.ChildIterator;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.DeserializationContext;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.DeserializationUtilities;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.ListCreator;
import com.raldevik.util.soa.utils.SOAPropertyDescriptor;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.soa.utils.Utilities;

import java.util.Map;

public final class DatastoreUtilities implements ListCreator
{
    private DatastoreUtilities()
    {
        super();
    }


    public static void copyFrom(DataClass src, DataClass target, Deserializer deser, SOAPropertyDescriptor[] descs, Map valuesMap, int clonePersistenceState, ListCreator creator, Class clazz)
    throws SerializationException
    {
        Utilities.copyFrom(src, target, deser, descs, valuesMap, clonePersistenceState, listCreator, clazz);
    }


    public static void deserializeContents(DataClass object, Deserializer deser, ChildIterator children, Map valuesMap, DeserializationContext dctx, SOAPropertyDescriptor[] descs, String versionNs, String versionName, ListCreator creator, Class clazz)
    throws DeserializationException
    {
        DeserializationUtilities.deserializeContents(object, deser, children, valuesMap, dctx, descs, versionNs, versionName, listCreator, clazz);
    }


    /**
     * Returns an unowned DataHolderList when owner is null and otherwise one bound to owner; a
     * non-null owner that is not a DataHolder fails with ClassCastException.
     */
    public TypedList createList(Object owner, Class memberType)
    {
        if (owner == null)
        {
            return new DataHolderList(memberType);
        }
        else
        {
            return new DataHolderList((DataHolder)owner, memberType);
        }
    }


    /**
     * Set when the class is initialised, before either static helper can run, so the helpers never
     * pass a null list creator.
     */
    private static DatastoreUtilities listCreator = new DatastoreUtilities();

}
