/*
 * Wraps one SPR as a primitive. The constructor subscribes to that SPR's state events, and each
 * event is turned into an execution state by stateFromSpr and stored with setState. cancel
 * forwards to the SPR's runtime, and unregisterAllSprListener drops the single subscription.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link Primitive} based on one {@link SPR}.
 */
public class SprPrimitive extends Primitive {
	private static final Logger LOG = LoggerFactory.getLogger(SprPrimitive.class);

	private final SPR _spr;

	public SprPrimitive(SunriseExecutionContainer container, SPR spr) {
		super(container);
		registerAsSprListener(spr);
		_spr = spr;
	}

	public SPR getSPR() {
		return _spr;
	}

	@Override
	public Collection<SPR> getAllSprs() {
		// The primitive always covers exactly one SPR, so a one-element collection is returned.
		return Collections.singleton(_spr);
	}

	@Override
	public String toString() {
		return "SprPrimitive(SPR " + _spr.getRuntime().getSPRIdString() + ")";
	}

	/**
	 * Synchronized so that concurrent events are applied one at a time. Every event overwrites the
	 * state, including one that arrives after a finished state.
	 */
	@Override
	protected synchronized void handleSprStateChanged(SPR eventSpr, SPRState newState) {
		Pair<ExecutionState, String> result = stateFromSpr(eventSpr, newState);
		setState(result.getA(), result.getB());
	}

	@Override
	public void cancel() {
		LOG.trace("Cancelling SprPrimitive '{}'.", this);
		_spr.getRuntime().cancel();
	}

	@Override
	protected void unregisterAllSprListener() {
		unregisterAsSprListener(_spr);
	}
}
