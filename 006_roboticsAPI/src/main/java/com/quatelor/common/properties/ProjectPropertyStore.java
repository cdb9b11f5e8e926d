package com.quatelor.common.properties;

import java.util.Properties;

/** Read access to the key/value properties of a project. */
public class ProjectPropertyStore {

    private final Properties _properties;

    public ProjectPropertyStore(Properties properties) {
        _properties = properties;
    }

    /** @return the value of the property, or null if it is not set */
    public String getValue(String key) {
        return _properties.getProperty(key);
    }
}
