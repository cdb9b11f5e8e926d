package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * Request for the torque sensor state of a given joint.<br>
 * Use setTorqueState() to set the result of the request.<br>
 *
 */
public class GetTorqueStateRequest extends AbstractDeviceRequest
{
    /**
     * Enum for torque state values
     * <p>
     * OK = 0; Error = -1;
     */
    public enum ETorqueState
    {
        OK(0), 
        Error(-1);
        
        private final int _value;

        private ETorqueState(int value)
        {
            _value = value;
        }

        public int getIntValue()
        {
            return _value;
        }
        
        public static ETorqueState getTorqueStateFromInt(int torqueStateAsInt)
        {
            if (torqueStateAsInt == OK.getIntValue())
            {
                return OK;
            }
            
            if (torqueStateAsInt == Error.getIntValue()) 
            {
                return Error;
            }
            
            throw new IllegalArgumentException("No corresponding enum value for the given int.");
        }
    }
    
    private ETorqueState _torqueState;
    private JointEnum _jointIndex;
    private boolean _resultSetFlag = false;

    public GetTorqueStateRequest(final LBR lbr, final JointEnum joint)
    {
        super(lbr);

        if (joint == null)
            throw new IllegalArgumentException("No joint given.");
        
        _jointIndex = joint;
    }

    /**
     * Returns true if the result was set.
     */
    @Override
    public boolean hasResult()
    {
        return _resultSetFlag;
    }

    /*
     * IRequest
     */
    
    /**
     * Returns the torque state.
     * @return torque state
     * */
    @Override
    public ETorqueState getResult()
    {
        if (!hasResult())
        {
            throw new IllegalStateException("Result was not set.");
        }
        
        return _torqueState;
    }
    
    /**
     * Returns the joint index of the torque sensor state.
     * @return joint index
     * */
    public JointEnum getJointIndex()
    {
        return _jointIndex;
    }

    /**
     * Sets the torque state of the given request. 
     * 
     * @param torqueSensorState torque state to be set
     */
    public void setTorqueState(final ETorqueState torqueSensorState)
    {
        if (torqueSensorState == null)
        {
            throw new IllegalArgumentException("No torque state given.");
        }
        _torqueState = torqueSensorState;
        _resultSetFlag = true;
    }
}
