package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.actionModel.IMobileRobotAction;
import com.quatelor.roboticsAPI.actionModel.MobileActionInstruction;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotLockRequestAnswerListener;
import com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystem;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotAlreadyLockedException;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationStateMessage;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.motionModel.IMobileRobotMotion;
import com.quatelor.roboticsAPI.motionModel.MobileMotionInstruction;
import com.quatelor.roboticsAPI.navigation.INavigationState;
import com.quatelor.roboticsAPI.navigation.MobileRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationException;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.concurrent.TimeoutException;

/**
 * 
 * This class represents not a single agv, but a device.
 * 
 * 
 */
public class MobileRobot extends Device implements IMobileRobot
{

    private String _hostName;
    private final Integer _deviceId;
    private Double _lastUpdate;
    private String _robotName;
    private MobileRobotType _robotType;
    private final NavigationState _state;
    private final NavigationSpecialState _specialState;
    private final IMobileRobotSystem _mobileRobotSystem;
    private boolean _disposed = false;

    /**
     * Ctor of MobileRobot class.
     * 
     * @param mrs
     *            The mobile robot system.
     * @param deviceId
     *            The navigation id.
     * @param state
     *            The current navigation state.
     * @param specialState
     *            The mobile robot special state.
     */
    public MobileRobot(Controller mrs, Integer deviceId, NavigationState state, NavigationSpecialState specialState)
    {
        super(mrs, deviceId.toString());
        _deviceId = deviceId;
        _mobileRobotSystem = (IMobileRobotSystem)getController();
        if (state == null)
        {
            _state = new NavigationState();
        }
        else
        {
            _state = state;
        }
        if (specialState == null)
        {
            _specialState = new NavigationSpecialState();
        }
        else
        {
            _specialState = specialState;
        }

        try
        {
            _robotName = String.valueOf(_mobileRobotSystem.getNavigationData().getRobotInstanceName(deviceId));
            _hostName = String.valueOf(_mobileRobotSystem.getNavigationData().getRobotInstanceHostname(deviceId));
            _robotType = _mobileRobotSystem.getNavigationData()
                    .getRobotType(_mobileRobotSystem.getNavigationData().getRobotInstanceTypeId(deviceId)).getType();
        }
        catch (DataSourceAccessException e)
        {
            throw new IllegalStateException("Cannot read robot data for device " + deviceId, e);
        }
    }

    /**
     * Gets the mobile robot system.
     * 
     * @return The system
     */
    @Override
    public MobileRobotSystemProxy getMobileRobotSystem()
    {
        try
        {
            return (MobileRobotSystemProxy)_mobileRobotSystem;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("My controller isn't a MobileRobotSystem?");
        }
    }

    /**
     * Tries to lock the mobile robot. If a lock exists, an exception is thrown.
     * 
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     * @throws TimeoutException
     *             If the system couldn't obtain a lock within a timeout
     * @throws InterruptedException
     *             If the Thread where the method is called from interrupted
     */
    @Override
    public void lock() throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).lockMobileRobot(this);
    }

    /**
     * Tries to lock the mobile robot. If a lock exists, an exception is thrown.
     * 
     * @param priority
     *            The lock priority.
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     * @throws TimeoutException
     *             If the system couldn't obtain a lock within a timeout
     * @throws InterruptedException
     *             If the Thread where the method is called from interrupted
     */
    @Override
    public void lock(final Integer priority)
            throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).lockMobileRobot(this, priority);
    }

    /**
     * Tries to lock the mobile robot. If a lock exists, an exception is thrown.
     * 
     * @param requestAnswerListener
     *            The listener that is informed when the lock was either
     *            successful or unsuccessful.
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     * @throws TimeoutException
     *             If the system couldn't obtain a lock within a timeout
     * @throws InterruptedException
     *             If the Thread where the method is called from interrupted
     */
    @Override
    public void lock(final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).lockMobileRobot(this, requestAnswerListener);
    }

    /**
     * Tries to lock the mobile robot. If a lock exists, an exception is thrown.
     * 
     * @param priority
     *            The lock priority.
     * @param requestAnswerListener
     *            The listener that is informed when the lock was either
     *            successful or unsuccessful.
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     * @throws TimeoutException
     *             If the system couldn't obtain a lock within a timeout
     * @throws InterruptedException
     *             If the Thread where the method is called from interrupted
     */
    @Override
    public void lock(final Integer priority, final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).lockMobileRobot(this, priority, requestAnswerListener);
    }

    /**
     * Sends a request for a new lock with the given priority to the current
     * owner.
     * 
     * @param priority
     *            The priority with which the new lock request is sent.
     * @param requestAnswerListener
     *            The listener that is informed when the lock was either
     *            successful or unsuccessful.
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     */
    @Override
    public void requestLock(final Integer priority,
            final IMobileRobotLockRequestAnswerListener requestAnswerListener)
                    throws MobileRobotAlreadyLockedException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).requestLockMobileRobot(this, priority, requestAnswerListener);
    }

    /**
     * Sends a request for a new lock with the given priority to the current
     * owner.
     * 
     * @param requestAnswerListener
     *            The listener that is informed when the lock was either
     *            successful or unsuccessful.
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     */
    @Override
    public void requestLock(final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).requestLockMobileRobot(this, requestAnswerListener);
    }

    /**
     * If a lock exists, the lock is released. If not, an exception is thrown
     * 
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     * @throws TimeoutException
     *             If the system couldn't free a lock within a timeout
     */
    @Override
    public void unlock() throws MobileRobotAlreadyLockedException, TimeoutException
    {
        ((MobileRobotSystemProxy)_mobileRobotSystem).unlockMobileRobot(this);
    }

    /**
     * Checks if the mobile robot is locked.
     * 
     * @return True if the mobile robot is locked. False otherwise.
     */
    @Override
    public Boolean isLocked()
    {
        return ((MobileRobotSystemProxy)_mobileRobotSystem).isLocked(this);
    }

    /**
     * Gets the lock priority.
     * 
     * @return The lock priority, if there is a lock. Otherwise an exception is
     *         thrown.
     */
    @Override
    public Integer getLockPriority()
    {
        return ((MobileRobotSystemProxy)_mobileRobotSystem).getLockPriority(this);
    }

    /**
     * Get the navigation id of the current mobile robot. This id is a part of
     * the current mobile robot name.
     * 
     * @return The id
     */
    @Override
    public Integer getRobotId()
    {
        return _deviceId;
    }

    /**
     * Get the name of the current mobile robot.
     * 
     * @return The name
     */
    @Override
    public String getRobotName()
    {
        return _robotName;
    }

    /**
     * Get the type of the current mobile robot.
     * 
     * @return The type
     */
    @Override
    public MobileRobotType getRobotType()
    {
        return _robotType;
    }

    /**
     * helper routine
     * 
     * @return double
     */
    public Double getLastUpdate()
    {
        return _lastUpdate;
    }

    /**
     * Get the IP address of the mobile robot.
     * 
     * @return The IP address
     */
    @Override
    public String getIP()
    {
        return _hostName;
    }

    /**
     * Gets the current mobile robot state.
     * 
     * @return The state
     */
    @Override
    public INavigationState getState()
    {
        return _state;
    }

    /**
     * get device specific special state
     * 
     * @return {@link NavigationSpecialState}
     */
    public NavigationSpecialState getSpecialState()
    {
        return _specialState;
    }

    /**
     * Get the default motion parameters applied to all movements of this robot
     * instance unless overwritten.
     * 
     * @return default motion parameters
     * 
     */
    @Override
    public MobileRobotParameterSet getDefaults()
    {
        return (MobileRobotParameterSet)super.getDefaults();
    }

    @Override
    protected IParameterSet createDefaultsParameterSet()
    {
        return MobileRobotParameterSet.builder().maxAcceleration(1.0).maxVelocity(1.0)
            .collisionAvoidance(true).forwardOrientation(true).energyEfficiencyPlanningFactor(0).maxCentrifugalForce(-1.0).build();
    }

    /**
     * Update the state of the robot instance.
     * 
     * @param state
     *            mobile robot state
     */
    public void updateState(final NavigationStateMessage state)
    {
        _lastUpdate = NavigationCommon.gettimeofday();
        _state.setTimedOut(false);
        _state.updateNavMsgState(state);
    }

    /**
     * Update the special state of the robot instance.
     * 
     * @param specialState
     *            mobile robot special state
     * 
     */
    public void updateSpecialState(String specialState)
    {
        _specialState.setParamString(specialState);
    }

    @Override
    protected void onDispose()
    {
        _disposed = true;
    }

    /**
     * Check if the device is disposed.
     * 
     * @return true if the device is disposed.
     */
    public boolean isDisposed()
    {
        return _disposed;
    }

    /**
     * Cancel all executions.
     * 
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public void cancelAllExecutions() throws NavigationException
    {
        try
        {
            ((MobileRobotSystemProxy)_mobileRobotSystem).cancelAllExecutions(this);
        }
        catch (Exception e)
        {
            throw new NavigationException("Exception while canceling executions.", e);
        }
    }

    /**
     * Executes the given mobile robot motion synchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @param listener
     *            The container state listener.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    private INavigationExecutionContainer internalMove(final IMobileRobotMotion motion,
            final IContainerStateListener listener) throws NavigationException
    {
        final INavigationExecutionContainer cont = internalMoveAsync(motion, listener);
        try
        {
            cont.await();
        }
        catch (ThreadInterruptedException e)
        {
            throw new ThreadInterruptedException(e);
        }
        catch (final Exception e)
        {
            throw new NavigationException("Error waiting for finishing motion.", e);
        }
        return cont;
    }

    /**
     * Executes the given mobile robot motion synchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @param listener
     *            The container state listener.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer move(final IMobileRobotMotion motion, final IContainerStateListener listener)
            throws NavigationException
    {
        if (motion == null)
        {
            throw new IllegalArgumentException("motion is null");
        }
        if (listener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        return internalMove(motion, listener);
    }

    /**
     * Executes the given mobile robot motion synchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer move(final IMobileRobotMotion motion) throws NavigationException
    {
        if (motion == null)
        {
            throw new IllegalArgumentException("motion is null");
        }
        return internalMove(motion, null);
    }

    /**
     * Executes the given mobile robot motion asynchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @param containerStateListener
     *            The container state listener.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    private INavigationExecutionContainer internalMoveAsync(final IMobileRobotMotion motion,
            final IContainerStateListener containerStateListener) throws NavigationException
    {

        return (INavigationExecutionContainer)exec(motion, containerStateListener);
    }

    /**
     * Executes the given mobile robot motion asynchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @param containerStateListener
     *            The container state listener.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer moveAsync(final IMobileRobotMotion motion,
            final IContainerStateListener containerStateListener) throws NavigationException
    {
        if (motion == null)
        {
            throw new IllegalArgumentException("motion is null");
        }
        if (containerStateListener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        return internalMoveAsync(motion, containerStateListener);
    }

    /**
     * Executes the given mobile robot motion asynchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer moveAsync(final IMobileRobotMotion motion) throws NavigationException
    {
        if (motion == null)
        {
            throw new IllegalArgumentException("motion is null");
        }
        return internalMoveAsync(motion, null);
    }

    /**
     * Executes the given mobile robot action synchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @param listener
     *            The container state listener.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    private INavigationExecutionContainer internalPerform(final IMobileRobotAction action,
            final IContainerStateListener listener) throws NavigationException
    {
        final INavigationExecutionContainer cont = internalPerformAsync(action, listener);
        try
        {
            cont.await();
        }
        catch (ThreadInterruptedException e)
        {
            throw new ThreadInterruptedException(e);
        }
        catch (final Exception e)
        {
            throw new NavigationException("Error waiting for finishing action.", e);
        }
        return cont;
    }

    /**
     * Executes the given mobile robot action synchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @param listener
     *            The container state listener.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer perform(final IMobileRobotAction action,
            final IContainerStateListener listener) throws NavigationException
    {
        if (action == null)
        {
            throw new IllegalArgumentException("action is null");
        }
        if (listener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        return internalPerform(action, listener);
    }

    /**
     * Executes the given mobile robot action synchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer perform(final IMobileRobotAction action) throws NavigationException
    {
        if (action == null)
        {
            throw new IllegalArgumentException("action is null");
        }
        return internalPerform(action, null);
    }

    /**
     * Executes the given mobile robot action asynchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @param listener
     *            The container state listener.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    private INavigationExecutionContainer internalPerformAsync(final IMobileRobotAction action,
            final IContainerStateListener listener) throws NavigationException
    {
        final ICommandContainer cont = exec(action, listener);
        return (INavigationExecutionContainer)cont;
    }

    /**
     * Executes the given mobile robot action asynchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @param listener
     *            The container state listener.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer performActionAsync(final IMobileRobotAction action,
            final IContainerStateListener listener) throws NavigationException
    {
        if (action == null)
        {
            throw new IllegalArgumentException("action is null");
        }
        if (listener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        return internalPerformAsync(action, listener);
    }

    /**
     * Executes the given mobile robot action asynchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    @Override
    public INavigationExecutionContainer performActionAsync(final IMobileRobotAction action)
            throws NavigationException
    {
        if (action == null)
        {
            throw new IllegalArgumentException("action is null");
        }
        return internalPerformAsync(action, null);
    }

    private ICommandContainer exec(final IMobileRobotMotion motion, final IContainerStateListener listener)
            throws NavigationException
    {
        if (motion == null)
        {
            throw new IllegalArgumentException("no motion defined");
        }

        motion.getParams().combine(this.getDefaults());
        final MobileMotionInstruction ins = new MobileMotionInstruction(this, motion);
        return ins.getController().getExecutionService().beginExecution(ins, listener);
    }

    private ICommandContainer exec(final IMobileRobotAction action, final IContainerStateListener listener)
            throws NavigationException
    {
        ((IAction)action).getParams().combine(this.getDefaults());
        final MobileActionInstruction ins = new MobileActionInstruction(this, (IAction)action);
        return ins.getController().getExecutionService().beginExecution(ins, listener);
    }
    
    /**
     * Tries to get the current plan of the mobile robot.
     * 
     * @return The navigation trajectory, or null.
     */
    public NavigationTrajectoyPlan tryGetCurrentPlan()
    {
        return _mobileRobotSystem.tryGetCurrentPlan(_deviceId);
    }
}
