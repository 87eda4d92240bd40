/*
 * Holds the user, password, driver and URL read from one comma-separated connection string;
 * parseConnectionString assigns the fields in that fixed order through the setters.
 */
package com.raldevik.datastore.msglog;

import java.util.StringTokenizer;

public final class ConnectionInfo
{
    protected String mUser        = null;
    protected String mPassword    = null;
    protected String mDriver      = null;
    protected String mUrl    = null;
	protected String mParams      = null;
	
	public String    getUser() 
	{
		return mUser;
	}
	public String    getPassword() 
	{
		return mPassword;
	}
	public String    getDriver() 
	{
		return mDriver;
	}
	public String getUrl() 
	{
		return mUrl;
	}
	   
	public static ConnectionInfo parseConnectionString(String    conn)
	{
		if(conn != null)
		{
			// StringTokenizer drops empty tokens, so a blank is inserted before a leading comma
			// and into each ",," to keep fields in place; e.g. ",pw,d,u" becomes " ,pw,d,u", and
			// the user trims to an empty string instead of taking "pw".
			StringTokenizer st = new StringTokenizer(padEmptyFields(conn.startsWith(",") ? " " + conn : conn), ",");
			ConnectionInfo c = new ConnectionInfo();
			// Fields past the last supplied token stay null, so "u,p" leaves driver and URL null;
			// tokens after the fourth are ignored.
			String value = st.hasMoreTokens() ? st.nextToken() : null;
			if(value != null)
			{
				value = value.trim();
			}
			c.setUser(value);
			value = st.hasMoreTokens() ? st.nextToken() : null;
			if(value != null)
			{
				value = value.trim();
			}
			c.setPassword(value);
			value = st.hasMoreTokens() ? st.nextToken() : null;
			if(value != null)
			{
				value = value.trim();
			}
			c.setDriver(value);
			value = st.hasMoreTokens() ? st.nextToken() : null;
			if(value != null)
			{
				value = value.trim();
			}
			c.setUrl(value);
			return c;
		}
		// A null string yields null rather than an empty ConnectionInfo.
		return null;
	}
	// Inserts a blank between consecutive commas so empty fields keep their position.
	private static String padEmptyFields(String s)
	{
		int i = s.indexOf(",,");
		while(i >= 0)
		{
			s = s.substring(0, i) + ", ," + s.substring( i+2);
			i = s.indexOf(",,");
		}
		return s;
	}

	public void setUser (String pUser)
	{
		this.mUser = pUser;
	}

	public void setPassword(String pPassword)
	{
		
		this.mPassword = pPassword;
	}


	public void setDriver(String pDriver)
	{
		this.mDriver = pDriver;
	}
	public void setUrl(String pUrl)
	{
		this.mUrl = pUrl;
	}
}
