/*
 * Reads the RequestHandler entries of a tag-based configuration. After loading, it turns each
 * entry's Class parameter into a handler instance and registers it with the owning RequestService.
 */
package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.TagBasedConfiguration;
import com.quatelor.roboticsAPI.requestModel.IRequestHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RequestHandlerConfiguration extends TagBasedConfiguration
{
    private static final Logger LOG = LoggerFactory.getLogger(RequestHandlerConfiguration.class);
    private final RequestService _service;


    public RequestHandlerConfiguration(RequestService service)
    {
        super(service.getContext(), "RequestHandler");
        _service = service;
    }

    @Override
    protected void afterLoad()
    {
        for (ParameterSet descr : getConfigurationItems())
        {
            try
            {
                // Each class needs a public no-argument constructor. Any failure to find, create,
                // cast or register it is logged and skipped, so the remaining entries still load.
                Class<?> requestHandlerClass = Class.forName((String) descr.requiredParameter("Class"));
                IRequestHandler handler = (IRequestHandler) requestHandlerClass.newInstance();
                _service.register(handler);
            }
            catch (Exception e)
            {
                LOG.warn("Could not load handler: " + descr, e);
            }
        }
    }
}
