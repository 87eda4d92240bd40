package com.raldevik.datastore.types.configuration.manager;

import com.raldevik.datastore.types.configuration.IDefinitionInstance;
import com.raldevik.datastore.types.configuration.INameSuffixMapping;
import com.raldevik.datastore.types.configuration.ISchemaUsage;
import com.raldevik.datastore.types.configuration.IServiceUsage;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Type manager helper class.  Handles loading the manager
 * implementation class and forwarding method calls
 * to the implementation.
 * 
 */
public class SOAManager extends SOAManagerBase {

    /**
     * Shared by every SOAManager built through initImpl, and guarded by synchronizing on the map
     * itself. The key is the set of added manager classes, or null for the default stack, so each
     * distinct stack gets one SOAManagerImpl.
     */
    private static Map impls = new HashMap();
    private SOAManagerImpl myImpl;
    private Deserializer myDeser;

    /** Default constructor
     */
    @SuppressWarnings({ "unchecked" })
    public SOAManager() {
        // Goes through the shared cache with a null key. It therefore shares one implementation
        // with every other default or empty-array manager.
        this(false);
    }

    /**
     * Constructor for the case where this manager is loaded from within
     * another manager's imported-managers method; in that case the
     * implementation is created directly, without using the shared cache.
     * 
     * @param isImported
     */
    public SOAManager(boolean isImported) {
    	// Imported mode skips initImpl. The implementation is private to this instance, and
    	// myDeser is never assigned, so getDeserializer() returns null here.
    	if (isImported)
    		myImpl = new SOAManagerImpl(true);
    	else
    		initImpl(null);
    }

   /** Extended constructor.  Allows adding arbitrary manager classes in
     * the definition stack.
     * 
     * @param managersToAdd array of manager classes implementing SOAManagerBase
     */
    @SuppressWarnings({ "unchecked" })
    public SOAManager(Class[] managersToAdd) {
        // A null or empty array gives the same cache key as the default constructor. Order and
        // duplicates don't matter, because the classes are put into a set.
        initImpl(managersToAdd);
    }

    /**
     * Reset type manager caches.
     */
    public void cleanup() {
        // Clears the cache for all instances, not just this one. Existing managers keep their
        // implementation and deserializer. The next initImpl sees an empty map and calls
        // registerManager again.
        synchronized (impls) {
            impls.clear();
        }
    }

    /**
     * Get the deserializer for this manager, cached at load time to minimize
     * synchronization overhead in serialize/deserialize methods.
     * 
     * @return active deserializer
     */
    public Deserializer getDeserializer() {
        return myDeser;
    }

    /**
     * Get the namespace managed by this manager.
     * 
     * @return the target namespace
     */
    public String getTargetNamespace() {
        return myImpl.getTargetNamespace();
    }

    /** Creates a default manager and returns its deserializer.
     */
    public static Deserializer getDefaultDeserializer() {
        // Builds a new manager on every call, so every caller gets its own mutable deserializer.
        return new SOAManager().getDeserializer();
    }

    /** 
     * This method is used to add this manager to the imported-managers list
     * of other managers, in the case where they import this namespace.
     * @param topNS namespace of the importing manager
     * @param importedManagers 
     */
    public static void addSelf(String topNS, Map importedManagers) {
        SOAManagerImpl.addSelf(topNS, importedManagers);
    }

    // ----------------------------------------------------------
    // private implementation used by public ctors
    // ----------------------------------------------------------

    /** Used by both ctors: initialize impls cache if needed and set up this
     *  instance for subsequent method calls.
     * 
     * @param managersToAdd
     */
    @SuppressWarnings({ "unchecked" })
    private void initImpl(final Class[] managersToAdd) {
        // create a set as a map key.  key is unique for every distinct definition stack.
        final Set toAdd = managersToAdd != null && managersToAdd.length != 0 ? new HashSet(Arrays.asList(managersToAdd)) : null;

        // if this is the first time we've been called, initialize our impl cache and register ourselves
        synchronized (impls) {
            // An empty map means this is the first call, or the first since cleanup(). myImpl is
            // still null then, so the block below always creates and caches an implementation.
            if (impls.isEmpty())
                registerManager(this);
            else
                myImpl = (SOAManagerImpl) impls.get(toAdd);

            // Creating and caching inside the lock makes concurrent callers with an equal key
            // share a single implementation. For example, {A, B} and {B, A, A} both map to the key
            // {A, B}.
            if (myImpl == null) {
                myImpl = new SOAManagerImpl(managersToAdd);
                impls.put(toAdd, myImpl);
            }
        }

        // create our deserializer (so getDeserializer() needs no synchronization)
        myDeser = myImpl.getDeserializer().getMutableDeserializer();
    }

    /** Implementation class which extends SOAManagerImplBase.
     * This is the guy that does all the work.
     * 
     */
    static class SOAManagerImpl extends SOAManagerImplBase {
        public static final String DEFINITIONINSTANCE_0 = "com.raldevik.datastore.types.configuration.impl.DefinitionInstance";
        public static final String NAMESUFFIXMAPPING_1 = "com.raldevik.datastore.types.configuration.impl.NameSuffixMapping";
        public static final String SCHEMAUSAGE_2 = "com.raldevik.datastore.types.configuration.impl.SchemaUsage";
        public static final String SERVICEUSAGE_3 = "com.raldevik.datastore.types.configuration.impl.ServiceUsage";

        /** Default constructor
         */
        public SOAManagerImpl() {
            super(false);
        }

        /** Extended constructor called by SOAManager above
         * 
         * @param managersToAdd
         */
        public SOAManagerImpl(Class[] managersToAdd) {
            super(managersToAdd, false);
        }

        /**
         * Constructor for the "importedManagers" segment of another manager.  
         * In that case we ignore managersToAdd, because that manager takes
         * care of those classes for itself.
         */
        protected SOAManagerImpl(boolean isImported) {
            super(isImported);
        }

        /** namespace handled by this manager class */
        protected static String getTargetNamespaceForClass() {
            // Used by addSelf both as the importedManagers key and for the recursion guard.
            return "http://schemas.raldevik.com/datastore/types/configuration";
        }

        public String getTargetNamespace() {
            return getTargetNamespaceForClass();
        }

        /**
         * Does nothing when topNS is this namespace or an entry for it already exists. topNS must
         * be non-null, since equals is called on it.
         */
        static void addSelf(String topNS, Map importedManagers) {
            String targetNamespace = getTargetNamespaceForClass();
            // guard against infinite recursion, if called from this manager's getImportedManagers
            if (topNS.equals(targetNamespace))
                return;
            // if there's already an entry for our namespace, don't overwrite it
            if (importedManagers.get(targetNamespace) != null)
                return;
            // create the manager in imported mode
            SOAManagerImpl manager = new SOAManagerImpl(true);
            // The entry is stored before addImportedManagers runs, so an import cycle that leads
            // back here hits the existing-entry check and stops.
            importedManagers.put(targetNamespace, manager);
            // Passes the top namespace, not this one, so nested managers compare against the
            // manager that started the import.
            manager.addImportedManagers(importedManagers, topNS);
        }

        protected GlobalElementDef[] getGlobalElements() {
            return new GlobalElementDef[0];
        }

        protected FaultClassDef[] getFaultClasses() {
            return new FaultClassDef[0];
        }

        protected MappingDef[] getDefaultTypes() {
           // Each interface is mapped to the implementation class name held in the constants
           // above.
           return new MappingDef[] {
                new MappingDef(IDefinitionInstance.class, DEFINITIONINSTANCE_0),
                new MappingDef(INameSuffixMapping.class, NAMESUFFIXMAPPING_1),
                new MappingDef(ISchemaUsage.class, SCHEMAUSAGE_2),
                new MappingDef(IServiceUsage.class, SERVICEUSAGE_3)
           };
        }

        protected SchemaTypeMapDef[] getSchemaMappings() {
            return new SchemaTypeMapDef[] {
                new SchemaTypeMapDef(INameSuffixMapping.s_schemaType, INameSuffixMapping.class),
                new SchemaTypeMapDef(IServiceUsage.s_schemaType, IServiceUsage.class),
                new SchemaTypeMapDef(ISchemaUsage.s_schemaType, ISchemaUsage.class),
                new SchemaTypeMapDef(IDefinitionInstance.s_schemaType, IDefinitionInstance.class)
            };
        }

        protected void addImportedManagers(Map importedManagers, String targetNamespace) {
            // Adds the compatibility namespace manager under the importing namespace.
            com.raldevik.compatibility.manager.SOAManager.addSelf(targetNamespace, importedManagers);
        }
    }
}
