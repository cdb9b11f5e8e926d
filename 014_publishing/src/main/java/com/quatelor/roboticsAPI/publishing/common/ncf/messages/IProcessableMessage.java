package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

/**
 * IProcessableMessage must be implemented by any message that should be able
 * to initiate activity in a service node by calling the process method at the
 * service node.
 * 
 */
public interface IProcessableMessage
{
   public void process(Session session) throws ContractException, JSONException;
}
