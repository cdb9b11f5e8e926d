/*
 * Records the first SPR id reported to this listener as the execution container's motion id, then
 * passes that id to the spline motion module as its "MotionID" parameter. Both collaborators are
 * fixed at construction, and null for either is rejected. Every later callback reuses the stored
 * id rather than the new one.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRIdListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;

public final class MotionIDSetter implements ISPRIdListener {

	private SunriseMotionExecutionContainer _executionContainer;
	private SplineMotionModule _splineMotionModule;

	/**
	 * sprIDListener for storing recalculations as new spr
	 * 
	 * @param executionContainer
	 *            the current primitive
	 * @param motionModule
	 *            the current motion module
	 */
	public MotionIDSetter(SunriseMotionExecutionContainer executionContainer, SplineMotionModule motionModule) {
		if (executionContainer == null) {
			throw new IllegalArgumentException("executionContainer is null");
		}
		_executionContainer = executionContainer;
		if (motionModule == null) {
			throw new IllegalArgumentException("motionModule is null");
		}
		_splineMotionModule = motionModule;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRIdListener#
	 * onSPRIdCreated(com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR,
	 * long)
	 */
	@Override
	public void onSPRIdCreated(SPR spr, long sprID) {

		// only set MotionID for the first SPR
		if (_executionContainer.getMotionID() == 0) {
			// A motion id of 0 counts as unset, so only the first id sticks. For example, ids 42
			// then 43 both leave the container at 42.
			_executionContainer.setMotionID(sprID);
		}

		long motionID = _executionContainer.getMotionID();

		// The module receives the container's id as a long BLOB, not the sprID argument, so in the
		// example it gets 42 on both calls.
		_splineMotionModule.addParameter("MotionID", SerializableBLOB.createFromLongInteger(motionID));
	}

}
