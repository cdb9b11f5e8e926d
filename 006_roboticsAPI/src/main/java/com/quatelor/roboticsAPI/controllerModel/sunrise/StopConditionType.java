package com.quatelor.roboticsAPI.controllerModel.sunrise;

public final class StopConditionType {

	/**
	 * Standard-Id: No stop condition. This should be used, if the command has no context (e.g. a new notification of new motion
	 * data)
	 */
	public static final StopConditionType STOPCONDITIONID_NONE = new StopConditionType(-1);

	/** Standard-Id: Cancel */
	public static final StopConditionType STOPCONDITIONID_CANCEL = new StopConditionType(-2);

	/** Standard-Id: Emergency break */
	public static final StopConditionType STOPCONDITIONID_EMERGENCYBREAK = new StopConditionType(-3);

	/** Standard-Id: SPR Stack stop */
	public static final StopConditionType STOPCONDITIONID_STACK_STOP = new StopConditionType(-4);

	/** Standard-Id: SPR Stack cancel */
	public static final StopConditionType STOPCONDITIONID_STACK_CANCEL = new StopConditionType(-5);

	private int _id;

	private StopConditionType(int stopconditionID) {
		_id = stopconditionID;
	}

	public int getId() {
		return _id;
	}

	/**
	 * This ID is non-negative, if it is not a framework ID
	 * 
	 * @return true, if the stopconditionID is ok to be user specific
	 */
	public boolean isValid() {
		return _id >= 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + _id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof StopConditionType))
			return false;
		StopConditionType other = (StopConditionType) obj;
		if (_id != other._id)
			return false;
		return true;
	}

	public static StopConditionType fromId(int stopConditionIndex) {
		return new StopConditionType(stopConditionIndex);
	}

	@Override
	public String toString() {
		return "StopConditionType ID: " + _id;
	}

}
