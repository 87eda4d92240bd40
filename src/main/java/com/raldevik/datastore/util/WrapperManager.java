/*
 * Installs a JDBC connection wrapper when the wrap-driver system property holds a non-blank value
 * that is not an unreplaced "${" token. The wrapper class is loaded by name, built through its
 * DBMSConfig constructor, set as the config's connection wrapper callback and stored in a shared
 * map keyed by service type name. That map is created lazily under the class lock, and each write
 * to it also holds that lock.
 */
package com.raldevik.datastore.util;

import com.raldevik.datastore.store.ConnectionWrapperCallback;
import com.raldevik.datastore.store.dbms.DBMSConfig;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class WrapperManager {
    private static boolean _apDoNotTranslate;
    public static final String WRAP_JDBC_DRIVER = "com.raldevik.datstore.WrapJdbcDriver";  //INTERFACE_CONST

    public static void addWrapper(DBMSConfig config, String serviceTypeName) {
        // let's check for jdbc wrapper
        final String wrapDriver = System.getProperty(WRAP_JDBC_DRIVER);
        if (null != wrapDriver && wrapDriver.trim().length() > 0 && (! wrapDriver.startsWith("${"))) {   // check for unreplaced token
            final String wrapperClassName = "com.raldevik.datastore.jdbcWrapper.JDBCWrapper";
            Class wrapClass = findClass(wrapperClassName);
            // A wrapper class absent from the classpath yields null here, so the config is left
            // unwrapped without any error.
            if (null != wrapClass) {
                // counting on wrapper to do necessary static initialization
                try {
                    Constructor cons = wrapClass.getConstructor(new Class[]{DBMSConfig.class});
                    ConnectionWrapperCallback wrapper = (ConnectionWrapperCallback)cons.newInstance(new Object[]{config});
                    config.setConnectionWrapperCallback(wrapper);
                    Map map = getWrappermap();
                    synchronized (WrapperManager.class) {
                        // A later call for the same service type name replaces the wrapper stored
                        // earlier.
                        map.put(serviceTypeName, wrapper);
                    }
                } catch (Exception e) {
                    // Reflection failures, and a class that does not implement
                    // ConnectionWrapperCallback, are rethrown unchecked; such a cast failure
                    // happens before the config is changed.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static Class findClass(String name) {
            Class clazz = null;
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // ignore
            }
            return clazz;
        }


    public static synchronized Map getWrappermap() {
        if (null == _wrappermap) {
            _wrappermap = new HashMap();
        }
        return _wrappermap;
    }


    private static Map _wrappermap = null;

}
