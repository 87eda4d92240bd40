/*
 * Checks that datastoreUtil refuses bad input with its own messages, each case run as a fresh
 * program through CliRun.run or CliRun.batch. startUpOptions covers help and conflicting start-up
 * options. withoutConnection runs one command with no connection string. connectedButRefused first
 * connects to an empty file-based HSQLDB, so each of its refusals has to follow a successful
 * connection.
 */
package com.raldevik.datastore.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The refusals of datastoreUtil, each with the code's own message: start-up options, commands that
 * need a connection, and what a connected schema command does not accept.
 */
public class DatastoreUtilRulesTest
{
	@TempDir
	Path dir;

	@Test
	public void startUpOptions() throws Exception
	{
		// -h takes precedence over -c: the help is printed and the connect command does not run.
		String help = CliRun.run("-h", "-c", "connect");
		assertTrue(help.contains("Supported command line options:"), help);
		assertFalse(help.contains("-connectionUrl"), "the help names only options the program reads");
		assertFalse(help.contains("Trying to connect"), help);
		assertTrue(CliRun.run("-c", "help", "-f", "commands.txt").contains("Use either -c or -f, but not both options at the same time."));
		assertTrue(CliRun.run("-f").contains("Supported command line options:"), "an option without its value shows the help");
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"connect nosuchdb | The specified database type is not valid.",
		"check sphere | You need to connect to a database before using this command.",
		"dump sphere hsql {dir} | You need to connect to a database before using this command.",
		"owner | There is no current database connection. You need to connect first.",
		"explore | There is no current database connection. You need to connect first.",
		"save {dir}/conn.txt | There is no current database connection to save. You need to connect first.",
		"close | There is no opened database connection to close.",
		"generate sphere nosuchdb {dir} | Database type 'nosuchdb' is not supported.",
		"generate nosuchschema hsql {dir} | Unknown schema type: nosuchschema",
		"nosuchcommand | Unknown command 'nosuchcommand'."})
	public void withoutConnection(String command, String message) throws Exception
	{
		// {dir} in a case is replaced with the per-test folder, so any file argument points at a
		// writable place.
		String out = CliRun.run("-c", command.replace("{dir}", dir.toString()));
		assertTrue(out.contains(message), out);
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"create nosuchschema | Unknown schema type: nosuchschema",
		"check nosuchschema | Msglog upgrade/check cannot be done by datastoreUtil.",
		"check sphere -partition | This database does not support partitioning.",
		"check sphere -partition -nopartition | Cannot have both -partition and -nopartition options",
		"check sphere -bogus | Parameter '-bogus' not understood.",
		"dump sphere hsql {dir} | Schema to be dumped is not up to date. The status is 'no table'.",
		"explore | The database instance you are connected to does not have the sphere schema."})
	public void connectedButRefused(String command, String message) throws Exception
	{
		// Each case gets a new empty database, so schema commands find no tables. That is why dump
		// reports 'no table' and explore finds no sphere schema.
		CliRun db = new CliRun(CliRun.HSQL, "jdbc:hsqldb:file:" + dir + "/db");
		String out = db.batch(command.replace("{dir}", dir.toString()));
		assertTrue(out.contains("Connection to the database succeeded"), out);
		assertTrue(out.contains(message), out);
	}
}
