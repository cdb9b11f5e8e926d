package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

/**
 * Runtime object for SmartServo motion model.
 * 
 */
public interface ISmartServoRuntime extends IServoRuntime
{

    /**
     * Set the destination for the smartServo motion.
     * <p>
     * 
     * @param destination
     *            the new destination
     * @return result of the command. Negative values signal an internal error,
     *         zero value stands for updates accepted. Positive values stands
     *         for the number of ignored updates. With each 50th ignored update
     *         a message was send onto the unified mesage bus.
     */
    public long setDestination(JointPosition destination);

    /**
     * Set the destination for the smartServo motion.
     * <p>
     * 
     * @param destinationFrame
     *            the new destination
     * @return result of the command. Negative values signal an internal error,
     *         zero value stands for updates accepted. Positive values stands
     *         for the number of ignored updates. With each 50th ignored update
     *         a message was send onto the unified mesage bus.
     */
    public long setDestination(ITransformation destinationFrame);

    /**
     * Set the destination for the smartServo Cartesian-position motion.
     * <p>
     * 
     * @param destination
     *            the new destination frame
     * @param base
     *            reference point for the new destination frame
     * @return result of the command. Negative values signal an internal error,
     *         zero value stands for updates accepted. Positive values stands
     *         for the number of ignored updates. With each 50th ignored update
     *         a message was send onto the unified mesage bus.
     */
    public abstract long setDestination(AbstractFrame destination,
            AbstractFrame base);

    /**
     * Activates the velocity planning in smartServo movement
     * <p>
     * 
     * @param activating
     *            activate/deactivate the velocity planning
     */
    public void activateVelocityPlanning(boolean activating);

    /**
     * Set the destination for the smartServo motion.
     * <p>
     * 
     * @param destination
     *            the new destination
     * @param initialAxisPosition
     *            the new initial axis position
     * @return result of the command. Negative values signal an internal error,
     *         zero value stands for updates accepted. Positive values stands
     *         for the number of ignored updates. With each 50th ignored update
     *         a message was send onto the unified mesage bus.
     */
    public long setDestination(JointPosition destination,
            JointPosition initialAxisPosition);

}
