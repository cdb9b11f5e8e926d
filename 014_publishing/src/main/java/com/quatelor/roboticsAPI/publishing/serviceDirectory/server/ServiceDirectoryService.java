/*
 * Serves the service directory over SOAP in RPC style. getAllServices reads the engine's services
 * and returns one ServiceInfo snapshot per service. The published object is cast to
 * IPublishingEngine, so this service has to be published with an engine as that object.
 */
package com.quatelor.roboticsAPI.publishing.serviceDirectory.server;

import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;
import com.quatelor.roboticsAPI.publishing.server.IPublishingEngine;
import com.quatelor.roboticsAPI.publishing.server.ServiceType;
import com.quatelor.roboticsAPI.publishing.serviceDirectory.common.ncf.IServiceDirectory;
import com.quatelor.roboticsAPI.publishing.serviceDirectory.common.ncf.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class ServiceDirectoryService extends AbstractServiceBase implements IServiceDirectory
{
	public ServiceDirectoryService(ServiceType serviceTypeInfo, IPublishingEngine publishedEngine, String publishedName)
	{
		super(serviceTypeInfo, publishedEngine, publishedName);
	}

	@Override
	@WebMethod
	public ServiceInfo[] getAllServices()
	{
		List<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
		// The cast throws ClassCastException if the published object is not an IPublishingEngine.
		IPublishingEngine engine = (IPublishingEngine) getPublishedObject();

		for (AbstractServiceBase service : engine.getAllServices())
		{
			serviceInfos.add(new ServiceInfo(service));
		}

		// An engine with no services yields an empty array, not null.
		return serviceInfos.toArray(new ServiceInfo[serviceInfos.size()]);
	}
}
