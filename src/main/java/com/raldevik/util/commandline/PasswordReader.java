package com.raldevik.util.commandline;

import java.io.Console;
import java.io.IOException;

/**
 * Reads a password from the user: without echo from the console when there is one, else as a line
 * of standard input.
 */
public final class PasswordReader
{
	private PasswordReader()
	{
	}

	/**
	 * @return the password typed
	 * @throws IOException at the end of the input
	 */
	public static String read() throws IOException
	{
		Console console = System.console();
		if (console != null)
		{
			char[] pw = console.readPassword();
			if (pw == null)
			{
				throw new IOException("End of input while reading the password");
			}
			return new String(pw);
		}
		String line = CommandSelector.readLine();
		if (line == null)
		{
			throw new IOException("End of input while reading the password");
		}
		return line;
	}
}
