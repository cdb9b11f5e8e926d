/*
 * Defines the typed parameters a servo motion can carry, each a small subclass that wraps one
 * boolean, double, integer, frame or value array in its base parameter type. Because each
 * parameter has its own class, a parameter set can hold them in a map keyed by class, which gives
 * one entry per type. The public Class constants expose the speed and acceleration limit types for
 * use as those keys. The set's constructor hands its name and that map straight to the base set.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.AbstractParameterSet;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSetBuilder;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

import java.util.Map;

public class ServoMotionParameterSet
	extends AbstractParameterSet
{

	// ************************************************
	// STATIC DATA
	// ************************************************

	public static final Class<MaxTranslVelParam> SERVO_MAX_TRANSL_VEL_PARAM = MaxTranslVelParam.class;
	public static final Class<MaxOriVelParam> SERVO_MAX_ORI_VEL_PARAM = MaxOriVelParam.class;
	public static final Class<MaxTranslAccelParam> SERVO_MAX_TRANL_ACCEL_PARAM = MaxTranslAccelParam.class;
	public static final Class<MaxOriAccelParam> SERVO_MAX_ORI_ACCEL_PARAM = MaxOriAccelParam.class;
	/**
	 * The null-space limits use single-double parameter types. The translational and orientation
	 * limits use the array type, which takes up to three values.
	 */
	public static final Class<MaxNullSpaceAccelParam> SERVO_MAX_NULLSPACE_ACCEL_PARAM = MaxNullSpaceAccelParam.class;
	public static final Class<MaxNullSpaceVelParam> SERVO_MAX_NULLSPACE_VEL_PARAM = MaxNullSpaceVelParam.class;
	
	// ************************************
	// Predefined parameters
	// ************************************
	
	public static class ReferenceFrameParam
		extends AbstractServoMotionParams
	{
		/**
		 * Builds a frame-only parameter: the value array is left unset, and only the frame is
		 * stored.
		 */
		public ReferenceFrameParam( AbstractFrame referenceFrame )
		{
			super( referenceFrame );
		};		
	}
	
	public static class TraceParameter
		extends AbstractBooleanParameter
	{
		public TraceParameter( boolean traceOnOff )
		{
			// The flag is stored as a boolean parameter; other parameter types carry numbers
			// instead.
			super( traceOnOff );
		}
	}
	
	public static class KeepSpeedTimeoutAfterGoalReachParameter
		extends AbstractDoubleParameter
	{
		public KeepSpeedTimeoutAfterGoalReachParameter( double timeInSeconds )
		{
			super( timeInSeconds );
		}
	}
	
	public static class MinimumSynchronizationTimeParameter
		extends AbstractDoubleParameter
	{
		public MinimumSynchronizationTimeParameter( double timeInSeconds )
		{
			super( timeInSeconds );
		}
	}
		
	public static class NumberOfTraceRowsParameter
		extends AbstractIntegerParameter
	{
		/**
		 * An integer parameter, unlike the double-valued time settings around it.
		 */
		public NumberOfTraceRowsParameter( int numberOfTraceRows )
		{
			super( numberOfTraceRows );
		}
	}
	
	public static class TimeoutParameter
		extends AbstractDoubleParameter
	{
		public TimeoutParameter( double time )
		{
			super( time );
		}
	}
		
	public static class SmartJointOverrideAccelerationParam
		extends AbstractDoubleParameter
	{
		public SmartJointOverrideAccelerationParam( double acceleration )
		{
			super( acceleration );
		}
	}

	
	public static class MaxTranslVelParam extends AbstractServoMotionParams
	{

		/**
		 * The base constructor rejects arrays longer than three with IllegalArgumentException. A
		 * shorter array such as {100} is stored as {100, NaN, NaN}.
		 */
		public MaxTranslVelParam(double[] value)
		{
			super(value);
		}
	
	}
	
	public static class MaxTranslAccelParam extends AbstractServoMotionParams
	{

		public MaxTranslAccelParam(double[] value) {
			super(value);
		}
		
	}
	
	public static class MaxOriVelParam extends AbstractServoMotionParams
	{

		/**
		 * Validation and NaN padding are the same as for the translational velocity limit.
		 */
		public MaxOriVelParam(double[] value) {
			super(value);
		}
		
	}
	
	public static class MaxOriAccelParam extends AbstractServoMotionParams
	{

		public MaxOriAccelParam(double[] value) {
			super(value);
		}
		
	}
		
	public static class MaxNullSpaceVelParam extends AbstractDoubleParameter
	{
		/**
		 * Holds a single double, not an array, so there is no three-value limit here.
		 */
		public MaxNullSpaceVelParam(double value) {
			super(value);
		}

	}
	
	public static class MaxNullSpaceAccelParam extends AbstractDoubleParameter
	{
		/**
		 * Like the null-space velocity limit, this is a single double handed to the base double
		 * parameter.
		 */
		public MaxNullSpaceAccelParam(double value) {
			super(value);
		}
		
		
	}
		 	
		
	// ************************************************
	// C/TORS/I
	// ************************************************

	protected ServoMotionParameterSet(String name,
			Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
		// The map is keyed by parameter class, so the set holds at most one parameter of each
		// type.
		super(name, parameters);
	}

	
	// ************************************************
	// UTILITY METHODS
	// ************************************************

	@SuppressWarnings("unchecked")
	@Override
	protected IParameterSetBuilder<?> createBuilder() {
		return null;
	}
}
