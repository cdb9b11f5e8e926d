package com.quatelor.roboticsAPI.motionModel.stopConditions;

import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

import java.util.Locale;

/**
 * Represents a stop condition for a motion that will be satisfied if the measured forces/torques leave the valid
 * ranges specified for each dimension (X Y Z A B C).
 * <p>
 * In case the force readings / ranges have to be aligned with a specific frame (TCP), set the measure frame using
 * {@link #setMeasureFrame(ObjectFrame)}
 * </p>
 * <p>
 * To provide a valid stop condition, use either {@link #validForceX(double, double)},
 * {@link #validForceY(double, double)}, {@link #validForceZ(double, double)}, {@link #validTorqueX(double, double)},
 * {@link #validTorqueY(double, double)} and / or {@link #validTorqueZ(double, double)} to specify the valid force or
 * torque ranges for X Y Z A B C.
 * </p>
 * <p>
 * Then use this {@link ForceStopCondition} as
 * {@link AbstractMotionContainer#breakWhen(IStopConditionModel)}.
 * </p>
 */
public class ForceStopCondition extends MotionStopCondition {

    /**
     * Minimum for a force threshold in N. Only values at or above this threshold are included in the force stop
     * condition by {@link #validForce(Vector)}.
     */
    private static final double MINIMUM_FORCE_THRESHOLD = 1.0d;

    private DoubleRange[] _validRanges = new DoubleRange[6];
    private ObjectFrame _measureFrame;
    private ITransformation _retVal;
    private ITransformation _worldBase;
    private ITransformation _flangeMeasureFrame;

    /** {@inheritDoc} */
    @Override
    public ForceStopCondition markAsErrorStopCondition() {
        return (ForceStopCondition) super.markAsErrorStopCondition();
    }

    /** {@inheritDoc} */
    @Override
    public ForceStopCondition markAsErrorStopCondition(String errorMessage) {
        return (ForceStopCondition) super.markAsErrorStopCondition(errorMessage);
    }

    /**
     * Sets force threshold. This will enable force X Y and Z to be evaluated in the
     * condition.
     * <p>
     * <b>Attention</b>: Forces with absolute values below {@value #MINIMUM_FORCE_THRESHOLD}N are ignored by this
     * method. To include these values in your stop condition, use the method
     * {@link #validForceX(double, double)} and the likes with specific settings for each axis.
     * </p>
     *
     * @param forceThreshold
     *            force threshold in all Cartesian space (X Y and Z) (forces have to be below this threshold
     *            for this withForce condition to become true).
     * @return this Force Stop Condition
     */
    public ForceStopCondition validForce(Vector forceThreshold) {
        double fx = Math.abs(forceThreshold.getX());
        double fy = Math.abs(forceThreshold.getY());
        double fz = Math.abs(forceThreshold.getZ());
        if (fx >= MINIMUM_FORCE_THRESHOLD) {
            validForceX(-fx, fx);
        }
        if (fy >= MINIMUM_FORCE_THRESHOLD) {
            validForceY(-fy, fy);
        }
        if (fz >= MINIMUM_FORCE_THRESHOLD) {
            validForceZ(-fz, fz);
        }
        return this;
    }

    public ForceStopCondition validForceX(double minInN, double maxInN) {
        _validRanges[0] = new DoubleRange(minInN, maxInN);
        return this;
    }

    public ForceStopCondition validForceY(double minInN, double maxInN) {
        _validRanges[1] = new DoubleRange(minInN, maxInN);
        return this;
    }

    public ForceStopCondition validForceZ(double minInN, double maxInN) {
        _validRanges[2] = new DoubleRange(minInN, maxInN);
        return this;
    }

    public ForceStopCondition validTorqueX(double minInNm, double maxInNm) {
        _validRanges[3] = new DoubleRange(minInNm, maxInNm);
        return this;
    }

    public ForceStopCondition validTorqueY(double minInNm, double maxInNm) {
        _validRanges[4] = new DoubleRange(minInNm, maxInNm);
        return this;
    }

    public ForceStopCondition validTorqueZ(double minInNm, double maxInNm) {
        _validRanges[5] = new DoubleRange(minInNm, maxInNm);
        return this;
    }

    public ForceStopCondition setMeasureFrame(ObjectFrame measureFrame) {
        this._measureFrame = measureFrame;
        return this;
    }

    public ObjectFrame getMeasureFrame() {
        return _measureFrame;
    }

    public DoubleRange[] getRanges() {
        if (null == _validRanges) {
            return null;
        } else {
            return _validRanges.clone();
        }
    }

    public final double getFeasibleMax() {
        return 1000000.0d;
    }

    public final double getFeasibleMin() {
        return -1000000.0d;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ForceStopCondition (Valid Ranges [");

        for (int i = 0; i < _validRanges.length; i++) {
            if (_validRanges[i] != null) {
                builder.append(String.format(Locale.ENGLISH, "%.4f < %s < %.4f; ", _validRanges[i].getMin(),
                        getForceString(i), _validRanges[i].getMax()));
            }
        }
        builder.append("])");

        return builder.toString();
    }

    private String getForceString(int i) {
        switch (i) {
        case 0:
            return "force(X)";
        case 1:
            return "force(Y)";
        case 2:
            return "force(Z)";
        case 3:
            return "torque(X)";
        case 4:
            return "torque(Y)";
        case 5:
            return "torque(Z)";
        default:
            throw new IllegalArgumentException("illegal index " + i);
        }
    }

    /**
     * Returns the position of the measure frame that fired this force stop condition.
     * @return the position of the measure frame that fired this force stop condition.
     */
    public Frame getPositionOfMeasureFrameWhenFired() {
        return new Frame(World.Current.getRootFrame(), _worldBase.compose(_retVal).compose(_flangeMeasureFrame));
    }

    /**
     * Sets return values.
     * @param worldBase world base
     * @param retVal return value
     * @param flangeMeasureFrame the flange to measure frame transformation
     */
    public void setReturnValues(ITransformation worldBase, ITransformation retVal, ITransformation flangeMeasureFrame) {
        _worldBase = MathUtils.defensiveCopy(worldBase);
        _retVal = MathUtils.defensiveCopy(retVal);
        _flangeMeasureFrame = MathUtils.defensiveCopy(flangeMeasureFrame);
    }
}
