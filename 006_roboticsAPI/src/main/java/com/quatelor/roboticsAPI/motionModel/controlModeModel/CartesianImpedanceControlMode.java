package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.CartDOF;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Control mode with cartesian impedance control.
 * <p>
 * Similar to cartesian compliant control mode, but offers a richer set of
 * parameters.
 * 
 */
public class CartesianImpedanceControlMode extends AbstractImpedanceControlMode {
	/**
	 * Helper class for setting various parameters in a single expression.
	 * 
	 */
public class CartImpBuilder {
	protected List<CartDOF> _dofCollection = new LinkedList<CartDOF>();
    public CartImpBuilder(CartDOF ... cartesianDegreeOfFreedom) {
		for (CartDOF cartDOF : cartesianDegreeOfFreedom) {
			if(CartDOF.ALL == cartDOF) {
				_dofCollection.add(CartDOF.X);
				_dofCollection.add(CartDOF.Y);
				_dofCollection.add(CartDOF.Z);
				_dofCollection.add(CartDOF.A);
				_dofCollection.add(CartDOF.B);
				_dofCollection.add(CartDOF.C);
		} else if(CartDOF.TRANSL == cartDOF) {
			_dofCollection.add(CartDOF.X);
			_dofCollection.add(CartDOF.Y);
			_dofCollection.add(CartDOF.Z);
		} else if(CartDOF.ROT == cartDOF) {
			_dofCollection.add(CartDOF.A);
			_dofCollection.add(CartDOF.B);
			_dofCollection.add(CartDOF.C);
		} else {
			_dofCollection.add(cartDOF);
		}
    }
	}


	/**
     * Sets the stiffness for the specified cartesian degrees of freedom.
     * 
     * @param stiffness the stiffness value
     * @throws IllegalArgumentException if stiffness is out of range: 0-5000 (translational), 0-300 (rotational)
     * @return this cart imp builder instance
     */
    public CartImpBuilder setStiffness(double stiffness) {
        for (CartDOF d : _dofCollection) {
            if (d.isTranslDof() && (stiffness < 0 || stiffness > 5000)) {
                throw new IllegalArgumentException("Stiffness value for x, y or z exceeds valid range ([0.0, 5000]).");
            } else if (d.isRotDof() && (stiffness < 0 || stiffness > 300)) {
                throw new IllegalArgumentException("Stiffness value for a, b or c exceeds valid range ([0.0, 300]).");
            }
        }
        for (CartDOF d : _dofCollection) {
            _stiffness[d.toInt()] = stiffness;
        }
        return this;
    }
	
	/**
	 * Set the damping for the specified cartesian degrees of freedom.
	 * 
	 * @param damping
	 *            the damping value
	 * @throws IllegalArgumentException
	 *             if one or more damping values exceed the valid range
	 * @return this cart imp builder instance
	 */
public CartImpBuilder setDamping(double damping) {
		for (CartDOF d : _dofCollection) {
			if (damping < 0.1 || damping > 1) {
				throw new IllegalArgumentException("One or more damping values exceed the valid range ([0.1, 1])."); 
			}
				_damping[d.toInt()] = damping;
			}
		return this;
	}

	/**
	 * Sets an additional force/torque in cartesian directions (optional).
	 * <p>
	 * Units: [N, N, N, Nm, Nm, Nm]
	 * 
	 * @param force the additional force/torque
	 * @return this cart imp builder instance
	 */
	public CartImpBuilder setAdditionalControlForce(double force) {
		if(_additionalControlForce == null) {
			_additionalControlForce = new double[6];
		}
		for (CartDOF d : _dofCollection) {
			_additionalControlForce[d.toInt()] = force;
		}
		return this;
	}
	
	/**
	 * Set the maximum cartesian velocity.
	 * <p>
	 * Units: [m/s, m/s, m/s, rad/s, rad/s, rad/s]
	 * 
	 * @param maxCartVel
	 *            the maximum cartesian velocity
	 * @throws IllegalArgumentException
	 *             if one or more max. cartesian velocity values are negative
	 * @return this cart imp builder instance
	 */
	@Deprecated
	public CartImpBuilder setMaxCartesianVelocity(double maxCartVel) {
		if ((maxCartVel < 0)) {
			throw new IllegalArgumentException("One or more maximum cartesian velocity values are negative.");
		}
		if(_maxCartesianVelocity == null){
			_maxCartesianVelocity = new double[6];
		}
		for (CartDOF d : _dofCollection) {
			_maxCartesianVelocity[d.toInt()] =  maxCartVel;
		}
		return this;
	}
	
	/**
	 * Sets the maximum control force or torque value for the cartesian degrees of freedom.
	 * <p>
	 * Units: [N, N, N, Nm, Nm, Nm]
	 * 
	 * @param maxContrForce
	 *            the maximum control force
	 * @param addStopCondition
	 *            flag defining whether to apply a stop condition if the control force/torque is exceeded
	 * @throws IllegalArgumentException
	 *             if one or more maximum control force values are negative
	 * @return this cart imp builder instance
	 */
	@Deprecated
	public CartImpBuilder setMaxControlForce(double maxContrForce, boolean addStopCondition) {
		if (maxContrForce < 0) {
			throw new IllegalArgumentException("One or more maximum control force values are negative.");
		}
		if(_maxControlForce == null) {
			_maxControlForce = new double[6];
		}
		for (CartDOF d : _dofCollection) {
			_maxControlForce[d.toInt()] =  maxContrForce;
			_setMaxControlForceStopCondition = addStopCondition; 
		}
		return this;
	}
	
	/**
     * Set the maximum path deviation.
     * <p>
     * Units: [m, m, m, rad, rad, rad]
     * 
     * @param maxPathDeviation
     *            the maximum path deviation
     * @throws IllegalArgumentException
     *             if one or more maximum path deviation values are negative
     * @return this cart imp builder instance
     */
	@Deprecated
	public CartImpBuilder setMaxPathDeviation(double maxPathDeviation) {
		if (maxPathDeviation < 0) {
			throw new IllegalArgumentException("One or more maximum path deviation values are negative.");
		}

		if(_maxPathDeviation == null) {
			_maxPathDeviation = new double[6];
		}
		for (CartDOF d : _dofCollection) {
			_maxPathDeviation[d.toInt()] = maxPathDeviation;
		}
		return this;
	}
}
	
	/**
	 * Use this method to set parameters of cartesian impedance control mode in a single expression.
	 * 
	 * <pre>
	 * CartesianImpedanceControlMode mode = new CartesianImpedanceControlMode();
	 * mode.parametrize(CartDOF.X, CartDOF.Y).setStiffness(10).setDamping(0.2);
	 * </pre>
	 * <p>
	 * Parameters may be set multiple times (later calls overwrite previous assignments), e.g.:
	 * <pre>
	 *  mode.parametrize(CartDOF.ALL).setStiffness(annotatedStiffness); //set all stiffness values to annotatedStiffness
	 *  mode.parametrize(CartDOF.X).setStiffness(specialStiffness); //but set the stiffness of x to specialStiffness.
	 * </pre>
	 * 
	 * @param degreeOfFreedom
	 *            Set of cartesian degrees of freedom. Cartesian degrees of freedom allow <tt>CartDOF.X</tt>,
	 *            <tt>CartDOF.Y</tt>, <tt>CartDOF.Z</tt>, <tt>CartDOF.A</tt>, <tt>CartDOF.B</tt>, <tt>CartDOF.C</tt>,
	 *            <tt>CartDOF.TRANSL</tt> (for <tt>CartDOF.X, CartDOF.Y, CartDOF.Z</tt>), <tt>CartDOF.ROT</tt> (for
	 *            <tt>CartDOF.A, CartDOF.B, CartDOF.C</tt>) or <tt>CartDOF.ALL</tt> (all
	 *            cartesian degrees of freedom).
	 * @return Builder instance for further parameter setting.
	 */
	public CartImpBuilder parametrize(CartDOF ...degreeOfFreedom) {
		return new CartImpBuilder(degreeOfFreedom);
	}

	private double[] _stiffness = { 2000.0, 2000.0, 2000.0, 200.0, 200.0, 200.0 };
	private double[] _damping = { 0.7, 0.7, 0.7, 0.7, 0.7, 0.7};
	private double[] _maxCartesianVelocity = null;
	private double[] _maxControlForce = null;
	private double[] _maxPathDeviation = null;
	private Double _nullSpaceStiffness = null;
	private Double _nullSpaceDamping = null;
	private double[] _additionalControlForce = null;
	private AbstractFrame _springPosition = null;
	private AbstractFrame _referenceSystem = null;
	private boolean _setMaxControlForceStopCondition;

	/**
	 * Constructs a cartesian impedance control mode with default values.
	 */
	public CartesianImpedanceControlMode() {

	}

	public CartesianImpedanceControlMode(final CartesianImpedanceControlMode other) {
		this();
		if (other == null) {
			throw new IllegalArgumentException("other is null");
		}

		_springPosition = other._springPosition;
		_referenceSystem = other._referenceSystem;
		_additionalControlForce = null != other._additionalControlForce ? other._additionalControlForce.clone() : null;
		_damping = null != other._damping ? other._damping.clone() : null;
		_maxCartesianVelocity = null != other._maxCartesianVelocity ? other._maxCartesianVelocity.clone() : null;
		_maxControlForce = null != other._maxControlForce ? other._maxControlForce.clone() : null;
		_maxPathDeviation = null != other._maxPathDeviation ? other._maxPathDeviation.clone() : null;
		_nullSpaceDamping = null != other._nullSpaceDamping ? Double.valueOf(other._nullSpaceDamping.doubleValue())
				: null;
		_nullSpaceStiffness = null != other._nullSpaceStiffness ? Double.valueOf(other._nullSpaceStiffness.doubleValue())
				: null;
		_stiffness = null != other._stiffness ? other._stiffness.clone() : null;
		_setMaxControlForceStopCondition = other._setMaxControlForceStopCondition;
		if (other.getMaxJointSpeed() != null) {
			setMaxJointSpeed(other.getMaxJointSpeed());
		}
	}

	/**
	 * Get the current spring position for the cartesian impedance control mode.
	 * 
	 * @return the current spring position for the cartesian impedance control mode
	 */
	public final AbstractFrame getSpringPosition() {
		return _springPosition;
	}

	/**
	 * Get the current reference system for the cartesian impedance control mode.
	 * 
	 * @return the current reference system for the cartesian impedance control mode
	 */
	public final AbstractFrame getReferenceSystem() {
		return _referenceSystem;
	}

	/**
	 * Get the stiffness values for the specified cartesian degrees of freedom.
	 * <p>
	 * Units: [N/m, N/m, N/m, Nm/rad, Nm/rad, Nm/rad]
	 * 
	 * @return the stiffness values
	 */
	public double[] getStiffness() {
		if (null == _stiffness) {
			return null;
		}
		return _stiffness.clone();
	}
	
	/**
	 * Set the stiffness values to default value. The default value is 
	 * {2000.0, 2000.0, 2000.0, 200.0, 200.0, 200.0}.
	 * The unit of translational stiffness is N/m and of rotational stiffness is Nm/rad.
	 * In that case, your setting of stiffness values will be deleted.
	 */
	public void setStiffnessToDefaultValue() {
		_stiffness = new double[]{ 2000.0, 2000.0, 2000.0, 200.0, 200.0, 200.0 };
	}

	/**
	 * Get the damping for the specified cartesian degrees of freedom.
	 * 
	 * @return the damping value
	 */
	public final double[] getDamping() {
		if (null == _damping) {
			return null;
		}
		return _damping.clone();
	}
	
	/**
	 * Set the damping values to default value. The default value is {0.7, 0.7, 0.7, 0.7, 0.7, 0.7}.
	 * In that case, your setting of damping values will be deleted.
	 */
	public void setDampingToDefaultValue() {
		_damping = new double[]{ 0.7, 0.7, 0.7, 0.7, 0.7, 0.7};
	}

	/**
	 * Gets the Null space stiffness value. This value is a torque value in
	 * [Nm/rad] applied to the axis closest to the middle of the range of motion
	 * of the respective joint assuming it is provoked from outside, e.g. due to
	 * a gravitational effect. Higher values decrease the accuracy of the
	 * position when subjected to external forces from outside.
	 * 
	 * @return the null space stiffness
	 */
	public final Double getNullSpaceStiffness() {
		if (_nullSpaceStiffness == null) {
			return null;
		}
		return _nullSpaceStiffness.doubleValue();
	}
	
	/**
	 * Set the null space stiffness to default value. The default value is {@code null}.
	 * In this case, you have not set a null space stiffness value. 
	 */
	public void setNullSpaceStiffnessToDefaultValue() {
		_nullSpaceStiffness = null;
	}
	
	
	/**
	 * Get the damping value for null space.
	 * 
	 * @return the null space damping
	 */
	public final Double getNullSpaceDamping() {
		if (_nullSpaceDamping == null) {
			return null;
		}
		return _nullSpaceDamping.doubleValue();
	}
	
	/**
	 * Set the damping for null space to default value. The default value is {@code null}.
	 * In this case, you have not set a null space damping value. 
	 */
	public void setNullSpaceDampingToDefaultValue() {
		_nullSpaceDamping = null;
	}

	
	/**
	 * Get the maximum cartesian velocity for the cartesian degrees of freedom.
	 * 
	 * @return the maximum cartesian velocity
	 */
	public double[] getMaxCartesianVelocity() {
		if (_maxCartesianVelocity == null) {
			return null;
		}
		return _maxCartesianVelocity.clone();
	}
	
	/**
	 * Set the maximum cartesian velocity to default value.
	 * The default value is {@code null}.
	 * In this case, you have not set a maximum cartesian velocity value.
	 */
	public void setMaxCartesianVelocityToDefaultValue() {
		_maxCartesianVelocity = null;
	}

	/**
	 * Get the maximum control forces/torques for the cartesian degrees of freedom.
	 * 
	 * @return the maximum control forces/torques
	 */
	public double[] getMaxControlForce() {
		if (_maxControlForce == null) {
			return null;
		}
		return _maxControlForce.clone();
	}
	
	/**
	 * Set the maximum control force to default value.
	 * The default value is {@code null}.
	 * In this case, you have not set a maximum control force value.
	 */
	public void setMaxControlForceToDefaultValue() {
		_maxControlForce = null;
	}

	/**
	 * Get the maximum path deviation for the cartesian degrees of freedom.
	 * 
	 * @return the maximum path deviation
	 */
	public double[] getMaxPathDeviation() {
		if (_maxPathDeviation == null) {
			return null;
		}
		return _maxPathDeviation.clone();
	}
	
	/**
	 * Set the maximum path deviation to default value.
	 * The default value is {@code null}.
	 * In this case, you have not set a maximum path deviation value.
	 */
	public void setMaxPathDeviationToDefaultValue() {
		_maxPathDeviation = null;
	}

	/**
	 * Get the additional force/torque in cartesian directions.
	 * 
	 * @return the additional force/torque in cartesian directions or null if nothing has been set
	 */
	public double[] getAdditionalControlForce() {
		if (_additionalControlForce == null) {
			return null;
		}
		return _additionalControlForce.clone();
	}
	
	/**
	 * Set the additional control force to default value.
	 * The default value is {@code null}.
	 * In this case, you have not set an additional control force.
	 */
	public void setAdditionalControlForceToDefaultValue() {
		_additionalControlForce = null;
	}

	/**
	 * Set the damping for the cartesian degrees of freedom.
	 * 
	 * @param x
	 *            the damping at DOF x
	 * @param y
	 *            the damping at DOF y
	 * @param z
	 *            the damping at DOF z
	 * @param a
	 *            the damping at DOF a
	 * @param b
	 *            the damping at DOF b
	 * @param c
	 *            the damping at DOF c
	 * @deprecated Replaced by {@link #parametrize(CartDOF ...)}.setDamping(double damping).
	 * @return this cartesian impedance control mode instance
	 */
	@Deprecated
	public CartesianImpedanceControlMode setDamping(final double x, final double y, final double z, final double a, final double b, final double c) {
		if (x < 0.1 || x > 1.0 || y < 0.1 || y > 1.0 || z < 0.1 || z > 1.0 || a < 0.1 || a > 1.0 || b < 0.1 || b > 1.0 || c < 0.1
				|| c > 1.0) {
			throw new IllegalArgumentException("One or more damping values exceed the valid range ([0.1, 1]).");
		}

		_damping = new double[] { x, y, z, a, b, c };
		return this;
	}

	/**
	 * Sets the damping for the cartesian degrees of freedom.
	 * 
	 * @param values
	 *            The damping values for the cartesian degrees of freedom.
	 * @deprecated Replaced by {@link #parametrize(CartDOF ...)}.setDamping(double damping).
	 * @return this cartesian impedance control mode instance
	 */
	@Deprecated
	public CartesianImpedanceControlMode setDamping(final double[] values) {
		if (values.length != 6) {
			throw new IllegalArgumentException("Expecting damping value array of length 6.");
		}

		return setDamping(values[0], values[1], values[2], values[3], values[4], values[5]);
	}

	/**
	 * Sets the stiffness for the cartesian degrees of freedom.
	 * 
	 * @param x
	 *            the stiffness at DOF x
	 * @param y
	 *            the stiffness at DOF y
	 * @param z
	 *            the stiffness at DOF z
	 * @param a
	 *            the stiffness at DOF a
	 * @param b
	 *            the stiffness at DOF b
	 * @param c
	 *            the stiffness at DOF c
	 * @deprecated Replaced by {@link #parametrize(CartDOF ...)}.setStiffness(double stiffness).
	 * @return this cartesian impedance control mode instance
	 */
	@Deprecated
	public CartesianImpedanceControlMode setStiffness(final double x, final double y, final double z, final double a, final double b, final double c) {
		if (x < 0 || x > 5000 || y < 0 || y > 5000 || z < 0 || z > 5000) {
			throw new IllegalArgumentException("Stiffness value for x, y or z exceeds valid range ([0.01, 5000]).");
		}
		if (a < 0 || a > 300 || b < 0 || b > 300 || c < 0 || c > 300) {
			throw new IllegalArgumentException("Stiffness value for a, b or c exceeds valid range ([0.01, 300]).");
		}
		_stiffness = new double[] { x, y, z, a, b, c };
		return this;
	}

	/**
	 * Sets the stiffness for the cartesian degrees of freedom.
	 * 
	 * @param values
	 *            the stiffness values for the cartesian degrees of freedom.
	 * @deprecated Replaced by {@link #parametrize(CartDOF ...)}.setStiffness(double stiffness).
	 * @return this cartesian impedance control mode instance
	 */
	@Deprecated
	public CartesianImpedanceControlMode setStiffness(final double[] values) {
		if (values.length != 6) {
			throw new IllegalArgumentException("Expecting stiffness value array of length 6.");
		}

		return setStiffness(values[0], values[1], values[2], values[3], values[4], values[5]);
	}

	/**
	 * Sets the spring position for this cartesian impedance control mode.
	 * <p>
	 * Resets the internal spring position, if it is {@code null}.
	 * 
	 * @param springPosition
	 *            the spring position
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setSpringPosition(final AbstractFrame springPosition) {
		_springPosition = springPosition;
		return this;
	}

	/**
	 * Sets the reference system for this cartesian impedance control mode.
	 * 
	 * @param referenceSystem
	 *            the reference system
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setReferenceSystem(final AbstractFrame referenceSystem) {
		_referenceSystem = referenceSystem;
		return this;
	}

	/**
	 * Sets the Null space damping for this mode.
	 * 
	 * @param nullSpaceDamping
	 *            the null space damping
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setNullSpaceDamping(final double nullSpaceDamping) {
		if (nullSpaceDamping < 0.3 || nullSpaceDamping > 1.0) {
			throw new IllegalArgumentException("Null space damping value exceeds valid range ([0.3, 1.0]).");
		}

		_nullSpaceDamping = nullSpaceDamping;
		return this;
	}

	/**
	 * Set the Null space stiffness for this mode. This value is a torque value
	 * in [Nm/rad] applied to the axis closest to the middle of the range of
	 * motion of the respective joint assuming it is provoked from outside, e.g.
	 * due to a gravitational effect. Higher values decrease the accuracy of the
	 * position when subjected to external forces from outside.
	 * 
	 * @param nullSpaceStiffness
	 *            the null space stiffness
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setNullSpaceStiffness(final double nullSpaceStiffness) {
		if (nullSpaceStiffness < 0) {
			throw new IllegalArgumentException("Null space damping value is negative.");
		}

		_nullSpaceStiffness = nullSpaceStiffness;
		return this;
	}

	/**
	 * Set the maximum path deviation for the cartesian degrees of freedom.
	 * <p>
	 * Units: [m, m, m, rad, rad, rad]
	 * 
	 * @param x
	 *            the maximum path deviation at DOF x
	 * @param y
	 *            the maximum path deviation at DOF y
	 * @param z
	 *            the maximum path deviation at DOF z
	 * @param a
	 *            the maximum path deviation at DOF a
	 * @param b
	 *            the maximum path deviation at DOF b
	 * @param c
	 *            the maximum path deviation at DOF c
	 * @throws IllegalArgumentException
	 *             if one or more maximum path deviation values are negative
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setMaxPathDeviation(final double x, final double y, final double z, final double a, final double b,
			final double c) {
		if (x < 0 || y < 0 || z < 0 || a < 0 || b < 0 || c < 0) {
			throw new IllegalArgumentException("One or more maximum path deviation values are negative.");
		}

		_maxPathDeviation = new double[] { x, y, z, a, b, c };
		return this;
	}

	/**
	 * Sets the maximum control force/torque for the cartesian degrees of freedom.
	 * <p>
	 * Units: [N, N, N, Nm, Nm, Nm]
	 * 
	 * @param x
	 *            the maximum control force at DOF x
	 * @param y
	 *            the maximum control force at DOF y
	 * @param z
	 *            the maximum control force at DOF z
	 * @param a
	 *            the maximum control torque at DOF a
	 * @param b
	 *            the maximum control torque at DOF b
	 * @param c
	 *            the maximum control torque at DOF c
	 * @param setMaxControlForceStopCondition
	 *            flag defining whether to apply a stop condition if the control force/torque is exceeded
	 * @throws IllegalArgumentException
	 *             if one or more maximum control force values are negative
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setMaxControlForce(final double x, final double y, final double z, final double a, final double b, final double c, final boolean setMaxControlForceStopCondition) { // SUPPRESS CHECKSTYLE ParameterNumber
		if (x < 0 || y < 0 || z < 0 || a < 0 || b < 0 || c < 0) {
			throw new IllegalArgumentException("One or more maximum control force values are negative.");
		}
		_maxControlForce = new double[] { x, y, z, a, b, c };
		_setMaxControlForceStopCondition = setMaxControlForceStopCondition;
		return this;
	}

	/**
	 * Sets the maximum cartesian velocity for the cartesian degrees of freedom.
	 * <p>
	 * Units: [m/s, m/s, m/s, rad/s, rad/s, rad/s]
	 * 
	 * @param x
	 *            the maximum cartesian velocity at DOF x
	 * @param y
	 *            the maximum cartesian velocity at DOF y
	 * @param z
	 *            the maximum cartesian velocity at DOF z
	 * @param a
	 *            the maximum cartesian velocity at DOF a
	 * @param b
	 *            the maximum cartesian velocity at DOF b
	 * @param c
	 *            the maximum cartesian velocity at DOF c
	 * @throws IllegalArgumentException
	 *             if one or more maximum cartesian velocity values are negative
	 * @return this cartesian impedance control mode instance
	 */
	public CartesianImpedanceControlMode setMaxCartesianVelocity(final double x, final double y, final double z, final double a, final double b,
			final double c) {
		if (x < 0 || y < 0 || z < 0 || a < 0 || b < 0 || c < 0) {
			throw new IllegalArgumentException("One or more maximum cartesian velocity values are negative.");
		}
		_maxCartesianVelocity = new double[] { x, y, z, a, b, c };
		return this;
	}

	/**
	 * Sets the additional force/torque in cartesian directions (optional).
	 * <p>
	 * Units: [N, N, N, Nm, Nm, Nm]
	 * 
	 * @param x
	 *            the additional force/torque at DOF x
	 * @param y
	 *            the additional force/torque at DOF y
	 * @param z
	 *            the additional force/torque at DOF z
	 * @param a
	 *            the additional force/torque at DOF a
	 * @param b
	 *            the additional force/torque at DOF b
	 * @param c
	 *            the additional force/torque at DOF c
	 * @deprecated Replaced by {@link #parametrize(CartDOF ...)}.setAdditionalControlForce(double force).
	 * @return this cartesian impedance control mode instance
	 */
	@Deprecated
	public CartesianImpedanceControlMode setAdditionalControlForce(final double x, final double y, final double z, final double a, final double b,
			final double c) {
		_additionalControlForce = new double[] { x, y, z, a, b, c };
		return this;
	}

	@Override
	public String toString() {
		return "CartesianImpedanceControlMode";
	}

	/**
	 * Returns if the null space damping parameter is set.
	 * 
	 * @return true if the null space damping parameter is set.
	 */
	public boolean hasNullSpaceDamping() {
		return _nullSpaceDamping != null;
	}

	/**
	 * Returns if the null space stiffness parameter is set.
	 * 
	 * @return true if the null space stiffness parameter is set.
	 */
	public boolean hasNullSpaceStiffness() {
		return _nullSpaceStiffness != null;
	}

	/**
	 * Returns if the maximum control force stop condition is set.
	 * 
	 * @return true if the maximum control force stop condition is set.
	 */
	public boolean hasMaxControlForceStopCondition() {
		return _setMaxControlForceStopCondition;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		result = prime * result + Arrays.hashCode(_additionalControlForce);
		result = prime * result + Arrays.hashCode(_damping);
		result = prime * result + Arrays.hashCode(_maxCartesianVelocity);
		result = prime * result + Arrays.hashCode(_maxControlForce);
		result = prime * result + Arrays.hashCode(_maxPathDeviation);
		result = prime * result + (_nullSpaceDamping == null ? 0 : _nullSpaceDamping.hashCode());
		result = prime * result + (_nullSpaceStiffness == null ? 0 : _nullSpaceStiffness.hashCode());
		result = prime * result + (_referenceSystem == null ? 0 : _referenceSystem.hashCode());
		result = prime * result + (_springPosition == null ? 0 : _springPosition.hashCode());
		result = prime * result + Arrays.hashCode(_stiffness);
		return result;
	}

	@Override
	public boolean equals(final Object other) {
		boolean isEqual = true;

		/* check null, identity and type */
		if (null == other) {
			return false;
		}
		if (this == other) {
			return true;
		}
		if (getClass() != other.getClass()) {
			return false;
		}

		final CartesianImpedanceControlMode otherMode = (CartesianImpedanceControlMode) other;

		isEqual &= Arrays.equals(_additionalControlForce, otherMode._additionalControlForce);
		isEqual &= Arrays.equals(_damping, otherMode._damping);
		isEqual &= Arrays.equals(_maxCartesianVelocity, otherMode._maxCartesianVelocity);
		isEqual &= Arrays.equals(_maxControlForce, otherMode._maxControlForce);
		isEqual &= Arrays.equals(_maxPathDeviation, otherMode._maxPathDeviation);
		isEqual &= null == _nullSpaceDamping ? null == otherMode._nullSpaceDamping : _nullSpaceDamping.equals(otherMode._nullSpaceDamping);
		isEqual &= null == _nullSpaceStiffness ? null == otherMode._nullSpaceStiffness : _nullSpaceStiffness.equals(otherMode._nullSpaceStiffness);
		isEqual &= null == _referenceSystem ? null == otherMode._referenceSystem : _referenceSystem.equals(otherMode._referenceSystem);
		isEqual &= null == _springPosition ? null == otherMode._springPosition : _springPosition.equals(otherMode._springPosition);
		isEqual &= Arrays.equals(_stiffness, otherMode._stiffness);
		return isEqual;
	}

	@Override
	public boolean isRecoverable() {
		return true;
	}
}
