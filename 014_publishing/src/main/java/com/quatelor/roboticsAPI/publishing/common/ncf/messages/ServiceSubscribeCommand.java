package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONBoolean;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

/**
 * Command to subscribe to or unsubscribe from a published service.
 */
public class ServiceSubscribeCommand extends AbstractServiceMethodMessage implements IProcessableMessage
{
    private boolean _subscribe;

    private static final String FIELD_SUBSCRIBE = "Subscribe";

    /**
     * Creates a new ServiceSubscribeCommand instance.
     * 
     * @param contractName
     *            the NCF contract name
     * @param publishedServiceName
     *            the name of the publishedService that the event is subscribed to
     * @param subscribe
     *            indicates if the service is subscribed or unsubscribed
     */
    public ServiceSubscribeCommand(String contractName, String publishedServiceName, boolean subscribe)
    {
        super(generateCallId(), contractName, publishedServiceName, "subscribe");
        _subscribe = subscribe;
    }

    /** {@inheritDoc} */
    public ServiceSubscribeCommand(JSONObject message, IContractProvider contractProvider)
            throws JSONException
    {
        super(message, contractProvider);
        _subscribe = message.getBooleanValue(FIELD_SUBSCRIBE);
    }

    @Override
    public void serializeToJSON(JSONObject json, IContractProvider contractProvider) throws JSONException
    {
        super.serializeToJSON(json, contractProvider);
        json.put(FIELD_SUBSCRIBE, new JSONBoolean(_subscribe));
    }

    @Override
    public void process(Session session)
    {

        boolean result = true;

        if (_subscribe)
        {
            session.subscribe(this);
        }
        else
        {
            result = session.unsubscribe(getPublishedServiceName());
        }
        
        if(result)
        {
            session.sendMessageResponse(new ServiceSubscribeResponse(getCallId(), getContractName(), getPublishedServiceName()));
        }
        else
        {
            throw new CommandException(String.format("%sSubscription failed at the service with name \"%s\"", _subscribe ? "" : "Un", getPublishedServiceName()));
        }
    }   
    
    /**
     * Gets if the published service is subscribed or unsubscribed.
     * 
     * @return value that indicates if the service is subscribed or unsubscribed
     */
    public final boolean isSubscribe()
    {
        return _subscribe;
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return new StringBuilder().append("ServiceSubscribeCommand for Service ").append(getPublishedServiceName())
                .toString();
    }    
}
