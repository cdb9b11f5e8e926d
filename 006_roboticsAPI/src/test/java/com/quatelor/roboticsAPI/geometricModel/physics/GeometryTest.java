/*
 * Checks frame composition through the data file's frame tree and the composition of a
 * transformation with its inverse. It also checks that an inertia tensor built from principal
 * moments and a rotation decomposes back into them. The first test needs a context to load
 * application data and disposes it in finally; the rest uses only the math types.
 */
package com.quatelor.roboticsAPI.geometricModel.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplicationData;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.Rotation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/** Frames, transformations, rotations and inertia tensors. */
public class GeometryTest
{
    /** The frames of the shipped data file: /Table at (0, -600, 0), its child Corner at (100, 50, 20), turned 90 deg about z. */
    @Test
    public void frameTreeAndTransformations()
    {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try
        {
            ObjectFrame corner = new RoboticsAPIApplicationData(context).getFrame("/Table/Corner");
            // tip is 10 along Corner's x axis. Since Corner is turned 90 deg about z, that step
            // goes along world y. So X = 0 + 100 = 100 and Y = -600 + 50 + 10 = -540.
            Frame tip = new Frame(corner, 10, 0, 0);
            Transformation worldToTip = World.Current.getRootFrame().transformationTo(tip);
            assertEquals(100, worldToTip.getTranslation().getX(), 1e-9);
            assertEquals(-540, worldToTip.getTranslation().getY(), 1e-9);
            // Alpha is the rotation about z, which tip inherits from Corner: 90 deg.
            assertEquals(Math.PI / 2, worldToTip.getRotation().getAlphaRad(), 1e-9);
            assertEquals(10, corner.distanceTo(tip), 1e-9);
        }
        finally
        {
            context.dispose();
        }

        Transformation t = Transformation.ofDeg(1, 2, 3, 30, 20, 10);
        // t followed by its inverse must give the identity: zero translation and zero alpha.
        Transformation identity = t.compose(t.invert());
        assertEquals(0, identity.getTranslation().length(), 1e-9);
        assertEquals(0, identity.getRotation().getAlphaRad(), 1e-9);
    }

    @Test
    public void inertiaTensorDecomposesIntoMomentsAndProperRotation()
    {
        Rotation rot = Rotation.ofRad(0.3, -0.2, 0.7);
        // Built from moments 1, 2 and 3 under a rotation; decomposition must return the same
        // moments.
        InertiaTensor tensor = InertiaTensor.of(Inertia.of(1, 2, 3), rot);
        Inertia moments = tensor.getInertia();
        assertEquals(1, moments.getJX(), 1e-9);
        assertEquals(2, moments.getJY(), 1e-9);
        assertEquals(3, moments.getJZ(), 1e-9);
        Rotation back = tensor.getRotation();
        // A determinant of 1 means the returned rotation is proper, not a reflection.
        assertEquals(1, back.getMatrix().determinant(), 1e-9);
        // Rebuilding from the decomposed parts must give the same moments again.
        InertiaTensor rebuilt = InertiaTensor.of(moments, back);
        assertEquals(0, rebuilt.getInertia().toVector().subtract(moments.toVector()).length(), 1e-9);
        for (int axis = 0; axis < 3; axis++)
        {
            Vector a = rot.getMatrix().getColumnVector(axis);
            Vector b = back.getMatrix().getColumnVector(axis);
            // Each column may come back with its sign flipped, so pairs are compared by the
            // absolute dot product, which must be 1.
            assertEquals(1, Math.abs(a.dotProduct(b)), 1e-9);
        }
    }
}
