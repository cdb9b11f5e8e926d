package com.quatelor.roboticsAPI.publishing.common.ncf.messages;

import com.quatelor.common.versioning.InterfaceVersion;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONObject;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONString;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

/**
 * Checks if a service is available, either by its {@code publishedServiceName}
 * or by its {@code contractName} and contract version.
 */
public class ServiceAvailabilityCheckCommand extends AbstractServiceMessage
	implements IProcessableMessage
{
	/**
	 * Creates an instance of a new ServiceAvailabilityCheckCommand message.
	 *
	 * @param contractName
	 *            Contract for which availability has to be checked
	 * @param contractVersion
	 *            Version of the contract on client side
	 * @param publishedServiceName
	 *            Name of the service for which availability has to be checked
	 */
	public ServiceAvailabilityCheckCommand(final String contractName,
		final InterfaceVersion contractVersion,
		final String publishedServiceName)
	{
		super(generateCallId(), contractName, publishedServiceName);
		if (contractVersion == null)
		{
			throw new IllegalArgumentException("contractVersion is null");
		}
		_contractVersion = contractVersion;
	}

	/**
	 * Gets the version of the contract to be checked.
	 *
	 * @return version of the contract
	 */
	public InterfaceVersion getContractVersion()
	{
		return _contractVersion;
	}

	/**
	 * Constructor for deserialization of the message.
	 *
	 * @param input
	 * @param contractProvider
	 * @throws JSONException
	 */
	public ServiceAvailabilityCheckCommand(final JSONObject input,
		final IContractProvider contractProvider) throws JSONException
	{
		super(input, contractProvider);
		if (input.containsKey(FIELD_CONTRACT_VERSION))
		{
			final String contractVersion =
				input.getStringValue(FIELD_CONTRACT_VERSION);
			_contractVersion = InterfaceVersion.parse(contractVersion);
		}
	}

	@Override
	public void serializeToJSON(final JSONObject output,
		final IContractProvider contractProvider) throws JSONException
	{
		super.serializeToJSON(output, contractProvider);
		output.put(FIELD_CONTRACT_VERSION, new JSONString(_contractVersion.toString()));
	}

	@Override
	public void process(final Session session)
	{
		try
		{
			String publishedName = getPublishedServiceName();
			ServiceContract serviceContract;

			// the service is referenced by published name
			if (publishedName != null && !publishedName.isEmpty())
			{
				serviceContract =
					session.getHostingTechnology().getPublishedServiceContract(publishedName);
			}
			else
			{
				// the service is referenced by contract name and contract version
				serviceContract =
					session
						.getHostingTechnology()
						.getServiceContract(getContractName(), getContractVersion());
			}

			if (serviceContract != null)
			{
				publishedName =
					session.getHostingTechnology().getPublishedName(serviceContract);
				session.sendMessageResponse(new ServiceAvailabilityCheckResponse(
					this,
					publishedName,
					serviceContract.getContractVersion(),
					true));
			}
			else
			{
				session.sendMessageResponse(new ServiceAvailabilityCheckResponse(this,
					false));
			}
		}
		catch (final Exception e)
		{
			session.sendMessageResponse(new ExceptionResponseMessage(getCallId(), e));
		}
	}

	/**
	 * Version of the interface (not necessarily the version of the service
	 * implementation).
	 */
	private InterfaceVersion _contractVersion = null;

	private static final String FIELD_CONTRACT_VERSION = "ContractVersion";
}
