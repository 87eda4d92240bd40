package com.raldevik.datastore.definition;

/**
 * a group of definitions
 */
public interface DefinitionGroup
{
    /**
     * Takes one object-type category at a time.
     */
    public void pushObjectDefinition(Category aCat);
}
