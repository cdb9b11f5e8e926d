/*
 * Answer to a service availability check, built on the published-message base so the outcome
 * travels as the "Result" flag next to a contract version and a published name. A negative answer
 * echoes the command's own version and published name, while a positive answer takes them from the
 * service contract the host found.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.common.versioning.InterfaceVersion;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;

/**
 * Response for the service availability check message.
 *
 */
public class ServiceAvailabilityCheckResponse extends
   AbstractServicePublishedMessage
{
   public ServiceAvailabilityCheckResponse(ServiceAvailabilityCheckCommand command,
      boolean response)
   {
      // Negative form: the boolean becomes isPublished, and the version and published name are
      // copied from the command unchanged.
      super(command.getCallId(), command.getContractName(),
         command.getContractVersion(),
         command.getPublishedServiceName(),
         response);
   }

   public ServiceAvailabilityCheckResponse(ServiceAvailabilityCheckCommand command,
      String publishedServiceName,
      InterfaceVersion contractVersion,
      boolean response)
   {
      // Positive form: the contract name still comes from the command, but the published name and
      // version describe the service the host actually resolved.
      super(command.getCallId(), command.getContractName(),
         contractVersion, publishedServiceName,
         response);
   }

   public ServiceAvailabilityCheckResponse(JSONObject input,
      IContractProvider contractProvider) throws JSONException
   {
      super(input, contractProvider);
   }
}
