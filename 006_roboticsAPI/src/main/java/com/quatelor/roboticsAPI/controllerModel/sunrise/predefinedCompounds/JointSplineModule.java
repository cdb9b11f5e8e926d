/*
 * Builds a joint-space spline module. The constructor registers fixed parameters, a start-position
 * input, a time input, a command output and a delta-time output, then opens a text command buffer.
 * Each addSplineSegment call appends one line to that buffer: the velocity and acceleration
 * fractions are scaled by configured maxima, and the destination is padded and mapped to seven
 * joint fields. On serialization the buffer is closed and handed over as the SplCmd parameter, so
 * every segment must be added before the module is serialized.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.deviceModel.Robot;

@SuppressWarnings("javadoc")
public class JointSplineModule extends Module
{
	/**
	 * Read once, when the class loads, from the required defaults. addSplineSegment multiplies its
	 * 0..1 fractions by the velocity and acceleration maxima, while every segment uses the jerk
	 * maximum unscaled.
	 */
	private static final double MAX_RAD_SEC_VELOCITY = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_RAD_SEC_VELOCITY");
	private static final double MAX_RAD_SEC_ACCELERATION = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_RAD_SEC_ACCELERATION");
	private static final double MAX_RAD_SEC_JERK = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_RAD_SEC_JERK");

	private final InPort _timeInport;
	private final InPort _startPositionInport;
	private final OutPort _jointOutport;
	/**
	 * Holds the spline command text: a BEGIN line from the constructor, one CRLF-terminated line
	 * per segment, and the END line added during serialization.
	 */
	private final StringBuilder _splineString;
	private final OutPort _tCurrRelOutport;


	public JointSplineModule(Robot robot)
	{
		super("Spline_EINS");



		_splineString = new StringBuilder(2000);

		addParameter("SplType", 1);
		addParameter("DeltaOv", 0.003);
		addParameter("Debug", 0);
		addParameter("PlanningType", 1);
		addParameter("DeviceName", robot.getName());
		// MaxAx carries the robot's real joint count, but every segment line holds seven joint
		// fields after padding.
		addParameter("MaxAx", robot.getJointCount());

		_startPositionInport = addInPort("axisQStart");
		_timeInport = addInPort("time");
		_jointOutport = addOutPort("axisQCmd");
		_tCurrRelOutport = addOutPort("deltaTimeCur");

		_splineString.append("BEGIN SPLINE\r\n");
	}

	/**
	 * @param velocityIn Percent from 0.0 to 1.0.
	 * @param accelerationIn Percent from 0.0 to 1.0.
	 */
	public void addSplineSegment(double velocityIn, double accelerationIn, double blending, boolean isRelative,
			double[] destination)
	{

		double velocity = velocityIn;
		double acceleration = accelerationIn;
		velocity *= MAX_RAD_SEC_VELOCITY;
		acceleration *= MAX_RAD_SEC_ACCELERATION;
		double jerk = MAX_RAD_SEC_JERK;

		// A destination with more than seven values throws IllegalArgumentException before
		// anything is appended, so a rejected segment leaves the buffer unchanged.
		double[] joints = fillUp7(destination);

		// Relative segments are written with type 10 and absolute ones with 0.
		_splineString.append("SPLTYPE=");
		_splineString.append(isRelative ? 10 : 0);
		// Joint values are not written in index order: index 2 goes to C, indexes 0 and 1 go to E1
		// and E2, and indexes 3 to 6 go to E3 to E6. For example, the destination {0.1, 0.2, 0.3}
		// gives C=0.3, E1=0.1, E2=0.2 and 0.0 in E3 to E6.
		_splineString.append(", X=0.0, Y=0.0, Z=0.0, A=0.0, B=0.0, C=");
		_splineString.append(joints[2]);
		_splineString.append(", E1=");
		_splineString.append(joints[0]);
		_splineString.append(", E2=");
		_splineString.append(joints[1]);
		_splineString.append(", E3=");
		_splineString.append(joints[3]);
		_splineString.append(", E4=");
		_splineString.append(joints[4]);
		_splineString.append(", E5=");
		_splineString.append(joints[5]);
		_splineString.append(", E6=");
		_splineString.append(joints[6]);

		// One scaled velocity string fills every path, orientation and axis velocity field, so the
		// whole segment shares a single limit. The acceleration and jerk fields below follow the
		// same pattern.
		String text = String.valueOf(velocity);
		_splineString.append(", VELCP=");
		_splineString.append(text);
		_splineString.append(", VELORI=");
		_splineString.append(text);
		_splineString.append(", VELE1=");
		_splineString.append(text);
		_splineString.append(", VELE2=");
		_splineString.append(text);
		_splineString.append(", VELE3=");
		_splineString.append(text);
		_splineString.append(", VELE4=");
		_splineString.append(text);
		_splineString.append(", VELE5=");
		_splineString.append(text);
		_splineString.append(", VELE6=");
		_splineString.append(text);

		text = String.valueOf(acceleration);
		_splineString.append(", ACCCP=");
		_splineString.append(text);
		_splineString.append(", ACCORI=");
		_splineString.append(text);
		_splineString.append(", ACCE1=");
		_splineString.append(text);
		_splineString.append(", ACCE2=");
		_splineString.append(text);
		_splineString.append(", ACCE3=");
		_splineString.append(text);
		_splineString.append(", ACCE4=");
		_splineString.append(text);
		_splineString.append(", ACCE5=");
		_splineString.append(text);
		_splineString.append(", ACCE6=");
		_splineString.append(text);

		text = String.valueOf(jerk);
		_splineString.append(", JERKCP=");
		_splineString.append(text);
		_splineString.append(", JERKORI=");
		_splineString.append(text);
		_splineString.append(", JERKE1=");
		_splineString.append(text);
		_splineString.append(", JERKE2=");
		_splineString.append(text);
		_splineString.append(", JERKE3=");
		_splineString.append(text);
		_splineString.append(", JERKE4=");
		_splineString.append(text);
		_splineString.append(", JERKE5=");
		_splineString.append(text);
		_splineString.append(", JERKE6=");
		_splineString.append(text);

		_splineString.append(", ORIBEW=1");

		text = String.valueOf(velocity);
		_splineString.append(", VELAX4=");
		_splineString.append(text);
		_splineString.append(", VELAX5=");
		_splineString.append(text);
		_splineString.append(", VELAX6=");
		_splineString.append(text);

		text = String.valueOf(acceleration);
		_splineString.append(", ACCAX4=");
		_splineString.append(text);
		_splineString.append(", ACCAX5=");
		_splineString.append(text);
		_splineString.append(", ACCAX6=");
		_splineString.append(text);

		_splineString.append("\r\n");

	}

	/**
	 * Returns the caller's own array when it already has seven entries, and a new zero-filled copy
	 * otherwise, so an empty array yields seven zeros.
	 */
	private double[] fillUp7(double[] joints)
	{
		if(joints.length > 7)
		{
			throw new IllegalArgumentException("Right now only joint values less than 7 are supported for joint spline: " + joints.length);
		}

		if(joints.length < 7)
		{
			double[] tmp = new double[7];
			System.arraycopy(joints, 0, tmp, 0, joints.length);
			return tmp;
		}
		else
		{
			return joints;
		}
	}

	@Override
	protected void onSerialization()
	{
		// The buffer is turned into a string right after END is appended, so any segment added
		// later is not part of the SplCmd value set here.
		_splineString.append("END\r\n");

		addParameter("SplCmd", _splineString.toString());
	}

	public OutPort getJointOutport()
	{
		return _jointOutport;
	}

	public OutPort getCurrRelOutport()
	{
		return _tCurrRelOutport;
	}

	public InPort getTimeInport()
	{
		return _timeInport;
	}

	public InPort getStartPositionInport()
	{
		return _startPositionInport;
	}

}
