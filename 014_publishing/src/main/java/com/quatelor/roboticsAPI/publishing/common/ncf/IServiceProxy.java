package com.quatelor.roboticsAPI.publishing.common.ncf;

import java.io.IOException;

/**
 * A proxy of a service found on the controller.
 *
 */
public interface IServiceProxy {

	/**
	 * Queries the current publication state of this service proxy on the controller side.
	 * <p>
	 * Due to mechanics of NCF a valid proxy is not necessarily connected to an actually published service. In case of a
	 * network failure the publication state of a service may change without any consequences for the proxy. When the
	 * proxiy should work again publication of the remote service should be queried before trying to invoke a remote
	 * method. If this method return false the proxy should be renewed by a fresh one.
	 * </p>
	 * 
	 * @return true iff this proxy is currently published
	 * @throws IOException
	 *             in case of an error querying the the publication state of the remote service
	 */
	boolean isServicePublished() throws IOException;
}
