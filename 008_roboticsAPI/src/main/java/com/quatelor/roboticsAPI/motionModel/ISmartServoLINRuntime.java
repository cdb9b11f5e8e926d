package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Interface for the runtime instance of the {@link SmartServoLIN}.
 */
public interface ISmartServoLINRuntime extends IServoRuntime
{

    /**
     * Activates or deactivates the velocity and acceleration planning.
     *
     * @param activate
     *            whether velocity planning is active
     */
    public void activateVelocityPlanning(boolean activate);

    /**
     * Sets a new intermediate cartesian destination for the robot motion
     * together with a tangential velocity.
     *
     * @param destination
     *            defines the new target destination
     * @param vTang
     *            is the tangential velocity of the new intermediate target
     *
     * @return synchronized time instant with which the motion was started
     */
    long setDestination(AbstractFrame destination, double[] vTang);

    /**
     * Sets a new intermediate cartesian destination for the motion.
     *
     * @param destination
     *            defines the new target destination
     *
     * @return synchronized time instant with which the motion was started
     */
    long setDestination(AbstractFrame destination);

    /**
     * Specifies the maximal translational velocity [m / s].
     *
     * @param maxVelocity
     *            as 3 dim array {x, y, z}
     */
    void setMaxTranslationVelocity(double[] maxVelocity);

    /**
     * Specifies the maximum orientation velocity [rad / s].
     *
     * @see #setMaxTranslationVelocity(double[])
     */
    void setMaxOrientationVelocity(double[] vMax);

    /**
     * Specifies the maximum velocity of the null-space rotation [rad / s].
     */
    void setMaxNullSpaceVelocity(double vMax);
}
