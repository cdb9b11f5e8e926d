package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.ServiceAgv;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances of this class represents actions to move a MechFast or QuattroDrive approximately to a trailer.
 * Use this class to let a MechFast or QuattroDrive move to a position close to a trailer.
 * <p>
 * A OmniMoveMoveAndTrack-action can be issued using the method move(). Its
 * signature is:
 * </p>
 * <p>
 * {@link NavigationDevices#move(OmniMoveMoveAndTrack)}
 * </p>
 * <p>
 * <b>Example 1:</b>
 * </p>
 * <p>
 * To let a MechFast move to a trailer with id 2 and a certain pose without specifying any
 * parameters, e.g. stick with the default values, the method could be called
 * like this.
 * </p>
 * <p>
 *
 * <pre>
 * <code>
 *  OmniMoveMoveAndTrack action = new OmniMoveMoveAndTrack(2, new NavigationPose(1.0, 1.0, Math.PI), new NavigationPose(0.0, 0.0, 0.0));
 *  OmniMoveMoveAndTrackResult result = nd.move(action);
 *  if (result.getMoveStopCondition() == RelativeMoveStopConditionType.TARGET_POSE_REACHED) {
 *    // do something
 *  }
 *
 * </code>
 * </pre>
 * <p>
 * After the execution of the action, the result contains information about the final position. 
 * </p>
 * <p>
 * Various settings can be made to influence the behavior of the action, but are not obligatory.<br/>
 * E.g. the maximum velocity of the controller including translation and rotation.<br/>
 * (optional, the velocity must be in the interval: 0 < velocity <= 1)
 * </p>
 *
 * <pre>
 * <code>
 *  action.setMaxVelocity(0.8);
 * </code>
 * </pre>
 */
public final class OmniMoveMoveAndTrack
    extends NavigationAction<OmniMoveMoveAndTrack>
    implements IRuntimeDataProvider<ActionContainerResult>
{

    private final static Logger           LOG                   = LoggerFactory.getLogger(OmniMoveMoveAndTrack.class);
    private OmniMoveMoveAndTrackMsg        _parameter;
    private final static Integer          RESULT_STRING_VERSION = 0;

    public OmniMoveMoveAndTrack(final Integer trailerType, final NavigationPose trailerPosition, final NavigationPose poseOffset)
    {
        _parameter = new OmniMoveMoveAndTrackMsg(trailerType, trailerPosition, poseOffset);
        init();
    }

    public void acquireResources(final Device robot)
    {
        if (!(robot instanceof ServiceAgv)) {
            throw new IllegalStateException(getName()
                + " is only possible with robots");
        }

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
     * Sets the maximum translation velocity.<br>
     * If nothing is set, the default velocity is used.
     *
     * @param velocity the maximum translation velocity (in the interval: 0 < velocity <= 1).
     *
     * @return This instance.
     *
     * @throws IllegalArgumentException velocity is not in interval.
     */
    public OmniMoveMoveAndTrack setMaxVelocity(final Double velocity)
    {
        if(velocity <= 0 || velocity > 1)
        {
            throw new IllegalArgumentException("velocity must be: 0 < velocity <= 1");
        }
        
        _parameter.setMaxVelocity(velocity);
        return self();
    }

    /**
     * Gets the maximum velocity.
     *
     * @return The maximum velocity.
     */
    public Double getMaxVelocity()
    {
        return getParams().optionalValue(MobileRobotParameterSet.MaxVelocity.class, 1.0);
    }

    /**
     * Sets the maximum translation acceleration.<br>
     * If nothing is set, the default acceleration is used.
     *
     * @param acceleration the maximum translation acceleration (in the interval: 0 < acceleration <= 1).
     *
     * @return This instance.
     *
     * @throws IllegalArgumentException acceleration is not in interval.
     */
    public OmniMoveMoveAndTrack setMaxAcceleration(final Double acceleration)
    {
        if(acceleration <= 0 || acceleration > 1)
        {
            throw new IllegalArgumentException("acceleration must be: 0 < acceleration <= 1");
        }
        
        _parameter.setMaxAcceleration(acceleration);
        return self();
    }

    /**
     * Gets the maximum acceleration.
     *
     * @return The maximum acceleration.
     */
    public Double getMaxAcceleration()
    {
        return getParams().optionalValue(MobileRobotParameterSet.MaxAcceleration.class, 1.0);
    }

    /**
     * Sets the timeout.<br>
     * If nothing is set, the default timeout is used.
     *
     * @param timeout the timeout (in the interval: 0 < timeout).
     *
     * @return This instance.
     *
     * @throws IllegalArgumentException timeout is not in interval.
     */
    public OmniMoveMoveAndTrack setTimeout(final Double timeout)
    {
        if(timeout <= 0)
        {
            throw new IllegalArgumentException("timeout must be greater than 0.");
        }
        
        _parameter.setTimeout(timeout);
        return self();
    }
    
    /**
     * Gets the timeout.
     *
     * @return The timeout.
     */
    public Double getTimeout()
    {
        return getParams().optionalValue(MobileRobotParameterSet.Timeout.class, 30.0);
    }

    /**
     * The tolerated error angle [°].
     *
     * @param accuracyAngle the tolerated error angle.
     *
     * @return This instance.
     */
    public OmniMoveMoveAndTrack setAccuracyAngleDeg(final Double accuracyAngle)
    {
        _parameter.setAccuracyAngleDeg(accuracyAngle);
        return self();
    }
    
    /**
     * Gets the tolerated error angle.
     *
     * @return The tolerated error angle.
     */
    public Double getAccuracyAngle()
    {
        return getParams().optionalValue(MobileRobotParameterSet.AccuracyAngle.class, -1.0);
    }

    /**
     * The tolerated distance error.
     *
     * @param accuracyX the tolerated error distance.
     *
     * @return This instance.
     */
    public OmniMoveMoveAndTrack setAccuracyX(final Double accuracyX)
    {
        _parameter.setAccuracyX(accuracyX);
        return self();
    }
    
    /**
     * Gets the tolerated error distance.
     *
     * @return The tolerated error distance.
     */
    public Double getAccuracyX()
    {
        return getParams().optionalValue(MobileRobotParameterSet.AccuracyNorm.class, -1.0);
    }

    /**
     * @return The parameters of this action.
     */
    public OmniMoveMoveAndTrackMsg getParameter()
    {
        return _parameter;
    }

    /**
     * Interprets the result.
     *
     * @param cont the result to interpret.
     *
     * @return The result as OmniMoveMoveAndTrackResult.
     */
    public static OmniMoveMoveAndTrackResult interpretResult(final INavigationExecutionContainer cont)
    {
        if (cont == null)
            throw new IllegalArgumentException("argument is null.");
        
        ActionContainerResult result;
        try
        {
            result = (ActionContainerResult) ((NavigationExecutionContainer) cont).getRuntimeData();
        }
        catch (final ClassCastException e)
        {
            throw new IllegalArgumentException("[OmniMoveMoveToHitchPoseResult] wrong CommandContainer passed!", e);
        }

        return getResult(result);
    }

    private static OmniMoveMoveAndTrackResult getResult(ActionContainerResult result)
    {
        NavStringToParamSet params = getParams(result.getResult());

        if (params.getActionType() != NavigationActionType.OMNIMOVEMOVEANDTRACK)
            throw new IllegalArgumentException("wrong message passed to parse: "
                + NavigationActionType.OMNIMOVEMOVEANDTRACK.toString());

        if (!params.getResultVersion().equals(RESULT_STRING_VERSION))
        {
            LOG.error("Wrong version in find trailer result message detected! version: "
                + params.getResultVersion());
            throw new IllegalStateException("message with wrong version passed to parse");
        }

        return new OmniMoveMoveAndTrackResult(params);
    }

    @Override
    public Boolean isExclusiveAction()
    {
        return Boolean.FALSE;
    }

    @Override
    public ActionContainerResult createRuntimeData()
    {
        return new ActionContainerResult();
    }
    
}
