package com.raldevik.util.commandline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of commands: holds the parameters CommandSelector parsed from the command line (the words
 * after the command's name) and a store of named properties.
 */
public abstract class CommandBase implements Command
{
	private List _parameters = new ArrayList();
	private final Map _properties = new HashMap();

	/**
	 * @return the words that followed the command's name on its line; empty when none did
	 */
	public List getParameters()
	{
		return _parameters;
	}

	/**
	 * Called by CommandSelector before the command is handed out.
	 *
	 * @param parameters the words that followed the command's name
	 */
	void setParameters(List parameters)
	{
		_parameters = (parameters == null) ? new ArrayList() : parameters;
	}

	/**
	 * @return the property's value, or null if it is not set
	 */
	public Object getProperty(String name)
	{
		return _properties.get(name);
	}

	/**
	 * Sets a property that getProperty returns later.
	 */
	public void setProperty(String name, Object value)
	{
		_properties.put(name, value);
	}
}
