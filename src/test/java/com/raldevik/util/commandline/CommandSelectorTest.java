/*
 * Checks how CommandSelector.select turns a typed line into a command from a list. It matches by
 * name or short name regardless of case and passes the remaining words to the command as
 * parameters. Blank input gives NOOP, and help prints only public commands to the given stream.
 * Cmd is a minimal CommandBase with fixed names.
 */
package com.raldevik.util.commandline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

public class CommandSelectorTest
{
	static class Cmd extends CommandBase
	{
		private final String _name;
		private final String _short;
		/**
		 * Decides whether help lists the command; hidden is created false to prove it is left out.
		 */
		private final boolean _public;

		Cmd(String name, String shortName, boolean isPublic)
		{
			_name = name;
			_short = shortName;
			_public = isPublic;
		}

		public String getName()
		{
			return _name;
		}

		public String getShortName()
		{
			return _short;
		}

		public String getDescription()
		{
			return "does " + _name;
		}

		public boolean isPublic()
		{
			return _public;
		}

		public boolean execute()
		{
			return false;
		}
	}

	private final Cmd upgrade = new Cmd("upgradeSchema", "upgrade", true);
	private final Cmd hidden = new Cmd("secret", "sec", false);
	private final List cmds = List.of(upgrade, hidden, CommonCommands.EXIT);
	private final ByteArrayOutputStream text = new ByteArrayOutputStream();
	/**
	 * Whatever select prints ends up in text, which the tests read back.
	 */
	private final PrintStream out = new PrintStream(text, true);

	@Test
	public void picksByNameOrShortNameAndHandsOnTheParameters()
	{
		// The runs of spaces do not produce empty parameters; the words a and b arrive as two.
		assertSame(upgrade, CommandSelector.select(cmds, "UPGRADE  a   b", out));
		assertEquals(List.of("a", "b"), upgrade.getParameters());
		assertSame(upgrade, CommandSelector.select(cmds, "upgradeSchema", out));
		// A later selection with no words replaces the earlier parameters with an empty list.
		assertEquals(List.of(), upgrade.getParameters());
		assertSame(CommonCommands.EXIT, CommandSelector.select(cmds, "quit", out));
		assertSame(CommonCommands.YES, CommandSelector.select(CommonCommands.YESNO, "y", out));
		assertSame(CommonCommands.NOOP, CommandSelector.select(cmds, "   ", out));
		// Selecting a command, unlike help, writes nothing to out.
		assertEquals("", text.toString());
	}

	@Test
	public void helpListsThePublicCommands()
	{
		assertSame(CommonCommands.NOOP, CommandSelector.select(cmds, "help", out));
		String help = text.toString();
		assertTrue(help.contains("upgradeSchema - does upgradeSchema"));
		assertTrue(help.contains("exit - "));
		assertFalse(help.contains("secret"));
	}
}
