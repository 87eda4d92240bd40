package com.raldevik.util.datastore;

/**
 * Definitions shared by the persistence definitions and the schema code.
 */
public final class SharedDefinitions
{
	/** Words of a key tag and their bits: key oid 2, key ref 4. */
	private static final String[] WORDS = { "oid", "ref" };
	private static final int[] BITS = { 2, 4 };

	private SharedDefinitions()
	{
	}

	/**
	 * Turns the key tag of a field into a bit mask. The tag is a list of parts joined by dots;
	 * a number is a mask of its own ("1" is a key), a word sets its bit: "oid", "ref".
	 * For example "1.oid" is 1|2 and "ref" is 4.
	 *
	 * @param keyTag the key tag, or null for a field without one
	 * @return the bit mask; 0 for null or an empty tag
	 * @throws IllegalArgumentException for a part that is neither a number nor a known word
	 */
	public static int keyInfo(String keyTag)
	{
		if (keyTag == null)
		{
			return 0;
		}
		int result = 0;
		String[] parts = keyTag.split("\\.");
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i].trim().toLowerCase();
			if (part.length() == 0)
			{
				continue;
			}
			if (Character.isDigit(part.charAt(0)))
			{
				try
				{
					result |= Integer.parseInt(part);
					continue;
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Bad key tag \"" + keyTag + "\"");
				}
			}
			int bit = 0;
			for (int w = 0; w < WORDS.length; w++)
			{
				if (WORDS[w].equals(part))
				{
					bit = BITS[w];
				}
			}
			if (bit == 0)
			{
				throw new IllegalArgumentException("Bad key tag \"" + keyTag + "\"");
			}
			result |= bit;
		}
		return result;
	}
}
