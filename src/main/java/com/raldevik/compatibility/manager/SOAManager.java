/*
 * Describes the shared compatibility schema to the SOA framework, with no global elements, fault
 * classes, default types or schema mappings. Under the class lock, the first SOAManager built
 * since class load or cleanup passes itself to registerManager and creates one shared
 * implementation. Each instance then keeps its own mutable deserializer taken from that
 * implementation. addSelf adds an imported implementation to a caller's namespace-to-manager map
 * unless the namespace is the top one or already mapped.
 */
package com.raldevik.compatibility.manager;

import com.raldevik.util.soa.utils.Deserializer;
import com.raldevik.util.soa.utils.SOAManagerBase;
import com.raldevik.util.soa.utils.SOAManagerImplBase;

import java.util.Map;

/**
 * SOAManager of the shared compatibility schema every datastore schema imports. The schema
 * declares no elements or types of its own, so all its tables are empty.
 */
public class SOAManager extends SOAManagerBase
{
	static class SOAManagerImpl extends SOAManagerImplBase
	{
		SOAManagerImpl(boolean isImported)
		{
			super(isImported);
		}

		protected static String getTargetNamespaceForClass()
		{
			return "http://schemas.raldevik.com/compatibility";
		}

		public String getTargetNamespace()
		{
			return getTargetNamespaceForClass();
		}

		static void addSelf(String topNS, Map importedManagers)
		{
			String targetNamespace = getTargetNamespaceForClass();
			if (topNS.equals(targetNamespace) || importedManagers.get(targetNamespace) != null)
			{
				return;
			}
			SOAManagerImpl manager = new SOAManagerImpl(true);
			// The entry is stored before addImportedManagers runs, so a schema that imports this
			// one back finds it and returns.
			importedManagers.put(targetNamespace, manager);
			manager.addImportedManagers(importedManagers, topNS);
		}

		protected GlobalElementDef[] getGlobalElements()
		{
			return new GlobalElementDef[0];
		}

		protected FaultClassDef[] getFaultClasses()
		{
			return new FaultClassDef[0];
		}

		protected MappingDef[] getDefaultTypes()
		{
			return new MappingDef[0];
		}

		protected SchemaTypeMapDef[] getSchemaMappings()
		{
			return new SchemaTypeMapDef[0];
		}

		/**
		 * Imports no other schema.
		 */
		protected void addImportedManagers(Map importedManagers, String topNS)
		{
		}
	}

	private static SOAManagerImpl s_impl;

	private final Deserializer myDeser;

	public SOAManager()
	{
		synchronized (SOAManager.class)
		{
			// This is null only before the first construction or after cleanup, so registration
			// happens once per such cycle.
			if (s_impl == null)
			{
				registerManager(this);
				s_impl = new SOAManagerImpl(false);
			}
		}
		myDeser = s_impl.getDeserializer().getMutableDeserializer();
	}

	public Deserializer getDeserializer()
	{
		return myDeser;
	}

	public String getTargetNamespace()
	{
		return SOAManagerImpl.getTargetNamespaceForClass();
	}

	public void cleanup()
	{
		synchronized (SOAManager.class)
		{
			// The next constructor then registers again and builds a fresh shared implementation.
			// Instances already built keep their final deserializers.
			s_impl = null;
		}
	}

	public static void addSelf(String topNS, Map importedManagers)
	{
		SOAManagerImpl.addSelf(topNS, importedManagers);
	}
}
