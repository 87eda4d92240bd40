/*
 * JDBC configuration that keeps its settings in the inherited _configValues map. When a connection
 * URL is stored, properties embedded in it are split out into that map. getProperties copies the
 * settings into a cached Properties object, and getPropertiesForURL renders most of them as a
 * braced suffix that getUrlWithProperties appends to the URL. HSQLDB server-mode URLs also support
 * reading and changing the trailing port, and databaseType maps the driver class name to a type
 * through DatabaseSettings.
 */
package com.raldevik.datastore.store.dbms;

import com.raldevik.datastore.DataStoreException;
import com.raldevik.util.datastore.PropertiesWithinUrl;
import com.raldevik.util.text.TextManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class JDBCConfig extends DBMSConfig {

    /**
     * Both caches are filled on first use and are not cleared by any method here, so values stored
     * after that first call do not show up in them.
     */
    private String _propertiesAsString;
    private Properties _properties;

    public static final String HSQLDB_JDBC_DRIVER = "org.hsqldb.jdbcDriver";

    public JDBCConfig() {
    }

    public JDBCConfig(java.lang.String user, java.lang.String password, java.lang.String driver, java.lang.String url) {
        super(user, password, driver, url);
    }

    public JDBCConfig(java.lang.String user, java.lang.String password, java.lang.String driver,
            java.lang.String url, int connections_per_unit) {
        super(user, password, driver, url, connections_per_unit);
    }

    @Override
    public DBMSConfig getCopy() {
        DBMSConfig copy = new JDBCConfig();
        return getCopy(copy);
    }

    @Override
    protected void putValue(String key, String value) {
        // Only non-null connection values are parsed. Every entry PropertiesWithinUrl extracts is
        // merged into _configValues, and the URL it returns is stored in place of the raw value.
        if (key != null && value != null && key.equals("connection")) {
            PropertiesWithinUrl pwu = new PropertiesWithinUrl(value);
            _configValues.putAll(pwu);
            value = pwu.getUrl();
        }
        super.putValue(key, value);
    }

    public Properties getProperties() {
        if (_properties == null) {
            _properties = new Properties();
            Iterator it = _configValues.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                // don't use provider, or connection
                if (!me.getKey().equals("provider") && !me.getKey().equals("connection")) {
                    Object value = me.getValue();
                    // Null values become empty strings because Properties, being a Hashtable,
                    // rejects null values.
                    _properties.put(me.getKey(), value == null ? "" : value.toString());
                }
            }
        }
        return _properties;
    }

    @Override
    public String getPropertiesForURL() {
        if (_propertiesAsString == null) {
            boolean first = true;
            StringBuffer sb = new StringBuffer();
            Properties props = getProperties();
            Iterator it = props.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                Object key = me.getKey();
                Object value = me.getValue();
                if (key != null && value != null) {
                    // User, password and name are left out of the URL suffix. Example: remaining
                    // entries ssl=true and timeout=5 give {ssl=true;timeout=5}, in Properties
                    // iteration order.
                    if (!key.equals("user") && !key.equals("password") && !key.equals("name")) {
                        if (first) {
                            sb.append("{");
                        }
                        if (!first) {
                            sb.append(";");
                        }
                        sb.append(key.toString()).append("=").append(value.toString());
                        first = false;
                    }
                }
            }
            // The closing brace is added only if at least one pair was written; with no pairs the
            // result is an empty string.
            if (!first) {
                sb.append("}");
            }
            _propertiesAsString = sb.toString();
        }
        return _propertiesAsString;
    }

    public String getUrlWithProperties() {
        String url = getUrl();
        // A null URL yields an empty string rather than the text null followed by the suffix.
        if (url != null) {
            return (url + getPropertiesForURL());
        } else {
            return "";
        }
    }

    private static TextManager errors = com.raldevik.datastore.Package.errors;

    public int getPortNumber() {
        if (HSQLDB_JDBC_DRIVER.equals(getDriver())) {
            String pattern = "jdbc:hsqldb:hsql:";
            String connection = getUrl();
            if (connection != null && connection.indexOf(pattern) != -1) {
                String url = connection.substring(pattern.length());
                int pos = url.lastIndexOf(':');
                if (pos == -1) {
                    return 0;
                }
                try {
                    String ss = url.substring(pos + 1);
                    return Integer.parseInt(ss);
                } catch (NumberFormatException nfex) {
                }
            }
        }
        throw new UnsupportedOperationException(errors.getText("get-the-port", new Object[] { this }));
    }

    public void changePortNumber(int port) {
        // only for hsql in server mode
        if (HSQLDB_JDBC_DRIVER.equals(getDriver())) {
            String pattern = "jdbc:hsqldb:hsql:";
            String connection = getUrl();
            if (connection != null && connection.indexOf(pattern) != -1) {
                String url = connection.substring(pattern.length());
                int pos = url.lastIndexOf(':');
                if (pos == -1) {
                    setValue("connection", connection + ":" + port);
                } else {
                    // remove last value and change it.
                    pos = connection.lastIndexOf(':');
                    setValue("connection", connection.substring(0, pos + 1) + port);
                }
                return;
            }
        }
        throw new UnsupportedOperationException(errors.getText("change-the-port", new Object[] { this }));
    }

    @Override
    public String databaseType() {
        // The result is cached after the first successful lookup; a driver that matches no type
        // throws a DataStoreException instead.
        if (_databaseType != null) {
            return _databaseType;
        }
        String driver = getDriver();
        String databaseType = databaseType(driver);
        if (databaseType == null) {
            throw new DataStoreException("Cannot find DBMS type for driver '" + driver + "'");
        }
        _databaseType = databaseType;
        return _databaseType;
    }

    /**
     * The driver must be non-null. Anything from its first colon onward is cut off, then the rest
     * is compared case-sensitively with each trimmed supported driver, and the first database type
     * that matches wins. Returns null when nothing matches.
     */
    public static String databaseType(String driver) {
        int colon = driver.indexOf(":");
        if (colon != -1) {
            driver = driver.substring(0, colon);
        }
        DatabaseSettings dbs = getDatabaseSettings();
        Iterator it = dbs.getDatabaseTypes();
        String databaseType = null;
        while (it.hasNext() && databaseType == null) {
            String dbType = (String) it.next();
            List drivers = dbs.getSupportedDrivers(dbType);
            Iterator it2 = drivers.iterator();
            while (it2.hasNext() && databaseType == null) {
                String dr = (String) it2.next();
                if (dr != null && dr.trim().equals(driver)) {
                    databaseType = dbType;
                }
            }
        }
        return databaseType;
    }

}
