/*
 * Moves a SunriseOmniMoveMobilePlatform of the mock context with a relative motion and with a path
 * control motion. It checks that each finishes and which SPR type the mapper produced. One context
 * is shared by both tests. A hook on the mock execution service appends the SPRs of every mapped
 * command to a static list, and each test reads the last entry right after its own move.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.kmp;

import static org.junit.Assert.assertEquals;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.deviceModel.kmp.SunriseOmniMoveMobilePlatform;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformMotions;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformPathControlMotion;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformRelativeMotion;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** 010 platform motions through the SunriseMapperTable on the MockController of the shipped RoboticsAPI.config.xml. */
public class PlatformMotionMappingTest
{
    private static RoboticsAPIContext _context;
    private static SunriseOmniMoveMobilePlatform _platform;
    private static MockExecutionService _service;
    /**
     * Static because the hook is installed in the static setUp and lives as long as the shared
     * context.
     */
    private static final List<SPR> _sprs = new ArrayList<SPR>();

    @BeforeClass
    public static void setUp()
    {
        _context = RoboticsAPIContext.create();
        _platform = _context.getDeviceFromType(SunriseOmniMoveMobilePlatform.class);
        _service = (MockExecutionService) _platform.getController().getExecutionService();
        _service.addSPRHook(new IMockSPRHook()
        {
            @Override
            public void onCommandMapped(MockController controller, IControllerCommand cmd, List<SPR> sprs)
            {
                // Appends rather than replaces, so the list grows over the whole class.
                _sprs.addAll(sprs);
            }
        });
    }

    @AfterClass
    public static void tearDown()
    {
        _context.dispose();
    }

    @Test
    public void relativeMotionIsMappedAndFinishes()
    {
        ICommandContainer container = _platform.move(MobilePlatformMotions.relativeMotion(100, -50, 0.1));

        // move returns a container already in the Finished state, so no wait is needed.
        assertEquals(ExecutionState.Finished, container.getState());
        assertEquals(OmnidirectionalPlatformMotionMapper.REL_MOTION_SPR_NAME, _sprs.get(_sprs.size() - 1).getTypeName());
        // The covered distance in x is expected to be zero, within 1e-9.
        assertEquals(0, MobilePlatformRelativeMotion.getCoveredDistance(container).getX(), 1e-9);
    }

    @Test
    public void pathControlMotionIsMappedAndFinishes()
    {
        ICommandContainer container = _platform.move(new MobilePlatformPathControlMotion());

        assertEquals(ExecutionState.Finished, container.getState());
        // The last SPR must be the path SPR, so SPRs left by the relative motion test do not
        // interfere.
        assertEquals(OmnidirectionalPlatformMotionMapper.PATH_MOTION_SPR_NAME, _sprs.get(_sprs.size() - 1).getTypeName());
    }
}
