package com.quatelor.roboticsAPI.motionModel;

/**
 * Servo Motion.
 * 
 * 
 */
public interface IServoMotion extends IKROSMotion
{

    /**
     * @return true if motion is ready to use for impedance mass matrix
     *         validation
     */
    public boolean isValidatedForImpedanceMode();

    /**
     * Method to set the servo runtime after a previous mapped runtime object
     * was allocated.
     * 
     * @param aRuntime
     *            instance of a IServoRuntime-Object.
     */
    public void setRuntimeByMapper(final IServoRuntime aRuntime);
}
