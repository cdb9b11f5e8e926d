/*
 * Declares the internal LED strip controller operations: setting up the DMX controller connection
 * from a host name and port, sending plain or fading commands, cancelling fading commands, and
 * activating or reading the state color.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.internal;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.ILEDStripEffectController;

/**
 * LED Strip capability internal controller.
 */
public interface ILEDStripController
{
    void initDMXController(String hostName, int port);
    void sendSimpleCommandToDMXController(final Segment segment, final SegmentColor color,
                                          final ILEDStripEffectController effectController);
    /**
     * Unlike the simple command, a fading command names its origin and active segments by integer
     * address rather than by Segment value.
     */
    void sendFadingCommandToDMXController(final int originSegmentAddress, final SegmentColor originColor,
                                           final int activeSegmentAddress, final ILEDStripEffectController effectController);
    void cancelFadingCommands();
    void activateStateColor();
    SegmentColor getStateColor();
}
