/*
 * Holds three values, x, y and theta, for the mobile platform; they serve as commanded velocities
 * and, in the relative motion, as offsets. The values can be scaled by an override between 0 and
 * 1, cleared, and read as an array either as stored or with x and y converted to meters. The
 * velocity data class relies on the copy constructor and these conversions before it sends speeds.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

/**
 * <p>
 * MobilePlatformVelocity class.
 * </p>
 * 
 */
public class MobilePlatformVelocity {

    private double _x;
    private double _y;
    private double _theta;

    /**
     * <p>
     * Constructor for MobilePlatformVelocity.
     * </p>
     */
    public MobilePlatformVelocity() {
        // Starts at all zeros, which the velocity data uses as its initial velocity.
        this(0, 0, 0);
    }

    /**
     * <p>
     * Constructor for MobilePlatformVelocity.
     * </p>
     * 
     * @param x
     *            a double.
     * @param y
     *            a double.
     * @param theta
     *            a double.
     */
    public MobilePlatformVelocity(double x, double y, double theta) {
        this._x = x;
        this._y = y;
        this._theta = theta;
    }

    /**
     * <p>
     * Copy constructor for MobilePlatformVelocity.
     * </p>
     * 
     * @param other
     *            a {@link MobilePlatformVelocity} object.
     */
    public MobilePlatformVelocity(MobilePlatformVelocity other) {
        // Copies the three primitives, so later changes to either object do not affect the other;
        // a null argument throws NullPointerException.
        this(other._x, other._y, other._theta);
    }

    /**
     * <p>
     * Getter for the field <code>x</code>.
     * </p>
     * 
     * @return Commanded x direction
     */
    public double getX() {
        return this._x;
    }

    /**
     * <p>
     * Setter for the field <code>x</code>.
     * </p>
     * 
     * @param x
     *            the value to set
     */
    public void setX(double x) {
        this._x = x;
    }

    /**
     * <p>
     * Getter for the field <code>y</code>.
     * </p>
     * 
     * @return Commanded y direction
     */
    public double getY() {
        return this._y;
    }

    /**
     * <p>
     * Setter for the field <code>y</code>.
     * </p>
     * 
     * @param y
     *            the value to set
     */
    public void setY(double y) {
        this._y = y;
    }

    /**
     * <p>
     * Getter for the field <code>theta</code>.
     * </p>
     * 
     * @return Commanded rotation
     */
    public double getTheta() {
        return this._theta;
    }

    /**
     * <p>
     * Setter for the field <code>theta</code>.
     * </p>
     * 
     * @param theta
     *            the value to set
     */
    public void setTheta(double theta) {
        this._theta = theta;
    }

    /**
     * <p>
     * Multiplies all values with the given override.
     * </p>
     * 
     * @param override
     *            double ranging from zero to one.
     * @throws IllegalArgumentException
     *             if the override is out of the range from zero to one.
     */
    public void multiplyOverride(double override) {
        // Both limits are inclusive, and the check runs before any field changes, so a rejected
        // value leaves the object as it was.
        if ((override < 0) || (override > 1)) {
            throw new IllegalArgumentException(override + " is illegal override value. Should be between 0 and 1");
        }
        // Scales all three components alike: (100, 40, 0.2) with override 0.5 becomes (50, 20,
        // 0.1).
        this._x *= override;
        this._y *= override;
        this._theta *= override;
    }

    /**
     * <p>
     * Resets all values of the data.
     * </p>
     */
    public void resetAllValues() {
        this._x = 0;
        this._y = 0;
        this._theta = 0;
    }

    /**
     * <p>
     * Getter for the field <code>values</code>.
     * </p>
     * 
     * @return the values of the velocity as a double[] array.
     */
    public double[] getValues() {
        // Returns a new array on each call, ordered x, y, theta and sized by getDOFCount; changing
        // the array does not change this object.
        double[] retArray = new double[getDOFCount()];
        retArray[0] = this._x;
        retArray[1] = this._y;
        retArray[2] = this._theta;
        return retArray;
    }
    
    /**
     * Helper method to get values in SI unit systems (meter). Only for internal usage by e.g.
     * {@link MobilePlatformVelocityData#setVelocity(MobilePlatformVelocity, double)}.
     * @return the values of the velocity in SI unit system (meter).
     */
    protected double[] getValuesInMeter() {
        double[] retArray = new double[getDOFCount()];
        // Only x and y are converted; theta at index 2 stays as stored, and the object's own
        // fields keep their original units.
        retArray[0] = MathUtils.toMeter(this._x);
        retArray[1] = MathUtils.toMeter(this._y);
        retArray[2] = this._theta;
        return retArray;
    }

    /**
     * Returns the number of DOF for the given runtime data.
     * 
     * @return the number of DOF of mobile platform. Fixed number is three.
     */
    public int getDOFCount() {
        // Fixed at three, so the arrays built above always have room for indices 0 to 2.
        return 3;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Prints the three values in x, y, theta order inside brackets.
        StringBuilder sb = new StringBuilder();
        sb.append("MobilePlatformVelocityData [X=");
        sb.append(_x);
        sb.append(", Y=");
        sb.append(_y);
        sb.append(", Theta=");
        sb.append(_theta);
        sb.append("]");
        return sb.toString();
    }

}
