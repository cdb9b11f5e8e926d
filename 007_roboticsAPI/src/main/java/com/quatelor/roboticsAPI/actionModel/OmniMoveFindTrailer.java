package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.ServiceAgv;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances of this class represents actions to find a trailer.
 * Use this class to let a MechFast or QuattroDrive find a trailer with a defined type at its current position.
 * <p>
 * An OmniMoveFindTrailer-action can be issued using the method move(). Its
 * signature is:
 * </p>
 * <p>
 * {@link NavigationDevices#move(OmniMoveFindTrailer)}
 * </p>
 * <p>
 * <b>Example:</b>
 * </p>
 * <p>
 * To let a MechFast find a trailer with id 2, the method could be called
 * like this.
 * </p>
 * <p>
 *
 * <pre>
 * <code>
 *  OmniMoveFindTrailer action = new OmniMoveFindTrailer(2);
 *  OmniMoveFindTrailerResult result = nd.move(action);
 *  if (result.getNumberOfDetectedTrailers() &gt; 0){
 *    // do something
 *  }
 *
 * </code>
 * </pre>
 * <p>
 * After the execution of the action, the result contains information about the number and positions
 * of found trailers. Each trailer is given by its position (X, Y, Theta) and a score value.
 * </p>
 */
public final class OmniMoveFindTrailer
    extends NavigationAction<OmniMoveFindTrailer>
    implements IRuntimeDataProvider<ActionContainerResult>
{

    private final static Logger           LOG                   = LoggerFactory.getLogger(OmniMoveFindTrailer.class);
    private OmniMoveFindTrailerMsg        _parameter;
    private final static Integer          RESULT_STRING_VERSION = 1;

    /**
     * Constructs an OmniMoveFindTrailer for the given trailer type.
     */
    public OmniMoveFindTrailer(final Integer trailerType)
    {
        _parameter = new OmniMoveFindTrailerMsg(trailerType);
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

    public OmniMoveFindTrailerMsg getParameter()
    {
        return _parameter;
    }

    public static OmniMoveFindTrailerResult interpretResult(final INavigationExecutionContainer cont)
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
            throw new IllegalArgumentException("[OmniMoveFindTrailerResult] wrong CommandContainer passed!", e);
        }

        return getResult(result);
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

    /**
     * Sets the type of the trailer in this find trailer action.
     *
     * @param  trailerType the type of the trailer
     *
     * @return This instance.
     */
    public OmniMoveFindTrailer setTrailerType(final Integer trailerType)
    {
        getParameter().setTrailerType(trailerType);
        return this;
    }

    private static OmniMoveFindTrailerResult getResult(ActionContainerResult result)
    {
        NavStringToParamSet params = getParams(result.getResult());

        if (params.getActionType() != NavigationActionType.OMNIMOVEFINDTRAILER)
            throw new IllegalArgumentException("wrong message passed to parse: "
                + NavigationActionType.OMNIMOVEFINDTRAILER.toString());

        if (!params.getResultVersion().equals(RESULT_STRING_VERSION))
        {
            LOG.error("Wrong version in find trailer result message detected! version: "
                + params.getResultVersion());
            throw new IllegalStateException("message with wrong version passed to parse");
        }

        return new OmniMoveFindTrailerResult(params);
    }

    public static void main(String[] args)
    {
        new OmniMoveFindTrailer(0).testMe();
    }

    private void testMe()
    {
        ActionContainerResult res = new ActionContainerResult();
        res.setResult("SKILL=OMNIMOVEFINDTRAILER;VERSION=1;TRAILERTYPE=1;SIZE=2;POSEARRAY=1,2,3|1.2,1.3,1.4;SCOREARRAY=1.4|1.5;");
        OmniMoveFindTrailerResult f = getResult(res);
        f.getNumberOfDetectedTrailers();
        LOG.info(getActionCmd());
    }

}
