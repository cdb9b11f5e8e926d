package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * Enumeration of possible values of a load command.
 */
public enum CompoundLoadResult {
	/**
	 * Compound object file was not found.
	 */
	CompoundInstanceNotAvailable(-1003),
	
	/**
	 * Compound was still running and couldn't unloaded.
	 */
	CompoundUnloadFailed(-1002),
	
	/**
	 * The previous instance is already deleted and this instance is really running. It is not possible/allowed to unload/load the same instance.
	 */
	CompoundDeletionAlreadyInProgress(-1001),
	
	/** Unknown device */
	DeviceNotAvailable(-5),
	
	/** Instance is already running. */
	CompoundInstanceAlreadyRunning(-4),
	
	/**
	 * Could not load compound anchor object from disk.
	 */
	CreateCompoundAnchorFailed(-3),
	
	/**
	 * CompoundServer could not load compound from file - did you pass on all neccessary parameters? Are the parameters valid?
	 */
	CompoundLoadFailed(-2),
	
	/**
	 * System Failure, load failed. Probably due to locking mechanisms for hard disk and/or incorrect filename.
	 */
	CompoundRunFailed(-1),
	
	/**
	 * Could load compound.
	 */
	OK(0),
	
	/**
	 * Could load compound, but could not delete the compound object file.
	 */
	OKWithStillLoadedCompoundObjFile(1);

	private final int _loadResult;
	
	public int getLoadResult() {
		return _loadResult;
	}

	private CompoundLoadResult(final int result) {
		_loadResult = result;
	}
	
	/**
	 * Creates an instance from parameters
	 * 
	 * @param loadResult
	 *            integer of load result
	 * 
	 * @return instance of {@link CompoundLoadResult}
	 */
	public static CompoundLoadResult createFromNumber(final int loadResult) {
		for (CompoundLoadResult cur : CompoundLoadResult.values()) {
			if (cur._loadResult == loadResult) {
				return cur;
			}
		}
		throw new IllegalArgumentException("CompoundLoadResult with number " + loadResult + " is not available.");
	}
}
