package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Holds the robot and the kind of joint torque information to be recorded.
 */
public class JointTorqueInformation
{
	private Robot _lbr;
	private boolean _flagIntExt;

	/**
	 * Constructor
	 * 
	 * @param lbr
	 *            the LBR
	 * 
	 * @param flagIntExt
	 *            determines the type of joint torque information (internal or
	 *            external)
	 */
	public JointTorqueInformation(Robot lbr, boolean flagIntExt)
	{
		if (lbr == null)
		{
			throw new IllegalArgumentException("The robot to record joint torques must be known! It has be different from null.");
		}
		_lbr = lbr;
		_flagIntExt = flagIntExt;
	}

	/**
	 * Returns instance of LBR that was set by the constructor
	 * 
	 * @return the LBR
	 */
	public Robot getRobot()
	{
		return _lbr;
	}

	/**
	 * Returns the flag that was set by the constructor
	 * 
	 * @return the configuration flag
	 */
	public boolean getFlag()
	{
		return _flagIntExt;
	}
}
