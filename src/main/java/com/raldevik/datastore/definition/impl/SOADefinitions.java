package com.raldevik.datastore.definition.impl;

import com.raldevik.datastore.definition.Category;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.DefinitionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one definition per runtime class and loads them as a group.
 */
public final class SOADefinitions extends SOADefinition implements DefinitionGroup
{
	// list of definitions
	private List _definitions;

	/**
	 * adds the Definition to the list of definitions that this group contains
	 */
	public void addDefinition(Definition def)
	{
		if ( _definitions == null )
			_definitions = new ArrayList();

		// make sure that this def is not already in the group
		String newName = def.getClass().getName();
		// Duplicates are found by runtime class name, not equals: a second instance of an already
		// present class is silently dropped.
		for(int i=0;i<_definitions.size();i++)
		{
			Definition definition = (Definition)_definitions.get(i);
			String name = definition.getClass().getName();
			if (name.equals(newName))
			{
				return;
			}
		}
		
		_definitions.add(def);
	}

	/**
	 * will return this definition's defined definitions
	 */
	public List getDefinitions()
	{
		// Null until the first addDefinition. Otherwise this is the live internal list.
		return _definitions;
	}

	/**
	 * adds the given category as a type of this definition
	 */
	public void pushObjectDefinition(Category cat)
	{
		addType(cat);
	}

	/**
	 * will build all the defintions of this class
	 */	
	public void loadDefinition()
	{
		if ( _definitions == null )
			return;

		// iterate and execute on each definition
		for(int i=0;i<_definitions.size();i++)
		{
			// Every definition is registered with this group before any of them loads, so each
			// load runs with the whole group registered.
			Definition def = (Definition)_definitions.get(i);
			// register this group with each definition first
			def.registerDefinitionGroup(this);
		}

		// iterate and execute on each definition
		for(int i=0;i<_definitions.size();i++)
		{
			Definition def = (Definition)_definitions.get(i);

			// now we load this definition
			def.loadDefinition();
		}
	}
}
