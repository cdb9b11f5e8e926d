package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.RequestService;

import java.util.Collection;

/**
 * Interface for request handlers handling specific requests.
 * 
 */
public interface IRequestHandler {
	
	/**
	 * Performs / handles the request added to the internal request queue of the respective controller.
	 * 
	 * @param request  The request to be performed.
	 * @param controller  The controller object.  
	 * @param requestService  The request service linked to the controller.
	 */
	public void onPerformRequest(IRequest request, Controller controller,
			RequestService requestService);
	
	/**
	 * @return The collection of mapped types.
	 */
	public Collection<Class<? extends IRequest>> getMappingTypes();
}
