package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class which is used to set up a data recorder configuration. It holds all the
 * information of the requested sensor datasets.
 * 
 * @see DataRecorder
 */
public class RecorderConfiguration
{
	private List<Robot> _externalTorqueList;
	private List<Robot> _internalTorqueList;
	private List<Robot> _currentJointPositionList;
	private List<Robot> _commandedJointPositionList;
	private List<CartesianForceTorqueInformation> _cartesianForceInfoList;
	private List<CartesianForceTorqueInformation> _cartesianTorqueInfoList;
	private List<CartesianPositionInformation> _currentCartesianPositionList;
	private List<CartesianPositionInformation> _commandedCartesianPositionList;
	private boolean _isAngleUnitForComJointPosDegree;
	private boolean _isAngleUnitForCurrJointPosDegree;
	private String _fileName;
	private long _timeOutMillisecs;
	private int _sampleInterval;

	/**
	 * Creates new instance of {@link RecorderConfiguration}.
	 */
	public RecorderConfiguration()
	{
		_externalTorqueList = new CopyOnWriteArrayList<Robot>();
		_internalTorqueList = new CopyOnWriteArrayList<Robot>();
		_currentJointPositionList = new CopyOnWriteArrayList<Robot>();
		_commandedJointPositionList = new CopyOnWriteArrayList<Robot>();
		_cartesianForceInfoList = new CopyOnWriteArrayList<CartesianForceTorqueInformation>();
		_cartesianTorqueInfoList = new CopyOnWriteArrayList<CartesianForceTorqueInformation>();
		_currentCartesianPositionList = new CopyOnWriteArrayList<CartesianPositionInformation>();
		_commandedCartesianPositionList = new CopyOnWriteArrayList<CartesianPositionInformation>();
	}

	/**
	 * Makes sure that the set data is unique.
	 * 
	 * @param list
	 *            the list to check
	 * @param object
	 *            the object to look for
	 * 
	 * @throws IllegalArgumentException
	 *             If the object is already present in the list
	 */
	private <T> void checkList(List<T> list, Object object)
	{
		if (list.contains(object))
		{
			throw new IllegalArgumentException(
					"This data recorder configuration was already mapped");
		}
	}

	/**
	 * Used to add a configuration regarding Cartesian forces of the LBR at a
	 * reference frame.
	 * 
	 * @param cartForConfiguration
	 *            the Cartesian force configuration to be recorded
	 * 
	 * @throws IllegalArgumentException
	 *             If the configuration was already added
	 */
	public void addCartesianForceConfiguration(CartesianForceTorqueInformation cartForConfiguration)
	{
		checkList(_cartesianForceInfoList, cartForConfiguration);
		_cartesianForceInfoList.add(cartForConfiguration);
	}

	/**
	 * Used to add a configuration regarding Cartesian torques of the LBR at a
	 * reference frame.
	 * 
	 * @param cartTorConfiguration
	 *            the Cartesian torque configuration to be recorded
	 * 
	 * @throws IllegalArgumentException
	 *             If the configuration was already added
	 */
	public void addCartesianTorqueConfiguration(CartesianForceTorqueInformation cartTorConfiguration)
	{
		checkList(_cartesianTorqueInfoList, cartTorConfiguration);
		_cartesianTorqueInfoList.add(cartTorConfiguration);
	}

	/**
	 * Used to add a robot whose internal joint torques are recorded.
	 * 
	 * @param recordedLBR
	 *            the robot for the data recording
	 * 
	 * @throws IllegalArgumentException
	 *             If the robot was already added
	 */
	public void addInternalJointTorque(Robot recordedLBR)
	{
		checkList(_internalTorqueList, recordedLBR);
		_internalTorqueList.add(recordedLBR);
	}

	/**
	 * Used to add a robot whose external joint torques are recorded.
	 * 
	 * @param recordedLBR
	 *            the robot for the data recording
	 * 
	 * @throws IllegalArgumentException
	 *             If the robot was already added
	 */
	public void addExternalJointTorque(Robot recordedLBR)
	{
		checkList(_externalTorqueList, recordedLBR);
		_externalTorqueList.add(recordedLBR);
	}

	/**
	 * Used to add a configuration regarding the current Cartesian position of
	 * the LBR at a reference frame.
	 * 
	 * @param cartPosInfo
	 *            the current Cartesian position configuration
	 * 
	 * @throws IllegalArgumentException
	 *             If the configuration was already added
	 */
	public void addCurrentCartesianPositionConfiguration(CartesianPositionInformation cartPosInfo)
	{
		checkList(_currentCartesianPositionList, cartPosInfo);
		_currentCartesianPositionList.add(cartPosInfo);
	}

	/**
	 * Used to add a configuration regarding the commanded Cartesian position of
	 * the LBR at a reference frame.
	 * 
	 * @param cartPosInfo
	 *            the commanded Cartesian position configuration
	 * 
	 * @throws IllegalArgumentException
	 *             If the configuration was already added
	 */
	public void addCommandedCartesianPositionConfiguration(CartesianPositionInformation cartPosInfo)
	{
		checkList(_commandedCartesianPositionList, cartPosInfo);
		_commandedCartesianPositionList.add(cartPosInfo);
	}

	/**
	 * Used to add a robot whose current joint positions are recorded.
	 * 
	 * @param recordedLBR
	 *            the robot for the data recording
	 * @param isAngleUnitDegree
	 *            is true if the angle is in degree format. Otherwise, the angle
	 *            unit is taken as radian.
	 * 
	 * @throws IllegalArgumentException
	 *             If the robot was already added
	 */
	public void addCurrentJointPosition(Robot recordedLBR, boolean isAngleUnitDegree)
	{
		checkList(_currentJointPositionList, recordedLBR);
		_currentJointPositionList.add(recordedLBR);
		_isAngleUnitForCurrJointPosDegree = isAngleUnitDegree;

	}

	/**
	 * Used to add a robot whose commanded joint positions are recorded.
	 * 
	 * @param recordedLBR
	 *            the robot for the data recording
	 * @param isAngleUnitDegree
	 *            is true if the angle is in degree format. Otherwise, the angle
	 *            unit is taken as radian.
	 * 
	 * @throws IllegalArgumentException
	 *             If the robot was already added
	 */
	public void addCommandedJointPosition(Robot recordedLBR, boolean isAngleUnitDegree)
	{
		checkList(_commandedJointPositionList, recordedLBR);
		_commandedJointPositionList.add(recordedLBR);
		_isAngleUnitForComJointPosDegree = isAngleUnitDegree;
	}

	/**
	 * Used to set the global timeout of the recording.
	 * 
	 * @param timeout_millisecs
	 *            Global timeout for the recording in milliseconds
	 */
	public void setTimeOutMilliSecs(long timeout_millisecs)
	{
		this._timeOutMillisecs = timeout_millisecs;
	}

	/**
	 * Used to set the sampling interval on controller cycle basis.
	 * 
	 * @param sampleInterval
	 *            the interval to sample a data row in controller cycles
	 */
	public void setSampleInterval(int sampleInterval)
	{
		this._sampleInterval = sampleInterval;
	}

	/**
	 * Returns the configuration of commanded cartesian position
	 * {@link CartesianPositionInformation}.
	 * 
	 * @return List of {@link CartesianPositionInformation}
	 */
	public List<CartesianPositionInformation> getCommandedCartesianPositionConfiguration()
	{
		return _commandedCartesianPositionList;
	}

	/**
	 * Returns the configuration of current cartesian position
	 * {@link CartesianPositionInformation}.
	 * 
	 * @return List of {@link CartesianPositionInformation}
	 */
	public List<CartesianPositionInformation> getCurrentCartesianPositionConfiguration()
	{
		return _currentCartesianPositionList;
	}

	/**
	 * Returns the configuration of cartesian torque
	 * {@link CartesianForceTorqueInformation}
	 * 
	 * @return Configuration of cartesian torque
	 */
	public List<CartesianForceTorqueInformation> getCartesianTorqueConfiguration()
	{
		return _cartesianTorqueInfoList;
	}

	/**
	 * Returns configuration of cartesian forces
	 * {@link CartesianForceTorqueInformation}
	 * 
	 * @return Configuration of cartesian forces
	 */
	public List<CartesianForceTorqueInformation> getCartesianForceConfiguration()
	{
		return _cartesianForceInfoList;
	}

	/**
	 * Returns the list of {@link Robot} for which current position data was set
	 * 
	 * @return List of {@link Robot}
	 */
	public List<Robot> getCurrentJointPosition()
	{
		return _currentJointPositionList;
	}

	/**
	 * Returns the list of {@link Robot} for which commanded position data was set
	 * 
	 * @return List of {@link Robot}
	 */
	public List<Robot> getCommandedJointPosition()
	{
		return _commandedJointPositionList;
	}

	/**
	 * Returns the list of {@link Robot} for which external joint torque
	 * configuration was set
	 * 
	 * @return List of {@link Robot}
	 */
	public List<Robot> getRobotForExeternalJointTorque()
	{
		return _externalTorqueList;
	}

	/**
	 * Returns the list of {@link Robot} for which internal joint torque was set
	 * 
	 * @return List of {@link Robot}
	 */
	public List<Robot> getRobotForInternalJointTorque()
	{
		return _internalTorqueList;
	}

	/**
	 * Returns whether the unit of the commanded joint position is degree
	 * 
	 * @return {@code true} if degree, {@code false} if radian
	 */
	public boolean isAngleUnitForCommandedJointPositionDegree()
	{
		return _isAngleUnitForComJointPosDegree;
	}

	/**
	 * Returns whether the unit of the current joint position is degree
	 * 
	 * @return {@code true} if degree, {@code false} if radian
	 */
	public boolean isAngleUnitForCurrentJointPositionDegree()
	{
		return _isAngleUnitForCurrJointPosDegree;
	}

	/**
	 * Sets the fileName which the recording will create
	 * 
	 * @param fileName
	 *            the name of the file
	 */
	public void setFileName(String fileName)
	{
		this._fileName = fileName;
	}

	/**
	 * Returns the fileName which was set for the recording
	 * 
	 * @return fileName
	 */
	public String getFileName()
	{
		return this._fileName;
	}

	/**
	 * Returns the timeout for which the data was required to be recorded
	 * 
	 * @return timeout in milliseconds
	 */
	public long getTimeoutMillisecs()
	{
		return this._timeOutMillisecs;
	}

	/**
	 * Returns the sampling interval on controller cycle basis.
	 * 
	 * @return the sampling interval
	 */
	public int getSampleInterval() {
		return this._sampleInterval;
	}

}
