package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;

import java.util.Arrays;
import java.util.Locale;

/**
 * Torque sensor dataset.
 * 
 * @see SensorForExternalTorque
 * @see SensorForMeasuredTorque
 */
public final class TorqueSensorData extends AbstractSensorData<TorqueSensorData>
{
	
	private final double[] _torqueValues;
	
	/**
	 * Creates a new instance of {@link TorqueSensorData}.
	 * 
	 * @param torqueValues
	 *            measured or estimated torque values of all LBR joint axis
	 */
	public TorqueSensorData(double[] torqueValues)
	{
		_torqueValues = Arrays.copyOf(torqueValues,torqueValues.length);
	}
	
	/**
	 * Returns measured or estimated torque values of all LBR joints.
	 * 
	 * @return measured or estimated torque values of all LBR joint axis
	 */
	public double[] getTorqueValues()
	{
		return Arrays.copyOf(_torqueValues,_torqueValues.length);
	}
	
	/**
	 * Get single torque value of a joint.
	 * 
	 * @param joint
	 *            the queried joint
	 * @return torque value of the joint
	 */
	public double getSingleTorqueValue(JointEnum joint)
	{
		return _torqueValues[joint.toInt()];
	}
	
	/**
	 * Returns current torque values of all joints as string (each values is separated with comma).
	 */
	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder(50);
		buffer.append("TorqueSensorData(");
		if(1 <=  _torqueValues.length)
		{
			buffer.append(String.format(Locale.ENGLISH,"%.2f", _torqueValues[0]));
		}
		for(int i=1; i< _torqueValues.length; i++)
		{
			buffer.append(String.format(Locale.ENGLISH,", %.2f", _torqueValues[i]));
		}
		return buffer.append(")").toString();
	}
	
}
