package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;

/**
 * AbstractServiceNotification can be used to derive specific NCF message types
 * used for method calls without return value.
 * 
 */
public abstract class AbstractServiceNotification extends AbstractServiceMethodMessage
{
   protected AbstractServiceNotification(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {
      super(input, contractProvider);
   }

   protected AbstractServiceNotification(long callId, String contractName, String publishedServiceName,
      String methodName)
   {
      super(callId, contractName, publishedServiceName, methodName);
   }
}
