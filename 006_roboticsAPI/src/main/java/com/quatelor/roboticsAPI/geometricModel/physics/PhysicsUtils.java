/*
 * Sums the mass, center of mass and principal inertia of every physical object below a frame's
 * owner into one LoadData, and flattens load data into double arrays. calculateLoadData folds the
 * objects in one at a time. Each step merges the running total with the next object through
 * combinedCenterOfMass and InertiaTensor.joinTensors. The merged tensor is then split back into
 * principal moments plus a rotation, and the rotation is stored in the center-of-mass
 * transformation.
 */
package com.quatelor.roboticsAPI.geometricModel.physics;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.math.IRotation;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

import java.util.List;

public final class PhysicsUtils {

    public static LoadData calculateLoadData(final ObjectFrame reference) {
        final LoadData data = new LoadData();
        // accumulate the load data of all physical objects below the owner
        final List<SceneGraphObject> objects = reference.getOwner().allObjects();
        // Removing the owner means only the objects below it contribute.
        objects.remove(reference.getOwner()); // ignore the owner itself
        for (SceneGraphObject o : objects) {
            if (o instanceof PhysicalObject) {
                calculateLoadData(reference, ((PhysicalObject) o), data);
            }
        }
        return data;
    }

    private static void calculateLoadData(final AbstractFrame reference, final PhysicalObject obj, final LoadData data) {
        double mass1 = data.getMass();
        ITransformation com1 = data.getCenterOfMass();
        double mass2 = obj.getLoadData().getMass();
        // An object whose mass is within 1e-3 of zero is skipped and leaves data unchanged.
        if (!MathUtils.equal(mass2, 0, 1e-3)) {
            // Expresses the object's center of mass in the reference frame by composing the path
            // to the object's root frame with its own center-of-mass transformation.
            ITransformation com2 = reference.transformationTo(obj.getRootFrame()).compose(obj.getLoadData()
                    .getCenterOfMass());
            Vector newComTranslation = combinedCenterOfMass(mass1, com1.getTranslation(), mass2, com2.getTranslation());
            data.setMass(mass1 + mass2);
            // mass1 was read before setMass, so the join still weighs the old total correctly.
            // Both tensors are first rotated into the reference frame's axes.
            InertiaTensor tensor1InCom1 = InertiaTensor.of(data.getInertia(), com1.getRotation());
            InertiaTensor tensor2InCom2 = InertiaTensor.of(obj.getLoadData().getInertia(), com2.getRotation());
            InertiaTensor newComTensor = InertiaTensor.joinTensors(mass1, com1.getTranslation(), tensor1InCom1, mass2,
                    com2.getTranslation(), tensor2InCom2);
            // Splits the joined tensor into moments and a rotation. The rotation goes into the
            // center-of-mass transformation, so the stored inertia stays diagonal.
            data.setInertia(newComTensor.getInertia());
            IRotation newComRotation = newComTensor.getRotation();
            data.setCenterOfMass(MatrixTransformation.of(newComTranslation, newComRotation));
        }
    }

    public static Vector combinedCenterOfMass(double mass1, Vector com1, double mass2, Vector com2) {
        // A mass-weighted average: masses 1 and 3 at x = 0 and x = 4 give (0·1 + 4·3)/4 = 3. The
        // sum of the masses must not be zero.
        return com1.multiply(mass1).add(com2.multiply(mass2)).multiply(1 / (mass1 + mass2));
    }

    public static double[] convertToEulerArrayRad(final ITransformation trans) {
        // Translation values are copied as they are. Only the angles differ between the two
        // versions: radians here, degrees in convertToEulerArrayDeg.
        XyzAbcTransformation eulerTransformation = XyzAbcTransformation.of(trans);
        return new double[] { //
                eulerTransformation.getX(), eulerTransformation.getY(), eulerTransformation.getZ(),
                eulerTransformation.getAlphaRad(), eulerTransformation.getBetaRad(), eulerTransformation.getGammaRad() };
    }

    public static double[] convertToEulerArrayDeg(final ITransformation trans) {
        XyzAbcTransformation eulerTransformation = XyzAbcTransformation.of(trans);
        return new double[] { //
                eulerTransformation.getX(), eulerTransformation.getY(), eulerTransformation.getZ(),
                Math.toDegrees(eulerTransformation.getAlphaRad()), Math.toDegrees(eulerTransformation.getBetaRad()),
                Math.toDegrees(eulerTransformation.getGammaRad()) };
    }

    public static double[] convertToArrayRad(final LoadData loadData) {
        // The array layout is: index 0 is the mass, 1–3 the center-of-mass translation, 4–6 the
        // angles, and 7–9 J<sub>x</sub>, J<sub>y</sub>, J<sub>z</sub>.
        double[] result = new double[10];
        result[0] = loadData.getMass();
        double[] cmTransformation = convertToEulerArrayRad(loadData.getCenterOfMass());
        System.arraycopy(cmTransformation, 0, result, 1, cmTransformation.length);
        Inertia inertia = loadData.getInertia();
        result[7] = inertia.getJX();
        result[8] = inertia.getJY();
        result[9] = inertia.getJZ();
        return result;
    }

    public static double[] convertToArrayDeg(final LoadData loadData) {
        // Same layout as convertToArrayRad, but with the angles in degrees.
        double[] result = new double[10];
        result[0] = loadData.getMass();
        double[] cmTranslation = convertToEulerArrayDeg(loadData.getCenterOfMass());
        System.arraycopy(cmTranslation, 0, result, 1, cmTranslation.length);
        Inertia inertia = loadData.getInertia();
        result[7] = inertia.getJX();
        result[8] = inertia.getJY();
        result[9] = inertia.getJZ();
        return result;
    }
}
