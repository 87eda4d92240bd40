package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.store.StoreConfig;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.util.Common;
import com.raldevik.datastore.util.UtilityMethods;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * convert builds SQL literal text; convertParameterValue builds values to bind into a prepared
 * statement.
 */
public final class DBMSTypeConverter implements TypeConverter {

  private static final String CLASS_NAME =
    "com.raldevik.datastore.broker.dbms.DBMSTypeConverter";

  //...Trace stuff
  private static final TextManager txtMgr = com.raldevik.datastore.Package.errors;
  private static Logger logger = APLogManager.getLogger(CLASS_NAME);

  /**
   * This is the String delimeter for the SQL statement.  Default is International Standard.
   */
  public static final String SQL_STRING_DELIMITER = "'";
  public static final String SQL_NULL = "null";

  private String _stringDelimiter = SQL_STRING_DELIMITER;
  /**
   * Shared between calls; SimpleDateFormat keeps state, so every use is synchronized on this
   * instance.
   */
  private final SimpleDateFormat _dateFormater;
  /**
   * Stays null unless the config defines a syntax; null means dates are written as quoted strings.
   */
  private String _dateSyntax;

  /**
   * Fixed pattern, not the configured one; guarded by the synchronized methods that use it.
   */
  protected SimpleDateFormat _dateParser =
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public DBMSTypeConverter(StoreConfig config) {
    // The config must be a DBMSConfig, otherwise this cast throws ClassCastException.
    String str = ((DBMSConfig) config).getDateFormat();

    if (!Common.isDefined(str)) {
      str = "yyyy-MM-dd HH:mm:ss";
    }

    _dateFormater = new SimpleDateFormat(str);

    str = ((DBMSConfig) config).getDateSyntax();

    if (Common.isDefined(str)) {
      _dateSyntax = str;
    }
  }

  /**
   * Converts a datastore value of type <strong>fromType</strong> to an object of
   * type <strong>toType</strong>.  Only native Java types are supported.
   * @param fromType the class of the type that is being converted
   * @param toType class of the object to convert to.
   * @param value object to convert; if <code>null</code> then return the string representation of null
   * @return the value, converted to the SQL string syntax of <strong>toType</strong>
   */
  public Object convert(Class fromType, Class toType, Object value) {
    return convert(fromType, toType, value, true);
  }

  /**
   * Converts a datastore value of type <strong>fromType</strong> to an object of
   * type <strong>toType</strong>.  Only native Java types are supported.
   *
   * @param fromType the class of the type that is being converted
   * @param toType class of the object to convert to.
   * @param value object to convert; if <code>null</code> then return the string representation of null
   * @param stringsQuoted if <code>true</code>, then quote any string
   * values, else do not quote them.
   * @return the value, converted to the SQL string syntax of <strong>toType</strong>
   */
  public Object convert(
    Class fromType,
    Class toType,
    Object value,
    boolean stringsQuoted) {

    // Null becomes the bare keyword null, never quoted.
    if (value == null) {
      return SQL_NULL;
    }

    if (toType == String.class) {
      String v = value.toString();

      // An empty string is also written as null, so empty and null values cannot be told apart
      // once stored.
      if (v.length() == 0) {
        return SQL_NULL;
      }

      //...escape embedded single quotes by doubling them
      if (v.indexOf('\'') != -1) {
        // Quotes must be doubled before the delimiters are added, or the delimiters would be
        // doubled too; for example it's becomes 'it''s'.
        v = UtilityMethods.replaceAll(v, "'", "''", false);
      }

      if (stringsQuoted) {
        StringBuffer quotedString = new StringBuffer(v.length() + 2);
        return quotedString.append(_stringDelimiter)
                           .append(v)
                           .append(_stringDelimiter)
                           .toString();
      }

      return v;
    }
    else if ((toType == Integer.class) || (toType == Long.class)) {
      // Strings declared as dates are parsed, using the configured format; other strings must be
      // whole numbers.
      if ((value instanceof String) && (fromType == Date.class)) {
        try {
          synchronized (_dateFormater) {
            value = _dateFormater.parse((String) value);
          }
        }
        catch (ParseException e) {
          String msg = txtMgr.getText("failed-converting-string-to-date-err", value);
          logger.log(Level.FINE, msg, e);
          throw new DataStoreException(msg, e);
        }
      }
      if (value instanceof Date) {
        // A date becomes epoch milliseconds.
        value = new Long(((Date) value).getTime());
      }
      else if (value instanceof String) {
        try {
          value = Long.valueOf((String) value);
        }
        catch (NumberFormatException e) {
          String msg = txtMgr.getText("failed-converting-string-to-long-err", value);
          logger.log(Level.FINE, msg, e);
          throw new DataStoreException(msg, e);
        }
      }

      return value.toString();
    }
    else if (toType == Date.class) {
      Date date = null;

      if (value instanceof java.util.Date) {
        date = (Date) value;
      }
      else if (value instanceof Long) {
        date = new Date(((Long) value).longValue());
      }
      else if (value instanceof String) {
        // String dates here go through the fixed pattern of _dateParser, not the configured
        // format.
        date = convertToDate((String) value);
      }

      // Reached when the value is neither a Date, a Long nor a String; an unparsable string throws
      // inside convertToDate instead.
      if (date == null) {
        String msg = txtMgr.getText("failed-converting-date-to-SQL-err", new Object[] { fromType, Common.objectValue(value) });
        DataStoreException e = new DataStoreException(msg);
        logger.log(Level.FINE, msg, e);
        throw e;
      }

      String strDate;
      synchronized (_dateFormater) {
       strDate = _dateFormater.format(date);
      }

      // The formatted date replaces "{0}" in the configured syntax, and no delimiters are added,
      // so the syntax must carry its own quoting.
      if (_dateSyntax != null)
        return UtilityMethods.replaceAll(_dateSyntax, "{0}", strDate, false);
      else
        return new StringBuffer(_stringDelimiter)
                           .append(strDate)
                           .append(_stringDelimiter)
                           .toString();
    }
    else if (toType == Boolean.class) {
      if (value instanceof Boolean) {
        return BooleanToChar(((Boolean) value).booleanValue());
      }
      else if (value instanceof String) {
        // Only "true", in any case, maps to 'T'; any other string maps to 'F'.
        return BooleanToChar(Boolean.valueOf(value.toString()).booleanValue());
      }
    }
    else if (toType == Double.class) {
      if (value instanceof Number) {
        // Any Number is widened, so an Integer 5 is written as "5.0".
        return Double.toString(((Number) value).doubleValue());
      }
      else if (value instanceof String) {
        try {
          return Double.valueOf((String) value).toString();
        }
        catch (NumberFormatException e) {
          String msg =
            txtMgr.getText("failed-converting-string-to-double-err", value);
          logger.log(Level.FINE, msg, e);
          throw new DataStoreException(msg, e);
        }
      }
      else {
        return value.toString();
      }
    }

    // Also reached for a Boolean target whose value is neither a Boolean nor a String.
    String emsg =
      txtMgr.getText(
        "conversion-type-not-supported-err",
        new Object[] { ((toType == null) ? "null" : toType.getName()), getClass().getName() });
    DataStoreException dse = new DataStoreException(emsg);
    logger.log(Level.FINE, emsg, dse);
    throw dse;
  }

  /**
   * Converts a datastore value of type <strong>fromType</strong> to an object of
   * type <strong>toType</strong>.  Only native Java types are supported.  The
   * result is intended to be stored directly into a prepared statement.
   * 
   * @param fromType the class of the type that is being converted
   * @param toType class of the object to convert to.
   * @param value object to convert; if <code>null</code> then a <code>NullType</code> of <strong>toType</strong> is returned
   * @return the value, converted to a parameter value of <strong>toType</strong>
   */
  public Object convertParameterValue(
    Class fromType,
    Class toType,
    Object value) {

    if (value == null) {
      // NullType carries the target type so the statement can bind a typed null.
      return new NullType(toType);
    }

    if (toType == String.class) {
      String v = value.toString();

      if (v.length() == 0) {
        return new NullType(toType);
      }

      // A string whose text is exactly "null" is bound as a null as well.
      if (SQL_NULL.equals(v)) {
        return new NullType(toType);
      }

      return v;
    }
    else if ((toType == Integer.class) || (toType == Long.class)) {
      if ((value instanceof String) && (fromType == Date.class)) {
        try {
          synchronized (_dateFormater) {
            value = _dateFormater.parse((String) value);
          }
        }
        catch (ParseException e) {
          String msg = txtMgr.getText("failed-converting-string-to-date-err", value);
          logger.log(Level.FINE, msg, e);
          throw new DataStoreException(msg, e);
        }
      }
      if (value instanceof Date) {
        long t = ((Date) value).getTime();
        value = new Long(t);
      }

      // Integer and Long values are returned unchanged, even when they differ from toType.
      if ((value instanceof Long) || (value instanceof Integer)) {
        return value;
      }

      // A non-numeric string throws NumberFormatException here, not DataStoreException.
      if (toType == Integer.class) {
        return new Integer(Integer.parseInt(value.toString()));
      }
      else if (toType == Long.class) {
        return new Long(Long.parseLong(value.toString()));
      }
    }
    else if (toType == Date.class) {
      Date date = null;

      if (value instanceof java.util.Date) {
        date = (Date) value;
      }
      else if (value instanceof Long) {
        date = new Date(((Long) value).longValue());
      }
      else if (value instanceof String) {
        date = convertToDate((String) value);
      }

      if (date == null) {
        String msg = txtMgr.getText( "failed-converting-date-to-SQL-err",   
        	new Object[] { fromType, Common.objectValue(value) }  );
        DataStoreException e = new DataStoreException(msg);
        logger.log(Level.FINE, msg, e);
        throw e;
      }

      // Returned as java.util.Date; no SQL date type is built here.
      return date;
    }
    else if (toType == Boolean.class) {
      if (value instanceof Boolean) {
        // Unquoted, unlike BooleanToChar, because the value is bound rather than spliced into SQL
        // text.
        return ((Boolean) value).booleanValue() ? "T" : "F";
      }
      else if (value instanceof String) {
        // Only "true", in any case, maps to T; any other string, such as "no", maps to F, as in
        // convert.
        if ("true".equalsIgnoreCase((String) value)) {
          return "T";
        }
        else {
          return "F";
        }
      }
    }
    else if (toType == Double.class) {
      if (value instanceof Number) {
        return new Double(((Number) value).doubleValue());
      }
      else if (value instanceof String) {
        try {
          return Double.valueOf((String) value);
        }
        catch (NumberFormatException e) {
          String msg =
            txtMgr.getText("failed-converting-string-to-double-err", value);
          logger.log(Level.FINE, msg, e);
          throw new DataStoreException(msg, e);
        }
      }
      else {
        return new Double(Double.parseDouble(value.toString()));
      }
    }

    String emsg =
      txtMgr.getText(
        "conversion-type-not-supported-err",
        new Object[] { ((toType == null) ? "null" : toType.getName()), getClass().getName() });
    DataStoreException dse = new DataStoreException(emsg);
    logger.log(Level.FINE, emsg, dse);
    throw dse;
  }

  /**
   * Field initializers run in textual order, and _stringDelimiter is set earlier, so this is
   * "'T'".
   */
  private String SQL_TRUE = _stringDelimiter + "T" + _stringDelimiter;

  private String SQL_FALSE = _stringDelimiter + "F" + _stringDelimiter;

  protected String BooleanToChar(boolean value) {
    return value ? SQL_TRUE : SQL_FALSE;
  }

  public boolean convertToBoolean(String value) {
    if (value == null || value.length() == 0) {
      return false;
    }

    // Only the first character counts: "true" gives true, while "yes" gives false.
    return (value.charAt(0) == 'T') || (value.charAt(0) == 't');
  }

  public synchronized String convertToString(Date date) {
    return _dateParser.format(date);
  }

  /**
   * Uses the fixed "yyyy-MM-dd HH:mm:ss" pattern regardless of the configured format; a
   * ParseException is wrapped in DataStoreException.
   */
  public synchronized Date convertToDate(String s) {
    try {
      return _dateParser.parse(s);
    }
    catch (ParseException e) {
      String msg = txtMgr.getText("failed-converting-string-to-date-err", s);
      logger.log(Level.FINE, msg, e);
      throw new DataStoreException(msg, e);
    }
  }

  /**
   * No null handling: a null value throws NullPointerException. Object.class matches the String
   * branch first, so convert(Object.class, 5) returns "5".
   */
  public static Object convert (Class clazz, Object value) {
    if (clazz.isAssignableFrom (String.class))
      return value.toString ();
    else if (clazz.isAssignableFrom (Integer.class))
      return new Integer (value.toString ());
    else if(clazz.isAssignableFrom (Long.class))
      return new Long (value.toString ());
    else if(clazz.isAssignableFrom (Double.class))
      return new Double (value.toString ());
    else if(clazz.isAssignableFrom (Date.class)) {
      if(value instanceof Date)
        return value;
      else {
        // A string converted to a Date must hold epoch milliseconds.
        long l = new Long (value.toString ()).longValue ();
        return new Date (l);
      }
    }
    else if(clazz.isAssignableFrom (Boolean.class))
      return Boolean.valueOf (value.toString ());
    else
      return value;
  }
}
