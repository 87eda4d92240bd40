/*
 * Holds string constants naming trace categories, each built at class initialization by appending
 * a ".Trace." suffix to Package_NAME. The class has a private constructor and only static members,
 * so it is never instantiated.
 */
package com.raldevik.datastore.util;

/**
 * Trace category names: the package name plus ".Trace." and a suffix, for example
 * "com.raldevik.datastore.util.Trace.Query".
 */
public final class Trace 
{
    
	public static final String Package_NAME = "com.raldevik.datastore.util";
	private Trace() {}
	
    public static final String TRACE_QUERY = Package_NAME+".Trace.Query";
    public static final String TRACE_RETRIEVE = Package_NAME+".Trace.Retrieve";
    public static final String TRACE_UPDATE = Package_NAME+".Trace.Update";
	public static final String TRACE_INIT = Package_NAME+".Trace.Initialize";
    public static final String TRACE_DRIVER = Package_NAME+".Trace.Driver";	
	public static final String TRACE_SQLEXEC = Package_NAME+".Trace.SQLExecution";
	public static final String TRACE_QUERYSTATS = Package_NAME+".Trace.SQLQueryRuntimeStats";
	public static final String TRACE_CONNPOOL = Package_NAME+".Trace.ConnectionPool";
	public static final String TRACE_DBCONF = Package_NAME+".Trace.DatabaseConfig";

    /**
     * Has no members, and its private constructor means no instance can be created outside Trace.
     */
    public static final class Query 
	{
		private Query() {}
	}
}
