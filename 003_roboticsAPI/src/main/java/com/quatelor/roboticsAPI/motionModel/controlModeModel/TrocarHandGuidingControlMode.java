package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * Hand guiding control mode for trocar tool motion. Only LBR devices are supported; the mode is not recoverable.
 */
public class TrocarHandGuidingControlMode extends AbstractMotionControlMode 
{

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.motionModel.controlModeModel.AbstractMotionControlMode#isDeviceSupported (com.quatelor.roboticsAPI.deviceModel.Device)
     */
    @Override
    public boolean isDeviceSupported(Device device) {
        return device instanceof LBR;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode#needsMeasuredValues (com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode)
     */
    @Override
    public boolean needsMeasuredValues(IMotionControlMode oldMode)
    {
        if (oldMode == null)
            return true;

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode#isRecoverable()
     */
    @Override
    public boolean isRecoverable() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode#noCommandedMeasuredDevianceIntended()
     */
    @Override
    public boolean noCommandedMeasuredDevianceIntended() {
        return false;
    }
    
    @Override
    public String toString() 
    {
        return "TrocarHandGuidingControlMode";
    }
    
}
