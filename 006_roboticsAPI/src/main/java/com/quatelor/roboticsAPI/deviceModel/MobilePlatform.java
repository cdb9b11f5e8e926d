package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

/**
 * Abstract class for defining a mobile platform.
 * 
 */
public abstract class MobilePlatform extends MovableDevice {

    /**
     * Constructs a mobile platform with the specified settings.
     * 
     * @param aController
     *            controller to which this mobile platform is attached
     * @param realDeviceName
     *            name of the mobile plattform, which should used for further
     *            reference
     */
    protected MobilePlatform(Controller aController, String realDeviceName) {
        super(aController, realDeviceName);
    }

    /**
     * Execute the given motion in a blocking manner.
     *
     * @param aMotion
     *            the motion which is executed
     * @return the job container allowing the access and the control over the
     *         triggered command execution.
     */
    public ICommandContainer move(IAction aMotion) {
        return getController().getExecutionService().execute(new Instruction(aMotion, this), null);
    }

    /**
     * Start the given motion in a non-blocking manner.
     *
     * @param aMotion
     *            the motion which is executed
     * @return the job container allowing the access and the control over the
     *         triggered command execution.
     */
    public ICommandContainer moveAsync(IAction aMotion) {
        return getController().getExecutionService().beginExecution(new Instruction(aMotion, this), null);
    }

    /**
     * Start the given motion with registered listener in a non-blocking manner.
     *
     * @param aMotion
     *            the motion which is executed.
     * @param listener
     *            the listener which is registered for state changes
     * @return the job container allowing the access and the control over the
     *         triggered command execution.
     */
    public ICommandContainer moveAsync(IAction aMotion, IContainerStateListener listener) {
        return getController().getExecutionService().beginExecution(new Instruction(aMotion, this), listener);
    }

}
