package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

/**
 * Encapsulate the information of a Jog to Teach point action, i.e. the target of the taught point.
 * 
 */
public class TeachInformation
{
    private String _controllerName;
    private String _deviceName;
    private String _toolName;
    private String _baseName;
    private String _tcpName;

    /**
     * @return the name of the TCP object that was used
     */
    public String getTcpName()
    {
        return _tcpName;
    }

    /**
     * Sets the name of the TCP object
     * 
     * @param tcpName
     *            name of the TCP object
     */
    public void setTcpName(String tcpName)
    {
        _tcpName = tcpName;
    }
    
    public ITransformation getTcpTransformation()
    {
        return _tcpTransformation;
    }
    
    public void setTcpTransformation(ITransformation tcpTrafo)
    {
        _tcpTransformation = tcpTrafo;
    }

    private ITransformation _tcpTransformation;

    /**
     * Constructor for an empty information set.
     */
    public TeachInformation()
    {

    }

    /**
     * Constructor for a set of information concerning a robot.
     * 
     * @param robot
     *            the robot
     */
    public TeachInformation(Robot robot)
    {
        super();
        _controllerName = robot.getController().getName();
        _deviceName = robot.getName();
        _toolName = RoboticsAPIUtilities.determineToolName(robot);
    }

    /**
     * @return the currently used tool
     */
    public String getToolName()
    {
        return _toolName;
    }

    /**
     * Sets the currently used tool frame.
     * 
     * @param toolName
     *            the currently used tool frame
     */
    public void setToolName(String toolName)
    {
        _toolName = toolName;
    }

    /**
     * @return the currently used controller
     */
    public String getControllerName()
    {
        return _controllerName;
    }

    /**
     * Sets the controller.
     * 
     * @param controllerName
     *            the currently used controller
     */
    public void setControllerName(String controllerName)
    {
        _controllerName = controllerName;
    }

    /**
     * @return the name of the base frame position
     */
    public String getBaseName()
    {
        return _baseName;
    }

    /**
     * Sets the name of the base frame position
     * 
     * @param baseName
     *            name of the base frame
     */
    public void setBaseName(String baseName)
    {
        _baseName = baseName;
    }

    /**
     * @return the device name
     */
    public String getDeviceName()
    {
        return _deviceName;
    }

    /**
     * Sets the device (i.e. the robot to use)
     * 
     * @param deviceName
     *            the name of the device
     */
    public void setDeviceName(String deviceName)
    {
        _deviceName = deviceName;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("Controller: ");
        builder.append(_controllerName);
        builder.append("; Device: ");
        builder.append(_deviceName);
        builder.append("; Tool: ");
        builder.append(_toolName);
        builder.append("; Base: ");
        builder.append(_baseName);
        builder.append("; TCP: ");
        builder.append(_tcpName);
        builder.append("; Trafo: ");
        builder.append(_tcpTransformation);
        return builder.toString();
    }

    /**
     * Checks whether the TCP transformation of this instance is close to the given transformation.
     * 
     * @param transformationToCheck
     *            the transformation to compare with
     * @return true, if the given transformation might be the tcp of this instance
     */
    public boolean isTcpCloseTo(ITransformation transformationToCheck)
    {
        if ((transformationToCheck == null) || (_tcpTransformation == null))
        {
            return false;
        }

        final ITransformation trafoIntern = _tcpTransformation;

        return (trafoIntern.distanceTo(transformationToCheck) <= 1.0) && // position deviation accepted
            (trafoIntern.rotationalDistanceTo(transformationToCheck) <= Math.toRadians(1.0)); // 1 degree deviation epsilon
    }
}
