/*
 * Adds a method name to a service message, serialized as "Method", and resolves the contract that
 * describes that method. Both lookups go through the IContractProvider in two steps: first the
 * service contract for getContractName, then the method, or notification method, named by
 * getMethodName. A ContractException from either step is logged and rethrown as a JSONException,
 * so callers handle a single exception type. Direct construction also demands a non-empty
 * published service name, which is stricter than the parent.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to represent service messages that contain method call data
 *
 */
public abstract class AbstractServiceMethodMessage extends
   AbstractServiceMessage
{
   private static final Logger LOG =
      LoggerFactory.getLogger(AbstractServiceMethodMessage.class);

   private String _methodName;

   protected AbstractServiceMethodMessage(long callId, String contractName,
      String publishedServiceName, String methodName)
   {
      super(callId, contractName, publishedServiceName);

      if (methodName == null || methodName.length() == 0)
      {
         throw new IllegalArgumentException("methodName is null or empty");
      }

      // Tightens the parent's rule for method messages; because super runs first, an empty
      // contract name is reported before either of these checks.
      if (publishedServiceName == null || publishedServiceName.length() == 0)
      {
         throw new IllegalArgumentException("publishedServiceName is null or empty");
      }
      _methodName = methodName;
   }

   protected AbstractServiceMethodMessage(JSONObject input, IContractProvider contractProvider)
      throws JSONException
   {
      super(input, contractProvider);
      // No non-empty checks here, unlike the other constructor.
      _methodName = input.getStringValue(FIELD_METHOD);
   }

   public String getMethodName()
   {
      return _methodName;
   }

   @Override
   public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
      throws JSONException
   {
      super.serializeToJSON(output, contractProvider);
      output.put(FIELD_METHOD, new JSONString(_methodName));
   }

   /**
    * Returns the contract of a method that has a return value; both lookup steps share one error
    * path.
    */
   protected MethodContract getMethodContract(IContractProvider contractProvider)
      throws JSONException
   {
      try
      {
         ServiceContract serviceContract =
            contractProvider.getServiceContract(
               getContractName());
         return serviceContract.getMethodContract(getMethodName());
      }
      catch (ContractException e)
      {
         LOG.warn(e.getMessage(), e);
         throw new JSONException(
            String.format(
               "Cannot access contract of method \"%s\".",
               getMethodName()), e);
      }
   }

   /**
    * Same two-step lookup as getMethodContract, but through the notification table; the rethrown
    * message text is identical, so it does not show which of the two lookups failed.
    */
   protected MethodContract getNotificationContract(IContractProvider contractProvider)
      throws JSONException
   {
      try
      {
         ServiceContract serviceContract =
            contractProvider.getServiceContract(
               getContractName());
         return serviceContract.getNotificationMethodContract(getMethodName());
      }
      catch (ContractException e)
      {
         LOG.warn(e.getMessage(), e);
         throw new JSONException(
            String.format(
               "Cannot access contract of method \"%s\".",
               getMethodName()), e);
      }
   }

   private static final String FIELD_METHOD = "Method";
}
