package com.quatelor.roboticsAPI.persistenceModel;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * FileWatcher is responsible for polling a file for changes. 
 * If the file has changed, a corresponding {@link FileWatchState} event is fired.
 * 
 * 
 */
public final class FileWatcher implements Runnable
{
    
    /** The Logger instance that will be used to output messages */
    private static final Logger LOG = LoggerFactory.getLogger(FileWatcher.class);
    
    // The latest timeStamp taken form the file.
    private volatile long _timeStamp;
    private final File _file;
    private final Thread _watchThread;
    private IFileStateListener _listener;
    private final Object _eventLock = new Object();

    private boolean _fireAllowed = true;

    /**
     * Constructs a new instance.
     * 
     * @param filename
     *            The name of the file to watch
     * @param listener
     *            The listener which is called if the file changes
     * 
     * @throws IllegalArgumentException if the listener is <code>null</code>.
     */
    public FileWatcher(String filename, IFileStateListener listener)
    {
        this(new File(filename), listener);
    }

    /**
     * Disable this instance for events
     */
    public void disable()
    {
        synchronized (_eventLock)
        {
            _fireAllowed = false;
        }
    }

    /**
     * Enable this instance for events
     */
    public void enable()
    {
        synchronized (_eventLock)
        {
            _timeStamp = _file.lastModified();
            _fireAllowed = true;
        }
    }

    /**
     * Constructs a new instance.
     * 
     * @param file
     *            The file to watch
     * @param listener
     *            The listener which is called if the file changes
     * 
     * @throws IllegalArgumentException if either parameter is <code>null</code>.
     */
    public FileWatcher(File file, IFileStateListener listener)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("file is null");
        }
        if (listener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        _file = file;
        _listener = listener;
        _timeStamp = _file.lastModified();
        _watchThread = new Thread(this);
        _watchThread.setDaemon(true);
        _watchThread.setName("FileWatcher for " + _file.getName());
        _watchThread.start();
    }

    /**
     * Dispose this filewatcher and deactivate the thread. Disabling the event generator at first
     */
    public synchronized void dispose()
    {
        disable();
        _watchThread.interrupt();
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            return;
        }

        while (!Thread.currentThread().isInterrupted())
        {
            try
            {
                Thread.sleep(500);
                checkForUpdate();
            }
            catch (InterruptedException ex)
            {
                return;
            }
            catch (RuntimeException ex)
            {
            	LOG.warn("Error while watching for file changes on {}", _file.getName(), ex);
            }
        }

    }

    /**
     * If the file has changed, the corresponding {@link FileWatchState} is fired
     */
    private void checkForUpdate()
    {
        try
        {
            final long tempTimeStamp = _file.lastModified();

            // File date changed ?
            if (_timeStamp != tempTimeStamp)
            {
                FileWatchState newState;

                if (tempTimeStamp == 0)
                {
                    newState = FileWatchState.Deleted;
                }
                else if (_timeStamp == 0)
                {
                    newState = FileWatchState.Created;
                }
                else
                {
                    newState = FileWatchState.Changed;
                }
                boolean fireAllowed = true;
                synchronized (_eventLock)
                {
                    fireAllowed = _fireAllowed && _timeStamp != tempTimeStamp;
                    if (fireAllowed)
                    {
                        _timeStamp = tempTimeStamp;
                    }
                }
                if (fireAllowed)
                {
                    _listener.fileStateChanged(newState);
                  }
            }
        }
        catch (Exception e)
        {
        	LOG.error("Filewatcher catched Exception: {}", e);
        }

    }
}
