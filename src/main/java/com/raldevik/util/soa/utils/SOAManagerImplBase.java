package com.raldevik.util.soa.utils;

import com.raldevik.util.xml.QName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The tables of one schema package (global elements, faults, interface -> implementation class,
 * schema type -> interface). A root (not imported) impl builds one Deserializer from its own
 * tables, those of every schema it imports and those of the extra managers it was given.
 */
public abstract class SOAManagerImplBase
{
	/**
	 * A global element, with the head of the substitution group it belongs to (or null).
	 */
	public static class GlobalElementDef
	{
		final QName _element;
		final QName _head;
		final Class _iface;

		public GlobalElementDef(QName element, QName head, Class iface)
		{
			_element = element;
			_head = head;
			_iface = iface;
		}
	}

	/**
	 * Interface -> name of its implementation class.
	 */
	public static class MappingDef
	{
		final Class _iface;
		final String _implClassName;

		public MappingDef(Class iface, String implClassName)
		{
			_iface = iface;
			_implClassName = implClassName;
		}
	}

	/**
	 * Schema type -> interface.
	 */
	public static class SchemaTypeMapDef
	{
		final QName _schemaType;
		final Class _iface;

		public SchemaTypeMapDef(QName schemaType, Class iface)
		{
			_schemaType = schemaType;
			_iface = iface;
		}
	}

	/**
	 * A fault class of the schema (none are declared).
	 */
	public static class FaultClassDef
	{
	}

	private final Class[] _managersToAdd;
	private final boolean _isImported;
	private Deserializer _deserializer;

	protected SOAManagerImplBase(boolean isImported)
	{
		this(null, isImported);
	}

	protected SOAManagerImplBase(Class[] managersToAdd, boolean isImported)
	{
		_managersToAdd = managersToAdd;
		_isImported = isImported;
	}

	public abstract String getTargetNamespace();

	protected abstract GlobalElementDef[] getGlobalElements();

	protected abstract FaultClassDef[] getFaultClasses();

	protected abstract MappingDef[] getDefaultTypes();

	protected abstract SchemaTypeMapDef[] getSchemaMappings();

	/**
	 * Puts the impl of every imported schema (recursively) into importedManagers, keyed by namespace.
	 */
	protected abstract void addImportedManagers(Map importedManagers, String topNS);

	/**
	 * @return the Deserializer for this package's types and every type it imports, built on first use
	 */
	public synchronized Deserializer getDeserializer()
	{
		if (_deserializer == null)
		{
			Deserializer d = new Deserializer();
			addTables(d);
			if (!_isImported)
			{
				Map imported = new HashMap();
				addImportedManagers(imported, getTargetNamespace());
				for (Iterator i = imported.values().iterator(); i.hasNext();)
				{
					((SOAManagerImplBase)i.next()).addTables(d);
				}
				for (int i = 0; _managersToAdd != null && i < _managersToAdd.length; i++)
				{
					d.addAll(newManager(_managersToAdd[i]).getDeserializer());
				}
			}
			_deserializer = d;
		}
		return _deserializer;
	}

	private static SOAManagerBase newManager(Class managerClass)
	{
		try
		{
			return (SOAManagerBase)managerClass.getConstructor(new Class[0]).newInstance(new Object[0]);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("cannot create SOAManager " + managerClass.getName() + ": " + e, e);
		}
	}

	private void addTables(Deserializer d)
	{
		GlobalElementDef[] globals = getGlobalElements();
		for (int i = 0; i < globals.length; i++)
		{
			d.addGlobalElement(globals[i]._element, globals[i]._head, globals[i]._iface);
		}
		MappingDef[] types = getDefaultTypes();
		for (int i = 0; i < types.length; i++)
		{
			d.addMapping(types[i]._iface, types[i]._implClassName);
		}
		SchemaTypeMapDef[] schemaTypes = getSchemaMappings();
		for (int i = 0; i < schemaTypes.length; i++)
		{
			d.addSchemaType(schemaTypes[i]._schemaType, schemaTypes[i]._iface);
		}
	}
}
