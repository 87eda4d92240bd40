package com.raldevik.util.soa.utils;

import com.raldevik.util.xml.QName;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads XML back into data classes. It holds the tables the SOAManagers register: global element
 * -> interface (and substitution group head), schema type -> interface and interface ->
 * implementation class.
 */
public class Deserializer implements InstanceCreator
{
	private final Map _elements;
	private final Map _heads;
	private final Map _schemaTypes;
	private final Map _implNames;
	private final Map _implClasses = new HashMap();

	public Deserializer()
	{
		this(new HashMap(), new HashMap(), new HashMap(), new HashMap());
	}

	private Deserializer(Map elements, Map heads, Map schemaTypes, Map implNames)
	{
		_elements = elements;
		_heads = heads;
		_schemaTypes = schemaTypes;
		_implNames = implNames;
	}

	/**
	 * @return a copy the caller may extend without changing this deserializer
	 */
	public Deserializer getMutableDeserializer()
	{
		return new Deserializer(new HashMap(_elements), new HashMap(_heads), new HashMap(_schemaTypes), new HashMap(_implNames));
	}

	/**
	 * @param head the head of the substitution group element belongs to, or null
	 */
	public void addGlobalElement(QName element, QName head, Class iface)
	{
		_elements.put(element, iface);
		if (head != null)
		{
			_heads.put(element, head);
		}
	}

	public void addSchemaType(QName schemaType, Class iface)
	{
		_schemaTypes.put(schemaType, iface);
	}

	public void addMapping(Class iface, String implClassName)
	{
		_implNames.put(iface, implClassName);
	}

	/**
	 * Takes over every entry of other.
	 */
	public void addAll(Deserializer other)
	{
		_elements.putAll(other._elements);
		_heads.putAll(other._heads);
		_schemaTypes.putAll(other._schemaTypes);
		_implNames.putAll(other._implNames);
	}

	/**
	 * @return the interface of a global element, or null
	 */
	public Class getElementType(QName element)
	{
		return (Class)_elements.get(element);
	}

	/**
	 * @return the substitution group head of a global element, or null
	 */
	public QName getSubstitutionHead(QName element)
	{
		return (QName)_heads.get(element);
	}

	/**
	 * @return the interface of a schema type, or null
	 */
	public Class getSchemaTypeClass(QName schemaType)
	{
		return (Class)_schemaTypes.get(schemaType);
	}

	public Object newInstance(Class iface) throws DeserializationException
	{
		return newInstance(iface, Utilities.emptyMap());
	}

	/**
	 * Makes an instance of the implementation class mapped to iface, through its (Map) constructor
	 * where it has one.
	 */
	public Object newInstance(Class iface, Map valuesMap) throws DeserializationException
	{
		Class impl = getImplementation(iface);
		try
		{
			try
			{
				return impl.getConstructor(new Class[] {Map.class}).newInstance(new Object[] {valuesMap});
			}
			catch (NoSuchMethodException e)
			{
				return impl.getConstructor(new Class[0]).newInstance(new Object[0]);
			}
		}
		catch (Exception e)
		{
			throw new DeserializationException("cannot create an instance of " + impl.getName() + ": " + e, e);
		}
	}

	private Class getImplementation(Class iface) throws TypeNotFoundException
	{
		synchronized (_implClasses)
		{
			Class impl = (Class)_implClasses.get(iface);
			if (impl == null)
			{
				String name = (String)_implNames.get(iface);
				if (name == null)
				{
					throw new TypeNotFoundException("no implementation is registered for " + (iface == null ? null : iface.getName()));
				}
				try
				{
					impl = Class.forName(name, true, iface.getClassLoader());
				}
				catch (ClassNotFoundException e)
				{
					throw new TypeNotFoundException("implementation class " + name + " not found", e);
				}
				_implClasses.put(iface, impl);
			}
			return impl;
		}
	}
}
