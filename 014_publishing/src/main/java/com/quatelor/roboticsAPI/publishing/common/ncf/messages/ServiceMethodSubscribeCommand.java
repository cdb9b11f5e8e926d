package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONBoolean;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONNumber;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

/**
 * Provides a command message for subscribing or unsubscribing from the result
 * of a method provided by a service instance. The method has to provide a
 * return value. If the method does not provide return value the command
 * <code>ServiceMethodCallCommand</code> has to be used.
 */
public class ServiceMethodSubscribeCommand extends ServiceMethodCallCommand
{
	private int _updateInterval;
	private boolean _subscribe;

	private static final String FIELD_UPDATEINTERVAL = "UpdateInterval";
	private static final String FIELD_SUBSCRIBE = "Subscribe";

	/**
	 * Creates an instance.
	 * 
	 * @param contractName
	 *            name of the contract the method is declared in. Must not be
	 *            <code>null</code> or empty.
	 * @param publishedServiceName
	 *            name of the published service which the message has to approach
	 *            to. Must not be <code>null</code> or empty.
	 * @param methodName
	 *            name of the method declared in the contract which should be
	 *            invoked. Must not be <code>null</code> or empty.
	 * @param minUpdateInterval
	 *            the requested update interval in milliseconds.
	 * @param subscribe
	 *            if true the command inserts/updates the subscriber. If false
	 *            the subscription will be deleted.
	 * @param arguments
	 *            the arguments for the method
	 */
	public ServiceMethodSubscribeCommand(String contractName, String publishedServiceName,
			String methodName, int minUpdateInterval, boolean subscribe, Object... arguments)
	{
		super(contractName, publishedServiceName, methodName, arguments);
		_updateInterval = minUpdateInterval;
		_subscribe = subscribe;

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
	public ServiceMethodSubscribeCommand(JSONObject input, IContractProvider contractProvider)
			throws JSONException
	{
		super(input, contractProvider);
		_updateInterval = input.getNumberValue(FIELD_UPDATEINTERVAL).intValue();
		_subscribe = input.getBooleanValue(FIELD_SUBSCRIBE);
	}

	/**
	 * Gets the update interval.
	 * 
	 * @return milliseconds in which the result shall be send back to the
	 *         subscribers.
	 */
	public int getUpdateInterval()
	{
		return _updateInterval;
	}

	/**
	 * Gets if it should subscribe or unsubscribe.
	 * 
	 * @return <code>true</code> if should subscribe else
	 *         <code>false</code> if should unsubscribe
	 */
	public boolean getSubscribe()
	{
		return _subscribe;
	}

	@Override
	public void serializeToJSON(JSONObject output, IContractProvider contractProvider)
			throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		output.put(FIELD_UPDATEINTERVAL, new JSONNumber(_updateInterval));
		output.put(FIELD_SUBSCRIBE, new JSONBoolean(_subscribe));
	}

	@Override
	public void process(Session session) throws JSONException
	{
		if (_initializationError != null)
		{
			throw _initializationError;
		}

		if (_subscribe)
		{
			MethodContract contract = getMethodContract(session.getHostingTechnology());
			if (!contract.hasReturnValue())
			{
				throw new CommandException(
						String.format("Method \"%s\" does not return a value.", contract.getName()));
			}

			session.subscribeMethodResult(this, contract);
			session.sendMessageResponse(new ServiceSubscribeResponse(getCallId(),
					getContractName(), getPublishedServiceName()));
		}
		else
		{
			session.unsubscribeMethodResult(this);
			session.sendMessageResponse(new ServiceSubscribeResponse(getCallId(),
					getContractName(), getPublishedServiceName()));
		}
	}

	/**
	 * Gets the key for a subscription, built from the published service
	 * name, the method name, the hash codes of the arguments and the update
	 * interval.
	 * 
	 * @return the key as a string
	 */
	public String getUniqueKey()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(getPublishedServiceName());
		builder.append('|');
		builder.append(getMethodName());
		builder.append('|');
		for (Object o : getArguments())
		{
			int hashCode = CommonUtil.objectHashCode(o);
			builder.append(Integer.toString(hashCode));
			builder.append('|');
		}
		builder.append(getUpdateInterval());
		return builder.toString();
	}
}
