/*
 * Maps the message-log interface types to their implementation class names and schema types, and
 * hands out deserializers built from those mappings. SOAManager is the outer wrapper and
 * SOAManagerImpl holds the type tables. Impls are cached in one static map keyed by the set of
 * extra manager classes, and the map is guarded by synchronizing on itself. Imported impls are
 * built separately: addSelf puts them into a namespace-keyed map and then walks down to the
 * managers this namespace depends on.
 */
package com.raldevik.datastore.types.msglog.manager;

import com.raldevik.datastore.types.msglog.ICursorMetadata;
import com.raldevik.datastore.types.msglog.IDeleteData;
import com.raldevik.datastore.types.msglog.IFetchFingerPrintRecords;
import com.raldevik.datastore.types.msglog.IFetchLogRecordDescriptors;
import com.raldevik.datastore.types.msglog.IFetchLogRecords;
import com.raldevik.datastore.types.msglog.IFetchLogRecordsResponse;
import com.raldevik.datastore.types.msglog.IFingerprint;
import com.raldevik.datastore.types.msglog.IFingerprintResult;
import com.raldevik.datastore.types.msglog.ILogQuery;
import com.raldevik.datastore.types.msglog.ILogRecordDescriptor;
import com.raldevik.datastore.types.msglog.ILogRecordDescriptors;
import com.raldevik.datastore.types.msglog.ILogRecordPair;
import com.raldevik.datastore.types.msglog.IMessageLogIterator;
import com.raldevik.datastore.types.msglog.IMsglogStringHolder;
import com.raldevik.datastore.types.msglog.IPropertyDef;
import com.raldevik.datastore.types.msglog.IPropertyInstance;
import com.raldevik.datastore.types.msglog.ITriggerItem;
import com.raldevik.datastore.types.msglog.ITriggerRequest;
import com.raldevik.datastore.types.msglog.ITriggerResponse;
import com.raldevik.datastore.types.msglog.ITriggers;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SOAManager extends SOAManagerBase {

    static class SOAManagerImpl extends SOAManagerImplBase {
        /**
         * Implementation class names paired with their interfaces in getDefaultTypes. The numeric
         * suffix is the constant's position in that list, from 0 to 19.
         */
        public static final String CURSORMETADATA_0 = "com.raldevik.datastore.types.msglog.impl.CursorMetadata";
        public static final String DELETEDATA_1 = "com.raldevik.datastore.types.msglog.impl.DeleteData";
        public static final String FETCHFINGERPRINTRECORDS_2 = "com.raldevik.datastore.types.msglog.impl.FetchFingerPrintRecords";
        public static final String FETCHLOGRECORDDESCRIPTORS_3 = "com.raldevik.datastore.types.msglog.impl.FetchLogRecordDescriptors";
        public static final String FETCHLOGRECORDS_4 = "com.raldevik.datastore.types.msglog.impl.FetchLogRecords";
        public static final String FETCHLOGRECORDSRESPONSE_5 = "com.raldevik.datastore.types.msglog.impl.FetchLogRecordsResponse";
        public static final String FINGERPRINT_6 = "com.raldevik.datastore.types.msglog.impl.Fingerprint";
        public static final String FINGERPRINTRESULT_7 = "com.raldevik.datastore.types.msglog.impl.FingerprintResult";
        public static final String LOGQUERY_8 = "com.raldevik.datastore.types.msglog.impl.LogQuery";
        public static final String LOGRECORDDESCRIPTOR_9 = "com.raldevik.datastore.types.msglog.impl.LogRecordDescriptor";
        public static final String LOGRECORDDESCRIPTORS_10 = "com.raldevik.datastore.types.msglog.impl.LogRecordDescriptors";
        public static final String LOGRECORDPAIR_11 = "com.raldevik.datastore.types.msglog.impl.LogRecordPair";
        public static final String MESSAGELOGITERATOR_12 = "com.raldevik.datastore.types.msglog.impl.MessageLogIterator";
        public static final String MSGLOGSTRINGHOLDER_13 = "com.raldevik.datastore.types.msglog.impl.MsglogStringHolder";
        public static final String PROPERTYDEF_14 = "com.raldevik.datastore.types.msglog.impl.PropertyDef";
        public static final String PROPERTYINSTANCE_15 = "com.raldevik.datastore.types.msglog.impl.PropertyInstance";
        public static final String TRIGGERITEM_16 = "com.raldevik.datastore.types.msglog.impl.TriggerItem";
        public static final String TRIGGERREQUEST_17 = "com.raldevik.datastore.types.msglog.impl.TriggerRequest";
        public static final String TRIGGERRESPONSE_18 = "com.raldevik.datastore.types.msglog.impl.TriggerResponse";
        public static final String TRIGGERS_19 = "com.raldevik.datastore.types.msglog.impl.Triggers";


        /**
         * Builds a top-level impl with no extra managers by passing false for the imported flag.
         */
        public SOAManagerImpl() {
            super(false);
        }

        /**
         * Builds a top-level impl that also takes in the given extra manager classes.
         */
        public SOAManagerImpl(Class[] managersToAdd) {
            super(managersToAdd, false);
        }

        /**
         * Used by addSelf and by the imported SOAManager constructor to build an impl that stands
         * as a dependency of another namespace.
         */
        protected SOAManagerImpl(boolean isImported) {
            super(isImported);
        }

        /**
         * Static so that addSelf can read the namespace before any instance exists; it must return
         * the same string as getTargetNamespace.
         */
        protected static String getTargetNamespaceForClass() {
            return "http://schemas.raldevik.com/datastore/types/msglog";
        }

        public String getTargetNamespace() {
            return "http://schemas.raldevik.com/datastore/types/msglog";
        }

        /**
         * Registers an imported impl for this namespace in importedManagers, which is keyed by
         * namespace. topNS is the namespace of the manager at the top of the import walk.
         */
        static void addSelf(String topNS,
                            Map importedManagers) {
            String targetNamespace =
                SOAManagerImpl.getTargetNamespaceForClass();
            // A namespace never imports itself; the top-level manager already covers these types.
            if (topNS.equals(targetNamespace)) {
                return;
            }
            // Skips a namespace that is already registered, so a type set shared by several
            // dependents is added once.
            if (importedManagers.get(targetNamespace) != null) {
                return;
            }
            SOAManagerImpl manager =
                new SOAManagerImpl(true);
            // The entry is stored before recursing, so a cycle of namespaces that import each
            // other finds this one present on the way back and stops.
            importedManagers.put(targetNamespace, manager);
            manager.addImportedManagers(importedManagers, topNS);
        }

        /**
         * This namespace declares no global elements and no fault classes; both arrays are empty.
         */
        protected GlobalElementDef[] getGlobalElements() {
            return new GlobalElementDef[] { };
        }


        protected FaultClassDef[] getFaultClasses() {
            return new FaultClassDef[] { };
        }

        /**
         * Pairs each of the 20 message-log interfaces with the constant naming its implementation
         * class.
         */
        protected MappingDef[] getDefaultTypes() {
            return new MappingDef[]
            { new MappingDef(ICursorMetadata.class, CURSORMETADATA_0) ,

              new MappingDef(IDeleteData.class, DELETEDATA_1) ,

              new MappingDef(IFetchFingerPrintRecords.class, FETCHFINGERPRINTRECORDS_2) ,

              new MappingDef(IFetchLogRecordDescriptors.class, FETCHLOGRECORDDESCRIPTORS_3) ,

              new MappingDef(IFetchLogRecords.class, FETCHLOGRECORDS_4) ,

              new MappingDef(IFetchLogRecordsResponse.class, FETCHLOGRECORDSRESPONSE_5) ,

              new MappingDef(IFingerprint.class, FINGERPRINT_6) ,

              new MappingDef(IFingerprintResult.class, FINGERPRINTRESULT_7) ,

              new MappingDef(ILogQuery.class, LOGQUERY_8) ,

              new MappingDef(ILogRecordDescriptor.class, LOGRECORDDESCRIPTOR_9) ,

              new MappingDef(ILogRecordDescriptors.class, LOGRECORDDESCRIPTORS_10) ,

              new MappingDef(ILogRecordPair.class, LOGRECORDPAIR_11) ,

              new MappingDef(IMessageLogIterator.class, MESSAGELOGITERATOR_12) ,

              new MappingDef(IMsglogStringHolder.class, MSGLOGSTRINGHOLDER_13) ,

              new MappingDef(IPropertyDef.class, PROPERTYDEF_14) ,

              new MappingDef(IPropertyInstance.class, PROPERTYINSTANCE_15) ,

              new MappingDef(ITriggerItem.class, TRIGGERITEM_16) ,

              new MappingDef(ITriggerRequest.class, TRIGGERREQUEST_17) ,

              new MappingDef(ITriggerResponse.class, TRIGGERRESPONSE_18) ,

              new MappingDef(ITriggers.class, TRIGGERS_19) };
        }

        /**
         * Maps each interface's s_schemaType to the interface itself. It covers the same 20
         * interfaces as getDefaultTypes, in a different order.
         */
        protected SchemaTypeMapDef[] getSchemaMappings() {
            return new SchemaTypeMapDef[]
            { new SchemaTypeMapDef(IPropertyInstance.s_schemaType, IPropertyInstance.class),
              new SchemaTypeMapDef(IFetchLogRecordDescriptors.s_schemaType, IFetchLogRecordDescriptors.class),
              new SchemaTypeMapDef(ITriggerItem.s_schemaType, ITriggerItem.class),
              new SchemaTypeMapDef(IFetchLogRecordsResponse.s_schemaType, IFetchLogRecordsResponse.class),
              new SchemaTypeMapDef(IMessageLogIterator.s_schemaType, IMessageLogIterator.class),
              new SchemaTypeMapDef(ILogQuery.s_schemaType, ILogQuery.class),
              new SchemaTypeMapDef(ITriggers.s_schemaType, ITriggers.class),
              new SchemaTypeMapDef(IFetchFingerPrintRecords.s_schemaType, IFetchFingerPrintRecords.class),
              new SchemaTypeMapDef(ILogRecordDescriptors.s_schemaType, ILogRecordDescriptors.class),
              new SchemaTypeMapDef(ITriggerRequest.s_schemaType, ITriggerRequest.class),
              new SchemaTypeMapDef(IFingerprint.s_schemaType, IFingerprint.class),
              new SchemaTypeMapDef(ITriggerResponse.s_schemaType, ITriggerResponse.class),
              new SchemaTypeMapDef(ILogRecordPair.s_schemaType, ILogRecordPair.class),
              new SchemaTypeMapDef(IDeleteData.s_schemaType, IDeleteData.class),
              new SchemaTypeMapDef(IMsglogStringHolder.s_schemaType, IMsglogStringHolder.class),
              new SchemaTypeMapDef(ILogRecordDescriptor.s_schemaType, ILogRecordDescriptor.class),
              new SchemaTypeMapDef(IFingerprintResult.s_schemaType, IFingerprintResult.class),
              new SchemaTypeMapDef(ICursorMetadata.s_schemaType, ICursorMetadata.class),
              new SchemaTypeMapDef(IFetchLogRecords.s_schemaType, IFetchLogRecords.class),
              new SchemaTypeMapDef(IPropertyDef.s_schemaType, IPropertyDef.class) };
        }

        /**
         * Passes the same map and the top namespace to the addSelf of two other namespaces'
         * managers, so they can add their own entries.
         */
        protected void addImportedManagers(Map importedManagers,
                                           String targetNamespace) {
        com.raldevik.compatibility.manager.SOAManager.addSelf(targetNamespace, importedManagers);
        com.raldevik.datastore.types.query.manager.SOAManager.addSelf(targetNamespace, importedManagers);

        }

    } // End of SOAManagerImpl





    // Shared impls, keyed by the set of extra manager classes (null when none)
    private static Map impls = new HashMap();

    /**
     * Set by initImpl, or built fresh when the manager is imported. On the initImpl path it is
     * shared with every other manager that has the same key.
     */
    private SOAManagerImpl myImpl;
    /**
     * Only initImpl assigns this field. On the imported path it stays null, so getDeserializer
     * returns null there.
     */
    private Deserializer myDeser;

    public SOAManager() {
        this(false);
    }

    /**
     * An imported manager builds its own impl and bypasses the shared cache.
     */
    public SOAManager(boolean isImported) {
        if (isImported) {
          myImpl = new SOAManagerImpl(true);
        } else {
          initImpl(null);
        }
    }

    public SOAManager(Class[] managersToAdd) {
        initImpl(managersToAdd);
    }


    /**
     * Empties the shared cache. The next initImpl then calls registerManager again and builds a
     * fresh impl, while existing managers keep the impls they already hold.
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


    /**
     * Each call builds a new manager. After the first call, its impl comes from the cache under
     * the null key.
     */
    public static Deserializer getDefaultDeserializer() {
      SOAManager manager = new SOAManager();
      return manager.getDeserializer();
    }

    public static void addSelf(String topNS,
                               Map importedManagers) {
      SOAManagerImpl.addSelf(topNS, importedManagers);
    }

    /**
     * Finds or creates the impl shared by every manager with the same set of extra managers. For
     * example, {A, B} and {B, A} become equal HashSets and so share one impl, while a null array
     * and an empty array both map to the null key.
     */
    private void initImpl(Class[] managersToAdd) {
        Set toAdd = null;
        // A HashSet ignores order and duplicates, so an array holding A, A, B gives the same key
        // as one holding B, A.
        if (managersToAdd != null && managersToAdd.length != 0) {
            toAdd = new HashSet(Arrays.asList(managersToAdd));
        }
        synchronized(impls) {
            // While the cache is empty, myImpl is never looked up and so stays null. The null
            // check below then creates the impl and stores it.
            if (impls.isEmpty()) {
                registerManager(this);
            } else {
                // HashMap accepts null as a key, so the no-extras case is cached like any other.
                myImpl = (SOAManagerImpl) impls.get(toAdd);
            }
            if (myImpl == null) {
                // Passes the original array instead of the set, so an empty array reaches the
                // constructor as an empty array and not as null.
                myImpl = new SOAManagerImpl(managersToAdd);
                impls.put(toAdd, myImpl);
            }
        }
        // Runs outside the lock. Each manager takes the mutable deserializer that the shared
        // impl's deserializer returns, and keeps it for itself.
        myDeser = myImpl.getDeserializer().getMutableDeserializer();
    }

}
