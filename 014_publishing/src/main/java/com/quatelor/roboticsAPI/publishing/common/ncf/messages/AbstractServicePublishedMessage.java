package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.common.versioning.InterfaceVersion;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONBoolean;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;

/**
 * Base class for service messages that carry a contract version and a
 * published state.
 *
 */
public abstract class AbstractServicePublishedMessage extends AbstractServiceMessage
{
   private InterfaceVersion _contractVersion;
   private boolean _isPublished;

   protected AbstractServicePublishedMessage(long callId, String contractName, InterfaceVersion contractVersion,
      String publishedServiceName, boolean isPublished)
   {
      super(callId, contractName, publishedServiceName);
      _contractVersion = contractVersion;
      _isPublished = isPublished;
   }

   public AbstractServicePublishedMessage(JSONObject input,
      IContractProvider contractProvider) throws JSONException
   {
      super(input, contractProvider);
      String contractVersion = input.getStringValue(FIELD_CONTRACT_VERSION);
      _contractVersion = InterfaceVersion.parse( contractVersion );
      _isPublished = input.getBooleanValue(FIELD_IS_PUBLISHED);
   }

   ///
   /// \brief Writes members of this class to JSON.
   ///
   /// @param output  Provides the JSON representation that has to be filled.
   @Override
   public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
      throws JSONException
   {
      super.serializeToJSON(output, contractProvider);
      output.put(FIELD_CONTRACT_VERSION, new JSONString(_contractVersion != null ? _contractVersion.toString() : null));
      output.put(FIELD_IS_PUBLISHED, new JSONBoolean(_isPublished));
   }

   /// \brief Gets the version of the contract.
   public InterfaceVersion getContractVersion()
   {
      return _contractVersion;
   }

   /// \brief Returns true if the service is published.
   public boolean isPublished()
   {
      return _isPublished;
   }

   private static final String FIELD_CONTRACT_VERSION = "ContractVersion";
   private static final String FIELD_IS_PUBLISHED = "Result";
}
