/*
 * Adds lookup and listing of version categories to type schema definitions.
 */
package com.raldevik.datastore.definition;

import java.util.Iterator;

public interface SchemaVTypeDefinition extends SchemaTypeDefinition
{
    public Category getVersion(String name);
    public Iterator listVersionNames();
}
