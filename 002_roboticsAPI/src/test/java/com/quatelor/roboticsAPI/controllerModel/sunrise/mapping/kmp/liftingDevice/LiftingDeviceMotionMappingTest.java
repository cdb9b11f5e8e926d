/*
 * Runs lifting device motions through the mock controller and records what they map to. setUp
 * takes the context's first controller, builds a LiftingDevice on it with the device factory, and
 * registers a hook on the mock execution service. That hook appends every SPR of each mapped
 * command to one static list. One test checks that a move to 0 finishes and that the latest
 * recorded SPR is the absolute-move SPR. The other checks that a target above the maximum position
 * is rejected.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.kmp.liftingDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.deviceModel.kmp.liftingDevice.LiftingDevice;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice.LiftingDeviceMotion;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lifting device motions through the SunriseMapperTable on the MockController of the shipped RoboticsAPI.config.xml. */
public class LiftingDeviceMotionMappingTest
{
    private static RoboticsAPIContext _context;
    private static LiftingDevice _liftingDevice;
    /**
     * Static and never cleared, so it collects SPRs from every test in the class; readers take the
     * last entry, not a fixed index.
     */
    private static final List<SPR> _sprs = new ArrayList<SPR>();

    @BeforeClass
    public static void setUp()
    {
        _context = RoboticsAPIContext.create();
        // Takes whichever controller the context's collection yields first.
        Controller controller = _context.getControllers().iterator().next();
        // the mock's device list has no lifting device: made by the project's device factory, as a device list does
        _liftingDevice = (LiftingDevice) _context.getDeviceFactory().createDevice(controller, LiftingDevice.LIFTING_DEVICE_NAME,
                LiftingDevice.class.getName(), MatrixTransformation.IDENTITY);
        ((MockExecutionService) controller.getExecutionService()).addSPRHook(new IMockSPRHook()
        {
            @Override
            public void onCommandMapped(MockController mock, IControllerCommand cmd, List<SPR> sprs)
            {
                // The hook is called once for each mapped command and gets that command's SPRs.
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
    public void liftingMotionIsMappedAndFinishes()
    {
        // move blocks and returns the execution; Finished means the mock ran the motion to its
        // end.
        assertEquals(ExecutionState.Finished, _liftingDevice.move(new LiftingDeviceMotion(0).setVelocity(10)).getState());
        // The last entry belongs to the move just made, because the hook appends in mapping order.
        assertEquals("LiftingDeviceMoveAbsSPR", _sprs.get(_sprs.size() - 1).getTypeName());
    }

    @Test
    public void targetAboveMaximumPositionIsRejected()
    {
        // the mock answers no parameter request, so the maximum position stays 0
        try
        {
            _liftingDevice.move(new LiftingDeviceMotion(100));
            // fail throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch.
            fail();
        }
        catch (RuntimeException e)
        {
            Throwable cause = e;
            // The rejection may be wrapped, so the loop goes down to the innermost cause, whose
            // message must carry the limit text.
            while (cause.getCause() != null)
            {
                cause = cause.getCause();
            }
            assertTrue(cause.getMessage(), cause.getMessage().contains("higher than enabled maximum position"));
        }
    }
}
