/*
 * Describes position control as a motion control mode that accepts only Robot devices, expects no
 * deviation between commanded and measured values, and is recoverable. A single force flag decides
 * whether measured values are always required when switching from a previous mode. The copy
 * constructor copies that flag, and equals and hashCode compare it.
 */
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Represents the position control mode of a {@link Device}.
 *
 */
public class PositionControlMode extends AbstractMotionControlMode {
    /**
     * When true, needsMeasuredValues answers true whatever the previous mode is.
     */
    private final boolean _force;

    /**
     * Constructs a new {@link PositionControlMode}.
     */
    public PositionControlMode() {
        this(false);
    }

    /**
     * Constructs a new {@link PositionControlMode}.
     *
     * @param force
     *            {@code true} forces the position control mode
     */
    public PositionControlMode(boolean force) {
        super();
        this._force = force;
    }

    /**
     * Copy constructor.
     *
     * @param pcmCopy
     *            The object to copy
     */
    public PositionControlMode(PositionControlMode pcmCopy) {
        super();

        // The speed is copied only when the source has one, so setMaxJointSpeed is never called
        // with null.
        if (pcmCopy.getMaxJointSpeed() != null) {
            this.setMaxJointSpeed(pcmCopy.getMaxJointSpeed());
        }
        this._force = pcmCopy._force;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode#noCommandedMeasuredDevianceIntended
     * ()
     */
    @Override
    public boolean noCommandedMeasuredDevianceIntended() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode#needsMeasuredValues(com.quatelor.
     * roboticsAPI. motionModel.controlModeModel.IMotionControlMode)
     */
    @Override
    public boolean needsMeasuredValues(IMotionControlMode oldMode) {
        // Measured values are needed when forced, or when there is no previous mode to compare
        // against.
        if (_force || null == oldMode) {
            return true;
        }

        // Otherwise they are needed only if the previous mode allows commanded and measured values
        // to differ. Switching from another PositionControlMode returns false here, because that
        // mode answers true.
        return !oldMode.noCommandedMeasuredDevianceIntended();
    }

    @Override
    public boolean isDeviceSupported(Device device) {
        return device instanceof Robot;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "PositionControlMode";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the force flag is hashed, as in equals: 31 for false and 32 for true.
        result = prime * result + (_force ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof lets a subclass equal a PositionControlMode with the same flag, and the max
        // joint speed takes no part in the comparison.
        if (!(obj instanceof PositionControlMode)) {
            return false;
        }
        PositionControlMode other = (PositionControlMode) obj;
        if (_force != other._force) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isRecoverable() {
        return true;
    }

}
