/*
 * Accessors for a navigation request's robot ID, request ID and creation time.
 */
package com.quatelor.roboticsAPI.requestModel;

public interface INavigationRequestData {

	public Integer getRobotID();

	public Integer getRequestID();

	public Long getcreationTime();

}
