/*
 * Describes a relative platform motion as a parameterised action. The constructor stores the
 * target offset plus two zeroed four-element speed-delta arrays and a validity flag of 0, and
 * fluent setters add optional velocity, acceleration, trace and collision-avoidance parameters.
 * Each setter returns this, so calls chain, e.g. new
 * OmniMoveRelativeMotion(offset).transVelocity(0.5).useTrace(true). The getters look parameters up
 * in the action's parameter set by class.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.commandModel.Action;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.omniMove.Parameters.OmniMoveParameters;

public class OmniMoveRelativeMotion extends Action<OmniMoveRelativeMotion>{

	/**
	 * Getters find parameters by these classes, so each type names one setting.
	 */
	public static class TargetOffsetParameter extends AbstractParameter<ITransformation>{
		public TargetOffsetParameter(ITransformation value) {
			super(value);
		}
	}
	
	public static class TransVelocityParameter extends AbstractDoubleParameter {
		public TransVelocityParameter(double value) {
			super(value);
		}
	}
	
	public static class RotVelocityParameter extends AbstractDoubleParameter {
		public RotVelocityParameter(double value) {
			super(value);
		}
	}

	public static class TraceParameter extends AbstractBooleanParameter{
		public TraceParameter(boolean value) {
			super(value);
		}
	}
	
	public static class TransAccelerationParameter extends AbstractDoubleParameter {
		public TransAccelerationParameter(double value) {
			super(value);
		}
	}
	
	public static class RotAccelerationParameter extends AbstractDoubleParameter {
		public RotAccelerationParameter(double value) {
			super(value);
		}
	}

	/**
	 * Holds a four-element array; the constructor supplies zeros.
	 */
	public static class AxisQSpeedDeltaParameter extends AbstractParameter<double[]>{
		public AxisQSpeedDeltaParameter(double[] value) {
			super(value);
		}
	}

	public static class AxisQSpeedDeltaMaxParameter extends AbstractParameter<double[]>{
		public AxisQSpeedDeltaMaxParameter(double[] value) {
			super(value);
		}
	}
	
	public static class IsMobPlatPipeValid extends AbstractIntegerParameter{
		public IsMobPlatPipeValid(int value) {
			super(value);
		}
	}
	
	public OmniMoveRelativeMotion(ITransformation offset) {
		if (offset == null) {
			throw new IllegalArgumentException("offset is null");
		}
		// Stores the result of MathUtils.defensiveCopy rather than the caller's object.
		addParameter(new TargetOffsetParameter(MathUtils.defensiveCopy(offset)));

		// Both speed-delta arrays start as four zeros, so their getters return arrays even if
		// nothing writes them.
		double[] value = new double[4];
		addParameter(new AxisQSpeedDeltaParameter(value));
		addParameter(new AxisQSpeedDeltaMaxParameter(new double[4]));
		
		// Starts at 0; getIsMotionValid reads it back.
		addParameter(new IsMobPlatPipeValid(0));
	}

	public ITransformation getOffset(){
		// The constructor always adds this parameter, so requiredParameter finds it.
		return ((TargetOffsetParameter)getParams().requiredParameter(TargetOffsetParameter.class)).value();
	}
	
	public OmniMoveRelativeMotion transVelocity(double velocity) {
		addParameter(new TransVelocityParameter(velocity));
		return this;
	}
	
	public OmniMoveRelativeMotion rotVelocity(double velocity) {
		addParameter(new RotVelocityParameter(velocity));
		return this;
	}
	
	
	public OmniMoveRelativeMotion useTrace(boolean active) {
		addParameter(new TraceParameter(active));
		return this;
	}
	public OmniMoveRelativeMotion transAcc(double acceleration) {
		addParameter(new TransAccelerationParameter(acceleration));
		return this;
	}
	public OmniMoveRelativeMotion rotAcc(double acceleration) {
		addParameter(new RotAccelerationParameter(acceleration));
		return this;
	}

	
	/**
	 * Switches avoidance on or off without adding any distance or deceleration setting.
	 */
	public OmniMoveRelativeMotion useCollisionAvoidance(boolean active) {
		addParameter(new OmniMoveParameters.CollisionAvoidanceActivation(active));
		return this;
	}
	
	/**
	 * Each collision-avoidance setter also adds an activation parameter set to true, so setting
	 * any of them implies useCollisionAvoidance(true).
	 */
	public OmniMoveRelativeMotion setCollisionAvoidanceParameterApproachDist(double approachDist) {
		addParameter(new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterApproachDist(approachDist));
		return this;
	}
	
	public OmniMoveRelativeMotion setCollisionAvoidanceParameterSideDist(double sideDist) {
		addParameter(new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterSideDist(sideDist));
		return this;
	}
	
	public OmniMoveRelativeMotion setCollisionAvoidanceParameterDecelartion(double deceleration) {
		addParameter(new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterDecel(deceleration));
		return this;
	}
	
	public OmniMoveRelativeMotion setCollisionAvoidanceParameterRotationalAcceleration(double acceleration) {
		addParameter(new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterRotAccel(acceleration));
		return this;
	}
	
	
	public double[] getAxisQSpeedDelta() {
		// Uses optionalParameter, but the constructor adds this parameter, so the lookup finds the
		// zeroed array.
		return ((AxisQSpeedDeltaParameter)getParams().optionalParameter(AxisQSpeedDeltaParameter.class)).value();
	}
	
	
	public double[] getAxisQSpeedDeltaMax() {
		return ((AxisQSpeedDeltaMaxParameter)getParams().optionalParameter(AxisQSpeedDeltaMaxParameter.class)).value();
	}
	
	
	public int getIsMotionValid() {
		// Returns the integer held by IsMobPlatPipeValid, 0 as set by the constructor.
		return ((IsMobPlatPipeValid)getParams().optionalParameter(IsMobPlatPipeValid.class)).value();
	}

}
