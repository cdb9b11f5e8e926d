package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;

/** Information about the transformation, redundancy and joint position, both current and commanded */
public class PoseInformation
{
    private ITransformation       _currentTransformation;
    private ITransformation       _commandedTransformation;

    private JointPosition        _currentJointPosition;
    private JointPosition        _commandedJointPosition;

    private IRedundancyCollection _currentRedundancy;
    private IRedundancyCollection _commandedRedundancy;

    public PoseInformation(ITransformation currentTransformation, IRedundancyCollection currentRedundancy, JointPosition currentJointPosition,
        ITransformation commandedTransformation, IRedundancyCollection commandedRedundancy, JointPosition commandedJointPosition)
    {

        super();
        _currentTransformation   = currentTransformation;
        _currentRedundancy       = currentRedundancy;
        _currentJointPosition    = currentJointPosition;

        _commandedTransformation = commandedTransformation;
        _commandedRedundancy     = commandedRedundancy;
        _commandedJointPosition  = commandedJointPosition;
    }

    /**
     * Return the commanded transformation (current setpoint of the controller).
     * 
     * @return the commanded transformation
     */
    public ITransformation getCommandedTransformation()
    {
        return _commandedTransformation;
    }

    /**
     * Return the current transformation (measured by the drives).
     * 
     * @return the current transformation
     */
    public ITransformation getCurrentTransformation()
    {
        return _currentTransformation;
    }

    /**
     * @return Returns the commandedJointPosition.
     */
    public JointPosition getCommandedJointPosition()
    {
        return _commandedJointPosition;
    }

    /**
     * @return Returns the currentJointPosition.
     */
    public JointPosition getCurrentJointPosition()
    {
        return _currentJointPosition;
    }

    public IRedundancyCollection getCurrentRedundancy()
    {
        return _currentRedundancy;
    }

    public IRedundancyCollection getCommandedRedundancy()
    {
        return _commandedRedundancy;
    }
}
