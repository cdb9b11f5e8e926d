package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Abstract super class for robot conditions.
 * <p>
 * A robot condition is a condition measuring a quantity of a robot.
 *
 * @see #getRobot()
 */
public abstract class RobotCondition extends AbstractCondition
{

    private Robot _robot;

    /**
     * Gets the robot upon which the condition works.
     *
     * @return The robot assigned to the robot condition.
     */
    public Robot getRobot()
    {
        return _robot;
    }

    protected final void setRobot(final Robot robot)
    {
        _robot = robot;
    }

    @Override
    public Controller getController()
    {
        return (_robot != null ? _robot.getController() : null);
    }
}
