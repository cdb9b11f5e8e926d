/*
 * Binds one action to one device as a controller command. The controller is taken from the device,
 * and the resources are the action's own plus a command permit on the device. Runtime data is
 * created once, in the constructor. Acquisition takes the action's resources before the device
 * permit, and release gives the permit back before the action's resources.
 */
package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * A {@link Instruction} executes an {@link IAction} on a {@link Device}.
 * <p>
 * This is the most common controller command for a single action.
 */
public class Instruction extends AbstractControllerCommand
{
    private final Device _device;
    private final IAction _action;
    /**
     * Created once per instruction, so every call to getRuntimeData returns the same object.
     */
    private final ICommandRuntimeData _runtimeData;

    /**
     * Constructs a command which executes the action on the defined device
     *
     * @param action
     *            the action to execute
     * @param device
     *            the device that executes the action
     */
    public Instruction(IAction action, Device device)
    {
        if (action == null)
        {
            throw new IllegalArgumentException("action is null");
        }
        if (device == null)
        {
            throw new IllegalArgumentException("device is null");
        }

        this._device = device;
        this._action = action;

        // An action that implements IRuntimeDataProvider supplies its own runtime data type; every
        // other action gets an empty DefaultCommandRuntimeData, so this field is null only if a
        // provider returns null.
        if (this._action instanceof IRuntimeDataProvider<?>)
        {
            this._runtimeData = ((IRuntimeDataProvider<?>) this._action).createRuntimeData();
        }
        else
        {
            this._runtimeData = new DefaultCommandRuntimeData();
        }
    }

    @Override
    public final Controller getController()
    {
        // Read from the device on every call; the instruction stores no controller of its own.
        return this._device.getController();
    }

    /**
     * Returns assigned device of this instruction
     *
     * @return device that will execute this instruction.
     */
    public final Device getDevice()
    {
        return this._device;
    }

    /**
     * Returns contained action of this instruction.
     *
     * @return contained action
     */
    public IAction getAction()
    {
        return _action;
    }

    @Override
    public void acquireResources(ICommandContainer container) throws InterruptedException
    {
        this._action.acquireResources(this._device);
        // Only this call can throw the InterruptedException; if it does, the action's resources
        // from the line above have already been acquired.
        this._device.acquireCommandPermit(container);
    }

    @Override
    public void releaseResources(ICommandContainer container)
    {
        // Release runs in the reverse order of acquisition: the device permit first, then the
        // action's resources.
        this._device.releaseCommandPermit(container);
        this._action.releaseResources(this._device);
    }

    @Override
    public String toString()
    {
        return this._action.toString() + " on device " + this._device.toString();
    }

    @Override
    public ICommandRuntimeData getRuntimeData()
    {
        return this._runtimeData;
    }
}
