package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.roboticsAPI.publishing.common.ncf.IServiceNotification;

import java.io.IOException;

/**
 * Describes an interface for the subscription procedure of an proxy.
 *
 * @param <T>
 *            The type of the IServiceNotification to subscribe to.
 */
public interface IProxySubscribe<T extends IServiceNotification> {
	/**
	 * Subscribes to publishments of the specified object.
	 * 
	 * @param obj
	 *            The object to subscribe to.
	 * @throws IOException
	 *             If a error occured while writing the subscribe command.
	 */
	void subscribe(T obj) throws IOException;

	/**
	 * Unsubscribes to publishments of the published notifications object.
	 * 
	 * @throws IOException
	 *             If a error occured while writing the unsubscribe command.
	 */
	void unsubscribe() throws IOException;
}
