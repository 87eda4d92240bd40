/*
 * Data contract for a work record, with a getter and setter for each of the eight fields
 * BalancedWorkPersistenceDefinition declares for WorkObject, plus copyFrom to fill it from another
 * work object. Compared with IInstanceObject it adds type and replaces instanceUUID with workUUID,
 * which is this type's key.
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

public interface IWorkObject extends DataClass,
    ConcurrentRoot, DataHolder,
    Lease, LeaseFields {

    /**
     * Its namespace and local name are the two halves of the qname tag given to WorkObject.
     */
    public final static QName s_schemaType = new QName(
	"http://schemas.raldevik.com/datastore/types/work", "WorkObject");

    public String getDbOwner() ;

    public void setDbOwner(String value) ;

    public int getDbTypeId() ;

    public void setDbTypeId(int value) ;

    public int getDbVersion() ;

    public void setDbVersion(int value) ;

    public ILeasedObject getLease() ;

    public void setLease(ILeasedObject value) ;
    
    /**
     * Persisted in the column named Ctype.
     */
    public String getType();

    public void setType(String value);

    public long getWorkCount() ;

    public void setWorkCount(long value) ;

    public long getWorkLoad() ;

    public void setWorkLoad(long value) ;
    
    public String getWorkUUID();

    public void setWorkUUID(String value);
    
    public void copyFrom(Deserializer d, Map valuesMap, IWorkObject src, int clonePersistenceState)
    throws SerializationException ;
        
}
