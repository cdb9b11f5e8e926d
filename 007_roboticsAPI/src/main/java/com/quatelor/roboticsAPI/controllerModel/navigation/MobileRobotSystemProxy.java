/*
 * Gives one user a Controller view of a mobile robot system, passing nearly every service,
 * listener and lock call on to a MobileRobotSystem obtained for the same context and name. Each
 * proxy holds its own id, issued by that system, and its own lock priority; lock calls hand the
 * system this proxy as owner along with a priority. Smaller numbers mean stronger priority, and a
 * plain proxy accepts 10 to 100. Robots sit in the inherited device map, which the system fills
 * through synchronizeDevices during afterInitialize and refresh. Location and trajectory lookups
 * go to the navigation data source, mostly keyed by a robot's current map id.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ControllerInformation;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.IControllerStateListener;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.motionModel.MobileMotionInstruction;
import com.quatelor.roboticsAPI.navigation.LostRobotContainer;
import com.quatelor.roboticsAPI.navigation.NavigationException;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * The implementation of a {@link Controller} that provides direct interaction
 * with
 * a real mobile robot system - possibly consisting of more than one mobile
 * robot.
 * 
 * Interaction is handled by {@link RequestService} and
 * {@link NavigationExecutionService}. The main services offered by this class
 * are the
 * locking mechanism, priority control and state listeners.
 * 
 * With priority control mechanism users can allow or disallow other users to
 * lock the robots of the mobile robot system.
 * 
 * State listeners observe the mobile robot system and signal changes.
 * 
 * MobileRobotSystemProxy is the creator of underlying {@link MobileRobot}s.
 * {@link MobileRobot}s will be updated by calling {@link #refresh()}.
 * 
 * Note:<br>
 * Every user needs its own MobileRobotSystemProxy instance (and therefore
 * creates his own priority ID) because the locking mechanism of one proxy only
 * affects the users of, again, this proxy. If another user would like to use
 * navigation interface directly, it has to create its own proxy first.
 */
public class MobileRobotSystemProxy
		extends Controller
		implements IMobileRobotSystemProxy, IMobileRobotSystem {

	/**
	 * Message for the null-robot checks in the lock, query and cancel methods.
	 */
	private static final String ROBOT_IS_NULL_STR = "robot is null";

	/**
	 * Backing system that nearly every method here delegates to.
	 */
	private final MobileRobotSystem _mobileRobotSystem;
	/**
	 * Issued once by the system at construction and never changed afterwards.
	 */
	private final Integer _id;
	/**
	 * Starts at 100, the weakest level the range checks accept. A smaller value wins, so 10 is the
	 * strongest allowed here.
	 */
	private Integer _priority = 100;

	/**
	 * @param context
	 *            API context
	 * @param name
	 *            Name of this MobileRobotSystemProxy
	 */
	public MobileRobotSystemProxy(RoboticsAPIContext context, String name) {
		super(context, name);
		// Fetched with the same context and name that were given to the Controller constructor, so
		// the proxy and the system share a name.
		_mobileRobotSystem = MobileRobotSystem.getInstance(context, name);
		// Issued after the system is obtained, since the system hands out the id.
		_id = _mobileRobotSystem.getNewProxyID();
	}

	/**
	 * @return the corresponding {@link MobileRobotSystem} instance
	 */
	protected MobileRobotSystem getMobileRobotSystem() {
		return _mobileRobotSystem;
	}

	/**
	 * @return the MobileRobotSystemProxy id
	 */
	protected Integer getProxyId() {
		return _id;
	}

	protected ControllerInformation getControllerInformationInstance() {
		// Controller information comes from the system, not from a per-proxy instance.
		return _mobileRobotSystem.getControllerInformation();
	}

	protected void onSetParameters(ParameterSet attributeMap) {
		// Only the first call that finds the system without parameters supplies them. Later calls
		// leave the system's parameters unchanged.
		if (_mobileRobotSystem.getParameters() == null) {
			_mobileRobotSystem.setParameters(attributeMap);
		}
		// "Priority" falls back to the current priority as a string, so "50" gives 50. The value
		// is not range-checked, and text that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		_priority = Integer.valueOf(attributeMap.optionalParameter("Priority", String.valueOf(_priority)));
		// Copies the system's parameters, not attributeMap, into this proxy. If another proxy set
		// the system first, this proxy shows that set.
		getParameters().put(_mobileRobotSystem.getParameters());
	}

	protected RequestService createRequestServiceInstance() {
		// The request service is the system's, so it is the same object getRequestService returns.
		return _mobileRobotSystem.getRequestService();
	}

	@Override
	public Integer getPriority() {
		return _priority;
	}

	@Override
	public void setPriority(Integer priority) {
		// The accepted range is 10 to 100 inclusive: 120 fails here and 5 fails below. A null
		// argument throws NullPointerException when it is unboxed.
		if (priority > 100) {
			throw new IllegalArgumentException("Priority too low. Least prio level is 100!");
		}
		if (priority < 10) {
			throw new IllegalArgumentException("Priority too high. Highest permitted prio level is 10!");
		}
		_priority = priority;
	}

	/*
	 * Used by SpecialProxy.
	 */
	protected final void setPriorityWithoutCheck(Integer priority) {
		// Skips the 10 to 100 range check. The method is final, so subclasses cannot change how
		// the field is set.
		_priority = priority;
	}

	protected ExecutionService createExecutionServiceInstance() {
		// getExecutionService is overridden to return the system's service, so the containing
		// class never returns this instance itself.
		return new MockExecutionService();
	}

	protected void onDispose() {
		// The proxy is deregistered first, and then the system's own dispose hook runs.
		_mobileRobotSystem.removeProxy(this);
		_mobileRobotSystem.onDispose();
	}

	@Override
	public void onInitialize() {
		// Initialization is carried out by the system, not by this proxy.
		_mobileRobotSystem.initialize();
	}

	@Override
	public void addStateListener(IMobileRobotSystemStateListener listener) {
		// The listener is registered on the system, not on this proxy, and removeStateListener
		// must be called to drop it.
		_mobileRobotSystem.addStateListener(listener);
	}

	/**
	 * Register a listener, which will be informed of any changed state of any
	 * robot.
	 * 
	 * @param listener
	 *            The listener to be registered
	 */
	@Override
	public void addConstantContainerListener(IContainerStateListener listener) {
		((NavigationExecutionService) getExecutionService()).addConstantContainerListener(listener);
	}

	/**
	 * Register a listener for a specific robot.
	 * 
	 * @param robot
	 *            The robot for which the listener should be called.
	 * @param listener
	 *            The listener to be registered.
	 */
	@Override
	public void addRobotContainerListener(IMobileRobot robot,
			IRobotContainerStateListener listener) {
		((NavigationExecutionService) getExecutionService()).addRobotContainerListener(robot
				.getRobotId(), listener);
	}

	@Override
	public void removeStateListener(IMobileRobotSystemStateListener listener) {
		_mobileRobotSystem.removeStateListener(listener);
	}

	@Override
	public void addLockManagerListener(IMobileRobotLockManagerListener listener) {
		_mobileRobotSystem.addLockManagerListener(listener);
	}

	@Override
	public void removeLockManagerListener(
			IMobileRobotLockManagerListener listener) {
		_mobileRobotSystem.removeLockManagerListener(listener);
	}

	public Boolean isConnected() {
		return _mobileRobotSystem.isConnected();
	}

	@Override
	public Boolean hasConnectedRobots() {
		// True once the device map has at least one entry, that is, after synchronization has
		// added a robot.
		return getDeviceMap().size() > 0;
	}

	@Override
	public boolean afterInitialize() {
		// The result of super.afterInitialize is ignored, and this method always returns true.
		super.afterInitialize();

		// Add all Mobile Robots to Controller.
		_mobileRobotSystem.addProxy(this);
		// Runs after addProxy and receives this proxy, so the system can fill this proxy's device
		// map.
		_mobileRobotSystem.synchronizeDevices(this);
		return true;
	}

	/**
	 * Refreshes the list of available robots.
	 */
	public void refresh() {
		// Repeats the device synchronization done in afterInitialize, so robots the system has
		// gained or lost show up in this proxy.
		_mobileRobotSystem.synchronizeDevices(this);
	}

	@Override
	public INavigationDataSource getNavigationData() throws DataSourceAccessException {
		return _mobileRobotSystem.getNavigationData();
	}

	@Override
	public IMobileRobot getMobileRobot(String robotName) {
		// Throws ClassCastException if the named device is not an IMobileRobot.
		return (IMobileRobot) getDevice(robotName);
	}

	@Override
	public IMobileRobot getMobileRobot(Integer robotID) {
		// Linear search by robot id using equals. When nothing matches, it throws
		// IllegalArgumentException instead of returning null.
		Collection<IMobileRobot> robs = getMobileRobots();
		for (IMobileRobot rob : robs) {
			if (rob.getRobotId().equals(robotID)) {
				return rob;
			}
		}
		throw new IllegalArgumentException("Robot with id: " + robotID + "does not exist");
	}

	@Override
	public <T extends IMobileRobot> Collection<T> getMobileRobots(Class<T> mobileRobotInterface) {
		// The message names deviceClass even though the parameter is mobileRobotInterface.
		if (mobileRobotInterface == null) {
			throw new IllegalArgumentException("deviceClass is null");
		}

		Collection<T> devs = new ArrayList<T>();

		for (Device device : getDevices()) {
			// The match is on the device's runtime class, so subclasses and implementers of the
			// requested type are included. The method returns a new list on each call, empty if
			// nothing matches.
			if (mobileRobotInterface.isAssignableFrom(device.getClass())) {
				devs.add((T) device);
			}
		}
		return devs;
	}

	@Override
	public Collection<IMobileRobot> getMobileRobots() {
		return getMobileRobots(IMobileRobot.class);
	}

	public <T extends Device> Collection<T> getDevices(Class<T> deviceClass) {
		if (deviceClass == null) {
			throw new IllegalArgumentException("deviceClass is null");
		}

		Collection<T> devs = new ArrayList<T>();

		for (Device device : getDevices()) {
			// Same filtering as getMobileRobots, but the bound is any Device type.
			if (deviceClass.isAssignableFrom(device.getClass())) {
				devs.add((T) device);
			}
		}
		return devs;
	}

	protected void addDevice(MobileRobot robot) {
		if (robot == null) {
			throw new IllegalArgumentException("robot is null!");
		}
		// Keyed by robot name, so a second robot with the same name takes the first one's entry.
		getDeviceMap().put(robot.getName(), robot);
	}

	protected void removeDevice(MobileRobot robot) {
		if (robot == null) {
			throw new IllegalArgumentException("robot is null!");
		}
		// remove the device and trigger the dispose functionality
		Device device = getDeviceMap().remove(robot.getName());
		if (device != null) {
			device.dispose();
		}
	}

	@Override
	public Boolean isLocked(IMobileRobot robot) {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}
		// The interface argument is cast to MobileRobot, so other implementations throw
		// ClassCastException.
		return _mobileRobotSystem.isLocked((MobileRobot) robot);
	}

	public Integer getLockPriority(IMobileRobot robot) {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}
		return _mobileRobotSystem.getLockPriority((MobileRobot) robot);
	}

	@Override
	public void lockMobileRobot(IMobileRobot robot)
			throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {
		// Goes through the overridable four-argument version, so a subclass's range checks also
		// apply to the default priority.
		lockMobileRobot(robot, getPriority(), null);
	}

	@Override
	public void lockMobileRobot(IMobileRobot robot, IMobileRobotLockRequestAnswerListener requestAnswerListener)
			throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {
		lockMobileRobot(robot, getPriority(), requestAnswerListener);
	}

	@Override
	public void lockMobileRobot(IMobileRobot robot, Integer priority)
			throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {
		lockMobileRobot(robot, priority, null);
	}

	/**
	 * Checks robot and range, then passes this proxy to the system as the lock owner. Of the two
	 * lock paths, only this one declares TimeoutException and InterruptedException.
	 */
	@Override
	public void lockMobileRobot(IMobileRobot robot, Integer priority,
			IMobileRobotLockRequestAnswerListener requestAnswerListener)
			throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}
		if (priority > 100) {
			throw new IllegalArgumentException("Priority too low. Least prio level is 100!");
		}
		if (priority < 10) {
			throw new IllegalArgumentException("Priority too high. Highest permitted prio level is 10!");
		}
		_mobileRobotSystem.lockMobileRobot((MobileRobot) robot, this, priority, requestAnswerListener);
	}

	/**
	 * Uses the proxy's current priority, and the four-argument version below is the one that is
	 * called.
	 */
	@Override
	public void requestLockMobileRobot(IMobileRobot robot,
			IMobileRobotLockRequestAnswerListener requestAnswerListener) throws MobileRobotAlreadyLockedException {
		requestLockMobileRobot(robot, getPriority(), requestAnswerListener);
	}

	/**
	 * Same checks as lockMobileRobot but calls lockMobileRobotNotify, and no timeout or
	 * interruption exceptions are declared.
	 */
	@Override
	public void requestLockMobileRobot(IMobileRobot robot, Integer priority,
			IMobileRobotLockRequestAnswerListener requestAnswerListener) throws MobileRobotAlreadyLockedException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}
		if (priority > 100) {
			throw new IllegalArgumentException("Priority too low. Least prio level is 100!");
		}
		if (priority < 10) {
			throw new IllegalArgumentException("Priority too high. Highest permitted prio level is 10!");
		}
		_mobileRobotSystem.lockMobileRobotNotify((MobileRobot) robot, this, priority, requestAnswerListener);
	}

	@Override
	public void unlockMobileRobot(IMobileRobot robot) throws MobileRobotAlreadyLockedException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}
		_mobileRobotSystem.unlockMobileRobot((MobileRobot) robot, this);
	}

	/**
	 * Not an interface override. It passes this proxy so the system can act on the caller's
	 * behalf.
	 */
	public void cancelAllExecutions(IMobileRobot robot) throws NavigationException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}
		_mobileRobotSystem.cancelAllExecutions((MobileRobot) robot, this);
	}

	/**
	 * Unlike isLocked, there is no null check, so a null robot reaches the system.
	 */
	@Override
	public Boolean ownsLock(IMobileRobot robot) {
		return _mobileRobotSystem.ownsLock((MobileRobot) robot, this);
	}

	/**
	 * Also lacks a null check, and it passes this proxy as well as the robot.
	 */
	@Override
	public Boolean isLockActive(IMobileRobot robot) {
		return _mobileRobotSystem.isLockActive((MobileRobot) robot, this);
	}

	@Override
	public RequestService getRequestService() {
		return _mobileRobotSystem.getRequestService();
	}

	@Override
	public ExecutionService getExecutionService() {
		// Returns the system's service rather than the MockExecutionService from
		// createExecutionServiceInstance. The listener methods above cast this result to
		// NavigationExecutionService.
		return _mobileRobotSystem.getExecutionService();
	}

	@Override
	public ControllerInformation getControllerInformation() {
		return _mobileRobotSystem.getControllerInformation();
	}

	@Override
	public void addControllerListener(IControllerStateListener listener) {
		// Controller listeners are kept by the system, not per proxy.
		_mobileRobotSystem.addControllerListener(listener);
	}

	@Override
	public void removeControllerListener(IControllerStateListener listener) {
		_mobileRobotSystem.removeControllerListener(listener);
	}

	@Override
	public String toString() {
		// Text is the system's, so proxies of the same system print alike.
		return _mobileRobotSystem.toString();
	}

	/**
	 * Looks up a command by robot id and command id. The lookups below use the same key pair for a
	 * command's state and job.
	 */
	public MobileMotionInstruction getCommandInstruction(Integer robotId, Integer cmdId) {
		return _mobileRobotSystem.getCommandInstruction(robotId, cmdId);
	}

	public ExecutionState getCommandExecutionState(Integer robotId, Integer cmdId) {
		return _mobileRobotSystem.getCommandExecutionState(robotId, cmdId);

	}

	public NavigationJob getCommandNavigationJob(Integer robotId, Integer cmdId) {
		return _mobileRobotSystem.getCommandNavigationJob(robotId, cmdId);
	}

	@Override
	public Collection<LostRobotContainer> getLostRobots() {
		return _mobileRobotSystem.getLostRobots();
	}

	/**
	 * Uses the map the robot is on now, so the result follows the robot when its state reports
	 * another map id.
	 */
	@Override
	public List<NavigationLocation> getLocations(IMobileRobot mobileRobot)
			throws DataSourceAccessException {
		return getNavigationData().getLocationsByMapId(mobileRobot.getState().getMapId());
	}

	@Override
	public NavigationLocation getLocation(Integer locationID) throws DataSourceAccessException {
		// Looks up a location by its id alone, with no map id involved.
		return getNavigationData().getLocation(locationID);
	}

	@Override
	public NavigationLocation getLocation(IMobileRobot robot, String locationName)
			throws DataSourceAccessException {
		// Location names are resolved within the robot's current map.
		return getNavigationData().getLocation(robot.getState().getMapId(), locationName);
	}

	@Override
	public List<NavigationVirtualTrajectory> getVirtualTrajectories(IMobileRobot robot)
			throws DataSourceAccessException {
		// The data source takes the robot itself, cast to MobileRobot, rather than a map id.
		return getNavigationData().getVirtualTrajectories((MobileRobot) robot);
	}

	@Override
	public NavigationVirtualTrajectory getVirtualTrajectory(Integer trajectoryID)
			throws DataSourceAccessException {
		return getNavigationData().getVirtualTrajectory(trajectoryID);
	}

	@Override
	public NavigationVirtualTrajectory getVirtualTrajectory(IMobileRobot robot,
			String trajectoryName) throws DataSourceAccessException {
		// Trajectory names, like location names, are resolved within the robot's current map.
		return getNavigationData().getVirtualTrajectory(robot.getState().getMapId(),
				trajectoryName);
	}

	@Override
	public NavigationTrajectoyPlan tryGetCurrentPlan(Integer robotID) {
		// Looked up by robot id only. The robot does not have to be in this proxy's device map.
		return _mobileRobotSystem.tryGetCurrentPlan(robotID);
	}

}
