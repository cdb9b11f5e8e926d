package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.ControllerInformation;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationDataSource;

/**
 * Represents an IMobileRobotSystem, that provides<br>
 * <ul>
 * <li>access to its creation RoboticsAPIContext
 * <li>the Devices with invalid parameter sets
 * <li>the configured Devices of the RoboticsAPIContext.<br>
 * <li>the context wide RequestService {@link RequestService}
 * <li>a flag if the system is in an initialized state<br>
 * <li>the ControllerInformation with data about the specific controller configuration. 
 * <li>the human readable name of the IMobileRobotSystem within the RoboticsAPIContext.
 * <li>the ParameterSet that was used to configure the IMobileRobotSystem.
 * </ul>
 * An IMobileRobotSystem can be dis-/initialized. It supports the two operations<br>
 * <ul>
 * <li> <b>initialize()</b>:<br>
 * Operation that initializes the system using its parameter set.
 * <li> <b>dispose()</b>:<br>
 * Operation that disposes the system.
 * </ul>
 * 
 */
public interface IMobileRobotSystem {
	
	/**
	 * Gets the parameter sets of all {@link Device}s with invalid parameter sets.
	 * 
	 * @return the collection of invalid parameter sets.
	 */
	public Iterable<ParameterSet> getInvalidDevices();
	
	/**
	 * Gets all the configured {@link Device}s.
	 * 
	 * @return the collection of {@link Device}s.
	 */
	public Iterable<Device> getDevices();
	
	/**
	 * Gets the {@link Device} of the requested type.
	 * 
	 * @param deviceType
	 *            the class of the requested {@link Device}
	 * @param <T>
	 *            the type of the requested {@link Device}
	 * @return the reference object of the {@link Device}
	 */
	public <T extends Device> T getDevice(Class<T> deviceType);
	
	/**
	 * Gets a {@link Device} by its <param>name</param>.
	 * 
	 * @param name
	 *            the name of the requested {@link Device}
	 * @return the requested {@link Device}
	 */
	public Device getDevice(String name);
	
	/**
	 * Gets the {@link RequestService}.
	 * 
	 * @return the {@link RequestService}
	 */
	public RequestService getRequestService();
	
	/**
	 * Gets the {@link ExecutionService}. Needed to cancel active commands.
	 * 
	 * @return the {@link ExecutionService}.
	 */
	public ExecutionService getExecutionService();
	
	/**
	 * Gets the {@link ControllerInformation}
	 * 
	 * @return the {@link ControllerInformation}.
	 */
	public ControllerInformation getControllerInformation();
	
	/**
	 * Gets the human readable name of the IMobileRobotSystem within the RoboticsAPIContext.
	 * 
	 * @return the name
	 */
	public String getName();
	
	/**
	 * Gets the ParameterSet that was used to configure the IMobileRobotSystem.
	 * 
	 * @return the ParameterSet
	 */
	public ParameterSet getParameters();
		
	/**
	 * Get the creating RoboticsAPIContext
	 * 
	 * @return the RoboticsAPIContext
	 */
	public RoboticsAPIContext getContext();
	
	/**
	 * Whether the system is initialized.
	 * 
	 * @return true, if the system is already initialized.
	 */
	public boolean isInitialized();
	
	/**
	 * Initializes the system with the given parameters.
	 */
	public void initialize();
	
	/**
	 * Disposes the initialized system.
	 */
	public void dispose();
	
	/**
	 * sets the parameter set, with which the IMobileRobotSystem was configured  
	 * 
	 * @param parameter 	The ParameterSet, configuring the IMobileRobotSystem.
	 */
	public void setParameters(ParameterSet parameter);

	/**
	 * Adds an IMobileRobotSystemStateListener to this IMobileRobotSystem
	 * 
	 */
	public void addStateListener(IMobileRobotSystemStateListener listener);

	/**
	 * Removes an IMobileRobotSystemStateListener from this IMobileRobotSystem
	 * 
	 */
	public void removeStateListener(IMobileRobotSystemStateListener listener);
	
	/**
	 * Adds an IMobileRobotLockManagerListener to this IMobileRobotSystem
	 * 
	 */
	public void addLockManagerListener(IMobileRobotLockManagerListener listener);

	/**
	 * Removes an IMobileRobotLockManagerListener from this IMobileRobotSystem
	 * 
	 */
	public void removeLockManagerListener(IMobileRobotLockManagerListener listener);
	
	/**
	 * Access to navigation data which is of general validity for all robots of the system.
	 * 
	 * @return Navigation Data 
	 * @throws DataSourceAccessException if source access failed
	 */
	public INavigationDataSource getNavigationData() throws DataSourceAccessException;
	
	/**
	 * Gets current trajectory plan, should be identified by planId, could be null if not found.
	 */
	public NavigationTrajectoyPlan tryGetCurrentPlan(Integer planId);

	/**
	 * Returns a string representation of this IMobileRobotSystem.
	 * 
	 * @return a human readable string representation
	 */
	@Override
	public String toString();

}
