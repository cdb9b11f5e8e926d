/*
 * Base for mappers that work on SunriseMappingToken. Its beforeMap hook records facts about a
 * motion in the token's device mapping snapshot before the subclass maps it. A null token or null
 * object-to-map is rejected with IllegalArgumentException. With no snapshot the hook returns
 * without recording anything. For an IKROSMotion it stores whether the motion is a spline and
 * which control mode the combined parameters resolve to.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.mapping.AbstractMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SunriseMapper extends AbstractMapper<SunriseMappingToken> {
    
    private static final Logger LOG = LoggerFactory.getLogger(SunriseMapper.class);

    static final String MOTION_STOP_CONDITION = "MOTION_STOP_CONDITION";

    static final String DEACTIVATE_MOTION_STOP_COMMAND = "DEACTIVATE_MOTION_STOP_COMMAND";

    @Override
    protected void beforeMap(SunriseMappingToken info) {
        // Both the token and its object-to-map must be non-null; otherwise the else branch throws.
        if (info != null && info.getObjectToMap() != null) {
            DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();
            
            // A missing snapshot is not an error; nothing is recorded, and mapping goes on.
            if (snapshot == null) {
                LOG.debug("no device mapping snapshot");
                return;
            }
            
            // Objects that are not IKROSMotion pass through, and the snapshot is left unchanged.
            if (info.getObjectToMap() instanceof IKROSMotion) {
                // store if the motion is a spline motion
                IKROSMotion motion = (IKROSMotion) info.getObjectToMap();
                // True only for SplineMotion instances; every other IKROSMotion stores false.
                boolean isSplineMotion = (motion instanceof SplineMotion) ? true : false;
                snapshot.setMotionIsSplineMotion(isSplineMotion);
                LOG.debug("isSplineMotion {}", isSplineMotion);
            
                // store control mode
                IMotionControlMode controlMode = 
                        (IMotionControlMode) info.getCombinedParameters(motion.getParams()).optionalValue(RobotParameterSet.CONTROL_MODE_PARAM, null);
                // The mode is looked up in the motion parameters combined with the token and robot
                // defaults, and is null only if none of them sets it.
                if (controlMode == null) {
                    LOG.debug("ControlMode for motion {} was not set explicitly and is null. "
                    + "Mapping will use the DefaultControlMode", motion);
                }
                LOG.debug("Set motion control mode {}", controlMode);
                // A null mode is stored as is and replaces any mode recorded before.
                snapshot.setMotionControlMode(controlMode);
            }
        }
        else {
            throw new IllegalArgumentException("mapping token or object-to-map is null");
        }
    }

}
