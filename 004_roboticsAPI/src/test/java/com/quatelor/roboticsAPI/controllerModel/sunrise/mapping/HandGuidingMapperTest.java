/*
 * Checks hand guiding on the mock controller and the axis limit checks. The mapping test moves
 * "LBR1" with limits of -1 and 1 on seven axes and records the mapped SPRs through a hook. It then
 * checks the HandGuidingSPR's modules. The second test calls validateAxisLimits directly with
 * various joint counts and enabled flags.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.HandGuidingMotion;
import com.quatelor.roboticsAPI.motionModel.MMCMotions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HandGuidingMapperTest {

    @Test
    public void handGuidingMapsToHandGuidingSPROnTheMock() {
        // Disposed in finally, so a failing assertion still releases the context.
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try {
            LBR lbr = (LBR) context.getDeviceFromName("LBR1");
            final List<SPR> sprs = new ArrayList<SPR>();
            IMockSPRHook hook = (controller, cmd, mapped) -> sprs.addAll(mapped);
            ((MockExecutionService) lbr.getController().getExecutionService()).addSPRHook(hook);
            // Seven values per limit, one for each joint of the LBR.
            lbr.move(MMCMotions.handGuiding().setAxisLimitsMin(-1, -1, -1, -1, -1, -1, -1).setAxisLimitsMax(1, 1, 1, 1, 1, 1, 1));
            SPR spr = null;
            for (SPR s : sprs) {
                // Keeps the last SPR of that name; spr stays null, and the assertions throw, if
                // none was mapped.
                spr = "HandGuidingSPR".equals(s.getTypeName()) ? s : spr;
            }
            // The hand guiding module is looked up by instance name, the IO module by class.
            assertNotNull(spr.getModule("handGuiding"));
            assertNotNull(spr.getModule(GenericIOModule.class));
        } finally {
            context.dispose();
        }
    }

    @Test
    public void axisLimitsNeedOneValuePerJointAndMinBelowMax() {
        // The first axis has min 1 above max 0; the second has min 1 below max 2.
        final HandGuidingMotion motion = MMCMotions.handGuiding().setAxisLimitsMin(1, 1).setAxisLimitsMax(0, 2);
        // Fails for two joints because of the first axis, 1 > 0.
        assertThrows(IllegalArgumentException.class, () -> motion.validateAxisLimits(2));
        motion.setAxisLimitsEnabled(false, true);
        // With the first axis's limits disabled, only the second axis (1 < 2) is checked, and it
        // passes.
        motion.validateAxisLimits(2);
        // Seven joints against two values per limit must be refused.
        assertThrows(IllegalArgumentException.class, () -> motion.validateAxisLimits(7));
    }
}
