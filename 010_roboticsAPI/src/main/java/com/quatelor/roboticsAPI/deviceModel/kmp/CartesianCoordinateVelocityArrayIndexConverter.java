package com.quatelor.roboticsAPI.deviceModel.kmp;

import com.quatelor.roboticsAPI.deviceModel.CartesianCoordinates;

/**
 * This class converts the {@link CartesianCoordinates} to the according index of the
 * <code>Cartesian Coordinate</code> velocity <code>double</code> array used by kmps.
 */
public class CartesianCoordinateVelocityArrayIndexConverter {

    /**
     * Converts an <code>int</code> value into a {@link CartesianCoordinates} index, if supported.
     *
     * @param velocityIndex
     *            Values 0:X, 1:Y, 2:Theta.
     *
     * @return Corresponding value of the {@link CartesianCoordinates}
     */
    public static CartesianCoordinates velocityArrayIndexToCartesianCoordinates(final int velocityIndex) {
        final CartesianCoordinates cartesianCoordinates;
        switch (velocityIndex) {
            case 0: {
                cartesianCoordinates = CartesianCoordinates.X;
                break;
            }
            case 1: {
                cartesianCoordinates = CartesianCoordinates.Y;
                break;
            }
            case 2: {
                cartesianCoordinates = CartesianCoordinates.Theta;
                break;
            }
            default: {
                throw new IllegalArgumentException(velocityIndex + " is not a valid CartesianCoordinate index for KMPs");
            }
        }
        return cartesianCoordinates;

    }

    /**
     * Returns the corresponding index of the <code>Cartesian Coordinate</code> velocity <code>double</code> array for the given
     * {@link CartesianCoordinates}.
     *
     * @param cartesianCoordinates
     *            The {@link CartesianCoordinates} for that the velocity index in a <code>double</code> array should be
     *            returned
     * @return The index of the given {@link CartesianCoordinates}
     */
    public static int cartesianCoordinatesToVelocityArrayIndex(final CartesianCoordinates cartesianCoordinates) {
        final int index;
        switch (cartesianCoordinates) {
            case X: {
                index = 0;
                break;
            }
            case Y: {
                index = 1;
                break;
            }
            case Theta: {
                index = 2;
                break;
            }
            default: {
                throw new IllegalArgumentException(cartesianCoordinates + " is not valid for KMPs");
            }
        }
        return index;
    }

    /**
     * Returns the <code>Cartesian Coordinate</code> velocity index for the X coordinate.
     *
     * @return The index of the X coordinate
     */
    public static int getIndexOfCartesianCoordinateX() {
        return cartesianCoordinatesToVelocityArrayIndex(CartesianCoordinates.X);
    }

    /**
     * Returns the <code>Cartesian Coordinate</code> velocity index for the Y coordinate.
     *
     * @return The index of the Y coordinate
     */
    public static int getIndexOfCartesianCoordinateY() {
        return cartesianCoordinatesToVelocityArrayIndex(CartesianCoordinates.Y);
    }

    /**
     * Returns the <code>Cartesian Coordinate</code> velocity index for the theta coordinate.
     *
     * @return The index of the theta coordinate
     */
    public static int getIndexOfCartesianCoordinateTheta() {
        return cartesianCoordinatesToVelocityArrayIndex(CartesianCoordinates.Theta);
    }

}
