package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.navigation.LostRobotContainer;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * The IMobileRobotSystemProxy represents the application proxy for a mobile robotsystem.
 * 
 */
public interface IMobileRobotSystemProxy {
	
	/**
	 * Returns a reference to the context of this application.
	 * 
	 * @return the reference to application's {@link RoboticsAPIContext}
	 */
	public RoboticsAPIContext getContext();
	
	/**
	 * Tells if the proxy's backend has at least one robot connected.
	 * 
	 * @return flag if at least one robot connected
	 */
	public Boolean hasConnectedRobots();
	
	/**
	 * Adds an IMobileRobotSystemStateListener to this IMobileRobotSystemProxy
	 * 
	 */
	public void addStateListener(IMobileRobotSystemStateListener listener);

	/**
	 * Adds a context wide listener for constant containers
	 * 
	 */
	public void addConstantContainerListener(IContainerStateListener listener);

	/**
	 * Adds a listener for the containers of the given robot
	 * 
	 */
	public void addRobotContainerListener(IMobileRobot robot, IRobotContainerStateListener listener);
	
	/**
	 * Removes an IMobileRobotSystemStateListener from this IMobileRobotSystemProxy
	 * 
	 */
	public void removeStateListener(IMobileRobotSystemStateListener listener);
	
	/**
	 * Adds an IMobileRobotLockManagerListener to this IMobileRobotSystemProxy
	 * 
	 */
	public void addLockManagerListener(IMobileRobotLockManagerListener listener);

	/**
	 * Removes an IMobileRobotLockManagerListener from this IMobileRobotSystemProxy
	 * 
	 */
	public void removeLockManagerListener(IMobileRobotLockManagerListener listener);
	
	/**
	 * Returns a string representation of this MobileRobotSystem.
	 * 
	 * @return a human readable string representation
	 */
	@Override
	public String toString();
	
	/**
	 * Returns if the mobile robot is currently managed by any application.
	 *
	 * @param robot
	 *            the mobile robot object
	 * @return <code>true</code> if the mobile robot is currently managed by an application
	 */
	public Boolean isLocked(IMobileRobot robot);
	
	/**
	 * References whether the lock on the mobile robot is held by this application.  
	 *
	 * @param robot
	 *            the mobile robot object
	 * @return <code>true</code> if the mobile robot is currently managed by this application
	 */
	public Boolean ownsLock(IMobileRobot robot);
	
	/**
	 * Tests if a current lock request is pending on the given mobile robot
	 * 
	 * @param robot		the mobile robot object to test
	 * @return true if locked intentional or provisional, false otherwise
	 */
	public Boolean isLockActive(IMobileRobot robot);
	
	/**
	 * Try lock the configured mobile robot until it gets free.
	 * To release the robot you have to explicitly call unlockMobileRobot.
	 *
	 * @param robot
	 *            the mobile robot object
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 * @throws TimeoutException
	 *             if the lock sequence timed out
	 * @throws InterruptedException
	 */
	public void lockMobileRobot(IMobileRobot robot) throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;
	
	/**
	 * Try lock the configured mobile robot and register the lock request listener.
	 * To release the robot you have to explicitly call unlockMobileRobot.
	 *
	 * @param robot
	 *            the mobile robot object
	 * @param listener
	 * 			  the mobile robot lock request answer listener
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 * @throws TimeoutException
	 *             if the lock sequence timed out
	 * @throws InterruptedException
	 */
	public void lockMobileRobot(IMobileRobot robot, IMobileRobotLockRequestAnswerListener listener) throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;
	
	/**
	 * Try lock the configured mobile robot using a priority.
	 * To release the robot you have to explicitly call unlockMobileRobot.
	 * 
	 * @param robot
	 *            the mobile robot object
	 * @param priority
	 *            priority to resolve a multiple robot requests
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 * @throws TimeoutException
	 *             if the lock sequence timed out
	 * @throws InterruptedException
	 */
	public void lockMobileRobot(IMobileRobot robot, Integer priority) throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;

	/**
	 * Try lock the configured mobile robot using a priority and register the lock request listener.
	 * To release the robot you have to explicitly call unlockMobileRobot.
	 * 
	 * @param robot
	 *            the mobile robot object
	 * @param priority
	 *            priority to resolve a multiple robot requests
	 * @param listener
	 * 			  the mobile robot lock request answer listener
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 * @throws TimeoutException
	 *             if the lock sequence timed out
	 * @throws InterruptedException
	 */
	public void lockMobileRobot(IMobileRobot robot, Integer priority, IMobileRobotLockRequestAnswerListener listener) throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException;

	/**
	 * Request locking the configured mobile robot.
	 *<br><br>
	 * The answer will be signaled by the set listener.
	 * To release the robot you have to explicitly call unlockMobileRobot.
	 * 
	 * @param robot
	 *            the mobile robot object
	 * @param listener
	 * 			  the mobile robot lock request answer listener
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 */
	public void requestLockMobileRobot(IMobileRobot robot, IMobileRobotLockRequestAnswerListener listener) throws MobileRobotAlreadyLockedException;

	/**
	 * Requests locking the configured mobile robot using a priority and listen for the answer.
	 *<br><br>
	 * The answer will be signaled by the set listener. To release the robot you have to explicitly call unlockMobileRobot.
	 * 
	 * @param robot
	 *            the mobile robot object
	 * @param priority
	 *            priority to resolve a multiple robot requests
	 * @param listener
	 * 			  the mobile robot lock request answer listener
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 */
	public void requestLockMobileRobot(IMobileRobot robot, Integer priority, IMobileRobotLockRequestAnswerListener listener) throws MobileRobotAlreadyLockedException;

	/**
	 * Unlocks the configured mobile robot.
	 * 
	 * @param robot
	 *            the mobile robot to unlock
	 * @throws MobileRobotAlreadyLockedException
	 *             if the mobile robot is already locked
	 */
	public void unlockMobileRobot(IMobileRobot robot) throws MobileRobotAlreadyLockedException;
	
	/**
	 * Returns the priority of this application
	 * 
	 * @return value of the priority
	 */
	public Integer getPriority();

	/**
	 * Sets the priority of this application
	 * 
	 */
	public void setPriority(Integer value);

	/**
	 * container for the robots that are currently unreachable or cannot be used
	 * 
	 * @return the collection of lost robots
	 */
	public Collection<LostRobotContainer> getLostRobots();
	
	/**
	 * Gets a mobile robot by its id.
	 * 
	 * @param id		mobile robot id
	 * @return the mobile robot
	 */
	public IMobileRobot getMobileRobot(Integer id);
	
	/**
	 * Gets a mobile robot by its name.
	 * 
	 * @param name		mobile robot name
	 * @return the mobile robot
	 */
	public IMobileRobot getMobileRobot(String name);

	/**
	 * Gets the mobile robots of the given type.
	 * 
	 * @param robotClass
	 * @return the mobile robots
	 */
	public <T extends IMobileRobot> Collection<T> getMobileRobots(Class<T> robotClass);
	
	/**
	 * Gets all mobile robots.
	 * 
	 * @return the mobile robots
	 */
	public Collection<IMobileRobot> getMobileRobots();
	
	/**
	 * Get locations specifically for robot if supplied
	 * 
	 * @param robot
	 * @return navigation data if found, null otherwise
	 * @throws DataSourceAccessException if source access failed
	 */
	public List<NavigationLocation> getLocations(IMobileRobot robot) throws DataSourceAccessException;
	
	/**
	 * Gets location given by Id or null if it does not exist
	 * 
	 * @param locationId
	 * @return the location
	 * @throws DataSourceAccessException
	 */
	public NavigationLocation getLocation(Integer locationId) throws DataSourceAccessException;
	
	/**
	 * Gets location for robot given by name or null if it does not exist
	 * 
	 * @param robot
	 * @param name
	 * @return the location
	 * @throws DataSourceAccessException
	 */
	public NavigationLocation getLocation(IMobileRobot robot, String name) throws DataSourceAccessException;
	
	/**
	 * Get navigation free trajectories
	 * 
	 * @param robot
	 * @return navigation data if found, null otherwise
	 * @throws DataSourceAccessException if source access failed
	 */
	public List<NavigationVirtualTrajectory> getVirtualTrajectories(IMobileRobot robot) throws DataSourceAccessException;

	/**
	 * Gets free trajectory given by Id or null if it does not exist
	 * 
	 * @param id
	 * @return the trajectory
	 * @throws DataSourceAccessException
	 */
	public NavigationVirtualTrajectory getVirtualTrajectory(Integer id) throws DataSourceAccessException;
	
	/**
	 * Gets free trajectory for robot given by name or null if it does not exist
	 * 
	 * @param robot
	 * @param name
	 * @return the trajectory
	 * @throws DataSourceAccessException
	 */
	public NavigationVirtualTrajectory getVirtualTrajectory(IMobileRobot robot, String name) throws DataSourceAccessException;

	/**
	 * Gets current trajectory plan, should be identified by planId, could be null if not found.
	 * 
	 * @param planId
	 * @return the plan
	 */
	public NavigationTrajectoyPlan tryGetCurrentPlan(Integer planId);
}
