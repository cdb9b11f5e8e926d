package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.IConditionListener;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;

import java.util.List;

/**
 * The ConditionService creates and keeps track of condition observers. It
 * provides the list of observers and removes an observer when it is no longer
 * necessary.
 */
public abstract class ConditionService extends ControllerService
{

	/**
	 * Creates a condition observer for the given condition.
	 * 
	 * @return the created condition observer.
	 */
	public abstract ConditionObserver createConditionObserver(
			ICondition condition, NotificationType notificationType,
			IConditionListener listener);

	public abstract void removeConditionObserver(ConditionObserver observer);

	/**
	 * Returns the list of current condition observers.
	 * 
	 * @return List<ConditionObserver> the list of current condition observers.
	 */
	public abstract List<ConditionObserver> getConditionObservers();
}
