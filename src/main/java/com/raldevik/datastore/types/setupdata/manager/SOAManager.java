/*
 * Supplies the type-mapping manager for the setup-data schema namespace. Constructors either build
 * an import-mode impl of their own or, through initImpl, borrow one from the static impls cache,
 * keyed by the set of manager classes passed in, and take a mutable deserializer from it. The
 * nested impl maps IDBSetupData to its implementation class and schema type, and its addSelf
 * registers it in a namespace-to-manager map.
 */
package com.raldevik.datastore.types.setupdata.manager;

import com.raldevik.datastore.types.setupdata.IDBSetupData;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SOAManager extends SOAManagerBase {
    /**
     * Shared by every instance and guarded by synchronizing on the map itself; the key is a Set of
     * manager classes, or null when none were given, and the value is the impl those managers
     * share.
     */
    private static Map impls = new HashMap();
                
    private SOAManagerImpl myImpl;
    private Deserializer myDeser;
               
    public SOAManager() {
        this(false);
    }
    
    /**
     * With imported true an import-mode impl is built directly, and initImpl, the cache and
     * myDeser are left untouched.
     */
    public SOAManager(final boolean imported) {            
        if (imported) {
           myImpl = new SOAManagerImpl(true);
        } else {     
           initImpl(null);        
        }
    }    
    
    public SOAManager(Class[] managers) {
        initImpl(managers);
    }

    /**
     * Clears the cache for all instances; managers already built keep their impl, and the next
     * initImpl takes the first-manager branch again.
     */
    public void cleanup() {
    	synchronized(impls) {
    	    impls.clear();
    	}
    }
    
    public Deserializer getDeserializer() {
        return myDeser;
    }
    
    public String getTargetNamespace() {
        return myImpl.getTargetNamespace();
    }
    
    public static Deserializer getDefaultDeserializer() {
        return new SOAManager().getDeserializer();
    }   
  
    public static void addSelf(String currentTNS, java.util.Map map) {
        SOAManagerImpl.addSelf(currentTNS, map);
    }   
               
    private void initImpl(Class[] managers) {
        Set managerSet = null; 

        // Null and empty arrays both leave the key null, and a Set ignores order and duplicates,
        // so {A, B} and {B, A, A} resolve to the same cached impl.
        if(managers != null && managers.length != 0) {
            managerSet = new HashSet(Arrays.asList(managers));                   
        }
        
        synchronized(impls) {   
            //this is the first manager to be instantiated
            if (impls.isEmpty()) {   
                // registerManager is inherited; myImpl is replaced below only if it is still null
                // afterwards.
                registerManager(this);
            } else {
                myImpl = (SOAManagerImpl)impls.get(managerSet);
            }
            
            // On a cache miss the impl is built from the original array and stored under the set
            // key while the lock is still held, so a concurrent caller with the same managers
            // finds this entry.
            if (myImpl == null) {
                myImpl = new SOAManagerImpl(managers);
                impls.put(managerSet, myImpl);
            }
        }
        
        myDeser = myImpl.getDeserializer().getMutableDeserializer();
    }       
       
	//Manager
    static class SOAManagerImpl extends
                SOAManagerImplBase {
        //member type impl classes
        public static final String DBSETUPDATA_0 = "com.raldevik.datastore.types.setupdata.impl.DBSetupData";
        
        //default constructor
        public SOAManagerImpl() {
            super(false);                 
        }

        public SOAManagerImpl(Class[] managers) {
            super(managers,false);                
        }

        protected SOAManagerImpl(boolean asImport) {
            super(asImport);
        }
        
        protected static String getTargetNamespaceForClass() {
            return "http://schemas.raldevik.com/datastore/types/setupdata";
        }
        
        public String getTargetNamespace() {
            return getTargetNamespaceForClass();
        } 

        /**
         * Skips when currentTNS, which must not be null, is this namespace or the map already
         * holds an entry for it.
         */
        static void addSelf(String currentTNS, java.util.Map map) {
            String nsURI = getTargetNamespaceForClass();

            if(currentTNS.equals(nsURI)){
                return;
            }
                
            if(map.get(nsURI) != null) {
                return;
            }

            SOAManagerImpl manager = new SOAManagerImpl(true);
            
            // The entry is stored before the imported managers are visited, so any later addSelf
            // for this namespace against the same map returns at the check above.
            map.put(nsURI, manager);            
            manager.addImportedManagers(map, currentTNS);                                                  
        } 
                             
        protected com.raldevik.util.soa.utils.SOAManagerImplBase.GlobalElementDef[]
                        getGlobalElements() {

            return
                            new com.raldevik.util.soa.utils.SOAManagerImplBase.GlobalElementDef[0];
        }

        protected com.raldevik.util.soa.utils.SOAManagerImplBase.FaultClassDef[]
                        getFaultClasses() {

            return
                            new com.raldevik.util.soa.utils.SOAManagerImplBase.FaultClassDef[0];
        }

        /**
         * Ties IDBSetupData to the implementation class named by DBSETUPDATA_0, given as a string
         * rather than a class literal.
         */
        protected com.raldevik.util.soa.utils.SOAManagerImplBase.MappingDef[]
                        getDefaultTypes() {

            return new com.raldevik.util.soa.utils.SOAManagerImplBase.MappingDef[] {
                 new com.raldevik.util.soa.utils.SOAManagerImplBase.MappingDef(IDBSetupData.class, DBSETUPDATA_0),
            };
        }

        protected com.raldevik.util.soa.utils.SOAManagerImplBase.SchemaTypeMapDef[]
                        getSchemaMappings() {

            return new com.raldevik.util.soa.utils.SOAManagerImplBase.SchemaTypeMapDef[] {
                 new com.raldevik.util.soa.utils.SOAManagerImplBase.SchemaTypeMapDef(IDBSetupData.s_schemaType, IDBSetupData.class),
            };
        }

        protected void addImportedManagers(java.util.Map map, String currentTNS) {                
            com.raldevik.compatibility.manager.SOAManager.addSelf(currentTNS, map);
        }               
    }
}
