package com.quatelor.roboticsAPI.deviceModel.kmp;

/**
 * Singleton which forwards movement lock requests to the registered {@link IMovementLockListener}.
 */
public enum MobilePlatformLockManager {
    INSTANCE;

    private IMovementLockListener _movementLockListener = null;

    /**
     * Sets the listener which receives the movement lock requests.
     *
     * @param movementLockListener
     *            the listener to notify
     */
    public void setMovementLockListener(final IMovementLockListener movementLockListener) {
        _movementLockListener = movementLockListener;
    }

    /**
     * Locks programmed motions for the mobile platform
     */
    public void lockProgrammedMotions() {
        if (_movementLockListener != null) {
            _movementLockListener.onLockProgrammedMotions();
        }
    }

    /**
     * Unlocks programmed motions for the mobile platform
     */
    public void unlockProgrammedMotions() {
        if (_movementLockListener != null) {
            _movementLockListener.onUnlockProgrammedMotions();
        }
    }

    /**
     * Locks all motions for the mobile platform
     */
    public void lockAllMotions() {
        if (_movementLockListener != null) {
            _movementLockListener.onLockAllMotions();
        }
    }

    /**
     * Unlocks all motions for the mobile platform
     */
    public void unlockAllMotions() {
        if (_movementLockListener != null) {
            _movementLockListener.onUnlockAllMotions();
        }
    }

}
