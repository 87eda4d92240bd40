package com.raldevik.util.datastore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Numeric ids of the persistent types. Every row stores the id of its type in its dbTypeId
 * column, so the id of a name must be the same in every run and on every machine: it is computed
 * from the name itself (a CRC-32 of its UTF-8 bytes, kept positive and never 0, the default of a
 * dbTypeId column). Two names that would share an id in one process are refused.
 */
public final class DataTypes
{
	private static final Map _idsByName = new HashMap();
	private static final Map _namesById = new HashMap();

	private DataTypes()
	{
	}

	/**
	 * @param typeName the fully qualified name of a persistent type
	 *        (e.g. com.raldevik.datastore.types.lease.impl.LeasedObject)
	 * @return the id of the type, or null if the name is not the qualified name of a type
	 */
	public static synchronized Integer getTypeIdByName(String typeName)
	{
		if (!isQualifiedName(typeName))
		{
			return null;
		}
		Integer id = (Integer) _idsByName.get(typeName);
		if (id == null)
		{
			CRC32 crc = new CRC32();
			crc.update(typeName.getBytes(StandardCharsets.UTF_8));
			int value = (int) (crc.getValue() & 0x7fffffff);
			id = Integer.valueOf(value == 0 ? 1 : value);
			String other = (String) _namesById.get(id);
			if (other != null)
			{
				throw new IllegalStateException("Types " + other + " and " + typeName + " have the same id " + id);
			}
			_idsByName.put(typeName, id);
			_namesById.put(id, typeName);
		}
		return id;
	}

	/**
	 * A persistent type is named by a qualified Java class name: identifiers joined by dots.
	 */
	private static boolean isQualifiedName(String name)
	{
		if (name == null || name.indexOf('.') < 0)
		{
			return false;
		}
		String[] parts = name.split("\\.", -1);
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i];
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0)))
			{
				return false;
			}
			for (int j = 1; j < part.length(); j++)
			{
				if (!Character.isJavaIdentifierPart(part.charAt(j)))
				{
					return false;
				}
			}
		}
		return true;
	}
}
