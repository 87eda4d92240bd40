/*
 * Maps the datastore query schema onto its Java interfaces: global element names to interfaces,
 * interfaces to implementation class names, and schema types to interfaces. The nested
 * SOAManagerImpl supplies these maps through protected overrides of SOAManagerImplBase. The outer
 * SOAManager wraps one such implementation, taken from a static cache shared by all instances and
 * keyed by the set of extra manager classes, so managers built with the same set share one
 * implementation while each keeps its own deserializer. A separate static addSelf path records an
 * imported implementation by namespace in a caller's map and then chains to the compatibility
 * manager's addSelf, with guards that stop self-imports and repeat imports.
 */
package com.raldevik.datastore.types.query.manager;

import com.raldevik.datastore.types.query.IANDCriterion;
import com.raldevik.datastore.types.query.IBaseData;
import com.raldevik.datastore.types.query.IBaseDataExpression;
import com.raldevik.datastore.types.query.ICriterion;
import com.raldevik.datastore.types.query.IDataCount;
import com.raldevik.datastore.types.query.IDataProperty;
import com.raldevik.datastore.types.query.IDataSet;
import com.raldevik.datastore.types.query.IDataValue;
import com.raldevik.datastore.types.query.IEQCriterion;
import com.raldevik.datastore.types.query.IExclude;
import com.raldevik.datastore.types.query.IFunction;
import com.raldevik.datastore.types.query.IGECriterion;
import com.raldevik.datastore.types.query.IGTCriterion;
import com.raldevik.datastore.types.query.IInBottomCriterion;
import com.raldevik.datastore.types.query.IInTopCriterion;
import com.raldevik.datastore.types.query.ILECriterion;
import com.raldevik.datastore.types.query.ILTCriterion;
import com.raldevik.datastore.types.query.ILikeCriterion;
import com.raldevik.datastore.types.query.IMaxValue;
import com.raldevik.datastore.types.query.IMinValue;
import com.raldevik.datastore.types.query.IMinusExpression;
import com.raldevik.datastore.types.query.INECriterion;
import com.raldevik.datastore.types.query.INotLikeCriterion;
import com.raldevik.datastore.types.query.IORCriterion;
import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.datastore.types.query.IOrderBy;
import com.raldevik.datastore.types.query.IOrderByAsc;
import com.raldevik.datastore.types.query.IOrderByDesc;
import com.raldevik.datastore.types.query.IPlusExpression;
import com.raldevik.datastore.types.query.IQuery;
import com.raldevik.datastore.types.query.ISingleCriterion;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;
import com.raldevik.util.xml.QName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Type manager for the datastore query schema. It maps the schema's global
 * elements and types to the query interfaces, the interfaces to their
 * implementation classes, and provides a Deserializer for them.
 * <p>
 * Call getDeserializer() to obtain a mutable copy of the shared deserializer.
 */
public class SOAManager extends SOAManagerBase
{
    /**
     * Cached implementations, keyed by the set of added manager classes
     * (null when none are added).
     */
    private static Map impls = new HashMap();
    // Implementation holding the type mappings; shared through the cache.
    private SOAManagerImpl myImpl;
    // Mutable copy of the implementation's deserializer.
    private Deserializer myDeser;

    /**
     * Builds a non-imported manager that goes through the shared cache with no added managers,
     * which is the null key.
     */
    public SOAManager()
    {
        this(false);
    }

    /**
     * When isImported is true, builds a separate implementation in imported mode that is neither
     * looked up in nor stored in the impls cache; initImpl does not run on that path, so myDeser
     * keeps its default null.
     */
    public SOAManager(boolean isImported)
    {
        if (isImported)
            myImpl = new SOAManagerImpl(true);
        else
            initImpl(null);
    }

    /**
     * Builds a manager whose implementation also takes in the given manager classes; the array
     * becomes a set key, so its order and duplicates do not change which cached implementation is
     * used, and a null or empty array shares the default entry.
     */
    public SOAManager(Class[] managersToAdd)
    {
        initImpl(managersToAdd);
    }

    /**
     * Drops every cached implementation; managers already built keep their own implementation and
     * deserializer, and the next manager built through initImpl finds the map empty, calls
     * registerManager again and builds a fresh implementation.
     */
    public void cleanup()
    {
        // Locks on the same map as initImpl, so clearing cannot interleave with a lookup followed
        // by an insert.
        synchronized (impls)
        {
            impls.clear();
        }
    }

    /**
     * Returns the deserializer this instance took when it was built, the same object on every
     * call, so state set through it stays visible to later callers of this manager.
     */
    public Deserializer getDeserializer()
    {
        return myDeser;
    }

    /**
     * Delegates to the implementation, whose getTargetNamespace returns the query schema namespace
     * for both imported and cached implementations.
     */
    public String getTargetNamespace()
    {
        return myImpl.getTargetNamespace();
    }

    /**
     * Builds a throwaway default manager on each call; once the null-key entry exists, the work
     * per call is the cache lookup plus getMutableDeserializer, and after cleanup the first call
     * rebuilds and re-registers.
     */
    public static Deserializer getDefaultDeserializer()
    {
        return new SOAManager().getDeserializer();
    }

    /**
     * Entry point for a manager of another namespace to pull this schema into its imported set;
     * the guards live in SOAManagerImpl.addSelf.
     */
    static public void addSelf(String topNS, Map importedManagers)
    {
        SOAManagerImpl.addSelf(topNS, importedManagers);
    }

    /**
     * Looks up or creates the cached implementation for the extra manager classes, then takes this
     * instance's deserializer from it. Example: arrays {A, B} and {B, A, A} both become the key
     * set {A, B} and share one implementation, while null and an empty array both use the null
     * key, which HashMap accepts.
     */
    private void initImpl(Class[] managersToAdd)
    {
        Set toAdd;

        // An empty array is folded into null, so it shares the default entry instead of creating a
        // separate empty-set key.
        if (managersToAdd != null && managersToAdd.length != 0)
            toAdd = new HashSet(Arrays.asList(managersToAdd));
        else
            toAdd = null;

        // Construct implementation. Use managersToAdd as key to cache.
        synchronized (impls)
        {
            // The first instance after class load or after cleanup registers itself and skips the
            // lookup, leaving myImpl null so the block below builds and caches the implementation;
            // each later instance reuses the entry for its key if there is one.
            if (impls.isEmpty())
                // The first instance registers itself with the base class.
                registerManager(this);
            else
                myImpl = (SOAManagerImpl)impls.get(toAdd);
            // Null here means either the first instance or a key with no entry yet; both create
            // and store an implementation while still holding the lock, so two threads with the
            // same key cannot each build one.
            if (myImpl == null)
            {
                // Receives the caller's original array, not the set; for the null key that is
                // whichever of null or an empty array the first caller with that key passed.
                myImpl = new SOAManagerImpl(managersToAdd);
                // Stored under the set rather than the array, so later lookups match whatever the
                // order or repetition of the classes.
                impls.put(toAdd, myImpl);
            }
        }
        // Runs outside the lock because myImpl is already fixed for this instance;
        // getMutableDeserializer is called on each construction, so instances that share one
        // implementation each hold their own result.
        myDeser = myImpl.getDeserializer().getMutableDeserializer();
    }


    /**
     * Supplies the query schema's element, type and implementation maps through the protected get*
     * overrides of SOAManagerImplBase; instances are either cached by SOAManager or created in
     * imported mode by addSelf or SOAManager(true).
     */
    static class SOAManagerImpl extends SOAManagerImplBase
    {
        /**
         * Implementation classes are named by plain strings, so this class holds no compile-time
         * reference to the impl package; the suffixes run from 0 to 30 in the same order as the
         * entries of getDefaultTypes.
         */
        public static final String ANDCRITERION_0 =
            "com.raldevik.datastore.types.query.impl.ANDCriterion";


        public static final String BASEDATA_1 =
            "com.raldevik.datastore.types.query.impl.BaseData";


        public static final String BASEDATAEXPRESSION_2 =
            "com.raldevik.datastore.types.query.impl.BaseDataExpression";


        public static final String CRITERION_3 =
            "com.raldevik.datastore.types.query.impl.Criterion";


        public static final String DATACOUNT_4 =
            "com.raldevik.datastore.types.query.impl.DataCount";


        public static final String DATAPROPERTY_5 =
            "com.raldevik.datastore.types.query.impl.DataProperty";


        public static final String DATASET_6 =
            "com.raldevik.datastore.types.query.impl.DataSet";


        public static final String DATAVALUE_7 =
            "com.raldevik.datastore.types.query.impl.DataValue";


        public static final String EQCRITERION_8 =
            "com.raldevik.datastore.types.query.impl.EQCriterion";


        public static final String EXCLUDE_9 =
            "com.raldevik.datastore.types.query.impl.Exclude";


        public static final String FUNCTION_10 =
            "com.raldevik.datastore.types.query.impl.Function";


        public static final String GECRITERION_11 =
            "com.raldevik.datastore.types.query.impl.GECriterion";


        public static final String GTCRITERION_12 =
            "com.raldevik.datastore.types.query.impl.GTCriterion";


        public static final String INBOTTOMCRITERION_13 =
            "com.raldevik.datastore.types.query.impl.InBottomCriterion";


        public static final String INTOPCRITERION_14 =
            "com.raldevik.datastore.types.query.impl.InTopCriterion";


        public static final String LECRITERION_15 =
            "com.raldevik.datastore.types.query.impl.LECriterion";


        public static final String LTCRITERION_16 =
            "com.raldevik.datastore.types.query.impl.LTCriterion";


        public static final String LIKECRITERION_17 =
            "com.raldevik.datastore.types.query.impl.LikeCriterion";


        public static final String MAXVALUE_18 =
            "com.raldevik.datastore.types.query.impl.MaxValue";


        public static final String MINVALUE_19 =
            "com.raldevik.datastore.types.query.impl.MinValue";


        public static final String MINUSEXPRESSION_20 =
            "com.raldevik.datastore.types.query.impl.MinusExpression";


        public static final String NECRITERION_21 =
            "com.raldevik.datastore.types.query.impl.NECriterion";


        public static final String NOTLIKECRITERION_22 =
            "com.raldevik.datastore.types.query.impl.NotLikeCriterion";


        public static final String ORCRITERION_23 =
            "com.raldevik.datastore.types.query.impl.ORCriterion";


        /**
         * Paired with IObjectQuery, the interface of the objectQuery element that the criterion
         * and data elements in getGlobalElements name as their second QName.
         */
        public static final String OBJECTQUERY_24 =
            "com.raldevik.datastore.types.query.impl.ObjectQuery";


        /**
         * Paired with IOrderBy, the interface of the orderBy element, which orderByAsc and
         * orderByDesc name as their second QName instead of objectQuery.
         */
        public static final String ORDERBY_25 =
            "com.raldevik.datastore.types.query.impl.OrderBy";


        public static final String ORDERBYASC_26 =
            "com.raldevik.datastore.types.query.impl.OrderByAsc";


        public static final String ORDERBYDESC_27 =
            "com.raldevik.datastore.types.query.impl.OrderByDesc";


        public static final String PLUSEXPRESSION_28 =
            "com.raldevik.datastore.types.query.impl.PlusExpression";


        /**
         * IQuery has a default implementation and a schema-type mapping but no global element, so
         * it has no element name of its own in this schema.
         */
        public static final String QUERY_29 =
            "com.raldevik.datastore.types.query.impl.Query";


        public static final String SINGLECRITERION_30 =
            "com.raldevik.datastore.types.query.impl.SingleCriterion";



        /**
         * Non-imported implementation with no extra managers.
         */
        public SOAManagerImpl()
        {
            super(false);
        }

        /**
         * Non-imported implementation that also takes in the given managers; SOAManager passes the
         * caller's array here, which may be null or empty.
         */
        public SOAManagerImpl(Class[] managersToAdd)
        {
            super(managersToAdd, false);
        }

        /**
         * Imported mode, used by SOAManager(true) and by addSelf when another namespace's manager
         * pulls this schema in.
         */
        protected SOAManagerImpl(boolean isImported)
        {
            super(isImported);
        }


        /**
         * Static so that addSelf can read the namespace before any instance exists; it must stay
         * equal to the literal in getTargetNamespace, because addSelf keys the imported map by
         * this value while instances report the other.
         */
        protected static String getTargetNamespaceForClass()
        {
            return "http://schemas.raldevik.com/datastore/types/query";
        }

        public String getTargetNamespace()
        {
            return "http://schemas.raldevik.com/datastore/types/query";
        }


        /**
         * Adds an imported implementation of this schema to importedManagers under its namespace,
         * then lets it add the managers it imports in turn; topNS must be non-null, since equals
         * is called on it, and importedManagers must accept put.
         */
        static void addSelf(String topNS, Map importedManagers)
        {
            String targetNamespace = getTargetNamespaceForClass();
            // The top manager already owns this namespace, so importing it would duplicate it.
            if (topNS.equals(targetNamespace))
                return;
            // Already imported, possibly earlier in the same chain; returning here stops repeated
            // and cyclic imports.
            if (importedManagers.get(targetNamespace) != null)
                return;

            SOAManagerImpl manager = new SOAManagerImpl(true);
            // Stored before recursing, so a chain that comes back to this namespace ends at the
            // check above. Example: addSelf("X", m) with an empty m puts the query namespace into
            // m, then calls the compatibility manager's addSelf("X", m); if that call leads back
            // here, the entry is found and the call returns.
            importedManagers.put(targetNamespace, manager);

            // Passes topNS on, not this schema's namespace, so every manager in the chain compares
            // against the same top namespace.
            manager.addImportedManagers(importedManagers, topNS);
        }


        /**
         * Each entry pairs an element QName in the query namespace with a second QName and with
         * the interface bound to that element. The second QName is null for objectQuery and
         * orderBy, names objectQuery for the criterion and data elements, and names orderBy for
         * orderByAsc and orderByDesc. A new array is built on each call.
         */
        protected GlobalElementDef[] getGlobalElements()
        {
            // IQuery, IExclude, IFunction, IBaseData, IBaseDataExpression, ISingleCriterion,
            // IPlusExpression and IMinusExpression appear in the type maps but have no element
            // entry here.
            return new GlobalElementDef[] {
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "GECriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IGECriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "dataSet"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IDataSet.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "orderBy"), null, com.raldevik.datastore.types.query.IOrderBy.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "dataValue"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IDataValue.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "ANDCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IANDCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "dataCount"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IDataCount.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "criterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.ICriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "GTCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IGTCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "InTopCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IInTopCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "InBottomCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IInBottomCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "EQCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IEQCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "minValue"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IMinValue.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "dataProperty"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IDataProperty.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "NotLikeCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.INotLikeCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "LTCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.ILTCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "orderByAsc"), new QName("http://schemas.raldevik.com/datastore/types/query", "orderBy"), com.raldevik.datastore.types.query.IOrderByAsc.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "orderByDesc"), new QName("http://schemas.raldevik.com/datastore/types/query", "orderBy"), com.raldevik.datastore.types.query.IOrderByDesc.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "LikeCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.ILikeCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "LECriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.ILECriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "NECriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.INECriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "ORCriterion"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IORCriterion.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "orderBy"), null, com.raldevik.datastore.types.query.IOrderBy.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "maxValue"), new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), com.raldevik.datastore.types.query.IMaxValue.class),
            new GlobalElementDef(new QName("http://schemas.raldevik.com/datastore/types/query", "objectQuery"), null, com.raldevik.datastore.types.query.IObjectQuery.class),
            };
        }

        /**
         * The query schema declares no fault types, so this returns an empty array rather than
         * null.
         */
        protected FaultClassDef[] getFaultClasses()
        {
            return new FaultClassDef[0];
        }

        /**
         * Binds each of the 31 query interfaces to the implementation class named by its constant;
         * the same 31 interfaces appear in getSchemaMappings, so a new interface needs a constant,
         * an entry here and an entry there.
         */
        protected MappingDef[] getDefaultTypes()
        {
            return new MappingDef[] {
            new MappingDef(com.raldevik.datastore.types.query.IANDCriterion.class, ANDCRITERION_0),
            new MappingDef(com.raldevik.datastore.types.query.IBaseData.class, BASEDATA_1),
            new MappingDef(com.raldevik.datastore.types.query.IBaseDataExpression.class, BASEDATAEXPRESSION_2),
            new MappingDef(com.raldevik.datastore.types.query.ICriterion.class, CRITERION_3),
            new MappingDef(com.raldevik.datastore.types.query.IDataCount.class, DATACOUNT_4),
            new MappingDef(com.raldevik.datastore.types.query.IDataProperty.class, DATAPROPERTY_5),
            new MappingDef(com.raldevik.datastore.types.query.IDataSet.class, DATASET_6),
            new MappingDef(com.raldevik.datastore.types.query.IDataValue.class, DATAVALUE_7),
            new MappingDef(com.raldevik.datastore.types.query.IEQCriterion.class, EQCRITERION_8),
            new MappingDef(com.raldevik.datastore.types.query.IExclude.class, EXCLUDE_9),
            new MappingDef(com.raldevik.datastore.types.query.IFunction.class, FUNCTION_10),
            new MappingDef(com.raldevik.datastore.types.query.IGECriterion.class, GECRITERION_11),
            new MappingDef(com.raldevik.datastore.types.query.IGTCriterion.class, GTCRITERION_12),
            new MappingDef(com.raldevik.datastore.types.query.IInBottomCriterion.class, INBOTTOMCRITERION_13),
            new MappingDef(com.raldevik.datastore.types.query.IInTopCriterion.class, INTOPCRITERION_14),
            new MappingDef(com.raldevik.datastore.types.query.ILECriterion.class, LECRITERION_15),
            new MappingDef(com.raldevik.datastore.types.query.ILTCriterion.class, LTCRITERION_16),
            new MappingDef(com.raldevik.datastore.types.query.ILikeCriterion.class, LIKECRITERION_17),
            new MappingDef(com.raldevik.datastore.types.query.IMaxValue.class, MAXVALUE_18),
            new MappingDef(com.raldevik.datastore.types.query.IMinValue.class, MINVALUE_19),
            new MappingDef(com.raldevik.datastore.types.query.IMinusExpression.class, MINUSEXPRESSION_20),
            new MappingDef(com.raldevik.datastore.types.query.INECriterion.class, NECRITERION_21),
            new MappingDef(com.raldevik.datastore.types.query.INotLikeCriterion.class, NOTLIKECRITERION_22),
            new MappingDef(com.raldevik.datastore.types.query.IORCriterion.class, ORCRITERION_23),
            new MappingDef(com.raldevik.datastore.types.query.IObjectQuery.class, OBJECTQUERY_24),
            new MappingDef(com.raldevik.datastore.types.query.IOrderBy.class, ORDERBY_25),
            new MappingDef(com.raldevik.datastore.types.query.IOrderByAsc.class, ORDERBYASC_26),
            new MappingDef(com.raldevik.datastore.types.query.IOrderByDesc.class, ORDERBYDESC_27),
            new MappingDef(com.raldevik.datastore.types.query.IPlusExpression.class, PLUSEXPRESSION_28),
            new MappingDef(com.raldevik.datastore.types.query.IQuery.class, QUERY_29),
            new MappingDef(com.raldevik.datastore.types.query.ISingleCriterion.class, SINGLECRITERION_30)
            };
        }

        /**
         * Maps the s_schemaType value that each interface declares statically back to that
         * interface; the entries cover the same interfaces as getDefaultTypes, in a different
         * order, and a new array is built on each call.
         */
        protected SchemaTypeMapDef[] getSchemaMappings()
        {
            return new SchemaTypeMapDef[] {
            new SchemaTypeMapDef(IDataValue.s_schemaType, IDataValue.class),
            new SchemaTypeMapDef(IMinusExpression.s_schemaType, IMinusExpression.class),
            new SchemaTypeMapDef(IEQCriterion.s_schemaType, IEQCriterion.class),
            new SchemaTypeMapDef(ICriterion.s_schemaType, ICriterion.class),
            new SchemaTypeMapDef(IObjectQuery.s_schemaType, IObjectQuery.class),
            new SchemaTypeMapDef(IMinValue.s_schemaType, IMinValue.class),
            new SchemaTypeMapDef(IOrderBy.s_schemaType, IOrderBy.class),
            new SchemaTypeMapDef(IFunction.s_schemaType, IFunction.class),
            new SchemaTypeMapDef(IGECriterion.s_schemaType, IGECriterion.class),
            new SchemaTypeMapDef(INECriterion.s_schemaType, INECriterion.class),
            new SchemaTypeMapDef(IExclude.s_schemaType, IExclude.class),
            new SchemaTypeMapDef(INotLikeCriterion.s_schemaType, INotLikeCriterion.class),
            new SchemaTypeMapDef(IORCriterion.s_schemaType, IORCriterion.class),
            new SchemaTypeMapDef(IDataSet.s_schemaType, IDataSet.class),
            new SchemaTypeMapDef(ISingleCriterion.s_schemaType, ISingleCriterion.class),
            new SchemaTypeMapDef(IBaseDataExpression.s_schemaType, IBaseDataExpression.class),
            new SchemaTypeMapDef(ILTCriterion.s_schemaType, ILTCriterion.class),
            new SchemaTypeMapDef(ILikeCriterion.s_schemaType, ILikeCriterion.class),
            new SchemaTypeMapDef(IInTopCriterion.s_schemaType, IInTopCriterion.class),
            new SchemaTypeMapDef(IDataCount.s_schemaType, IDataCount.class),
            new SchemaTypeMapDef(IPlusExpression.s_schemaType, IPlusExpression.class),
            new SchemaTypeMapDef(IDataProperty.s_schemaType, IDataProperty.class),
            new SchemaTypeMapDef(IQuery.s_schemaType, IQuery.class),
            new SchemaTypeMapDef(IOrderByDesc.s_schemaType, IOrderByDesc.class),
            new SchemaTypeMapDef(IInBottomCriterion.s_schemaType, IInBottomCriterion.class),
            new SchemaTypeMapDef(IMaxValue.s_schemaType, IMaxValue.class),
            new SchemaTypeMapDef(ILECriterion.s_schemaType, ILECriterion.class),
            new SchemaTypeMapDef(IANDCriterion.s_schemaType, IANDCriterion.class),
            new SchemaTypeMapDef(IOrderByAsc.s_schemaType, IOrderByAsc.class),
            new SchemaTypeMapDef(IBaseData.s_schemaType, IBaseData.class),
            new SchemaTypeMapDef(IGTCriterion.s_schemaType, IGTCriterion.class),
            };
        }

        /**
         * The targetNamespace parameter receives the top namespace that addSelf passed down, not
         * this schema's own namespace, and hands it on together with the shared map.
         */
        protected void addImportedManagers(Map importedManagers,
                                           String targetNamespace)
        {
            // Written fully qualified because that class is also named SOAManager; this call is
            // how imports spread past this schema, and it brings in the compatibility manager's
            // namespace.
            com.raldevik.compatibility.manager.SOAManager.
                addSelf(targetNamespace, importedManagers);
        }
    }

}
