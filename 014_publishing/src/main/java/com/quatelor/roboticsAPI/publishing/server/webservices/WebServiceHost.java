/*
 * Publishes one service object as a JAX-WS endpoint during construction and stops it in dispose.
 * The address is built from the service type's Host and Port attributes and the service's
 * published name. Clearing the endpoint reference on stop makes a second dispose do nothing.
 */
package com.quatelor.roboticsAPI.publishing.server.webservices;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;

import javax.xml.ws.Endpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceHost
{
	private static final Logger LOG = LoggerFactory.getLogger(WebServiceHost.class);
	private AbstractServiceBase _service;
	private String _host;
	private int _port;
	private String _address;
	private Endpoint _endpoint;

	protected WebServiceHost(AbstractServiceBase service)
	{
		_service = service;

		ParameterSet params = _service.getServiceType().getServiceAttributes();

		_host = (String) params.optionalParameter("Host", "0.0.0.0");
		// Integer.parseInt throws NumberFormatException on a non-numeric port, before any endpoint
		// is published.
		_port = Integer.parseInt((String) params.requiredParameter("Port"));

		_address = String.format("http://%s:%d/%s", _host, _port, _service.getPublishedName());
		_endpoint = Endpoint.publish(_address, _service); // Start web service

		LOG.debug("WebService EndPoint \"{}\" started.", _address);
	}

	protected int getPort()
	{
		return _port;
	}

	protected String getHost()
	{
		return _host;
	}

	protected String getAddress()
	{
		return _address;
	}

	protected Endpoint getEndpoint()
	{
		return _endpoint;
	}

	protected void dispose()
	{
		if (_endpoint != null)
		{
			_endpoint.stop();
			_endpoint = null;

			LOG.debug("WebService EndPoint \"{}\" stopped.", getAddress());
		}
	}
}
