package com.quatelor.roboticsAPI.conditionModel;

/**
 * Reference point of a motion path condition.
 *
 * @see MotionPathCondition
 */
public enum ReferenceType
{
    /**
     * The start point of the current motion.
     *
     * @see ReferenceType#DEST
     */
    START(0),
    /**
     * The destination point of the current motion.
     *
     * @see ReferenceType#START
     */
    DEST(1);

    private final int _value;

    private ReferenceType(final int type)
    {
        _value = type;
    }

    /**
     * Gets the value of the enumeration.
     *
     * @return The value.
     */
    public int toInt()
    {
        return _value;
    }
}
