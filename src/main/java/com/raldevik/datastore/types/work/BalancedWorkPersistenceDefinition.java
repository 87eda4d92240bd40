/*
 * Declares the persistence schema for three object types, InstanceObject, LeasedObject and
 * WorkObject, registering each with addObjectType and tagging it with its class, XML qualified
 * name and table name. Each type's fields are added with a name, storage type, owning interface
 * and position number, then tagged with a column name and, where needed, a key, a unique index or
 * a default. loadDefinition runs that registration and then records a DBMS version pair.
 */
package com.raldevik.datastore.types.work;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.types.lease.ILeasedObject;

public class BalancedWorkPersistenceDefinition extends SOADefinition {
    
    /**
     * Implementation class names serve both as object-type identifiers and as the type of the
     * lease fields that point at a LeasedObject.
     */
    private static final String INSTANCEOBJECT = 
        "com.raldevik.datastore.types.work.impl.InstanceObject";

    private static final String LEASEDOBJECT = 
        "com.raldevik.datastore.types.lease.impl.LeasedObject";

    private static final String WORKOBJECT = 
        "com.raldevik.datastore.types.work.impl.WorkObject";
    
    private void loadObjectTypes(){  

        //@Object com.raldevik.datastore.types.work.impl.InstanceObject
        Category instanceObjectType = addObjectType(INSTANCEOBJECT);
        instanceObjectType.tag("className", INSTANCEOBJECT);
        // The qname tag joins the namespace and local name of IInstanceObject.s_schemaType with a
        // colon.
        instanceObjectType.tag("qname", "http://schemas.raldevik.com/datastore/types/work:InstanceObject");
        instanceObjectType.tag("sqlName", "AmbPt_InstanceObject");
        instanceObjectType.tag("cachable","false");   
        // The concurrentRoot tag pairs with IInstanceObject extending ConcurrentRoot.
        instanceObjectType.tag("concurrentRoot", "true");   

        //@Field dbOwner string 0
        Field instanceDbOwner = instanceObjectType.add("dbOwner", "string",
            IInstanceObject.class, 0, 1);
        instanceDbOwner.tag("sqlName", "dbOwner");
        // The dbOwner and dbVersion fields carry a tag named after them besides their column name.
        instanceDbOwner.tag("dbOwner", "true");
                   
        //@Field dbVersion int 2
        Field instanceDbVersion = instanceObjectType.add("dbVersion", "int",
            IInstanceObject.class, 2, 1);
        instanceDbVersion.tag("sqlName", "dbVersion");
        instanceDbVersion.tag("dbVersion", "true");
        // Defaults are given as strings, here "0", whatever the field's type.
        instanceDbVersion.tag("defaultValue", "0");

        //@Field instanceUUID string 3
        Field instanceUUID = instanceObjectType.add("instanceUUID", "string",
            IInstanceObject.class, 3, 0);
        // instanceUUID is tagged as this type's key and given a unique index.
        instanceUUID.tag("key", "1");
        instanceUUID.tag("sqlName", "instanceUUID");
        instanceUUID.tag("index", "unique");

        //@Field lease {LEASEDOBJECT} 4
        Field instanceLease = instanceObjectType.add("lease", 
            LEASEDOBJECT,    
            IInstanceObject.class,
            4, 0);

        // The lease field is typed by the LeasedObject class name and tagged as a "ref" key;
        // LeasedObject itself is registered only further down, so the reference is made by name.
        instanceLease.tag("key", "ref");
        instanceLease.tag("sqlName", "lease");

        //@Field workCount long 5
        Field instanceWorkCount = instanceObjectType.add("workCount", "long",
            IInstanceObject.class, 5, 0);
        instanceWorkCount.tag("sqlName", "workCount");

        //@Field workLoad long 6
        Field instanceWorkLoad = instanceObjectType.add("workLoad", "long",
            IInstanceObject.class, 6, 0);
        instanceWorkLoad.tag("sqlName", "workLoad");
        
        //@Field dbTypeId int 1
        Field instanceDbTypeId = instanceObjectType.add("dbTypeId", "int",
            IInstanceObject.class, 1, 1);
        // dbTypeId is added after every other field yet passes position 1, matching its @Field
        // comment, so the positions given do not follow call order.
        instanceDbTypeId.tag("sqlName", "dbTypeId");
        instanceDbTypeId.tag("defaultValue", "0");

        //@Object com.raldevik.datastore.types.lease.impl.LeasedObject
        Category leasedObjectType = addObjectType(LEASEDOBJECT);
        leasedObjectType.tag("className", LEASEDOBJECT);
        leasedObjectType.tag("qname", "http://schemas.raldevik.com/datastore/types/lease:LeasedObject");
        leasedObjectType.tag("sqlName", "AmbPt_LeasedObject");
        leasedObjectType.tag("cachable","false");      
        leasedObjectType.tag("concurrentRoot", "true");   

        //@Field dbOwner string 0
        Field leaseDbOwner = leasedObjectType.add("dbOwner", "string",
            ILeasedObject.class, 0, 1);
        leaseDbOwner.tag("sqlName", "dbOwner");
        leaseDbOwner.tag("dbOwner", "true");

        //@Field dbTypeId int 1
        Field leaseDbTypeId = leasedObjectType.add("dbTypeId", "int",
            ILeasedObject.class, 1, 1);
        leaseDbTypeId.tag("sqlName", "dbTypeId");
        leaseDbTypeId.tag("defaultValue", "0");

        //@Field dbVersion int 2
        Field leaseDbVersion = leasedObjectType.add("dbVersion", "int",
            ILeasedObject.class, 2, 0);
        leaseDbVersion.tag("sqlName", "dbVersion");
        leaseDbVersion.tag("dbVersion", "true");
        leaseDbVersion.tag("defaultValue", "0");
                
        //@Field leaseExpiry long 3
        Field leaseExpiry = leasedObjectType.add("leaseExpiry", "long",
            ILeasedObject.class, 3, 1);
        leaseExpiry.tag("sqlName", "leaseExpiry");
        leaseExpiry.tag("defaultValue", "0");

        //@Field ownerUUID string 4
        Field leaseOwnerUUID = leasedObjectType.add("ownerUUID", "string",
            ILeasedObject.class, 4, 1);
        leaseOwnerUUID.tag("sqlName", "ownerUUID");
                
        //@Field pkValue string 5
        Field leasePkValue = leasedObjectType.add("pkValue", "string", ILeasedObject.class, 5, 0);
        // pkValue is LeasedObject's key, tagged "1.oid", where the other two types tag their UUID
        // key "1".
        leasePkValue.tag("key", "1.oid");
        leasePkValue.tag("sqlName", "pkValue");
                                                                
        //@Object com.raldevik.datastore.types.work.impl.WorkObject
        Category workObjectType = addObjectType(WORKOBJECT);
        workObjectType.tag("className", WORKOBJECT);
        workObjectType.tag("qname", "http://schemas.raldevik.com/datastore/types/work:WorkObject");
        workObjectType.tag("sqlName", "AmbPt_WorkObject");
        workObjectType.tag("cachable","false");  
        workObjectType.tag("concurrentRoot", "true");   


        //@Field dbOwner string 0
        Field workDbOwner = workObjectType.add("dbOwner", "string",
            IWorkObject.class, 0, 1);
        workDbOwner.tag("sqlName", "dbOwner");
        workDbOwner.tag("dbOwner", "true");
                    
        //@Field dbVersion int 2
        Field workDbVersion = workObjectType.add("dbVersion", "int",
            IWorkObject.class, 2, 1);
        workDbVersion.tag("sqlName", "dbVersion");
        workDbVersion.tag("dbVersion", "true");
        workDbVersion.tag("defaultValue", "0");

        //@Field lease {LEASEDOBJECT} 3
        Field workLease = workObjectType.add("lease", LEASEDOBJECT,    
            IWorkObject.class, 3, 0);

        workLease.tag("key", "ref");
        workLease.tag("sqlName", "lease");

        //@Field type string 4
        Field workType = workObjectType.add("type", "string",
            IWorkObject.class, 4, 0);
        // The stored column is named Ctype rather than type, so the column name differs from the
        // field name here.
        workType.tag("sqlName", "Ctype");

        //@Field workCount long 5
        Field workWorkCount = workObjectType.add("workCount", "long",
            IWorkObject.class, 5, 0);
        workWorkCount.tag("sqlName", "workCount");

        //@Field workLoad long 6
        Field workWorkLoad = workObjectType.add("workLoad", "long",
            IWorkObject.class, 6, 0);
        workWorkLoad.tag("sqlName", "workLoad");

        //@Field workUUID string 7
        Field workUUID = workObjectType.add("workUUID", "string",
            IWorkObject.class, 7, 0);
        // workUUID is this type's key with a unique index, as instanceUUID is for InstanceObject.
        workUUID.tag("key", "1");
        workUUID.tag("sqlName", "workUUID");
        workUUID.tag("index", "unique");        
        
        //@Field dbTypeId int 1
        Field workDbTypeId = workObjectType.add("dbTypeId", "int",
            IWorkObject.class, 1, 1);
        // Like the other dbTypeId fields, added last yet numbered 1.
        workDbTypeId.tag("sqlName", "dbTypeId");
        workDbTypeId.tag("defaultValue", "0");
    }

    public void loadDefinition()
    {
        // Object types are loaded before the DBMS version is recorded.
        loadObjectTypes();
        // Records the version pair "10" and "0" for this definition.
        addDbmsVersion("10", "0");
        
    } 

}
