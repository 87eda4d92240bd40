/*
 * Declares the accessor contract for the MissingReference data object: a getter and setter for
 * each of the nine fields registered for this type in DatastoreUtilPersistenceDefinition, a
 * copyFrom that takes another IMissingReference, and the schema QName.
 */
package com.raldevik.datastore.types.dbutil;

import com.raldevik.datastore.data.DataHolder;
import com.raldevik.util.soa.utils.ConcurrentRoot;
import com.raldevik.util.soa.utils.DataClass;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SerializationException;
import com.raldevik.util.xml.QName;

import java.util.Map;

public interface IMissingReference extends DataClass, ConcurrentRoot, DataHolder {
    public String getColName();
    public void setColName(String value);
    public String getDbOwner();
    public void setDbOwner(String value);
    public String getDbPK();
    public void setDbPK(String value);
    public int getDbTypeId();
    public void setDbTypeId(int value);
    public int getDbVersion();
    public void setDbVersion(int value);
    /**
     * missingPKValue and typeName are the fields this type has beyond ILocationUsage, and it has
     * no dbPKRef.
     */
    public String getMissingPKValue();
    public void setMissingPKValue(String value);
    public String getRowPKValue();
    public void setRowPKValue(String value);
    public String getTableName();
    public void setTableName(String value);
    public String getTypeName();
    public void setTypeName(String value);

    
    public void copyFrom(Deserializer deser, Map valuesMap, IMissingReference source, int clonePersistenceState) throws SerializationException;
    
    /**
     * Shares the namespace of the other two interfaces, and its local name matches the
     * "MissingReference" qname tag in the definition.
     */
    public static final QName s_schemaType = new QName("http://schemas.raldevik.com/datastore/types/dbutil", "MissingReference");
}
