/*
 * Holds metadata rows in memory as maps from column name to value. A producer calls addResult and
 * fills each returned map. A consumer then steps with next and reads columns by name through
 * getString(String). The other typed getters, by name or by index, all throw
 * UnsupportedOperationException.
 */
package com.raldevik.datastore.access.dbms;

import com.raldevik.datastore.broker.query.QueryResult;
import com.raldevik.util.text.TextManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class MetaDataQueryResult implements QueryResult {
    private ArrayList _results = new ArrayList();
    /**
     * Starts at -1 so the first call to next moves to row 0.
     */
    private int _pos = -1;
    private HashMap _current = null;

    private static TextManager errors = com.raldevik.datastore.Package.errors;

    public MetaDataQueryResult() {
    }

    public int size() {
        return _results.size();
    }

    public boolean wasNull() {
        // Since we don't expect the meta data cursors to return
        // any null columns or anything other than strings
        // return false always.
        return false;
    }

    /**
     * The returned map is the one stored in the list, so entries put into it after this call
     * become that row's columns.
     */
    public HashMap addResult() {
        HashMap mdr = new HashMap();
        _results.add(mdr);
        return mdr;
    }

    /**
     * The position keeps advancing past the end. With two rows, the calls return true, true,
     * false, false, and so on.
     */
    public boolean next() {
        _pos++;
        if (_results.size() > _pos) {
            _current = (HashMap) _results.get(_pos);
            return true;
        }
        return false;
    }

    public int getInt(int index) {
        throw new UnsupportedOperationException();
    }

    public int getInt(String name) {
        throw new UnsupportedOperationException();
    }

    public String getString(int index) {
        throw new UnsupportedOperationException();
    }

    public long getLong(int index) {
        throw new UnsupportedOperationException();
    }

    public Date getTimestamp(int index) {
        throw new UnsupportedOperationException();
    }

    public Date getTimestamp(String name) {
        throw new UnsupportedOperationException();
    }

    public long getLong(String name) {
        throw new UnsupportedOperationException();
    }

    public double getDouble(int index) {
        throw new UnsupportedOperationException();
    }

    public double getDouble(String name) {
        throw new UnsupportedOperationException();
    }

    /**
     * A missing column gives null, and a non-String value is returned through its toString.
     */
    public String getString(String name) {
        Object obj = _current.get(name);
        if (obj != null)
            if (obj instanceof String) {
                return (String) obj;
            } else
                return obj.toString();
        return null;
    }

    public void release() {
        _results = null;
    }
}
