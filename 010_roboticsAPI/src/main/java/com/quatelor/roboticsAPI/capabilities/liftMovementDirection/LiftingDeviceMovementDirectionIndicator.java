/*
 * Keeps one shared registry of lifting device movement state listeners. Because the constructor is
 * private, getInstance is the only way to reach it, and it builds the object on its first call.
 * Listeners are added and removed by reference, and callers can read them only through a read-only
 * view of that same list.
 */
package com.quatelor.roboticsAPI.capabilities.liftMovementDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Capability to provide access to the current state of the lifting device movement.
 */
public class LiftingDeviceMovementDirectionIndicator implements ILiftingDeviceMovementDirectionIndicationCapability {
    private static final Logger LOG = LoggerFactory.getLogger(LiftingDeviceMovementDirectionIndicator.class);

    /**
     * Volatile so that a thread reading a non-null value also sees the object fully built under
     * the lock.
     */
    private static volatile LiftingDeviceMovementDirectionIndicator instance;

    private final List<ILiftingDeviceMovementStateListener> _liftingDeviceMovementListeners = new ArrayList<ILiftingDeviceMovementStateListener>();

    /**
     * @return the instance of the {@link LiftingDeviceMovementDirectionIndicator}.
     */
    public static LiftingDeviceMovementDirectionIndicator getInstance() {
        if (instance == null) {
            synchronized (LiftingDeviceMovementDirectionIndicator.class) {
                // Checked again under the lock, since another thread may have created the instance
                // while this one waited.
                if (instance == null) {
                    instance = new LiftingDeviceMovementDirectionIndicator();
                }
            }
        }
        return instance;
    }

    private LiftingDeviceMovementDirectionIndicator() {
        super();
    }

    @Override
    public void addLiftingDeviceMovementStateListener(ILiftingDeviceMovementStateListener listener) {
        if (listener == null) {
            LOG.warn("Method addLiftingDeviceMovementStateListener called with null.");
            return;
        }

        // Duplicates are kept: adding one listener twice stores two entries, and one remove call
        // drops only the first of them.
        _liftingDeviceMovementListeners.add(listener);
        LOG.debug("Method addLiftingDeviceMovementStateListener called with " + listener.toString() + ".");
    }

    @Override
    public void removeLiftingDeviceMovementStateListener(ILiftingDeviceMovementStateListener listener) {
        if (listener == null) {
            LOG.warn("Method removeLiftingDeviceMovementStateListener called with null.");
            return;
        }

        _liftingDeviceMovementListeners.remove(listener);
        LOG.debug("Method removeLiftingDeviceMovementStateListener called with " + listener.toString() + ".");
    }

    @Override
    public List<ILiftingDeviceMovementStateListener> getLiftingDeviceMovementStateListeners() {
        // A live view: later adds and removes show through it, while calling add or remove on the
        // view itself throws UnsupportedOperationException.
        return Collections.unmodifiableList(_liftingDeviceMovementListeners);
    }

}
