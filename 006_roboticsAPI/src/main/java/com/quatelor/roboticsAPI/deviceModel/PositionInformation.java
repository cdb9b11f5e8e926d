package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.Rotation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/**
 * Provides additional information concerning the position
 */
public class PositionInformation
{
    private Frame _currentCartesianPosition;
    private Frame _commandedCartesianPosition;
    private JointPosition _currentJointPosition;  
    private JointPosition _commandedJointPosition;    
    
    private Vector _translationOffset;
    private Rotation _rotationOffset;
    
    /**
     * 
     * @param currentCartesianPosition The current Cartesian transformation measured by the drives.
     * @param commandedCartesianPosition The commanded Cartesian transformation (setpoint).
     * @param currentJointPosition The current joint position measured by the drives
     * @param commandedJointPosition The commanded joint position
     */
    public PositionInformation(Frame currentCartesianPosition, Frame commandedCartesianPosition,
            JointPosition currentJointPosition, JointPosition commandedJointPosition)
    {
        if (currentCartesianPosition == null)
        {
            throw new IllegalArgumentException("currentCartesianPosition is null");
        }
        if (commandedCartesianPosition == null)
        {
            throw new IllegalArgumentException("commandedCartesianPosition is null");
        }
        
        _currentCartesianPosition = currentCartesianPosition;
        _commandedCartesianPosition = commandedCartesianPosition;
        _currentJointPosition = currentJointPosition;
        _commandedJointPosition = commandedJointPosition;
        
        _translationOffset = null;
        _rotationOffset = null;
    }

    public boolean hasJointPositions()
    {
        return (null != _currentJointPosition) && (null != _commandedJointPosition);
    }
    
    /**
     * Returns the current Cartesian position defined by the drive pickoffs
     * 
     * @return The current Cartesian position (Real reference frame).
     */
    public Frame getCurrentCartesianPosition()
    {
        return _currentCartesianPosition;
    }
    
    /**
     * Returns the commanded Cartesian position given by the controller referred to the real reference frame.
     * 
     * @return setpoint Cartesian position (Real reference frame)
     */
    public Frame getCommandedCartesianPosition()
    {
        return _commandedCartesianPosition;
    }
    
    /**
     * 
     * @return Current joint position measured by the drives
     */
    public JointPosition getCurrentJointPosition()
    {
        return _currentJointPosition;
    }
    
    /**
     * 
     * @return Commanded joint setpoints
     */
    public JointPosition getCommandedJointPosition()
    {
        return _commandedJointPosition;
    }
    
    /**
     * Transforms controllers offset to real object frame offset
     * 
     * @return vector description of the translational offset
     */
    public Vector getTranslationOffset()
    {
        if (_translationOffset == null)
        {
            calculateOffsets();
        }
        return _translationOffset;
    }
    
    private void calculateOffsets()
    {
        Transformation diffTrafo = getCurrentCartesianPosition().transformationTo(getCommandedCartesianPosition());
        
        _translationOffset = diffTrafo.getTranslation();
        _rotationOffset = diffTrafo.getRotation();
    }
    
    /**
     * Transforms controllers rotation offset to the rotation of the real object
     * frame
     * 
     * @return rotation description of the angular offset
     */
    public Rotation getRotationOffset()
    {
        if (_rotationOffset == null)
        {
            calculateOffsets();
        }
        return _rotationOffset;
    }
}
