/*
 * Declares the contract for a database setup record with five properties: owner, type id, version,
 * id and serialized data. It also carries the schema QName under which the type is registered and
 * a copyFrom that fills this object from another instance.
 */
package com.raldevik.datastore.types.setupdata;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.poller.PolledDataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IDBSetupData extends DataClass, ConcurrentRoot, DataHolder, PolledDataHolder {

    public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/setupdata", "DBSetupData");

    public String getDbOwner();
    public void setDbOwner(String dbOwner);
    public int getDbTypeId();
    public void setDbTypeId(int dbTypeId);
    public int getDbVersion();
    public void setDbVersion(int dbVersion);
    public String getId();
    public void setId(String id);
    public String getSerializedData();
    public void setSerializedData(String serializedData);

    /**
     * clonePersistenceState is passed through to the copy; the clone path passes 1 by default, and
     * dhClone passes 2.
     */
    public void copyFrom(
        Deserializer deser,
        Map valuesMap,
        IDBSetupData src,
        int clonePersistenceState
    ) throws SerializationException;

}
