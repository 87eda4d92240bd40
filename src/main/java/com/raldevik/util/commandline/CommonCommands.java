package com.raldevik.util.commandline;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Commands every shell shares. They do nothing when executed; the shell compares the selected
 * command with them (==) and acts.
 */
public final class CommonCommands
{
	private CommonCommands()
	{
	}

	/**
	 * A command that does nothing but name itself.
	 */
	private static final class Marker extends CommandBase
	{
		private final String _name;
		private final String _shortName;
		private final String _description;
		private final boolean _public;

		Marker(String name, String shortName, String description, boolean isPublic)
		{
			_name = name;
			_shortName = shortName;
			_description = description;
			_public = isPublic;
		}

		public String getName()
		{
			return _name;
		}

		public String getShortName()
		{
			return _shortName;
		}

		public String getDescription()
		{
			return _description;
		}

		public boolean isPublic()
		{
			return _public;
		}

		public boolean execute()
		{
			return false;
		}

		public String toString()
		{
			return _name;
		}
	}

	/**
	 * Leaves the shell.
	 */
	public static final Command EXIT = new Marker("exit", "quit", "leave this program\n    exit|quit", true);

	/**
	 * Returned for an empty line, 'help' or an unknown command: nothing to run.
	 */
	public static final Command NOOP = new Marker("", "", "do nothing", false);

	/**
	 * The answer yes ("yes" or "y").
	 */
	public static final Command YES = new Marker("yes", "y", "yes", true);

	/**
	 * The answer no ("no" or "n").
	 */
	public static final Command NO = new Marker("no", "n", "no", true);

	/**
	 * The commands to select from for a yes/no question.
	 */
	public static final List YESNO = Collections.unmodifiableList(Arrays.asList(new Command[] { YES, NO }));
}
