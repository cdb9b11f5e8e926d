/*
 * A read-only pair of a joint and a double, which the axis-parameter constructors use to fill the
 * slot given by the joint's toInt().
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;

public class KeyValuePairsForJoints
{
    private double _jointValue;
    private JointEnum _joint;

    public double getJointValue()
    {
        return _jointValue;
    }

    public JointEnum getJoint()
    {
        return _joint;
    }
    
    /**
     * No value check happens here, because the receiving params class applies its own checkValue.
     */
    public KeyValuePairsForJoints(JointEnum joint, double jointValue)
    {
        super();
        _jointValue = jointValue;
        _joint = joint;
    }

}
