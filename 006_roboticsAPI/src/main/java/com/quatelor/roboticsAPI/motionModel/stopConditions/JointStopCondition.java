package com.quatelor.roboticsAPI.motionModel.stopConditions;

import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.Locale;

/**
 * Represents a stop condition for a motion that will be satisfied if the target of the joints leave
 * the valid ranges specified for each joint by this stop condition.
 * The valid ranges are specified with the methods
 * <ul>
 * <li>{@link #validIfBetween(int, double, double)}</li>
 * <li>{@link #validIfLessThan(int, double)} and</li>
 * <li>{@link #validIfGreaterThan(int, double)}</li>
 * </ul>
 * To activate this stop condition use it as an argument for
 * {@link AbstractMotionContainer#breakWhen(IStopConditionModel)}.
 * <p>
 * Example:
 * 
 * <pre>
 * <code>ptp(jointPosition).breakWhen(new JointStopCondition(robot).validIfLessThan(0, Math.PI)
 * 													.validIfBetween(1, -0.9 * Math.PI, 0.9 * Math.PI) );
 * </code>
 * </pre>
 * 
 */
public class JointStopCondition extends MotionStopCondition {
	
	private final Robot _robot;
	private DoubleRange[] _validRanges;
	
	/**
	 * Use {@link #JointStopCondition(Robot)} to get a fully configured
	 * instance of this stop condition
	 */
	public JointStopCondition() {
		this(null);
		
	}
	
	/**
	 * Constructs a new joint stop condition for the given robot. You can only declare a valid range for
	 * joints of the given robot. 
	 *
	 */
	public JointStopCondition(Robot robot) {
		this._robot = robot;
		
		if (robot != null) {
			_validRanges = new DoubleRange[robot.getJointCount()];
		} else {
			_validRanges = new DoubleRange[0];
		}
	}

	
	/** {@inheritDoc} */
	@Override
	public JointStopCondition markAsErrorStopCondition(){
		return (JointStopCondition) super.markAsErrorStopCondition();
	}
	
	/** {@inheritDoc} */
	@Override
	public JointStopCondition markAsErrorStopCondition(String errorMessage){
		return (JointStopCondition) super.markAsErrorStopCondition(errorMessage);
	}
	
	/**
	 * @return the robot the return value of {@link JointStopCondition#getRanges()} is referring to. 
	 */
	public Robot getRobot() {
		return _robot;
	}
	
	/**
	 * Sets the joint to valid between min and max.
	 * 
	 * @param jointIndex
	 *            the index of the joint to specify a range
	 * @param min
	 *            the minimum value of the valid range for the joint
	 * @param max
	 *            the maximum value of the valid range for the joint
	 * @return this
	 */
	public JointStopCondition validIfBetween(int jointIndex, double min, double max) {
		if (jointIndex < 0) {
			throw new IllegalArgumentException("jointIndex is less than 0.");
		}
		
		if (jointIndex >= _validRanges.length && _robot != null) {
			throw new IllegalArgumentException("jointIndex is greater than joint count of the robot.");
		}
		
		if (jointIndex >= _validRanges.length) {
			// resize ranges array
			DoubleRange[] newRangeArray = new DoubleRange[jointIndex + 1];
			System.arraycopy(_validRanges, 0, newRangeArray, 0, _validRanges.length);
			
			_validRanges = newRangeArray;
		}
		
		_validRanges[jointIndex] = new DoubleRange(min, max);
		return this;
	}
	
	/**
	 * Sets the joint to valid between -infinity and max.
	 * 
	 * @param jointIndex
	 *            the index of the joint to specify a range.
	 * @param max
	 *            the maximum value of the valid range for the joint.
	 * @return this
	 */
	public JointStopCondition validIfLessThan(int jointIndex, double max){
		return this.validIfBetween(jointIndex, Double.NEGATIVE_INFINITY, max);
	}
	
	/**
	 * Sets the joint to valid between min and infinity.
	 * 
	 * @param jointIndex
	 *            the index of the joint to specify a range.
	 * @param min
	 *            the minimum value of the valid range for the joint.
	 * @return this
	 */
	public JointStopCondition validIfGreaterThan(int jointIndex, double min){
		return this.validIfBetween(jointIndex, min, Double.POSITIVE_INFINITY);
	}
	
	/**
	 * Returns the upper and lower ranges for the robot's joint positions. The indicies of the array resemble the joint
	 * numbers. The valid ranges are used for the evaluation of the stop condition.
	 *
	 * @return the upper and lower ranges for the joint positions.
	 */
	public DoubleRange[] getRanges() {
		if (null == _validRanges) {
			return null;
		} else {
			return _validRanges.clone();
		}
	}
	
	public final double getFeasibleMax() {
		return 1000000.0d;
	}
	
	public final double getFeasibleMin() {
		return -1000000.0d;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JointStopCondition (Valid Ranges [");

		for (int i = 0; i < _validRanges.length; i++) {
			if(_validRanges[i] != null){
				builder.append(String.format(Locale.ENGLISH, "%.4f < J%d < %.4f; ", _validRanges[i].getMin(), i, _validRanges[i].getMax()));
			}
		}
		builder.append("])");

		return builder.toString();
	}
}
