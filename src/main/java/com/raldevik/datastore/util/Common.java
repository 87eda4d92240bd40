package com.raldevik.datastore.util;

import com.raldevik.util.Assert;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * <p>
 * Provides common utilities
 * </p>
 *
 */
public final class Common
{

	/**
	 * Never called
	 */
	private Common()
	{
	
	}
	
	private static final String CLASS_NAME = "com.raldevik.datastore.util.Common";
	private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
	private static Logger logger = APLogManager.getLogger(CLASS_NAME);
    
    /**
     * String representation for null objects. 
     */
    private static final String NULL = "null";
    
    public static final String EMPTY_STRING = "";
    public static final String EXM_SCHEMA = "com.raldevik.exmservice.types.exmPersistenceDefinition";
    public static final String MSGLOG_SCHEMA = "com.raldevik.msglogdb.types.MsglogdbPersistenceDefinition";
    public static final String CDO_SCHEMA = "com.raldevik.cdo.CdoPersistenceDefinition"; 

	/**
	 * Converts a hashmap to a user readable comma delimeted string 
	 * of the keys.
	 * @param map map.
	 * @return user readable comma delimeted string. 
	 */
	public static String hashKeysToString(HashMap map)
	{
		boolean first = true;
		// Keys appear in HashMap iteration order. An empty map gives "()".
		StringBuffer sb = new StringBuffer("(");
		Set entries = map.entrySet();
		Iterator it = entries.iterator();
		
		while (it.hasNext())
		{
			if (!first)
				sb.append(",");
				
			Map.Entry me = (Map.Entry)it.next();
			sb.append(me.getKey());
			first = false;
		}
		
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Converts a list to a user readable comma delimeted string.
	 * @param list list.
	 * @return converted string.
	 */
	public static String listToString(List list)
	{
		boolean first = true;
		StringBuffer sb = new StringBuffer("(");
		Iterator it = list.iterator();
		
		while (it.hasNext())
		{
			if (!first)
				sb.append(",");
				
			// A null element throws NullPointerException, unlike asString.
			sb.append(it.next().toString());
			first = false;
		}
		
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Converts a collection of values into a pipe delimited String.
	 * @param value collection to be converted.
	 * @return pipe delimited String
	 */
	public static String asString(Collection value)
	{
		StringBuffer sb = new StringBuffer();
		Iterator itr = value.iterator();
		Object o;
		
		while (itr.hasNext())
		{
			o = itr.next();
			
			if (sb.length()>0)
			{
				sb.append("|");
			}
			
			// Null elements are written as the text "null", which asList reads back as null. An
			// element containing "|" splits into several on reading.
			sb.append (o==null?NULL:o.toString());
		}
		
		return sb.toString();
	}
	
	/**
	 * Converts a pipe delimited String into a java.util.List;
	 * @param value pipe delimited String
	 * @return List or values from pipe delimited String
	 */
	public static List asList (String value)
	{
		List ret = new ArrayList();
		
		// StringTokenizer skips empty tokens, so "a||b" gives [a, b] and "" gives an empty list. A
		// null value throws NullPointerException.
		StringTokenizer st = new StringTokenizer(value,"|");
		while(st.hasMoreTokens())
		{
			String tk = st.nextToken();
			
			if (NULL.equals(tk))
			{
				ret.add(null);
			}
			else
			{
				ret.add(tk);
			}
			
		}
		
		return ret;
	}
	
	/**
	 * Converts a pipe delimited String into a java.util.Set;
	 * @param value pipe delimited String
	 * @return Set or distinct values from pipe delimited String
	 */
	public static Set asSet (String value)
	{
		Set ret = new HashSet();
		
		StringTokenizer st = new StringTokenizer(value,"|");
		while(st.hasMoreTokens())
		{
			String tk = st.nextToken();
			
			// "null" tokens are dropped here rather than kept as a null entry.
			if (NULL.equals(tk))
			{
				continue;
			}
			else
			{
				ret.add(tk);
			}
			
		}
		
		return ret;
	}
	
	/**
	 * Converts a pipe delimited String into a list of its distinct non-null values.
	 * @param value pipe delimited String
	 * @return List of distinct values
	 */
	public static List asDistinctList (String value)
	{
		// Order follows HashSet iteration, not the input order.
		Set source = asSet(value);		
		List result = new ArrayList();
		Iterator itr = source.iterator();
		
		while (itr.hasNext())
		{
			result.add(itr.next());
		}
			
		return result; 
	}
	
	/**
	 * Helper method for determining if a String is defined
	 * @param str String
	 * @return true if the string is not null and not 0 length, false otherwise
	 */
	public static boolean isDefined(String str)
	{
		return (str != null && !str.equals(""));
	}
	
	/**
	 * Helper method to construct a search tag from the supplied tag, prefixed
	 * with the "ap" namespace prefix.
	 *
	 * @param tag the tag to search for
	 * @return The constructed tag
	 */
	public static String buildSearchTag(String tag)
	{
		StringBuffer returnVal = new StringBuffer(".//");
		returnVal.append("ap");
		returnVal.append(":");
		returnVal.append(tag);
		return returnVal.toString();
	}
	/**
	 * Helper method to construct a search tag from the supplied tag without
	 * a namespace prefix.
	 *
	 * @param tag the tag to search for
	 * @return The constructed tag
	 */
	public static String buildSearchTagNoPrefix(String tag)
	{
		StringBuffer returnVal = new StringBuffer(".//");
		returnVal.append(tag);
		return returnVal.toString();
	}
	
	/**
	 * Helper method to convert objects to Strings
	 * @param value object
	 * @return string value
	 */
	public static String objectValue(Object value)
	{
		return (value==null?NULL:value.toString());
	}
	
	/**
	 * Helper method to convert a String the primitive boolean value.
	 * @param value string value 
	 * @return true if value is defined and the boolean value of the string if
	 * true or false otherwise.
	 */
	public static boolean isTrue(String value)
	{
		// Boolean.valueOf ignores case, so "TRUE" is true. Any other text is false.
		return isDefined(value) && Boolean.valueOf(value).booleanValue();
	}

	/**
	 * Invokes the toString method on the Object if it is non null,
	 * otherwise returns "null"
	 * @param obj value or object 
	 * @return String value
	 */	
	public static String ToString(Object obj)
	{
		return obj == null? NULL: obj.toString();
	}	
	
	
	/**
	 * This method breaks large string into chunks.
	 * @param text string to break into chunks
	 * @param chunkSize chunk size
	 * @return list of chunks
	 */	
	public static List stringToChunks(String text, int chunkSize)
	{
		// With a zero chunk size the loop below would never advance.
		Assert.check(chunkSize>0, "can't have zero chunk size");
			
		List ret = new ArrayList();
		
		// Null text yields an empty list. For example, "abcdefghij" with size 4 gives "abcd",
		// "efgh", "ij"; only the last chunk can be shorter.
		if (text != null)
		{
			int tl = text.length(), end;
			end = 0;
			
			while (tl>end)
			{
				if (end+chunkSize>tl)
				{
					ret.add(text.substring(end));
				} 
				else 
				{
					ret.add(text.substring(end, end+chunkSize));
				}	
				end += chunkSize;
			}
		}
		return ret;
	}
	
	
	/**
	 * This method converts previously broken chunks into single string.
	 * @param chunks list of chunks
	 * @param chunkIn chunk size
	 * @param size total size of the resulting string
	 * @return reassembled string padded with spaces to size
	 */	
	public static String chunksToString(List chunks, int chunkIn, int size)
	{
		StringBuffer sb = new StringBuffer();
		int nbChunks = chunks.size(), chunkSize = chunkIn;
		String chunk = null;
		
		// if misconfigured chunkSize is 500 for results larger than 2000 and
		// less than size / chunkSize. adjust chunkSize accordingly to finish
		// reassembly, create chunkSize that exhausts number of chunks or line
		if (nbChunks>0 && nbChunks<(size/chunkSize))
		{
			int chunkZeroSize = chunks.get(0).toString().length();
			if (chunkSize==500 && size>2000)
			{
				chunkSize = chunkZeroSize>2000?4000:2000;
			} else
			if (chunkSize==15 && size>25)
			{
				chunkSize = 25;
			}
		}
		
		for (int i=0; i<nbChunks; i++)
		{
			chunk = chunks.get(i).toString();
			sb.append(chunk);
			
			// pad all but last chunk if its size is less than chunkSize
			if (i<nbChunks-1 && chunk.length()<chunkSize)
			{
				for (int j=chunk.length(); j<chunkSize; j++)
					sb.append(" ");
			}
		}
		
		int totalLength = sb.length();
		// pad the result up to size
		for(int i=totalLength; i<size; i++)
			sb.append(" ");
		
		return sb.toString();
	}

}
