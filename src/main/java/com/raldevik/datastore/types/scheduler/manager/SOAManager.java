/*
 * Supplies the serialization manager for the scheduler schema namespace. Each non-imported
 * SOAManager looks up a shared SOAManagerImpl in a static cache keyed by the set of extra manager
 * classes, builds and caches one on a miss, and then takes a mutable deserializer from it. The
 * nested SOAManagerImpl gives the namespace and maps IClusteredTask to its implementation class.
 * Through addSelf it records itself in a namespace-to-manager map and pulls in the managers it
 * imports. After the cache is cleared, the next construction registers a manager again.
 */
package com.raldevik.datastore.types.scheduler.manager;

import com.raldevik.datastore.types.scheduler.IClusteredTask;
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
     * Cache of SOAManagerImpl by key, where the key is null when no extra classes are given and
     * otherwise a set of those classes; both cleanup and initImpl lock on this map before touching
     * it.
     */
    private static Map impls = new HashMap();
    private SOAManagerImpl myImpl;
    private Deserializer myDeser;

    /**
     * Constructs a new SOAManager for the packages associated with this class.
     */
    public SOAManager() {
        this(false);
    }

    public SOAManager(boolean isImported) {
        if (isImported) {
            myImpl = new SOAManagerImpl(true);
        } else {
            initImpl(null);
        }
    }

    /**
     * Constructs a new SOAManager for the packages associated with this class and the specified classes.
     *
     * @param managersToAdd the classes of the other SOAManagers to add
     */
    public SOAManager(Class[] managersToAdd) {
        initImpl(managersToAdd);
    }

    /**
     * Clears the internal cache of SOAManager.SOAManagerImpl instances.
     */
    public void cleanup() {
        synchronized (impls) {
            impls.clear();
        }
    }

    public Deserializer getDeserializer() {
        return myDeser;
    }

    public String getTargetNamespace() {
        return myImpl.getTargetNamespace();
    }

    /**
     * Returns a deserializer for the packages associated with this manager.
     */
    public static Deserializer getDefaultDeserializer() {
        // Builds a new manager on each call, so the impl comes from the cache but the deserializer
        // is fetched again for every caller.
        return (new SOAManager()).getDeserializer();
    }

    public static void addSelf(String topNS, Map importedManagers) {
        SOAManagerImpl.addSelf(topNS, importedManagers);
    }

    private void initImpl(Class[] managersToAdd) {
        Set toAdd = null;
        // An empty array is treated like null, so both share the null key; because the key is a
        // set, the order of the classes and any duplicates do not change it.
        if (managersToAdd != null && managersToAdd.length != 0)
            toAdd = new HashSet(Arrays.asList(managersToAdd));
        synchronized (impls) {
            // Holding the lock across the lookup and the insert keeps two threads from building
            // two impls for the same key. With an empty cache the lookup is skipped and this
            // manager is registered first.
            if (impls.isEmpty()) {
                SOAManagerBase.registerManager(this);
            } else
                myImpl = (SOAManagerImpl)impls.get(toAdd);
            if (myImpl == null) {
                myImpl = new SOAManagerImpl(managersToAdd);
                impls.put(toAdd, myImpl);
            }
        }
        // Runs outside the lock; the deserializer kept here is the mutable one obtained from the
        // shared impl.
        myDeser = myImpl.getDeserializer().getMutableDeserializer();
    }

    /**
     * This class contains the data members and methods common to classes in
     * all of the packages for this schema. See SOAManagerImplBase for details.
     */
    static class SOAManagerImpl extends SOAManagerImplBase {

        public static final String CLUSTEREDTASK_0 = "com.raldevik.datastore.types.scheduler.impl.ClusteredTask";
        
        public SOAManagerImpl() {
            super(false);
        }

        public SOAManagerImpl(Class[] managersToAdd) {
            super(managersToAdd, false);
        }

        protected SOAManagerImpl(boolean isImported) {
            super(isImported);
        }

        protected static String getTargetNamespaceForClass() {
            return "http://schemas.raldevik.com/datastore/types/scheduler";
        }

        public String getTargetNamespace() {
            return getTargetNamespaceForClass();
        }

        static void addSelf(String topNS, Map importedManagers) {
            String targetNamespace = getTargetNamespaceForClass();
            // Stops when this namespace is the top one or is already in the map. The entry is put
            // before the imported managers are added, so managers that import each other end
            // without looping.
            if (topNS.equals(targetNamespace))
                return;
            if (importedManagers.get(targetNamespace) != null)
                return;
            SOAManagerImpl manager = new SOAManagerImpl(true);
            importedManagers.put(targetNamespace, manager);
            manager.addImportedManagers(importedManagers, topNS);
        }

        protected GlobalElementDef[] getGlobalElements() {
            return new GlobalElementDef[] {
            };
        }

        protected FaultClassDef[] getFaultClasses() {
            return new FaultClassDef[] {
            };
        }

        protected MappingDef[] getDefaultTypes() {
            return new MappingDef[] {
                new MappingDef(IClusteredTask.class, "com.raldevik.datastore.types.scheduler.impl.ClusteredTask"),
            };
        }

        protected SchemaTypeMapDef[] getSchemaMappings() {
            return new SchemaTypeMapDef[] {
                new SchemaTypeMapDef(IClusteredTask.s_schemaType, IClusteredTask.class),
            };
        }

        protected void addImportedManagers(Map importedManagers, String targetNamespace) {
            com.raldevik.compatibility.manager.SOAManager.addSelf(targetNamespace, importedManagers);
            com.raldevik.datastore.types.lease.manager.SOAManager.addSelf(targetNamespace, importedManagers);
        }
    }
}
