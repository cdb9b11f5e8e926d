/*
 * Describes one published service by four strings: published name, hosting technology name,
 * service type name and implementing class name. The service constructor copies these from an
 * AbstractServiceBase and its ServiceType. The empty constructor leaves them null so that they can
 * be filled field by field. equals and hashCode both use all four fields through CommonUtil
 * helpers, so two snapshots taken from the same service compare equal.
 */
package com.quatelor.roboticsAPI.publishing.serviceDirectory.common.ncf;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;
import com.quatelor.roboticsAPI.publishing.server.ServiceType;

public class ServiceInfo
{
	public String publishedName;
	public String hostingTechnology;
	public String serviceTypeName;
	public String implementingClass;

	public ServiceInfo()
	{
	}

	public ServiceInfo(AbstractServiceBase service)
	{
		if (service == null)
		{
			throw new IllegalArgumentException("service");
		}
		publishedName = service.getPublishedName();
		ServiceType serviceType = service.getServiceType();
		serviceTypeName = serviceType.getServiceTypeName();
		hostingTechnology = serviceType.getHostingTechnologyName();
		// getCanonicalName gives the dotted class name, and null for local or anonymous classes.
		implementingClass = serviceType.getServiceClass().getCanonicalName();

	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj instanceof ServiceInfo) == false)
		{
			return false;
		}

		ServiceInfo i = (ServiceInfo) obj;
		return CommonUtil.objectEquals(publishedName, i.publishedName) &&
				CommonUtil.objectEquals(hostingTechnology, i.hostingTechnology) &&
				CommonUtil.objectEquals(serviceTypeName, i.serviceTypeName) &&
				CommonUtil.objectEquals(implementingClass, i.implementingClass);
	}

	@Override
	public int hashCode()
	{
		// XOR of the same four field hashes that equals compares keeps hashCode consistent with
		// equals.
		return CommonUtil.objectHashCode(publishedName) ^
				CommonUtil.objectHashCode(hostingTechnology) ^
				CommonUtil.objectHashCode(serviceTypeName) ^
				CommonUtil.objectHashCode(implementingClass);
	}

	@Override
	public String toString()
	{
		return String.format("ServiceInfo publishedName=\"%s\" serviceTypeName=\"%s\" technology=\"%s\" implementingClass=\"%s\"",
				publishedName, serviceTypeName, hostingTechnology, implementingClass);
	}

}
