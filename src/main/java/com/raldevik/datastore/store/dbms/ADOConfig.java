package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.util.Common;

import java.util.Iterator;
import java.util.List;

/**
 * Configure a ADO driver
 */
public final class ADOConfig extends DBMSConfig {

    // -- Constants
    public static final String ADO_USER_PROP = "User ID";
    public static final String ADO_PASSWD_PROP = "Password";
    public static final String ADO_CONNECTION_CLASS = "APConnectionClass";
    /**
     * Connection count used by the constructors that take none.
     */
    private static final int ADO_POOL_SIZE = 5;

    public ADOConfig() {
    }

    /**
     * The url must not be null, because setConfigInfo wraps it in a StringBuffer.
     */
    public ADOConfig(String user, String password, String driver, String url) {
        setConfigInfo(user, password, driver, url, ADO_POOL_SIZE);
    }

    public ADOConfig(String user, String password, String driver, String url, int connections_per_unit) {
        setConfigInfo(user, password, driver, url, connections_per_unit);
    }

    public ADOConfig(String user, String password, String connectionString) {
        setConfigInfo(user, password, null, connectionString, ADO_POOL_SIZE);
    }

    public ADOConfig(String connectionString) {
        setConfigInfo(null, null, null, connectionString, ADO_POOL_SIZE);
    }

    @Override
    public DBMSConfig getCopy() {
        ADOConfig copy = new ADOConfig();
        return getCopy(copy);
    }

    /**
     * Setup the information related to the configuration and user.
     * 
     * @param user the user name.
     * @param password the password for this user.
     * @param url the url of the configuration.
     */
    private void setConfigInfo(String user, String password, String driver, String url, int connections_per_unit) {
        // Reconstruct the arguments from the Connection String
        // In this case, the user name and password are part of
        // the url=....
        // convert to a string buffer to make alterations
        StringBuffer sb = new StringBuffer(url);
        // Each value found is cut out of the connection string, so "Provider=X;User
        // ID=u;Password=p;" is stored as "Provider=X;;;" with user u and password p. Only a null
        // user triggers the lookup, while password and driver are looked up whenever undefined.
        if (user == null)
            user = extractString(ADO_USER_PROP, sb);
        if (!Common.isDefined(password)) {
            password = extractString(ADO_PASSWD_PROP, sb);
            if (password == null) {
                // A missing password becomes an empty string rather than null.
                password = "";
            }
        }
        if (!Common.isDefined(driver)) {
            driver = extractString(ADO_CONNECTION_CLASS, sb);
            // Falls back to OleDbConnection when neither the argument nor an APConnectionClass
            // pair supplies a driver.
            if (!Common.isDefined(driver)) {
                // set to default
                driver = "OleDbConnection";
            }
        }
        setValue("user", user);
        setValue("password", password);
        setValue("provider", driver);
        setValue("connection", sb.toString());
        setValue("ambpt_connectionsperunit", "" + connections_per_unit);
    }

    /**
     * Finds the first case-sensitive occurrence of arg anywhere in the text and removes it up to
     * the next ';' or the end, even without '='. Returns the trimmed text after the first '=', or
     * null when arg or '=' is absent.
     */
    private String extractString(String arg, StringBuffer sb) {
        String text = sb.toString();
        int start = text.indexOf(arg);
        String value = null;
        if (start != -1) {
            int end = text.indexOf(';', start);
            if (end == -1) {
                end = text.length();
            }
            // get the 'name=value' pair
            value = sb.substring(start, end);
            // now remove it
            sb.delete(start, end);
            // now extract the value
            end = value.indexOf('=');
            if (end != -1) {
                value = value.substring(end + 1).trim();
            } else {
                value = null;
            }
        }
        return value;
    }

    /**
     * Normal: get the URL
     * 
     * @return the URL that is encapsulated by the store.
     */
    @Override
    public String getUrl() {
        // User ID and Password were cut from the stored connection, so they are normally appended
        // here. The example above gives "Provider=X;;;User ID=u;Password=p;".
        String url = getValue("connection");
        StringBuffer sb = new StringBuffer(url);
        // if url does not contain user and/or password, append
        // ados require the user & password in the connection string
        if (url.indexOf(ADO_USER_PROP) == -1) {
            sb.append(ADO_USER_PROP).append("=").append(getUserName()).append(';');
        }
        if (url.indexOf(ADO_PASSWD_PROP) == -1) {
            sb.append(ADO_PASSWD_PROP).append("=").append(getPassword()).append(';');
        }

        return sb.toString();
    }

    /**
     * ADO differs from other drivers in that the configuration needs an extra piece of information.
     * It is the variable that tells the broker/store what data store is being used underneath the
     * covers.
     * Thus, the provider is appended to the driver before the lookup.
     */
    @Override
    public String databaseType() {
        // The result is cached in _databaseType after the first successful lookup.
        DatabaseSettings dbs = getDatabaseSettings();
        if (_databaseType != null) {
            return _databaseType;
        }
        String driver = getDriver();

        // Works on a copy of the URL, so extracting Provider leaves the stored connection
        // unchanged. The URL needs a Provider pair, because without one provider is null and the
        // next check throws NullPointerException.
        StringBuffer sb = new StringBuffer(getUrl());
        String provider = extractString("Provider", sb);
        // allow the driver to be given without the provider suffix
        if (!driver.toLowerCase().endsWith("." + provider.toLowerCase())) {
            // Driver OleDbConnection with Provider=Foo becomes OleDbConnection.Foo, and a driver
            // already ending in .foo in any case is kept.
            driver = driver + "." + provider;
        }
        Iterator it = dbs.getDatabaseTypes();
        while (it.hasNext() && _databaseType == null) {
            String dbType = (String) it.next();
            List drivers = dbs.getSupportedDrivers(dbType);
            Iterator it2 = drivers.iterator();
            while (it2.hasNext() && _databaseType == null) {
                String dr = (String) it2.next();
                // get rid of leading/trailing white space
                if (dr != null && dr.toLowerCase().trim().equalsIgnoreCase(driver)) {
                    _databaseType = dbType;
                }
            }
        }
        if (_databaseType == null) {
            throw new DataStoreException("Cannot find DBMS type for driver/provider '" + driver + "'");
        }
        return _databaseType;
    }
}
