package com.quatelor.roboticsAPI.persistenceModel;

/**
 * Implementing classes will be called if a notified file changed it state, see
 * {@link FileWatchState}.
 *
 */
public interface IFileStateListener
{

	/**
	 * Method gets called if a watched file changed it state (see, {@link FileWatchState} )
	 * 
	 * @param state Indicates the kind of change of the watched file.
	 */
	public void fileStateChanged(FileWatchState state);

}
