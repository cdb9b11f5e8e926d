package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.geometricModel.CartDOF;
import com.quatelor.roboticsAPI.geometricModel.CartPlane;

import java.util.Arrays;

public class CartesianSineImpedanceControlMode extends CartesianImpedanceControlMode {

    public class CartSineImpBuilder extends CartesianImpedanceControlMode.CartImpBuilder {

        public CartSineImpBuilder(CartDOF... cartesianDegreeOfFreedom) {
            super(cartesianDegreeOfFreedom);
        }

        /**
         * Sets the maximum amplitude for all selected dimensions.
         *
         * @param amplitude maximum amplitude in mm, must be >= 0
         *
         * @return the builder with the new settings
         */
        public CartSineImpBuilder setAmplitude(double amplitude) {
            for (CartDOF cartDOF : _dofCollection) {
                if (amplitude < 0.0) {
                    throw new IllegalArgumentException("One or more amplitude values are negative.");
                }
                CartesianSineImpedanceControlMode.this._amplitude[cartDOF.toInt()] = amplitude;
            }
            return this;
        }

        public CartSineImpBuilder setBias(double bias) {
            for (CartDOF cartDOF : _dofCollection) {
                CartesianSineImpedanceControlMode.this._bias[cartDOF.toInt()] = bias;
            }
            return this;
        }

        @Override
        @Deprecated
        public CartSineImpBuilder setAdditionalControlForce(double force) {
            return this.setBias(force);
        }

        public CartSineImpBuilder setFrequency(double frequency) {
            for (CartDOF cartDOF : _dofCollection) {
                if (frequency < 0.0 || frequency > 15.0) {
                    throw new IllegalArgumentException(
                            "One or more frequency values exceed the valid range ([0.0, 15.0]).");
                }
                CartesianSineImpedanceControlMode.this._frequency[cartDOF.toInt()] = frequency;
            }
            return this;
        }

        public CartSineImpBuilder setPhaseDeg(double phase) {
            if (phase < 0.0) {
                throw new IllegalArgumentException("The phase value is negative.");
            }
            for (CartDOF cartDOF : _dofCollection) {
                CartesianSineImpedanceControlMode.this._phase[cartDOF.toInt()] = phase;
            }
            return this;
        }

        public CartSineImpBuilder setPositionLimit(double positionLimit) {
            if (positionLimit < 0.0) {
                throw new IllegalArgumentException("The value of the position limit must be >= 0");
            }
            for (CartDOF cartDOF : _dofCollection) {
                CartesianSineImpedanceControlMode.this._positionLimit[cartDOF.toInt()] = positionLimit;
            }
            return this;
        }

        public CartSineImpBuilder setForceLimit(double forceLimit) {
            if (forceLimit < 0.0) {
                throw new IllegalArgumentException("The value of the force limit must be >= 0");
            }
            for (CartDOF cartDOF : _dofCollection) {
                CartesianSineImpedanceControlMode.this._forceLimit[cartDOF.toInt()] = forceLimit;
            }
            return this;
        }

        /**
         * Changes the stiffness for all selected dimensions.
         *
         * @param stiffness new stiffness value
         *
         * @return the builder with corresponding changes
         */
        @Override
        public CartSineImpBuilder setStiffness(double stiffness) {
            return (CartSineImpBuilder) super.setStiffness(stiffness);
        }

        /**
         * Changes the damping for all selected dimensions.
         *
         * @param damping new damping value
         *
         * @return the builder with corresponding changes
         */
        @Override
        public CartSineImpBuilder setDamping(double damping) {
            return (CartSineImpBuilder) super.setDamping(damping);
        }
    }

    @Override
    public CartSineImpBuilder parametrize(CartDOF... cartesianDegreeOfFreedom) {
        return new CartSineImpBuilder(cartesianDegreeOfFreedom);
    }

    /**
     * Desired pattern amplitude in millimeter for x,y,z or rad for a,b,c.
     */
    private final double[] _amplitude = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Additional force for all 6 dimensions.
     */
    private final double[] _bias = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Desired pattern frequency in 1 / seconds for all 6 dimensions.
     */
    private final double[] _frequency = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Desired pattern phase shift in degree for all 6 dimensions.
     */
    private final double[] _phase = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Force limit in Newton for x,y,z or Nm for a,b,c.
     */
    private final double[] _forceLimit = new double[] { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };

    /**
     * Position limit in millimeter for x,y,z or rad for a,b,c.
     */
    private final double[] _positionLimit = new double[] { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };

    /**
     * Fall time in seconds of all desired the patterns.
     */
    private double _fallTimeSecs = 0.0;

    /**
     * Hold time in seconds of all desired patterns.
     */
    private double _holdTimeSecs = Double.POSITIVE_INFINITY;

    /**
     * Rise time in seconds of all desired patterns.
     */
    private double _riseTimeSecs = 0.0;

    /**
     * If set to <code>true</code>, the motion ends after the sine wave has finished its pattern even if the motion
     * command has not returned.
     */
    private boolean _stayActiveUntilPatternFinished;

    /**
     * Creates an instance with default values.
     */
    public CartesianSineImpedanceControlMode() {
        super();
    }


    /**
     * Creates a <code>CartesianSineImpedanceControlMode</code>-instance using the provided instance.
     *
     * @param other
     */
    public CartesianSineImpedanceControlMode(CartesianSineImpedanceControlMode other) {
        super(other);
        System.arraycopy(other._amplitude, 0, _amplitude, 0, _amplitude.length);
        System.arraycopy(other._bias, 0, _bias, 0, _bias.length);
        System.arraycopy(other._frequency, 0, _frequency, 0, _frequency.length);
        System.arraycopy(other._phase, 0, _phase, 0, _phase.length);
        System.arraycopy(other._forceLimit, 0, _forceLimit, 0, _forceLimit.length);
        System.arraycopy(other._positionLimit, 0, _positionLimit, 0, _positionLimit.length);
        _fallTimeSecs = other._fallTimeSecs;
        _holdTimeSecs = other._holdTimeSecs;
        _riseTimeSecs = other._riseTimeSecs;
        _stayActiveUntilPatternFinished = other._stayActiveUntilPatternFinished;
    }

    /**
     * Creates a <code>CartesianSineImpedanceControlMode</code>-instance with the correct settings to create a sine wave
     * for a specific dimension of movement while keeping all other dimensions as rigid as possible with a given
     * impedance.
     *
     * @param degreeOfFreedom
     *         the desired dimension of movement
     * @param frequency
     *         the desired frequency f
     * @param amplitude
     *         the desired amplitude A
     * @param stiffness
     * 		the controller's stiffness
     * @return {@link CartesianSineImpedanceControlMode}-object with sine wave settings
     */
    public static CartesianSineImpedanceControlMode createSinePattern(CartDOF degreeOfFreedom, double frequency,
            double amplitude, double stiffness) {
        if (null == degreeOfFreedom) {
            throw new IllegalArgumentException("CartDOF is null!");
        }

        CartesianSineImpedanceControlMode mode = new CartesianSineImpedanceControlMode();
        mode.parametrize(degreeOfFreedom).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
        mode.setTotalTime(Double.POSITIVE_INFINITY);
        return mode;
    }

    /**
     * Creates a CartesianSineImpedanceControlMode-instance with the correct settings to create a sine wave
     * for two dimensions of movement (Lissajous).
     *
     * @param cartPlane
     *         the plane which corresponds to the desired two dimensions
     * @param frequency
     *         the desired frequency: Note that the frequency of the second sine
     *         curve is {@code 0.4 * frequency}
     * @param amplitude
     *         the desired amplitude (same values for both dimensions)
     * @param stiffness the controller's stiffness
     * @return {@link CartesianSineImpedanceControlMode}-object with sine wave settings
     */
    public static CartesianSineImpedanceControlMode createLissajousPattern(CartPlane cartPlane, double frequency,
            double amplitude, double stiffness) {
        if (null == cartPlane) {
            throw new IllegalArgumentException("CartPlane is null!");
        }

        CartesianSineImpedanceControlMode mode = new CartesianSineImpedanceControlMode();
        switch (cartPlane) {
        case XY:
            mode.parametrize(CartDOF.X).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
            mode.parametrize(CartDOF.Y).setFrequency(0.4 * frequency).setAmplitude(amplitude).setStiffness(stiffness)
                    .setPhaseDeg(Math.toDegrees(Math.PI) / 2.0);
            break;
        case XZ:
            mode.parametrize(CartDOF.X).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
            mode.parametrize(CartDOF.Z).setFrequency(0.4 * frequency).setAmplitude(amplitude).setStiffness(stiffness)
                    .setPhaseDeg(Math.toDegrees(Math.PI) / 2.0);
            break;
        case YZ:
            mode.parametrize(CartDOF.Y).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
            mode.parametrize(CartDOF.Z).setFrequency(0.4 * frequency).setAmplitude(amplitude).setStiffness(stiffness)
                    .setPhaseDeg(Math.toDegrees(Math.PI) / 2.0);
            break;
        default:
            break;
        }
        mode.setTotalTime(Double.POSITIVE_INFINITY);
        return mode;
    }

    /**
     * Creates a <code>CartesianSineImpedanceControlMode</code>-instance using the correct settings to create a spiral for
     * two dimensions (Lissajous).
     *
     * @param cartPlane
     *         the plane which corresponds to the two desired dimensions
     * @param frequency
     *         the desired frequency
     * @param amplitude
     *         the desired amplitude
     * @param stiffness
     *         the controller's stiffness
     * @param totalTimeSecs
     *         total time in seconds
     * @return {@link CartesianSineImpedanceControlMode}-object with spiral settings
     */
    public static CartesianSineImpedanceControlMode createSpiralPattern(CartPlane cartPlane, double frequency,
            double amplitude, double stiffness, double totalTimeSecs) {
        if (null == cartPlane) {
            throw new IllegalArgumentException("CartPlane is null!");
        }

        if (totalTimeSecs < 0.0) {
            throw new IllegalArgumentException("totalTimeSecs is negative!");
        }

        CartesianSineImpedanceControlMode mode = new CartesianSineImpedanceControlMode();
        switch (cartPlane) {
        case XY:
            mode.parametrize(CartDOF.X).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
            mode.parametrize(CartDOF.Y).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness)
                    .setPhaseDeg(Math.toDegrees(Math.PI) / 2.0);
            break;
        case XZ:
            mode.parametrize(CartDOF.X).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
            mode.parametrize(CartDOF.Z).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness)
                    .setPhaseDeg(Math.toDegrees(Math.PI) / 2.0);
            break;
        case YZ:
            mode.parametrize(CartDOF.Y).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness);
            mode.parametrize(CartDOF.Z).setFrequency(frequency).setAmplitude(amplitude).setStiffness(stiffness)
                    .setPhaseDeg(Math.toDegrees(Math.PI) / 2.0);
            break;
        default:
            break;
        }
        mode._riseTimeSecs = totalTimeSecs / 2.0;
        mode._holdTimeSecs = 0.0;
        mode._fallTimeSecs = totalTimeSecs / 2.0;

        return mode;
    }

    /**
     * Use this method to create a <code>CartesianSineImpedanceControlMode</code> that provides a
     * desired force along the given direction of movement while keeping all other directions as
     * rigid as possible.
     *
     * @param degreeOfFreedom
     *         direction of the desired force
     * @param force
     *         the desired force
     * @param stiffness
     *         the controller's stiffness
     * @return {@link CartesianSineImpedanceControlMode}-object with desired force settings
     */
    public static CartesianSineImpedanceControlMode createDesiredForce(CartDOF degreeOfFreedom, double force,
            double stiffness) {
        if (null == degreeOfFreedom) {
            throw new IllegalArgumentException("CartDOF is null!");
        }

        CartesianSineImpedanceControlMode mode = new CartesianSineImpedanceControlMode();
        mode.parametrize(degreeOfFreedom).setFrequency(0.0).setAmplitude(0.0).setPhaseDeg(0.0).setBias(force)
                .setStiffness(stiffness);
        mode.setTotalTime(Double.POSITIVE_INFINITY);
        return mode;
    }

    /**
     * Determines rise/hold/fall time of a finite pattern corresponding to a given total execution time.
     *
     * @param totalTimeSecs
     *         desired total time in seconds, or <code>Double.POSITIVE_INFINITY</code>.
     *
     * @return <code>this</code>
     */
    public CartesianSineImpedanceControlMode setTotalTime(double totalTimeSecs) {
        if (totalTimeSecs < 0.0) {
            throw new IllegalArgumentException("totalTimeSecs is negative!");
        }
        double period = 0.0;
        for (int i = 0; i < 6; ++i) {
            if (0.0 < _frequency[i]) {
                if (1.0 / _frequency[i] > period) {
                    period = 1.0 / _frequency[i];
                }
            }
        }

        if (period > totalTimeSecs) {
            period = 0.5 * totalTimeSecs;
        }

        _riseTimeSecs = 0.5 * period;
        _fallTimeSecs = 0.5 * period;

        if (Double.POSITIVE_INFINITY != totalTimeSecs) {
            _holdTimeSecs = totalTimeSecs - period;
        } else {
            _holdTimeSecs = Double.POSITIVE_INFINITY;
        }
        return this;
    }

    /**
     * Sets a finite holdTime for all sine command objects. This method overrides the result of
     * <code>setTotalTime</code> because it does not care the underlying period of the sine curve.
     * <code>setHoldTime</code> should be used in combination with <code>setRiseTime</code> and
     * <code>setFallTime</code>. If the hold, rise and fall time total times don't matched or are not set,
     * the <code>CartesianPTP</code> or <code>CartesianLIN</code>will be released this <code>MotionControlMode</code>,
     * as soon as the motion is finished.
     *
     * @param holdTimeSecs
     *         desired hold time in seconds of the finite pattern
     *
     * @return <code>this</code>
     */
    public CartesianSineImpedanceControlMode setHoldTime(double holdTimeSecs) {
        if (holdTimeSecs < 0.0) {
            throw new IllegalArgumentException("holdTimeSecs is negative!");
        }
        _holdTimeSecs = holdTimeSecs;
        return this;
    }

    /**
     * Sets the finite fallTime for all sine command objects. This method overrides the result of
     * <code> setTotalTime </code> because it does not care the underlying period of the sine curve.
     * <code>setFallTime</code> should be used in combination with <code>setRiseTime</code> and <code>setHoldTime</code>
     * . If the hold, rise and fall time total times don't matched or are not set, the <code>CartesianPTP</code> or
     * <code>CartesianLIN</code> will be released this <code>MotionControlMode</code>, as soon as the motion is
     * finished.
     *
     * @param fallTimeSecs
     *         desired fall time in seconds of the finite pattern
     *
     * @return <code>this</code>
     */
    public CartesianSineImpedanceControlMode setFallTime(double fallTimeSecs) {
        if (fallTimeSecs < 0.0) {
            throw new IllegalArgumentException("fallTimeSecs is negative!");
        }
        _fallTimeSecs = fallTimeSecs;
        return this;
    }

    /**
     * Sets the finite riseTime for all sine command objects. This method overrides the result of <code>
     * setTotalTime</code> because it does not care the underlying period of the sine curve. <code>setRiseTime </code>
     * should be used in combination with <code>setHoldTime</code> and <code> setFallTime</code>. If the hold, rise and
     * fall time total times don't matched or are not set, the <code>CartesianPTP</code> or <code>CartesianLIN</code>
     * will be released this <code>MotionControlMode</code>, as soon as the motion is finished.
     *
     * @param riseTimeSecs
     *         desired rise time in seconds of the finite pattern
     *
     * @return <code>this</code>
     */
    public CartesianSineImpedanceControlMode setRiseTime(double riseTimeSecs) {
        if (riseTimeSecs < 0.0) {
            throw new IllegalArgumentException("riseTimeSecs is negative!");
        }

        _riseTimeSecs = riseTimeSecs;
        return this;
    }

    /**
     * Returns the force limit in Newton for x, y, z or Nm for a, b, c.
     *
     * @return the force limit
     */
    public double[] getForceLimit() {
        if (null == _forceLimit) {
            return null;
        }
        return _forceLimit.clone();
    }

    /**
     * @return whether the motion should end after the sine wave has finished its pattern even if the
     * motion command has not returned.
     *
     */
    public boolean getStaysActiveUntilPatternFinished() {
        return _stayActiveUntilPatternFinished;
    }


    /**
     * Returns the position limit.
     *
     * @return the position limit
     */
    public double[] getPositionLimit() {
        if (null == _positionLimit) {
            return null;
        }
        return _positionLimit.clone();
    }

    /**
     * Get the desired pattern amplitude in mm for x,y,z or rad for a,b,c.
     *
     * @return the desired amplitudes
     */
    public double[] getAmplitude() {
        if (null == _amplitude) {
            return null;
        }
        return _amplitude.clone();
    }

    /**
     * Get the desired bias for all 6 dimensions.
     *
     * @return the desired bias
     */
    public double[] getBias() {
        if (null == _bias) {
            return null;
        }
        return _bias.clone();
    }

    /**
     * Get the desired pattern frequency in 1 / seconds for all 6 dimensions.
     *
     * @return the pattern frequency in 1 / seconds
     */
    public double[] getFrequency() {
        if (null == _frequency) {
            return null;
        }
        return _frequency.clone();
    }

    /**
     * Returns the desired pattern phase shift in degrees for all 6 dimensions.
     *
     * @return the desired pattern phase shift in degrees
     */
    public double[] getPhase() {
        if (null == _phase) {
            return null;
        }
        return _phase.clone();
    }

    /**
     * Returns the fall time in seconds of all desired the patterns.
     *
     * @return the fall time in seconds
     */
    public double getFallTime() {
        return _fallTimeSecs;
    }


    /**
     * Returns the hold time in seconds of all desired patterns.
     *
     * @return the hold time in seconds
     */
    public double getHoldTime() {
        return _holdTimeSecs;
    }


    /**
     * Returns the rise time in seconds of all desired patterns.
     *
     * @return the rise time in seconds
     */
    public double getRiseTime() {
        return _riseTimeSecs;
    }

    /**
     * @param stayActiveUntilPatternFinished
     *         whether the motion should end after the sine wave has finished its pattern even if the
     * motion command has not returned.
     *
     */
    public CartesianSineImpedanceControlMode setStayActiveUntilPatternFinished(boolean stayActiveUntilPatternFinished) {
        _stayActiveUntilPatternFinished = stayActiveUntilPatternFinished;
        return this;
    }

    @Override
    public String toString() {
        return "CartesianSineImpedanceControlMode";
    }

    /**
     * Sets internal phase for given directions x, y, z, a, b and c in degree.
     *
     * @param x
     *         Phase in degree for direction x
     * @param y
     *         Phase in degree for direction y
     * @param z
     *         Phase in degree for direction z
     * @param a
     *         Phase in degree for direction a
     * @param b
     *         Phase in degree for direction b
     * @param c
     *         Phase in degree for direction c
     *
     * @return <code>this</code>
     *
     * @deprecated Use {@link #parametrize(CartDOF...)} instead
     */
    @Deprecated
    public CartesianSineImpedanceControlMode phase(double x, double y, double z, double a, double b, double c) {
        _phase[0] = x;
        _phase[1] = y;
        _phase[2] = z;
        _phase[3] = a;
        _phase[4] = b;
        _phase[5] = c;
        return this;
    }

    /**
     * Sets internal frequency for given directions x, y, z, a, b and c.
     *
     * @param x
     *         Frequency for direction x
     * @param y
     *         Frequency for direction y
     * @param z
     *         Frequency for direction z
     * @param a
     *         Frequency for direction a
     * @param b
     *         Frequency for direction b
     * @param c
     *         Frequency for direction c
     *
     * @return <code>this</code>
     *
     * @deprecated Use {@link #parametrize(CartDOF...)} instead
     */
    @Deprecated
    public CartesianSineImpedanceControlMode frequency(double x, double y, double z, double a, double b, double c) {
        _frequency[0] = x;
        _frequency[1] = y;
        _frequency[2] = z;
        _frequency[3] = a;
        _frequency[4] = b;
        _frequency[5] = c;
        return this;
    }

    /**
     * Sets internal bias for given directions x, y, z, a, b and c.
     *
     * @param x
     *         Bias for direction x:
     * @param y
     *         Bias for direction y.
     * @param z
     *         Bias for direction z.
     * @param a
     *         Bias for direction a.
     * @param b
     *         Bias for direction b.
     * @param c
     *         Bias for direction c.
     *
     * @return <code>this</code>
     *
     * @deprecated Use {@link #parametrize(CartDOF...)} instead
     */
    @Deprecated
    public CartesianSineImpedanceControlMode bias(double x, double y, double z, double a, double b, double c) {
        _bias[0] = x;
        _bias[1] = y;
        _bias[2] = z;
        _bias[3] = a;
        _bias[4] = b;
        _bias[5] = c;
        return this;
    }

    @Override
    @Deprecated
    public CartesianImpedanceControlMode setAdditionalControlForce(double x, double y, double z, double a, double b,
            double c) {
        return this.bias(x, y, z, a, b, c);
    }

    /**
     * Sets maximum impedance amplitude for given directions x, y, z, a, b and c in millimeter or radians.
     *
     * @param x
     *         Amplitude for direction x in millimeter:
     * @param y
     *         Amplitude for direction y in millimeter:
     * @param z
     *         Amplitude for direction z in millimeter:
     * @param a
     *         Amplitude for direction a in radians:
     * @param b
     *         Amplitude for direction b in radians:
     * @param c
     *         Amplitude for direction c in radians:
     *
     * @return <code>this</code>
     *
     * @deprecated Use {@link #parametrize(CartDOF...)} instead
     */
    @Deprecated
    public CartesianSineImpedanceControlMode amplitude(double x, double y, double z, double a, double b, double c) {
        _amplitude[0] = x;
        _amplitude[1] = y;
        _amplitude[2] = z;
        _amplitude[3] = a;
        _amplitude[4] = b;
        _amplitude[5] = c;
        return this;
    }

    /**
     * Sets position limits for given directions x, y, z, a, b and c.
     *
     * @param x
     *         Position limit in millimeter for direction x
     * @param y
     *         Position limit in millimeter for direction y
     * @param z
     *         Position limit in millimeter for direction z
     * @param a
     *         Position limit in radians for direction a
     * @param b
     *         Position limit in radians for direction b
     * @param c
     *         Position limit in radians for direction c
     *
     * @return <code>this</code>
     *
     * @deprecated Use {@link #parametrize(CartDOF...)} instead
     */
    @Deprecated
    public CartesianSineImpedanceControlMode positionLimit(double x, double y, double z, double a, double b, double c) {
        _positionLimit[0] = x;
        _positionLimit[1] = y;
        _positionLimit[2] = z;
        _positionLimit[3] = a;
        _positionLimit[4] = b;
        _positionLimit[5] = c;
        return this;
    }

    /**
     * Sets force limits for given directions x, y, z, a, b and c.
     *
     * @param x
     *         Force limit in Newton for direction x
     * @param y
     *         Force limit in Newton for direction y
     * @param z
     *         Force limit in Newton for direction z
     * @param a
     *         Force limit in Nm for direction a
     * @param b
     *         Force limit in Nm for direction b
     * @param c
     *         Force limit in Nm for direction c
     *
     * @return <code>this</code>
     *
     * @deprecated Use {@link #parametrize(CartDOF...)} instead
     */
    @Deprecated
    public CartesianSineImpedanceControlMode forceLimit(double x, double y, double z, double a, double b, double c) {
        _forceLimit[0] = x;
        _forceLimit[1] = y;
        _forceLimit[2] = z;
        _forceLimit[3] = a;
        _forceLimit[4] = b;
        _forceLimit[5] = c;
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(_amplitude);
        result = prime * result + Arrays.hashCode(_bias);
        result = prime * result + Arrays.hashCode(_forceLimit);
        result = prime * result + Arrays.hashCode(_frequency);
        result = prime * result + Arrays.hashCode(_phase);
        result = prime * result + Arrays.hashCode(_positionLimit);
        result = prime * result + (int) Math.round(prime * _fallTimeSecs);
        result = prime * result + (int) Math.round(prime * _holdTimeSecs);
        result = prime * result + (int) Math.round(prime * _riseTimeSecs);
        result = prime * result + (_stayActiveUntilPatternFinished ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) {
            return false;
        }

        if (this == other) {
            return true;
        }

        if (!(other instanceof CartesianSineImpedanceControlMode)) {
            return false;
        }

        CartesianSineImpedanceControlMode otherMode = (CartesianSineImpedanceControlMode) other;
        boolean isEqual = super.equals(other);
        isEqual &= Arrays.equals(_amplitude, otherMode._amplitude);
        isEqual &= Arrays.equals(_bias, otherMode._bias);
        isEqual &= Arrays.equals(_forceLimit, otherMode._forceLimit);
        isEqual &= Arrays.equals(_frequency, otherMode._frequency);
        isEqual &= Arrays.equals(_phase, otherMode._phase);
        isEqual &= Arrays.equals(_positionLimit, otherMode._positionLimit);
        isEqual &= (Double.doubleToLongBits(_fallTimeSecs) == Double.doubleToLongBits(otherMode._fallTimeSecs));
        isEqual &= (Double.doubleToLongBits(_holdTimeSecs) == Double.doubleToLongBits(otherMode._holdTimeSecs));
        isEqual &= (Double.doubleToLongBits(_riseTimeSecs) == Double.doubleToLongBits(otherMode._riseTimeSecs));
        isEqual &= (_stayActiveUntilPatternFinished == otherMode._stayActiveUntilPatternFinished);
        return isEqual;
    }
}
