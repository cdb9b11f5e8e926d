package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * Internal runtime of a running servo motion <br>
 * (for example for control mode feedback information).
 * <p>
 * 
 */
public interface IServoRuntime
{

    /**
     * Update the destination.
     * <p>
     * 
     * @return update result, negative values signal an internal error<br>
     *         zero value stands for updates accepted.<br>
     *         positive values stands for the number of ignored updates. With
     *         each 50th ignored update a message was send onto the unified
     *         mesage bus.
     */
    public long updateWithRealtimeSystem();

    /**
     * Waits until the motion has been transferred.
     */
    public void waitForTransferred();

    /**
     * The values of this and previous timestamp can be used for the
     * calculation of the mean value of the update rate.
     * 
     * @return Returns the Timestamp of when the destination has been set.
     */
    public long getTimeStampOfSetRealtimeDestination();

    /**
     * The values of this and previous timestamp can be used for the
     * calculation of the mean value of the update rate.
     * 
     * @return Returns the Timestamp of the last iteration.
     */
    public long getTimeStampOfUpdate();

    /**
     * 
     * @return return the internal state of afineIPO (see numIPO for details of
     *         the implementation).
     */
    public int getFineIpoState();

    /**
     * Check if the Fine-Motion has finished.
     * <p>
     * 
     * @return true when motion is finished, otherwise false
     */
    public boolean isDestinationReached();

    /**
     * Returns the time that is minimum the actual motion has left.
     * 
     * @return time in seconds as double value
     */
    public double getRemainingTime();

    /**
     * Returns a current JointPosition destination.
     * 
     * @return snapshot of the current jointPosition destination of the servo
     *         motion that represents a destination.
     */
    public JointPosition getCurrentJointDestination();

    /**
     * Returns a current direct velocity control commands right after
     * calculation
     * 
     * @return the current basic interpolation result of the running servo
     *         motion
     */
    public JointPosition getCommandResultOfInterpolation();

    /**
     * Returns the current position on the controller.
     * 
     * @return measured position
     */
    public JointPosition getAxisQMsrOnController();

    /**
     * The servo action returns the internal measured load mass <br>
     * - this variance is set in the matrix as a result of an asynchronous
     * internal calculation <br>
     * and associated with the-model values during set-destination at the
     * runtime. <br>
     * <p>
     * 
     * @return variance a measured load mass and the correct values for the
     *         thread are accepted
     */
    public double[] getVariance();

    /**
     * The servo action returns the external forces to recognize a collision or
     * a connected force.
     * <p>
     * 
     * @return external forces vector
     */
    public double[] getExtForceMsr();

    /**
     * Returns the calculated external Cartesian forces the actual servo motion
     * is experiencing.
     * <p>
     * 
     * @return force vector
     */
    public Vector getExtForceVector();

    /**
     * Returns the calculated external Torques the actual servo motion is
     * experiencing.
     * <p>
     * 
     * @return torque vector
     */
    public Vector getExtTorqueVector();

    /**
     * @return array with torques for each axis
     */
    public double[] getAxisTauExtMsr();

    /**
     * Set the robot to move to the given destination frame.
     * 
     * The precise behavior depends on the control mode and
     * interpolator/generator of the current motion.
     * <p>
     * 
     * @param destination
     *            the frame the robot will move towards
     * 
     * @return result of the command. Negative values signal an internal error,
     *         zero value stands for updates accepted. Positive values stands
     *         for the number of ignored updates. With each 50th ignored update
     *         a message was send onto the unified mesage bus.
     */
    public long setDestination(AbstractFrame destination);

    /**
     * Calculates the Cartesian position of the destination frame with respect
     * to the base frame.
     * 
     * @return Cartesian position
     */
    public Frame getCurrentCartesianDestination(AbstractFrame base);

    /**
     * Change the control mode settings without stopping the motion.
     * 
     * @param controlMode
     *            mode to set
     */
    public void changeControlModeSettings(IMotionControlMode controlMode);

    /**
     * Stop the running motion. The runtime object of the corresponding motion
     * get still information from the prior runtime.<br>
     * <p>
     * 
     * @return true if stopping servo motion was successful, otherwise false
     */
    public boolean stopMotion();

    /**
     * Apply the minimum trajectory execution time in seconds, which override
     * the minimum trajectory execution time parameter during the fine
     * interpolation.
     * 
     * A not positive value removes the overwrite possibility. The interpolator
     * can resume the minimum synchronization time from its method
     * IJointPtpInterpolator.setMinimumSynchronizationTime.
     * 
     * The value of 0 is the default.
     * 
     * 
     * @param minimumTime
     *            in seconds
     * @see com.quatelor.roboticsAPI.conditionModel.observer.IGoalReachedObserver
     */
    public void setMinimumTrajectoryExecutionTime(double minimumTime);

    /**
     * Get the current minimum trajectory execution time which override the
     * minimum synchronization time parameter or an internally set value for
     * time-optimal trajectories during the fine interpolation. See
     * {@link #setMinimumTrajectoryExecutionTime(double)}.
     * <p>
     * 
     * @return minimum trajectory execution time in seconds
     */
    public double getMinimumTrajectoryExecutionTime();

    /**
     * Set the flag to send/activate the detailed system data. With one special
     * event code the data send with one of the next available sync block.
     * <p>
     * 
     * @param traceFlag
     *            flag if, and how many, data should be tracked
     * 
     * @see com.quatelor.roboticsAPI.conditionModel.observer.IGoalReachedObserver
     */
    public void setDetailedOutput(int traceFlag);

    /**
     * Set a callback interface to observe the motion. This event handler is
     * automatically reset after a move command.
     * 
     * @param servoOnGoalReachedEventImplementation
     *            to listen motion events
     * 
     */
    public void setGoalReachedEventHandler(
            final IServoOnGoalReachedEvent servoOnGoalReachedEventImplementation);

    /**
     * Return the current assigned interface for the goal reached event handler
     * of the motion.
     * <p>
     * 
     * @return reference of the interface that represent the goal reached event
     *         handler
     */
    public IServoOnGoalReachedEvent getTheGoalReachedListener();

    /**
     * Method which return a serialized String of a actual servo object. The
     * serialized object can provide additionally information.
     * <p>
     * 
     * @return runtime information as a formated string.
     */
    @Override
    public String toString();

    /**
     * Method inquire all compliance Parameter from the controller by blocking.
     * (for example joint naming etc for force control or spring damper control
     * values)
     * <p>
     * 
     * @return the compliance parameters available at the runtime
     */
    public Double[] inquireComplianceParameter();

    /**
     * application call method to ensure that the runtime wait for an PAUSE
     * state from the rt/ipo system. When it return then the PAUSE state is
     * reached and the servo motion was stopped.
     */
    public void waitForPauseState();

    /**
     * Activates the servo motion runtime to wait until PAUSE state is reached
     * until a servo runtime leaves a set_destination.
     * <p>
     * 
     * @param activateFlag
     *            true or false value to enable or disable the activation
     * 
     * @deprecated
     */
    @Deprecated
    public void activatewaitForPauseDuringSetDestination(boolean activateFlag);

    /**
     * Returns the current Cartesian position relative to another frame. Use
     * this method to query the current Cartesian position of a tool
     * {@link Tool}.
     * 
     * @param frameToBeMeasured
     *            current position or frame}that should be measured
     * @param frameToMeasureWith
     *            reference frame that is used as a base frame for the
     *            measurement.
     * @return current Cartesian position of a frame {@link AbstractFrame}
     */
    public Frame getCurrentCartesianPosition(AbstractFrame frameToBeMeasured,
            AbstractFrame frameToMeasureWith);

    /**
     * Returns the current Cartesian position relative to the root frame. Use
     * this method to query the current Cartesian position of a tool
     * {@link Tool}.
     * 
     * @param frame
     *            , that should be measured
     * @return current Cartesian position {@link Frame}of the location of the
     *         measured Frame
     */
    public Frame getCurrentCartesianPosition(AbstractFrame frame);

    /**
     * Checks if the runtime is in PAUSE mode.
     * <p>
     * 
     * @return true iff the runtime is in pause mode
     */
    public boolean isPaused();

}
