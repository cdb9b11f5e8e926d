/*
 * Mapper table for Sunrise mapping tokens that owns exactly one configuration, created eagerly in
 * its constructor and returned by getConfiguration.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mapping.AbstractMapperConfiguration;
import com.quatelor.roboticsAPI.controllerModel.mapping.AbstractMapperTable;

public class SunriseMapperTable extends AbstractMapperTable<SunriseMappingToken> {

    private final SunriseMapperConfiguration _config;

    public SunriseMapperTable(RoboticsAPIContext context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Passes itself while still under construction; _config is assigned only after the
        // configuration's constructor, including onLoad, has returned.
        _config = new SunriseMapperConfiguration(context, this);
    }

    @Override
    public AbstractMapperConfiguration<SunriseMappingToken> getConfiguration() {
        return _config;
    }

}
