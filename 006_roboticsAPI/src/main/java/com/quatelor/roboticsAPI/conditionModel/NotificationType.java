package com.quatelor.roboticsAPI.conditionModel;

/**
 * Controls the behaviour of the associated ConditionObserver.
 */
public enum NotificationType
	{
		/**
		 * Only edges are reported to the {@link IConditionListener registered listeners}.
		 */
		EdgesOnly(0),
		/**
		 * Edges are reported and the state of the condition is reported on enabling.
		 */
		OnEnable(1),
		/**
		 * The number of missed events is reported.
		 */
		MissedEvents(2),
		/**
		 * Edges, the state on enabling and missed events are reported.
		 */
		All(3);

		private final int	_value;

		private NotificationType(final int value)
			{
				_value = value;
			}

		/**
		 * Gets the value of the enumeration.
		 *
		 * @return The value.
		 *
		 */
		public int toInt()
			{
				return _value;
			}
	}
