package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.Collection;
import java.util.Collections;

/**
 * Joint impedance control mode mapper for trocar hand guiding; it registers no axis validator.
 */


public class TrocarJointImpedanceControlModeMapper extends JointImpedanceControlModeMapper
{
    /**
     * Definition of the type of the JointImpedanceControlMode that this mapper maps.
     */
    public static class TrocarJointImpedanceControlMode extends JointImpedanceControlMode
    {

        public TrocarJointImpedanceControlMode(JointImpedanceControlMode jointImpedanceControlMode)
        {
            super(jointImpedanceControlMode);
        }
    }

    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        return Collections.<Class<?>> singleton(TrocarJointImpedanceControlMode.class);
    }

    @Override
    protected boolean addAxisValidator(ISunriseRobot robot)
    {
        return false;
    }

}
