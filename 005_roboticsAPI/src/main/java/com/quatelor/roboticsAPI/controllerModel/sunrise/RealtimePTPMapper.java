/*
 * Reports RealtimePTP as the only motion type for this mapper, so the inherited SmartServo mapping
 * handles RealtimePTP motions.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.motionModel.RealtimePTP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("deprecation")
@Deprecated
public class RealtimePTPMapper extends SmartServoMapper {

    @Override
    public Collection<Class<?>> getMappingTypes() {
        // A new list is built on each call, so callers never share it.
        final List<Class<?>> types = new ArrayList<Class<?>>();
        types.add(RealtimePTP.class);
        return types;
    }

}
