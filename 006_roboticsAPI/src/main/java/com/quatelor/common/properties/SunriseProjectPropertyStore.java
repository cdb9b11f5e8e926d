package com.quatelor.common.properties;

import java.util.Properties;

/** The property store of a robot project; keys in {@link SunriseProjectPropertyConstants}. */
public class SunriseProjectPropertyStore extends ProjectPropertyStore {

    public SunriseProjectPropertyStore(Properties properties) {
        super(properties);
    }
}
