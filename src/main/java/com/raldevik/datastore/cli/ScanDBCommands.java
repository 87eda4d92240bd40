/*
 * Runs a nested command loop for exploring a database through a ScanDBUtil built from a DBMSConfig
 * and a Definition. initialize must succeed first, because it creates the ScanDBUtil that every
 * command calls and that run releases when it leaves. run registers search, show and type-listing
 * commands, plus scan and temporary-directory commands outside .Net. It then executes either the
 * supplied command list in order or prompted input until exit. The scan command reads its working
 * directory from the tmpdir property that the setTemporaryDir command stores.
 */
package com.raldevik.datastore.cli;

import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.util.ObjectUtil;
import com.raldevik.util.commandline.Command;
import com.raldevik.util.commandline.CommandSelector;
import com.raldevik.util.commandline.CommonCommands;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanDBCommands {

	/**
	 * The configuration and definition are kept to build the ScanDBUtil in initialize.
	 */
	DBMSConfig _config;
	Definition _def;
	
  private final PrintStream _out;  
  /**
   * Null until initialize succeeds; run and every command below call it directly.
   */
  private ScanDBUtil _dbUtil = null;  
  
	public ScanDBCommands(DBMSConfig config, Definition def, PrintStream out) {
		super();
		_config = config;
		_def = def;
    _out = out;
	}
	
	/**
	 * Mirrors the outer shell loop, with two differences. A failure while selecting a command
	 * releases _dbUtil and leaves explore mode, and command errors are always printed and never
	 * rethrown.
	 */
	void run(Map context, List commands) {
		
    List cmds = new ArrayList();
    
    cmds.add(new SearchDBCommand(context, _out));
    cmds.add(new ShowDBElementCommand(context, _out));
    cmds.add(new ListTypesCommand(context, _out));
    if (!ObjectUtil.isDotNet()) {
    	cmds.add(new ScanDBCommand(context, _out));
    	cmds.add(new SetTmpDirCommand(context, _out));
    }
    cmds.add(CommonCommands.EXIT);
    
    _out.println("\nYou have now access to the explore commands. Schema: cdo");
    _out.println("Enter a command, 'help' or 'exit' to exit the database explore mode.\n");

		boolean byebye = false;
		
		do {
			Command cmd;
	    // The prompt is printed on every pass, also when the commands come from the list.
	    CommandSelector.prompt();

	    try {
	    	if (commands != null) {
					// The break leaves the loop and reaches the release after it, so an empty list
					// still frees _dbUtil.
					if (commands.isEmpty()) {
						break;
					}

					String untrimmed = (String) commands.get(0);
					String trimmed = untrimmed.trim();

					cmd = CommandSelector.select(cmds, trimmed);
					commands.remove(0);
				} else {
					cmd = CommandSelector.select(cmds);
				}
	    } catch (Exception e) {
				e.printStackTrace(_out);
				_out.println("Caught exception " + e.getMessage() + "... exiting explore mode.");
				_dbUtil.release();
				return;
			} 

	    // continue in a do-while jumps to the !byebye test, which is still false here, so the loop
	    // goes on.
	    if (cmd == CommonCommands.NOOP) continue;
	    if (cmd == CommonCommands.EXIT) {
				byebye = true;
			}
		    
			try {
				cmd.execute();
			} catch (Exception e) {
		    _out.println("Command failed: " + e.getMessage());
		    e.printStackTrace();
			}
	    
		 // Break loop
			if (commands != null) {
				if (commands.isEmpty()) {
			    byebye = true;
				}			
			}			
		} while (!byebye); // end of main loop

		_dbUtil.release();
    _out.println("Exited database explore mode.\n");
	}
	
  /**
   * Returns false after printing the reason when building ScanDBUtil throws; run should only be
   * called after this has returned true.
   */
  public boolean initialize(PrintStream out) {
  	try {
			_dbUtil = new ScanDBUtil(_config, _def, _out);
      return true;
		} catch (Exception e) {
			_out.println("Failed to enter explore mode: " + e.getMessage());
			e.printStackTrace();		
		}
		return false;
  }
  	
  /**
   * Registered only outside .Net, together with SetTmpDirCommand.
   */
  class ScanDBCommand extends DatastoreUtilCommands.DatastoreCommandBase {
    ScanDBCommand(Map context, PrintStream out) {super(context, "scan", "scan", out);}      
    @Override
		public String getDescription() {
      return "scan the database instance checking for possible unreferenced data.\n" +
      "    scan [filter_value]\n" +
      "        This command displays any element instance that is not referenced\n" +
      "        by any other instance (root) and any element referencing an element\n" +
      "        not found in the database (stale reference). Be aware that valid\n" +
      "        instances that are root elements (such as Fragments) will be displayed.\n" +
      "        You can filter out the scan output by providing a string value. Filter\n" +
      "        processing is not case sensitive."; 
    }
    public boolean execute() {
    	List params = getParameters();
      String filter = null;
			// A filter is taken only when exactly one parameter is given; zero or several
			// parameters leave it null, so the scan is unfiltered.
			if (params.size() == 1) {
				filter = (String) params.get(0);
			}
			String tmpdir = (String) getProperty("tmpdir");
			// An unset or empty tmpdir falls back to the current directory, and initWorkerBroker
			// is given that directory before every scan.
			if (tmpdir == null || tmpdir.equals("")) {
				tmpdir = "."; // local directory by default
			}
      _dbUtil.initWorkerBroker(tmpdir);
      _dbUtil.scan(filter);
      return false;
    }    		
  }	
  
  class SetTmpDirCommand extends DatastoreUtilCommands.DatastoreCommandBase {
    SetTmpDirCommand(Map context, PrintStream out) {super(context, "setTemporaryDir", "tmpdir", out);}      
    @Override
		public String getDescription() {
      return "Set a temporary directory for the files created by the scan command.\n" +
      "    setTemporaryDir|tmpdir <dir_value>\n" +
      "        The scan command needs to write temporary files. By default,\n" +
      "        they are created in the directory where this utility is started from.\n" +
      "        To set a different temporary directory (such as /tmp) use this\n" +
      "        command.";
    }
    public boolean execute() {
    	List params = getParameters();

    	// Any parameter count other than one prints the usage text and changes nothing.
    	if (params.size() != 1) {
        this.println(this.getDescription());
        return false;
    	}

      String dir = (String) params.get(0);
      File file = new File(dir);
      // The path is stored only if it names an existing directory, so this command never stores a
      // missing path or a plain file.
      if (file.isDirectory()) {
      	setProperty("tmpdir", dir);
      } else {
      	this.println("The specified path is not a directory.");
      }
      
      return false;
    }    		
  }	  
    
  class ListTypesCommand extends DatastoreUtilCommands.DatastoreCommandBase
  {
    ListTypesCommand(Map context, PrintStream out) {super(context, "listTypes", "types", out);}
    @Override
		public String getDescription() {
      return "List all schema types.\n" +
      "    listTypes/types [filter_value]\n" +
      "        List all schema types with their associated table name\n" +
      "        and primary key column. You can filter out the scan output\n" +
      "        by providing a string value. Filter processing is not case sensitive.";  
    }
    public boolean execute() {
    	List params = getParameters();
      String filter = null;
			// Same filter rule as scan: only a single parameter becomes the filter.
			if (params.size() == 1) {
				filter = (String) params.get(0);
			}    	
    	_dbUtil.printTypes(filter, _out);
    	return false;
    }
  }
  
  class SearchDBCommand extends DatastoreUtilCommands.DatastoreCommandBase
  {
    SearchDBCommand(Map context, PrintStream out) {super(context, "search", "search", out);}
    @Override
		public String getDescription() {
      return "search the database instance for any match of the specified string.\n" +
      "    search <string_value> [pc | ic]\n" +
      "        Search all string columns of the database schema for any match.\n" +
      "        A match means that the column value contains the specified\n" +
      "        <string_value>. By default, search ignores the case (ic option).\n" +
      "        To perform a case sensitive search, use the pc option.";  
    }
    public boolean execute() {
    	List params = getParameters();
    	// Accepts one or two parameters. ic stays true unless the second one is pc in any letter
    	// case, so "search foo PC" is case sensitive while "search foo xyz" still ignores case.
    	if (!params.isEmpty() && params.size() <= 2) {
        String match = (String) params.get(0);
        boolean ic = true;
        if ((params.size() == 2) && ("pc".equalsIgnoreCase((String)params.get(1)))) {
          ic = false;
        }
    		println("Searching the database for a match...");
    		_dbUtil.search(match, ic);
    		return false;
    	}
    	println(getDescription());
    	return false;
    }
  }

  class ShowDBElementCommand extends DatastoreUtilCommands.DatastoreCommandBase
  {
    ShowDBElementCommand(Map context, PrintStream out) {super(context, "show", "show", out);}
    @Override
	public String getDescription() {
      return "display the object representation of the specified value.\n" +
      "    show <primary_key>|<type>|<table>|<property>|x|x-y|.|..| \n" +
      "        Show or list one or more elements specified by:\n\n" +
      "        <primary_key>: show the element having the specified\n" +
      "                       primary key.\n" +
      "        <type>: list primary key values of all elements of the\n" +
      "                specified type name.\n" +
      "        <table>: list primary key values of all elements of the\n" +
      "                 specified table name.\n" +
      "        <property>: a property name of the last shown element;\n" +
      "                    if the property is a key, show the element referenced\n" +
      "                    by the key.\n" +
      "        x: integer value of a listed element (from scan/search or show command)\n" +
      "        x-y: show all elements in this integer range\n" +
      "        ..: show the previously shown element type (to walk back the\n" +
      "            path of shown elements) and set it as the currently shown element.\n" +
      "        .: show the current (last shown) element";
    }
    public boolean execute() {
    	List params = getParameters();
  		// Only the first parameter reaches show, so any further words are ignored.
  		if (!params.isEmpty()) {
        String pk = (String) params.get(0);
  			_dbUtil.show(pk);
  		} else {
    		println(this.getDescription());
  		}
  		return false;
    }
  }
  
}
