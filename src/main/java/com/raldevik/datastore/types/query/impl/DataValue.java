/*
 * Keeps a typed Java value and its class alongside the string value and type name stored by the
 * base class, and keeps the two forms in step. Constructors and setValueFromXML set the typed side
 * and then write the strings, while deserializationComplete goes the other way and parses the
 * strings back. Six type names are recognized: string, integer, long, double, boolean and date. An
 * optional TypeConverter changes how dates are formatted and parsed and how toSQL renders values,
 * and an optional peer DataProperty supplies the SQL type class and value prefix that toSQL uses.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.types.query.IObjectQuery;
import com.raldevik.util.soa.utils.DeserializationException;
import com.raldevik.util.text.TextManager;

/**
 * A data value together with its type, convertible to and from its string form.
 */
public class DataValue
    extends DataValue_Base
{
    public static MaxValue MAX = new MaxValue();
    public static MinValue MIN = new MinValue();
    private Object _valueData;
    private Class _valueType;
    private TypeConverter _converter;
    private DataProperty _peerProperty;
    private static final TextManager errors = com.raldevik.datastore.Package.errors;
    /**
     * Used when the constructor receives null, so nullValue() yields type "string" with a null
     * value string.
     */
    private static final Class DEFAULT_TYPE = String.class;

    public DataValue(java.util.Map values) {
        super(values);
    }

    public DataValue() {
        super();
    }

    public DataValue(Object valueData) {
        _valueData = valueData;
        if ( valueData == null )
          _valueType = DEFAULT_TYPE;
        else
          _valueType = valueData.getClass();
        // A class outside the six supported ones makes getTypeAsString return null, so the stored
        // type string is null.
        setValuesToString();
    }

    public DataValue(int valueData) {
        _valueData = new Integer(valueData);
        _valueType = Integer.class;
        setValuesToString();
    }

    public DataValue(long valueData) {
        _valueData = new Long(valueData);
        _valueType = Long.class;
        setValuesToString();
    }

    public DataValue(double valueData) {
        _valueData = new Double(valueData);
        _valueType = Double.class;
        setValuesToString();
    }

    public String getValue()
    {
        String rval = super.getValue();
        // The base string is null for a value not yet synced, so it is computed from the typed
        // value; for nullValue() both are null.
        if ( rval == null )
        {
          rval = getValueAsString();
        }
        return rval;
    }

    /**
     * Parses first, so an unsupported type throws IllegalArgumentException, and ("integer", "abc")
     * throws NumberFormatException from the Integer constructor before any string is written.
     */
    public DataValue(String type, String value) {
        setValuesFromString(type, value);
        setValuesToString();
    }

    public static DataValue nullValue()
    {
      return new DataValue((Object) null);
    }

    /**
     * Compares only string forms, so new DataValue(5) duplicates new DataValue(5L) and new
     * DataValue("5"), because all three produce "5".
     */
    public boolean duplicates(DataValue duplicate)
    {
      String value = this.getValue();
      String dupvalue = duplicate.getValue();
      if ( value == null )
      {
        return (dupvalue == null);
      }
      else
      {
        return value.equals(dupvalue);
      }
    }

    private void setValuesToString()
    {
        setValue(getValueAsString());
        setType(getTypeAsString());
    }

    private String getTypeAsString()
    {
        if (_valueType == String.class ) return  "string";
        if (_valueType == Integer.class ) return  "integer";
        if (_valueType == Long.class ) return "long";
        if (_valueType == Double.class ) return "double";
        if (_valueType == Boolean.class ) return "boolean";
        if (_valueType == java.util.Date.class ) return "date";
        return null;
    }

    public Object getDataValue()
    {
        return _valueData;
    }

    public Class getDataValueType()
    {
        return _valueType;
    }

    public String getValueAsString()
    {
        // Without a converter a date is written as epoch milliseconds, e.g. new Date(0) gives "0",
        // which setValuesFromString reads back with Long.parseLong.
        if(_valueType == java.util.Date.class)
            if( _converter != null)
                return _converter.convertToString((java.util.Date)_valueData);
            else
                return String.valueOf(((java.util.Date)_valueData).getTime());
        return _valueData == null? null : _valueData.toString();
    }

    public void deserializationComplete()
     throws DeserializationException
    {
        super.deserializationComplete();
        // The base deserialization has filled the type and value strings; the typed value is
        // rebuilt from them here.
        setValuesFromString(getType(), getValue());
    }

    private void setValuesFromString(String type, String value)
    {
        if (type.equals("string")) {
            _valueType = String.class;
            _valueData = value;
        } else if (type.equals("integer")) {
            _valueType = Integer.class;
            _valueData = new Integer(value);
        } else if (type.equals("long")) {
            _valueType = Long.class;
            _valueData = new Long(value);
        } else if (type.equals("double")) {
            _valueType = Double.class;
            _valueData = new Double(value);
        } else if (type.equals("boolean")) {
            _valueType = Boolean.class;
            // The Boolean string constructor yields true only for "true" in any case, so "yes" or
            // "1" becomes false.
            _valueData = new Boolean(value);
        } else if (type.equals("date")) {
            _valueType = java.util.Date.class;
            // The converter must be set before parsing for it to apply; setConverter alone does
            // not reparse the stored date.
            if(_converter != null)
                _valueData = _converter.convertToDate(value);
            else
                _valueData = new java.util.Date(Long.parseLong(value));
        } else {
            throw new IllegalArgumentException(errors.getText("type-not-supported", new Object[]{type}));
        }
    }

    public void setConverter(TypeConverter converter)
    {
        _converter = converter;
    }

    void setPeerProperty(DataProperty prop)
    {
        _peerProperty = prop;
    }

    public String getXMLType()
    {
        return getTypeAsString();
    }

    public void setValueFromXML(String type, String value)
    {
        setValuesFromString(type,value);
        setValuesToString();
    }

    public String toSQL()
    {
        // if we don't have a property to use or don't have a converter, fall back to the plain value
        if(_peerProperty == null || _converter == null)
        {
            // With no peer or no converter, a string value with a converter still passes through
            // convert from String to String, and any other value returns getValue().
            if(_valueType == String.class && _converter != null)
            {
                return _converter.convert(String.class, String.class, _valueData).toString();
            }
            else
                return getValue();
        }
        else
        {
            if(_valueData == null)
            {
                // it's a null value
                return _converter.convert(String.class, _peerProperty.getSQLTypeClass(), _valueData).toString();
            }
            else
            {
                // tack on a prefix if we have one
                String prefix = _peerProperty.getSQLValuePrefix();
                Object data = _valueData;
                // A prefix is joined to the value's string form, e.g. prefix "X" with value 5
                // gives "X5", before conversion to the peer's SQL type class.
                if(prefix != null)
                    data = prefix + _valueData.toString();
                return _converter.convert(_valueType, _peerProperty.getSQLTypeClass(), data).toString();
            }
        }
    }

	public boolean isEquivalent (IObjectQuery query) {
		// Returns true for any query, including null.
		return true;
	}

    public String toString()
    {
        // Prefers the typed value, then the base string, and finally the literal "null".
        if(_valueData != null)
            return _valueData.toString();
        else
        {
            Object obj = getValue();
            if(obj == null)
                return "null";
            else
                return obj.toString();
        }
    }
}
