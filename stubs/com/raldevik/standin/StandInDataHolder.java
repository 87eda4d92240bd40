package com.raldevik.standin;

import com.raldevik.datastore.data.CommonDataHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in, not project code: the data class of every type in the stand-in persistence
 * definitions under stubs/ (CDO, notifier service, ExM service, message log, monitor group and
 * instrument data). Those products generate one data class per type; this one keeps the property
 * values of any type by name, so the broker can build, read and write their rows.
 */
public class StandInDataHolder extends CommonDataHolder {

    private Map _values = new HashMap();

    public Object get(String name) {
        return _values.get(name);
    }

    public void set(String name, Object value) {
        dhTouched(name);
        _values.put(name, value);
    }
}
