package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.ServiceAgv;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances of this class represents actions to track a trailer.
 * Use this class to let a MechFast track a specific trailer. 
 * <p>
 * An OmniMoveTrackTrailer-action can be issued using the method move(). Its
 * signature is:
 * </p>
 * <p>
 * {@link NavigationDevices#move(OmniMoveTrackTrailer)}
 * </p>
 * <p>
 * <b>Example 1:</b>
 * </p>
 * <p>
 * To let a MechFast track a trailer with id 2, with an initial trailer
 * pose, and without specifying any other
 * parameters, e.g. stick with the default values, the method could be called
 * like this.
 * </p>
 * <p>
 *
 * <pre>
 * <code>
 *  OmniMoveTrackTrailer action = new OmniMoveTrackTrailer(2, new NavigationPose(0, 0, 1.0));
 *  OmniMoveTrackTrailerResult result = nd.move(action);
 *  NavigationPose trailerPose = result.getTrailerPosition();
 *  // this may contain new information about the trailers position
 *  
 * </code>
 * </pre>
 * <p>
 * After the execution of the action, the result contains information about the previous position of the trailer.
 * </p>
 */
public final class OmniMoveTrackTrailer
    extends NavigationAction<OmniMoveTrackTrailer>
    implements IRuntimeDataProvider<ActionContainerResult>
{

    private final static Logger           LOG                   = LoggerFactory.getLogger(OmniMoveTrackTrailer.class);
    private OmniMoveTrackTrailerMsg        _parameter;
    private final static Integer          RESULT_STRING_VERSION = 0;
    private final static String           RESULT_STRING_DEFAULT = String.format(
                                                                    "skill=OMNIMOVETRACKTRAILER;VERSION=%d",
                                                                    RESULT_STRING_VERSION);

    /**
     * Constructs an OmniMoveTrackTrailer.
     *
     * @throws IllegalArgumentException if initialTrailerPose is null
     */
    public OmniMoveTrackTrailer(final Integer trailerType, final NavigationPose initialTrailerPose)
    {
        _parameter = new OmniMoveTrackTrailerMsg(trailerType, initialTrailerPose);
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

    public OmniMoveTrackTrailerMsg getParameter()
    {
        return _parameter;
    }

    public static OmniMoveTrackTrailerResult interpretResult(final INavigationExecutionContainer cont)
    {
        if (cont == null)
            throw new IllegalArgumentException("argument is null.");
        if (!(cont instanceof NavigationExecutionContainer))
            throw new IllegalArgumentException("parameter is not of type NavigationExecutionContainer!");

        ActionContainerResult result;
        try
        {
            result = (ActionContainerResult) ((NavigationExecutionContainer) cont).getRuntimeData();
            if (cont.hasError() || result.getResult() == null
                    || result.getResult().compareToIgnoreCase("na") == 0)
            {
                // Return an invalid default result.
                OmniMoveTrackTrailerResult r = new OmniMoveTrackTrailerResult(getParams(RESULT_STRING_DEFAULT));
                r.setInvalid();
                return r;
            }

            return getResult(result);
        }
        catch (final ClassCastException e)
        {
            throw new IllegalArgumentException("[OmniMoveTrackTrailerResult] wrong CommandContainer passed!", e);
        }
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

    public OmniMoveTrackTrailer setTrailerType(final Integer trailerType)
    {
        getParameter().setTrailerType(trailerType);
        return this;
    }

    private static OmniMoveTrackTrailerResult getResult(ActionContainerResult result)
    {
        NavStringToParamSet params = getParams(result.getResult());

        if (params.getActionType() != NavigationActionType.OMNIMOVETRACKTRAILER)
            throw new IllegalArgumentException("wrong message passed to parse: "
                + NavigationActionType.OMNIMOVETRACKTRAILER.toString());

        if (!params.getResultVersion().equals(RESULT_STRING_VERSION))
        {
            LOG.error("Wrong version in track trailer result message detected! version: "
                + params.getResultVersion());
            throw new IllegalStateException("message with wrong version passed to parse");
        }

        return new OmniMoveTrackTrailerResult(params);
    }

    public static void main(String[] args)
    {
        new OmniMoveTrackTrailer(0, new NavigationPose(0.0, 0.0, 0.0)).testMe();
    }

    private void testMe()
    {
        ActionContainerResult res = new ActionContainerResult();
        res.setResult("skillName=OMNIMOVETRACKRAILER;version=0");
        OmniMoveTrackTrailerResult f = getResult(res);
        LOG.info(f.getTrailerPosition().toString());
        LOG.info(getActionCmd());
    }

}
