package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;

/**
 * Message announcing whether a service of a given
 * {@link com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract
 * service contract} has been published.
 * 
 */
public class ServicePublishedMessage extends AbstractServicePublishedMessage
{

    /**
     * Creates a new ServicePublishedMessage instance.
     * 
     * @param contract
     *            the service contract
     * @param publishedServiceName
     *            the name of the instantiated service
     * @param isPublished
     *            whether the service could be successfully published 
     */
    public ServicePublishedMessage(ServiceContract contract, String publishedServiceName, boolean isPublished)
    {
        super(generateCallId(), contract.getContractName(), contract.getContractVersion(), publishedServiceName, isPublished);
    }

    /** {@inheritDoc} */
    public ServicePublishedMessage(JSONObject message, IContractProvider contractProvider)
            throws JSONException
    {
        super(message, contractProvider);
    }
}
