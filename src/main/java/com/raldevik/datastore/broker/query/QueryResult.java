/*
 * Reads the rows of an executed query: next moves to the following row, columns are read by index
 * or name, and wasNull tells whether the last value read was SQL NULL.
 */
package com.raldevik.datastore.broker.query;

import java.util.Date;

/**
 * generic interface for processing query results
 */
public interface QueryResult
{
    public boolean next();
    public boolean wasNull();
    public int getInt(int col);
    public int getInt(String col);
    public long getLong(int col);
    public long getLong(String col);
    public double getDouble(int col);
    public double getDouble(String col);
    public Date getTimestamp(int col);
    public Date getTimestamp(String col);
    public String getString(int col);
    public String getString(String col);
    public void release();
}
