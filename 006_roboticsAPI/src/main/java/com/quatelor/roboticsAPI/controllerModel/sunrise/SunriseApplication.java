/*
 * Application base that binds to one SunriseController chosen by name and passes SPR and SSR work
 * to that controller's services. chooseController must run first. Until then the three fields are
 * null, and update, cancel, execute and getNameserver throw IllegalArgumentException. The execute
 * overloads without a flag block until completion.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplication;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.NameserverProxy;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

public abstract class SunriseApplication extends RoboticsAPIApplication
{
    /**
     * These three fields are set together only in chooseController.
     */
    private SunriseRequestService _reqService;
    private SunriseExecutionService _exService;
    private SunriseController _controller;
    private static final String ILLEGAL_EXCEPTION_INFO = "Application is not initialized. Pleace call setController() first.";

    protected SunriseApplication(RoboticsAPIContext context)
    {
        super(context);
    }

    protected SunriseApplication()
    {
    }

    public final SunriseController getController()
    {
        return _controller;
    }

    public final SunriseExecutionService getExecutionService()
    {
        return _exService;
    }

    public final SunriseRequestService getRequestService()
    {
        return _reqService;
    }

    /**
     * The execution service is only checked here. The update itself goes straight to the SPR's
     * runtime, as cancel below does.
     */
    public final void update(SPR spr)
    {
        if (_exService == null)
        {
            throw new IllegalArgumentException(ILLEGAL_EXCEPTION_INFO);
        }
        spr.getRuntime().update();
    }

    public final void cancel(SPR spr)
    {
        if (_exService == null)
        {
            throw new IllegalArgumentException(ILLEGAL_EXCEPTION_INFO);
        }
        spr.getRuntime().cancel();
    }

    /**
     * Blocks until the request completes, then returns the SSR's response message.
     */
    public final Message execute(SSR ssr)
    {
        execute(ssr, true);
        return ssr.getResponseMessage();
    }

    public final void execute(SSR ssr, boolean blocking)
    {
        if (_reqService == null)
        {
            throw new IllegalArgumentException(ILLEGAL_EXCEPTION_INFO);
        }

        // The request is always sent asynchronously. With blocking, this thread then waits on the
        // SSR itself.
        _reqService.sendAsynchronousSSR(ssr);

        if (blocking)
        {
            ssr.await();
        }
    }

    public final ICommandContainer execute(SPR spr, boolean blocking)
    {
        if (_exService == null)
        {
            throw new IllegalArgumentException(ILLEGAL_EXCEPTION_INFO);
        }
        // The container is returned even when not blocking, so the caller can await or inspect it
        // later.
        @SuppressWarnings("deprecation")
        ICommandContainer c = _exService.executeSPR(spr);
        if (blocking)
        {
            c.await();
        }
        return c;
    }

    public final ICommandContainer execute(SPR spr)
    {
        return execute(spr, true);
    }

    public final NameserverProxy getNameserver()
    {
        if (_controller == null)
        {
            throw new IllegalArgumentException(ILLEGAL_EXCEPTION_INFO);
        }
        return _controller.getNameserver();
    }

    public final void chooseController(String controllerName)
    {
        if (controllerName == null)
        {
            throw new IllegalArgumentException("controllerName is null");
        }

        Controller c = getContext().getController(controllerName);

        // A controller of another type is rejected with its class name in the message. The
        // previous binding stays in place, because the fields are assigned only after this check.
        if (!(c instanceof SunriseController))
        {
            String errMsg = String.format(
                    "The controller to the given name '%s' is not a SunriseController. "
                            + "It is of type '%s'. Please check your configuration file.",
                    controllerName, c.getClass().getName());

            throw new IllegalArgumentException(errMsg);
        }

        // The services are taken from the chosen controller, so all three always refer to the same
        // controller.
        _controller = (SunriseController) c;
        _exService = _controller.getExecutionService();
        _reqService = _controller.getRequestService();
    }
}
