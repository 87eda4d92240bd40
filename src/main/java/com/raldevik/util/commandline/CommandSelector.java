package com.raldevik.util.commandline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Picks commands from command lines. A line is split at white space; its first word picks the
 * command whose name or short name it is (case ignored), and the other words become the command's
 * parameters. 'help' lists the public commands with their descriptions. 'help', an empty line and
 * an unknown word give CommonCommands.NOOP.
 */
public final class CommandSelector
{
	private static final String PROMPT = "> ";
	private static final String HELP = "help";

	private static BufferedReader _reader;

	private CommandSelector()
	{
	}

	/**
	 * Prints the prompt to standard output.
	 */
	public static void prompt()
	{
		System.out.print(PROMPT);
		System.out.flush();
	}

	/**
	 * Reads one line from standard input; PasswordReader reads through the same reader.
	 *
	 * @return the line, or null at the end of the input
	 */
	public static synchronized String readLine()
	{
		if (_reader == null)
		{
			_reader = new BufferedReader(new InputStreamReader(System.in));
		}
		try
		{
			return _reader.readLine();
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Reads a line from standard input and picks its command. At the end of the input this gives
	 * CommonCommands.EXIT when commands holds it, else NOOP.
	 */
	public static Command select(List commands)
	{
		String line = readLine();
		if (line == null)
		{
			return commands.contains(CommonCommands.EXIT) ? CommonCommands.EXIT : CommonCommands.NOOP;
		}
		return select(commands, line, System.out);
	}

	/**
	 * Picks the command of line; messages go to standard output.
	 */
	public static Command select(List commands, String line)
	{
		return select(commands, line, System.out);
	}

	/**
	 * Picks the command of line and gives it the line's other words as parameters.
	 *
	 * @param commands the commands to pick from
	 * @param line the command line
	 * @param out where the help text and the unknown-command message go
	 * @return the command, or CommonCommands.NOOP
	 */
	public static Command select(List commands, String line, PrintStream out)
	{
		String[] words = (line == null) ? new String[0] : line.trim().split("\\s+");
		if (words.length == 0 || words[0].length() == 0)
		{
			return CommonCommands.NOOP;
		}
		String word = words[0];
		List parameters = new ArrayList();
		for (int i = 1; i < words.length; i++)
		{
			parameters.add(words[i]);
		}
		for (Iterator i = commands.iterator(); i.hasNext();)
		{
			Command cmd = (Command) i.next();
			if (word.equalsIgnoreCase(cmd.getName()) || word.equalsIgnoreCase(cmd.getShortName()))
			{
				if (cmd instanceof CommandBase)
				{
					((CommandBase) cmd).setParameters(parameters);
				}
				return cmd;
			}
		}
		if (word.equalsIgnoreCase(HELP))
		{
			printHelp(commands, out);
			return CommonCommands.NOOP;
		}
		out.println("Unknown command '" + word + "'. Enter 'help' to display the list of commands.");
		return CommonCommands.NOOP;
	}

	private static void printHelp(List commands, PrintStream out)
	{
		out.println("Commands:");
		for (Iterator i = commands.iterator(); i.hasNext();)
		{
			Command cmd = (Command) i.next();
			if (cmd.isPublic())
			{
				out.println();
				out.println(cmd.getName() + " - " + cmd.getDescription());
			}
		}
		out.println();
	}
}
