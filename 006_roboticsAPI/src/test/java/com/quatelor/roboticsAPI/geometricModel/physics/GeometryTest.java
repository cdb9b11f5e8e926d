package com.quatelor.roboticsAPI.geometricModel.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.Rotation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/** Job 13: frames, transformations, rotations and inertia tensors. */
public class GeometryTest
{
    @Test
    public void frameTreeAndTransformations()
    {
        Frame base = new Frame(World.Current.getRootFrame(), 100, 0, 0, Math.PI / 2, 0, 0);
        Frame tip = new Frame(base, 10, 0, 0);
        Transformation worldToTip = World.Current.getRootFrame().transformationTo(tip);
        assertEquals(100, worldToTip.getTranslation().getX(), 1e-9);
        assertEquals(10, worldToTip.getTranslation().getY(), 1e-9);
        assertEquals(Math.PI / 2, worldToTip.getRotation().getAlphaRad(), 1e-9);
        assertEquals(10, base.distanceTo(tip), 1e-9);

        Transformation t = Transformation.ofDeg(1, 2, 3, 30, 20, 10);
        Transformation identity = t.compose(t.invert());
        assertEquals(0, identity.getTranslation().length(), 1e-9);
        assertEquals(0, identity.getRotation().getAlphaRad(), 1e-9);
    }

    @Test
    public void inertiaTensorDecomposesIntoMomentsAndProperRotation()
    {
        Rotation rot = Rotation.ofRad(0.3, -0.2, 0.7);
        InertiaTensor tensor = InertiaTensor.of(Inertia.of(1, 2, 3), rot);
        Inertia moments = tensor.getInertia();
        assertEquals(1, moments.getJX(), 1e-9);
        assertEquals(2, moments.getJY(), 1e-9);
        assertEquals(3, moments.getJZ(), 1e-9);
        Rotation back = tensor.getRotation();
        assertEquals(1, back.getMatrix().determinant(), 1e-9);
        InertiaTensor rebuilt = InertiaTensor.of(moments, back);
        assertEquals(0, rebuilt.getInertia().toVector().subtract(moments.toVector()).length(), 1e-9);
        for (int axis = 0; axis < 3; axis++)
        {
            Vector a = rot.getMatrix().getColumnVector(axis);
            Vector b = back.getMatrix().getColumnVector(axis);
            assertEquals(1, Math.abs(a.dotProduct(b)), 1e-9);
        }
    }

    @Test
    public void rotationOfTensorIsProperWhenEigenvectorsComeLeftHanded()
    {
        // eigenvalues sorted 1, 2, 3 take the axes y, x, z: a left-handed set that must be flipped
        InertiaTensor tensor = InertiaTensor.of(Inertia.of(2, 1, 3), Rotation.NONE);
        assertEquals(1, tensor.getRotation().getMatrix().determinant(), 1e-12);
    }
}
