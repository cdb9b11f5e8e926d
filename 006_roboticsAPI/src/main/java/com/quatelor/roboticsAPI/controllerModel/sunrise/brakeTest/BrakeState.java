/*
 * Lists the possible outcomes of a brake test. Each constant carries an integer code from -1 to 5,
 * a display text from toString and a LogLevel severity from getLogLevel; fromInteger turns a code
 * back into its constant.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest;

public enum BrakeState {
	BrakeUntested(-1) {
		@Override

		public LogLevel getLogLevel() {
			return LogLevel.Error;
		}

		@Override
		public String toString() {
			return "Untested";
		}
	},
	BrakeUnknown(0) {
		@Override
		public LogLevel getLogLevel() {
			return LogLevel.Error;
		}

		@Override
		public String toString() {
			return "Unknown";
		}
	},
	BrakeError(1) {
		@Override
		public LogLevel getLogLevel() {
			return LogLevel.Error;
		}

		@Override
		public String toString() {
			return "Failed";
		}
	},
	BrakeWarning(2) {
		@Override
		public LogLevel getLogLevel() {
			return LogLevel.Warning;
		}

		@Override
		public String toString() {
			return "Warning";
		}
	},
	BrakeMaxUnknown(3) {
		@Override
		public LogLevel getLogLevel() {
			return LogLevel.Warning;
		}

		@Override
		public String toString() {
			return "Maximum unknown";
		}
	},
	BrakeExcessive(4) {
		@Override
		public LogLevel getLogLevel() {
			return LogLevel.Warning;
		}

		@Override
		public String toString() {
			return "Excessive";
		}
	},
	BrakeReady(5) {
		@Override
		public LogLevel getLogLevel() {
			return LogLevel.Info;
		}

		@Override
		public String toString() {
			return "Successful";
		}
	};

	private BrakeState(int state) {
		_state = state;
	}

	/**
	 * Integer code of the constant, returned by toInt and used by fromInteger to find the array
	 * index.
	 */
	private int _state;

	public abstract LogLevel getLogLevel();

	public int toInt() {
		return _state;
	}

	/**
	 * Maps an integer state to its brake state; the states are numbered consecutively starting at -1.
	 * 
	 * @param state
	 *            the integer value of the state.
	 * @return the matching brake state.
	 */
	public static BrakeState fromInteger(int state) {
		// Relies on the constants being declared in ascending code order with no gaps, so the code
		// plus one is the array index: 2 gives states[3], which is BrakeWarning.
		BrakeState[] states = BrakeState.values();
		// The bounds come from the first and last constants, so -2 or 6 throw
		// IllegalArgumentException.
		if (state < states[0].toInt() || state > states[states.length - 1].toInt())
			throw new IllegalArgumentException("Invalid state.");
		return states[state + 1];
	}

	@Override
	public abstract String toString();
}
