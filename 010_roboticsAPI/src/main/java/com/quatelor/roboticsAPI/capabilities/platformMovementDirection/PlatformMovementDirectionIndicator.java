/*
 * Acts as the single shared store of platform movement state listeners, reached through
 * getInstance because the constructor is private. Both add and remove log a null listener as a
 * warning and ignore it. Any other listener goes into one list that callers can read, but not
 * change, through the returned view.
 */
package com.quatelor.roboticsAPI.capabilities.platformMovementDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Capability to provide access to the current state of the platform movement.
 */
public class PlatformMovementDirectionIndicator implements IPlatformMovementDirectionIndicationCapability {
    private static final Logger LOG = LoggerFactory.getLogger(PlatformMovementDirectionIndicator.class);

    /**
     * Volatile so that threads skipping the lock on the fast path see the instance complete once
     * it is published inside the lock.
     */
    private static volatile PlatformMovementDirectionIndicator instance;

    private final List<IPlatformMovementStateListener> _platformMovementListeners = new ArrayList<IPlatformMovementStateListener>();

    /**
     * @return the instance of the {@link PlatformMovementDirectionIndicator}.
     */
    public static PlatformMovementDirectionIndicator getInstance() {
        if (instance == null) {
            synchronized (PlatformMovementDirectionIndicator.class) {
                // This second check under the lock stops two threads that both saw null from each
                // building an instance, so the debug line below appears once.
                if (instance == null) {
                    instance = new PlatformMovementDirectionIndicator();
                    LOG.debug("PlatformMovementDirectionIndicator instance created.");
                }
            }
        }
        return instance;
    }

    private PlatformMovementDirectionIndicator() {
        super();
    }

    @Override
    public void addPlatformMovementStateListener(IPlatformMovementStateListener listener) {
        if (listener == null) {
            LOG.warn("Method addPlatformMovementStateListener called with null.");
            return;
        }

        _platformMovementListeners.add(listener);
        LOG.debug("Method addPlatformMovementStateListener called with " + listener.toString() + ".");
    }

    @Override
    public void removePlatformMovementStateListener(IPlatformMovementStateListener listener) {
        if (listener == null) {
            LOG.warn("Method removePlatformMovementStateListener called with null.");
            return;
        }

        // Removes the first entry equal to the listener. If it was never added, the list stays
        // unchanged and the debug line is still written.
        _platformMovementListeners.remove(listener);
        LOG.debug("Method removePlatformMovementStateListener called with " + listener.toString() + ".");
    }

    @Override
    public List<IPlatformMovementStateListener> getPlatformMovementStateListeners() {
        return Collections.unmodifiableList(_platformMovementListeners);
    }

}
