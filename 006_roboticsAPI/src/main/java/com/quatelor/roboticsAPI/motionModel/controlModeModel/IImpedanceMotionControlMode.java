package com.quatelor.roboticsAPI.motionModel.controlModeModel;

/**
 * Common control mode interface for impedance control modes.
 *
 */
public interface IImpedanceMotionControlMode extends IMotionControlMode {

    /**
     * Return the maximum allowed joint deltas for this impedance MCM. This values is set using the methods
     * {@link AbstractImpedanceControlMode#setMaxJointDeltas(double...)}
     *
     * @return the maximum allowed joint deltas for this impedance MCM in rad.
     */
    double[] getMaxJointDeltas();
}
