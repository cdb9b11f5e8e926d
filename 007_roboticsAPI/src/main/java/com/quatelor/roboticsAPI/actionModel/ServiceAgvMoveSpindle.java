package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.deviceModel.ServiceAgv;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ServiceAgvMoveSpindle extends NavigationAction<ServiceAgvMoveSpindle> implements
        IRuntimeDataProvider<ActionContainerResult>
{
    private final static Logger LOG = CommonUtil.getLogger(ServiceAgvMoveSpindle.class);

    private final ServiceAgvMoveSpindleMsg _parameter;
    private final static Integer RESULT_STRING_VERSION = 0;

    // XXX do we really need all that optional stuff?
    private Double _spindleTimeout = null;
    private Double _spindleMaxHeight = null;
    private Double _spindleSpeed = null;
    private Double _spindleMaxVelocity = 1.0;
    private Double _spindleHeight = null;

    public ServiceAgvMoveSpindle(Double spindleheight)
    {
        super();
        _parameter = new ServiceAgvMoveSpindleMsg(spindleheight, 0D, 0D);
        _spindleHeight = spindleheight.doubleValue();
        init();
    }

    public void acquireResources(Device robot)
    {
        if (_spindleHeight == null)
        {
            throw new IllegalArgumentException("Desired spindle height of the ServiceAgv must be set.");
        }

        if (robot == null)
        {
            throw new IllegalArgumentException("device is null");
        }
        else if (!(robot instanceof ServiceAgv))
        {
            throw new IllegalStateException("device '" + robot + "' is not a robot of type ServiceAgv");
        }
        else
        {
            getValuesFromDB((MobileRobot) robot);
            if (!(checkHeight() && checkSpeed()))
            {
                throw new IllegalArgumentException("Cannot create valid move spindle action with specified parameters.");
            }
        }
    }

    /**
     * Reads the parameters for move spindle actions from the database.
     * Sets all parameters which are null to the value in the database.
     *
     * @param robot for which the parameters should be applied
     *
     */
    private void getValuesFromDB(MobileRobot robot)
    {
        MobileRobotSystemProxy mrs = robot.getMobileRobotSystem();
        // Check timeout
        if (_spindleTimeout == null)
        {
            try
            {
                this._spindleTimeout = Double.valueOf(mrs.getNavigationData().getConfigParamByRobotInstanceID("timeout",
                        "skillServiceAgvMoveSpindle", robot.getRobotId()).getValueAsString());
                _parameter.setSpindleTimeout(_spindleTimeout);
            }
            catch (DataSourceAccessException e)
            {
                throw new IllegalArgumentException(
                        "Could not load default parameter timeout for move spindle action from database due to: ", e);
            }
        }

        // Check max velocity
        if (_spindleMaxVelocity == null)
        {
            try
            {
                this._spindleMaxVelocity = Double.valueOf(mrs.getNavigationData()
                        .getConfigParamByRobotInstanceID("spindleMaxSpeed", "skillServiceAgvMoveSpindle",
                                robot.getRobotId()).getValueAsString());
            }
            catch (DataSourceAccessException e)
            {
                throw new IllegalArgumentException(
                        "Could not load default parameter max velocity for move spindle action from database due to: ",
                        e);
            }
        }

        // Check speed: an action built with only a height moves at the max velocity
        if (_spindleSpeed == null)
        {
            setSpindleSpeed(getMaxVelocity());
        }

        // Check Max Height
        try
        {
            this._spindleMaxHeight =
                    Double.valueOf(mrs.getNavigationData().getConfigParamByRobotInstanceID("spindleMaxHeight",
                            "skillServiceAgvMoveSpindle", robot.getRobotId()).getValueAsString());
        }
        catch (DataSourceAccessException e)
        {
            throw new IllegalArgumentException(
                    "Could not load default parameter max height for move spindle action from database due to: ", e);
        }
    }

    /**
     * Performs the consistency checks on the passed spindle height value.
     *
     */
    private Boolean checkHeight()
    {
        if(_spindleHeight > _spindleMaxHeight)
        {
            throw new IllegalArgumentException("Desired height set by the user: " + this._spindleHeight + "m" + " is greater than the max possible value: " + this._spindleMaxHeight +"m.");
        }

        return _spindleHeight <= _spindleMaxHeight;
    }

    /**
     * Performs the consistency checks on the passed spindle speed value.
     *
     */
    private Boolean checkSpeed()
    {

        if (getSpindleSpeed() <= 0 || getSpindleSpeed() > getMaxVelocity())
        {
            throw new IllegalArgumentException("Desired speed set by the user: " + this._spindleSpeed + " should be a non-negative value at most " + this.getMaxVelocity() + ".");
        }

        return getSpindleSpeed() > 0 && getSpindleSpeed() <= getMaxVelocity();
    }


    @Override
    protected void setName()
    {
        setName(_parameter.getActionType().toString());
    }

    @Override
    protected String fillCmd()
    {
        return _parameter.toString();
    }

    /**
     * Sets the maximum velocity of the Agv for this action.
     * 
     * @param velocity
     *            0 < velocity <= 1
     * @return default return value when calling builder methods
     */
    public ServiceAgvMoveSpindle setMaxVelocity(final Double velocity)
    {
        if (velocity <= 0.0 || velocity > 1.0)
        {
            throw new IllegalArgumentException("velocity must be: 0 < velocity <= 1");
        }
        _spindleMaxVelocity = velocity;
        _parameter.setMaxVelocity(velocity);
        return (ServiceAgvMoveSpindle) (self());
    }

    /**
     * Sets the timeout of this action.
     * 
     * @param timeout
     *            greater than 0 or -1.
     * @return default return value when calling builder methods
     */
    public ServiceAgvMoveSpindle setTimeout(final Double timeout)
    {
        if ((!(timeout > 0.0)) && (!(timeout == -1.0)))
        {
            throw new IllegalArgumentException("timeout must be greater than 0 or -1.");
        }
        _spindleTimeout = timeout;
        _parameter.setSpindleTimeout(timeout);
        return (ServiceAgvMoveSpindle) (self());
    }
    /**
     * Sets the Desired Spindle Speed
     *
     * @param spindleSpeed
     *            0 <= spindleSpeed <= 1.
     * @return default return value when calling builder methods
     */
    public ServiceAgvMoveSpindle setSpindleSpeed(final Double spindleSpeed)
    {
        if (spindleSpeed < 0.0 || spindleSpeed > 1.0)
        {
            throw new IllegalArgumentException("spindle speed must be greater than 0 and at most 1");
        }
        else {
            _spindleSpeed = spindleSpeed;
            _parameter.setSpindleSpeed(spindleSpeed);
            return (ServiceAgvMoveSpindle) (self());
        }
    }

    /**
     * Sets the Spindle Height in millimetres
     *
     * @param spindleHeight
     *            must be at least 0 (negative not possible).
     * @return default return value when calling builder methods
     */
    public ServiceAgvMoveSpindle setSpindleHeightInMm(final Double spindleHeight)
    {
        if (spindleHeight < 0)
        {
            throw new IllegalArgumentException("spindle height must be at least 0");
        }
        _spindleHeight = spindleHeight * 0.001;
        _parameter.setSpindleHeight(_spindleHeight);
        return (ServiceAgvMoveSpindle) (self());
    }

    /**
     * Sets the Spindle Height in metres
     *
     * @param spindleHeight
     *            must be at least 0 (negative not possible).
     * @return default return value when calling builder methods
     */
    public ServiceAgvMoveSpindle setSpindleHeight(final Double spindleHeight)
    {
        if (spindleHeight < 0)
        {
            throw new IllegalArgumentException("spindle height must be at least 0");
        }
        _spindleHeight = spindleHeight;
        _parameter.setSpindleHeight(_spindleHeight);
        return (ServiceAgvMoveSpindle) (self());
    }

    public Double getSpindleHeight()
    {
        return _spindleHeight;
    }

    public Double getTimeout(){return _spindleTimeout;}

    public Double getSpindleSpeed(){return _spindleSpeed;}

    public Double getMaxVelocity()
    {
        return _spindleMaxVelocity != null ? _spindleMaxVelocity
                : getParams().optionalValue(MobileRobotParameterSet.MaxVelocity.class, 1.0d);
    }

    public ServiceAgvMoveSpindleMsg getParameter()
    {
        return _parameter;
    }

    @Override
    public Boolean isExclusiveAction()
    {
        // --------
        // only one CMD_TYPE_SERVICEAGVMOVESPINDLE action per ServiceAgv at a
        // time!
        // --------
        return Boolean.TRUE;
    }

    /**
     * Returns the interpretation of the result of the ServiceAgvMoveSpindle
     * action.
     * 
     * @param cont
     *            the NavigationExecutionContainer that represents the same
     *            command as the sent one.
     * @return the result of the ServiceAgvMoveSpindle action.
     */
    public static ServiceAgvMoveSpindleResult interpretResult(final INavigationExecutionContainer cont)
    {
        if (cont == null)
        {
            throw new IllegalArgumentException("argument is null.");
        }

        ActionContainerResult result = null;
        try
        {
            result = (ActionContainerResult) ((NavigationExecutionContainer) cont).getRuntimeData();
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException("[ServiceAgvMoveSpindleResult] wrong CommandContainer passed!", e);
        }
        return getResult(result);
    }

    private static ServiceAgvMoveSpindleResult getResult(ActionContainerResult result)
    {
        NavStringToParamSet params = getParams(result.getResult());

        if (params.getActionType() != NavigationActionType.SERVICEAGVMOVESPINDLE)
        {
            throw new IllegalArgumentException("wrong message passed to parse: " + NavigationActionType.SERVICEAGVMOVESPINDLE.toString());
        }
        if(!params.getResultVersion().equals(RESULT_STRING_VERSION)){
            LOG.log(Level.SEVERE, "Wrong version in move spindle result message detected! version: " + params.getResultVersion());
            throw new IllegalStateException("message with wrong version passed to parse");
        }

        return new ServiceAgvMoveSpindleResult(params);
    }

    @Override
    public ActionContainerResult createRuntimeData()
    {
        return new ActionContainerResult();
    }
}
