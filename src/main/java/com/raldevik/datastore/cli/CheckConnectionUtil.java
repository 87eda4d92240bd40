/*
 * Command-line check of a database connection. For the sql-server type it first parses a host and
 * a port or instance name out of the URL. The URL is a JDBC URL, or a connection string with a
 * Data Source entry when ObjectUtil.isDotNet() is true. An instance name is resolved to a port
 * through UtilityMethods.getPortFromInstance, and a plain TCP socket probe confirms that something
 * is listening there. It then opens a StoreChannel through DBMSConfig, optionally stores it on the
 * connect command, prints the outcome and returns null on failure.
 */
package com.raldevik.datastore.cli;

import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.util.UtilityMethods;
import com.raldevik.util.ObjectUtil;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public final class CheckConnectionUtil {
    
    private CheckConnectionUtil() {}
    
    /**
     * Each failure prints a reason and returns null; dbType values other than sql-server go
     * straight to the driver connection.
     */
    static StoreChannel checkConnection (String user,
                                         String password,
                                         String driver,
                                         String url,
                                         String dbType,
                                         DatastoreUtilCommands.ConnectCommand connectCommand,
                                         PrintStream out) {
        if ("sql-server".equals(dbType)) {
            int pos;
            String host = null;
            String port = null;
            // True means that port holds an instance name still to be resolved, not a port number.
            boolean goGetPortNumber = true;
            
            // let's preprocess the URL to check whether the port number
            // for the instance is specified 
            
            if (ObjectUtil.isDotNet() == false) {
                // The host starts two characters after the "//" found here.
                pos = url.indexOf("//");
                if (pos == -1) {
                    out.println("The url has an invalid syntax - couldn't find '//'");
                    return(null);
                }
                if ((url.startsWith("jdbc:microsoft:sqlserver:") ||
                     (url.startsWith("jdbc:sqlserver:"))) == false) {
                    int pos2 = url.indexOf(':', pos);
                    int pos3 = url.indexOf(';', pos);
                    
                    // A ':' that comes after the first ';' belongs to the properties, so there is
                    // no port.
                    if (pos2 > pos3) {
                        pos2 = -1;
                    }
                    if (pos3 == -1) {
                        out.println("The url has an invalid syntax - missing properties");
                        return(null);
                    }
                    if (pos2 != -1) {
                        host = url.substring(pos+2,pos2);
                        port = url.substring(pos2+1,pos3);
                    } else {
                        host = url.substring(pos+2,pos3);
                        port = null;
                    }
                    
                    String iName = "instanceName=";
                    int inst_pos2 = url.indexOf(iName);
                    int inst_pos3;
                    if (inst_pos2 == -1) {
                        // With no instanceName property, any port taken from the URL is used as it
                        // is.
                        goGetPortNumber = false;
                    } else {
                        inst_pos3 = url.indexOf(';',inst_pos2);
                        if (inst_pos3 == -1) {
                            // When instanceName is the last property, its value runs to the end of
                            // the URL.
                            port = url.substring(inst_pos2 + iName.length());
                        } else {
                            port = url.substring(inst_pos2+iName.length(),inst_pos3);
                        }
                    }
                } else {
                    int pos2 = url.indexOf('\\',pos);
                    if (pos2 == -1) {
                        pos2 = url.indexOf(':',pos);
                        goGetPortNumber = false;
                    }
                    // Unlike the other branch, this searches for ';' from the start of the URL.
                    int pos3 = url.indexOf(';');
                    if (pos3 == -1) {
                        out.println("The url has an invalid syntax - missing properties");
                        return(null);
                    }
                    // A ':' after the first ';' belongs to the properties, not the port.
                    if (goGetPortNumber == false && pos2 > pos3) {
                        pos2 = -1;
                    }
                    if (pos2 != -1) {
                        host = url.substring(pos+2,pos2);
                        port = url.substring(pos2+1,pos3);
                    } else {
                        host = url.substring(pos+2,pos3);
                        port = null;
                    }
                }
            } else {
                // Connection string form: the host is read after the '=' following "Data Source",
                // with an optional "\instance" part.
                int p2;
                String dataSource = "Data Source"; 
                
                pos = url.indexOf(dataSource);
                if (pos == -1) {
                    out.println("Cannot find '" + dataSource + "' in the connection string");
                    return(null);
                }
                p2 = url.indexOf('=',pos);
                if (p2 != -1) {
                    int p3 = url.indexOf('\\',p2);
                    if (p3 != -1) {
                        host = url.substring(p2+1,p3);
                        // Parentheses are stripped and "local" is mapped, so "(local)\SQLEXPRESS"
                        // gives host localhost and instance SQLEXPRESS.
                        if (host.startsWith("(")) {
                            host = host.substring(1,host.length()-1);
                        }
                        if (host != null && host.equals("local")) {
                            host = "localhost";
                        }
                        int p4 = url.indexOf(';',p3);
                        if (p4 == -1) {
                            port = url.substring(p3+1);
                        } else {
                            port = url.substring(p3+1,p4);
                        }
                    } else {
                        // Without a backslash there is no instance name; the host runs to the next
                        // ';' and the default port is used.
                        int inst_p3 = url.indexOf(';',p2);
                        if (inst_p3 == -1) {
                            host = url.substring(p2+1);
                        } else {
                            host = url.substring(p2+1,inst_p3);
                        }
                        goGetPortNumber = false;
                    }                        
                }
            }
            
            if (goGetPortNumber) {
                // ask the host for the port number associated to the given instance
                out.println("\nLooking for instance '" + port + "' on host " + host + "...");
                // A null result means the instance could not be found on that host.
                port = UtilityMethods.getPortFromInstance(host,port,out);
                if (port == null) {
                    out.println("Please check the host name and instance name\n");
                    return(null);
                }
                out.println("... remote instance should listen on "+port+"\n");
            } 
            
            // now let's check if we can open a TCP connection to the HOST:PORT destination
            
            int p = 1433;
            try {
                // Without an explicit or resolved port the default 1433 stays; a non-numeric port
                // fails here.
                if (port != null) 
                    p = Integer.parseInt(port);
            } catch (Exception e) {
                out.println("The url has an invalid syntax - cannot convert port number to integer");
                return(null);
            }
            
            out.println("\nVerifying the remote listening port " + p + " on host " + host + "...");
            
            // Probing TCP first gives a specific "not listening" message before the driver
            // connection is tried.
            if (checkRemotePortNumber(host,p,out) == false) {
                out.println("Remote instance not listening, please check it is started\n");
                return(null); // meaning failure while checking the presence of the server
            }
            out.println("... remote instance listening on " + p + "\n");
        }
        
        // if we reach this point we can reasonably try to connect using
        // our driver specified settings
        
        StoreChannel channel = checkConnection (driver,user,password,url,connectCommand,out);
        
        // Outside .NET, with a connect command, the messages are longer and interactive commands
        // also get a settings summary to copy.
        if (ObjectUtil.isDotNet() == false && connectCommand != null) {
            if (channel != null) {
                out.println("\nConnection to the database succeeded");
                if (connectCommand.isInteractive()) {
                    out.println("\nPlease use the following setup to configure a database connection:\n");
                    out.println("user:     " + user);
                    out.println("password: [...password you entered...]");
                    out.println("driver:   " + driver);
                    String newUrl = url;
                    if ("sql-server".equals(dbType)) {
                        if ((ObjectUtil.isDotNet() == false) && (url.startsWith("jdbc:microsoft:sqlserver:"))) {
                            // For the jdbc:microsoft:sqlserver: prefix without "selectMethod",
                            // SelectMethod=cursor is inserted before the first ';'. For example,
                            // "...//h:1433;DatabaseName=d" becomes
                            // "...//h:1433;SelectMethod=cursor;DatabaseName=d".
                            if (url.indexOf("selectMethod") == -1) {
                                int pos = url.indexOf(";");
                                newUrl = url.substring(0,pos) + ";" + "SelectMethod=cursor" + url.substring(pos);
                            }
                        }
                    }
                    out.println("url:      " + newUrl);
                }
            } else {
                out.println("Connection to the database failed, please review above messages");                
            }
        } else {
            if (channel != null) {
                out.println("Connection to the database succeeded");
            } else {
                out.println("Connection to the database failed");                
            }
        }
        return(channel);
    }
    
    /**
     * Opens the channel with the given settings and, when a command is given, exposes the channel
     * and config to it.
     */
    private static StoreChannel checkConnection (String driver, String user,
                                                 String password, String url,
                                                 DatastoreUtilCommands.ConnectCommand connectCommand, PrintStream out) {
        try {
            DBMSConfig config = DBMSConfig.newInstance (user,password,driver,url);
            StoreChannel channel = config.openStoreChannel();

            if (connectCommand != null) {
                // The channel is stored as "connection" and the DBMSConfig as "converter", so
                // later commands can use them.
                connectCommand.setGlobalValue ("connection", channel);
                connectCommand.setGlobalValue ("converter", config);
            }
            return (channel);
        } catch (Exception e) {
            out.println ("Failed to connect to the database using the connection settings.");
            out.println ("The exception stack trace is: ");
            e.printStackTrace (out);
            return (null);
        }
    }
    
    /**
     * Connect-only probe: a successful connect means a process is listening, and the socket is
     * closed at once.
     */
    private static boolean checkRemotePortNumber (String host, int port, PrintStream out) {
        Socket sock;
        
        try {
            sock = new Socket(host,port);
            try {
                sock.close();
            } catch (Exception ee) { }
            return(true);
        } catch (IOException e) {
            out.println ("Failed to open a TCP connection to " + host + " on port " + port);
            out.println ("there is no process listening on the specified port number ");
            out.println ("(you can double check running 'netstat' on the remote machine)");
            out.println ("Please, make sure that the remote database is started.");
            out.println ("\nThe entire exception stack trace is: ");
            e.printStackTrace (out);
            return(false);
        }
    }
}
