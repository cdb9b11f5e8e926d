/*
 * Maps a JointImpedanceControlMode onto the joint-space pipe of a device mapping result. The mode
 * is normalized by copy-construction. Mapping then requests impedance speed limit detection on the
 * device mapping snapshot, if one exists, and writes the pipe name and the stiffness and damping
 * parameters. The current device must be an LBR, since it is cast without a check.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.Collection;
import java.util.Collections;

public class JointImpedanceControlModeMapper extends RobotMapper {

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return Collections.<Class<?>>singleton(JointImpedanceControlMode.class);
    }

    @Override
    protected JointImpedanceControlMode normalizeControlMode(SunriseMappingToken info,
        IMotionControlMode originalMode) {
        // Returns a copy so the mapping works on its own instance rather than the caller's mode.
        return new JointImpedanceControlMode( (JointImpedanceControlMode) originalMode);
    }

    @Override
    protected void mapControlMode(SunriseMappingToken info, IMotionControlMode mode, DeviceMappingResult mapResult) {
        final LBR robot = (LBR) info.getCurrentDevice();
        final JointSpacePipe pipe = mapResult.getPipe();
        // Enable impedance speed limit detection
        if (info.getDeviceMappingSnapshot() != null) {
            info.getDeviceMappingSnapshot().setNeedImpedanceSpeedLimitDetection(true);
        }
        setJointImpedanceAttributes((JointImpedanceControlMode)mode, pipe, robot);
    }

    /**
     * Stiffness length must equal the robot's joint count. For example, six stiffness values for a
     * seven-joint LBR throw IllegalArgumentException before any parameter is added. The damping
     * length is not checked here.
     */
    private static void setJointImpedanceAttributes(JointImpedanceControlMode mode, JointSpacePipe pipe, LBR lbr) {
        pipe.setPipeName("JntImp");
        final double[] stiffness = mode.getStiffness();
        final double[] damping = mode.getDamping();
        if (stiffness.length != lbr.getJointCount()) {
            final String errMsg = String.format(
                    "Stiffness has invalid joint count of %d, but expecting %d for robot %s",
                    stiffness.length, lbr.getJointCount(), lbr.getName());
            throw new IllegalArgumentException(errMsg);
        }
        pipe.addParameter("K_j", stiffness);
        pipe.addParameter("D_j", damping);
    }
}
