package com.quatelor.roboticsAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.persistenceModel.IPersistenceEngine;
import com.quatelor.roboticsAPI.uiModel.IUIEngine;
import org.junit.Test;

public class RoboticsAPIContextTest {

	/** The context from the shipped RoboticsAPI.config.xml: a MockController with LBR1, persistence and UI engines. */
	@Test
	public void shippedConfigGivesMockWithLBR1AndEngines() {
		RoboticsAPIContext context = RoboticsAPIContext.create();
		try {
			assertTrue(context.getDefaultController() instanceof MockController);
			Robot lbr = (Robot) context.getDeviceFromName("LBR1");
			assertEquals(7, lbr.getCurrentJointPosition().getAxisCount());
			assertNotNull(context.getEngine(IPersistenceEngine.class));
			assertNotNull(context.getEngine(IUIEngine.class));
			// the mock's limits reach the robot with max above min
			assertTrue(lbr.getJointLimits().getMaxJointPosition().get(0) > lbr.getJointLimits().getMinJointPosition().get(0));
		} finally {
			context.dispose();
		}
	}
}
