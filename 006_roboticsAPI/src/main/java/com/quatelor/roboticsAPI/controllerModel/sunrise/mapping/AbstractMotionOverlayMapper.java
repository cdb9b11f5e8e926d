package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import java.util.Collection;

/**
 * Abstract implementation of a MotionOverlay mapper.
 */
public abstract class AbstractMotionOverlayMapper extends SunriseMapper {
    private int _instanceNumber = 0;

    @Override
    public final void map(SunriseMappingToken info) {
        _instanceNumber++;
        mapMotionOverlay(info, _instanceNumber);
    }

    /**
     * Translates the MotionOverlay in SPR/SC.
     *
     * @param info
     *            the MappingInfo
     * @param instanceNumber
     *            of the MotionOverlay
     */
    protected abstract void mapMotionOverlay(SunriseMappingToken info, int instanceNumber);

    /**
     * Returns the list of types which are supported by this mapper.
     *
     * @return supported types list.
     */
    public abstract Collection<Class<?>> getMappingTypes();
}
