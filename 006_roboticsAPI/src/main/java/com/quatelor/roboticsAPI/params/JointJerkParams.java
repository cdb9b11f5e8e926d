/*
 * Holds per-axis relative joint jerks in the base axis container, where every value must pass this
 * class's (0, 1] check.
 */
package com.quatelor.roboticsAPI.params;

public class JointJerkParams extends AbstractMotionAxisParams
{

    /**
     * constructor.
     * 
     * @param value
     */
    public JointJerkParams(double value, boolean setForAll)
    {
        super(value, setForAll);
    }

    public JointJerkParams(double[] values)
    {
        super(values);
    }

    public JointJerkParams(KeyValuePairsForJoints... valuePairs)
    {
        super(valuePairs);
    }

    public JointJerkParams(KeyValuePairsForJoints valuePair)
    {
        super(valuePair);
    }

    /**
     * This also guards setAxisValue and setPossibleDefaultValue. For example, setAxisValue(2, 0.0)
     * throws before slot 2 is written.
     */
    protected void checkValue(double value)
    {
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("relative jerk must be: 0 < relative jerk <= 1");
        }
    }
}
