package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

import Jama.Matrix;

/**
 * Interface for IServoRuntime to access the content of a model parameter block
 * behind the AxisValuePair that the request refer to.
 * 
 * 
 */
public interface IModelParameters
{

    /**
     * returns the internal parameter block of the model that is associated via
     * the servo runtimes request.
     * 
     * @return mass matrix
     */
    public abstract Matrix getMassMatrix();

    /**
     * returns the internal parameter block of the model that is associated via
     * the servo runtimes request.
     * 
     * @return jacobian matrix
     */
    public abstract Matrix getJacobianMatrix();

    /**
     * returns the associated joint position from the runtime to ensure the
     * correct correspondence between jacobian, mass matrix and joint position
     * where these informations are related to.
     * 
     * @return joint position
     */
    public abstract JointPosition getJointPositionOfRequest();

    /**
     * Returns the associated time stamp from the runtime to ensure the
     * correct correspondence between jacobian, mass matrix and joint position
     * where these informations are related to.
     * 
     * @return time stamp object
     */
    public abstract TimeStamp getTimeStampOfRequest();

}
