package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * The state of a Compound
 */
public enum CompoundAnchorState {
	/**
	 * The compound object is empty
	 */
	Empty,
	
	/**
	 * The compound is currently loading
	 */
	CompoundLoading,
	
	/**
	 * The compound waits for the CompoundServer to load the compose file
	 */
	WaitForCompoundServer,
	
	/**
	 * The CompoundServer loaded the compose file
	 */
	CompoundLoadingOK,
	
	/**
	 * The compound is running
	 */
	CompoundActive,
	
	/**
	 * The CompoundServer reported a loading error
	 */
	CompoundLoadingError,
	
	/**
	 * The compound couldn't connect to the CompoundServer
	 */
	ConnectionError,
	
	/**
	 * The compound terminated with an internal error
	 */
	InternalError,
	
	/**
	 * The compound is deleted
	 */
	Deleted
}
