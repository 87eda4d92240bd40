/*
 * Data contract for an instance record, with a getter and setter for each of the seven fields
 * BalancedWorkPersistenceDefinition declares for InstanceObject, plus copyFrom to fill it from
 * another instance. Extending ConcurrentRoot matches the concurrentRoot tag on that type, and it
 * also extends Lease and LeaseFields.
 */
package com.raldevik.datastore.types.work;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.datastore.lease.Lease;
import com.raldevik.datastore.lease.LeaseFields;
import com.raldevik.datastore.types.lease.ILeasedObject;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IInstanceObject extends DataClass,
    ConcurrentRoot, DataHolder,
    Lease, LeaseFields {

    /**
     * Its namespace and local name are the two halves of the qname tag given to InstanceObject.
     */
    public final static QName s_schemaType = new QName(
	"http://schemas.raldevik.com/datastore/types/work", "InstanceObject");

    public String getDbOwner() ;

    public void setDbOwner(String value) ;

    public int getDbTypeId() ;

    public void setDbTypeId(int value) ;

    public int getDbVersion() ;

    public void setDbVersion(int value) ;

    public String getInstanceUUID() ;

    public void setInstanceUUID(String value) ;

    /**
     * Points at a separate LeasedObject, stored through a field tagged as a "ref" key.
     */
    public ILeasedObject getLease() ;

    public void setLease(ILeasedObject value) ;

    public long getWorkCount() ;

    public void setWorkCount(long value) ;

    public long getWorkLoad() ;

    public void setWorkLoad(long value) ;
    
    public void copyFrom(Deserializer d, Map valuesMap, IInstanceObject src, int clonePersistenceState)
    throws SerializationException ;
        
}
