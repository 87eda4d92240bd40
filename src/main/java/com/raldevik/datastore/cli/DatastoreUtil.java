/*
 * Command-line entry point that turns process arguments into a connection context and a queue of
 * shell commands, then runs them. parseArgumentsAndRun reads the options, splits any connection
 * string into user, password, driver and url entries of a shared map, and lets the single-value
 * options override those entries. It then builds the command list from the -c text or from an -f
 * file. run registers schema and troubleshooting commands bound to that same map. It then either
 * consumes the list in order or, when there is none, reads commands interactively until exit.
 */
package com.raldevik.datastore.cli;

import com.raldevik.util.RaldeVikBuild;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.commandline.Command;
import com.raldevik.util.commandline.CommandSelector;
import com.raldevik.util.commandline.CommonCommands;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This utility provides commands to:
 * - create, drop, create database schemas
 * - troubleshoot a schema/database
 * 
 * This utility can be used as a shell-like command line utility.
 * Calling main or method parseArgumentsAndRun() with no command line arguments
 * will launch the utility in prompt-mode.
 */
public class DatastoreUtil {
  
  /** Help string. */
  public static final String HELP_STRING =
    "  datastoreUtil is a shell-like command line utility for RaldeVik data stores.\n\n" +
    "  It provides commands for schema management, connection and data store troubleshooting.\n" +
    "  It can be used in shell-mode or in command-line mode. Shell mode is the default\n" +
    "  execution mode if you start this utility without any option. In shell mode,\n" +
    "  type 'help' to get the list of all comannds and their description.\n" +
    "  Any shell-mode command can be provided on the command-line using the option -c or -f.\n\n" +
    "  To provide connection information you might also use the option -connectionString.\n\n" +
    "    Supported command line options:\n" +
    "        -connectionString:  connection information (equivalent to the command 'connect')\n" +
    "             (must be of the form: \"user,password,driver,url\")\n" +
    "        -user:     username (override user of connectionString)\n" +
    "        -password: password (override password of connectionString)\n" +
    "        -driver:   database driver (override driver of connectionString)\n" +
    "        -url:      connection url (override url of connectionString)\n" +
    "        -c \"cmd1;cmd2;cmd3\"\n" + // (cmd1;cmd2;cmd3)  
    "             (\"cmd1;cmd2;cmd3\")\n" + // (cmd1;cmd2;cmd3)  
  	  "        -f <filename>\n" +
  	  "             (filename is a text file containing one command per line)";

  /** Main title string. */
  public static final String TITLE_STRING = "RaldeVik Data Store Utility";

	/** Output stream. */
	private PrintStream out;

  /** ThrowErrors flag. */
  private final boolean throwErrors;
  
  /**
   * Shared connection state, holding the keys user, password, driver and url and, in scripted
   * mode, cmdline. parseArgumentsAndRun creates it and run hands it to every command object; it
   * stays null until parseArgumentsAndRun reaches its context step.
   */
  private Map _context = null;

  /**
   * Instantiate a new Datastore explorer.
   * 
   * @param printStream    Output stream.
   * @param throwErrorsFound  ThrowErrors flag.
   */
  public DatastoreUtil(PrintStream printStream, boolean throwErrorsFound) {
    this.out = printStream;
    this.throwErrors = throwErrorsFound;
  }

	/**
	 * Main method.
	 * Runs this utilty. Commands passed as parameters are
	 * parsed and processed. When no parameter is passed,
	 * this method goes into prompt mode and the user
	 * can type one command at a time.
	 **/
	public static void main(String args[]) throws Exception {    

		// With throwErrors false, a failing command is printed and the shell continues, while an
		// unreadable -f file prints a stack trace and ends the run.
		DatastoreUtil datastoreUtil = new DatastoreUtil(System.out, false);    
		datastoreUtil.parseArgumentsAndRun(args);
	}

	/**
	 * Parses command line arguments and runs the
	 * main loop.
	 * @exception Exception  Forwarded from run().
	 */
	public void parseArgumentsAndRun(String[] args) throws Exception {

  	String platform;
  	if (ObjectUtil.isDotNet()) {
  		platform = ".Net";
  	} else {
  		platform = "Java";
  	}
  	
		out.println("\n" + TITLE_STRING + " [" + platform + "] - " + "12.1.0.6.0_Mainline");
		out.println(RaldeVikBuild.getCopyrightLine()); //$NON-NLS-1$
		out.println("\n"); //$NON-NLS-1$

		String connectionString = null;
		String catalog = null;
		String fileCommands = null;
		String commands = null;
		String cUser = null;
		String cPassword = null;
		String cDriver = null;
		String cUrl = null;
			
		/* -----------------------------------------------------------------
		 * 1: Process command line parameters.
		 * ----------------------------------------------------------------- */			
		if (args.length > 0) {
			int i = 0;
			while (i < args.length) {
				// Each option that takes a value consumes the next element by post-incrementing i,
				// so the loop advances one or two positions per pass.
				String cmd = args[i++];
				String origCmd = cmd;
				// The leading dash is optional and a lone "-" is kept as is; origCmd keeps the raw
				// text so stray words can be appended unchanged to the -c command string.
				if (cmd.startsWith("-") && cmd.length() > 1) {
					cmd = cmd.substring(1);
				}
				// A value option given as the last argument has nothing to consume, so the help
				// text is printed and nothing runs; this also keeps the args[i++] reads below from
				// running past the end of the array.
				if (i >= args.length && (cmd.equalsIgnoreCase("connectionString") || cmd.equals("catalog")
						|| cmd.equals("c") || cmd.equals("f") || cmd.equals("user") || cmd.equals("password")
						|| cmd.equals("driver") || cmd.equals("url"))) {
					out.println(HELP_STRING);
					return;
				}
				
				if (cmd.equals("h") || cmd.equals("?") || cmd.equals("help")) {
					out.println(HELP_STRING);
					return;

				} else if (cmd.equalsIgnoreCase("connectionString")) {
					connectionString = args[i++];

				} else if (cmd.equals("catalog")) {
					catalog = args[i++];

				} else if (cmd.equals("c")) {
					commands = args[i++];

				} else if (cmd.equals("f")) {
					fileCommands = args[i++];

				} else if (cmd.equals("user")) {
					cUser = args[i++];
					
				} else if (cmd.equals("password")) {
					cPassword = args[i++];
					
				} else if (cmd.equals("driver")) {
					cDriver = args[i++];
					
				} else if (cmd.equals("url")) {
					cUrl = args[i++];
					
				} else {
					// Unrecognized words are kept only once -c has been seen: -c "select *" from T
					// yields the commands text "select * from T", while a stray word placed before
					// -c is dropped.
					if (commands != null) {
						// concatenate: -c "select *;from"
						commands = commands + " " + origCmd;
					}
				}
			}
		}

		/* -----------------------------------------------------------
		 * 2: Context.
		 * ----------------------------------------------------------- */
		_context = new HashMap();
		// Reads four comma-separated fields in order, so "u, p ,d,jdbc:x:db" gives the trimmed
		// values user u, password p, driver d and url jdbc:x:db.
		if (connectionString != null) {
			int i = 0;
			int start = 0;
			int end = connectionString.indexOf(',');
			String user = null;
			String password = null;
			String driver = null;
			String url = null;
			while (i++ < 4) {
				String value;
				if (end >= 0) {
					value = connectionString.substring(start, end).trim();
				} else {
					value = connectionString.substring(start).trim();
				}
				switch(i) {
				case 1: user     = value; break;
				case 2: password = value; break;
				case 3: driver   = value; break;
				case 4: url      = value; break;
				}
				// start moves past the comma just used and end finds the next one, or -1 when the
				// current field runs to the end of the string.
				start = end + 1;
				end = connectionString.indexOf(',', start);
			}
			_context.put("user", user);
			_context.put("password", password);
			_context.put("driver", driver);
			// Only on .Net and only with -catalog, the url is cut right after the Catalog= token
			// and the new catalog is appended. For example, "Server=s;Catalog=old;Timeout=5"
			// becomes "Server=s;Catalog=new;", and whatever followed is dropped. The token must
			// not sit at index 0.
			if (catalog != null && ObjectUtil.isDotNet()) {
				String catalogToken = "Catalog=";
				int idx = url.indexOf(catalogToken);
				if (idx > 0) {
					url = url.substring(0, idx+catalogToken.length()) + catalog + ";";
				}
			}
			_context.put("url", url);
		}
		
		// The individual options are applied after the connection string so they override its
		// fields, and they also work when no connection string is given.
		if (cUser != null) {
			_context.put("user", cUser);
		}
		if (cPassword != null) {
			_context.put("password", cPassword);
		}
		if (cDriver != null) {
			_context.put("driver", cDriver);
		}
		if (cUrl != null) {
			_context.put("url", cUrl);
		}

		// Recorded before the implicit connect is prepended, so the -c/-f conflict check below
		// reacts only to an explicit -c.
		boolean cmdOption = commands != null;
		// A connect step is queued first when the connection info is complete, unless the -c text
		// already contains "connect" anywhere. With a connection string and -c "check", the list
		// becomes connect, then check.
		if (connectionString != null || (cUser != null && cUrl != null && cDriver != null)) {
			if (commands == null || commands.indexOf("connect") == -1) {
			  // add: connect url-user-password
				String cmdLine = "connect";			  
			  if (commands != null) {
			  	commands = cmdLine + ";" + commands;
			  } else {
			  	commands = cmdLine;
			  }
	    }
		}

		/* -------------------------------------------------------------
		 * 3: Process commands.
		 * ------------------------------------------------------------- */
		List listCommands = null;
		if (commands != null) {
			listCommands = new ArrayList();
			// StringTokenizer skips empty segments, so "a;;b" yields two commands.
			StringTokenizer st = new StringTokenizer(commands, ";");    		    	
			while (st.hasMoreTokens()) {
			  listCommands.add(st.nextToken());
			}
		}

		if (fileCommands != null && cmdOption) {
			
			out.println("This utility does not support specifying command line and file based commands");
			out.println("Use either -c or -f, but not both options at the same time.");
			return;
			
		} else if (fileCommands != null) {
			try {
				// When a connect was prepended, the list already holds it and the file lines are
				// appended after it; blank lines are skipped and each remaining line becomes one
				// trimmed command.
				if (listCommands == null) {
					listCommands = new ArrayList();
				}
				FileInputStream fis = new FileInputStream(fileCommands);
				BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			  String cmdLine;
			  while ((cmdLine = in.readLine()) != null) {
			  	cmdLine = cmdLine.trim();
			  	if (cmdLine.length() == 0) {
			  		continue;
			  	}
					listCommands.add(cmdLine);
			  }
			  fis.close();
			  
		  // File not found or not readable?
			} catch (IOException ioe) {
				if (throwErrors) {
					throw ioe;
				}
				ioe.printStackTrace();
				return;
			} 
		}
		
    // A null list makes run start interactive prompt mode.
    run(_context, listCommands);
	}


	/**
	 * Registers the commands on the shared context and then loops. In scripted mode it takes and
	 * removes the head of the list and stops once the list is drained; otherwise it prompts and
	 * reads one command at a time until EXIT.
	 */
	private void run(Map context, List commands) throws Exception {
		
    List cmds = new ArrayList();
    
    cmds.add(new DatastoreUtilCommands.ConnectCommand(context, out));
    cmds.add(new DatastoreUtilCommands.CloseCommand(context, true, out));
    cmds.add(new DatastoreUtilCommands.GenerateSchemaCommand(context, out));
    cmds.add(new DatastoreUtilCommands.CheckSchemaCommand(context, out));
    cmds.add(new DatastoreUtilCommands.CreateSchemaCommand(context, out));
    cmds.add(new DatastoreUtilCommands.UpgradeSchemaCommand(context, out));
    cmds.add(new DatastoreUtilCommands.DropSchemaCommand(context, out));
    cmds.add(new DatastoreUtilCommands.SaveCommand(context, out));
    cmds.add(new DatastoreUtilCommands.CheckOwnershipCommand(context, out));
    cmds.add(new DatastoreUtilCommands.ExploreCommand(context, out));
    cmds.add(new DatastoreUtilCommands.DumpDatabaseCommand(context, out));
    cmds.add(new DatastoreUtilCommands.CopySchemaCommand(context, out));
    cmds.add(CommonCommands.EXIT);
    
    if (commands == null) {
      out.println("Enter a command or 'help' to display the list of commands.");
      out.println("\nTo connect to a database, use 'connect'. You might specify the database type:");
      if (ObjectUtil.isDotNet()) {
      	out.println("        'connect mssql'\n");	
      } else {
      	out.println("        'connect mssql | db2 | oracle | sybase'\n");
      }
    } else {
    	// Exposes the pending command list to the commands through the context under the key
    	// "cmdline".
    	context.put("cmdline", commands);
    }
		
		boolean byebye = false;
		
		for (;;) {
			Command cmd;
			if (commands != null) {
				if (commands.isEmpty()) {
					break;
				}

				String untrimmed = (String) commands.get(0);
				String trimmed = untrimmed.trim();

				cmd = CommandSelector.select(cmds, trimmed, out);
				commands.remove(0);

			} else {
		    CommandSelector.prompt();
		    cmd = CommandSelector.select(cmds);
			}
		    
			// NOOP skips execution; in scripted mode its entry was already removed, so the next
			// pass moves on, or breaks if the list is empty.
			if (cmd == CommonCommands.NOOP) continue;
			// Before EXIT executes, a CloseCommand built with false shuts any open connection, and
			// byebye ends the loop once EXIT itself has run.
			if (cmd == CommonCommands.EXIT) {
		    //shut down any open connection before exiting
		    (new DatastoreUtilCommands.CloseCommand(context, false, out)).execute();
				byebye = true;
			}
		    
			try {
				cmd.execute();
			} catch (Exception e) {
				// With throwErrors set, the first failure aborts the loop; otherwise the message
				// and stack trace are printed and the next command is taken.
				if (throwErrors) {
					throw e;
				}
		    out.println("Command failed: " + e.getMessage());
		    e.printStackTrace();
			}
	    
		 // Break loop
			if (commands != null) {
				// Scripted mode ends after the last queued command even when no exit command was
				// given.
				if (commands.isEmpty()) {
			    byebye = true;
				}			
			}			
			if (byebye) {
				break;
			}
			
		} // end of main for loop
		
	}
	
	/**
	 * Returns the map built by the most recent parseArgumentsAndRun call, or null before any call.
	 */
	public Map getContext() {
		return(_context);
	}
		
}
