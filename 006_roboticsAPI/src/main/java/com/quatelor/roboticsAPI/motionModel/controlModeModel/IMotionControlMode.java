package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * The base interface for all control modes of KUKA robots. The base API Robot classes support the full set of direct
 * control modes: JointImpedanceControlMode CartesianImpedanceControlMode and its specialized modifiction
 * CartesianSineImdepanceControlMode.
 */
public interface IMotionControlMode {
    /**
     * Checks whether the given device is supported by this control mode.
     *
     * @return <code>true</code> if the actual control scheme is centered on the given device
     */
    public boolean isDeviceSupported(Device device);

    /**
     * Estimate if the the motion can be recovered quickly and precisely. Recoverable motions can be overlapped with
     * other motions.
     *
     * @return <code>true</code> if the motion can quickly and preiciely be recovered
     */
    public boolean isRecoverable();


    /**
     * Returns the speed limit of all axis in <code>rad/s</code>
     *
     * @return the speed limit
     */
    public double[] getMaxJointSpeed();

    /**
     * Returns whether measured values are needed by the given control mode. In detail it is checked, whether for the
     * current and given control modes commanded values are available.
     *
     *
     * @param motionControlMode
     *         given control mode to check
     *
     * @return <code>true</code> if measured values are needed
     */
    public boolean needsMeasuredValues(IMotionControlMode motionControlMode);

    /**
     * Returns if this <code>MotionControlMode</code> tries to reach only the commanded and not the measured position.
     * No additional position feedback is needed.
     *
     * @return Whether this MCM tries to reach only the commanded and not the measured position.
     */
    public boolean noCommandedMeasuredDevianceIntended();

}
