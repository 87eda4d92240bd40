package com.raldevik.util.commandline;

/**
 * A command of a command-line shell, picked by CommandSelector from the first word of a line.
 */
public interface Command
{
	/**
	 * @return the command's name, as typed
	 */
	String getName();

	/**
	 * @return a shorter name that picks the command too
	 */
	String getShortName();

	/**
	 * @return what the command does and how it is called, as 'help' prints it
	 */
	String getDescription();

	/**
	 * @return whether 'help' lists the command
	 */
	boolean isPublic();

	/**
	 * Runs the command with the parameters the selector gave it.
	 *
	 * @return a result the caller may ignore
	 */
	boolean execute();
}
