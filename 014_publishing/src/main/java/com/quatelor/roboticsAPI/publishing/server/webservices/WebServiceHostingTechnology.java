/*
 * Hosts services as web services by keeping one WebServiceHost per published service in a map
 * keyed by the service object. publish creates the host, which starts its endpoint. unpublish
 * removes the host and stops it. dispose stops every remaining host and empties the map.
 */
package com.quatelor.roboticsAPI.publishing.server.webservices;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.publishing.server.AbstractHostingTechnology;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;
import com.quatelor.roboticsAPI.publishing.server.IPublishingEngine;

import java.util.HashMap;
import java.util.Map;

public class WebServiceHostingTechnology extends AbstractHostingTechnology
{
	/**
	 * Lookups by service depend on the equals and hashCode of the AbstractServiceBase key.
	 */
	private Map<AbstractServiceBase, WebServiceHost> _services = new HashMap<AbstractServiceBase, WebServiceHost>();

	public WebServiceHostingTechnology(IPublishingEngine engine, String name, ParameterSet description)
	{
		super(engine, name);
	}

	@Override
	protected void publish(AbstractServiceBase service)
	{
		assert (!_services.containsKey(service)); // ensure that we do not publish an already published service

		WebServiceHost host = new WebServiceHost(service);
		_services.put(service, host);
	}

	@Override
	protected void unpublish(AbstractServiceBase service)
	{
		WebServiceHost host = _services.get(service);
		assert (host != null); // ensure that we do only unpublish a published service
		// The entry is removed before the host is stopped, so the map holds only hosts whose
		// endpoints were started.
		_services.remove(service);
		host.dispose();
	}

	@Override
	protected void dispose()
	{
		for (WebServiceHost host : _services.values())
		{
			host.dispose();
		}
		_services.clear();
	}

}
