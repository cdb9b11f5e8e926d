/*
 * Chooses what the LED strip shows by keeping every registered state and effect and forwarding,
 * for each kind, the one with the smallest priority value to LEDStripCapabilityImpl. States and
 * effects are tracked separately, so an effect runs above whatever state is active. Effects added
 * for a duration get a scheduled EffectRemover that later removes them through the same
 * synchronized path. initLEDStripEffectManager must run before timed effects can be added, because
 * it creates the scheduler.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public enum LEDStripEffectManagerImpl implements ILEDStripEffectManager {
	INSTANCE;

	private final List<LEDStripState> _states;
	/**
	 * Value is the pending removal task for a timed effect, or null for an effect that stays until
	 * removed.
	 */
	private final HashMap<AbstractLEDStripEffect, ScheduledFuture<?>> _effects;
	private LEDStripState _activeState;
	private AbstractLEDStripEffect _activeEffect;
	/**
	 * Created only by initLEDStripEffectManager.
	 */
	private ScheduledExecutorService _executorService;

	private LEDStripEffectManagerImpl() {
		_states = new ArrayList<LEDStripState>();
		_effects = new HashMap<AbstractLEDStripEffect, ScheduledFuture<?>>();
	}

	public void initLEDStripEffectManager(String hostName, int portNumber) {
		LEDStripCapabilityImpl.INSTANCE.initDMXController(hostName, portNumber);
		_executorService = Executors.newScheduledThreadPool(1);
	}

	@Override
	public synchronized void addLEDStripState(LEDStripState state) {
		// Adding the same state twice is ignored.
		if (_states.contains(state)) {
			return;
		}
		_states.add(state);
		updateState();
	}

	@Override
	public synchronized void removeLEDStripState(LEDStripState state) {
		if (_states.contains(state)) {
			_states.remove(state);
		}
		// Removing an inactive state changes nothing visible, so only removal of the active state
		// triggers a new choice.
		if (state == _activeState) {
			updateState();
		}
	}

	@Override
	public synchronized void addLEDStripEffect(
			AbstractLEDStripEffect effect) {
		// Re-adding an effect cancels any pending timed removal, so the effect stays until removed
		// explicitly.
		if (_effects.containsKey(effect) && _effects.get(effect) != null) {
			_effects.get(effect).cancel(true);
		}
		_effects.put(effect, null);
		updateEffect();
	}

	@Override
	public synchronized void addLEDStripEffectForDuration(
			AbstractLEDStripEffect effect, long milis) {
		// Re-adding with a duration cancels the old timer, so the newest duration wins instead of
		// the first one ending it.
		if (_effects.containsKey(effect) && _effects.get(effect) != null) {
			_effects.get(effect).cancel(true);
		}
		ScheduledFuture<?> future = _executorService.schedule(new EffectRemover(effect),
				milis, TimeUnit.MILLISECONDS);
		_effects.put(effect, future);
		updateEffect();
	}

	@Override
	public synchronized void removeLEDStripEffect(
			AbstractLEDStripEffect effect) {
		if (_effects.containsKey(effect)) {
			if (_effects.get(effect) != null) {
				_effects.get(effect).cancel(true);
			}
			_effects.remove(effect);
		}
		// Only the active effect's removal needs a new choice; removing another effect just drops
		// it from the map.
		if (effect == _activeEffect) {
			updateEffect();
		}
	}

	private void updateState() {
		// Sorts ascending by priority value, so with values 2 and 5 the state with 2 is chosen.
		Collections.sort(_states, new Comparator<LEDStripState>() {
			@Override
			public int compare(LEDStripState o1, LEDStripState o2) {
				return o1.priority.getValue() - o2.priority.getValue();
			}
		});
		if (_states.isEmpty()) {
			// With no states left, the strip returns to the built-in default state.
			LEDStripCapabilityImpl.INSTANCE.activateDefaultState();
			_activeState = null;
			return;
		}
		// Identity check avoids resending the same state when the winner did not change.
		if (_activeState != _states.get(0)) {
			_activeState = _states.get(0);
			LEDStripCapabilityImpl.INSTANCE.setActiveState(_activeState);
		}
	}

	private void updateEffect() {
		// Sorts a copy of the keys, because the map itself has no order.
		List<AbstractLEDStripEffect> effects = new ArrayList<AbstractLEDStripEffect>(_effects.keySet());
		Collections.sort(effects, new Comparator<AbstractLEDStripEffect>() {
			@Override
			public int compare(
					AbstractLEDStripEffect o1,
					AbstractLEDStripEffect o2) {
				return o1.getPriority().getValue() - o2.getPriority().getValue();
			}
		});
		// No effects left: the capability is told to clear its effect, which redraws the state
		// color.
		if (effects.isEmpty()) {
			_activeEffect = null;
			LEDStripCapabilityImpl.INSTANCE.setActiveEffect(_activeEffect);
			return;
		}
		if (_activeEffect != effects.get(0)) {
			_activeEffect = effects.get(0);
			LEDStripCapabilityImpl.INSTANCE.setActiveEffect(_activeEffect);
		}
	}

	/**
	 * Runs on the scheduler thread and goes through the synchronized remove method, so it
	 * serializes with callers.
	 */
	private class EffectRemover implements Runnable {

		private final AbstractLEDStripEffect _effect;

		EffectRemover(AbstractLEDStripEffect effect) {
			this._effect = effect;
		}

		@Override
		public void run() {
			removeLEDStripEffect(_effect);

		}
	}

	/**
	 * Stops the scheduler first so no remover fires mid-teardown, then removes the active entry
	 * repeatedly; each removal promotes the next one until both collections are empty.
	 */
	public void tearDown() {
		_executorService.shutdownNow();

		while (!_states.isEmpty()) {
			this.removeLEDStripState(_activeState);
		}

		while (!_effects.isEmpty()) {
			this.removeLEDStripEffect(_activeEffect);
		}
	}
}
