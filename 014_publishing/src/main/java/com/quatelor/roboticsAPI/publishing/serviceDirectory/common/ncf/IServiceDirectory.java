/*
 * Declares the ServiceDirectory contract, version 1.0.0, whose one call lists the published
 * services.
 */
package com.quatelor.roboticsAPI.publishing.serviceDirectory.common.ncf;

import com.quatelor.roboticsAPI.publishing.common.ncf.NCFServiceContract;

import java.io.IOException;

@NCFServiceContract(name = "ServiceDirectory", version = "1.0.0")
public interface IServiceDirectory
{
	public ServiceInfo[] getAllServices() throws IOException;
}
