package com.quatelor.roboticsAPI.capabilities.ledStrip.utility;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.internal.LEDStripConfig;

import java.nio.charset.StandardCharsets;

/**
 * Builds the commands sent to the DMX controller, as ASCII lines:
 * "S addr red green blue" sets an address, "F addr red green blue duration" fades it, and "C"
 * stops the fades still running on the controller.
 */
public final class DMXCommandGenerator
{
    private DMXCommandGenerator()
    {
    }

    public static byte[] createDMXCommandFromSegmentColor(Segment segment, SegmentColor color, boolean stopFading)
    {
        StringBuilder command = new StringBuilder(stopFading ? "C\n" : "");
        for (int address : LEDStripConfig.getInstance().getSegmentAddresses(segment))
        {
            command.append(String.format("S %d %d %d %d\n", address, color.getRed(), color.getGreen(), color.getBlue()));
        }
        return command.toString().getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] fadeCommandListGenerator(int[] addresses, SegmentColor color, int fadeDuration)
    {
        StringBuilder command = new StringBuilder();
        for (int address : addresses)
        {
            command.append(String.format("F %d %d %d %d %d\n", address, color.getRed(), color.getGreen(), color.getBlue(),
                    fadeDuration));
        }
        return command.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Returns a reversed copy; the given array stays as it is. */
    public static int[] reverseIntArray(int[] array)
    {
        int[] reversed = new int[array.length];
        for (int i = 0; i < array.length; i++)
        {
            reversed[i] = array[array.length - 1 - i];
        }
        return reversed;
    }
}
