/*
 * Adds a contract name and a published service name to the base message, written after "Type" and
 * "CallId" as "Contract" and "PublishedServiceName" and read back by the JSON constructor.
 * Building a message directly requires a non-empty contract name but accepts a null or empty
 * published name. The JSON path checks neither value.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

/**
 * Base class for all messages to be processed in a service context.
 *
 */
public abstract class AbstractServiceMessage extends AbstractMessageBase
{
   private String _contractName;
   private String _publishedServiceName;

   protected AbstractServiceMessage(long callId, String contractName,
      String publishedServiceName)
   {
      super(callId);

      // Runs after super, so the call id is already set when an empty contract name is rejected.
      if (contractName == null || contractName.length() == 0)
      {
         throw new IllegalArgumentException("contractName is null or empty");
      }

      _contractName = contractName;
      // null or empty is allowed here
      _publishedServiceName = publishedServiceName;
   }

   protected AbstractServiceMessage(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {
      super(input, contractProvider);
      // Read without the non-empty checks of the other constructor, so a deserialized message can
      // hold values that direct construction would reject.
      _contractName = input.getStringValue(FIELD_CONTRACT);
      _publishedServiceName = input.getStringValue(FIELD_PUBLISHEDSERVICENAME);
   }

   public String getContractName()
   {
      return _contractName;
   }

   final public String getPublishedServiceName()
   {
      return _publishedServiceName;
   }

   @Override
   public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
      throws JSONException
   {
      super.serializeToJSON(output, contractProvider);
      output.put(FIELD_CONTRACT, new JSONString(_contractName));
      output.put(FIELD_PUBLISHEDSERVICENAME, new JSONString(_publishedServiceName));
   }

   private static final String FIELD_CONTRACT = "Contract";
   private static final String FIELD_PUBLISHEDSERVICENAME =
      "PublishedServiceName";
}
