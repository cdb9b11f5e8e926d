/*
 * Offers user-facing LED strip controls by turning warning signals, user effects and default
 * colors into effects and states on the LEDStripEffectManagerImpl singleton. Loading the class
 * initializes that manager with the DMX host and port from system properties. The warning signal
 * uses one shared effect instance, so repeated calls re-time the same entry instead of stacking
 * copies. Each user effect show builds a fresh effect from the last given user effect and removes
 * the previously shown one first; default colors are registered as states, with one per instance.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.roboticsAPI.capabilities.interfaces.ILEDStripControlCapability;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.BlinkingEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripEffectPriority;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripState;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripStatePriority;
import com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects.BlinkingLedStripUserEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects.ILedStripUserEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects.StaticColorLedStripUserEffect;

public class LedStripControlCapabilityImpl implements ILEDStripControlCapability {

	private static final SegmentColor WARNINGSIGNAL_COLOR = SegmentColor.YELLOW;
	private static final int WARNINGSIGNAL_PERIOD = 1000;
	private static final int WARNINGSIGNAL_BLINKCOUNT = 3;
	/**
	 * Shared by all instances; because the manager keys effects by instance, a second
	 * showWarningSignal reschedules this entry's removal rather than adding another.
	 */
	private static final AbstractLEDStripEffect _effect = new BlinkingEffect(
			LEDStripEffectPriority.WARNING, WARNINGSIGNAL_COLOR,
			Segment.ALL, true,
			WARNINGSIGNAL_PERIOD);

	// Settings: host and port of the DMX light controller.
	static {
		// Falls back to localhost and port 5000 when the properties are unset.
		LEDStripEffectManagerImpl.INSTANCE.initLEDStripEffectManager(
				System.getProperty("roboticsAPI.ledStrip.dmxHost", "localhost"),
				Integer.getInteger("roboticsAPI.ledStrip.dmxPort", 5000));
	}

	/**
	 * Last user effect passed in; kept even when its type is unsupported and showing fails.
	 */
	private ILedStripUserEffect _userEffect;
	/**
	 * The effect currently registered with the manager for this instance, or null.
	 */
	private AbstractLEDStripEffect _shownUserEffect;
	private LEDStripState _defaultColorState;

	@Override
	public void showWarningSignal(long time) {
		// A non-positive duration stops the warning instead of scheduling it.
		if (time <= 0) {
			stopWarningSignal();
			return;
		}
		LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffectForDuration(_effect,
				time);
	}

	@Override
	public void showWarningSignal() {
		// Default warning duration of 3000 ms.
		showWarningSignal(3000);
	}

	@Override
	public void stopWarningSignal() {
		LEDStripEffectManagerImpl.INSTANCE.removeLEDStripEffect(_effect);
	}

	@Override
	public boolean showUserEffect(ILedStripUserEffect userEffect) {
		_userEffect = userEffect;
		return showUserEffect();
	}

	@Override
	public boolean showUserEffect(long period) {
		// The period is checked first, so a non-positive period returns false without replacing
		// the shown effect.
		if (period <= 0 || !createUserEffect()) {
			return false;
		}
		LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffectForDuration(_shownUserEffect, period);
		return true;
	}

	@Override
	public boolean showUserEffect() {
		if (!createUserEffect()) {
			return false;
		}
		LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffect(_shownUserEffect);
		return true;
	}

	@Override
	public boolean showUserEffect(ILedStripUserEffect userEffect, long period) {
		_userEffect = userEffect;
		return showUserEffect(period);
	}

	@Override
	public boolean stopUserEffect() {
		// Returns false when nothing is shown, so callers can tell whether a removal happened.
		if (_shownUserEffect == null) {
			return false;
		}
		LEDStripEffectManagerImpl.INSTANCE.removeLEDStripEffect(_shownUserEffect);
		_shownUserEffect = null;
		return true;
	}

	/** Replaces the shown user effect by one made from the last given user effect. */
	private boolean createUserEffect() {
		// Null or unsupported user effects fail the instanceof checks and return false, leaving
		// the shown effect in place.
		AbstractLEDStripEffect effect;
		if (_userEffect instanceof BlinkingLedStripUserEffect) {
			BlinkingLedStripUserEffect blinking = (BlinkingLedStripUserEffect) _userEffect;
			effect = new BlinkingEffect(LEDStripEffectPriority.USER, blinking.getColor(), Segment.ALL,
					blinking.isForceOffColor(), blinking.getPeriod());
		} else if (_userEffect instanceof StaticColorLedStripUserEffect) {
			// An on phase that lasts until the effect is removed.
			effect = new BlinkingEffect(LEDStripEffectPriority.USER,
					((StaticColorLedStripUserEffect) _userEffect).getColor(), Segment.ALL, false, Long.MAX_VALUE, 0);
		} else {
			return false;
		}
		// The old effect is removed from the manager before the new one is stored, so only one
		// user effect per instance is registered.
		stopUserEffect();
		_shownUserEffect = effect;
		return true;
	}

	@Override
	public void setDefaultColor(SegmentColor color, LEDStripUserStatePriority priority) {
		// Removes any earlier default color state first, so repeated calls replace it instead of
		// adding more.
		resetDefaultColor();
		// IDLE maps to the DEFAULT state priority; any other value maps to the state priority of
		// the same name through valueOf, which throws IllegalArgumentException if no such constant
		// exists.
		_defaultColorState = new LEDStripState(priority == LEDStripUserStatePriority.IDLE ? LEDStripStatePriority.DEFAULT
				: LEDStripStatePriority.valueOf(priority.name()), color);
		LEDStripEffectManagerImpl.INSTANCE.addLEDStripState(_defaultColorState);
	}

	@Override
	public void resetDefaultColor() {
		if (_defaultColorState != null) {
			LEDStripEffectManagerImpl.INSTANCE.removeLEDStripState(_defaultColorState);
			_defaultColorState = null;
		}
	}
}
