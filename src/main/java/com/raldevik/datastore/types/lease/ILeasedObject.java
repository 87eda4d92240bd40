/*
 * Declares a leased record's contract: six typed getter and setter pairs, a schema QName and a
 * copyFrom hook, on top of the data-class, concurrent-root and data-holder interfaces it extends.
 */
package com.raldevik.datastore.types.lease;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface ILeasedObject extends DataClass, ConcurrentRoot, DataHolder {

        /**
         * LeasedObject returns this from getSchemaType and reports it when asked to serialize
         * without a local tag name.
         */
        public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/lease", "LeasedObject");

        public String getDbOwner ();
        public void setDbOwner (String dbOwner);
        public int getDbTypeId ();
        public void setDbTypeId (int dbTypeId);
        public int getDbVersion ();
        public void setDbVersion (int dbVersion);
        public long getLeaseExpiry ();
        public void setLeaseExpiry (long leaseExpiry);
        public String getOwnerUUID ();
        public void setOwnerUUID (String ownerUUID);
        public String getPkValue ();
        public void setPkValue (String pkValue);

        /**
         * LeasedObject.clone calls this while change tracking is off.
         */
        public void copyFrom (Deserializer deser, Map valuesMap, ILeasedObject src, int clonePersistenceState) throws SerializationException;
}
