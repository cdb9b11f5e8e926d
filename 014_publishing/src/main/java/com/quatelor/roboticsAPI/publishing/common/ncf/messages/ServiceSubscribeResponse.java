package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;

/**
 * Response to a successful {@link ServiceSubscribeCommand}.
 */
public class ServiceSubscribeResponse extends AbstractServiceMessage
{

    /**
     * Initialize a new instance of the {@link ServiceSubscribeResponse} class.
     * 
     * @param callId
     *            the unique call id
     * @param contractName
     *            the NCF contract name
     * @param publishedServiceName
     *            the name of the publishedService that the event is subscribed
     *            to
     */
    protected ServiceSubscribeResponse(long callId, String contractName, String publishedServiceName)
    {
        super(callId, contractName, publishedServiceName);
    }

    /** {@inheritDoc} */
    public ServiceSubscribeResponse(JSONObject message, IContractProvider contractProvider)
            throws JSONException
    {
        super(message, contractProvider);

    }

    /** {@inheritDoc} */
    @Override
    public void serializeToJSON(JSONObject json, IContractProvider contractProvider) throws JSONException
    {
        super.serializeToJSON(json, contractProvider);
    }

}
