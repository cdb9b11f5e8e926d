package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.actionModel.IMobileRobotAction;
import com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotLockRequestAnswerListener;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotAlreadyLockedException;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.motionModel.IMobileRobotMotion;
import com.quatelor.roboticsAPI.navigation.INavigationState;
import com.quatelor.roboticsAPI.navigation.MobileRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationException;

import java.util.concurrent.TimeoutException;

/**
 * This is representation of a mobile robot.
 */
public interface IMobileRobot
{

    /**
     * Gets the mobile robot system.
     * 
     * @return The system
     */
    MobileRobotSystemProxy getMobileRobotSystem();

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
    void lock() throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;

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
    void lock(final Integer priority) throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;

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
    void lock(final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;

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
    void lock(final Integer priority, final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;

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
    void requestLock(final Integer priority, final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException;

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
    void requestLock(final IMobileRobotLockRequestAnswerListener requestAnswerListener)
            throws MobileRobotAlreadyLockedException;

    /**
     * If a lock exists, the lock is released. If not, an exception is thrown
     * 
     * @throws MobileRobotAlreadyLockedException
     *             If the mobile robot is already locked
     * @throws TimeoutException
     *             If the system couldn't free a lock within a timeout
     */
    void unlock() throws MobileRobotAlreadyLockedException, TimeoutException;

    /**
     * Checks if the mobile robot is locked.
     * 
     * @return True if the mobile robot is locked. False otherwise.
     */
    Boolean isLocked();

    /**
     * Gets the lock priority.
     * 
     * @return The lock priority, if there is a lock. Otherwise an exception is
     *         thrown.
     */
    Integer getLockPriority();

    /**
     * Get the navigation id of the current mobile robot. This id is a part of
     * the current mobile robot name.
     * 
     * @return The id
     */
    Integer getRobotId();

    /**
     * Get the name of the current mobile robot.
     * 
     * @return The name
     */
    String getRobotName();

    /**
     * Get the type of the current mobile robot.
     * 
     * @return The type
     */
    MobileRobotType getRobotType();

    /**
     * Get the IP address of the mobile robot.
     * 
     * @return The IP address
     */
    String getIP();

    /**
     * Gets the current mobile robot state.
     * 
     * @return The state
     */
    INavigationState getState();

    /**
     * Cancel all executions.
     * 
     * @throws NavigationException
     *             If an error occurs
     */
    void cancelAllExecutions() throws NavigationException;

    /**
     * Executes the given mobile robot motion synchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @param containerStateListener
     *            The container state listener.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer move(IMobileRobotMotion motion, IContainerStateListener containerStateListener)
            throws NavigationException;

    /**
     * Executes the given mobile robot motion synchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer move(IMobileRobotMotion motion) throws NavigationException;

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
    INavigationExecutionContainer moveAsync(IMobileRobotMotion motion, IContainerStateListener containerStateListener)
            throws NavigationException;

    /**
     * Executes the given mobile robot motion asynchronously.
     * 
     * @param motion
     *            The mobile robot motion.
     * @return The navigation motion container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer moveAsync(IMobileRobotMotion motion) throws NavigationException;

    /**
     * Executes the given mobile robot action synchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @param containerStateListener
     *            The container state listener.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer perform(IMobileRobotAction action, IContainerStateListener containerStateListener)
            throws NavigationException;

    /**
     * Executes the given mobile robot action synchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer perform(IMobileRobotAction action) throws NavigationException;

    /**
     * Executes the given mobile robot action asynchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @param containerStateListener
     *            The container state listener.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer performActionAsync(IMobileRobotAction action,
            IContainerStateListener containerStateListener) throws NavigationException;

    /**
     * Executes the given mobile robot action asynchronously.
     * 
     * @param action
     *            The mobile robot action.
     * @return The navigation action container.
     * @throws NavigationException
     *             If an error occurs
     */
    INavigationExecutionContainer performActionAsync(IMobileRobotAction action) throws NavigationException;

}
