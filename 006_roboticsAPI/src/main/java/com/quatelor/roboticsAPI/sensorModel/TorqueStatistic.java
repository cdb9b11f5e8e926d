package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Class encapsulates results regarding the maximum absolute torque values
 * that have been aggregated over a time.
 * <p>
 * <b>Remark:</b> instances of this class are immutable.
 * 
 * @see TorqueEvaluator
 */
public final class TorqueStatistic
{

	private final double[] _torqueValues;

	private final Date _startTimestamp;
	private final Date _stopTimestamp;
	private final boolean _areDataValid;
	private final boolean _isTorqueMeasured;

	/**
	 * Creates a new instance of {@link TorqueStatistic}.
	 * 
	 * @param maxTorqueValues
	 *            maximum exerted absolute torque values of all LBR joint axis
	 * @param startTime
	 *            the start time when the statistic was started
	 * @param stopTime
	 *            the time when the statistic was stopped
	 * @param areDataValid
	 *            if {@code true} the data can be treated as valid
	 * @param isTorqueMeasured
	 *            value specific if measured torque is used
	 */
	public TorqueStatistic(double[] maxTorqueValues, Date startTime, Date stopTime, boolean areDataValid,
			boolean isTorqueMeasured)
	{
		_torqueValues = Arrays.copyOf(maxTorqueValues, maxTorqueValues.length);
		_startTimestamp = startTime != null ? (Date) startTime.clone() : null;
		_stopTimestamp = stopTime != null ? (Date) stopTime.clone() : null;
		_areDataValid = areDataValid;
		_isTorqueMeasured = isTorqueMeasured;
	}

	/**
	 * Method returns the time when the evaluation was started.
	 * 
	 * @return the time stamp when the evaluation has started
	 */
	public Date getStartTimestamp()
	{
		return _startTimestamp != null ? (Date) _startTimestamp.clone() : null;
	}

	/**
	 * Method returns the time when the evaluation was stopped.
	 * 
	 * @return the time stamp when the evaluation has stopped
	 */
	public Date getStopTimestamp()
	{
		return _stopTimestamp != null ? (Date) _stopTimestamp.clone() : null;
	}

	/**
	 * Method returns if the data is valid for further use.
	 * 
	 * @return {@code true} if the data valid otherwise {@code false}
	 */
	public boolean areDataValid()
	{
		return _areDataValid;
	}

	/**
	 * Method returns the maximum exerted absolute torque values of all LBR
	 * joint axis.
	 * 
	 * @return maximum exerted absolute torque values of all LBR joint axis
	 */
	public double[] getMaxAbsTorqueValues()
	{
		return Arrays.copyOf(_torqueValues, _torqueValues.length);
	}

	/**
	 * Method returns the maximum exerted absolute torque value by the given
	 * joint.
	 * 
	 * @param joint
	 *            the joint number in {@link JointEnum}
	 * 
	 * @return the maximum exerted absolute torque value at the given joint
	 *         number in {@link JointEnum}
	 */
	public double getSingleMaxAbsTorqueValue(JointEnum joint)
	{
		return _torqueValues[joint.toInt()];
	}

	/**
	 * Method returns if the statistic is based on the measured or the filtered
	 * torque.
	 * 
	 * @return the measured statistic, if {@code true} otherwise the filtered
	 *         statistic
	 */
	public boolean isTorqueMeasured()
	{
		return _isTorqueMeasured;
	}

	@Override
	public String toString()
	{
		final String newLine = "\n";
		final StringBuilder builder = new StringBuilder();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		final DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		long durationSec = 0;

		if (getStartTimestamp() != null && getStopTimestamp() != null)
		{
			durationSec = (getStopTimestamp().getTime() - getStartTimestamp().getTime()) / 1000;
		}

		builder.append("Data valid : " + (areDataValid() ? "True" : "False") + newLine);
		builder.append("Measured torque : " + (isTorqueMeasured() ? "True" : "False") + newLine);
		builder.append("Start of evaluation: "
				+ (getStartTimestamp() != null ? simpleDateFormat.format(getStartTimestamp()) : "-") + newLine);
		builder.append("End of evaluation: "
				+ (getStopTimestamp() != null ? simpleDateFormat.format(getStopTimestamp()) : "-") + newLine);
		builder.append("Duration of evaluation: " + durationSec + " sec." + newLine);
		builder.append("Maximum absolute torques:" + newLine);

		for (int i = 0; i < _torqueValues.length; i++)
		{
			builder.append("A" + (i + 1) + ": "
					+ decimalFormat.format(_torqueValues[i]) + " [Nm]" + newLine);
		}

		return builder.toString();
	}
}
