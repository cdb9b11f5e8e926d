package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONArray;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNativeSerializer;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;

/**
 * Message which represents an intension to approach the service client of the
 * publishing application. This message is send directly from the server to the
 * client.
 */
public class ServiceClientRequest extends AbstractServiceMethodMessage
{
	private Object[] _parameters;

	private static final String FIELD_PARAMETERS = "Parameters";

	/**
	 * Creates a new server message
	 *
	 * @param contractName
	 *            name of the contract the method is declared in. Must not be
	 *            <code>null</code> or empty
	 * @param publishedServiceName
	 *            name of the published service which the client has to
	 *            approach. Must not be <code>null</code> or empty.
	 * @param methodName
	 *            name of the method declared in the contract which should be
	 *            invoked. Must not be <code>null</code> or empty.
	 * @param parameters
	 *            array of parameters required for approaching the method.
	 */
	public ServiceClientRequest(String contractName, String publishedServiceName, String methodName,
			Object... parameters)
	{
		super(generateCallId(), contractName, publishedServiceName, methodName);
		_parameters = parameters;
	}

	/**
	 * Creates a new server message
	 *
	 * @param input
	 *            input object
	 * @param contractProvider
	 *            provider used for obtaining contracts
	 * @throws JSONException
	 *             will be thrown if there is an error on deserializing the json
	 *             object
	 */
	public ServiceClientRequest(JSONObject input, IContractProvider contractProvider) throws JSONException
	{
		super(input, contractProvider);
		DataType[] argumentTypes = getNotificationContract(contractProvider).getArgumentTypes();
		JSONArray jsonParameters = (JSONArray) input.get(FIELD_PARAMETERS);
		if (isNotEmpty(argumentTypes))
		{
			if (jsonParameters == null || jsonParameters.size() != argumentTypes.length)
			{
				throw new JSONException("Wrong number of arguments for service client request.");
			}

			int length = jsonParameters.size();
			_parameters = new Object[length];
			for (int i = 0; i < length; i++)
			{
				_parameters[i] = JSONNativeSerializer.deserializeNativeObject(argumentTypes[i], jsonParameters.getAt(i));
			}
		}
		else
		{
			if (jsonParameters != null && jsonParameters.size() > 0)
			{
				throw new JSONException("Wrong number of arguments for service client request.");
			}

			// Basically when no exception thrown here, we know the array is of
			// size 0 and can initialize with 0-lenth Array
			if(jsonParameters != null && jsonParameters.size() == 0){
				_parameters = new Object[0];
			}
		}
	}

	@Override
	public void serializeToJSON(JSONObject output, IContractProvider contractProvider) throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		DataType[] argumentTypes = getNotificationContract(contractProvider).getArgumentTypes();
		if ((isNullOrEmpty(argumentTypes) && isNotEmpty(_parameters))
				|| (isNotEmpty(argumentTypes) && (isNullOrEmpty(_parameters) || argumentTypes.length != _parameters.length)))
		{
			throw new JSONException("Wrong number of arguments for service client request.");
		}
		JSONArray jsonArguments = null;
		if (isNotEmpty(argumentTypes))
		{
			jsonArguments = new JSONArray();
			for (int i = 0; i < argumentTypes.length; i++)
			{
				jsonArguments.add(JSONNativeSerializer.serializeNativeObject(argumentTypes[i], _parameters[i]));
			}
		}
		else if(_parameters != null)
		{
			// Note: NULL (no parameters) and a 0-length array have different
			// meanings, so a 0-length array is written as an empty JSON array.
			jsonArguments = new JSONArray();
		}

		output.put(FIELD_PARAMETERS, jsonArguments);
	}

	private static boolean isNullOrEmpty(Object[] parameters)
	{
		return parameters == null || parameters.length == 0;

	}

	private static boolean isNotEmpty(Object[] parameters)
	{
		return parameters != null && parameters.length > 0;
	}

	/**
	 * Gets the parameters.
	 *
	 * @return array of parameters for invoking the method on the client side
	 */
	public Object[] getParameters()
	{
		return _parameters;
	}
}
