/*
 * Holds an upper and a lower joint position as bounds for all axes and compares such pairs by
 * value. The constructor stores the given references without checks or copies, and equals and
 * hashCode both treat a null bound as a value of its own.
 */
package com.quatelor.roboticsAPI.deviceModel;

/**
 * Wraps upper and lower bounds of all axes
 * 
 */
public class JointLimits {

    private final JointPosition _maxJointPosition;
    private final JointPosition _minJointPosition;

    /**
     * The maximum comes first, then the minimum; no order between them is checked, so swapped
     * arguments silently swap the bounds.
     */
    public JointLimits(JointPosition maxJointPosition, JointPosition minJointPosition) {
        this._maxJointPosition = maxJointPosition;
        this._minJointPosition = minJointPosition;
    }

    public JointPosition getMaxJointPosition() {
        return _maxJointPosition;
    }

    public JointPosition getMinJointPosition() {
        return _minJointPosition;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Yields 31*(31*1+hash(max))+hash(min), so exchanging max and min usually changes the
        // hash; a null bound adds 0, matching equals.
        result = prime * result + ((_maxJointPosition == null) ? 0 : _maxJointPosition.hashCode());
        result = prime * result + ((_minJointPosition == null) ? 0 : _minJointPosition.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance is not equal to a plain
        // JointLimits.
        if (getClass() != obj.getClass())
            return false;
        JointLimits other = (JointLimits) obj;
        if (_maxJointPosition == null) {
            if (other._maxJointPosition != null)
                return false;
        }
        else if (!_maxJointPosition.equals(other._maxJointPosition))
            return false;
        if (_minJointPosition == null) {
            if (other._minJointPosition != null)
                return false;
        }
        else if (!_minJointPosition.equals(other._minJointPosition))
            return false;
        return true;
    }

}
