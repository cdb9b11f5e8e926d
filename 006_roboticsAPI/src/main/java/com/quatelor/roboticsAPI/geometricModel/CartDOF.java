/*
 * Names the Cartesian degrees of freedom: translations X, Y, Z and rotations A, B, C with indices
 * 0 to 5. It adds three group values with negative codes, and two predicates classify each value
 * as translational or rotational.
 */
package com.quatelor.roboticsAPI.geometricModel;

/**
 * Enumeration of all degrees of freedom of a cartesian coordinate system.
 *
 */
public enum CartDOF
{
    /**
     * X-Translation
     */
    X(0),

    /**
     * Y-Translation
     */
    Y(1),

    /**
     * Z-Translation
     */
    Z(2),

    /**
     * A-Rotation
     */
    A(3),

    /**
     * B-Rotation
     */
    B(4),

    /**
     * C-Rotation
     */
    C(5),

    /**
     * All six DOFs of the cartesian coordinate system.
     */
    ALL(-1),

    /**
     * All translational DOFs.
     */
    TRANSL(-2),

    /**
     * All rotational DOFs.
     */
    ROT(-3);
    /**
     * A non-negative value is the position of a single axis in X, Y, Z, A, B, C order. The groups
     * ALL, TRANSL and ROT use -1, -2 and -3.
     */
    private final int _value;

    /**
     * constructor.
     *
     * @param value
     *            to identified the internal enum element
     */
    private CartDOF(int value)
    {
        _value = value;
    }

    /**
     * gets internal state of type int.
     *
     * @return internal state as int value
     */
    public int toInt()
    {
        return _value;
    }

    /**
     * @return {@code true} if this enumeration is an enum type of all
     *         translation direction (X,Y, Z, TRANSL). Otherwise
     *         {@code false}.
     */
    public boolean isTranslDof()
    {
        // ALL is in neither list, so both predicates return false for it, while TRANSL and ROT
        // each match one of them.
        return X == this || Y == this || Z == this || TRANSL == this;
    }

    /**
     * @return {@code true} if this enumeration is an enum type of all
     *         rotational direction (A, B, C, ROT). Otherwise {@code false}.
     */
    public boolean isRotDof()
    {
        return A == this || B == this || C == this || ROT == this;
    }
}
