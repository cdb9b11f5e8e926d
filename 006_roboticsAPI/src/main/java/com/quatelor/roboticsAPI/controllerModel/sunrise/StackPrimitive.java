/*
 * Keeps one SPR per layer and derives one execution state from all their state events. Each event
 * is first stored in _sprStates. Once the primitive is finished, later events change nothing more.
 * An error reported by any SPR becomes the state at once. Otherwise the state is mapped from
 * SPRState.min over every stored state. A finished state unregisters from all stack SPRs. Each
 * state change and each SPR replacement is announced synchronously to the registered
 * IPrimitiveCallbacks.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.Pair;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link Primitive} based on several {@link SPR}s, one per layer, which are executed in parallel. The common state is
 * the minimum of the SPR states; an error of one of the SPRs sets the error state directly.
 */
public abstract class StackPrimitive extends Primitive {
	private static final Logger LOG = LoggerFactory.getLogger(SprPrimitive.class);

	/**
	 * Keyed by getLayerAttachment and iterated in ascending layer order. addSPR rejects a second
	 * SPR for a layer, so each layer holds at most one.
	 */
	private final SortedMap<Integer, SPR> _stack = new TreeMap<Integer, SPR>();
	/**
	 * Holds only SPRs that have sent an event or were swapped in. An SPR that has not reported yet
	 * does not take part in the minimum.
	 */
	private final Map<SPR, SPRState> _sprStates = new HashMap<SPR, SPRState>();

	/**
	 * Optional SPR outside the stack; cancel() cancels it before the stack SPRs.
	 */
	private SPR _stopSPR;

	/**
	 * Callbacks are fired with callListenersSync, so they run on the thread that changes the
	 * state.
	 */
	private final EventProvider<IPrimitiveCallback> _primitiveHookProvider =
			new EventProvider<IPrimitiveCallback>((ExecutorService) null);

	public StackPrimitive(SunriseExecutionContainer container, SPR... sprs) {
		super(container);
		// At least one SPR is required. Since nothing removes entries, toString can always strip a
		// trailing comma.
		if (sprs.length == 0) {
			throw new IllegalArgumentException("no sprs given");
		}
		for (SPR spr : sprs) {
			addSPR(spr);
		}
	}

	@Override
	public Collection<SPR> getAllSprs() {
		// A view of the map values in layer order, reflecting later replacements.
		return _stack.values();
	}

	public boolean hasStopSPR() {
		return _stopSPR != null;
	}

	public SPR getStopSPR() {
		return _stopSPR;
	}

	public void setStopSPR(SPR spr) {
		_stopSPR = spr;
	}

	protected final void addSPR(SPR sprToAdd) {
		int layer = sprToAdd.getLayerAttachment();
		if (_stack.containsKey(layer)) {
			throw new IllegalArgumentException("SPR for the same layer " + layer +
					" is already contained in the stack");
		}
		registerAsSprListener(sprToAdd);
		_stack.put(layer, sprToAdd);
	}

	public SPR getSPR(int layer) {
		return _stack.get(layer);
	}

	public SortedMap<Integer, SPR> getSprStack() {
		return Collections.unmodifiableSortedMap(_stack);
	}

	public boolean isEmpty() {
		return _stack.isEmpty();
	}

	@Override
	public String toString() {
		final StringBuilder s = new StringBuilder();
		s.append("StackPrimitive(");
		for (SPR spr : _stack.values()) {
			s.append(spr.getRuntime().getSPRIdString());
			s.append(",");
		}
		// Drops the comma after the last id. For example, two SPRs give "StackPrimitive(id0,id1)".
		s.deleteCharAt(s.length() - 1);
		s.append(")");
		return s.toString();
	}

	@Override
	protected synchronized void handleSprStateChanged(SPR eventSpr, SPRState newState) {
		_sprStates.put(eventSpr, newState);

		// The event was already stored above, but the finished state stays fixed.
		if (getState().isFinished()) {
			// We already got an end condition some time ago: Ignore all updates
			return;
		}

		Pair<ExecutionState, String> statePair = stateFromSpr(eventSpr, newState);
		ExecutionState execState = statePair.getA();
		String errorMessage = statePair.getB();
		// An error from one SPR ends the primitive without waiting for the other layers.
		if (execState.isError()) {
			setState(execState, errorMessage);
			return;
		}

		// Combines the latest state of every SPR that has reported, using SPRState.min.
		SPRState sprCommonState = SPRState.min(_sprStates.values());

		setState(mapSunriseStateToCommandState(sprCommonState), null);
	}

	@Override
	protected synchronized void setState(final ExecutionState state, String errorMessage) {
		super.setState(state, errorMessage);

		// Once finished, further events are not needed, so every stack SPR is unregistered. The
		// stop SPR is not among them.
		if (state.isFinished()) {
			unregisterAllSprListener();
		}

		_primitiveHookProvider.callListenersSync(new IEventCaller<IPrimitiveCallback>() {
			@Override
			public void callFor(IPrimitiveCallback listener) {
				listener.afterStateChanged(state);
			}
		});
	}

	@Override
	protected void unregisterAllSprListener() {
		for (SPR spr : _stack.values()) {
			unregisterAsSprListener(spr);
		}
	}

	/**
	 * Informs this {@link StackPrimitive} that one of the {@link SPR}s has been replaced / reloaded.
	 * The state is updated to newSpr.
	 * 
	 * @param newSpr
	 *            the new {@link SPR}
	 * @param ourOldSpr
	 *            the to be replaced {@link SPR}
	 */
	void handleSprReplacement(final SPR newSpr, final SPR ourOldSpr) {
		// The new SPR must occupy the same layer, so that the put below replaces the old entry and
		// does not add a new one.
		if (newSpr.getLayerAttachment() != ourOldSpr.getLayerAttachment()) {
			throw new IllegalArgumentException("Layer attachment not consistent");
		}

		// Callbacks run before the lock is taken and while the old SPR is still in the stack.
		_primitiveHookProvider.callListenersSync(new IEventCaller<IPrimitiveCallback>() {
			@Override
			public void callFor(IPrimitiveCallback listener) {
				listener.beforeSprReplacement(newSpr, ourOldSpr);
			}
		});

		// Under the lock, the subscription, the stack entry and the stored state are swapped
		// together. The new SPR's current runtime state is then fed in as if it were an event. If
		// the primitive is already finished, that state is only recorded.
		synchronized (this) {
			unregisterAsSprListener(ourOldSpr);
			registerAsSprListener(newSpr);
			_stack.put(newSpr.getLayerAttachment(), newSpr);
			_sprStates.remove(ourOldSpr);
			handleSprStateChanged(newSpr, newSpr.getRuntime().getState());
		}
	}

	@Override
	public final void cancel() {
		LOG.trace("Cancelling StackPrimitive {}", this);
		// The stop SPR is cancelled first, then each stack SPR in layer order.
		cancelStopSPR();
		for (SPR spr : _stack.values()) {
			spr.getRuntime().cancel();
		}
	}

	private void cancelStopSPR() {
		if (_stopSPR != null) {
			_stopSPR.getRuntime().cancel();
		}
	}

	public void addPrimitiveCallback(IPrimitiveCallback callback) {
		_primitiveHookProvider.addListener(callback);
	}

	public void removePrimitiveCallback(IPrimitiveCallback callback) {
		_primitiveHookProvider.removeListener(callback);
	}
}
