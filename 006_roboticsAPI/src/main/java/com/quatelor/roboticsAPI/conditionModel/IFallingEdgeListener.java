package com.quatelor.roboticsAPI.conditionModel;

import java.util.Date;

/**
 * Interface supplied by any class that is interested in handling falling edge events.
 */
public interface IFallingEdgeListener extends IConditionListener
	{
		/**
		 * Called by the condition observer <i>conditionObserver</i> when the corresponding condition
		 * changes from <i>true</i> to <i>false</i>.
		 *
		 * @param conditionObserver
		 *          The condition observer
		 * @param time
		 *          The time of the event
		 * @param missedEvents
		 *          The number of missed events
		 */
		void onFallingEdge(ConditionObserver conditionObserver, Date time, int missedEvents);
	}
