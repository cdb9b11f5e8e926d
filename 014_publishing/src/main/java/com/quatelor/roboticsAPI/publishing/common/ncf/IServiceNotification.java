package com.quatelor.roboticsAPI.publishing.common.ncf;

/**
 * Base interface for all service notification interfaces.
 *
 */
public interface IServiceNotification {

}
