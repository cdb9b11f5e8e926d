package com.quatelor.roboticsAPI.publishing.serviceDirectory.client.ncf;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.AbstractProxyBase;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.ClientSession;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.INotificationProxy;
import com.quatelor.roboticsAPI.publishing.serviceDirectory.common.ncf.IServiceDirectory;
import com.quatelor.roboticsAPI.publishing.serviceDirectory.common.ncf.ServiceInfo;

import java.io.IOException;

public class ServiceDirectoryClient extends AbstractProxyBase implements IServiceDirectory
{
	public ServiceDirectoryClient(ClientSession session) throws ContractException
	{
		super(session, "ServiceDirectory");
	}

	public ServiceDirectoryClient(ClientSession session, String serviceInstanceName) throws ContractException
	{
		super(session, serviceInstanceName);
	}

	/**
	 * Subscribe for change notification of method getAllServices.
	 * Notification will be invoked on NotificationProxy.
	 * 
	 * @param updateInterval requested change notification interval
	 * @param notifier NotificationProxy to process the change notifications
	 * @return Id to unsubscribe.
	 */
	public long subscribeGetAllServices(int updateInterval, INotificationProxy notifier) throws IOException
	{
		return super.subscribeForMethodResultChanges("getAllServices", updateInterval, notifier);
	}

	/**
	 * Unsubscribe for change notification of method getAllServices.
	 * 
	 * @param id pass the identifier retrieved by the subscribe function.
	 */
	public void unSubscribeGetAllServices(long id) throws IOException
	{
		super.unsubscribeForMethodResultChanges(id);
	}

	@Override
	public ServiceInfo[] getAllServices() throws IOException
	{
		Object rc = sendSyncCommand("getAllServices");

		if (rc != null)
		{
			return (ServiceInfo[]) rc;
		}
		return null;
	}

}
