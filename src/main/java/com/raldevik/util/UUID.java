package com.raldevik.util;

/**
 * A universally unique identifier in the form "uuid:" followed by the 8-4-4-4-12 hex digits.
 * toString gives back the string the identifier was made from.
 */
public final class UUID
{
	private static final String PREFIX = "uuid:";

	private final java.util.UUID _uuid;

	/**
	 * Makes a new random identifier.
	 */
	public UUID()
	{
		_uuid = java.util.UUID.randomUUID();
	}

	/**
	 * @param s an identifier as toString writes it
	 * @throws IllegalArgumentException if s is not such an identifier
	 */
	public UUID(String s)
	{
		if (!s.startsWith(PREFIX))
			throw new IllegalArgumentException(s);
		_uuid = java.util.UUID.fromString(s.substring(PREFIX.length()));
	}

	/**
	 * @return "uuid:" and the 8-4-4-4-12 lower case hex digits
	 */
	public String toString()
	{
		return PREFIX + _uuid.toString();
	}

	/**
	 * @return the 32 hex digits alone, letters and digits only
	 */
	public String toSimpleString()
	{
		return _uuid.toString().replace("-", "");
	}
}
