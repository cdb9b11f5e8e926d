package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONArray;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNativeSerializer;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a command message that provides access to service instances, via the
 * call of service methods provided by the service instance.
 */
public class ServiceMethodCallCommand extends AbstractServiceMethodMessage
		implements IProcessableMessage
{
	private static final Logger LOG = LoggerFactory.getLogger(ServiceMethodCallCommand.class);

	private Object[] _arguments;

	protected JSONException _initializationError;

	private static final String FIELD_ARGUMENTS = "Arguments";

	/**
	 * Creates an instance.
	 * 
	 * @param contractName
	 *            name of the contract the method is declared in. Must not be
	 *            <code>null</code> or empty.
	 * @param publishedServiceName
	 *            name of the published service which the message refers to.
	 * @param methodName
	 *            name of the method declared in the contract which should be
	 *            invoked. Must not be <code>null</code> or empty.
	 * @param arguments
	 *            the arguments
	 */
	public ServiceMethodCallCommand(String contractName, String publishedServiceName,
			String methodName, Object... arguments)
	{
		super(generateCallId(), contractName, publishedServiceName, methodName);
		_arguments = arguments;
	}

	/**
	 * Constructor which is utilized for deserialization of published service
	 * function calls.
	 * 
	 * @param input
	 *            input object
	 * @param contractProvider
	 *            provider for contracts
	 * @throws JSONException
	 *             will be thrown if there is an error on deserializing the json
	 *             object
	 */
	public ServiceMethodCallCommand(JSONObject input, IContractProvider contractProvider)
			throws JSONException
	{
		super(input, contractProvider);
		final JSONArray jsonArguments = (JSONArray) input.get(FIELD_ARGUMENTS);
		final int length = jsonArguments.size();
		try
		{
			DataType[] argumentTypes = getMethodContract(contractProvider).getArgumentTypes();
			if (argumentTypes.length != length)
			{
				throw new JSONException("Wrong number of arguments for method call.");
			}
			_arguments = new Object[length];
			for (int i = 0; i < length; i++)
			{
				_arguments[i] = JSONNativeSerializer.deserializeNativeObject(argumentTypes[i],
						jsonArguments.getAt(i));
			}
		}
		catch (JSONException e)
		{
			LOG.warn(e.getMessage(), e);
			_initializationError = e;
		}
	}

	/**
	 * Gets the arguments.
	 * 
	 * @return the arguments as objects in an array
	 */
	public Object[] getArguments()
	{
		return _arguments;
	}

	@Override
	public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
			throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		DataType[] argumentTypes = getMethodContract(contractProvider).getArgumentTypes();
		if (argumentTypes.length != _arguments.length)
		{
			throw new JSONException("Wrong number of arguments for method call.");
		}
		JSONArray jsonArguments = new JSONArray();
		for (int i = 0; i < _arguments.length; i++)
		{
			jsonArguments.add(JSONNativeSerializer.serializeNativeObject(argumentTypes[i],
					_arguments[i]));
		}
		output.put(FIELD_ARGUMENTS, jsonArguments);
	}

	@Override
	public void process(Session session) throws ContractException, JSONException
	{
		if (_initializationError != null)
		{
			throw _initializationError;
		}

		final AbstractServiceBase serviceInstance = session.getHostingTechnology().getEngine()
				.getService(getPublishedServiceName());

		if (serviceInstance == null)
		{
			throw new CommandException(String
					.format("Service instance \"%s\" not found.", getPublishedServiceName()));
		}

		final MethodContract methodContract = getMethodContract(session.getHostingTechnology());
		final Object result = methodContract.invoke(serviceInstance, _arguments);
		session.sendMessageResponse(new ServiceMethodCallResponse(this, result));
	}
}
