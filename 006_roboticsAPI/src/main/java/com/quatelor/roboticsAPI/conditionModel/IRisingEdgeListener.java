package com.quatelor.roboticsAPI.conditionModel;

import java.util.Date;

/**
 * Interface supplied by any class that is interested in handling rising edge events.
 */
public interface IRisingEdgeListener extends IConditionListener
	{
		/**
		 * Called by the condition observer <i>conditionObserver</i> when the corresponding condition
		 * changes from <i>false</i> to <i>true</i>.
		 *
		 * @param conditionObserver
		 *          The condition observer
		 * @param time
		 *          The time of the event
		 * @param missedEvents
		 *          The number of missed events
		 */
		void onRisingEdge(ConditionObserver conditionObserver, Date time, int missedEvents);
	}
