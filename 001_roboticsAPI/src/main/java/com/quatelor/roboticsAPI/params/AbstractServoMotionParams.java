/*
 * Holds servo-motion parameter data: either a reference frame or up to three double values. The
 * object itself is returned as the parameter's value. When built from values, unused slots are
 * filled with NaN, so callers can tell which of the three entries were supplied.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

public class AbstractServoMotionParams 
	implements IParameter<AbstractServoMotionParams>
{
	// ************************************************
	// STATIC DATA
	// ************************************************

	private static final int MAX_VALUE_SIZE = 3;
	
	// ************************************************
	// INSTANCE DATA
	// ************************************************

	private double[] _values;
	private AbstractFrame _frame;

	// ************************************************
	// UTILITY METHODS
	// ************************************************

	private void initializeArrays()
	{
		// The array always has three slots, whatever the input length, so later reads by index 0
		// to 2 never go out of bounds.
		_values = new double[MAX_VALUE_SIZE];
		for(int i = 0; i < MAX_VALUE_SIZE; i++)
		{
			// NaN marks a slot the caller did not supply.
			_values[i] = Double.NaN;
		}
	}
	
	// ************************************************
	// C/TORS/I
	// ************************************************

	public AbstractServoMotionParams( AbstractFrame frame )
	{
		_frame = frame;
	}

	public AbstractServoMotionParams( double[] values )
	{			
		// More than three values are rejected before any array is allocated.
		if( values.length > MAX_VALUE_SIZE )
		{
			// Throw exception
			throw new IllegalArgumentException("AbstractServoMotionParams: Number of Vaules can not be > "+MAX_VALUE_SIZE);
		}
		initializeArrays();
		// Fewer values fill from index 0 and leave the rest NaN; for example, {0.5, 1.0} becomes
		// {0.5, 1.0, NaN}.
		System.arraycopy( values, 0, _values, 0, values.length );		
	}

	// ************************************************
	// Getter/Setter methods
	// ************************************************

	/**
	 * @return the values
	 */
	public double[] getsValue()
	{
		// Returns a copy, so changes by the caller do not reach the stored array.
		return (double[]) this._values.clone();
	}
	
	public AbstractFrame getFrame()
	{
		return this._frame;
	}

	/**
	 * @return the value
	 */
	public AbstractServoMotionParams value()
	{
		// The parameter's value is this whole object, so readers reach both the frame and the
		// values through it.
		return this;
	}	
}
