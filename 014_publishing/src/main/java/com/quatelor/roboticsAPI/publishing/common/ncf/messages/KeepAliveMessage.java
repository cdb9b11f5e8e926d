package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;

/**
 * Keep alive message that can be send between client and service host in order
 * to avoid timeout of the connection by inactivity.
 *
 */
public class KeepAliveMessage extends AbstractMessageBase
{
   public KeepAliveMessage(JSONObject input, IContractProvider contractProvider) throws JSONException
   {
      super(input, contractProvider);
   }

   public KeepAliveMessage()
   {
      super(generateCallId());
   }

}
