package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/**
 * {@link SensorForExternalForce} dataset.
 */
public final class ForceSensorData extends AbstractSensorData<ForceSensorData>
{
	private final Vector _force;
	
	private final Vector _torque;
	
	private final Vector _forceInaccuracy;
	
	private final Vector _torqueInaccuracy;
	
	/**
	 * Creates a new instance of {@link ForceSensorData}.
	 * 
	 * @param force
	 *            force vector of the flange
	 * @param torque
	 *            torque vector of the flange
	 * @param forceInaccuracy
	 *            force inaccuracy value
	 * @param torqueInaccuracy
	 *            torque inaccuracy value
	 */
	public ForceSensorData(Vector force, Vector torque, Vector forceInaccuracy, Vector torqueInaccuracy)
	{
		if(torque == null)
		{
			throw new IllegalArgumentException("torque is null");
		}
		if(force == null)
		{
			throw new IllegalArgumentException("force is null");
		}
		if(forceInaccuracy == null)
		{
			throw new IllegalArgumentException("forceInaccuracy is null");
		}
		if(torqueInaccuracy == null)
		{
			throw new IllegalArgumentException("torqueInaccuracy is null");
		}
		this._force = force;
		this._torque = torque;
		this._forceInaccuracy = forceInaccuracy;
		this._torqueInaccuracy = torqueInaccuracy;
	}
	
	/**
	 * Determines whether the acquired values for all three force components have an inaccuracy (error) less than or
	 * equal to the given {@code tolerance}.
	 * 
	 * @param tolerance
	 *            the given tolerance. Must not be negative.
	 * 
	 * @return {@code true} if the inaccuracy for all force components is less than or equal to the given
	 *         {@code tolerance}. Otherwise, {@code false} is returned.
	 */
	public boolean isForceValid(double tolerance)
	{
		if(tolerance < 0)
		{
			throw new IllegalArgumentException("Tolerance must not be negative.");
		}
		
		if(Math.abs(_forceInaccuracy.getX()) > tolerance)
		{
			return false;
		}
		if(Math.abs(_forceInaccuracy.getY()) > tolerance)
		{
			return false;
		}
		if(Math.abs(_forceInaccuracy.getZ()) > tolerance)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Determines whether the acquired values for all three torque components have an inaccuracy (error) less than or
	 * equal to the given {@code tolerance}.
	 * 
	 * @param tolerance
	 *            the given tolerance. Must not be negative.
	 * 
	 * @return {@code true} if the inaccuracy for all torque components is less than or equal to the given
	 *         {@code tolerance}. Otherwise, {@code false} is returned.
	 */
	public boolean isTorqueValid(double tolerance)
	{
		if(tolerance < 0)
		{
			throw new IllegalArgumentException("Tolerance must not be negative.");
		}
		
		if(Math.abs(_torqueInaccuracy.getX()) > tolerance)
		{
			return false;
		}
		if(Math.abs(_torqueInaccuracy.getY()) > tolerance)
		{
			return false;
		}
		if(Math.abs(_torqueInaccuracy.getZ()) > tolerance)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the acquired force vector.
	 * 
	 * @return the acquired force vector
	 */
	public Vector getForce()
	{
		return this._force;
	}
	
	/**
	 * Returns the acquired torque vector.
	 * 
	 * @return the acquired torque vector
	 */
	public Vector getTorque()
	{
		return this._torque;
	}
	
	/**
	 * Returns the force inaccuracy.
	 * 
	 * @return the force inaccuracy
	 */
	public Vector getForceInaccuracy()
	{
		return this._forceInaccuracy;
	}
	
	/**
	 * Returns the torque inaccuracy.
	 * 
	 * @return the torque inaccuracy
	 */
	public Vector getTorqueInaccuracy()
	{
		return this._torqueInaccuracy;
	}
	
	@Override
	public String toString()
	{
		return String.format("(F=[%s, %s, %s], M=[%s, %s, %s])", MathUtils.format(_force.getX()),
			MathUtils.format(_force.getY()), MathUtils.format(_force.getZ()), MathUtils.format(_torque.getX()),
			MathUtils.format(_torque.getY()), MathUtils.format(_torque.getZ()));
	}
}
