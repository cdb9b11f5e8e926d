package com.quatelor.roboticsAPI.deviceModel.kmp;

/**
 * The different types to lock the movement of the SuMo component.
 */
public enum MovementLockType {
    /**
     * Undefined movement lock.
     */
    UNDEFINED(-1),
    /**
     * No lock applied.
     */
    UNLOCKED(0),
    /**
     * Programmed only movement lock.
     */
    PROGRAMMED_MOTION_LOCK(1),

    /**
     * Type of lock, in which the SuMo movement locks all possible movements.
     */
    FULL_MOTION_LOCK(2);

    /**
     * Holds the assigned integer value
     */
    private int _lockType;

    /**
     * Customized constructor to save the {@link MovementLockType} with user defined integer values
     *
     * @param lockType
     *            the integer representation of the input parameter
     */
    private MovementLockType(final int lockType) {
        _lockType = lockType;

    }

    /**
     * Gets the integer value of the {@link MovementLockType} enumeration.
     *
     * @return the integer representation of the {@link MovementLockType}
     */
    public int getLockTypeValue() {
        return _lockType;
    }

    /**
     * Converts a received integer value into a valid {@link MovementLockType} enumeration.
     *
     * @param lockType
     *            the integer type which represents the assigned {@link MovementLockType}
     *
     * @return a valid {@link MovementLockType} value
     */
    public static MovementLockType convertFromIntValue(final int lockType) {
        if (lockType == 0) {
            return UNLOCKED;
        } else if (lockType == 1) {
            return PROGRAMMED_MOTION_LOCK;
        } else if (lockType == 2) {
            return FULL_MOTION_LOCK;
        }
        return UNDEFINED;
    }
}
