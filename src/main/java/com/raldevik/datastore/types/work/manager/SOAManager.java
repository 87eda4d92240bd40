/*
 * Builds and caches the serialization manager for the work types, mapping two interfaces to
 * implementation class names and to schema types. Instances share a static cache of
 * implementations keyed by the set of extra manager classes, so each distinct set is built once
 * and reused. Each instance then gets its own mutable deserializer from the shared implementation.
 * Managers of imported namespaces are chained in through addSelf, which adds each namespace to a
 * shared map at most once.
 */
package com.raldevik.datastore.types.work.manager;

import com.raldevik.datastore.types.work.IInstanceObject;
import com.raldevik.datastore.types.work.IWorkObject;
import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SOAManager extends com.raldevik.util.soa.utils.SOAManagerBase 
{
	/**
	 * Keys are a Set of manager classes, or null when none were given. Every access synchronizes
	 * on this map, and cleanup empties it.
	 */
	private static Map impls = new HashMap();
	private SOAManagerImpl myImpl;
	private Deserializer myDeser;
	
	public SOAManager()
	{
		this(false);
	}

	public SOAManager(boolean isImported)
	{
		// The imported path bypasses the cache and never sets myDeser, so getDeserializer returns
		// null for such instances.
		if (isImported) myImpl = new SOAManagerImpl(true);
		else initImpl(null);
	}
	
	public SOAManager(Class[] managersToAdd)
	{
		initImpl(managersToAdd);
	}
	
	public void cleanup() { synchronized (impls) { impls.clear(); } }
	public Deserializer getDeserializer() { return myDeser; }
	public String getTargetNamespace() { return myImpl.getTargetNamespace(); }
	
	public static Deserializer getDefaultDeserializer()
	{
		return new SOAManager().getDeserializer();	
	}
	
	public static void addSelf(String topNS, Map importedManagers)
	{
		SOAManagerImpl.addSelf(topNS, importedManagers);
	}
	
	private void initImpl(Class[] managersToAdd)
	{
		Set toAdd;
		// A null array and an empty array share the null key. The HashSet key also makes class
		// order and duplicates irrelevant.
		if (managersToAdd == null || managersToAdd.length == 0) toAdd = null;
		else toAdd = new HashSet(Arrays.asList(managersToAdd));
		
		synchronized (impls)
		{
			// When the cache is empty, myImpl stays null here, so the block below builds and
			// caches the first implementation. After cleanup, the next instance registers again.
			if (impls.isEmpty()) SOAManagerBase.registerManager(this);
			else myImpl = (SOAManagerImpl)impls.get(toAdd);
		
			if (myImpl == null)
			{
				myImpl = new SOAManagerImpl(managersToAdd);
				impls.put(toAdd, myImpl);
			}
		}
		
		myDeser = myImpl.getDeserializer().getMutableDeserializer();
	}
	
	static class SOAManagerImpl extends SOAManagerImplBase
	{
		public SOAManagerImpl()
		{
			super(false);
		}

		public SOAManagerImpl(Class[] managersToAdd)
		{
			super(managersToAdd, false);
		}

		protected SOAManagerImpl(boolean isImported)
		{
			super(isImported);
		}

		protected static String getTargetNamespaceForClass()
		{
			return "http://schemas.raldevik.com/datastore/types/work";
		}
		
		public String getTargetNamespace()
		{
			return "http://schemas.raldevik.com/datastore/types/work";
		}
		
		static void addSelf(String topNS, Map importedManagers)
		{
			String targetNamespace = getTargetNamespaceForClass();
			// Returning when this is the top namespace or is already in the map keeps import
			// cycles from recursing forever.
			if (topNS.equals(targetNamespace)) return;
			if (importedManagers.get(targetNamespace) != null) return;

			SOAManagerImpl manager = new SOAManagerImpl(true);
			// The put comes before recursing, so nested addSelf calls already see this namespace
			// and stop.
			importedManagers.put(targetNamespace, manager);
			manager.addImportedManagers(importedManagers, topNS);
		}
		
		protected GlobalElementDef[] getGlobalElements()
		{
			return
				new GlobalElementDef[] {
					
				};	
		}
		
		protected FaultClassDef[] getFaultClasses()
		{
			return
				new FaultClassDef[] {
					
				};
		}
		
		protected MappingDef[] getDefaultTypes()
		{
			return
				new MappingDef[] {
					
					new MappingDef(IInstanceObject.class,
						"com.raldevik.datastore.types.work.impl.InstanceObject"),
					
					new MappingDef(IWorkObject.class,
						"com.raldevik.datastore.types.work.impl.WorkObject"),
					
				};
		}
		
		protected SchemaTypeMapDef[] getSchemaMappings()
		{
			return
				new SchemaTypeMapDef[] {
					
					new SchemaTypeMapDef(IInstanceObject.s_schemaType, IInstanceObject.class),
					
					new SchemaTypeMapDef(IWorkObject.s_schemaType, IWorkObject.class),
					
				};
		}
		
		/**
		 * targetNamespace is the top namespace passed through unchanged, so every imported manager
		 * compares itself against the top one.
		 */
		protected void addImportedManagers(Map importedManagers, String targetNamespace)
		{
			//call addSelf in each manager class
			
			com.raldevik.compatibility.manager.SOAManager.addSelf(
					targetNamespace, importedManagers);
			
			com.raldevik.datastore.types.lease.manager.SOAManager.addSelf(
					targetNamespace, importedManagers);
		}
		
		public static final String INSTANCEOBJECT_0 =
			"com.raldevik.datastore.types.work.impl.InstanceObject";
		public static final String WORKOBJECT_1 =
			"com.raldevik.datastore.types.work.impl.WorkObject";
	}
}
