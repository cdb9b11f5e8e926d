package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.roboticsAPI.capabilities.interfaces.ILedStripControlCapability;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.BlinkingEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripEffectPriority;

public class LedStripControlCapabilityImpl implements ILedStripControlCapability {

	private static final SegmentColor WARNINGSIGNAL_COLOR = SegmentColor.YELLOW;
	private static final int WARNINGSIGNAL_PERIOD = 1000;
	private static final int WARNINGSIGNAL_BLINKCOUNT = 3;
	/**
	 * One shared effect object, so every call targets the same entry in the manager: a new call
	 * restarts its timer and a stop removes it.
	 */
	private static final AbstractLEDStripEffect _effect = new BlinkingEffect(
			LEDStripEffectPriority.WARNING, WARNINGSIGNAL_COLOR,
			Segment.ALL, true,
			WARNINGSIGNAL_PERIOD);

	@Override
	public void showWarningSignal(long time) {
		// A non-positive time means stop the signal instead of showing it.
		if (time <= 0) {
			stopWarningSignal();
			return;
		}
		LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffectForDuration(_effect,
				time);
	}

	@Override
	public void showWarningSignal() {
		// Default is 3000 ms, which matches three blinks at the 1000 ms period.
		showWarningSignal(3000);
	}

	@Override
	public void stopWarningSignal() {
		LEDStripEffectManagerImpl.INSTANCE.removeLEDStripEffect(_effect);
	}
}
