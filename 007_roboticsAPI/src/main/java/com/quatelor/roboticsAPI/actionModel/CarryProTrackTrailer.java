/*
 * Builds a navigation command that asks a CarryPro to track a trailer, given a trailer type id and
 * an initial trailer pose, and turns the reported result string back into a
 * CarryProTrackTrailerResult. The constructor wraps both arguments in a CarryProTrackTrailerMsg;
 * setName and fillCmd read that message, so the action name and the command text both come from
 * it. After execution, interpretResult takes the ActionContainerResult that createRuntimeData
 * supplied as runtime data. It returns an invalid default result on error, a missing result or
 * "na"; otherwise getResult parses the string and checks its action type and version.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CarryProTrackTrailer extends NavigationAction<CarryProTrackTrailer> implements
        IRuntimeDataProvider<ActionContainerResult>
{
    private final static Logger LOG = LoggerFactory.getLogger(CarryProTrackTrailer.class);
    private CarryProTrackTrailerMsg _parameter;

    /**
     * The only result version getResult accepts; the default result string carries the same
     * number, so the two stay consistent.
     */
    private static final Integer RESULT_STRING_VERSION = 0;
    /**
     * Parsed only to build the invalid fallback result in interpretResult, so that result still
     * carries this action type and version.
     */
    private static final String RESULT_STRING_DEFAULT = String.format("skill=CARRYPROTRACKTRAILER;VERSION=%d",
            RESULT_STRING_VERSION);

    public CarryProTrackTrailer(Integer trailerTypeId, NavigationPose initialTrailerPose)
    {
        super();
        // Assigned before init(); setName and fillCmd both dereference _parameter and would throw
        // if it were still null.
        _parameter = new CarryProTrackTrailerMsg(trailerTypeId, initialTrailerPose);
        init();
    }

    public void acquireResources(Device robot)
    {
        // Only a type check: the robot is not stored, and any Device that is not a CarryPro is
        // rejected.
        if (!(robot instanceof CarryPro))
        {
            throw new IllegalStateException(getName() + " is only possible with robots");
        }

    }

    @Override
    protected void setName()
    {
        // The action name is the message's action type, CARRYPROTRACKTRAILER, not a caller-chosen
        // string.
        setName(this._parameter.getActionType().toString());
    }

    @Override
    protected String fillCmd()
    {
        // Serialised on each call, so a trailer type changed through setTrailerType shows up in
        // the next command.
        return this._parameter.toString();
    }

    public CarryProTrackTrailerMsg getParameter()
    {
        return _parameter;
    }

    /**
     * Rejects, in order, a null container and a container that is not a
     * NavigationExecutionContainer, both with IllegalArgumentException; a runtime data object of
     * the wrong class is turned into the same exception by the catch below.
     */
    public static CarryProTrackTrailerResult interpretResult(INavigationExecutionContainer cont)
    {
        if (cont == null)
        {
            throw new IllegalArgumentException("argument is null.");
        }
        if (!(cont instanceof NavigationExecutionContainer))
        {
            throw new IllegalArgumentException("parameter is not of type NavigationExecutionContainer!");
        }
        try
        {
            ActionContainerResult result = (ActionContainerResult) ((NavigationExecutionContainer) cont).getRuntimeData();
            // on error, a missing result or "na" (don't care) an invalid default result is returned
            if (cont.hasError() || result.getResult() == null
                    || result.getResult().compareToIgnoreCase("na") == 0)
            {
                // The fallback is built from RESULT_STRING_DEFAULT and then marked invalid, so
                // callers must check validity rather than rely on a pose being present.
                CarryProTrackTrailerResult defaultResult = new CarryProTrackTrailerResult(
                        getParams(RESULT_STRING_DEFAULT));
                defaultResult.setInvalid();
                return defaultResult;
            }

            return getResult(result);
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException("[CarryProFindTrailerResult] wrong CommandContainer passed!", e);
        }
    }

    /**
     * Replaces the trailer type inside the shared message object and returns this, so calls can be
     * chained after construction.
     */
    public CarryProTrackTrailer setTrailerType(Integer trailerType)
    {
        this.getParameter().setTrailerTypeId(trailerType);
        return this;
    }

    private static CarryProTrackTrailerResult getResult(ActionContainerResult result)
    {
        NavStringToParamSet params = getParams(result.getResult());

        // A result string from another skill is rejected here, before any field is read.
        if (params.getActionType() != NavigationActionType.CARRYPROTRACKTRAILER)
        {
            throw new IllegalArgumentException("wrong message passed to parse: "
                    + NavigationActionType.CARRYPROTRACKTRAILER.toString());
        }

        // Integer.equals is used, so a reported version of 1 is logged and raises
        // IllegalStateException rather than being parsed.
        if (!params.getResultVersion().equals(RESULT_STRING_VERSION))
        {
            LOG.error("Wrong version in track trailer result message detected! version: "
                    + params.getResultVersion());
            throw new IllegalStateException("message with wrong version passed to parse");
        }
        return new CarryProTrackTrailerResult(params);
    }

    public static void main(String[] args)
    {
        // Runs testMe on an action with trailer type 0 and a pose at the origin.
        new CarryProTrackTrailer(0, new NavigationPose(0.0, 0.0, 0.0)).testMe();
    }

    private void testMe()
    {
        // Feeds a fixed result string through getResult and logs the parsed trailer pose and the
        // command string built by getActionCmd.
        ActionContainerResult res = new ActionContainerResult();
        res.setResult("skillName=CARRYPROTRACKRAILER;version=0");
        CarryProTrackTrailerResult f = getResult(res);
        LOG.info(f.getTrailerPose().toString());
        LOG.info(getActionCmd());
    }

    @Override
    public Boolean isExclusiveAction()
    {
        // Non-exclusive, unlike CarryProTurnUnderTrailer, which returns true.
        return false;
    }

    @Override
    public ActionContainerResult createRuntimeData()
    {
        // A new, empty container for each execution; interpretResult casts the runtime data back
        // to this type.
        return new ActionContainerResult();
    }

}
