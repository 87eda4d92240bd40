package com.raldevik.datastore.definition;

import java.util.Iterator;

/**
 * A representation of a set of descriptions of type mappings within a schema
 * definition, i.e., a representation of a collection of categories.  An
 * instance of this interface is typically an aggregation of all object type
 * and DBMS (SQL) type mappings for a particular mapping category, such as
 * 'boolean', 'Date', 'string', etc.
 */
public interface SchemaTypeDefinition extends SchemaDefinition
{
    /**
     * Map categories are looked up by name separately from those of getCategory.
     */
    public Category getMap(String name);
    public Iterator listMapNames();
}
