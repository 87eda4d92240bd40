/*
 * Lookup of categories by name, with plain and sorted name iterators.
 */
package com.raldevik.datastore.definition;

import java.util.Iterator;

public interface SchemaDefinition
{
    public Category getCategory(String name);
    public Iterator listCategoryNames();
    public Iterator listCategoryNamesSorted();
}
