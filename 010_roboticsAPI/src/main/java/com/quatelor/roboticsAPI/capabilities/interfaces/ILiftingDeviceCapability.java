package com.quatelor.roboticsAPI.capabilities.interfaces;

import com.quatelor.jogging.provider.api.common.ICartesianJoggingSupport;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

public interface ILiftingDeviceCapability extends ICartesianJoggingSupport, IJointPositionInfoCapability
{
    /**
     * Sets the payload of the {@link ILiftingDeviceCapability}.
     * 
     * @param payload  the payload
     */
    public void setPayload(double payload);

    /**
     * Gets the payload of the lifting device.
     *
     * @return the payload.
     */
    public double getPayload();

    /**
     * Moves the {@link ILiftingDeviceCapability} and returns an
     * {@link ICommandContainer}.
     *
     * @param action
     *            kind of action, on which motion execution the command borrows constraint values.
     * @return the container containing the status of the move.
     */
    ICommandContainer move(IAction action);

    /**
     * Moves the {@link ILiftingDeviceCapability} asynchronously.
     *
     * @param action
     *            kind of action, on which motion execution the command borrows constraint values.
     * @return container for the movement.
     */
    ICommandContainer moveAsync(IAction action);

    /**
     * Moves the {@link ILiftingDeviceCapability} asynchronously.
     *
     * @param action
     *            kind of action, on which movement execution the command borrows constraint values.
     * @param containerListener
     *            will be notified if container state changes.
     * @return container for the movement.
     * 
     * @see IContainerStateListener
     */
    ICommandContainer moveAsync(IAction action, IContainerStateListener containerListener);

    /**
     * Gets the measured Z position.
     *
     * @return Z position.
     */
    double getMeasuredPosition();

    /**
     * Gets the maximum Z position.
     *
     * @return the upper most Z position which may be reached.
     */
    double getMaximumPosition();

    /**
     * Gets the maximum Z velocity.
     * 
     * @return the maximum Z velocity.
     */
    double getMaximumVelocity();

    /**
     * Gets the default value for Z translation velocity.
     * 
     * @return default Z translation velocity
     */
    double getDefaultVelocity();

    /**
     * Gets the default value for Z translation acceleration.
     * 
     * @return default Z translation acceleration
     */
    double getDefaultAcceleration();

    /**
     * Verifies if the {@link ILiftingDeviceCapability} has been mastered.
     * 
     * @return true, if the {@link ILiftingDeviceCapability} is mastered.
     */
    boolean isMastered();

    /**
     * Returns the current safety state of the {@link ILiftingDeviceCapability}.
     * 
     * @return the current SafetyState
     */
    ISafetyState getSafetyState();

    /**
     * Gets the mastering position of the {@link ILiftingDeviceCapability}.
     *
     * @return the position of the {@link ILiftingDeviceCapability} object at which reference
     *         run is performed.
     */
    double getMasteringPosition();

}
