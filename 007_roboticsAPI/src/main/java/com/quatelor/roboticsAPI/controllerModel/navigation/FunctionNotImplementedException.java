package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * This exception is thrown, if a function of the API is currently not implemented.
 * 
 */
public class FunctionNotImplementedException extends RuntimeException{

	/**
	 * Unique version identifier
	 */
	private static final long serialVersionUID = -5255625180855784801L;

	/**
	 * Constructor for FunctionNotImplementedException
	 * 
	 * @param message of the exception
	 */
	public FunctionNotImplementedException(String message){
		super(message);
	}
	
}
