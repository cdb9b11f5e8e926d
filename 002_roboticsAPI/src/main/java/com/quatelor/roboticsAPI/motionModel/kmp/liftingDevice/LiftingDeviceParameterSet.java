package com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.AbstractIntegerParameter;

public final class LiftingDeviceParameterSet {

	private LiftingDeviceParameterSet() {
	}

	public static class VelocityParameter extends AbstractDoubleParameter {
		/**
		 * Constructor
		 * 
		 * @param value
		 *            The velocity value for the parameter
		 */
		public VelocityParameter(double value) {
			super(value);
		}
	}

	public static final Class<VelocityParameter> VELOCITY_PARAM = VelocityParameter.class;

	public static class AccelerationParameter extends AbstractDoubleParameter {
		/**
		 * Constructor
		 * 
		 * @param value
		 *            The acceleration value for the parameter
		 */
		public AccelerationParameter(double value) {
			super(value);
		}
	}

	public static final Class<AccelerationParameter> ACCELERATION_PARAM = AccelerationParameter.class;

	public static class CoordinateParameter extends AbstractIntegerParameter {
		/**
		 * Constructor
		 * 
		 * @param value
		 *            The lifting coordinate for the parameter
		 */
		public CoordinateParameter(int value) {
			super(value);
		}
	}

	public static final Class<CoordinateParameter> COORDINATE_PARAM = CoordinateParameter.class;

	public static class IsJoggingMovementParameter extends
			AbstractBooleanParameter {
		/**
		 * Constructor
		 * 
		 * @param value
		 *            The value setting that the movement is a jogging type
		 */
		public IsJoggingMovementParameter(boolean value) {
			super(value);
		}
	}

	public static final Class<IsJoggingMovementParameter> IS_JOGGING_TYPE_MOVE_PARAM = IsJoggingMovementParameter.class;
}
