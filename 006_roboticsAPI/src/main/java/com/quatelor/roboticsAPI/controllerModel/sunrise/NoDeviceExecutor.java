package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Executor for commands which are not bound to a device.
 * 
 */
class NoDeviceExecutor extends DeviceExecutor {

	NoDeviceExecutor(SunriseExecutionService sunriseExecutionService) {
		super(null, sunriseExecutionService);
	}

	/**
	 * This method takes the primitive list from the container and retrieves
	 * all SPRs by asking each primitive for its SPRs.
	 * 
	 * @param container
	 *            the corresponding container
	 * @return the List of SPRs
	 */
	@Override
	protected List<SPR> generateSprList(SunriseExecutionContainer container) {
		final List<SPR> sprsToSend = new ArrayList<SPR>();

		// retrieve SPRs from all primitives of the container
		for (Primitive prim : container.getPrimitives()) {
			Collection<SPR> s = prim.getAllSprs();
			sprsToSend.addAll(s);
		}

		return sprsToSend;
	}

	/**
	 * Should only used internally.
	 * 
	 * @param spr
	 *            the corresponding SPR
	 * @return true, to force all SPRs to be sent
	 */
	@Override
	protected boolean canSendSPR(SPR spr) {
		return true;
	}

	@Override
	public String toString() {
		return "Sunrise executor for non device commands";
	}

	@Override
	protected void startPause(IAsyncCallbackListener listener) {
		listener.onAsyncCallback();
	}

	@Override
	protected void cancelSPRSInPausedState(IAsyncCallbackListener canceledListener) {
		canceledListener.onAsyncCallback();
	}
}
