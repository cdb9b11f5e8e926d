package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The class MeasuredTorqueStatistic represents statistic data of measured torques of one LBR that have been accumulated
 * during the time span between start timestamp and stop timestamp of data monitoring in motors. The data monitoring
 * must be activated by {@link MeasuredTorqueEvaluator} when creating an instance of MeasuredTorqueStatistic.
 * <p>
 * This class stores the following information:
 * <ul>
 * <li>timestamps of beginning and end of the measurement
 * <li>maximum values of the __absolute__ measured torque for every axis of the corresponding LBR
 * <li>data validity flag
 * </ul>
 */
public final class MeasuredTorqueStatistic
{
    private final double[] _torqueValues;
    private final Date _startTimestamp;
    private final Date _stopTimestamp;
    private final boolean _areDataValid;

    /**
     * Creates a MeasuredTorqueStatistic.
     *
     * @param torqueValues
     *            maximum values of the measured absolute torque
     * @param startTime
     *            start timestamp of the measurement
     * @param stopTime
     *            stop timestamp of the measurement
     * @param areDataValid
     *            data validity flag
     */
    public MeasuredTorqueStatistic(double[] torqueValues, Date startTime, Date stopTime, boolean areDataValid)
    {
        this._torqueValues = Arrays.copyOf(torqueValues, torqueValues.length);
        this._startTimestamp = startTime != null ? (Date) startTime.clone() : null;
        this._stopTimestamp = stopTime != null ? (Date) stopTime.clone() : null;
        this._areDataValid = areDataValid;
    }

    /**
     * Returns the start timestamp of the recorded data.
     *
     * @return the start timestamp of the measurement or <code>null</code> if there is no measurement
     */
    public Date getStartTimestamp()
    {
        return this._startTimestamp != null ? (Date) this._startTimestamp.clone() : null;
    }

    /**
     * Returns the stop timestamp of the recorded data.
     *
     * @return the stop timestamp of the measurement or <code>null</code> if there is no measurement
     */
    public Date getStopTimestamp()
    {
        return this._stopTimestamp != null ? (Date) this._stopTimestamp.clone() : null;
    }

    /**
     * Returns if the data are valid.
     *
     * @return <code>true</code> if the values have been recorded completely
     */
    public boolean areDataValid()
    {
        return this._areDataValid;
    }

    /**
     * Returns the maximum absolute values of the measured torques. The recorded data is only valid between start
     * timestamp and stop timestamp.
     *
     * @return maximum absolute measured torques in (Nm)
     */
    public double[] getMaxAbsMsrTorqueValues()
    {
        return Arrays.copyOf(this._torqueValues, this._torqueValues.length);
    }

    /**
     * Returns the maximum absolute measured torque of the specified joint. Note that the recorded data is only valid
     * between start timestamp and stop timestamp.
     *
     * @param joint
     *            the corresponding joint
     * @return maximum absolute measured torque of the corresponding joint in (Nm)
     */
    public double getSingleMaxAbsMsrTorqueValue(JointEnum joint)
    {
        return this._torqueValues[joint.toInt()];
    }

    @Override
    public String toString()
    {
        final String newLine = "\n";
        StringBuilder builder = new StringBuilder();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        long durationSec = 0;
        if ((getStartTimestamp() != null) && (getStopTimestamp() != null))
        {
            durationSec = (getStopTimestamp().getTime() - getStartTimestamp().getTime()) / 1000;
        }

        builder.append(
                "Data valid : " + ((areDataValid()) ? "True" : "False") + newLine);
        builder.append("Start of evaluation: "
                + (getStartTimestamp() != null ? simpleDateFormat.format(getStartTimestamp()) : "-") + newLine);
        builder.append("End of evaluation: "
                + (getStopTimestamp() != null ? simpleDateFormat.format(getStopTimestamp()) : "-") + newLine);
        builder.append("Duration of evaluation: " + durationSec + " sec." + newLine);

        builder.append("Maximum absolute measured torques:" + newLine);
        for (int i = 0; i < _torqueValues.length; i++)
        {
            builder.append("A" + (i + 1) + ": " + decimalFormat.format(_torqueValues[i]) + " [Nm]" + newLine);
        }

        return builder.toString();
    }

}
