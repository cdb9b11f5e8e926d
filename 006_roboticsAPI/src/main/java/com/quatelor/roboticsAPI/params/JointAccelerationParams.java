/*
 * Holds per-axis relative joint accelerations in the base axis container, with each value
 * restricted to (0, 1]. The constructors only forward to the base.
 */
package com.quatelor.roboticsAPI.params;

public class JointAccelerationParams extends AbstractMotionAxisParams
{

    /**
     * constructor.
     * 
     * @param value
     */
    public JointAccelerationParams(double value, boolean setForAll)
    {
        super(value, setForAll);
    }

    public JointAccelerationParams(double[] values)
    {
        super(values);
    }

    public JointAccelerationParams(KeyValuePairsForJoints... valuePairs)
    {
        super(valuePairs);
    }

    public JointAccelerationParams(KeyValuePairsForJoints valuePair)
    {
        super(valuePair);
    }

    /**
     * Base constructors and setters call this override, so an array such as {0.5, 1.2} fails on
     * its second entry.
     */
    protected void checkValue(double value)
    {
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("relative acceleration must be: 0 < relativeAcceleration <= 1");
        }
    }
}
