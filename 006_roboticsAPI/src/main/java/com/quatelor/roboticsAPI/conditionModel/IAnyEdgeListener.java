package com.quatelor.roboticsAPI.conditionModel;

import java.util.Date;

/**
 * Interface supplied by any class that is interested in handling rising and falling edge events.
 */
public interface IAnyEdgeListener extends IConditionListener
	{
		/**
		 * Called by the {@link ConditionObserver} <i>conditionObserver</i> when an edge of the observed
		 * condition is reported.
		 *
		 * @param conditionObserver
		 *          The condition observer
		 * @param time
		 *          The time of the event
		 * @param missedEvents
		 *          The number of missed events
		 * @param conditionValue
		 *          The value of the condition
		 */
		void onAnyEdge(ConditionObserver conditionObserver, Date time, int missedEvents, boolean conditionValue);

	}
