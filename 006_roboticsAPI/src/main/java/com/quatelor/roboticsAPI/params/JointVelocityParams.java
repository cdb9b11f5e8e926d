/*
 * Holds per-axis relative joint velocities. Every constructor forwards to the base, and this class
 * supplies a check limiting each value to (0, 1].
 */
package com.quatelor.roboticsAPI.params;

public class JointVelocityParams extends AbstractMotionAxisParams
{

    public JointVelocityParams(KeyValuePairsForJoints valuePair)
    {
        super(valuePair);
    }

    public JointVelocityParams(double value, boolean setForAll)
    {
        super(value, setForAll);
    }

    public JointVelocityParams(double[] values)
    {
        super(values);
    }

    public JointVelocityParams(KeyValuePairsForJoints... valuePairs)
    {
        super(valuePairs);
    }

    /**
     * This override runs for every stored value, including the default given to the (double,
     * boolean) constructor.
     */
    protected void checkValue(double value)
    {
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("relative velocity must be: 0 < velocity <= 1");
        }
    }
}
