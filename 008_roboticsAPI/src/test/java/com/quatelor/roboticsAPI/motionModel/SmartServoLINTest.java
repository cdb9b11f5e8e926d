/*
 * Checks two things about SmartServoLIN: the Mock controller's mapper table resolves it to
 * SmartServoLINMapper, and its Cartesian limit setters reject bad arrays and a zero null-space
 * velocity.
 */
package com.quatelor.roboticsAPI.motionModel;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SmartServoLINMapper;
import com.quatelor.roboticsAPI.geometricModel.Frame;

import org.junit.Test;

public class SmartServoLINTest {

    @Test
    public void smartServoLINIsMappedBySmartServoLINMapper() {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try {
            MockExecutionService service = (MockExecutionService) context.getController("Mock").getExecutionService();
            assertTrue(service.getMapperTable().findMapper(new SmartServoLIN(new Frame())) instanceof SmartServoLINMapper);
        } finally {
            // Disposed in finally so the context is released even when the cast or the assertion
            // fails.
            context.dispose();
        }
    }

    @Test
    public void cartesianLimitsArePositiveAndAtMostThreeValues() {
        final SmartServoLIN lin = new SmartServoLIN(new Frame());
        // A single value is accepted, so arrays shorter than three are allowed. An array with a
        // zero entry, one with four entries, and a null-space velocity of zero each throw
        // IllegalArgumentException.
        lin.setMaxTranslationVelocity(new double[] { 100 });
        assertThrows(IllegalArgumentException.class, () -> lin.setMaxOrientationVelocity(new double[] { 1, 0, 1 }));
        assertThrows(IllegalArgumentException.class, () -> lin.setMaxTranslationAcceleration(new double[] { 1, 1, 1, 1 }));
        assertThrows(IllegalArgumentException.class, () -> lin.setMaxNullSpaceVelocity(0));
    }
}
