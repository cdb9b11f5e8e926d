package com.quatelor.roboticsAPI.geometricModel.math;

public final class EulerZyxRotation extends AbstractRotation
{
    /**
     * no rotation
     */
    public static final EulerZyxRotation NONE = EulerZyxRotation.ofRad(0, 0, 0);

    /**
     * create EulerZYX rotation from fixed angles
     *
     * @param alpha
     *            angle in rad
     * @param beta
     *            angle in rad
     * @param gamma
     *            angle in rad
     *
     * @return new EulerZyxRotation instance
     */
    public static EulerZyxRotation ofRad(final double alpha, final double beta, final double gamma)
    {
        return new EulerZyxRotation(alpha, beta, gamma);
    }

    /**
     * create EulerZYX rotation from existing rotation
     *
     * @param orig
     *            rotation
     *
     * @return new EulerZyxRotation instance
     */
    public static EulerZyxRotation of(final IRotation orig)
    {
        if (orig == null)
        {
            throw new IllegalArgumentException("orig is null");
        }
        if (orig instanceof EulerZyxRotation)
        {
            return (EulerZyxRotation) orig;
        }
        else if (orig instanceof Rotation)
        {
            final Rotation rot = (Rotation) orig;
            return ofRad(rot.getAlphaRad(), rot.getBetaRad(), rot.getGammaRad());
        }
        else
        {
        	final double epsilon = 1e-3;
            final Matrix matrix = orig.getMatrix();
            final double d00 = matrix.get(0, 0);
            final double d10 = matrix.get(1, 0);
            final double d20 = matrix.get(2, 0);
            final double d01 = matrix.get(0, 1);
            final double d11 = matrix.get(1, 1);
            final double d21 = matrix.get(2, 1);
            final double d22 = matrix.get(2, 2);
            double beta = Math.atan2(-d20, Math.sqrt(d00 * d00 + d10 * d10));

            // Modify beta in order to avoid using the negative zero, which may occur when using Math.atan2().
            if (Double.compare(beta, -0.0) == 0) {
                beta = 0.0;
            }
            double alpha;
            if (MathUtils.equal(beta, Math.PI / 2, epsilon) || MathUtils.equal(beta, -Math.PI / 2, epsilon))
            {
                alpha = 0;
            }
            else
            {
                alpha = Math.atan2(d10, d00);
            }

            double gamma;
            if (MathUtils.equal(beta, Math.PI / 2, epsilon))
            {
                gamma = Math.atan2(d01, d11);
            }
            else if (MathUtils.equal(beta, -Math.PI / 2, epsilon))
            {
                gamma = -Math.atan2(d01, d11);
            }
            else
            {
                gamma = Math.atan2(d21, d22);
            }

            return new EulerZyxRotation(alpha, beta, gamma);
        }
    }

    private final double _alpha;
    private final double _beta;
    private final double _gamma;

    private EulerZyxRotation(final double alpha, final double beta, final double gamma)
    {
        _alpha = alpha;
        _beta = beta;
        _gamma = gamma;
    }

    /**
     * Gets the Alpha angle in [rad]. This is the rotation around the z-Axis
     *
     * @return Alpha
     */
    public double getAlphaRad()
    {
        return _alpha;
    }

    /**
     * Gets the Beta angle in [rad]. This is the rotation around the y-Axis
     *
     * @return Beta
     */
    public double getBetaRad()
    {
        return _beta;
    }

    /**
     * Gets the Gamma angle in [rad]. This is the rotation around the x-Axis.
     *
     * @return Gamma
     */
    public double getGammaRad()
    {
        return _gamma;
    }

    @Override
    public Matrix getMatrix()
    {
        final double sinA = Math.sin(_alpha);
        final double cosA = Math.cos(_alpha);
        final double sinB = Math.sin(_beta);
        final double cosB = Math.cos(_beta);
        final double sinC = Math.sin(_gamma);
        final double cosC = Math.cos(_gamma);
        final double d00 = cosA * cosB;
        final double d10 = sinA * cosB;
        final double d20 = -sinB;
        final double d01 = cosA * sinB * sinC - sinA * cosC;
        final double d11 = sinA * sinB * sinC + cosA * cosC;
        final double d21 = cosB * sinC;
        final double d02 = cosA * sinB * cosC + sinA * sinC;
        final double d12 = sinA * sinB * cosC - cosA * sinC;
        final double d22 = cosB * cosC;
        final Matrix matrix =
                Matrix.ofColumnFirst(d00, d10, d20, d01, d11, d21, d02, d12, d22);
        return matrix;
    }

    /**
     * Creates a new instance of EulerZyxRotation from existing one with a new Alpha angle
     *
     * @param value
     *            new Alpha angle value [rad]
     *
     * @return new EulerZyxRotation instance
     */
    public EulerZyxRotation withAlphaRad(final double value)
    {
        return new EulerZyxRotation(value, _beta, _gamma);
    }

    /**
     * Creates a new instance of EulerZyxRotation from existing one with a new Beta angle
     *
     * @param value
     *            new Beta angle value [rad]
     *
     * @return new EulerZyxRotation instance
     */
    public EulerZyxRotation withBetaRad(final double value)
    {
        return new EulerZyxRotation(_alpha, value, _gamma);
    }

    /**
     * Creates a new instance of EulerZyxRotation from existing one with a new Gamma angle
     *
     * @param value
     *            new Gamma angle value [rad]
     *
     * @return new EulerZyxRotation instance
     */
    public EulerZyxRotation withGammaRad(final double value)
    {
        return new EulerZyxRotation(_alpha, _beta, value);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(_alpha);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_beta);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_gamma);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof EulerZyxRotation))
        {
            return false;
        }
        final EulerZyxRotation other = (EulerZyxRotation) obj;
        if (Double.doubleToLongBits(_alpha) != Double.doubleToLongBits(other._alpha))
        {
            return false;
        }
        if (Double.doubleToLongBits(_beta) != Double.doubleToLongBits(other._beta))
        {
            return false;
        }
        if (Double.doubleToLongBits(_gamma) != Double.doubleToLongBits(other._gamma))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return String.format("[A=%s B=%s C=%s]", MathUtils.format(getAlphaRad()), MathUtils.format(getBetaRad()),
                MathUtils.format(getGammaRad()));
    }
}
