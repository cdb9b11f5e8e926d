/*
 * Moves LBR1 of a context built from the config resource to a joint target. It then checks the
 * reported joint pose and the forward and inverse kinematics against that target, checks each
 * joint's limit range, and checks that force and torque readings come back. The context is created
 * once for the class and disposed after it.
 */
package com.quatelor.roboticsAPI.deviceModel;

import static com.quatelor.roboticsAPI.motionModel.BasicMotions.ptp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.sensorModel.ForceSensorData;

/** Pose, kinematics, joint limits and force readings of LBR1 on the MockController of the shipped config. */
public class LBRStateTest
{
    private static RoboticsAPIContext context;
    private static LBR lbr;

    @BeforeClass
    public static void setUp()
    {
        context = RoboticsAPIContext.createFromResource(LBRStateTest.class, "/RoboticsAPI.config.xml");
        // Looked up by name; the cast assumes the config declares LBR1 as an LBR.
        lbr = (LBR) context.getDeviceFromName("LBR1");
    }

    @AfterClass
    public static void tearDown()
    {
        context.dispose();
    }

    @Test
    public void poseKinematicsLimitsAndForce()
    {
        JointPosition target = new JointPosition(0.2, 0.5, 0, -1.0, 0, 1.0, 0);
        lbr.move(ptp(target));
        // The measured joints must match the commanded target within 1e-6.
        assertTrue(target.isNearlyEqual(lbr.getCurrentJointPosition(), 1e-6));

        Frame flange = lbr.getCurrentCartesianPosition(lbr.getFlange());
        // Forward kinematics of the target must land on the measured flange pose within 1e-3.
        assertEquals(0, lbr.getForwardKinematic(target).distanceTo(flange), 1e-3);
        // The seed lies near the target, so inverse kinematics should return the same joint
        // solution within 1e-4.
        JointPosition ik = lbr.getInverseKinematic(flange.getTransformationFromParent(), new JointPosition(0.1, 0.4, 0, -0.9, 0, 0.9, 0));
        assertTrue(target.isNearlyEqual(ik, 1e-4));

        JointLimits limits = lbr.getJointLimits();
        for (int i = 0; i < lbr.getJointCount(); i++)
        {
            // radians, as every joint position: no limit reaches half a turn
            assertTrue(limits.getMaxJointPosition().get(i) > limits.getMinJointPosition().get(i) && limits.getMaxJointPosition().get(i) < Math.PI);
        }

        ForceSensorData force = lbr.getExternalForceTorque(lbr.getFlange());
        assertNotNull(force.getForce());
        // Seven torque values, one per joint of the arm.
        assertEquals(7, lbr.getMeasuredTorque().getTorqueValues().length);
    }
}
