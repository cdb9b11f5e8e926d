package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * A {link SunriseRobot} appears on the outside as a device with a movable safety configuration (see
 * {@link IMovableSunriseDevice}). Inside it is composed of several modules, which read, process and write data in a
 * fixed order on the sample tick. They can be configured by the pipe (see
 * {@link #configure(JointSpacePipe, LoadData)}).
 * <p>
 * In order to prevent from privilege escalations a pipe must not be used on more than one SunriseRobot instance at a
 * time.
 * <p>
 * However, it is valid and intended behavior to use a pipe on one SunriseRobot which is a KUKA LBR iiwa and afterwards
 * using the same pipe on another SunriseRobot instance, which is a KUKA LBR iiwa too.
 * 
 */
public interface ISunriseRobot extends IMovableSunriseDevice {

    /**
     * Configures the robot by the pipe. Note that the pipe must not be used on any other {@link ISunriseRobot} instance
     * at the same time.
     * 
     * @param pipe
     * 
     * @param loadData
     *
     */
    void configure(JointSpacePipe pipe, LoadData loadData);

    String getValidatorModuleName();

    String getObserverName();

    String getPipeName(IMotionControlMode controlModeModel);

}
