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
 * Represents a notification based on an event of a subscribed method.
 */
public class ServiceNotification extends AbstractServiceNotification
{
	private Object[] _parameters;

	private static final String FIELD_RESULT = "Parameters";

	/**
	 * Creates an instance.
	 * 
	 * @param message
	 *            the message
	 * @param methodName
	 *            the method name
	 * @param parameters
	 *            the parameters
	 */
	public ServiceNotification(AbstractServiceMethodMessage message,
			String methodName,
			Object... parameters)
	{
		super(message.getCallId(), message.getContractName(),
				message.getPublishedServiceName(), methodName);
		_parameters = parameters;
	}

	/**
	 * Creates an instance.
	 * 
	 * @param input
	 *            input object.
	 * @param contractProvider
	 *            provider for contracts
	 * @throws JSONException
	 *             will be thrown if there is an error on deserializing the json
	 *             object.
	 */
	public ServiceNotification(JSONObject input, IContractProvider contractProvider) throws JSONException
	{
		super(input, contractProvider);

		DataType[] dataTypes = getNotificationContract(contractProvider).getArgumentTypes();
		if (dataTypes != null && dataTypes.length > 0)
		{
			_parameters = new Object[dataTypes.length];
			for (int i = 0; i < dataTypes.length; i++)
			{
				DataType dataType = dataTypes[i];
				if (!(dataType instanceof SimpleType)
						|| ((SimpleType) dataType).getKind() != SimpleTypeKind.Void)
				{
					JSONValue value = input.get(FIELD_RESULT + i);
					_parameters[i] = JSONNativeSerializer.deserializeNativeObject(dataType, value);
				}
			}
		}
	}

	@Override
	public void serializeToJSON(JSONObject output, IContractProvider contractProvider) throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		DataType[] dataTypes = getNotificationContract(contractProvider).getArgumentTypes();

		for (int i = 0; i < dataTypes.length; i++)
		{
			DataType dataType = dataTypes[i];
			if (!(dataType instanceof SimpleType)
					|| ((SimpleType) dataType).getKind() != SimpleTypeKind.Void)
			{
				output.put(FIELD_RESULT + i,
						JSONNativeSerializer.serializeNativeObject(dataType, _parameters[i]));
			}
		}
	}

	/***
	 * Gets the parameter.
	 * 
	 * @return the parameters as array
	 */
	public Object[] getParameters()
	{
		return _parameters;
	}
}
