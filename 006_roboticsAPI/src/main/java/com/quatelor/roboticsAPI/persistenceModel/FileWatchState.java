package com.quatelor.roboticsAPI.persistenceModel;

/**
 * <p>
 * The types of file changes that are handled by {@link FileWatcher}
 * 
 */
public enum FileWatchState
{
    /**
     * the file is newly created
     */
    Created,

    /**
     * The file has been deleted
     */
    Deleted,

    /**
     * The file has changed
     */
    Changed;
}
