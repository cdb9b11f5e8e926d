/*
 * Holds the fields of one spindle move command and turns them into the command string for the
 * action. The action class creates it with a height and with zero speed and timeout. It then
 * updates the fields through the setters as the user or the database supplies values, and calls
 * toString to build the command it sends.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public class ServiceAgvMoveSpindleMsg extends AbstractNavigationActionMsg
{
    private Double _spindleSpeed;
    private Double _spindleHeight;
    private Double _spindleTimeout;
    private Double _spindleMaxSpeed;

    /**
     * Both constructors tag the message with the move-spindle action type and message version 0.
     * This one leaves height, speed and timeout null and sets the max speed to 1.0.
     */
    ServiceAgvMoveSpindleMsg()
    {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.SERVICEAGVMOVESPINDLE),
                new NavStringToParamSet.ActionMsgVersion(0));
        _spindleHeight = null;
        _spindleSpeed = null;
        _spindleTimeout = null;
        _spindleMaxSpeed = 1.0D;
    }

    /**
     * Stores the given values as they are; ranges are checked by the calling action's setters, not
     * here.
     */
    ServiceAgvMoveSpindleMsg(Double spindleHeight, Double spindleSpeed, Double spindleTimeout)
    {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.SERVICEAGVMOVESPINDLE),
                new NavStringToParamSet.ActionMsgVersion(0));
        _spindleHeight = spindleHeight;
        _spindleSpeed = spindleSpeed;
        _spindleTimeout = spindleTimeout;
        _spindleMaxSpeed = 1.0D;
    }

    public void getSpindleState()
    {
        this.getSpindleHeight();
        this.getSpindleSpeed();
    }

    public void setSpindleState(Double spindleheight, Double spindlespeed)
    {
        this.setSpindleHeight(spindleheight);
        this.setSpindleSpeed(spindlespeed);
    }

    public void setSpindleHeight(Double spindleHeight)
    {
        _spindleHeight = spindleHeight;
    }

    public void setSpindleSpeed(Double spindleSpeed) { _spindleSpeed = spindleSpeed;}

    public void setSpindleTimeout(Double timeout)
    {
        _spindleTimeout = timeout;
    }

    public void setMaxVelocity(Double velocity)
    {
        _spindleMaxSpeed = velocity;
    }

    public Double getMaxVelocity()
    {
        return _spindleMaxSpeed;
    }

    public Double getSpindleHeight()
    {
        return _spindleHeight;
    }

    public Double getSpindleSpeed(){return _spindleSpeed; }

    public Double getSpindleTimeout(){return _spindleTimeout; }

    @Override
    public String toString()
    {
        // Builds the string one field at a time. Each builder call takes the string built so far,
        // starting from null, and returns it with one more field. The fields therefore follow the
        // order of these calls: type, version, height, speed, timeout.
        String msg = NavStringToParamBuilder.actionTypeTypeToString(this.getActionTypeType(), null);
        msg = NavStringToParamBuilder.actionMsgVersionToString(this.getActionMsgVersion(), msg);
        msg = NavStringToParamBuilder.spindleHeightToString(this._spindleHeight, msg);
        msg = NavStringToParamBuilder.spindleSpeedToString(this._spindleSpeed, msg);
        msg = NavStringToParamBuilder.spindleTimeoutToString(this._spindleTimeout, msg);
        return msg;
    }
}
