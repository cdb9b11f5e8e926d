package com.quatelor.roboticsAPI.capabilities.ledStrip;

import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.capabilities.interfaces.ILEDStripControlCapability;
import com.quatelor.roboticsAPI.capabilities.ledStrip.utility.DMXCommandGenerator;
import com.quatelor.roboticsAPI.deviceModel.kmp.KmpOmniMove;

import java.nio.charset.StandardCharsets;

import mobile.dmx.DmxLightControllerStandIn;

import org.junit.Test;

public class LedStripEffectTest
{
    private static boolean waitFor(DmxLightControllerStandIn dmx, byte[] command) throws InterruptedException
    {
        // ISO-8859-1 maps each byte to exactly one char, so a substring match equals a match of
        // the byte sequence.
        String expected = new String(command, StandardCharsets.ISO_8859_1);
        // At most 100 polls 20 ms apart, about 2 s, before giving up.
        for (int i = 0; i < 100; i++)
        {
            if (new String(dmx.getReceived(), StandardCharsets.ISO_8859_1).contains(expected))
            {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void warningSignalReachesDmxControllerAsGeneratedCommand() throws Exception
    {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try (DmxLightControllerStandIn dmx = new DmxLightControllerStandIn(0))
        {
            // Set before the platform and its capability are created, so the port is in place when
            // they are built.
            System.setProperty("roboticsAPI.ledStrip.dmxPort", Integer.toString(dmx.getPort()));
            // the capability as KmpOmniMove registers it on the MockController
            KmpOmniMove platform = (KmpOmniMove) context.getDeviceFactory().createDevice(
                    context.getControllers().iterator().next(), "KMP", KmpOmniMove.class.getName(), null);
            ILEDStripControlCapability capability = platform.getCapability(ILEDStripControlCapability.class);

            capability.showWarningSignal();
            // With stopFading false, the expected bytes hold only the S lines and no leading C
            // line.
            assertTrue(waitFor(dmx, DMXCommandGenerator.createDMXCommandFromSegmentColor(Segment.ALL, SegmentColor.YELLOW, false)));

            capability.stopWarningSignal();
        }
        finally
        {
            context.dispose();
        }
    }
}
