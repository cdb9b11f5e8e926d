package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Notification which provides an indication of a service method call which threw an exception.
 * The exception message will be included in the notification.
 */
public class ServiceMethodExceptionNotification extends AbstractServiceNotification
{
    private String _exceptionMessage;

   private static final String FIELD_EXCEPTIONMESSAGE = "ExceptionMessage";

    private static final Logger LOG = LoggerFactory.getLogger(ServiceMethodExceptionNotification.class);

   /**
     * Creates an instance.
     *
     * @param message
     *            the message which contained the exception
     * @param exception
     *            the exception that occurred
     */
    public ServiceMethodExceptionNotification(AbstractServiceMethodMessage message, Throwable exception)
    {
        super(message.getCallId(), message.getContractName(), message.getPublishedServiceName(), message.getMethodName());
        if(exception == null)
        {
            throw new IllegalArgumentException("exception is null");
        }
        LOG.error("Exception occured", exception);
        this._exceptionMessage = exception.getMessage();
    }

    /**
     * Creates an instance.
     *
     * @param message
     *            the message which contained the exception
     * @param errordescription
     *            the error that occurred
     */
    public ServiceMethodExceptionNotification(ServiceMethodSubscribeCommand message, String errordescription)
    {
        super(message.getCallId(), message.getContractName(), message.getPublishedServiceName(), message.getMethodName());
        this._exceptionMessage = errordescription;
    }

    /**
     * Creates an instance.
     *
     * @param input
     *            input object
     * @param contractProvider
     *            provider for contracts
     * @throws JSONException
     *             will be thrown if there is an error on deserializing the json
     *             object.
     */
    public ServiceMethodExceptionNotification(JSONObject input, IContractProvider contractProvider)
            throws JSONException
    {
        super(input, contractProvider);
        this._exceptionMessage = input.getStringValue(FIELD_EXCEPTIONMESSAGE);
    }

    public String getExceptionMessage()
    {
        return _exceptionMessage;
    }

    @Override
    public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
            throws JSONException
    {
        super.serializeToJSON(output, contractProvider);
        output.put(FIELD_EXCEPTIONMESSAGE, new JSONString(_exceptionMessage));
    }
}
