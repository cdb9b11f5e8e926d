/*
 * Decides, for each registered robot, whether it must move back before a paused execution
 * continues, and supplies a PTP recovery strategy for it. The constructor registers every Robot
 * among the given devices with no recovery information, and setRecoveryInfo later supplies the
 * target position. Recovery is required only when three things hold: the execution service reports
 * paused and stopped, the robot has recovery information, and its commanded joint position is not
 * nearly equal to the target within a fixed tolerance. Each public method that takes a robot
 * rejects null and unregistered robots.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.recovery.IExecutableRecoveryStrategy;
import com.quatelor.roboticsAPI.controllerModel.recovery.IRecovery;
import com.quatelor.roboticsAPI.controllerModel.recovery.IRecoveryStrategy;
import com.quatelor.roboticsAPI.controllerModel.recovery.PTPRecoveryStrategy;
import com.quatelor.roboticsAPI.controllerModel.recovery.RecoveryInformation;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recovery Feature 
 * 
 */
public class RecoveryFeature implements IRecovery
{
    private static final Logger LOG = LoggerFactory.getLogger(RecoveryFeature.class);
    /**
     * Tolerance in radians passed to isNearlyEqual; 0.00005 rad is about 0.003 degrees.
     */
    private static final double ON_PATH_AXIS_TOLERANCE = 0.000050; // in rad
    
    private final IExecutionServicePaused _sesPausedInterace;
    /**
     * The keys are fixed at construction, because setRecoveryInfo only accepts robots already
     * present. A null value means the robot is registered but has no target yet, so recovery is
     * not required for it.
     */
    private final Map<Robot, RecoveryInformation> _recoveryInfos = new HashMap<Robot, RecoveryInformation>();
    
    /**
     * Initializes the {@link RecoveryFeature} with the specified
     * <code>devices</code> and {@link IExecutionServicePaused}
     * 
     * @param devices
     *            The list of devices
     * @param sesPausedInterface
     *            The execution service paused interface
     */
    public RecoveryFeature(Collection<? extends Device> devices,
            IExecutionServicePaused sesPausedInterface)
    {
        if (devices == null)
        {
            throw new IllegalArgumentException("devices is null.");
        }
        if (sesPausedInterface == null)
        {
            throw new IllegalArgumentException(
                    "Parameter 'sesPausedInterface' must no be null.");
        }
        
        for (Device device : devices)
        {
            if (device instanceof Robot)
            {
                Robot robot = (Robot) device;
                // Non-robot devices are skipped, and a robot listed twice ends up as a single key.
                _recoveryInfos.put(robot, null);
            }
        }
        _sesPausedInterace = sesPausedInterface;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return <code>false</code> if no {@link RecoveryInformation} were
     *         registered for the current scheduler or the current scheduler is
     *         not paused
     */
    @Override
    public boolean isRecoveryRequired()
    {
        // Checked once up front so that no robot positions are read unless the pause is a stop.
        // The private per-robot check repeats it.
        if (!_sesPausedInterace.isPausedAndStopped())
        {
            return false;
        }
        
        // Returns true at the first robot that needs recovery; with no registered robots the
        // result is false.
        for (Robot robot : _recoveryInfos.keySet())
        {
            if (isRecoveryRequired(robot))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return <code>false</code> if no {@link JointPosition position} could be
     *         determined for the specified <code>device</code> or no
     *         {@link RecoveryInformation recovery information} were registered
     *         for this <code>device</code>
     */
    @Override
    public boolean isRecoveryRequired(Robot robot)
    {
        checkRobot(robot);
        // The commanded joint position, not a measured one, is compared against the recovery
        // target.
        JointPosition currentPosition = robot.getCommandedJointPosition();
        return isRecoveryRequired(robot, currentPosition);
    }
    
    @Override
    public IRecoveryStrategy getRecoveryStrategy(Robot robot)
    {
        checkRobot(robot);
        // Null is returned both when the pause is not a stop and when the robot already lies at
        // its target.
        if (!_sesPausedInterace.isPausedAndStopped())
        {
            return null;
        }
        else
        {
            JointPosition currentPosition = robot.getCommandedJointPosition();
            if (!isRecoveryRequired(robot, currentPosition))
            {
                return null;
            }
            else
            {
                // The strategy starts from the same commanded position that was just checked, so
                // the decision and the starting point agree.
                return new PTPRecoveryStrategy(currentPosition, _recoveryInfos.get(robot));
            }
        }
    }
    
    public IExecutableRecoveryStrategy getExecRecoveryStrategy(Robot robot)
    {
        checkRobot(robot);
        IRecoveryStrategy recoveryStrategy = getRecoveryStrategy(robot);
        // A null strategy also fails this instanceof test, so this branch logs the warning and
        // returns null even when recovery is simply not required.
        if (!(recoveryStrategy instanceof IExecutableRecoveryStrategy))
        {
            LOG.warn("Unexpected: Recovery strategy is not an executable recovery strategy.");
            return null;
        }
        else
        {
            return (IExecutableRecoveryStrategy) recoveryStrategy;
        }
    }
    
    /**
     * @param robot
     *            the robot for which the recovery should be set
     * @param recoveryinfo
     *            the {@link RecoveryInformation} for the specified
     *            <code>device</code> containing a {@link JointPosition} the
     *            device has to move to
     */
    public void setRecoveryInfo(Robot robot, RecoveryInformation recoveryinfo)
    {
        checkRobot(robot);
        if (recoveryinfo == null)
        {
            throw new IllegalArgumentException(
                    "The parameter 'deviceRecoveryinfo' must not be null.");
        }
        // Replaces any earlier information for the robot; because null is rejected above, a target
        // cannot be cleared through this method.
        _recoveryInfos.put(robot, recoveryinfo);
        LOG.debug("Set {} ({}) for robot '{}'.", RecoveryInformation.class.getSimpleName(),
                recoveryinfo.toString(), robot.getUniqueName());
    }
    
    /**
     * @return all robots that were added to the recovery service
     */
    public Collection<Robot> getRobots()
    {
        // A view over the map's keys, which callers cannot modify; it holds the robots found at
        // construction.
        return Collections.unmodifiableCollection(_recoveryInfos.keySet());
    }
    
    private void checkRobot(Robot robot)
    {
        if (robot == null)
        {
            throw new IllegalArgumentException("The parameter 'robot' must not be null.");
        }
        
        // Only robots passed to the constructor are map keys, so any other robot is rejected here.
        if (!_recoveryInfos.containsKey(robot))
        {
            throw new IllegalArgumentException(String.format(
                    "Robot %s wasn't registered for recovery", robot.getName()));
        }
    }
    
    private boolean isRecoveryRequired(Robot robot, JointPosition currentPosition)
    {
        if (!_sesPausedInterace.isPausedAndStopped())
        {
            return false;
        }
        else
        {
            RecoveryInformation recoveryInfo = _recoveryInfos.get(robot);
            if (recoveryInfo == null)
            {
                return false;
            }
            else
            {
                JointPosition targetPosition = recoveryInfo.getRecoveryPosition();
                // A deviation beyond the tolerance, as judged by isNearlyEqual, means the robot
                // must be recovered.
                return !currentPosition.isNearlyEqual(targetPosition, ON_PATH_AXIS_TOLERANCE);
            }
        }
    }
}
