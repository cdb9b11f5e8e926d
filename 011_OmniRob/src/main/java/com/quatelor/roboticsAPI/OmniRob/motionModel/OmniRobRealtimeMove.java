/*
 * Configures a realtime omni-platform move whose destination can be updated while it runs. Each
 * fluent setter adds a typed parameter to the inherited Action parameter set and returns this, so
 * calls can be chained. The plain timeout and acceleration limits are kept in fields instead. The
 * runtime is attached later through setTheRuntimeCreatedByMapper, so getRuntime only works after
 * the motion has been started and that runtime has been supplied.
 */
package com.quatelor.roboticsAPI.OmniRob.motionModel;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.roboticsAPI.commandModel.Action;
import com.quatelor.roboticsAPI.omniMove.Parameters.OmniMoveParameters;

/**
 * 
 * Realtime moves are special in the way that they permit the dynamic update of the move destination.
 *
 */
public class OmniRobRealtimeMove extends Action<OmniRobRealtimeMove> {

	public OmniRobRealtimeMove setCommandErrTimeout(double theTimeout)
	{
		this.addParameter(new CommandErrTimeoutParameter(theTimeout));
		return this;
	}

	public OmniRobRealtimeMove setActiveSpeedTimeout(double activeSpeedTimeout)
	{
		this.addParameter(new ActiveSpeedTimeout(activeSpeedTimeout));
		return this;
	}
	
	/**
	 * Defaults to 120 when timeout is never called; it is stored in this field rather than added
	 * as a parameter.
	 */
	private double _timeout = 120;
	
	public OmniRobRealtimeMove timeout(double theTimeout)
	{ 
		_timeout = theTimeout;
		return this; 
	}
	
	public double getTimeout()
	{ 
		return _timeout;  
	}
	
	public IRealtimeMoveRuntime getRuntime()
	{
	 // Fails with IllegalStateException until setTheRuntimeCreatedByMapper has supplied a non-null
	 // runtime, which is what lets callers stream destinations.
	 if (_theRuntime == null)
	 {
		 throw(new IllegalStateException("getRuntime called prematurely - the motion was not started - no Runtime available"));
	 }
	
	 return _theRuntime; 	 
	}
	
	private IRealtimeMoveRuntime _theRuntime = null;
	
	public void setTheRuntimeCreatedByMapper(IRealtimeMoveRuntime theCorrespondingRuntime)
	{
		// Passing null makes getRuntime throw again.
		_theRuntime = theCorrespondingRuntime;		
	}
	
	/**
	 * Holds the per-axis limits in the order x, y, theta, each defaulting to 0.5.
	 */
	private double[] _maxAcceleration = {0.5, 0.5, 0.5}; 

	/**
	 * Returns the internal array itself, so a caller writing into it changes this move's limits;
	 * final only prevents overriding.
	 */
	public final double[] getMaxAcceleration() { return _maxAcceleration; }
		
	public void setMaxAcceleration(double xAccel, double yAccel, double thetaAccel)
	{
		_maxAcceleration[0] = xAccel;
		_maxAcceleration[1] = yAccel;
		_maxAcceleration[2] = thetaAccel;
	}
	public OmniRobRealtimeMove useTrace(boolean active) 
	{		
		addParameter(new TraceParameter(active));
		return this;
	}
	
	public boolean doTrace(){
		// Yields false when useTrace was never called.
		return this.getParams().optionalValue(TraceParameter.class, false);
	}
	
	public static class TraceParameter extends AbstractBooleanParameter {
		public TraceParameter(boolean traceParameter) {
			super(traceParameter);
		}
	}
	
	public static class ActiveSpeedTimeout extends AbstractDoubleParameter {
		public ActiveSpeedTimeout(double value) {
			super(value);
		}
	}

	public static class CommandErrTimeoutParameter extends AbstractDoubleParameter {
		public CommandErrTimeoutParameter(double value) {
			super(value);
		}
	}


      public OmniRobRealtimeMove setSpeedDeltaMax(double deltaInRadians)
      {
           this.addParameter(new SpeedDeltaMaxParameter(deltaInRadians));
           return this;
      }
      
	public static class SpeedDeltaMaxParameter extends AbstractDoubleParameter
	{
		public SpeedDeltaMaxParameter(double value) {
			super(value);
		}
	}
	public OmniRobRealtimeMove useCollisionAvoidance(boolean active) 
	{		
		addParameter( new OmniMoveParameters.CollisionAvoidanceActivation(active));
		return this;
	}
	public OmniRobRealtimeMove setCollisionAvoidanceParameterApproachDist(
			double approachDist) {
		// Each collision-avoidance value setter also adds an activation parameter set to true, so
		// setting any of these values enables collision avoidance.
		addParameter( new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterApproachDist(approachDist));
		return this;
	}
	public OmniRobRealtimeMove setCollisionAvoidanceParameterSideDist(
			double sideDist) {
		addParameter( new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterSideDist(sideDist));
		return this;
	}

	/**
	 * Deceleration is passed unchanged into CollisionAvoidanceParameterDecel.
	 */
	public OmniRobRealtimeMove setCollisionAvoidanceParameterDecelartion(double deceleration) {
		addParameter( new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterDecel(deceleration));
		return this;
	}

	public OmniRobRealtimeMove setCollisionAvoidanceParameterRotationalAcceleration(double rotationalAcceleration) {
		addParameter( new OmniMoveParameters.CollisionAvoidanceActivation(true));
		addParameter(new OmniMoveParameters.CollisionAvoidanceParameterRotAccel(rotationalAcceleration));	
		return this;	
	}
}
