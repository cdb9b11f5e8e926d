package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

/**
 * "SmartServoLIN" is a servo motion. The servo motion performs point to point
 * motions on straight lines from the current position to the target position.
 * <p>
 * The servo motion offers velocity planning, see
 * {@link com.quatelor.roboticsAPI.motionModel.ISmartServoLINRuntime#activateVelocityPlanning(boolean)}.
 */
public class SmartServoLIN extends ServoMotionCP<SmartServoLIN> implements
		IMotionWithDestinationFrame
{

	private final AbstractFrame _destination;

	protected static final int MAXNUMBERROWS = 500000;

	/**
	 * 
	 * Creates a new SmartServoLIN instance with the given cartesian destination
	 * of the robot.
	 * 
	 * @param destination
	 *            defines the target destination
	 * 
	 * 
	 * @throws IllegalArgumentException
	 *             if the destination is {@code null}
	 */
	public SmartServoLIN(AbstractFrame destination)
	{
		if (destination == null)
		{
			throw new IllegalArgumentException("destination is null");
		}

		_destination = destination;
	}

	/**
	 * 
	 * Returns the runtime interface of the SmartServoLIN instance.
	 * 
	 * @return the corresponding pointer to the runtime interface
	 */
	@Override
	public ISmartServoLINRuntime getRuntime()
	{
		return (ISmartServoLINRuntime) super.getRuntime();
	}

	/**
	 * 
	 * Returns the destination of this SmartServoLIN instance.
	 * 
	 * @see IMotionWithDestinationFrame#getDestination()
	 */
	@Override
	public AbstractFrame getDestination()
	{
		return _destination;
	}

	/**
	 * Specifies after which time the timeout should take effect once the last
	 * target is reached. 0 (default) means an immediate motion stop.
	 * 
	 * @param speedTimeoutAfterGoalReach
	 *            timeout after the goal is reached
	 * 
	 * @return the motion pointer itself to allow method chaining
	 */
	public SmartServoLIN setSpeedTimeoutAfterGoalReach(
			double speedTimeoutAfterGoalReach)
	{
		addParameter(
				new ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter(
						speedTimeoutAfterGoalReach));
		return self();
	}

	/**
	 * Specifies the size of the data record of the raw data in the output file.
	 * 
	 * @param numberOfTraceRows
	 *            number of elements in a data record, capped at
	 *            {@link #MAXNUMBERROWS}.
	 * 
	 * @return the motion pointer itself to allow method chaining
	 */
	public SmartServoLIN setNumberOfTraceRows(int numberOfTraceRows)
	{
		int numRows = MAXNUMBERROWS;
		if (numberOfTraceRows <= MAXNUMBERROWS)
		{
			numRows = numberOfTraceRows;
		}
		addParameter(new ServoMotionParameterSet.NumberOfTraceRowsParameter(numRows));
		return self();
	}

}
