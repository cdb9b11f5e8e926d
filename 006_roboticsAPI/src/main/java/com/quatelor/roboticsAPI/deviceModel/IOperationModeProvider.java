package com.quatelor.roboticsAPI.deviceModel;

/**
 * Interface which provides an operation mode, e.g. a device operates
 * in T1 or AUT mode.
 *
 */
public interface IOperationModeProvider {
    /**
     *  Returns an {@link OperationMode}, e.g. T1 or AUT mode.
     * @return the current operation mode
     */
    OperationMode getOperationMode();
}
