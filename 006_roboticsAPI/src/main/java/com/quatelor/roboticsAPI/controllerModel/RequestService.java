/*
 * Dispatches typed requests to handlers for a controller. Handlers sit in a map from request class
 * to handler, filled by register, or at initialize from the controller's optional Element
 * parameter through RequestHandlerConfiguration. performRequest tries the mapped handler first,
 * falls back to the overridable onPerformRequest, and requires that one of them set a result.
 */
package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.requestModel.IRequest;
import com.quatelor.roboticsAPI.requestModel.IRequestHandler;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class RequestService extends ControllerService
{
    /**
     * Keys are exact request classes because lookup uses request.getClass(), so a handler mapped
     * to a supertype does not receive subclass requests. Registering a second handler for the same
     * type replaces the first.
     */
    private final Map<Class<? extends IRequest>, IRequestHandler> _requests = new HashMap<Class<? extends IRequest>, IRequestHandler>();


    @Override
    protected void initialize()
    {
        // load handlers into a map
        Element element = (Element) getController().getParameters().optionalParameter("Element", null);
        if (element != null)
        {
            RequestHandlerConfiguration config = new RequestHandlerConfiguration(this);
            config.loadFromElement(element);
        }
    }

    protected void onPerformRequest(IRequest request)
    {
        // default implementation is empty
    }

    public void register(IRequestHandler handler)
    {
        if (handler == null)
        {
            throw new IllegalArgumentException("handler is null");
        }
        for (Class<? extends IRequest> clazz : handler.getMappingTypes())
        {
            _requests.put(clazz, handler);
        }
    }

    public void unregister(IRequestHandler handler)
    {
        if (handler == null)
        {
            throw new IllegalArgumentException("handler is null");
        }
        // Removes the entries for every type the handler reports, whichever handler is currently
        // mapped to them.
        for (Class<? extends IRequest> clazz : handler.getMappingTypes())
        {
            _requests.remove(clazz);
        }
    }

    public Object performRequest(IRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("request is null");
        }
        // Rejects requests until the controller reports its services initialized, so handlers do
        // not run against a controller that is only partly set up.
        if (!getController().areServicesInitialized())
        {
            throw new IllegalStateException("Controller '" + getController().getName() + "' is not initialized.");
        }

        performLoadedHandlerHandling(request);
        if (!request.hasResult())
        {
            performDefaultHandling(request);
        }

        // Reached when neither the mapped handler nor onPerformRequest set a result. This includes
        // the case where no handler is registered and the default implementation does nothing.
        if (!request.hasResult())
        {
            throw new IllegalStateException("Request '" + request + "' has no result");
        }

        return request.getResult();
    }

    private void performLoadedHandlerHandling(IRequest request)
    {
        // look for a handler
        IRequestHandler handler = _requests.get(request.getClass());
        // handle the request
        if (handler != null)
        {
            try
            {
                handler.onPerformRequest(request, getController(), this);
            }
            catch (RuntimeException ex)
            {
                throw new IllegalStateException(String.format("Error during request %s: %s", request,
                    ex.getLocalizedMessage()), ex);
            }
        }

    }

    private void performDefaultHandling(IRequest request)
    {
        try
        {
            // handle the request
            onPerformRequest(request);
        }
        catch (RuntimeException ex)
        {
            throw new IllegalStateException(String.format("Error during request %s: %s", request,
                ex.getLocalizedMessage()), ex);
        }
    }
}
