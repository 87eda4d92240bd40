package com.raldevik.util.datastore;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Numeric ids of the persistent types. Every row stores the id of its type in its dbTypeId
 * column, so the id of a name must be the same in every run and on every machine: it is computed
 * from the name itself (a CRC-32 of its UTF-8 bytes, kept positive and never 0, the default of a
 * dbTypeId column).
 */
public final class DataTypes
{
	private DataTypes()
	{
	}

	/**
	 * @param typeName the fully qualified name of a persistent type
	 *        (e.g. com.raldevik.datastore.types.lease.impl.LeasedObject)
	 * @return the id of the type, or null if the name is not the qualified name of a type
	 */
	public static Integer getTypeIdByName(String typeName)
	{
		if (!isQualifiedName(typeName))
		{
			return null;
		}
		CRC32 crc = new CRC32();
		crc.update(typeName.getBytes(StandardCharsets.UTF_8));
		int value = (int) (crc.getValue() & 0x7fffffff);
		return Integer.valueOf(value == 0 ? 1 : value);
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
