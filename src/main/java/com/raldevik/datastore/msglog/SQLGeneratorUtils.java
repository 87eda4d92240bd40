/*
 * Static helpers for assembling SQL text: combining expression lists with an operator or
 * separator, building column = value predicates with optional delimited identifiers, quoting
 * literal strings and splitting strings into tokens. They also convert between "{namespace}local"
 * strings and QName objects and derive a "uuid:" endpoint from a log destination name. The methods
 * keep no state; the static fields are only the prefix constants and the shared error text source.
 */
package com.raldevik.datastore.msglog;

import com.raldevik.util.text.TextManager;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility functions.
 */

public final class SQLGeneratorUtils
{
    private SQLGeneratorUtils() {}

    /**
     * The length of this prefix is what destinationGetEndpoint strips from a destination's local
     * name.
     */
    public static String LOG_DEST_PREFIX = "AP_LogDest_";
    public static String LOG_DEST_TNS_PREFIX = "urn:agent.service.";

    private static TextManager errors = com.raldevik.datastore.Package.errors;
		
    public static SQLGeneratorJoinPred genJoinQual(String left, String lcol,
                                                   String right, String rcol,
                                                   int join_type)
    {
      return new SQLGeneratorJoinPred(left, lcol, right, rcol, join_type);
    }

    /**
     * Only String and Boolean values count as quoted; numbers and other types are written bare.
     */
    public static boolean isTypeQuoted(Class c) {
        return (c == String.class || c == Boolean.class);
    }

    public static boolean isTypeQuoted(SQLGeneratorColumn c) {
        return c.isStringType();
    }

    /**
     * Builds a left-nested chain: [a, b, c] with "AND" becomes OP(OP(a, AND, b), AND, c). An empty
     * list returns null without calling setFlat, and a single element is returned itself with its
     * flat flag set.
     */
    public static SQLGeneratorExpr exprListToOpExpr(List l, String op, boolean flat) {
        SQLGeneratorExpr ret;
        switch (l.size()) {
        case 0:
            return null;
        case 1:
            ret = (SQLGeneratorExpr) l.get(0);
            break;
        default:
            SQLGeneratorExpr e1 = (SQLGeneratorExpr) l.get(0);
            SQLGeneratorExpr e2 = (SQLGeneratorExpr) l.get(1);
            ret = new SQLGeneratorOP(e1, op, e2);
            for (int i = 2; i < l.size(); ++i) {
                e1 = (SQLGeneratorExpr) l.get(i);
                ret = new SQLGeneratorOP(ret, op, e1);
            }
        }
        ret.setFlat(flat);
        return ret;
    }

    /**
     * Expressions that render null or empty are skipped, so no doubled separators appear; a null
     * list returns null and an empty one an empty string.
     */
    public static String exprListToSQL(List exprs, String sep, int dbms) {
        StringBuffer sb = new StringBuffer(1024);
        boolean needSep = false;
        if (exprs == null)
            return null;
        for (int i = 0; i < exprs.size(); ++i) {
            SQLGeneratorExpr expr = (SQLGeneratorExpr) exprs.get(i);
            String sql = expr.toSQL(dbms);
            if (sql != null && sql.length() > 0) {
                if (needSep)
                    sb.append(sep);
                sb.append(sql);
                needSep = true;
            }
        }
        return sb.toString();
    }
    
    /**
     * Elements that are not SQLGeneratorColumn must be SQLGeneratorExpr, or the cast fails. A null
     * or empty list returns null, and empty renderings are skipped.
     */
    public static String columnListToSQL(List cols, int dbms, int type) {
        StringBuffer sb = new StringBuffer(1024);
        boolean needComma = false;
        if (cols == null || cols.size() == 0)
            return null;
        for (int i = 0; i < cols.size(); ++i) {
            Object o = cols.get(i);
            String sql = null;
            if (o instanceof SQLGeneratorColumn) {
                SQLGeneratorColumn col = (SQLGeneratorColumn) o;
                sql = col.toSQL(dbms, type);                
            } else {
                SQLGeneratorExpr e = (SQLGeneratorExpr) o;
                sql = e.toSQL(dbms);
            }
            if (sql != null && sql.length() > 0) {
                if (needComma)
                    sb.append(',');
                sb.append(sql);
                needComma = true;
            }
        }
        return sb.toString();
    }

    public static SQLGeneratorPred genQual(String corrName, String col,
            Object val, String op, String paramName,
            boolean useDelimitedIDs)
    {
        return genQual(corrName, col, val, op, paramName, false, useDelimitedIDs);
    }

    /**
     * Example: corrName "t1", col "name" and delimited IDs on give the left side t1."name"; "*" is
     * never quoted. A predicate value is rendered once with SQLGenerator.OTHER and wrapped as
     * NotQuoted so it is inserted as text. A null value throws.
     */
    public static SQLGeneratorPred genQual(String corrName, String col,
            Object val, String op, String paramName,
            boolean nonParameterized, boolean useDelimitedIDs)
    {
        if (val == null) {
            throw new RuntimeException (errors.getText("genQual-is-null") );
        }

        if (useDelimitedIDs && !"*".equals(col)){
            col = "\""+col+"\"";
         }
        if (val instanceof SQLGeneratorPred) {
                val = new NotQuoted(((SQLGeneratorPred)val).toSQL(SQLGenerator.OTHER));
        }
        return new SQLGeneratorPred((corrName == null ? "" : corrName +".") +col, op, val,paramName,nonParameterized);
    }

    /**
     * StringTokenizer treats each character of s as a delimiter and drops empty tokens, so
     * split("a,,b", ",") gives ["a", "b"].
     */
    public static String[] split(String val, String s)
    {
        StringTokenizer t = new StringTokenizer(val, s);

        int num = t.countTokens();

        String[] ret = new String[num];
        for (int i = 0; i < num; ++i) {
            ret[i] = t.nextToken();
        }

        return ret;
    }

    /**
     * Values are separated by commas with none before the first; each is written with toString,
     * and quoting doubles single quotes.
     */
    public static void valueListToSQL(StringBuffer sb, List values,
                                      boolean quoted) {
        for (int i = 0; i < values.size(); ++i) {
            Object o = values.get(i);
            if (i != 0)
                sb.append(',');
            sb.append(quoted ? quote(o.toString()) : o.toString());
        }
    }

    /**
     * Only Strings are quoted: O'Brien becomes 'O''Brien'; other objects are returned unchanged.
     */
    public static Object quote(Object s) {
        if (s instanceof String) {
            return '\'' + com.raldevik.datastore.util.UtilityMethods.replaceAll((String) s, "'", "''", false) + '\'';
        }
        return s;
    }

  /**
   * Expects "{ns}local": the namespace is the text from index 1 up to the first "}", and an empty
   * namespace becomes null. With no "}", idx is -1, so the whole name becomes the local name.
   */
  public static com.raldevik.util.xml.QName parseQname(String name) 
  {
    String ns = null;
    int idx = name.indexOf("}");
    if (idx == -1) {
      ns = null;
    } else {
      ns = name.substring(1, idx);
      if (ns.length() == 0) {
        ns = null;
      }
    }
    
    return new com.raldevik.util.xml.QName(ns, name.substring(idx+1));
  }
  
    /**
     * Inverse of parseQname: braces are written only when a namespace exists.
     */
    public static String QNameToString(com.raldevik.util.xml.QName name) 
    {
    StringBuffer ret = new StringBuffer();
    if (name.getNamespace() != null) {
      ret.append("{");
      ret.append(name.getNamespace());
      ret.append("}");
    }
        ret.append(name.getLocalname());
    return ret.toString();
  }
        /**
         * Drops as many leading characters as LOG_DEST_PREFIX has from the local name:
         * "AP_LogDest_abc" becomes "uuid:abc".
         */
        public static String destinationGetEndpoint(String dest) {
            com.raldevik.util.xml.QName q = parseQname(dest);
            String locname = q.getLocalname();
    return "uuid:"+locname.substring(LOG_DEST_PREFIX.length());
        }

    // remove the quoted identifier character (double quotes)
        public static String removeQuotedIdentifier( String s )
        {
			// Trims before checking, and removes only one outer pair of double quotes.
			s = s.trim();
            if ( s.startsWith("\"") && s.endsWith("\"") )
				return s.substring(1, s.length() - 1);
			return s;
        }

		/**
		 * Pads with a space on each side so the result can be concatenated straight into SQL text.
		 */
		public static String constructIdentifier( String ident, boolean useQuotedIdentifiers )
		{
			if (!useQuotedIdentifiers)
				return " " + ident + " ";
			else
				return " \"" + ident + "\" ";
		}

}
