/*
 * Stores a symmetric 3x3 inertia tensor in kg m² as six doubles: the diagonal entries i0..i2 and
 * the products i3..i5. The operations are: of builds a tensor from principal moments and a
 * rotation, add combines two tensors, and translateTensor adds the parallel-axis terms for a
 * shift. joinTensors merges two bodies by translating both to their common center of mass and
 * adding them. getInertia and getRotation go the other way: each rebuilds the full matrix with
 * toMatrix and runs an EigenDecomposition on it. Every operation returns a new immutable tensor.
 */
package com.quatelor.roboticsAPI.geometricModel.physics;

import com.quatelor.roboticsAPI.geometricModel.math.IRotation;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixBuilder;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation;
import com.quatelor.roboticsAPI.geometricModel.math.Rotation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/**
 * Represents a full inertia tensor with rotation. For a simplified version,
 * which contains no rotation, see {@link Inertia}.
 * <p>
 * The values of the tensor can be represented by the following matrix:<br>
 * <br>
 *
 * <pre>
 * | i0 i3 i4 |
 * | i3 i1 i5 |
 * | i4 i5 i2 |
 * </pre>
 *
 * To create an instance of {@link InertiaTensor} with a rotation, see
 * {@link InertiaTensor#of(Inertia, IRotation)}.
 */
public final class InertiaTensor {

    /**
     * The neutral element for add, and the result joinTensors returns when the total mass is
     * negligible.
     */
    public static final InertiaTensor ZERO = new InertiaTensor(0, 0, 0, 0, 0, 0);

    /**
     * Creates a new inertia matrix with the values given with the
     * {@link Inertia} instance and the rotation given with the {@link IRotation}
     * instance.
     *
     * @param inertia
     *            the {@link Inertia} explaining the values for J<sub>x</sub>,
     *            J<sub>y</sub> and J<sub>z</sub>. See {@link Inertia} for
     *            further details. The units are kg * m<sup>2</sup>
     * @param rot
     *            the orientation of the created inertia matrix relative to the
     *            coordinate system of this matrix
     * @return the created inertia matrix
     * @throws IllegalArgumentException
     *             if <code>rot</code> is <code>null</code>
     */
    public static InertiaTensor of(Inertia inertia, IRotation rot) {
        // Only rot is checked. inertia is dereferenced right away, so it must not be null either.
        if (rot == null) {
            throw new IllegalArgumentException("rotation is null");
        }
        double jX = inertia.getJX();
        double jY = inertia.getJY();
        double jZ = inertia.getJZ();
        // The tensor is R·diag(jX, jY, jZ)·Rᵀ, where R is this matrix. Each entry is a sum over
        // the three moments of products of two rows of R, so the columns of R serve as the
        // principal axes.
        Matrix mat = MatrixRotation.of(rot).getMatrix();
        final double t00 = mat.getElement00();
        final double t01 = mat.getElement01();
        final double t02 = mat.getElement02();
        final double t10 = mat.getElement10();
        final double t11 = mat.getElement11();
        final double t12 = mat.getElement12();
        final double t20 = mat.getElement20();
        final double t21 = mat.getElement21();
        final double t22 = mat.getElement22();
        // Example: if t01 = -1, t10 = 1, t22 = 1 and all other entries are 0, then i0 = jY, i1 =
        // jX, i2 = jZ and all products are 0, so the x and y moments swap.
        final double i0 = jX * t00 * t00 + jY * t01 * t01 + jZ * t02 * t02;
        final double i1 = jX * t10 * t10 + jY * t11 * t11 + jZ * t12 * t12;
        final double i2 = jX * t20 * t20 + jY * t21 * t21 + jZ * t22 * t22;
        final double i3 = jX * t00 * t10 + jY * t01 * t11 + jZ * t02 * t12;
        final double i4 = jX * t00 * t20 + jY * t01 * t21 + jZ * t02 * t22;
        final double i5 = jX * t10 * t20 + jY * t11 * t21 + jZ * t12 * t22;
        return new InertiaTensor(i0, i1, i2, i3, i4, i5);
    }

    /**
     * The private constructor stores these values unchecked. Only of, add, translateTensor and
     * joinTensors create instances.
     */
    private final double _i0;
    private final double _i1;
    private final double _i2;
    private final double _i3;
    private final double _i4;
    private final double _i5;

    /**
     * Creates a new instance of {@link InertiaTensor}. On symmetric tensors,
     * only the 6 different values have to be given as follows:<br>
     * <br>
     *
     * <pre>
     * | i0 i3 i4 |
     * | i3 i1 i5 |
     * | i4 i5 i2 |
     * </pre>
     *
     * @param i0
     *            the component in row index 0 and column index 0. Unit is kg *
     *            m<sup>2</sup>
     * @param i1
     *            the component in row index 1 and column index 1. Unit is kg *
     *            m<sup>2</sup>
     * @param i2
     *            the component in row index 2 and column index 2. Unit is kg *
     *            m<sup>2</sup>
     * @param i3
     *            the components in row index 1 and column index 0 as well as
     *            row index 0 and column index 1. Unit is kg * m<sup>2</sup>
     * @param i4
     *            the components in row index 2 and column index 0 as well as
     *            row index 0 and column index 2. Unit is kg * m<sup>2</sup>
     * @param i5
     *            the components in row index 2 and column index 1 as well as
     *            row index 1 and column index 2. Unit is kg * m<sup>2</sup>
     */
    private InertiaTensor(double i0, double i1, double i2, double i3, double i4, double i5) {
        _i0 = i0;
        _i1 = i1;
        _i2 = i2;
        _i3 = i3;
        _i4 = i4;
        _i5 = i5;
    }

    /**
     * Returns the values for J<sub>x</sub>, J<sub>y</sub> and J<sub>z</sub> of
     * this inertia tensor, computed as its eigenvalues.
     *
     * @return the values where x contains J<sub>x</sub> in kg * m<sup>2</sup>, y
     *         contains J<sub>y</sub> in kg * m<sup>2</sup> and z contains
     *         J<sub>z</sub> in kg * m<sup>2</sup>. The corresponding rotation
     *         can be computed with {@link InertiaTensor#getRotation()}
     */
    public Inertia getInertia() {
        // The eigenvalues become the principal moments. Inertia.of clamps tiny negative
        // eigenvalues to zero and throws for clearly negative ones.
        EigenDecomposition eigen = new EigenDecomposition(toMatrix());
        Vector eigenValues = eigen.getEigenValues();
        return Inertia.of(eigenValues);
    }

    /**
     * Returns the rotation of this inertia tensor relative to the value of
     * {@link InertiaTensor#getInertia()}.
     *
     * @return the rotation
     */
    public Rotation getRotation() {
        // This decomposition runs on the same matrix as the one in getInertia. That is how the
        // rotation is paired with the moments getInertia returns.
        EigenDecomposition eigen = new EigenDecomposition(toMatrix());
        Matrix mat = eigen.getOrthTrafo();
        return Rotation.of(mat);
    }

    /**
     * Writes each product to both mirrored positions, so the matrix handed to the decomposition is
     * symmetric.
     */
    private Matrix toMatrix() {
        MatrixBuilder mb = new MatrixBuilder();
        mb.set(0, 0, _i0);
        mb.set(1, 1, _i1);
        mb.set(2, 2, _i2);
        mb.set(1, 0, _i3);
        mb.set(0, 1, _i3);
        mb.set(2, 0, _i4);
        mb.set(0, 2, _i4);
        mb.set(1, 2, _i5);
        mb.set(2, 1, _i5);
        return mb.toMatrix();
    }

    /**
     * Computes the sum of this inertia tensor and <code>other</code>.
     *
     * @param other
     *            another inertia tensor
     * @return the sum
     */
    public InertiaTensor add(InertiaTensor other) {
        // The sum is entry-wise. It is only meaningful for tensors about the same point and axes,
        // which joinTensors ensures by translating both first.
        return new InertiaTensor(_i0 + other._i0, _i1 + other._i1, _i2 + other._i2, _i3 + other._i3, _i4 + other._i4,
                _i5 + other._i5);
    }

    /**
     * Translates this tensor by the specified <code>delta</code>. This will
     * change the center of mass of this inertia tensor.
     *
     * @param kilograms
     *            the mass of this object. Unit is kg
     * @param delta
     *            the translation to be applied (in mm)
     * @return the translated inertia tensor
     */
    public InertiaTensor translateTensor(double kilograms, Vector delta) {
        // delta is given in millimetres and scaled to metres, so the added terms are in kg m² like
        // the stored values.
        double x = delta.getX() * 0.001;
        double y = delta.getY() * 0.001;
        double z = delta.getZ() * 0.001;
        double xx = x * x;
        double yy = y * y;
        double zz = z * z;
        // Diagonal entries gain the mass times the squared distance perpendicular to that axis,
        // and products lose the mass times the coordinate product. Example: 2 kg shifted by (1000,
        // 0, 0) mm gives x = 1 m. i1 and i2 each grow by 2, while the other entries stay
        // unchanged.
        double i0 = _i0 + kilograms * (yy + zz);
        double i1 = _i1 + kilograms * (xx + zz);
        double i2 = _i2 + kilograms * (xx + yy);
        double i3 = _i3 - kilograms * x * y;
        double i4 = _i4 - kilograms * x * z;
        double i5 = _i5 - kilograms * y * z;
        return new InertiaTensor(i0, i1, i2, i3, i4, i5);
    }

    /**
     * Computes the {@link InertiaTensor} of two combined objects (see also
     * {@link PhysicsUtils#combinedCenterOfMass(double, Vector, double, Vector)}).
     * The objects can be described by the given masses, center of mass
     * vectors (translations) and inertia tensors.<br>
     * <br>
     * <b>Note that each center of mass vector is given relative to the
     * inertia tensor of that object.</b>
     *
     * @param mass1
     *            the mass of object 1
     * @param com1
     *            the center of mass vector of object 1
     * @param inertia1
     *            the {@link InertiaTensor} of object 1
     * @param mass2
     *            the mass of object 2
     * @param com2
     *            the center of mass vector of object 2
     * @param inertia2
     *            the {@link InertiaTensor} of object 2
     * @return the inertia tensor of the virtual object that has the same values
     *         as the combined objects would have
     */
    public static InertiaTensor joinTensors(double mass1, Vector com1, InertiaTensor inertia1, double mass2,
            Vector com2, InertiaTensor inertia2) {
        // A total mass below 1e-5 would make combinedCenterOfMass divide by a near-zero sum, so
        // the zero tensor is returned instead.
        if (mass1 + mass2 < 1e-5) {
            return InertiaTensor.ZERO;
        }
        Vector newCom = PhysicsUtils.combinedCenterOfMass(mass1, com1, mass2, com2);
        // Each distance runs from that object's center of mass to the common one. translateTensor
        // reads it as millimetres.
        Vector dist1 = newCom.subtract(com1);
        Vector dist2 = newCom.subtract(com2);
        InertiaTensor translated1 = inertia1.translateTensor(mass1, dist1);
        InertiaTensor translated2 = inertia2.translateTensor(mass2, dist2);
        return translated1.add(translated2);
    }
}
