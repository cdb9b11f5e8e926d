package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.SimpleType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.SimpleTypeKind;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNativeSerializer;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the response of a service client request.
 */
public class ServiceClientResponseMessage extends AbstractServiceMessage
{
	private static final Logger LOG = LoggerFactory.getLogger(ServiceClientResponseMessage.class);

	private Object _response;
	private String _methodName;

	private static final String FIELD_RESPONSE = "Response";
	private static final String FIELD_METHODNAME = "MethodName";

	/**
	 * Creates instance of message
	 *
	 * @param requestID
	 *            request id for assign response to call.
	 * @param contractName
	 *            name of the contract the method is declared in. Must not be
	 *            <code>null</code> or empty.
	 * @param publishedServiceName
	 *            name of the published service which the client has to approach
	 *            to. Must not be <code>null</code> or empty.
	 * @param methodName
	 *            name of the method declared in the contract which should be
	 *            invoked. Must not be <code>null</code> or empty.
	 * @param response
	 *            Response returned from the method invocation.
	 */
	public ServiceClientResponseMessage(long requestID, String contractName,
			String publishedServiceName, String methodName, Object response)
	{
		super(requestID, contractName, publishedServiceName);

		if (methodName == null || methodName.length() == 0)
		{
			throw new IllegalArgumentException("methodName is null or empty");
		}
		else if (publishedServiceName == null || publishedServiceName.length() == 0)
		{
			throw new IllegalArgumentException(
					"publishedServiceName is null or empty");
		}

		_response = response;
		_methodName = methodName;
	}

	public ServiceClientResponseMessage(JSONObject input,
			IContractProvider contractProvider) throws JSONException
	{
		super(input, contractProvider);
		_methodName = input.getStringValue(FIELD_METHODNAME);
		DataType returnType = getNotificationContract(contractProvider).getReturnType();
		JSONValue value = input.get(FIELD_RESPONSE);
		if (returnType instanceof SimpleType
				&& ((SimpleType) returnType).getKind() == SimpleTypeKind.Void)
		{
			if (value != null)
			{
				throw new JSONException("The serialized JSON data contains a response value but the "
						+ "invoked client method has a void return type.");
			}
		}
		else
		{
			_response = JSONNativeSerializer.deserializeNativeObject(returnType, value);
		}
	}

	@Override
	public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
			throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		output.put(FIELD_METHODNAME, new JSONString(_methodName));
		DataType returnType = getNotificationContract(contractProvider).getReturnType();
		if (returnType instanceof SimpleType
				&& ((SimpleType) returnType).getKind() == SimpleTypeKind.Void)
		{
			if (_response != null)
			{
				throw new JSONException(
						String.format("Cannot serialize message with response value because method '%s' does not have a return value.", getMethodName()));
			}
		}
		else
		{
			output.put(FIELD_RESPONSE,
					JSONNativeSerializer.serializeNativeObject(returnType, _response));
		}
	}

	private MethodContract getNotificationContract(IContractProvider contractProvider)
			throws JSONException
	{
		try
		{
			ServiceContract serviceContract = contractProvider.getServiceContract(
					getContractName());
			return serviceContract.getNotificationMethodContract(getMethodName());
		}
		catch (ContractException e)
		{
			LOG.warn(e.getMessage(), e);
			throw new JSONException(String.format(
					"Cannot access contract of method \"%s\".", getMethodName()), e);
		}
	}

	/**
	 * Gets the name of the method invoked on the client side.
	 *
	 * @return the name of the method
	 */
	public String getMethodName()
	{
		return _methodName;
	}

	/**
	 * Gets the response of the client request.
	 *
	 * @return the response
	 */
	public Object getResponse()
	{
		return _response;
	}
}
