package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.SimpleType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.SimpleTypeKind;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNativeSerializer;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONValue;

/**
 * Represents the response of a service method subscription.
 */
public class ServiceMethodNotification extends AbstractServiceNotification
{
	private Object _result;

	private static final String FIELD_RESULT = "Result";

	/**
	 * Creates an instance.
	 * 
	 * @param message
	 *            the message
	 * @param result
	 *            the result of the service method call
	 */
	public ServiceMethodNotification(AbstractServiceMethodMessage message, Object result)
	{
		super(message.getCallId(), message.getContractName(),
				message.getPublishedServiceName(), message.getMethodName());
		_result = result;
	}

	/**
	 * Creates an instance.
	 * 
	 * @param input
	 *            input object
	 * @param contractProvider
	 *            provider for contracts
	 * @throws JSONException
	 *             will be thrown if there is an error on deserializing the json
	 *             object.
	 */
	public ServiceMethodNotification(JSONObject input, IContractProvider contractProvider)
			throws JSONException
	{
		super(input, contractProvider);
		DataType returnType = getMethodContract(contractProvider).getReturnType();
		if (!(returnType instanceof SimpleType)
				|| ((SimpleType) returnType).getKind() != SimpleTypeKind.Void)
		{
			JSONValue value = input.get(FIELD_RESULT);
			_result = JSONNativeSerializer.deserializeNativeObject(returnType, value);
		}
	}

	/**
	 * Gets the result.
	 * 
	 * @return the result
	 */
	public Object getResult()
	{
		return _result;
	}

	@Override
	public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
			throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		DataType returnType = getMethodContract(contractProvider).getReturnType();
		if (!(returnType instanceof SimpleType)
				|| ((SimpleType) returnType).getKind() != SimpleTypeKind.Void)
		{
			output.put(FIELD_RESULT,
					JSONNativeSerializer.serializeNativeObject(returnType, _result));
		}
	}
}
