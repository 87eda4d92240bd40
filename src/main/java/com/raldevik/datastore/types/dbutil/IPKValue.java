/*
 * Declares the accessor contract for the PKValue data object: a getter and setter for each of the
 * nine fields registered for this type in DatastoreUtilPersistenceDefinition, a copyFrom that
 * takes another IPKValue, and the schema QName.
 */
package com.raldevik.datastore.types.dbutil;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.TypedList;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IPKValue extends DataClass, ConcurrentRoot, DataHolder {
    public String getDbOwner();
    public void setDbOwner(String value);
    public int getDbTypeId();
    public void setDbTypeId(int value);
    public int getDbVersion();
    public void setDbVersion(int value);
    public String getPkValue();
    public void setPkValue(String value);
    public boolean getStaleRefs();
    public void setStaleRefs(boolean value);
    public String getTableName();
    public void setTableName(String value);
    public String getTypeName();
    public void setTypeName(String value);
    /**
     * The usage field is defined with the LocationUsage class name as its type and the cardinality
     * tag "0N", and it is read and replaced here as a whole TypedList.
     */
    public TypedList getUsage();
    public void setUsage(TypedList value);
    public int getUsageCount();
    public void setUsageCount(int value);

    public void copyFrom(Deserializer deser, Map valuesMap, IPKValue source, int clonePersistenceState) throws SerializationException;
    
    /**
     * The local name matches the "PKValue" qname tag in the definition.
     */
    public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/dbutil", "PKValue");
}
