package com.quatelor.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named, string-keyed map of configuration values (e.g. the attributes of a configuration element).
 */
public class ParameterSet {

    private final Map<String, Object> _values = new LinkedHashMap<>();
    private String _name;

    public ParameterSet() {
    }

    public synchronized void setName(String name) {
        _name = name;
    }

    /**
     * @return the value stored under name
     * @throws IllegalArgumentException if there is no entry for name
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T requiredParameter(String name) {
        if (!_values.containsKey(name)) {
            throw new IllegalArgumentException("Required parameter '" + name + "' is missing in " + this);
        }
        return (T) _values.get(name);
    }

    /** @return the value stored under name, or defaultValue (may be null) if there is no entry */
    @SuppressWarnings("unchecked")
    public synchronized <T> T optionalParameter(String name, T defaultValue) {
        return _values.containsKey(name) ? (T) _values.get(name) : defaultValue;
    }

    public synchronized boolean contains(String name) {
        return _values.containsKey(name);
    }

    /** Adds the entry, or replaces the value of an existing one. */
    public synchronized void put(String name, Object value) {
        _values.put(name, value);
    }

    /** Adds all entries of other, replacing existing ones. */
    public void put(ParameterSet other) {
        Map<String, Object> values;
        synchronized (other) {
            values = new LinkedHashMap<>(other._values);
        }
        synchronized (this) {
            _values.putAll(values);
        }
    }

    @Override
    public synchronized String toString() {
        return "ParameterSet " + (_name == null ? "" : _name + " ") + _values;
    }
}
