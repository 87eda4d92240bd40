package com.raldevik.datastore.types.setupdata;

import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.soa.utils.InstanceCreator;

import java.util.Map;

/**
 * Holds static factories only. The InstanceCreator decides which IDBSetupData class is built.
 */
public final class SetupDataCreator {
    private SetupDataCreator() { }

    /**
     * Creates an empty DBSetupData object.
     *
     * @param creator an instance of com.raldevik.util.soa.utils.InstanceCreator that will create the object
     */
    public static IDBSetupData newDBSetupData(InstanceCreator creator) throws DeserializationException {
        return (IDBSetupData)creator.newInstance(com.raldevik.datastore.types.setupdata.IDBSetupData.class);
    }

    /**
     * Creates a DBSetupData object.
     *
     * @param creator an instance of com.raldevik.util.soa.utils.InstanceCreator that will create the object
     * @param valuesMap Map containing SOA Property values to be initialized into the object upon creation
     */
    public static IDBSetupData newDBSetupData(InstanceCreator creator, Map valuesMap) throws DeserializationException {
        // The values in valuesMap are applied when the object is created rather than set
        // afterwards.
        return (IDBSetupData)creator.newInstance(com.raldevik.datastore.types.setupdata.IDBSetupData.class, valuesMap);
    }
}
