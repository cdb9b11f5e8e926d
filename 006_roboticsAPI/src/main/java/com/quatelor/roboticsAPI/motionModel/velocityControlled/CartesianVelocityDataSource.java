package com.quatelor.roboticsAPI.motionModel.velocityControlled;

import com.quatelor.roboticsAPI.motionModel.CommandDataSource;

import java.util.Arrays;
import java.util.Locale;

/**
 * Provides commanded velocities.
 */
public class CartesianVelocityDataSource extends CommandDataSource {
    private final double[] _commandedVelocities;

    /**
     * Guards access to the commanded velocities across threads.
     */
    private final Object _lock = new Object();

    /**
     * constructor.
     */
    CartesianVelocityDataSource() {
        _commandedVelocities = new double[7];
    }

    /**
     * Setter for the X component of the velocity.
     *
     * @param x
     *            velocity along x axis
     */
    public void setX(double x) {
        set(0, x);
    }

    /**
     * Sets the commanded velocity component at the given index.
     *
     * @param index
     *            index of the velocity component
     * @param value
     *            new velocity
     */
    private void set(int index, double value) {
        synchronized (_lock) {
            _commandedVelocities[index] = value;
        }
    }

    /**
     * Setter for the Y component of the velocity.
     *
     * @param y
     *            velocity along y axis
     */
    public void setY(double y) {
        set(1, y);
    }

    /**
     * Setter for the Z component of the velocity.
     *
     * @param z
     *            velocity along z axis
     */
    public void setZ(double z) {
        set(2, z);
    }

    /**
     * Setter for the A component of the velocity.
     *
     * @param a
     *            velocity around x axis
     */
    public void setA(double a) {
        set(3, a);
    }

    /**
     * Setter for the B component of the velocity.
     *
     * @param b
     *            velocity around y axis
     */
    public void setB(double b) {
        set(4, b);
    }

    /**
     * Setter for the C component of the velocity.
     *
     * @param c
     *            velocity around z axis
     */
    public void setC(double c) {
        set(5, c);
    }

    /**
     * Setter for the ellbow value.
     *
     * @param ellbow
     *            velocity of the ellbow angle
     */
    public void setEllbow(double ellbow) {
        set(6, ellbow);
    }

    public void getCommandedVelocities(double[] velocities) {
        if (velocities == null) {
            throw new IllegalArgumentException("velocities is null");
        } else if (velocities.length != _commandedVelocities.length) {
            throw new IllegalArgumentException("velocities have invalid length. Expected " + _commandedVelocities.length);
        } else {
            synchronized (_lock) {
                System.arraycopy(_commandedVelocities, 0, velocities, 0, _commandedVelocities.length);
            }
        }
    }

    public void setCommandedVelocities(final double... velocities) {
        if (velocities == null) {
            throw new IllegalArgumentException("velocities is null");
        } else if (velocities.length != _commandedVelocities.length) {
            throw new IllegalArgumentException("velocities have invalid length. Expected " + _commandedVelocities.length);
        } else {
            synchronized (_lock) {
                System.arraycopy(velocities, 0, _commandedVelocities, 0, velocities.length);
            }
        }
    }

    @Override
    public String toString() {
        String baseString = super.toString();
        StringBuilder sb = new StringBuilder(baseString);
        sb.append("\r\nCommanded velocities: [");
        boolean first = true;

        for (double a : _commandedVelocities) {
            sb.append(String.format(Locale.ENGLISH, "%s%.2f", first ? "" : ", ", a));
            first = false;
        }
        sb.append("]");

        return sb.toString();
    }

    @Override
    public void reset() {
        super.reset();
        synchronized (_lock) {
            Arrays.fill(_commandedVelocities, 0);
        }
    }
}
