/*
 * Carries the data of one fired trigger from SunriseTriggerConditionObserver to its
 * ICallbackAction. The observer sets the condition and motion container once and sets the position
 * information before each event. callListener then bundles them with the inherited missed-event
 * count and time into a FiredTriggerInfo and passes it to onTriggerFired.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.conditionModel.ICallbackAction;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.FiredTriggerInfo;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;

public class TriggerListenerExecutor extends RisingEdgeListenerExecutor
{

	private ICondition _firedCondition;

	private IMotionContainer _motionContainer;

	private PositionInformation _positionInformation;

	TriggerListenerExecutor(SunriseTriggerConditionObserver conditionObserver)
	{
		super(conditionObserver);
	}

	void setFiredCondition(ICondition firedCondition)
	{
		_firedCondition = firedCondition;
	}

	public void setMotionContainer(IMotionContainer motionContainer)
	{
		_motionContainer = motionContainer;
	}

	void setPositionInformation(PositionInformation positionInformation)
	{
		_positionInformation = positionInformation;
	}

	@Override
	protected void callListener(SunriseConditionObserver sunriseConditionObserver)
	{
		SunriseTriggerConditionObserver obs = (SunriseTriggerConditionObserver) sunriseConditionObserver;
		ICallbackAction registeredEdgeListener = (ICallbackAction) obs.getRegisteredEdgeListener();

		// Because the instance is reused, the info reflects whatever the observer set last.
		FiredTriggerInfo info = new FiredTriggerInfo(_firedCondition, _motionContainer, getMissedEvents(), getTime(),
				_positionInformation);

		registeredEdgeListener.onTriggerFired(info);
	}

}
