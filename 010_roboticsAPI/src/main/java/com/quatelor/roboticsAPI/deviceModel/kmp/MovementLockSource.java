package com.quatelor.roboticsAPI.deviceModel.kmp;

/**
 * Represents the different motion lock sources to lock the movement of the SuMo component.
 */
public enum MovementLockSource {

    /**
     * Corresponds to internal Stop for lock.
     *
     * @see MovementLockType
     */
    INTERNAL_STOP(0),

    /**
     * Corresponds to external Stop for lock.
     *
     * @see MovementLockType
     */
    EXTERNAL_STOP(1),

    /**
     * Lock source is not defined
     *
     * @see MovementLockType
     */
    UNDEFINED_TYPE(-1),

    /**
     * No lock source, the component is not locked.
     */
    NO_LOCK(-2);

    /**
     * Holds the assigned integer value
     */
    private final int _lockSourceValue;

    /**
     * Customized constructor to save the {@link MovementLockSource} with user defined integer values
     *
     * @param value
     *            the integer representation of the input parameter
     */
    private MovementLockSource(final int value) {
        _lockSourceValue = value;
    }

    /**
     * Gets the integer value of the {@link MovementLockSource} enumeration.
     *
     * @return the integer representation of the {@link MovementLockSource}
     */
    public int getLockSourceValue() {
        return _lockSourceValue;
    }

    /**
     * Converts a received integer value into a valid {@link MovementLockSource} enumeration.
     *
     * @param sourceValue
     *            the integer type which represents the assigned {@link MovementLockSource}
     *
     * @return a valid {@link MovementLockSource} value
     */
    public static MovementLockSource convertFromIntValue(final int sourceValue) {

        final MovementLockSource movementLock;

        if (sourceValue >= -2 && sourceValue <= 1) {
            if (sourceValue == -1) {
                movementLock = UNDEFINED_TYPE;
            } else if (sourceValue == 0) {
                movementLock = INTERNAL_STOP;
            } else if (sourceValue == 1) {
                movementLock = EXTERNAL_STOP;
            } else {
                movementLock = NO_LOCK;
            }
        } else {
            throw new IllegalArgumentException(String.format("Parameter 'sourceValue' has an invalid value '%d.'", sourceValue));
        }

        return movementLock;
    }

}
