package com.raldevik.datastore.types.work;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Field;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.types.lease.ILeasedObject;

/**
 * Defines the persisted layout of InstanceObject, LeasedObject and WorkObject: table names,
 * columns, keys and defaults.
 */
public class BalancedWorkPersistenceDefinition extends SOADefinition {
    
    private static final String INSTANCEOBJECT = 
        "com.raldevik.datastore.types.work.impl.InstanceObject";

    private static final String LEASEDOBJECT = 
        "com.raldevik.datastore.types.lease.impl.LeasedObject";

    private static final String WORKOBJECT = 
        "com.raldevik.datastore.types.work.impl.WorkObject";
    
    private void loadObjectTypes(){  

        //@Object com.raldevik.datastore.types.work.impl.InstanceObject
        Category t2_010 = addObjectType(INSTANCEOBJECT);
        t2_010.tag("className", INSTANCEOBJECT);
        // Must match IInstanceObject.s_schemaType, which is the work namespace plus local name
        // InstanceObject.
        t2_010.tag("qname", "http://schemas.raldevik.com/datastore/types/work:InstanceObject");
        t2_010.tag("sqlName", "AmbPt_InstanceObject");
        t2_010.tag("cachable","false");   
        // Consistent with IInstanceObject extending ConcurrentRoot. The same tag pair is set on
        // all three types.
        t2_010.tag("concurrentRoot", "true");   

        //@Field dbOwner string 0
        Field f_1010_10 = t2_010.add("dbOwner", "string",
            IInstanceObject.class, 0, 1);
        f_1010_10.tag("sqlName", "dbOwner");
        f_1010_10.tag("dbOwner", "true");
                   
        //@Field dbVersion int 2
        Field f_2010_10 = t2_010.add("dbVersion", "int",
            IInstanceObject.class, 2, 1);
        f_2010_10.tag("sqlName", "dbVersion");
        f_2010_10.tag("dbVersion", "true");
        f_2010_10.tag("defaultValue", "0");

        //@Field instanceUUID string 3
        Field f_3010_10 = t2_010.add("instanceUUID", "string",
            IInstanceObject.class, 3, 0);
        // instanceUUID is the key and is also backed by a unique index.
        f_3010_10.tag("key", "1");
        f_3010_10.tag("sqlName", "instanceUUID");
        f_3010_10.tag("index", "unique");

        //@Field lease {LEASEDOBJECT} 4
        Field f_4010_10 = t2_010.add("lease", 
            LEASEDOBJECT,    
            IInstanceObject.class,
            4, 0);

        // The lease column refers to a LeasedObject row rather than embedding one.
        f_4010_10.tag("key", "ref");
        f_4010_10.tag("sqlName", "lease");

        //@Field workCount long 5
        Field f_5010_10 = t2_010.add("workCount", "long",
            IInstanceObject.class, 5, 0);
        f_5010_10.tag("sqlName", "workCount");

        //@Field workLoad long 6
        Field f_6010_10 = t2_010.add("workLoad", "long",
            IInstanceObject.class, 6, 0);
        f_6010_10.tag("sqlName", "workLoad");
        
        //@Field dbTypeId int 1
        Field fdb_1010_10 = t2_010.add("dbTypeId", "int",
            IInstanceObject.class, 1, 1);
        fdb_1010_10.tag("sqlName", "dbTypeId");
        fdb_1010_10.tag("defaultValue", "0");

        //@Object com.raldevik.datastore.types.lease.impl.LeasedObject
        Category t1_010 = addObjectType(LEASEDOBJECT);
        t1_010.tag("className", LEASEDOBJECT);
        // Must match the lease namespace qname of LeasedObject.
        t1_010.tag("qname", "http://schemas.raldevik.com/datastore/types/lease:LeasedObject");
        t1_010.tag("sqlName", "AmbPt_LeasedObject");
        t1_010.tag("cachable","false");      
        t1_010.tag("concurrentRoot", "true");   

        //@Field dbOwner string 0
        Field f_1010_10_Other = t1_010.add("dbOwner", "string",
            ILeasedObject.class, 0, 1);
        f_1010_10_Other.tag("sqlName", "dbOwner");
        f_1010_10_Other.tag("dbOwner", "true");

        //@Field dbTypeId int 1
        Field db_2010_10 = t1_010.add("dbTypeId", "int",
            ILeasedObject.class, 1, 1);
        db_2010_10.tag("sqlName", "dbTypeId");
        db_2010_10.tag("defaultValue", "0");

        //@Field dbVersion int 2
        Field db_3010_10 = t1_010.add("dbVersion", "int",
            ILeasedObject.class, 2, 0);
        db_3010_10.tag("sqlName", "dbVersion");
        db_3010_10.tag("dbVersion", "true");
        db_3010_10.tag("defaultValue", "0");
                
        //@Field leaseExpiry long 3
        Field f_1_3010_10 = t1_010.add("leaseExpiry", "long",
            ILeasedObject.class, 3, 1);
        f_1_3010_10.tag("sqlName", "leaseExpiry");
        f_1_3010_10.tag("defaultValue", "0");

        //@Field ownerUUID string 4
        Field f_2_3010_10 = t1_010.add("ownerUUID", "string",
            ILeasedObject.class, 4, 1);
        f_2_3010_10.tag("sqlName", "ownerUUID");
                
        //@Field pkValue string 5
        Field f_3_3010_10 = t1_010.add("pkValue", "string", ILeasedObject.class, 5, 0);
        // pkValue has a different key tag from the UUID keys of the other two types.
        f_3_3010_10.tag("key", "1.oid");
        f_3_3010_10.tag("sqlName", "pkValue");
                                                                
        //@Object com.raldevik.datastore.types.work.impl.WorkObject
        Category t3_010 = addObjectType(WORKOBJECT);
        t3_010.tag("className", WORKOBJECT);
        t3_010.tag("qname", "http://schemas.raldevik.com/datastore/types/work:WorkObject");
        t3_010.tag("sqlName", "AmbPt_WorkObject");
        t3_010.tag("cachable","false");  
        t3_010.tag("concurrentRoot", "true");   


        //@Field dbOwner string 0
        Field f_1020_10 = t3_010.add("dbOwner", "string",
            IWorkObject.class, 0, 1);
        f_1020_10.tag("sqlName", "dbOwner");
        f_1020_10.tag("dbOwner", "true");
                    
        //@Field dbVersion int 2
        Field f_2020_10 = t3_010.add("dbVersion", "int",
            IWorkObject.class, 2, 1);
        f_2020_10.tag("sqlName", "dbVersion");
        f_2020_10.tag("dbVersion", "true");
        f_2020_10.tag("defaultValue", "0");

        //@Field lease {LEASEDOBJECT} 3
        Field f_4020_10 = t3_010.add("lease", LEASEDOBJECT,    
            IWorkObject.class, 3, 0);

        f_4020_10.tag("key", "ref");
        f_4020_10.tag("sqlName", "lease");

        //@Field type string 4
        Field f_5020_10 = t3_010.add("type", "string",
            IWorkObject.class, 4, 0);
        // The field is named type but its column is Ctype. Changing either side breaks the mapping
        // to existing tables.
        f_5020_10.tag("sqlName", "Ctype");

        //@Field workCount long 5
        Field f_6020_10 = t3_010.add("workCount", "long",
            IWorkObject.class, 5, 0);
        f_6020_10.tag("sqlName", "workCount");

        //@Field workLoad long 6
        Field f_7020_10 = t3_010.add("workLoad", "long",
            IWorkObject.class, 6, 0);
        f_7020_10.tag("sqlName", "workLoad");

        //@Field workUUID string 7
        Field f_8020_10 = t3_010.add("workUUID", "string",
            IWorkObject.class, 7, 0);
        // workUUID is the key, with a unique index, as instanceUUID is for InstanceObject.
        f_8020_10.tag("key", "1");
        f_8020_10.tag("sqlName", "workUUID");
        f_8020_10.tag("index", "unique");        
        
        //@Field dbTypeId int 1
        Field fdb_1020_10 = t3_010.add("dbTypeId", "int",
            IWorkObject.class, 1, 1);
        fdb_1020_10.tag("sqlName", "dbTypeId");
        fdb_1020_10.tag("defaultValue", "0");
    }

    public void loadDefinition()
    {
        loadObjectTypes();
        // Runs after all object types are loaded.
        addDbmsVersion("10", "0");
        
    } 

}
