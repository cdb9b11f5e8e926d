/*
 * Answers platform position and velocity requests. On a Sunrise controller it asks the platform's
 * observer for odometry data through a synchronous SSR, maps the three returned values onto a
 * planar transformation and stamps the request with the response time. On a mock service it fills
 * in random values instead. getMappingTypes lists the request classes that onPerformRequest
 * dispatches on, so the two must be changed together.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.mock.MockRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.omniMove.GetPlatformPositionRequest;
import com.quatelor.roboticsAPI.omniMove.GetPlatformVelocityRequest;
import com.quatelor.roboticsAPI.requestModel.IRequest;
import com.quatelor.roboticsAPI.requestModel.IRequestHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Handles platform position and velocity requests, either via SSR on a
 * Sunrise controller or with random values on a mock request service.
 */
public class OmniMoveRequestHandler implements IRequestHandler {

	@Override
	public void onPerformRequest(IRequest request, Controller controller, RequestService service) 
	{
		// Dispatch checks the service's controller type first, then the service type; a request
		// that reaches neither branch is left unchanged.
		if (service.getController() instanceof SunriseController)
		{
			// Get platform position
			if (request instanceof GetPlatformPositionRequest) {
				GetPlatformPositionRequest concreteRequest = (GetPlatformPositionRequest) request;
	
				// Requests "odoMsr" from the observer named "MobPlatObs@" plus the platform name,
				// e.g. "MobPlatObs@P1" for platform "P1"; the synchronous send waits for the
				// response before it is read.
				SSR ssr = SSRFactory
						.requestDFEData(concreteRequest.getPlatform().getName(), "MobPlatObs@"+concreteRequest.getPlatform().getName(), new String[] { "odoMsr" });
				((SunriseController) service.getController()).sendSynchronousSSR(ssr);
				// Parameter 0 of the response holds the x, y and rotation values that the indexes
				// below rely on.
				double[] position = ssr.getResponseMessage().getParamDoubleArray(0);
	
				// Values map onto a planar pose, e.g. {1.2, 0.5, 0.3} becomes x 1.2, y 0.5, z 0
				// and a first angle of 0.3 rad, with the other two angles 0.
				concreteRequest.setResult(XyzAbcTransformation.ofRad(position[0], position[1], 0, position[2], 0, 0));
	
				// Parameter 1 is an int array that TimeStamp turns into milliseconds.
				long timestamp = TimeStamp.toMillis(ssr.getResponseMessage()
						.getParamIntArray(1));
				concreteRequest.setTimestamp(timestamp);
				
	
			} 
			
			else if (request instanceof GetPlatformVelocityRequest) {
				GetPlatformVelocityRequest concreteRequest = (GetPlatformVelocityRequest) request;
	
				// Follows the same path as the position branch but reads "odoSpeedMsr", so x, y
				// and the first angle carry planar speeds.
				SSR ssr = SSRFactory
						.requestDFEData(concreteRequest.getPlatform().getName(), "MobPlatObs@"+concreteRequest.getPlatform().getName(), new String[] { "odoSpeedMsr" });
				((SunriseController) service.getController()).sendSynchronousSSR(ssr);
				double[] position = ssr.getResponseMessage().getParamDoubleArray(0);
	
				concreteRequest.setResult(XyzAbcTransformation.ofRad(position[0], position[1], 0, position[2], 0, 0));
	
				long timestamp = TimeStamp.toMillis(ssr.getResponseMessage().getParamIntArray(1));
				
				concreteRequest.setTimestamp(timestamp);
			}
	
			else {
				// Any other request type on a Sunrise controller fails at once.
				throw new IllegalArgumentException(
						"No such request handler for" + request.toString() + "\n");
			}
		} else if (service instanceof MockRequestService) {
			if (request instanceof GetPlatformPositionRequest) {
				GetPlatformPositionRequest concreteRequest = (GetPlatformPositionRequest) request;
	
				// Mock x and y lie in [0, 1000) and the angle lies in [0, 1) rad; this branch sets
				// no timestamp.
				double posX = Math.random() * 1000;
				double posY = Math.random() * 1000;
				
				concreteRequest.setResult(XyzAbcTransformation.ofRad(posX, posY, 0, Math.random(), 0, 0));
				
			} 
			else if (request instanceof GetPlatformVelocityRequest) {
				GetPlatformVelocityRequest concreteRequest = (GetPlatformVelocityRequest) request;
	
				double velX = Math.random() * 1000;
				double velY = Math.random() * 1000;
				
				concreteRequest.setResult(XyzAbcTransformation.ofRad(velX, velY, 0, Math.random(), 0, 0));
	
			}
	
			else {
				throw new IllegalArgumentException(
						"No such request handler for" + request.toString() + "\n");
			}
		}
	}

	@Override
	public Collection<Class<? extends IRequest>> getMappingTypes() {
		// The list must name exactly the types that onPerformRequest handles; a new type needs a
		// branch in both service cases.
		List<Class<? extends IRequest>> list = new ArrayList<Class<? extends IRequest>>();

		list.add(GetPlatformPositionRequest.class);
		list.add(GetPlatformVelocityRequest.class);
		return list;
	}
}
