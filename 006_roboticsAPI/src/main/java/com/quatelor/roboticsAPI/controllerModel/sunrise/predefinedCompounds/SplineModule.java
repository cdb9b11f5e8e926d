/*
 * Builds a textual spline command for one robot. The constructor sets fixed parameters and ports
 * and opens the text with BEGIN SPLINE. Each addSplineSegment call appends one CRLF-terminated
 * line holding the destination pose and the velocity, acceleration and jerk limits scaled from
 * class-wide maxima. addTrigger adds a numbered parameter and output port per trigger.
 * onSerialization closes the text with END and stores it as the SplCmd parameter, so all segments
 * must be added before serialization.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

public final class SplineModule extends Module {

	/**
	 * These maxima are read once, when the class loads. Path values use the millimetre limits and
	 * orientation values use the degree limits.
	 */
	private static final double MAX_DEGREE_SEC_VELOCITY = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_DEGREE_SEC_VELOCITY");
	private static final double MAX_DEGREE_SEC_ACCELERATION = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_DEGREE_SEC_ACCELERATION");
	private static final double MAX_DEGREE_SEC_JERK = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_DEGREE_SEC_JERK");

	private static final double MAX_MM_SEC_VELOCITY = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_MM_SEC_VELOCITY");
	private static final double MAX_MM_SEC_ACCELERATION = (Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_MM_SEC_ACCELERATION");
	private static final double MAX_MM_SEC_JERK = (Double) RoboticsAPIDefaults.getRequiredParameter("MAX_MM_SEC_JERK");

	/**
	 * Only the first segment line carries the extra zero-valued fields for E1-E6 and axes 4-6.
	 */
	private boolean _isFirstSegment = true;
	/**
	 * Gives the next trigger number, starting at 0, shared by the trigger parameter and its port
	 * name.
	 */
	private int _triggerCount = 0;
	private final OutPort _frameOutport;
	private final OutPort _currRelOutport;

	private final InPort _timeInport;
	private final InPort _startPositionInportCart;

	
	/**
	 * Accumulates every segment line between BEGIN SPLINE and END. The capacity of 2000 is only an
	 * initial size and grows as needed.
	 */
	private final StringBuilder _splineString;


	public SplineModule(Robot robot) {
		super("Spline_EINS");
		_splineString = new StringBuilder(2000);
		// set default planning type
		addParameter("PlanningType", 1);
		addParameter("SplType", 0);
		addParameter("Debug", 0);
		addParameter("DeltaOv", 0.003d);
		final String deviceName = robot.getName();
		addParameter("DeviceName", deviceName);
		_frameOutport = addOutPort("cartPoseFrmCmd");
		_currRelOutport = addOutPort("deltaTimeCur");
		_timeInport = addInPort("time");
		_startPositionInportCart = addInPort("cartPoseStart");
		_splineString.append("BEGIN SPLINE\r\n");
	}

	public InPort getTimeInport() {
		return _timeInport;
	}

	public OutPort getFrameOutport() {
		return _frameOutport;
	}

	public InPort getStartPositionInport() {
		return _startPositionInportCart;
	}

	public OutPort getCurrRelOutport() {
		return _currRelOutport;
	}

	public void addSplineSegment(int splineType, int orientationType, double velocityRel, double accelerationRel,
			ITransformation destination) {
		// The flag is read and cleared together, so only the very first call writes the
		// first-segment fields.
		boolean firstSegment = _isFirstSegment;
		_isFirstSegment = false;
		// The relative factors scale the maxima, so a velocityRel of 0.5 yields half of
		// MAX_MM_SEC_VELOCITY. Jerk is always the full maximum whatever factors are passed.
		final String velocity = String.valueOf(velocityRel * MAX_MM_SEC_VELOCITY);
		final String acceleration = String.valueOf(accelerationRel * MAX_MM_SEC_ACCELERATION);
		final String jerk = String.valueOf(1 * MAX_MM_SEC_JERK);
		final String velocityOrJ = String.valueOf(velocityRel * MAX_DEGREE_SEC_VELOCITY);
		final String accelerationOrJ = String.valueOf(accelerationRel * MAX_DEGREE_SEC_ACCELERATION);
		final String jerkOrJ = String.valueOf(1 * MAX_DEGREE_SEC_JERK);

		// The destination is converted to X/Y/Z plus angles, and the angles are changed from
		// radians to degrees before being written.
		XyzAbcTransformation trFin = XyzAbcTransformation.of(destination);
		final double x = trFin.getX();
		final double y = trFin.getY();
		final double z = trFin.getZ();
		final double a = Math.toDegrees(trFin.getAlphaRad());
		final double b = Math.toDegrees(trFin.getBetaRad());
		final double c = Math.toDegrees(trFin.getGammaRad());

		_splineString.append("SPLTYPE=");
		_splineString.append(String.valueOf(splineType));
		_splineString.append(", X=");
		_splineString.append(x);
		_splineString.append(", Y=");
		_splineString.append(y);
		_splineString.append(", Z=");
		_splineString.append(z);
		_splineString.append(", A=");
		_splineString.append(a);
		_splineString.append(", B=");
		_splineString.append(b);
		_splineString.append(", C=");
		_splineString.append(c);

		// External axis positions E1-E6 are always written as 0.0.
		_splineString.append(", E1=0.0" + ", E2=0.0" + ", E3=0.0" + ", E4=0.0" + ", E5=0.0" + ", E6=0.0");
		_splineString.append(", VELCP=");
		_splineString.append(velocity);
		_splineString.append(", VELORI=");
		_splineString.append(velocityOrJ);

		if (firstSegment) {
			_splineString.append(", VELE1=0.0" + ", VELE2=0.0" + ", VELE3=0.0" + ", VELE4=0.0" + ", VELE5=0.0"+ ", VELE6=0.0");
		}
		_splineString.append(", ACCCP=");
		_splineString.append(acceleration);
		_splineString.append(", ACCORI=");
		_splineString.append(accelerationOrJ);

		if (firstSegment) {
			_splineString.append(", ACCE1=0.0"
							+ ", ACCE2=0.0"
							+ ", ACCE3=0.0"
							+ ", ACCE4=0.0"
							+ ", ACCE5=0.0"
							+ ", ACCE6=0.0");
		}
		_splineString.append(", JERKCP=");
		_splineString.append(jerk);
		_splineString.append(", JERKORI=");
		_splineString.append(jerkOrJ);

		if (firstSegment) {
			_splineString.append(", JERKE1=0.0" + ", JERKE2=0.0" 
				+ ", JERKE3=0.0" + ", JERKE4=0.0"
				+ ", JERKE5=0.0" + ", JERKE6=0.0");
		}
		// ORIBEW is always written as 0, whatever orientationType is passed.
		_splineString.append(", ORIBEW=");
		_splineString.append(String.valueOf(0));

		if (firstSegment) {
			_splineString.append(", VELAX4=0.0" + ", VELAX5=0.0" + ", VELAX6=0.0" + ", ACCAX4=0.0" + ", ACCAX5=0.0" + ", ACCAX6=0.0");
		}

		// CRLF ends the segment, giving one line per addSplineSegment call.
		_splineString.append("\r\n");
	}

	public OutPort addTrigger(int segmentIndex, double pathMillimeter, int delaySecond) {
		// The first trigger becomes parameter Trigger0 with the triple segmentIndex,
		// pathMillimeter and delaySecond as doubles, and gets port TriggerOut[0]. The counter is
		// incremented only after both names are built.
		addParameter("Trigger" + String.valueOf(_triggerCount), new SerializableDoubleArray(new double[] {segmentIndex,
				pathMillimeter, delaySecond }));
		String outportName = "TriggerOut[" + String.valueOf(_triggerCount) + "]";
		_triggerCount++;
		return addOutPort(outportName);
	}

	@Override
	protected void onSerialization() {
		// END closes the text, and the whole accumulated command is then stored as the SplCmd
		// parameter.
		_splineString.append("END\r\n");
		addParameter("SplCmd", _splineString.toString());
	}

}
