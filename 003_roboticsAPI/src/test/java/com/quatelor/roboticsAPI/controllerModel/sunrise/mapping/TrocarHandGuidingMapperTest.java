/*
 * Checks trocar hand guiding. The first test creates its own context and records mapped SPRs
 * through a mock hook. It moves "LBR1" with a motion built from tool parameters 200 and 500. It
 * then checks the TrocarHandGuidingSPR for its two modules and checks the stiffness the motion's
 * mode holds afterwards. The second test needs no context and checks that bad arguments throw
 * IllegalArgumentException.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.TrocarKinematicsModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.TrocarHandGuidingMotion;
import com.quatelor.roboticsAPI.motionModel.TrocarMotions;
import com.quatelor.roboticsAPI.motionModel.TrocarToolParameters;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrocarHandGuidingMapperTest {

    @Test
    public void trocarHandGuidingMapsWithDefaultImpedanceOnTheMock() {
        // Each test owns its context and disposes it in finally, so a failing assertion still
        // releases it.
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try {
            LBR lbr = (LBR) context.getDeviceFromName("LBR1");
            final List<SPR> sprs = new ArrayList<SPR>();
            // Collects the SPRs of every command the mock maps during this test.
            IMockSPRHook hook = (controller, cmd, mapped) -> sprs.addAll(mapped);
            ((MockExecutionService) lbr.getController().getExecutionService()).addSPRHook(hook);
            TrocarHandGuidingMotion motion = TrocarMotions.trocarHandGuiding(new TrocarToolParameters(200, 500));
            lbr.move(motion);
            SPR spr = null;
            for (SPR s : sprs) {
                // Keeps the last SPR of that type name; if none was mapped, spr stays null and the
                // next line throws a NullPointerException.
                spr = "TrocarHandGuidingSPR".equals(s.getTypeName()) ? s : spr;
            }
            assertNotNull(spr.getModule(TrocarKinematicsModule.class));
            assertNotNull(spr.getModule(GenericIOModule.class));
            // Expects 700 on each of the seven joints, compared with delta 0, i.e. exactly.
            assertArrayEquals(new double[] { 700, 700, 700, 700, 700, 700, 700 },
                    ((JointImpedanceControlMode) motion.getMode()).getStiffness(), 0);
        } finally {
            context.dispose();
        }
    }

    @Test
    public void trocarParametersAreChecked() {
        final TrocarHandGuidingMotion motion = TrocarMotions.trocarHandGuiding(new TrocarToolParameters(200, 500));
        // The same two values are accepted as (200, 500) at the top of this test but rejected as
        // (500, 200), so their order matters.
        assertThrows(IllegalArgumentException.class, () -> new TrocarToolParameters(500, 200));
        // A relative joint velocity of 1.2 must be refused.
        assertThrows(IllegalArgumentException.class, () -> motion.setJointVelocityRel(1.2));
        assertThrows(IllegalArgumentException.class, () -> motion.setMaxTrocarError(-1));
        assertThrows(IllegalArgumentException.class, () -> motion.setToolParameters(null));
    }
}
