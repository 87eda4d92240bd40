/*
 * Represents a query term that names a property by a colon-separated path, keeps the split
 * segments, and optionally carries SQL mapping data (table alias, column name, column type, value
 * prefix). toSQL renders the term from that mapping as alias.column, and falls back to the first
 * path segment when no alias is set. Static helpers split property names and push a TypeConverter
 * into every DataValue of a criterion tree.
 */
package com.raldevik.datastore.types.query.impl;

import com.raldevik.datastore.TypeConverter;
import com.raldevik.datastore.types.query.IObjectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataProperty extends com.raldevik.datastore.types.query.impl.DataProperty_Base {
    private List _names = null;
    private String _tableAlias;
    private String _colName;
    private Class _colType;
    private String _sqlValuePrefix;


    /**
     * Goes through the overriding setPropertyName so that _names is filled. The other constructors
     * do not set _names themselves.
     */
    public DataProperty(String propertyName) {
        super();
        this.setPropertyName(propertyName);
    }

    public void setPropertyName(String propertyName) {
        // Keeps _names in step with the name, for example "order:customer:name" gives [order,
        // customer, name].
        super.setPropertyName( propertyName );
        _names = getNames(propertyName);
    }

    public DataProperty(Map valuesMap) {
        super(valuesMap);
    }

    public DataProperty() {
        super();
    }

    public String getName() {
        // Returns the first path segment, so "a:b" gives "a" and a name without a colon is
        // returned whole.
        return (String)_names.get(0);
    }


    public String toSQL() {
        // After setSQLInfo(p, "t", "NAME", String.class), this returns "t.NAME". With no alias it
        // returns getName(), even if a column name was set.
        if (_tableAlias != null) {
            return new StringBuffer(_tableAlias).append(".").append(_colName).toString();
        }
        return getName();
    }

    public String toString() {
        return getPropertyName();
    }

    /**
     * Compares property names only, so SQL mapping data is ignored.
     */
    public boolean duplicates(DataProperty other) {
        return getPropertyName().equals(other.getPropertyName());
    }

    // Walks the criterion tree and assigns the converter to every DataValue found in it.
    public static void setConverter(com.raldevik.datastore.types.query.impl.Criterion crit,
                                    TypeConverter converter)
    {
        // A null root is ignored, so callers may pass a query's criterion directly.
        if ( crit != null )
        {
            setDataValueConverter(crit, converter);
        }
    }

    private static void setDataValueConverter(com.raldevik.datastore.types.query.impl.Criterion crit,
                                              TypeConverter converter)
    {
        com.raldevik.datastore.types.query.impl.ObjectQuery leftQ = crit.getLeft();
        com.raldevik.datastore.types.query.impl.ObjectQuery rightQ = crit.getRight();
        // Left and right sides are handled independently. A nested Criterion recurses, and nodes
        // of any other type, such as a DataProperty, are left untouched.
        if ( leftQ instanceof com.raldevik.datastore.types.query.impl.DataValue )
        {
            ((com.raldevik.datastore.types.query.impl.DataValue)leftQ).setConverter(converter);
        }
        else if ( leftQ instanceof com.raldevik.datastore.types.query.impl.Criterion )
        {
            setDataValueConverter((com.raldevik.datastore.types.query.impl.Criterion)leftQ, converter);
        }
        if ( rightQ instanceof com.raldevik.datastore.types.query.impl.DataValue )
        {
            ((com.raldevik.datastore.types.query.impl.DataValue)rightQ).setConverter(converter);
        }
        else if ( rightQ instanceof com.raldevik.datastore.types.query.impl.Criterion )
        {
            setDataValueConverter((com.raldevik.datastore.types.query.impl.Criterion)rightQ, converter);
        }
    }

    public List getNames() {
        return _names;
    }

    public void setNames(List names) {
        _names = names;
    }

    public static boolean isCompound(String propName) {
        // True only when a colon appears after the first character: "a:b" is compound, while "ab"
        // and ":b" are not.
        return propName.indexOf(":") > 0;
    }

    public static ArrayList getNames(String propName)  {
        ArrayList names = new ArrayList();
        // Trace for "a:b:c": p=1 adds "a" and sets i=2, p=3 adds "b" and sets i=4, p=-1 ends the
        // loop, and the tail adds "c". Empty segments are kept, so "a::b" gives [a, "", b].
        int p = propName.indexOf(":");
        if (p != -1) {
            int i = 0;
            while (p != -1) {
                names.add(propName.substring(i, p));
                i = p+1;
                p = propName.indexOf(":", i);
            }
            names.add(propName.substring(i));
        } else {
            names.add(propName);
        }
        return names;
    }

    public Class getSQLTypeClass() {
        return _colType;
    }

    /**
     * Stores the values as given without checking them. A non-null alias is what makes toSQL use
     * the column form.
     */
    public void setSQLInfo(String sqlValuePrefix, String tableNameAlias, String colName, Class colType) {
        _sqlValuePrefix = sqlValuePrefix;
        _tableAlias = tableNameAlias;
        _colName = colName;
        _colType = colType;
    }

    public String getSQLValuePrefix() {
        return _sqlValuePrefix;
    }

    public boolean isEquivalent( IObjectQuery newQuery )
    {
        // Accepts any query, but only another DataProperty with an equal property name counts as
        // equivalent.
        if (newQuery == null) { return false; }
        if (! (newQuery instanceof DataProperty)) { return false; }
        DataProperty newDataProp = (DataProperty) newQuery;
        String  newProp = newDataProp.getPropertyName();
        String  prop = this.getPropertyName();
        if ( prop.equals(newProp) ) { return true; }
        return false;
    }
}
