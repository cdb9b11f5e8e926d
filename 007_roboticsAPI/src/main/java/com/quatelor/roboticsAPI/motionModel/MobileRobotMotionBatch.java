/*
 * Groups several mobile-robot motions into one motion. It passes resource acquisition and release
 * on to each member before doing its own, and prints the members as a semicolon-separated list.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MobileRobotMotionBatch extends MobileRobotMotion<MobileRobotMotionBatch> {
    private final List<IMobileRobotMotion> _motions;

    public MobileRobotMotionBatch(IMobileRobotMotion... motions) {
        // Copies the varargs into a list that the batch owns.
        _motions = new ArrayList<>(Arrays.asList(motions));
    }

    /**
     * Returns all sub motions of this batch.
     *
     * @return all sub motions of this batch
     */
    public List<IMobileRobotMotion> getMotions() {
        // Callers get a read-only view of the internal list.
        return Collections.unmodifiableList(_motions);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        int i = 0;
        // Appends every motion but the last with a separator, so motions a, b, c print as "a; b;
        // c" and an empty batch prints as an empty string.
        while (i < _motions.size() - 1) {
            builder.append(_motions.get(i++));
            builder.append("; ");
        }

        // append last entry (separately to prevent list;)
        if (!_motions.isEmpty()) {
            builder.append(_motions.get(i));
        }

        return builder.toString();
    }

    @Override
    public void acquireResources(Device device) {
        // Each sub motion acquires resources before the batch runs its own check that the device
        // is a MobileRobot and loads default limits.
        for (final IMotion motion : _motions) {
            motion.acquireResources(device);
        }
        super.acquireResources(device);
    }

    @Override
    public void releaseResources(Device device) {
        for (final IMotion motion : _motions) {
            motion.releaseResources(device);
        }
        super.releaseResources(device);
    }

    @Override
    protected void setName() {
        setName("MobileRobotMotionBatch");
    }
}
