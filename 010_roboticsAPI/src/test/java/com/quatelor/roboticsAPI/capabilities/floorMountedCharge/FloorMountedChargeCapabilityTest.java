/*
 * Tests FloorMountedChargeCapability against mocked inputs and outputs in three cases: stopping a
 * charge, refusing a charge, and ending a charge to a target state of charge by interrupt. Lock
 * events are captured through the shared MobilePlatformLockManager singleton; a test may install a
 * recording listener, and the teardown clears it. Each test checks the output values after the
 * call and, where locks are recorded, the exact sequence of lock events.
 */
package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.capabilities.sideSocketCharge.SideSocketChargeCapability;
import com.quatelor.roboticsAPI.deviceModel.kmp.IMovementLockListener;
import com.quatelor.roboticsAPI.deviceModel.kmp.MobilePlatformLockManager;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.MockedInput;
import com.quatelor.roboticsAPI.ioModel.MockedOutput;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class FloorMountedChargeCapabilityTest
{
    private final MockedInput _socket = new MockedInput(null, "ControlPanel", "SOCKET_CONNECTED", IOTypes.BOOLEAN, 1, false);
    private final MockedOutput _enable = new MockedOutput(null, "BMS", "ChargingEnable", IOTypes.BOOLEAN, 1);
    private final MockedInput _current = new MockedInput(null, "BMS", "TotalCurrent", IOTypes.INTEGER, 16, 0);
    private final MockedOutput _relay = new MockedOutput(null, "BMS", "ChargingRelayEnable", IOTypes.BOOLEAN, 1);
    /**
     * The state of charge starts at 80, which is why a target of 80 is refused below.
     */
    private final MockedInput _soc = new MockedInput(null, "BMS", "StateOfCharge", IOTypes.UNSIGNED_INTEGER, 8, 80);
    private final MockedOutput _externalRelay = new MockedOutput(null, "ExternalControl", "ChargingRelayEnabled",
            IOTypes.BOOLEAN, 1);
    /**
     * Declared after the mocks because instance fields initialize in order, so all six exist when
     * the capability is built.
     */
    private final FloorMountedChargeCapability _charge = new FloorMountedChargeCapability(_socket, _enable, _current,
            _relay, _soc, _externalRelay);
    /**
     * Records listener callbacks in order, so a test can assert both which events fired and how
     * often.
     */
    private final List<String> _locks = new ArrayList<>();

    @After
    public void tearDown()
    {
        // The lock manager is a shared singleton. Clearing its listener keeps calls from a later
        // test out of this test's list.
        MobilePlatformLockManager.INSTANCE.setMovementLockListener(null);
    }

    private void recordLocks()
    {
        MobilePlatformLockManager.INSTANCE.setMovementLockListener(new IMovementLockListener()
        {
            public void onLockProgrammedMotions()
            {
                _locks.add("lockProgrammed");
            }

            public void onUnlockProgrammedMotions()
            {
                _locks.add("unlockProgrammed");
            }

            public void onLockAllMotions()
            {
                _locks.add("lockAll");
            }

            public void onUnlockAllMotions()
            {
                _locks.add("unlockAll");
            }
        });
    }

    @Test
    public void stopChargeDisablesBmsThenOpensRelaysAndUnlocksMotions()
    {
        _enable.setBooleanValue(true);
        _relay.setBooleanValue(true);
        _externalRelay.setBooleanValue(true);
        recordLocks();

        _charge.stopCharge();

        assertFalse(_enable.getBooleanIOValue());
        assertFalse(_relay.getBooleanIOValue());
        assertFalse(_externalRelay.getBooleanIOValue());
        // Exactly one event: stopping fires no lock, only unlockAll.
        assertEquals(List.of("unlockAll"), _locks);
    }

    @Test
    public void chargeIsRefusedWithoutTouchingTheOutputs()
    {
        recordLocks();
        // target state of charge not above the current one
        try
        {
            _charge.enableCharge(ChargingType.FOR_GIVEN_TARGET_SOC, 80);
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
        // side socket plug connected
        _socket.setValue(true);
        // Confirms the side socket input now reads as connected, so the refusal below happens with
        // the side socket plugged in.
        assertTrue(new SideSocketChargeCapability(_socket).isChargerConnected());
        try
        {
            _charge.enableCharge();
            fail();
        }
        catch (IllegalStateException expected)
        {
        }
        // Both refusals leave the outputs at their initial false values and fire no lock event.
        assertFalse(_relay.getBooleanIOValue());
        assertFalse(_enable.getBooleanIOValue());
        assertTrue(_locks.isEmpty());
    }

    @Test
    public void interruptEndsChargeToTargetAndStopsIt() throws InterruptedException
    {
        _enable.setBooleanValue(true);
        _relay.setBooleanValue(true);
        _current.setValue(5);
        // Runs on its own thread so the test thread stays free to interrupt it. As a daemon, a
        // thread still alive cannot keep the JVM from exiting.
        Thread charging = new Thread(() -> _charge.enableCharge(ChargingType.FOR_GIVEN_TARGET_SOC, 90));
        charging.setDaemon(true);
        charging.start();
        Thread.sleep(300);
        charging.interrupt();
        // Waits at most 5 s. The thread must have ended by then, with both outputs switched off.
        charging.join(5000);
        assertFalse(charging.isAlive());
        assertFalse(_enable.getBooleanIOValue());
        assertFalse(_relay.getBooleanIOValue());
    }
}
