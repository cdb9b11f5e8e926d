package com.quatelor.roboticsAPI.geometricModel.math;

public final class AxisAngleRotation extends AbstractRotation {

	private final Vector _axis;
	private final double _angle;

	/**
	 * Creates a new instance of AxisAngleRotation from individual components
	 *
	 * @param axis
	 *            the axis of the rotation; it is normalized
	 * @param angle
	 *            the angle of the rotation [rad]
	 *
	 * @return new AxisAngleRotation instance
	 */
	public static AxisAngleRotation of(final Vector axis, final double angle) {
		if (axis == null) {
			throw new IllegalArgumentException("axis is null");
		}
		return new AxisAngleRotation(axis, angle);
	}

	/**
	 * Creates a new instance of AxisAngleRotation from existing rotation
	 *
	 * @param orig
	 *            original object
	 *
	 * @return new AxisAngleRotation instance
	 *
	 * @throws IllegalArgumentException
	 *             if parameter is {@code null}
	 */
	public static AxisAngleRotation of(final IRotation orig) {
		if (orig == null) {
			throw new IllegalArgumentException("orig is null");
		}
		if (orig instanceof AxisAngleRotation) {
			return (AxisAngleRotation) orig;
		}
		else
		{
			final Matrix mat = orig.getMatrix();
			final double t = Math.acos(Math.max(-1, Math.min(1, (mat.trace() - 1) / 2)));

			// No rotation (i.e. angle is basically 0)
			if (Double.isNaN(t) || t < 1e-5)
			{
				return new AxisAngleRotation(Vector.UNIT_X, 0);
			}

			// Large angle: the axis is taken from the symmetric part, which is (1 - cos t) w w^T + cos t I
			if (t > Math.PI / 2)
			{
				final double c = Math.cos(t);
				final double d0 = mat.getElement00() - c;
				final double d1 = mat.getElement11() - c;
				final double d2 = mat.getElement22() - c;
				final double s01 = (mat.getElement01() + mat.getElement10()) / 2;
				final double s02 = (mat.getElement02() + mat.getElement20()) / 2;
				final double s12 = (mat.getElement12() + mat.getElement21()) / 2;
				final double[] v;
				if (d0 >= d1 && d0 >= d2)
				{
					v = new double[] { d0, s01, s02 };
				}
				else if (d1 >= d2)
				{
					v = new double[] { s01, d1, s12 };
				}
				else
				{
					v = new double[] { s02, s12, d2 };
				}
				final double dot = v[0] * (mat.getElement21() - mat.getElement12())
						+ v[1] * (mat.getElement02() - mat.getElement20())
						+ v[2] * (mat.getElement10() - mat.getElement01());
				final double sign = dot < 0 ? -1 : 1;
				return new AxisAngleRotation(Vector.of(sign * v[0], sign * v[1], sign * v[2]), t);
			}

			final double w0 = (mat.getElement21() - mat.getElement12()) / (2 * Math.sin(t));
			final double w1 = (mat.getElement02() - mat.getElement20()) / (2 * Math.sin(t));
			final double w2 = (mat.getElement10() - mat.getElement01()) / (2 * Math.sin(t));
			final Vector w = Vector.of(w0, w1, w2);

			return new AxisAngleRotation(w, t);
		}
	}

	private AxisAngleRotation(final Vector axis, final double angle) {
		_axis = axis.normalize();
		_angle = angle;
	}

	/**
	 * Gets the axis of rotation [-]
	 *
	 * @return the axis
	 */
	public Vector getAxis() {
		return _axis;
	}

	/**
	 * Gets the angle of rotation [rad]
	 *
	 * @return the angle
	 */
	public double getAngle() {
		return _angle;
	}
	@Override
	public Matrix getMatrix()
	{
		return exp(_axis, _angle);
	}

	/**
	 * Creates a new instance of AxisAngleRotation from existing one with a new axis
	 *
	 * @param axis new axis
	 *
	 * @return new AxisAngleRotation instance
	 */
	public AxisAngleRotation withAxis(final Vector axis)
	{
		return new AxisAngleRotation(axis, _angle);
	}
	/**
	 * Creates a new instance of AxisAngleRotation from existing one with a new angle
	 *
	 * @param angle new angle value [rad]
	 *
	 * @return new AxisAngleRotation instance
	 */
	public AxisAngleRotation withAngle(final double angle)
	{
		return new AxisAngleRotation(_axis, angle);
	}

	private static Matrix exp(final Vector w, final double t)
	{
		final Matrix wHat = hat(w);

		final Matrix exp = Matrix.IDENTITY.add(wHat.multiply(Math.sin(t))).add(
				wHat.multiply(wHat).multiply(1 - Math.cos(t)));

		return exp;
	}


	private static Matrix hat(final Vector w)
	{
		final MatrixBuilder m = new MatrixBuilder();

		m.setElement21(w.getX());
		m.setElement12(-w.getX());
		m.setElement02(w.getY());
		m.setElement20(-w.getY());
		m.setElement10(w.getZ());
		m.setElement01(-w.getZ());

		return m.toMatrix();
	}

	@Override
	public String toString()
	{
		return String.format("(%s, %s)", _axis, MathUtils.format(_angle));
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(_angle);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + _axis.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof AxisAngleRotation))
		{
			return false;
		}
		final AxisAngleRotation other = (AxisAngleRotation) obj;
		if (Double.doubleToLongBits(_angle) != Double.doubleToLongBits(other._angle))
		{
			return false;
		}
		if (!_axis.equals(other._axis))
		{
			return false;
		}
		return true;
	}

}
