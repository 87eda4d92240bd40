/*
 * Maps database type names to JDBC driver class names (or .NET connection class names) and back.
 * It also prints which drivers can be loaded and sample connection URL formats. Four parallel
 * arrays share the same positions, named by the private int constants, so the driver at index i
 * pairs with the URL list at index i. Every public method first asks ObjectUtil.isDotNet() and
 * then picks the .NET or Java table, so the same driver string can mean different databases on
 * each platform. getDriver and getDbType run in opposite directions, and checkDbType normalizes
 * loose type names.
 */
package com.raldevik.datastore.util;

import com.raldevik.util.ObjectUtil;

import java.io.PrintStream;

/**
 * Static methods used to describe the jdbc drivers
 * that we support in conjunction with various databases
 */
public final class DriverUtils 
{
    private DriverUtils() {}

    /**
     * Position i must line up with the constant of value i and with row i of _dotNetDrivers,
     * _javaUrls and _dotNetUrls, because lookups find a driver's index here and reuse that index
     * in those arrays.
     */
    private static final String[] _javaDrivers =
    {

        "com.microsoft.jdbc.sqlserver.SQLServerDriver",     //MSSQL2000_DRIVER
        "oracle.jdbc.OracleDriver",                         //ORACLE_DRIVER
        "com.ibm.db2.jcc.DB2Driver",                        //DB2_DRIVER
        "org.hsqldb.jdbcDriver",                            //HSQL_DRIVER
        "com.sybase.jdbc3.jdbc.SybDriver",                  //SYBASE_DRIVER
        "com.microsoft.sqlserver.jdbc.SQLServerDriver",     //MSSQL2005_DRIVER
        "no.java.driver",                                   //FIREBIRD_DRIVER
        "org.apache.derby.jdbc.EmbeddedDriver",             //DERBY_DRIVER
    };
    
    /**
     * Indexes into the parallel arrays; getDbType switches on them, so reordering an array without
     * renumbering these changes the mapping.
     */
    private static final int MSSQL2000_DRIVER = 0;
    private static final int ORACLE_DRIVER = 1;
    private static final int DB2_DRIVER = 2;
    private static final int HSQL_DRIVER = 3;
    private static final int SYBASE_DRIVER = 4;
    private static final int MSSQL2005_DRIVER = 5;
    private static final int FIREBIRD_DRIVER = 6;
    private static final int DERBY_DRIVER = 7;
    

    /**
     * Several entries repeat "OleDbConnection", so any search by name here stops at the first of
     * them, index 0.
     */
    private static final String[] _dotNetDrivers =
    {
        "OleDbConnection",      // MSSQL2000_DRIVER
        "OleDbConnection",      // ORACLE_DRIVER
        "OleDbConnection",      // DB2
        "-",                    // HSQLDB
        "OleDbConnection",      // SYBASE
        "OleDbConnection",      // MSSQL2005_DRIVER
        "FbConnection",         // Firebird
        "-",                    // Derby
    };
    
    private static final String[][] _javaUrls =
    {
        // Sql 2000
        { "jdbc:microsoft:sqlserver://<host>:<port>;DatabaseName=<dbname> (default port: 1433)",
          "jdbc:microsoft:sqlserver://<host>\\<instance>;DatabaseName=<dbname>" },
        //Oracle
        { "jdbc:oracle:thin:@<host>:<port>:<sid>  (default port: 1521)" },
        // DB2
        { "jdbc:db2://<host>:<port>/<dbname> (default port: 50000)" },
        // HSQL
        { "jdbc:hsqldb:hsql://<host>:<port> (default port: 9001)" },
        // Sybase
        { "jdbc:sybase:Tds:{host}:{port}/{dbname}" },
        // Sql 2005
        { "jdbc:sqlserver://<host>:<port>;DatabaseName=<dbname> (default port: 1433)",
          "jdbc:sqlserver://<host>;instanceName=<instance>;DatabaseName=<dbname>" },
        // Firebird (only .Net is supported)
        { "no-java-support" },
        // Derby
        { "jdbc:derby:<dbname>", "jdbc:derby://<host>:<port>/<dbname>"}
    };     
    
    /**
     * Because lookups by name stop at the first "OleDbConnection", only row 0 is printed for that
     * name, while row 6 is reached through "FbConnection".
     */
    private static final String[][] _dotNetUrls =
    {
        // Sql 2000
        { "Provider=sqloledb;Data Source=<host>\\<instance>;Initial Catalog=<dbname>;",
          "Provider=sqloledb;Data Source=<host>,<port>;Network Library=DBMSSOCN;Initial Catalog=<dbname> (default port: 1433)" },
        //Oracle
        { "Provider=msdaora;Data Source=<host>;", "Provider=OraOLEDB.Oracle;Data Source=<host>;"},
        // DB2
        { "db2" },
        // HSQL
        { "-" },
        // Sybase
        { "sybase" },
        // Sql 2005
        {},
        // Firebird
        { "Provider=Firebird;Pooling=false;ServerType=1;Database=<dbname>;" },
        // Derby
        { "-" }
    };    
        
    public static void printKnownDrivers(PrintStream out)
    {
        // On .NET only one connection class is reported and no availability check is done.
        if (ObjectUtil.isDotNet())
        {
            out.println("OleDbConnection");
            return;
        }
        
        for(int i=0; i< _javaDrivers.length; i++)
        {
            String info;
            try
            {
                // Class.forName loads and initializes the class; ClassNotFoundException is the
                // only failure caught here, and it marks the driver as missing from the classpath.
                Class.forName(_javaDrivers[i]);
                info = "(available)";
            }
            catch (ClassNotFoundException ex)
            {
                info = "(not available - not found in classpath)";
            }
            out.println("    " + _javaDrivers[i] + " " + info);
        }
    }
    
    /**
     * Finds the first table entry equal to driver and prints that row's URL templates, one per
     * line. An unknown name falls through to the message at the end. Example on .NET:
     * "OleDbConnection" matches index 0 and prints the two sqloledb strings.
     */
    public static void printKnownUrlSyntaxes(PrintStream out, String driver)
    {
        if (ObjectUtil.isDotNet())
        {
            for(int i=0; i < _dotNetDrivers.length; i++)
            {
                if (driver.equals(_dotNetDrivers[i]))
                {
                    String[] dotnetUrl = _dotNetUrls[i];
                    for (int j = 0; j < dotnetUrl.length; j++)
                    {
                        out.println("    " + dotnetUrl[j]);
                    }
                    return;
                }
            }        
        }
        else
        {
            for(int i=0; i< _javaDrivers.length; i++)
            {
                if (driver.equals(_javaDrivers[i]))
                {
                    String[] javaUrl = _javaUrls[i];
                    for (int j = 0; j < javaUrl.length; j++)
                    {
                        out.println("    " + javaUrl[j]);
                    }
                    return;
                }
            }
        }

        // Reached only when no entry matched, since a match returns early.
        out.println("no known url to display for the driver: " + driver);
    }    
        
    
    /**
     * Returns "oracle" on every call, whatever the platform.
     */
    public static String getDBTypes()
    {
        return "oracle";
    }  

    /**
     * @return The accepted database tags for OLD Data Stores on either .NET or java.
     */
    public  static String getOldDBTypes()
    {
        // The result is a '|'-separated list of tags, narrowed to "mssql" on .NET.
        if (ObjectUtil.isDotNet())
        {
            return "mssql";
        }
        return "mssql|oracle|db2|sybase";
    }

	/**
	 * Finds driver's first index in the platform's table and maps that index to a canonical type
	 * name, or returns null if no entry matches. On .NET, "OleDbConnection" first matches index 0
	 * and so always yields "sql-server", and "-" matches index 3, giving "hsql".
	 */
	public static String getDbType(String driver)
	{
		String[] drivers;
        if (!ObjectUtil.isDotNet())
        {
            drivers = _javaDrivers;
        }
        else
        {
            drivers = _dotNetDrivers;
        }        

		for (int i = 0; i < drivers.length; i++)
		{
			if (driver.equals(drivers[i]))
			{
				switch (i)
				{
					case MSSQL2000_DRIVER : return "sql-server";
					case ORACLE_DRIVER 	  : return "oracle";
					case DB2_DRIVER 		  : return "db2";
					case HSQL_DRIVER 		  : return "hsql";
					case SYBASE_DRIVER 	  : return "sybase";
					case MSSQL2005_DRIVER : return "sql-server";
					case FIREBIRD_DRIVER  : return "firebird";
					case DERBY_DRIVER     : return "derby";
				}
			}			
		}
		
		return null;
	}
	
	/**
	 * Case-insensitive normalization of a type tag to lowercase canonical names, folding "mssql"
	 * into "sql-server"; unrecognized tags give null. For example, "MSSQL" returns "sql-server"
	 * and "Derby" returns "derby".
	 */
	public static String checkDbType(String dbType)
	{
		if (dbType.equalsIgnoreCase("sql-server"))
		{
			return "sql-server";		
		}
		
		if (dbType.equalsIgnoreCase("mssql"))
		{
			return "sql-server";		
		}
		
		if (dbType.equalsIgnoreCase("oracle"))
		{
			return "oracle";		
		}

		if (dbType.equalsIgnoreCase("hsql"))
		{
			return "hsql";		
		}
		
		if (dbType.equalsIgnoreCase("db2"))
		{
			return "db2";		
		}
		
		if (dbType.equalsIgnoreCase("sybase"))
		{
			return "sybase";		
		}

		if (dbType.equalsIgnoreCase("firebird"))
		{
			return "firebird";		
		}
		
		if (dbType.equalsIgnoreCase("derby"))
		{
			return "derby";		
		}
        
        if (dbType.equalsIgnoreCase("mysql"))
		{
			return "mysql";
		}
		
		return null;		
	}   
    
	/**
	 * Matching is case-sensitive, so "Oracle" returns null while the lowercase names from
	 * checkDbType match. Unknown types return null, and hsql on .NET throws
	 * IllegalArgumentException.
	 */
	public static String getDriver(String dbType)
	{
		if (dbType.equals("oracle"))
		{
            if (ObjectUtil.isDotNet())
            {
                return "OleDbConnection";
            }
			return _javaDrivers[ORACLE_DRIVER];
		}
		else if (dbType.equals("sql-server") || dbType.equals("mssql"))
		{
            if (ObjectUtil.isDotNet())
            {
                return "OleDbConnection";
            }
			// Prefers the newer SQL Server driver class and falls back to the older one only when
			// the newer class cannot be loaded.
			String driver = _javaDrivers[MSSQL2005_DRIVER];
            
            try
            {
                Class.forName(driver);
				return driver;
            }
            catch(ClassNotFoundException c)
            {
                String driver2 = _javaDrivers[MSSQL2000_DRIVER];
                try
                {
                    Class.forName(driver2);
                    return driver2;
                }
                catch(ClassNotFoundException cf)
                {
                    // if cannot find either driver, so return the 2005 driver and
                    // an error will tell user the driver cannot be found.
                    return driver;
                }
            }			
		}
		else if (dbType.equals("hsql"))
		{
			if (ObjectUtil.isDotNet())
			{
				throw new IllegalArgumentException("This database is not currently supported on .Net");
			}
	
			return _javaDrivers[HSQL_DRIVER];
		}
        else if (dbType.equals("derby"))
        {
			// No platform check here, so the Java Derby class name is returned on .NET too.
			return _javaDrivers[DERBY_DRIVER];
        }
		else if (dbType.equals("firebird"))
		{
			// Returned on both platforms, though only the .NET table lists this name.
			return "FbConnection";
		}
		else if (dbType.equals("db2"))
		{
			if (ObjectUtil.isDotNet())
			{
				return "OleDbConnection";    	
			}    
			
			return _javaDrivers[DB2_DRIVER];
		}	
		else if (dbType.equals("sybase"))
		{
			if (ObjectUtil.isDotNet())
			{
				return "OleDbConnection";    	
			}    

			return _javaDrivers[SYBASE_DRIVER];
		}	
		
		return null;
	}	
}
